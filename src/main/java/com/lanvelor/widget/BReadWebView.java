/*
 * Hosts a reading page in a WebView and links it to the app. Touch-downs are sent to the page's
 * phonejs.init as BookReadTouchEvent, with coordinates in dip. JSON requests handled by api() set
 * the flags mHandler and isWebEleShow, which onTouchEvent then reads. The book id, page index and
 * epcModel are kept here and copied into the script object registered as "phone". Link clicks open
 * WebViewActivity instead of navigating in place. A load error hides the view through the shared
 * mErr flag. Full-screen video is moved into the activity's video_view frame, and the screen
 * orientation is switched while it plays.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcModel;
import com.lanvelor.login.loginHelper;
import com.lanvelor.main.R;
import com.lanvelor.model.bk_Content;
import com.lanvelor.utils.Util;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.BookThunbActivity;
import com.lanvelor.view.IBookReadView;
import com.lanvelor.view.WebViewActivity;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BReadWebView extends WebView {

	public BReadWebView(Context context) {
		super(context);
		init();
	}

	public BReadWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BReadWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every load, javascript: calls included, is skipped while CommonCache.NetType is null or the
	 * string "null". Only real page loads clear mErr, so a javascript: call made after an error
	 * does not undo the hidden state.
	 */
	public void loadUrl(String url) {
		if (CommonCache.NetType == null || "null".equals(CommonCache.NetType))
			return;
		if (!url.startsWith("javascript")) {
			mErr = false;
		}
		super.loadUrl(url);
	}

	private FrameLayout videoview;

	/**
	 * Field initializers have already run when the constructors call this, so both clients exist.
	 * The analytics interface is given the chrome client before that client is set. The context
	 * must be an IBookReadView, or the cast throws ClassCastException.
	 */
	void init() {
		setWebViewClient(mWebViewClient);
		new MobclickAgentJSInterface(getContext(), this, _WebChromeClient);
		setWebChromeClient(_WebChromeClient);
		setParameter();
		mjs = new com.lanvelor.js.BReadWebView(this,(IBookReadView) getContext());
		this.addJavascriptInterface(mjs, "phone");
	}

	void setParameter() {
		WebSettings set = this.getSettings();
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setBuiltInZoomControls(false);
		set.setAllowFileAccess(true);
		set.setJavaScriptEnabled(true);

		// Three tokens are appended to the default user agent, e.g. "... baapp/<cookie>
		// baversion/<version> NetType/<type>". The cookie comes from the "userifno" preferences.
		String arg = set.getUserAgentString();
		SharedPreferences preferences = getContext().getSharedPreferences("userifno", Activity.MODE_PRIVATE);
		arg += " baapp/" + loginHelper.getUserCookie(preferences);
		arg += " baversion/" + VersonDownloader.version;
		arg += " NetType/" + CommonCache.NetType;
		Log.d("setUserAgentString", arg);
		set.setUserAgentString(arg);
		set.setAppCacheEnabled(true);
		set.setDomStorageEnabled(true);
		set.setDatabaseEnabled(true);
		set.setAppCacheEnabled(true);
		set.setPluginState(WebSettings.PluginState.ON);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setClickable(true);
	}

	/**
	 * Always reports that it cannot scroll horizontally, so parent views never see a horizontal
	 * scroll from this view.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	/**
	 * Never intercepts events meant for child views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	private OnBookReadWebViewClickListener mOnBookReadWebViewClickListener;

	/**
	 * Set by a BookReadTouchEvent request to api(); true means the page handled the touch, and
	 * onTouchEvent returns it.
	 */
	public boolean mHandler = false;
	/**
	 * Posts the delayed keyboard opening for OpenKey onto the thread that built this view.
	 */
	public Handler mHandler1=new Handler();
	
	/**
	 * When true, touches get normal WebView handling; set by ListenWebEleState and ShowContent
	 * requests.
	 */
	public boolean isWebEleShow=false;
	static public interface OnBookReadWebViewClickListener {
		public void OnClick(boolean result);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isWebEleShow){
			return super.onTouchEvent(event);
		}else{
			// Only ACTION_DOWN is sent to the page. mHandler is reset first so the result of an
			// earlier touch is not reported. Later events in the gesture return whatever mHandler
			// holds at that moment.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mHandler = false;
				this.loadUrl("javascript:phonejs.init({Method:\"BookReadTouchEvent\",Parameter:{\"x\":"
						+ Util.px2dip(getContext(), event.getX()) + ",\"y\":"
						+ Util.px2dip(getContext(), event.getY()) + "} });");
				// give the page time to report through api() whether it handled the touch
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
	
				}
				// The listener receives the page's answer, which is false unless it arrived during
				// the sleep.
				if (mOnBookReadWebViewClickListener != null)
					mOnBookReadWebViewClickListener.OnClick(mHandler);
			}
			return mHandler;
		}
		
	}
	
	private com.lanvelor.js.BReadWebView mjs;
	private epcModel _epcModel;
	private String bid;
	private int pindex;
	/**
	 * Each setter stores the value and passes it to mjs, so init must have created mjs first.
	 */
	public void setBid(String bid) {
		this.bid=bid;
		mjs.setBid(bid); 
	}
	public void setPindex(int pindex) {
		this.pindex=pindex;
		mjs.setPindex(pindex); 
	}
	public void setEpcModel(epcModel _epcModel) {
		this._epcModel=_epcModel;
		mjs.setEpcModel(_epcModel);
	}

	/**
	 * Parses Parameter as {"Method":..., "Parameter":{...}} and dispatches on Method. GetBookInfo
	 * and ShowContent return JSON strings; the other branches return "". Any JSONException, such
	 * as a missing key, also yields "".
	 */
	@JavascriptInterface
	public String api(String Parameter) {
		try {
			JSONObject json=new JSONObject(Parameter);
			String Method=json.getString("Method");
			if("ListenWebEleState".equals(Method)){
		    	isWebEleShow=json.getJSONObject("Parameter").getBoolean("state");
		    }else if("BookReadTouchEvent".equals(Method)){
		    	mHandler=json.getJSONObject("Parameter").getBoolean("result");
		    }else if("GetBookInfo".equals(Method)){
		    	// bid is inserted without quotes, e.g. bid "12" and pindex 3 give
		    	// {"bid":12,"pindex":3}.
		    	return String.format("{\"bid\":%s,\"pindex\":%d}", bid,pindex);
		    }else if("OpenKey".equals(Method)){
		    	// After 100 ms this takes focus, focuses the page element with id cont, and asks
		    	// the input method to show the keyboard for this view.
		    	mHandler1.postDelayed(new Runnable() { 
		    		  public void run() { 
		    			  requestFocusFromTouch();
		    			  BReadWebView.this.loadUrl("javascript:document.getElementById(\"cont\").focus();");
		    			  InputMethodManager inputManager =
		    		        (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		    		    inputManager.showSoftInput(BReadWebView.this, 0); 
		    		  } 
		    		},100); 
		    	
		    }
		   else if("ShowThunb".equals(Method)){
			   Intent intent = new Intent(getContext(), BookThunbActivity.class);
			   intent.putExtra("epc", _epcModel);
			   // The thumbnail screen gets pindex minus one, e.g. page 5 becomes 4, and is started
			   // with request code 100.
			   intent.putExtra("pindex",pindex-1);
		       ((Activity) getContext()).startActivityForResult(intent,100);
		    }else if("ShowContent".equals(Method)){
		    	isWebEleShow=json.getJSONObject("Parameter").getBoolean("state");
		    	String content=bk_Content.GetContent(getContext(), bid, pindex).GetContent();
		    	if(content!=null){
		    		// "\r\n" is replaced before "\n", so a CRLF pair becomes one <br/>, not two.
		    		content=content.replace("\r\n", "<br/>");
		    		content=content.replace("\n", "<br/>");
		    	}
		    	// JSONObject.put with a null value removes the key, so null content yields {}.
		    	JSONObject j=new JSONObject();
		    	j.put("content", content);
		    	return j.toString();
		    }else if("GetVideoImage".equals(Method)){
		    	
		    }
		} catch (JSONException e) {
		}
		return "";
	}

	  /**
	   * Compresses to JPEG at quality 100, then Base64 without line breaks. Returns null for a
	   * null bitmap or on IOException.
	   */
	  public static String bitmapToBase64(Bitmap bitmap)
	    {
	        String result = null;
	        ByteArrayOutputStream baos = null;
	        try {
	            if (bitmap != null) {
	                baos = new ByteArrayOutputStream();
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	 
	                baos.flush();
	                baos.close();
	 
	                byte[] bitmapBytes = baos.toByteArray();
	                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
	            }
	        } catch (IOException e) {
	        } finally {
	            try {
	                if (baos != null) {
	                    baos.flush();
	                    baos.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return result;
	    }

	public void setOnBookReadWebViewClickListener(OnBookReadWebViewClickListener mOnBookReadWebViewClickListener) {
		this.mOnBookReadWebViewClickListener = mOnBookReadWebViewClickListener;

	}
	
	/**
	 * Every navigation the page starts opens a new WebViewActivity with the URL as extra "url".
	 * Returning true keeps this view on its current page.
	 */
	WebViewClient mWebViewClient = new WebViewClient() {
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			intent.putExtra("url", url);
			((Activity) getContext()).startActivity(intent);
			return true;
		}

		@Override
		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		// Visibility follows mErr from onReceivedError. The follow-up javascript: load goes
		// through the overridden loadUrl and leaves mErr unchanged. It calls phonejs.init() only
		// if the page defines phonejs.
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("DDS", "ERR=RRRRRRRR=" + view.getTitle() + mErr);
			if (mErr) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			view.loadUrl("javascript:if('object'==typeof phonejs) phonejs.init();");
		}

		// Hides the page body and this view. It sets mErr so that onPageFinished keeps the view
		// invisible.
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("DDS", "ERR==" + errorCode);
			BReadWebView.this.loadUrl("javascript:document.body.style.display='none'");
			BReadWebView.this.loadUrl("javascript:document.body.remove();");
			view.setVisibility(View.INVISIBLE);
			mErr = true;
		}
	};
	/**
	 * True from a load error until the next non-javascript loadUrl.
	 */
	boolean mErr = false;
	WebChromeClient _WebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		// Forces landscape, then looks up video_view once and caches it. If the frame is missing,
		// the video is not shown, but the orientation stays landscape.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Activity _activity = (Activity) getContext();
			_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (null == videoview)
				videoview = (FrameLayout) _activity.findViewById(R.id.video_view);

			if (videoview != null) {
				BReadWebView.this.setVisibility(View.GONE);
				// a custom view is already showing: dismiss the new one
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);
			}

		}

		// Restores portrait and removes the full-screen view. It tells the page the view is
		// hidden, then shows the web view again.
		@Override
		public void onHideCustomView() {
			if (xCustomView == null) {// 不是全屏播放状态
				return;
			}
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			BReadWebView.this.setVisibility(View.VISIBLE);

		}
	};
	/**
	 * Non-null only while a full-screen video view is attached to videoview.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

}
