/*
 * Extends the social SDK's WeChat callback activity, which handles the launching intent; onStart
 * only adds a console print after the parent's start.
 */
package com.lanvelor.main.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		String ss="sf";
		System.out.print(ss);
	}
}
