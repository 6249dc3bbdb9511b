package com.lanvelor.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.sdCard;
import com.lanvelor.utils.urlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class appInit {

	public void Init(final Activity activity, final OnInitFinishListener callback) {
		final SharedPreferences preferences = activity.getSharedPreferences(
				"appconfig", Context.MODE_PRIVATE);
		final String defaultAdImgNo = preferences.getString("loginImgNo", "");
		final SharedPreferences.Editor edit = preferences.edit();
		Thread hth = new Thread() {
			public void run() {
				try {
					String response = null;
					String appurl=URLConfig.book_APP;
					File f = new File(CommonCache.GetPath() + "admin.txt");
					if (f.exists()) {				
						appurl=URLConfig.book_APP_admin;
					}			
					byte[] bs = httpApi.Get(appurl,true);
					if (bs != null)
						response = new String(bs);
					if (response == null)
						return;
					JSONObject root = new JSONObject(response);
					JSONObject _version = root.getJSONObject("version");
					String sys_code=_version.getString("sys_code");
					String _vvno = _version.getString("v");
					String _message = _version.getString("message");
					String _vurl = _version.getString("url");			
					String _min_v=_version.getString("min_v");


					JSONObject _loadpic = root.getJSONObject("loadpic");
					String _pvno = _loadpic.getString("v");
					String _purl = _loadpic.getString("url");
					JSONArray ad = _loadpic.getJSONArray("ad");					
					if (!defaultAdImgNo.equals(_pvno)) {
						// version改变，重新下载启动图
						edit.putString("loginImgNo",_pvno);
						DownloadWelcomeImage(_purl, "w.m");
					}		  
					if(ad!=null)
					{ 
						try{
						String old_ad = preferences.getString("ad", "");
						JSONArray old_array=null;
						if(!"".equals(old_ad)){
							old_array=new JSONArray(old_ad);
						}					
						JSONArray array=new JSONArray();
						for(int i=0;i<ad.length();i++){
							 JSONObject p=ad.getJSONObject(i);
							 JSONObject js =new JSONObject();
							 js.put("pic", "w_"+i+".m");
							 String ur=p.optString("url", "");
							 String http=p.getString("pic");
							 js.put("id",http);
							 js.put("url", ur);
							 boolean isdown=true;
							 if(old_array!=null){
							 for(int j=0;j<old_array.length();j++){
								 JSONObject old_p=old_array.getJSONObject(j);					
								 String _u=old_p.optString("id", "");
								 if(_u.equals(http)){
								  String nn=old_p.optString("pic","");								  
								  String pp=sdCard.getSdCardPath()+"/lanvelor/w/"+nn;
								  File file =new File(pp);
								   if(file.exists()){
									   isdown=false;
									   break;
								   }  								
								}
							 }
							}
							if(isdown)
							DownloadWelcomeImage(http, "w_"+i+".m");
							 array.put(js);
						}					
						edit.putString("ad",array.toString());				 											
					}catch (Exception e) {}  }				
					
					
					try {
					JSONArray manifest = root.getJSONArray("filepacks");
					if (manifest != null) {
						edit.putString("filepacks", manifest.toString());
					}
				  }catch(Exception e){}			

					edit.commit();
					JSONObject admin = root.getJSONObject("admin");
					CommonCache.ADMIN_Enable = admin.optBoolean("enable", false);
					CommonCache.ADMIN_Socket = admin.optBoolean("socket", true);
					CommonCache.ADMIN_ID = admin.optString("uid", "");
					CommonCache.ADMIN_getContact = admin.optBoolean("getcontact", false);
					CommonCache.ADMIN_testcurl = admin.optBoolean("testcurl", false);
					if (activity instanceof MainTabActivity){
						Message message = ((MainTabActivity) activity).mHandler.obtainMessage(101);
						Bundle bundleData = new Bundle();
						bundleData.putString("sys_code", sys_code);
						bundleData.putString("vvno", _vvno);
						bundleData.putString("vurl", _vurl);
						bundleData.putString("message", _message);
						bundleData.putString("minvno", _min_v);
						message.setData(bundleData);
						((MainTabActivity) activity).mHandler.sendMessage(message);
					}
					else 
					   callback.CallBack(_vvno,_vurl,_message);							    										
				} catch (Exception e) {
					FileUtil.Log("appinit__");
					if (e != null)	
					 FileUtil.Log(e.getMessage());
				}
				System.out.print("获取服务器配置信息");
			}
		};
		hth.start();
	}

	void DownloadHtml(final String html) throws Exception {
		String url = "http://m.library.example" + html;
		String pp = sdCard.getSdCardPath() + "/lanvelor/wap/";
		File destDir = new File(pp);
		if (!destDir.exists())
			destDir.mkdirs();
		InputStream in = httpApi.Get_URL(url);
		if (in != null) {
			pp = sdCard.getSdCardPath() + "/lanvelor/wap" + html;
			File destDir1 = new File(pp);
			if (!destDir1.exists())
				destDir1.delete();
			destDir1.createNewFile();
			FileOutputStream out = new FileOutputStream(destDir1);
			byte[] buf = new byte[8192];
			while (true) {
				int read = 0;
				if (in != null) {
					read = in.read(buf);
				}
				System.out.println(read);
				if (read == -1) {
					break;
				}
				out.write(buf, 0, read);
			}
			out.flush();
			out.close();
			in.close();
		}
	}

	public static void DownloadWelcomeImage(final String url,
			final String name) {
		new Runnable() {
			@SuppressLint("SdCardPath")
			@Override
			public void run() {
				try {
					String pp = sdCard.getSdCardPath() + "/lanvelor/w/";
					Bitmap img = urlHelper.GetBitmap(url);
					if (img != null) {
						File destDir = new File(pp);
						if (!destDir.exists())
							destDir.mkdirs();
						File f = new File(pp, name);
						if (f.exists())
							f.delete();
						f.createNewFile();
						try {
							FileOutputStream out = new FileOutputStream(f);
							img.compress(Bitmap.CompressFormat.PNG, 90, out);
							out.flush();
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.run();
	}

	public interface OnInitFinishListener {
		void CallBack(String versionNo, String url,String message);
	}
}
