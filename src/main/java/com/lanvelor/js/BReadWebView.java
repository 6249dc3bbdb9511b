/*
 * Bridges page JavaScript to the reader. Scripts call api with JSON holding Method and Parameter.
 * Each Method either sets flags on the widget, returns JSON built from bid and pindex, opens the
 * thumbnail screen, shows the keyboard, or forwards to the IBookReadView. The setters must supply
 * bid, pindex and the epc model before api uses them.
 */
package com.lanvelor.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.lanvelor.epc.epcModel;
import com.lanvelor.model.bk_Content;
import com.lanvelor.view.BookThunbActivity;
import com.lanvelor.view.IBookReadView;

import org.json.JSONException;
import org.json.JSONObject;

public class BReadWebView {
	com.lanvelor.widget.BReadWebView mwebView;
	IBookReadView mView;
	int pindex;
	String bid;
	epcModel _epcModel;

	public void setPindex(int pindex) {
		this.pindex = pindex;
		// Tells the page about the new index, but only when the page defines a phonejs object.
		mwebView
				.loadUrl("javascript:if('object'==typeof phonejs) phonejs.event_turn('{index:"
						+ pindex + "}');");
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setEpcModel(epcModel model) {
		_epcModel = model;
	}

	public BReadWebView(com.lanvelor.widget.BReadWebView WebView,
			IBookReadView View) {
		mwebView = WebView;
		mView = View;
	}

	@JavascriptInterface
	public String api(String message) {
		try {
			JSONObject json = new JSONObject(message);
			String Method = json.getString("Method");
			if ("ListenWebEleState".equals(Method)) {
				mwebView.isWebEleShow = json.getJSONObject("Parameter")
						.getBoolean("state");
			} else if ("BookReadTouchEvent".equals(Method)) {
				mwebView.mHandler = json.getJSONObject("Parameter").getBoolean(
						"result");
			} else if ("GetBookInfo".equals(Method)) {
				// For bid "12" and pindex 3, this returns {"bid":12,"pindex":3}.
				return String.format("{\"bid\":%s,\"pindex\":%d}", bid, pindex);
			} else if ("ShowThunb".equals(Method)) {
				Intent intent = new Intent(mwebView.getContext(),
						BookThunbActivity.class);
				intent.putExtra("epc", _epcModel);
				// The thumbnail screen gets a page one below pindex. Its result returns to the
				// hosting Activity under request code 100.
				intent.putExtra("pindex", pindex - 1);
				((Activity) mwebView.getContext()).startActivityForResult(
						intent, 100);
			} else if ("ShowContent".equals(Method)) {
				mwebView.isWebEleShow = json.getJSONObject("Parameter")
						.getBoolean("state");
				String Content = bk_Content.GetContent(mwebView.getContext(),
						bid, pindex).GetContent();
				// CRLF is replaced first, so each Windows line ending becomes one <br/> with no
				// stray carriage return.
				if (Content != null) {
					Content = Content.replace("\r\n", "<br/>").replace("\n",
							"<br/>");
				}
				JSONObject j = new JSONObject();
				j.put("content", Content);
				return j.toString();
			} else if ("OpenKey".equals(Method)) {
				// api runs off the UI thread, so focusing and showing the keyboard are posted to
				// mHandler1 after 100 ms.
				mwebView.mHandler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						mwebView.requestFocusFromTouch();
						mwebView.loadUrl("javascript:document.getElementById(\"cont\").focus();");
						InputMethodManager inputManager = (InputMethodManager) mwebView
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mwebView, 0);
					}
				}, 100);
			} else if ("GetVideoImage".equals(Method)) {
			} else {
				mView.jsCallBack(Method, json.getJSONObject("Parameter")
						.toString());
			}
		} catch (JSONException e) {
		}
		// Methods that return nothing end here, as does input whose JSON cannot be parsed.
		return "";
	}
}
