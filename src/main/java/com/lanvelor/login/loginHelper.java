package com.lanvelor.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.URLConfig;
import com.netuml.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录后登录书问服务器，以及网页使用的用户 cookie
 */
public class loginHelper {
	static final String[] PROFILE = { "loginType", "openid", "unionid", "nickname", "headimgurl", "province", "city" };

	/**
	 * 把 SetUserLoginInfo 存下的资料交给服务器；成功时把 userid、usercode、username、ulogo 存入
	 * "userifno" 并返回服务器的回复，失败返回 null
	 */
	public static String LoginApp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("userifno", Context.MODE_PRIVATE);
		String key = "WEIXIN".equals(prefs.getString("loginType", "")) ? prefs.getString("unionid", "") : prefs.getString("openid", "");
		String url = String.format(URLConfig.login_app, Uri.encode(key), DeviceUtils.getDevicekey(context));
		try {
			JSONObject info = new JSONObject();
			for (String k : PROFILE)
				info.put(k, prefs.getString(k, ""));
			byte[] bs = httpApi.Post(url, info.toString(), false);
			if (bs == null)
				return null;
			String msg = new String(bs, "UTF-8");
			JSONObject json = new JSONObject(msg);
			prefs.edit().putString("userid", json.getString("userid"))
					.putString("usercode", json.getString("usercode"))
					.putString("username", json.getString("username"))
					.putString("ulogo", json.optString("ulogo", prefs.getString("headimgurl", ""))).commit();
			return msg;
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 网页 UserAgent 中 baapp/ 后的用户 cookie，未登录为 null */
	public static String getUserCookie(SharedPreferences prefs) {
		String userid = prefs.getString("userid", "0");
		if ("".equals(userid) || "0".equals(userid))
			return null;
		String username = prefs.getString("username", "");
		try {
			username = URLEncoder.encode(URLDecoder.decode(username, "UTF-8"), "UTF-8");
		} catch (Exception e) {
		}
		return "usercode=" + prefs.getString("usercode", "") + ";userid=" + userid + ";username=" + username
				+ ";ulogo=" + prefs.getString("ulogo", "");
	}
}
