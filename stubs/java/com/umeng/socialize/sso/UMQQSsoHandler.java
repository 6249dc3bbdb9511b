// Stand-in for the umeng social SDK's UMQQSsoHandler (not served): registers QQ sign-in; with no QQ app here the stand-in UMSocialService answers sign-in itself, so there is nothing to register.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
