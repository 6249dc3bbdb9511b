package com.lanvelor.login;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.pay.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 微信登录：授权后取用户资料，交给实现 ILoginSuccess 的界面
 */
public class wxLogin {
	static final String APP_SECRET = "YOUR_APP_SECRET";
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	public void Login(final Activity activity) {
		new UMWXHandler(activity, Constants.APP_ID, APP_SECRET).addToSocialSDK();
		final ILoginSuccess callback = activity instanceof ILoginSuccess ? (ILoginSuccess) activity : null;
		if (callback == null)
			return;
		mController.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				if (value == null || value.getString("uid") == null) {
					callback.Canel();
					return;
				}
				mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status != 200 || info == null) {
							callback.Canel();
							return;
						}
						info.put("loginType", platform);
						callback.SetUserLoginInfo(info);
						callback.LoginSuccess();
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				callback.Canel();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				callback.Canel();
			}
		});
	}
}
