/*
 * Backs the settings screen. onCreate reads the storage roots and the current download path into
 * fields, then routes the rows and the update label to onClick, which picks an action by view id.
 * The path popup lists one radio button per root and writes the chosen root plus "/lanvelor" back
 * into the fields, settings and label. The update check hands the server's answer to
 * VersonDownloader on the main thread. Logout clears stored user keys, static session state and
 * every cookie store, then leaves the screen.
 */
package com.lanvelor.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.R;
import com.lanvelor.main.appInit;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.SharedSetting;
import com.lanvelor.utils.Util;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.utils.sdCard;
import com.lanvelor.widget.AlertPopupDialog;

import java.util.List;

/**
 * Settings screen: it shows and changes the download folder, opens the about and privacy pages,
 * checks for a newer version (app.json through appInit),
 * and logs the user out.
 */
public class PersionalSettingActivity extends Activity implements OnClickListener{	
	/**
	 * Storage roots from sdCard.getPath, read once in onCreate; initPopuptWindow makes one radio
	 * button per entry.
	 */
	List<String> sdList;
	/**
	 * Rebuilt on every initPopuptWindow call; both button listeners dismiss this instance.
	 */
	AlertPopupDialog mPopupWindow;
	/**
	 * Current download path: the popup uses it to preselect a root, and confirming a choice
	 * replaces it.
	 */
	String _defaultSavePath="";
	TextView _txt_downloadPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);			
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
			getWindow();
		}
		// requestWindowFeature must come before setContentView, which is why the layout is set
		// only after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_persional_setting);
		
		// The icon font is loaded once and applied to the back button and the icon labels, so
		// their characters draw as glyphs.
		Typeface font=Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		((TextView)this.findViewById(R.id.bv_back)).setTypeface(font);
		((TextView)this.findViewById(R.id.bv_back)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}			
		});
		
		_txt_downloadPath=(TextView)this.findViewById(R.id.txt_downloadPath);
		
		//获取SD卡列表
	     this.sdList=sdCard.getPath(getApplicationContext());
	     // The path shown at start comes from epcRead, not from the sdList entries, so it may
	     // contain any subfolder.
	     _defaultSavePath=epcRead.getDownloadEpcPath(this.getApplicationContext());
	     _txt_downloadPath.setText(this._defaultSavePath);
	     
		// These rows and the update label share onClick, which tells them apart by view id.
		findViewById(R.id.row_editdownloadpath).setOnClickListener(this);
		findViewById(R.id.row_about).setOnClickListener(this);
		findViewById(R.id.row_yssm).setOnClickListener(this);
		findViewById(R.id.row_loginout).setOnClickListener(this);
		
		 ((TextView)this.findViewById(R.id.txt_iconext1)).setTypeface(font);
		 ((TextView)this.findViewById(R.id.txt_iconext2)).setTypeface(font);
		 ((TextView)this.findViewById(R.id.txt_iconext3)).setTypeface(font);
		 ((TextView)this.findViewById(R.id.txt_iconext4)).setTypeface(font);	 
		 ((TextView)this.findViewById(R.id.txt_iconext5)).setTypeface(font);	
		 ((TextView)this.findViewById(R.id.txt_iconext6)).setTypeface(font);
		 ((TextView)this.findViewById(R.id.txt_iconext7)).setTypeface(font);
		 ((TextView)this.findViewById(R.id.txt_iconext8)).setTypeface(font);
		 ((TextView)this.findViewById(R.id.txt_iconext9)).setTypeface(font);
		 
		 TextView txt_checkupdate  = ((TextView)this.findViewById(R.id.txt_checkupdate));
	     // If the version lookup fails, the label ends in an empty version, "(当前版本：)".
	     txt_checkupdate.setText("检查更新(当前版本："+getVersionName()+")");
	     txt_checkupdate.setOnClickListener(this);
	     
	}
	
	/**
	 * Returns this package's versionName. A NameNotFoundException is swallowed, so the result is
	 * "" in that case. The update check also compares this value.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		String version = "";
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	/**
	 * Every launch from this screen, including the about and privacy pages, slides in from the
	 * right.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	/**
	 * Logout also leaves through here, so it gets the same slide-out.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,
				R.anim.base_slide_right_out);
	}

	/**
	 * The transition is set before super.finish() is called.
	 */
	@Override
	public void finish() {
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		super.finish();
	}
	
	@Override
	public void onClick(View v){
		// One Intent serves both web-page branches; each sets its own url extra and the
		// WebViewActivity target.
		Intent intent=new Intent();
		// The id checks are separate ifs, but a view id matches at most one, so each click runs
		// one action.
		if(v.getId()==R.id.row_editdownloadpath){
			initPopuptWindow();
		}
		//关于我们	
		if(v.getId()==R.id.row_about){
			intent.putExtra("url", "http://m.readingapp.example/app.php?about.html");
			intent.setClass(getApplicationContext(), WebViewActivity.class);
			this.startActivity(intent);
		}
		//隐私说明
		if(v.getId()==R.id.row_yssm){
			intent.putExtra("url", "http://m.readingapp.example/about/statement.html");
			intent.setClass(getApplicationContext(), WebViewActivity.class);
			this.startActivity(intent);
		}
		//检查更新
		if(v.getId()==R.id.txt_checkupdate){
			// The result is handled through runOnUiThread, so the update dialog or toast is
			// created on the main thread whichever thread delivers the callback.
			new appInit().Init(this, new appInit.OnInitFinishListener() {
				@Override
				public void CallBack(final String versionNo, final String url, final String message) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							VersonDownloader vd = VersonDownloader.getInstance();
							// When checkVersion reports the server's versionNo as newer than the
							// installed name, UpdateSoft shows the update anchored on the root
							// view; otherwise a toast says the app is current.
							if (vd.checkVersion(getVersionName(), versionNo))
								vd.UpdateSoft(PersionalSettingActivity.this, "1", versionNo, url, message, "1.0.0", findViewById(R.id.root));
							else
								Toast.makeText(PersionalSettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		//注销登录
		if(v.getId()==R.id.row_loginout){ 
			// Keys are removed from the "userifno" preferences and written with commit, which is
			// synchronous. Any exception is swallowed, so a failure midway leaves state partly
			// cleared and the screen open.
			try{
				SharedPreferences prefs = getSharedPreferences("userifno", MODE_PRIVATE);			
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("userid");
				editor.remove("usercode");
				editor.remove("username");
				editor.remove("openid");
				editor.remove("unionid");
				editor.remove("headimgurl");
				editor.remove("ulogo");
				editor.remove("version");
				editor.commit();
				
				// Resets the static login state that other screens read.
				CommonCache.isLoginSuccess=false;
				CommonCache.uid="0";
				CommonCache.isLoginOut =true;
				CommonCache.userHeaderIamge =  "";
				
				// Later HttpClientHelper requests then carry no session cookie or session header.
				HttpClientHelper.cookies.clear();
				HttpClientHelper.SESSIONID = "";
				
				// CookieSyncManager is created before CookieManager is used, which older Android
				// versions require. removeAllCookie clears the WebView session.
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				
				onBackPressed();
			}catch(Exception ex){}				
		}
	}
	
	/**
	 * The popup spans the full screen width.
	 */
	int getWidthPixels() {
		return Util.getScreenWidth(this);
	}

	int getHeightPixels() {
		return Util.getScreenHeight(this);
	}
	
	/**
	 * 修改保存位置
	 */
	private void initPopuptWindow() {
		// Each call inflates a fresh layout and dialog, 190dp tall, so no state carries over from
		// an earlier popup.
		final View _view = LayoutInflater.from(this).inflate(
				R.layout.popup_downloadpath, null);
		mPopupWindow = new AlertPopupDialog(this, _view, getWidthPixels(),
				Util.dip2px(this, 190));
		
		final RadioGroup _group	=(RadioGroup)_view.findViewById(R.id.radioGroup);
		 // Clears any children from the inflated group, so only the generated root buttons remain.
		 _group.removeAllViews();
		 // Each button gets its own id counting up from 1230 (three roots get 1230, 1231, 1232),
		 // so the RadioGroup can track which one is checked.
		 int id=1230;
        for(String sd:sdList){
        	  RadioButton radio = new RadioButton(this); 
        	  radio.setId(id++);
        	  radio.setText(sd);
        	  // A root is preselected when the current path contains it, e.g.
        	  // "/storage/sdcard0/lanvelor" checks "/storage/sdcard0". If several roots match,
        	  // RadioGroup keeps the last one added checked.
        	  if(_defaultSavePath.contains(sd)){
        		  radio.setChecked(true);
        	  }
        	  
        	  _group.addView(radio);
          }
          
		  mPopupWindow.setAplpha(true);
		mPopupWindow.setAlertTitle("修改保存位置");
		
		mPopupWindow.setButtom1("取消",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		// getCheckedRadioButtonId returns -1 when nothing is checked, and the lookup then gives
		// null. In that case the popup stays open and nothing is saved. Choosing
		// "/storage/sdcard1" stores "/storage/sdcard1/lanvelor".
		mPopupWindow.setButtom2("确定",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
		                  RadioButton rb = (RadioButton)_view.findViewById(_group.getCheckedRadioButtonId());
		                  if(rb != null)
		                  {
		                	  String p=rb.getText().toString();	     
		                	  // The chosen root gets "/lanvelor" appended. That path is saved in
		                	  // settings, passed to sdCard, and shown on screen.
		                	  SharedSetting.saveSetting(getApplicationContext(), SharedSetting.P_SAVE_EPC_PATH, p+"/lanvelor");
		                	  mPopupWindow.dismiss();
		                	  sdCard.setDownloadPath(p+"/lanvelor");
		                	  // Updating the field makes the next popup preselect the root just
		                	  // chosen.
		                	  _defaultSavePath=p+"/lanvelor";
		                	  _txt_downloadPath.setText(_defaultSavePath);
		                  } 						
					}
				});
		

		// Anchored at the bottom of the root view.
		mPopupWindow.showAtLocation((View) findViewById(R.id.root),
				Gravity.BOTTOM, 0, 0);
	}
	
}
