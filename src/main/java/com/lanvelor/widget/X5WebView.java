/*
 * A Tencent X5 WebView subclass that, from every constructor, installs its own page and chrome
 * clients and then applies fixed settings through init. Link navigations that come from a
 * recognised hit target and use an http or https URL are opened in a new WebViewActivity instead
 * of loading in place. Before any page loads, the user agent is extended with a login cookie, an
 * app version and a network type. setTouchEvent can turn off touch handling, after which touches
 * are swallowed.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.login.loginHelper;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.WebViewActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class X5WebView extends WebView {

	public X5WebView(Context arg0) {
		super(arg0);
		init();
	}
	public X5WebView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
		init();
	}

	public X5WebView(Context arg0, AttributeSet arg1, int arg2) {
		super(arg0, arg1, arg2);
		init();
	}

	public X5WebView(Context arg0, AttributeSet arg1, int arg2, boolean arg3) {
		super(arg0, arg1, arg2, arg3);
		init();
	}

	public X5WebView(Context arg0, AttributeSet arg1, int arg2,
			Map<String, Object> arg3, boolean arg4) {
		super(arg0, arg1, arg2, arg3, arg4);
		init();
	}



    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so both client fields are already built when init uses them. The clients are set before
     * setParameter configures the settings.
     */
    void init ()
    {
    	setWebViewClient(mWebViewClient);
    	setWebChromeClient(_WebChromeClient);
		setParameter();
    }
    
	
	WebViewClient mWebViewClient = new WebViewClient() {


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		// Returning true stops the WebView from loading the URL itself. For example, tapping a
		// link to an https page gives a nonzero hit type, so the page opens in a new
		// WebViewActivity. A tel: link, or any navigation with hit type 0, falls through to the
		// default handling.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			
			boolean ret = true;
			
            HitTestResult hit = view.getHitTestResult();

            if (hit != null)
            {
                int nCode = hit.getType();
            	
    			Log.d("WebViewCode", "Code:" + nCode + ","+url);
                //nCode 0未知类型
                if ( nCode ==0)
                {
    				ret = super.shouldOverrideUrlLoading(view, url);
                }
                else if ( url != null && url.startsWith("http") )
                {
        			// The URL is passed under the extra key "url", which the receiving activity
        			// reads. This view then stays on its current page.
        			Intent intent = new Intent(view.getContext(),WebViewActivity.class);
        			intent.putExtra("url", url);
        			view.getContext().startActivity(intent);

        			ret = true;
                }
                else
                {
    				ret = super.shouldOverrideUrlLoading(view, url);
                }
            }
            else
            {
    			// getHitTestResult returned nothing, so the default handling decides.
    			Log.d("WebViewCode", "Code:NULL," + url);
            	ret = super.shouldOverrideUrlLoading(view, url);
            }
			
			return ret;
            
		}
	
		
		
	};
	
    /**
	 * webChromeClient
	 */	
	WebChromeClient _WebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int progress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			super.onReceivedTitle(view, title);
		}
    	
    };
	
	void setParameter ()
	{
		
		
		WebSettings mWebSettings = this.getSettings();
		
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setJavaScriptEnabled(true);
		
		{
	        // The existing user agent string is kept, and three space-separated tokens are
	        // appended to it. Their values are read once, at construction, so later changes to the
	        // cookie, version or network type do not reach this view.
	        String str = mWebSettings.getUserAgentString();
			// Mode 0 is Context.MODE_PRIVATE. The preferences file name is used exactly as the
			// login helper expects it.
			SharedPreferences userinfo = getContext().getSharedPreferences("userifno", 0);
			
			str += " baapp/" +loginHelper.getUserCookie(userinfo);
			str +=" baversion/"+ VersonDownloader.version;
			str +=" NetType/"+ CommonCache.NetType;
			mWebSettings.setUserAgentString(str);
		}
		
		//数据库
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setDatabaseEnabled(true);

		//设置缓存
		mWebSettings.setAppCacheEnabled(true);

		//设置支持插件
		mWebSettings.setPluginState(WebSettings.PluginState.ON);

    	   	

	
		
	    // Scrollbars are hidden, and the view is marked clickable so it can receive taps.
	    this.setHorizontalScrollBarEnabled(false);
	    this.setVerticalScrollBarEnabled(false);
	    this.setClickable(true);

	}

	/**
	 * Defaults to true, so touches are handled normally until setTouchEvent(false) is called.
	 */
	private boolean isTouch = true;
	public void setTouchEvent (boolean isT)
	{
		isTouch = isT;
	}
	
	/**
	 * When touch is off, the method returns true without calling super. The event counts as
	 * consumed, so the page neither scrolls nor receives clicks.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if ( isTouch)
		{
			return super.onTouchEvent(arg0);
		}
		else
		{
			return true;
		}
	}
	
	
	
}
