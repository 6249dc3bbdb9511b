// Stand-in for netuml's DeviceUtils (not served): a stable device key made from the device's ANDROID_ID.
package com.netuml.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
	public static String getDevicekey(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(String.valueOf(id).getBytes()).toString().replace("-", "");
	}
}
