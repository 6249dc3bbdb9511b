package com.lanvelor.host;

import android.os.Environment;

import com.lanvelor.main.BookApplication;

import org.robolectric.shadows.ShadowEnvironment;

/** The host's part: the device has its storage card mounted before the app starts, as a phone does. */
public class HostApplication extends BookApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
