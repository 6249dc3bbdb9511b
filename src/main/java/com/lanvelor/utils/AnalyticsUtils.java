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
		MobclickAgent.onKVEventBegin(context, "ReadBook", _pa, "br_flag" + 0);
	}

	public static void ReadBook_End(Context context) {
		MobclickAgent.onKVEventEnd(context, "ReadBook", "br_flag" + 0);
	}
}
