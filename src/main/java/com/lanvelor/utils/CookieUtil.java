/*
 * Restores a saved login from the "userifno" preferences into request cookies. When a user id
 * other than empty or "0" is stored, it sets CommonCache.uid, normalises the user name, and can
 * also write four cookies into the WebView CookieManager for URLConfig.book_home. It then rebuilds
 * HttpClientHelper's cookie list and header string. With no saved user it returns false and
 * changes none of them.
 */
package com.lanvelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieUtil {

	public static String SESSIONID = "";

	public static boolean SynchCookie(Context context, boolean isCookieManager) {

		SharedPreferences settings = context.getSharedPreferences(
				"userifno", Context.MODE_PRIVATE);

		// The default "0", like an empty value, means no one is logged in.
		String userid = settings.getString("userid", "0");
		if (userid.equals("") || userid.equals("0"))
			return false;

		CommonCache.uid = userid;
		String username = settings.getString("username", "");
		String userCode = settings.getString("usercode", "");
		String ulogo = settings.getString("ulogo", "");

		FileUtil.WriteLog("获取cookie 1 username :" + username);
		try {
			// Decoding before encoding gives the same result whether the name was stored raw or
			// already encoded. "a+b" decodes to "a b" and encodes back to "a+b" instead of being
			// encoded twice. If decoding fails, the stored form is kept.
			username = URLDecoder.decode(username, "UTF-8");
			FileUtil.WriteLog("获取cookie 2 decode username :" + username);
		} catch (UnsupportedEncodingException e) {
		}

		username = URLEncoder.encode(username);

		FileUtil.WriteLog("获取cookie 3 encode username :" + username);

		if (isCookieManager) {
			// 设置Cookie：
			CookieSyncManager csm = CookieSyncManager.createInstance(context);
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm.acceptCookie();
			cm.setCookie(URLConfig.book_home, "usercode=" + userCode);
			cm.setCookie(URLConfig.book_home, "userid=" + userid);
			cm.setCookie(URLConfig.book_home, "username=" + username);
			cm.setCookie(URLConfig.book_home, "ulogo=" + ulogo);

			csm.sync();
		}

		// A new list replaces the previous one, so cookies from an earlier user are dropped rather
		// than appended to.
		HttpClientHelper.cookies = new ArrayList<Cookie>();
		// The same four pairs in Cookie-header form, mirrored into CookieUtil.SESSIONID.
		HttpClientHelper.SESSIONID = "usercode=" + userCode + ";userid="
				+ userid + ";username=" + username + ";ulogo=" + ulogo;
		SESSIONID = HttpClientHelper.SESSIONID;
		Cookie c = new BasicClientCookie("usercode", userCode);
		HttpClientHelper.cookies.add(c);
		c = new BasicClientCookie("userid", userid);
		HttpClientHelper.cookies.add(c);
		c = new BasicClientCookie("username", username);
		HttpClientHelper.cookies.add(c);
		c = new BasicClientCookie("ulogo", ulogo);
		HttpClientHelper.cookies.add(c);
		return true;
	}

}
