package com.lanvelor.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls. The boolean cookie sends the login cookies. Commands travel as
 * aparams={"action":..,"params":..}, in the query for GET and as a form field for POST.
 */
public class httpApi {
	static final int TIMEOUT = 20000;

	public interface onCallbackLister {
		void callback(byte[] bs);
	}

	public static byte[] Get(String url, boolean cookie) {
		return Get(url, cookie, TIMEOUT);
	}

	public static byte[] Get(String url, boolean cookie, int timeout) {
		return HttpClientHelper.Request(url, null, cookie, timeout);
	}

	public static byte[] Get(String url, String action, JSONObject params, boolean cookie) {
		return Get(url + (url.contains("?") ? "&" : "?") + "aparams=" + Uri.encode(aparams(action, params)), cookie);
	}

	/** Fetches on a worker thread; the callback runs on the UI thread, with null on failure. */
	public static void Get(final String url, final boolean cookie, final onCallbackLister lister) {
		Get(url, cookie, lister, new Handler(Looper.getMainLooper()));
	}

	/** As above, with the callback on the given handler's thread (with no handler, on the worker thread). */
	public static void Get(final String url, final boolean cookie, final onCallbackLister lister, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				final byte[] bs = Get(url, cookie);
				if (handler == null) {
					lister.callback(bs);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						lister.callback(bs);
					}
				});
			}
		}.start();
	}

	/** The reply as a JSON object, or null. */
	public static JSONObject Post(String url, String action, JSONObject params) {
		byte[] bs = Post(url, aparams(action, params), true);
		if (bs == null)
			return null;
		try {
			return new JSONObject(new String(bs));
		} catch (JSONException e) {
			FileUtil.Log("Post " + action + ":" + e.getMessage());
			return null;
		}
	}

	/** json is the whole aparams text. */
	public static byte[] Post(String url, String json, boolean cookie) {
		return HttpClientHelper.Request(url, "aparams=" + Uri.encode(json), cookie, TIMEOUT);
	}

	/** An open stream on the reply body (the caller closes it), or null. */
	public static InputStream Get_URL(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() / 100 == 2)
				return conn.getInputStream();
			conn.disconnect();
		} catch (Exception e) {
			FileUtil.Log("Get_URL " + url + ":" + e);
		}
		return null;
	}

	static String aparams(String action, JSONObject params) {
		JSONObject j = new JSONObject();
		try {
			j.put("action", action);
			j.put("params", params == null ? new JSONObject() : params);
		} catch (JSONException e) {
		}
		return j.toString();
	}
}
