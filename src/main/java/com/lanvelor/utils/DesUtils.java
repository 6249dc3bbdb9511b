package com.lanvelor.utils;

/**
 * The app's secret: its Base64 form is mixed into epc page images and book info (epcDownload, BookUtils,
 * downloadBook, libepc); the stand-in server's epc files (stubs/server/MakeEpc.java) use the same string.
 */
public class DesUtils {
	public static final String KEY = "lanvelorEpc1";
}
