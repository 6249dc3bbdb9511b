package com.lanvelor.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.api.SyncHttp;
import com.lanvelor.fragment.PersonalView;
import com.lanvelor.fragment.ShopMessageView;
import com.lanvelor.login.ILoginSuccess;
import com.lanvelor.login.loginHelper;
import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.utils.CookieUtil;
import com.lanvelor.viewdo.LoaderMenu;
import com.lanvelor.widget.webViewControl;

import java.util.Map;

/**
 * 打开 "url" 的网页界面，"state"（直播状态）在网页标题到来前显示；网页里的微信登录也在此完成
 */
public class WebViewActivity extends BaseActivity implements webViewControl.ISetTitle, ILoginSuccess {
	webViewControl mControl;
	TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		mWebView = (WebView) findViewById(R.id.webView);
		mTitle = (TextView) findViewById(R.id.bv_booktitle);
		String state = getIntent().getStringExtra("state");
		if (state != null)
			mTitle.setText(state);
		InitWidget();
		mControl = new webViewControl(mWebView, (ProgressBar) findViewById(R.id.pb), this);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			titlePopup = LoaderMenu.Load(null, this, mWebView, url, mTitle);
			mControl.loadUrl(url);
		}
	}

	@Override
	public void SetTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void SetUserLoginInfo(Map<String, Object> userInfo) {
		loginHelper.SaveUserInfo(this, userInfo);
	}

	/** 网页里的微信登录完成：登录服务器，同步 cookie 后重新加载页面 */
	@Override
	public void LoginSuccess() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String msg = loginHelper.LoginApp(WebViewActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (msg == null) {
							Toast.makeText(WebViewActivity.this, "登录服务器失败", Toast.LENGTH_SHORT).show();
							mControl.ProgressDialog_Close();
							return;
						}
						if (CookieUtil.SynchCookie(WebViewActivity.this, true))
							SyncHttp.BookShelfAndGroup(WebViewActivity.this);
						PersonalView.getUserInfo(WebViewActivity.this);
						MainTabActivity.isUpdateHeardImg = false;
						ShopMessageView.NeedRefresh = true;
						mControl.CloseLogin();
					}
				});
			}
		}).start();
	}

	@Override
	public void Canel() {
		mControl.ProgressDialog_Close();
	}

	@Override
	public String GetUserImage() {
		return null;
	}

	/** 网页中点了书库、书架链接时，把标签名交回主界面 */
	@Override
	public void finish() {
		if (mControl != null && !"".equals(mControl._clickType))
			setResult(RESULT_OK, new Intent().putExtra("url", mControl._clickType));
		super.finish();
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack())
			mControl.goBack();
		else
			super.onBackPressed();
	}
}
