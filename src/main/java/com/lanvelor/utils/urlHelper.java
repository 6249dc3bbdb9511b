package com.lanvelor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class urlHelper {
	public static byte[] GetByte(String url) {
		return HttpClientHelper.Request(url, null, false, HttpClientHelper.TIMEOUT);
	}

	/** Downloads and decodes an image; null when it cannot be fetched or decoded. */
	public static Bitmap GetBitmap(String url) {
		byte[] bs = GetByte(url);
		return bs == null ? null : BitmapFactory.decodeByteArray(bs, 0, bs.length);
	}
}
