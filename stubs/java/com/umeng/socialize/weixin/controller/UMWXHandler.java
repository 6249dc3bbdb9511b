// Stand-in for the umeng social SDK's UMWXHandler (not served): registers WeChat sign-in and share; with no WeChat app here the stand-in UMSocialService answers itself, so there is nothing to register.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
