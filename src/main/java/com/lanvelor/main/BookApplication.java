package com.lanvelor.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.sdCard;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BookApplication extends Application {
	private static BookApplication instance;

	/** bid → download progress (page index) */
	public Map<String, String> downlaodMaps = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, String> cancelMaps = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, String> deletelMaps = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, String> downloadEpcFullMaps = Collections.synchronizedMap(new HashMap<String, String>());
	/** tab url → pager index */
	public Map<String, Integer> MainWeb = Collections.synchronizedMap(new HashMap<String, Integer>());

	public boolean needRefresh = false;
	public boolean needRefresh_Shelf = false;
	public boolean needRefresh_LoginWebView = false;
	/** last verified WeChat order */
	public String order = "";
	public int price = 0;

	public static BookApplication getInstance() {
		return instance;
	}

	public static Context getContextObject() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// before URLConfig is loaded: it appends the channel when the class initialises
		CommonCache.init(getAssets());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		try {
			sdCard.initSdInfo(this);
		} catch (Exception e) {
			FileUtil.Log("initSdInfo:" + e.getMessage());
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(new ScreenBroadcastReceiver(), filter);
	}
}
