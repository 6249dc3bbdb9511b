package com.lanvelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.widget.webViewControl;

/**
 * 主界面的网页标签页
 */
public class MainWebView extends Fragment {
	public boolean preLoading;
	public String filepack;
	private boolean mRefresh, mShown;
	private String mUrl;
	private WebView mWebView;
	private View mLoading;
	private webViewControl mControl;

	public void setRefresh(boolean refresh) {
		mRefresh = refresh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_mainwebview, container, false);
		mWebView = (WebView) root.findViewById(R.id.webView_fragment);
		mLoading = root.findViewById(R.id.web_loadtxt);
		mControl = new webViewControl(mWebView, null, getActivity());
		mControl.setOnGoActicityListener(new webViewControl.OnGoActicityListener() {
			@Override
			public void Go(int pageIndex) {
				if (getActivity() instanceof MainTabActivity)
					((MainTabActivity) getActivity()).toobmemu.Click(pageIndex);
			}
		});
		mControl.setOnWebLoadingListener(new webViewControl.OnWebLoadingListener() {
			public void LoginSuccess() {}
			public void onReceivedTitle(WebView view, String title) {}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mLoading.setVisibility(View.GONE);
			}
			public void onPageFinished(String url) {
				mLoading.setVisibility(View.GONE);
			}
			public void onProgressChanged(WebView view, int newProgress) {}
			public void LoadUrl(String url) {
				mLoading.setVisibility(View.VISIBLE);
			}
		});
		if (mUrl != null)
			mControl.loadUrl(mUrl);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRefresh && mShown)
			load();
		mShown = true;
	}

	@Override
	public void onDestroyView() {
		mControl = null;
		mWebView = null;
		mShown = false;
		super.onDestroyView();
	}

	/** 视图未建立时先记下地址，建立后再加载 */
	public void loadUrl(String url) {
		mUrl = url;
		if (mControl != null && url != null)
			mControl.loadUrl(url);
	}

	public String getUrl() {
		return mUrl;
	}

	/** 重新加载当前页面，离线页则重新加载标签地址 */
	public void load() {
		if (mControl == null || mUrl == null)
			return;
		String current = mControl.getUrl();
		if (current == null || current.contains("404.html"))
			mControl.loadUrl(mUrl);
		else
			mControl.load();
	}

	public webViewControl GetWebControl() {
		return mControl;
	}

	public Object getTag(int key) {
		return mWebView != null ? mWebView.getTag(key) : null;
	}
}
