/*
 * Two static native methods: one builds a String from two strings, one builds a Bitmap from a
 * buffer.
 */
package com.lanvelor.jni;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class JniClient { 
	 
    public native static String AddStr(String text, String text2);
    public native static Bitmap jniGetBitmapFromStoredBitmapData(ByteBuffer data);
}
