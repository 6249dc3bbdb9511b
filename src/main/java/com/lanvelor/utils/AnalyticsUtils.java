/*
 * Reports book reading to Umeng analytics. ReadBook sends a one-off event tagged with the title.
 * ReadBook_Begin keeps the title and start time in static fields, and ReadBook_End sends them with
 * the elapsed whole seconds.
 */
package com.lanvelor.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AnalyticsUtils {
	private static DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	public static void ReadBook(Context context, String title) {

		HashMap<String, String> _pa = new HashMap<String, String>();
		_pa.put("title", title);
		Date curDate = new Date();
		formatter.format(curDate);
		MobclickAgent.onEvent(context, "ReadBook", _pa);

	}

	public static void ReadBook_Begin(Context context, String title) {
		HashMap<String, String> _pa = new HashMap<String, String>();
		_pa.put("title", title);
		// The served analytics jar has no KV begin/end events: the duration goes with onEventValue at the end.
		readBegin = System.currentTimeMillis();
		readParams = _pa;
	}

	private static long readBegin;
	private static HashMap<String, String> readParams;

	/**
	 * Sends nothing unless a Begin is pending, then clears it so a repeated End cannot resend. A
	 * read of 95,400 ms is reported as 95 seconds.
	 */
	public static void ReadBook_End(Context context) {
		if (readParams != null)
			MobclickAgent.onEventValue(context, "ReadBook", readParams, (int) ((System.currentTimeMillis() - readBegin) / 1000));
		readParams = null;
	}
}
