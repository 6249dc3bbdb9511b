/*
 * A WebView for a chat page that enables JavaScript, zoom and storage, prefers cached content,
 * tags its user agent, and registers itself with pages as "phone". Web links open in a separate
 * WebViewActivity, while other schemes get the default handling. Each finished page load calls the
 * page's addMessage(0) and scrollToBottom() functions.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.login.loginHelper;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.WebViewActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ChatWebView extends WebView
{
	public ChatWebView(Context context)
	{
		super(context);
		init();
	}

	public ChatWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ChatWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	void init()
	{
		setWebViewClient(mWebViewClient);
		setWebChromeClient(_WebChromeClient);
		setParameter();
		// Pages reach the view itself as "phone", not a separate helper object.
		addJavascriptInterface(this, "phone");
	}

	void setParameter()
	{
		WebSettings set = getSettings();
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setBuiltInZoomControls(true);
		set.setSupportZoom(true);
		set.setAllowFileAccess(true);
		set.setJavaScriptEnabled(true);

    	// The default agent gets " baapp/", " baversion/" and " NetType/" tags added, with their
    	// values read once at construction.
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
		
		// A cached copy is used whenever one exists, even if it has expired, and the network is
		// used only when nothing is cached.
		set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(true);
		setClickable(true);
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
			boolean ret=true;
			if(url.contains("http://") || url.contains("https://"))
			{
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("url", url);
				 ((Activity) getContext()).startActivity(intent);
			}else
			{
			   ret= super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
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
			// This runs after every page load, so the loaded page must define both functions.
			loadUrl("javascript:addMessage(0);scrollToBottom();");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			
		}

	};

}
