// Stand-in for the umeng social SDK's WXCallbackActivity (not served): WeChat's callback screen; with no WeChat here the share/sign-in results come from UMSocialService, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
