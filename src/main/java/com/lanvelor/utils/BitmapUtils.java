package com.lanvelor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.BookApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {
	public static Bitmap readBitMap(String path) {
		try {
			return readBitMap(path, 1);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Decodes a local image at 1/sample size in RGB_565; null when missing. */
	public static Bitmap readBitMap(String path, int sample) throws java.io.IOException {
		if (path == null || !new File(path).exists())
			return null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}

	public static Bitmap getBitmap(String path) {
		if (path == null || !new File(path).exists())
			return null;
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable getImageDrawable(String path) {
		if (path == null || !new File(path).exists())
			return null;
		return Drawable.createFromPath(path);
	}

	/** Page index of book bid as Base64 JPEG (for the reader page's JavaScript); "" when unavailable. */
	public static String BitmapToString(String bid, String index) {
		epcModel epc = epcRead.getEpcModelByBid(BookApplication.getContextObject(), bid);
		if (epc == null)
			return "";
		Bitmap bp = epcRead.getPageImage(epc, Integer.parseInt(index.trim()));
		if (bp == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
