/*
 * Saves and reads string settings in the app-private preferences file named by SETING_NAME; both
 * methods open that file again on each call.
 */
package com.lanvelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 此工具类用于应用程序的参数配置
 */
public class SharedSetting {
	
	/**
	 * Key string for a saved path; it is not final, so other code can change which key is used.
	 */
	public  static String P_SAVE_EPC_PATH = "saveEpcPath";
	final static String SETING_NAME = "readSetting";
	
	/**
	 * 将配置信息保存到SharedPreferences里
	 */
	public static void saveSetting(Context _context,String name,String value){
		SharedPreferences sp = 
				_context.getSharedPreferences(SETING_NAME, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(name, value);
		// commit writes synchronously and blocks the caller until the file is written; its boolean
		// result is ignored.
		edit.commit();
	}
	
	/**
	 * 从SharedPreferences里取出配置信息
	 */
	public static String getSetting(Context _context,String name,String defaultValue){
		SharedPreferences sp = 
				_context.getSharedPreferences(SETING_NAME, android.content.Context.MODE_PRIVATE);
		// Gives back defaultValue when name has never been saved.
		String _v =  sp.getString(name, defaultValue);
		return _v;
	}
  
}
