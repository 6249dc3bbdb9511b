package com.lanvelor.utils;

public class CustomerHttpClient {
	/** GET without cookies; the reply as text, or null. */
	public static String get(String url) {
		return HttpClientHelper.HttpGet(url);
	}
}
