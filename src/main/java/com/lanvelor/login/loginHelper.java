package com.lanvelor.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.URLConfig;
import com.netuml.utils.DeviceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录后登录书问服务器，以及网页使用的用户 cookie
 */
public class loginHelper {
	static final String[] PROFILE = { "loginType", "openid", "unionid", "nickname", "headimgurl", "province", "city" };

	/**
	 * 把 SetUserLoginInfo 存下的资料交给服务器；成功时把 userid、usercode、username、ulogo、platid 存入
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
					.putString("ulogo", json.optString("ulogo", prefs.getString("headimgurl", "")))
					.putString("platid", json.optString("platid")).putString("version", "1.1").commit();
			return msg;
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 存下第三方平台返回的用户资料（微信或 QQ 的字段名） */
	public static void SaveUserInfo(Context context, Map<String, Object> info) {
		SharedPreferences.Editor edit = context.getSharedPreferences("userifno", Context.MODE_PRIVATE).edit();
		SHARE_MEDIA type = (SHARE_MEDIA) info.get("loginType");
		edit.putString("loginType", type == null ? "SHUWEN" : type.name());
		String[][] keys = { { "openid", "openid" }, { "unionid", "unionid" }, { "province", "province" }, { "city", "city" },
				{ "nickname", "nickname" }, { "nickname", "screen_name" }, { "headimgurl", "headimgurl" }, { "headimgurl", "profile_image_url" } };
		for (String[] k : keys) {
			Object v = info.get(k[1]);
			if (v == null)
				continue;
			String value = v.toString();
			if (k[0].equals("nickname"))
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
				}
			edit.putString(k[0], value);
		}
		edit.commit();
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
