package com.lanvelor.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.live.LivePlayActivity;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.utils.Util;
import com.lanvelor.view.ChatActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.viewdo.LoaderMenu;
import com.zhy.android.percent.support.PercentLinearLayout;

@SuppressLint("InlinedApi")
public class BaseActivity extends Activity {
	protected WebView mWebView;
	protected boolean isBarTransparent;
	protected TitlePopup titlePopup;
	protected Typeface mFont;
	boolean iscloseing = false;

	@SuppressLint("InlinedApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
		   Window window = getWindow();
		   window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		  }	
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mFont= Typeface.createFromAsset(getAssets(), "iconfont.ttf"); 
	} 
	
	
	protected  void InitMenu(String name,String url){
		TextView menu=(TextView) findViewById(R.id.btn_menu);
		titlePopup=LoaderMenu.Load(name, this, null, url, null);	
		if (titlePopup.getCount()==0)
		menu.setText("");
	}
	
	
	 /**
     * 初始化控件
     */
	protected void InitWidget(){
    	 View back=findViewById(R.id.btn_back);			
    	 if(back!=null){
    		 ((TextView) back).setTypeface(mFont); 
    		 back.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {		
 					onBackPressed();
 				}
 			});
    	 }
    	 
		View menu=findViewById(R.id.btn_menu);			
    	 if(menu!=null){
    		((TextView) menu).setTypeface(mFont); 
    		menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					if(titlePopup!=null)
					 titlePopup.show(v);
				}
			});
    	 }
    	if (Build.VERSION.SDK_INT >= 19) {
    		View view=findViewById(R.id.view_top);
     		 if((this instanceof WebViewActivity ||this instanceof ChatActivity ||this instanceof LivePlayActivity)&& !Build.BRAND.equals("changhong"))
    	    {
    			 //透明状态栏
    		}
    	   else{
    		if(view!=null){
    			if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams ){
    				RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)view.getLayoutParams();
    				para.setMargins(0, getStatusBarHeight(),0, 0);
    				view.setLayoutParams(para);
    			}
    			else if(view.getLayoutParams() instanceof PercentLinearLayout.LayoutParams){
    				PercentLinearLayout.LayoutParams para=(PercentLinearLayout.LayoutParams)view.getLayoutParams();
    				para.setMargins(0, getStatusBarHeight(),0, 0);
    				view.setLayoutParams(para); 
    			}
    			else if(view.getLayoutParams() instanceof LinearLayout.LayoutParams)
    			{
    				LinearLayout.LayoutParams para=(LinearLayout.LayoutParams)view.getLayoutParams();
    				para.setMargins(0, getStatusBarHeight(),0, 0);
    				view.setLayoutParams(para); 
    			}
    		}
    		   }
    	}
	}	
	
	protected TextView GetTextViewByID(int id){
		View v=findViewById(id);
		if(v!=null){
			((TextView) v).setTypeface(mFont); 
			v=(TextView) v;
		}else
			  v=null;	
		return (TextView) v;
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
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	@Override
	public void finish() {
		if(mWebView!=null)
			 mWebView.loadData("", "text/html", "utf-8");		
		super.finish();	
	} 
	

	@Override
	public void finishAffinity() {	
		super.finishAffinity();
		overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
	}

	public int getStatusBarHeight() { 
		 Resources resources = this.getResources(); 
		 int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android"); 
		 int height = resources.getDimensionPixelSize(resourceId); 
		 Log.v("dbw", "Status height:" + height); 
		 return height; 
	}
	
	public void BarTransparent(){
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	View container = findViewById(R.id.container);	
                View top=findViewById(R.id.g_top);
                top.bringToFront();
                View top_s=findViewById(R.id.top_s);
                top_s.bringToFront();
                
                RelativeLayout.LayoutParams t_para = (RelativeLayout.LayoutParams) top_s.getLayoutParams();
                t_para.height=50;
                top_s.setLayoutParams(t_para);
                
                container.setBackgroundColor(Color.TRANSPARENT);
                container.setFitsSystemWindows(false);
                container.setPadding(0, 0, 0, 0);
                View R_webView=findViewById(R.id.grid_view);
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) R_webView.getLayoutParams();
                para.removeRule(RelativeLayout.BELOW);
                Util.dip2px(getApplicationContext(),50.0f);
                para.setMargins(0, 350,0, 0);
             isBarTransparent=true;
            }
         });		
	}
}
