package com.lanvelor.login;

import java.util.Map;

/**
 * 第三方登录的回调，由发起登录的界面实现
 */
public interface ILoginSuccess {
	/** 第三方平台返回的用户资料，"loginType" 为 SHARE_MEDIA */
	void SetUserLoginInfo(Map<String, Object> userInfo);

	void LoginSuccess();

	void Canel();

	String GetUserImage();
}
