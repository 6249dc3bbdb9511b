package com.lanvelor.view;

import org.json.JSONObject;

/**
 * Lets a caller handle a named script callback with a JSON argument and return a string.
 */
public interface OnJavascriptCallback {
	public String callback(String cbname,JSONObject arg);
}
