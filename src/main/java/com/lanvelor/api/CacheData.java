/*
 * Reads free-reading data from the private SharedPreferences file epcfree into static fields and
 * per-book page counts.
 */
package com.lanvelor.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelor.main.BookApplication;

/**
 * 缓存保存参数
 */
public class CacheData {
	/**
	 * These fields keep their defaults until LoadEpcFree runs.
	 */
	public static String Free_BID = "";
	public static long   Free_Time = 0;

	public static void LoadEpcFree(){
		SharedPreferences preferences = BookApplication.getContextObject().getSharedPreferences(
				"epcfree", Context.MODE_PRIVATE);
		CacheData.Free_BID=preferences.getString("bid", "");
		CacheData.Free_Time=preferences.getLong("time", 0);
	}
	/**
	 * Returns {canreadpages, pages} for bid, read from keys that end with the bid; both are 0 when
	 * never stored.
	 */
	public static int[] GetEpcFreePages(String bid) {
		int[] r=new int[2];
		SharedPreferences preferences = BookApplication.getContextObject().getSharedPreferences(
				"epcfree", Context.MODE_PRIVATE);
		r[0]=preferences.getInt("bid_canreadpages"+bid, 0);
		r[1]=preferences.getInt("bid_pages"+bid, 0);
		return r;
	}
}
