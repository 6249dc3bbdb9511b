/*
 * Receives JSON calls from page JavaScript through api, splits each into its Method name and
 * Parameter object, and hands them to the registered listener. The listener's JSON result goes
 * back to the page as a string.
 */
package com.lanvelor.js;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewJS {

	public WebViewJS(WebView webview) {
	}

	@JavascriptInterface
	public String api(String arg) {
		try {
			Log.d("WebViewJS", arg);
			JSONObject json = new JSONObject(arg);
			String message = json.getString("Method");
			JSONObject para = json.getJSONObject("Parameter");

			if (mOnWebJsListener != null) {
				JSONObject resultJson = mOnWebJsListener.JsAction(message,
						para);
				if (resultJson != null) {
					return resultJson.toString();
				}
			}
		} catch (Exception e) {
		}
		// Null results from no listener, a null listener reply, or any failure such as a missing
		// Method or Parameter.
		return null;
	}

	OnWebJsListener mOnWebJsListener = null;

	public void setOnWebJsListener(OnWebJsListener lis) {
		mOnWebJsListener = lis;
	}

	public static interface OnWebJsListener {
		public JSONObject JsAction(String api, JSONObject arg);
	}
}
