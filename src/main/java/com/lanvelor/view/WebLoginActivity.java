/*
 * Shows a web page from the "url" extra through webViewControl, and completes third-party login
 * through the callbacks it implements. SetUserLoginInfo stores the returned profile in the
 * "userifno" preferences. LoginSuccess runs loginHelper.LoginApp on a background thread, and a
 * non-null result posts message 100 to mHandler. On the main thread, the handler copies the stored
 * user into WebView cookies, the HttpClientHelper cookies and header, and CommonCache.uid, then
 * reloads the page.
 */
package com.lanvelor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.api.ShelfUtils;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.fragment.PersonalView;
import com.lanvelor.login.ILoginSuccess;
import com.lanvelor.login.loginHelper;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.widget.webViewControl;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class WebLoginActivity extends Activity  implements webViewControl.ISetTitle,ILoginSuccess{

	/**
	 * Wraps the WebView and the progress bar. The handler, Canel and onKeyDown close its progress
	 * dialog.
	 */
	webViewControl _webView;
	TextView _titleText;
	
	 /**
	  * Message 100 copies the stored user into cookies and CommonCache (the main screen shows it when
	  * it resumes), closes the progress dialog and reloads the page so it sees the session. Other
	  * codes are ignored.
	  */
	 public final Handler mHandler = new Handler() {
		// Handler() binds to the looper of the thread that builds the activity, so this code runs
		// on the main thread even when the message comes from the login thread.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			  switch (msg.what) {
				case 100:
					login();  //同步登录
					// login() runs first, so the cookies are in place before the page reloads.
					PersonalView.getUserInfo(WebLoginActivity.this);
					MainTabActivity.isUpdateHeardImg = false;
					_webView.ProgressDialog_Close();
					_webView.load();
					break;
				}
		}
	 };
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_login);      
		ProgressBar progressBar=(ProgressBar)this.findViewById(R.id.pb);
		WebView webView=(WebView)this.findViewById(R.id.webView);
		_webView=new webViewControl(webView,progressBar,this);
		// The page named in the extra loads right away.
		String url = this.getIntent().getStringExtra("url");
		_webView.loadUrl(url);
		
		_titleText=(TextView)this.findViewById(R.id.bv_booktitle);
		Typeface font=Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		((TextView)this.findViewById(R.id.bv_back)).setTypeface(font);
		((TextView)this.findViewById(R.id.bv_back)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});

	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,
				R.anim.base_slide_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}
	
	@Override
	public void finishAffinity() {
		super.finishAffinity();
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}
	
	/**
	 * Strips two site suffixes, so "书名_书问搜索" shows as "书名". A null title throws a
	 * NullPointerException.
	 */
	@Override
	public void SetTitle(String title){
		String t=title.replace("_书问搜索", "").replace("_书问发现","");
		_titleText.setText(t);
	}

	@Override
	public String GetUserImage() {
		return null;
	}

	/**
	 * In the WEIXIN branch every listed key must be present; a missing one throws a
	 * NullPointerException before commit, and nothing is stored. A nickname that fails to decode
	 * is logged and left out. A "uid" entry then overwrites the uid taken from openid.
	 */
	@Override
	public void SetUserLoginInfo(Map<String, Object> userInfo) {		
		FileUtil.WriteLog("微信登录，SetUserLoginInfo ="+userInfo.toString());
		 SharedPreferences prefs =getSharedPreferences("userifno", MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		 SHARE_MEDIA type=(SHARE_MEDIA) userInfo.get("loginType");
		 if(type==SHARE_MEDIA.WEIXIN){
			 try {
				 String name = URLDecoder.decode(userInfo.get("nickname").toString(), "UTF-8");
				 editor.putString("nickname",name);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			 editor.putString("unionid",userInfo.get("unionid").toString());
			 editor.putString("openid",userInfo.get("openid").toString());
			 editor.putString("province",userInfo.get("province").toString());
			 editor.putString("city",userInfo.get("city").toString());
			 editor.putString("headimgurl",userInfo.get("headimgurl").toString());
			 editor.putString("language",userInfo.get("language").toString());
             //编码UID
			 editor.putString("uid", userInfo.get("openid").toString());
		 }
		 //新浪登录
		 if(userInfo.get("uid")!=null){
			 editor.putString("uid", userInfo.get("uid").toString());
			 editor.putString("screen_name", userInfo.get("screen_name").toString());
		 }	
		editor.commit();	
	}
	
	/**
	 * LoginApp runs off the main thread. Only a non-null result posts 100; otherwise nothing
	 * further happens here.
	 */
	@Override
	public void LoginSuccess() {
		FileUtil.WriteLog("微信登录，开始POST");
		new Thread() {
			@Override
			public void run() {
				if (loginHelper.LoginApp(WebLoginActivity.this) != null)
					mHandler.sendEmptyMessage(100);
			}
		}.start();

	}

	/**
	 * Called when login is cancelled; it only closes the progress dialog.
	 */
	@Override
	public void Canel() {
		_webView.ProgressDialog_Close();		
	}
	
	/**
	 * 同步登录信息
	 */
	 public void login()  
	    {  
	        // 初始化Cookie  
	        CookieSyncManager csm = CookieSyncManager.createInstance(this);  
	        CookieManager cm = CookieManager.getInstance();  
	        cm.setAcceptCookie(true);    
	        cm.acceptCookie();
	        SharedPreferences prefs = getSharedPreferences("userifno", MODE_PRIVATE);
	        String userid= prefs.getString("userid", "");
	        // Works only when a userid is stored; otherwise cookies, uid and the shelf stay
	        // unchanged.
	        if(!userid.equals("")){
	             // The same four values go to the WebView for URLConfig.book_home, and sync writes
	             // them out.
	             cm.setCookie(URLConfig.book_home, "usercode=" +prefs.getString("usercode", ""));
	     	     cm.setCookie(URLConfig.book_home, "userid=" +prefs.getString("userid", ""));
	     	     cm.setCookie(URLConfig.book_home, "username=" +prefs.getString("username", ""));
	     	     cm.setCookie(URLConfig.book_home, "ulogo=" +prefs.getString("ulogo", ""));
	     	     csm.sync();  
	     	     CommonCache.uid =userid;
	     	    
	                //设置HttpClient Cookie
	               HttpClientHelper.cookies =new ArrayList<>();
	               HttpClientHelper.SESSIONID = "usercode=" +prefs.getString("usercode", "")+";userid="+userid+";username="+prefs.getString("username", "")+";ulogo="+prefs.getString("ulogo", "");
	           			BasicClientCookie c = new BasicClientCookie("usercode",prefs.getString("usercode", ""));
	       			    ((List<Cookie>) HttpClientHelper.cookies).add(c);
	       				BasicClientCookie c1 = new BasicClientCookie("userid",prefs.getString("userid", ""));
	       				 ((List<Cookie>) HttpClientHelper.cookies).add(c1);
	       				BasicClientCookie c2 = new BasicClientCookie("username",prefs.getString("username", ""));
	       				 ((List<Cookie>) HttpClientHelper.cookies).add(c2);
	       				BasicClientCookie c3 = new BasicClientCookie("ulogo",prefs.getString("ulogo", ""));
	       				((List<Cookie>) HttpClientHelper.cookies).add(c3);
	       				//自动同步SHELF//
	   			        ShelfUtils.Shelf(this.getApplicationContext());	 
	        }
	    }  


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Any key first closes the progress dialog, and any exception from that is ignored. Default
	 * handling then runs, so Back still closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	   try{
		  _webView.ProgressDialog_Close();
	   }catch(Exception ex){} 
	   return super.onKeyDown(keyCode, event);
	}
}
