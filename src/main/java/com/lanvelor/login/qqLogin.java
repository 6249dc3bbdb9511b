package com.lanvelor.login;

import android.app.Activity;

import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * QQ 登录：向友盟注册 QQ 平台
 */
public class qqLogin {
	static final String APP_ID = "YOUR_QQ_APP_ID";
	static final String APP_KEY = "YOUR_QQ_APP_KEY";

	public void Init(Activity activity) {
		new UMQQSsoHandler(activity, APP_ID, APP_KEY).addToSocialSDK();
	}
}
