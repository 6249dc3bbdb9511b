package com.lanvelor.utils;

import android.text.Html;

public class HtmlUtil {
	/** The visible text of an HTML fragment. */
	public static String getTextFromHtml(String html) {
		if (html == null)
			return null;
		return Html.fromHtml(html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")).toString().trim();
	}
}
