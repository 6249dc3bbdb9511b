package com.lanvelor.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;
import com.lanvelor.widget.webViewControl;

/**
 * 打开 "url" 的网页界面，"state"（直播状态）在网页标题到来前显示
 */
public class WebViewActivity extends BaseActivity implements webViewControl.ISetTitle {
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
		findViewById(R.id.bv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mControl = new webViewControl(mWebView, (ProgressBar) findViewById(R.id.pb), this);
		String url = getIntent().getStringExtra("url");
		if (url != null)
			mControl.loadUrl(url);
	}

	@Override
	public void SetTitle(String title) {
		mTitle.setText(title);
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
