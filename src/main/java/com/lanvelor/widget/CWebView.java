/*
 * A WebView that turns on JavaScript, storage and file access, and adds login, version and network
 * tags to its user agent. Every link the page tries to follow is sent to a new WebViewActivity
 * instead of loading in place. Each constructor runs init, which installs the clients, applies the
 * settings and exposes a WebViewJS object to pages as "phone". A load error hides the view and
 * sets mErr, and onPageFinished keeps the view hidden until a later loadUrl clears that flag.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.js.WebViewJS;
import com.lanvelor.login.loginHelper;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.WebViewActivity;
import com.umeng.analytics.MobclickAgentJSInterface;

public class CWebView extends WebView
{
	public CWebView(Context context)
	{
		super(context);
		init();
	}

	public CWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The two client fields are instance initializers, so they already exist when the constructors
	 * call this after super. The chrome client is handed to MobclickAgentJSInterface before
	 * setWebChromeClient installs it.
	 */
	void init()
	{
		setWebViewClient(mWebViewClient);
		new MobclickAgentJSInterface(getContext(),this,_WebChromeClient);
		setWebChromeClient(_WebChromeClient);
		setParameter();
		mWebViewJS=new WebViewJS(this);
		addJavascriptInterface(mWebViewJS, "phone");
	}

	@SuppressLint("SetJavaScriptEnabled")
	void setParameter()
	{
		WebSettings set = getSettings();
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setBuiltInZoomControls(false);
		set.setSupportZoom(true);
		set.setAllowFileAccess(true);
		set.setAllowContentAccess(true);
		set.setAllowFileAccessFromFileURLs(false);
		set.setJavaScriptEnabled(true);
		
    	// The user agent becomes the default string followed by " baapp/" and the stored user
    	// cookie, then " baversion/" and the app version, then " NetType/" and the cached network
    	// type. These values are read only once, at construction.
    	String useragent=set.getUserAgentString();
    	SharedPreferences userifno=getContext().getSharedPreferences("userifno", Activity.MODE_PRIVATE);		
    	useragent=useragent+" baapp/"+loginHelper.getUserCookie(userifno);
    	useragent=useragent+" baversion/"+VersonDownloader.version;
    	useragent=useragent+" NetType/"+CommonCache.NetType;
    	set.setUserAgentString(useragent);
    	
		set.setAppCacheEnabled(true);
		set.setDomStorageEnabled(true);
		set.setDatabaseEnabled(true);
		set.setAppCacheEnabled(true);
		
		set.setPluginState(WebSettings.PluginState.ON);//设置插件
		
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setClickable(true);
	}
	/**
	 * This works only after init has created mWebViewJS, which every constructor does.
	 */
	public void setOnWebJsListener(WebViewJS.OnWebJsListener listener)
	{
		mWebViewJS.setOnWebJsListener(listener);
	}
	private WebViewJS mWebViewJS;

	boolean mErr = false;

	@Override
	public void loadUrl(String url)
	{
		// Any URL that contains "javascript" anywhere leaves mErr unchanged. This keeps the
		// scripts run from onReceivedError from clearing the error they are handling.
		if (!url.contains("javascript"))
			mErr = false;
		super.loadUrl(url);
	}

	WebChromeClient _WebChromeClient = new WebChromeClient()
	{

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{

		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}

	};
	
	WebViewClient mWebViewClient = new WebViewClient()
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// This needs the view's context to be an Activity. Returning true stops this view from
			// loading the URL itself.
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			intent.putExtra("url", url);
			 ((Activity) getContext()).startActivity(intent);
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (mErr)
				view.setVisibility(View.INVISIBLE);
			else
				view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// The body is hidden first and then removed, so any error page drawn before the flag
			// is set shows nothing.
			loadUrl("javascript:document.body.style.display='none'");
			loadUrl("javascript:document.body.remove();");
			view.setVisibility(View.INVISIBLE);
			mErr = true;
		}

	};
}
