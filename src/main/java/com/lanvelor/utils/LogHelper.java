package com.lanvelor.utils;

import android.location.Location;

import com.lanvelor.cache.CommonCache;

/** Records user events (start, login, exit, download, read...) in the app log. */
public class LogHelper {
	public static void writeLog(String title, int type, String bid) {
		writeLog(title, type, bid, null);
	}

	public static void writeLog(String title, int type, String bid, Location loc) {
		String s = "event type=" + type + " " + title + " uid=" + CommonCache.uid;
		if (bid != null)
			s += " bid=" + bid;
		if (loc != null)
			s += " location=" + loc.getLatitude() + "," + loc.getLongitude();
		FileUtil.WriteLog(s);
	}
}
