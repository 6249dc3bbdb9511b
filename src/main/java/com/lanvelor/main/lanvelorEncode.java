package com.lanvelor.main;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class lanvelorEncode {
	
	
	public static String  getenuserinfo(String phone,String cardnum){
		String _skey="ENCODE_KEY_PLACEHOLDER";
		String _l="|-|";
		String _userinfo=phone+_l+cardnum;
		long time=System.currentTimeMillis();
		String _str=""+String.valueOf(time/1000)+"."+String.valueOf(time).substring(String.valueOf(time).length()-3);
		return baencode(_str+_l+_userinfo+_l+md5(md5(_userinfo)), _skey);
	}
	

	public static String baencode(String str,String key) {
		String arr="";		
		char[] temp = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP).toCharArray();
		String[] s_temp = new String[temp.length];
		int i = 0;
		while (i < temp.length) {
			s_temp[i] = String.valueOf(temp[i]);
			i++;
		}
		int _strCount = temp.length;
		char[] keys = key.toCharArray();
		i = 0;
		while (i < keys.length) {
			if (i < _strCount) {
				  String s=s_temp[i];
				  s_temp[i] =s+String.valueOf(keys[i]);
			}
			i++;
		}
		for(int t=0;t<s_temp.length;t++)
		 arr+=s_temp[t];
		
		if(arr.contains("="))
		 arr=arr.replaceAll("=", "O0O0O");
		
		if(arr.contains("+"))
		 arr=arr.replace("+", "o000o");
		
		if(arr.contains("/"))
		 arr=arr.replaceAll("/", "oo00o");
		
		return arr;
	}
	
	public static String md5(final String string) {
		final byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		final StringBuilder hex = new StringBuilder(hash.length * 2);

		for (final byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
