/*
 * Holds app-wide settings and session state as public static fields read and written across the
 * app. Local paths are built from the SD card root when the class loads. init reads APP_CHANNEL
 * from the params.json asset, and it must run before URLConfig is first loaded, because URLConfig
 * appends APP_CHANNEL to several addresses in its static initializers.
 */
package com.lanvelor.cache;

import android.content.res.AssetManager;
import android.location.Location;

import com.lanvelor.utils.sdCard;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共参数
 */
public class CommonCache {
	//渠道
	public static String APP_CHANNEL="";
	public static boolean Deug=false;
	
	//导航栏简单判断数据是方位
	public static String MENU_VERSION="3.0";
	//网站包含分站使用的参数
	public static String APPKEY="1";
	public static String SESSIONID="";
	public static 	List<Cookie> cookies=null;
	
	//针对不文的要求
		public static String ClientType="";
	public static String Devicekey="";
	//是否登录成功
	public static boolean isLoginSuccess=false;
	//是否登录退出
	public static boolean isLoginOut=false;
	//用户头像地址
	public static String userHeaderIamge="";
	//手机硬件信息
	public static String SD_ID="";
	
	//启动一些管理模式
	public static boolean ADMIN_Enable=false;
	//启动管理软件服务检测
	public static boolean ADMIN_Socket=true;
	//测试网络情况
	public static boolean ADMIN_testcurl=false;
	//获取通讯录姓名
	public static boolean ADMIN_getContact=false;
	public static String ADMIN_ID="594";
	
	// 公共缓存
	public static Integer CommonCache;
	//APP根目录
		public static String appCachePath=sdCard.getSdCardPath() + "/lanvelor/";
		//下载封面地址保存
	public static String CoverPath=appCachePath+"cover/%s.m";
	
	/**登入用户信息**/
	//网站用户ID
	public static String uid="0";
	//第三方登录ID
	public static String platid="";
	//登录用户昵称
	public static String nickname="";
	
	/**
	 * 当前下载的图书.Bid
	 */
	public static String downloadBook = "";
	/**
	 * 当前的网络情況
	 */
	public static boolean isWIFI=true;
	public static String NetType="null";
	public static boolean is3g=true;
	/**
	 * 图书下载显示的大小
	 */
	public static float downloadPageSize = 0.35f;
	/**
	 * 是否是3g下载
	 */
	public static boolean is3gDownlaod = false;

	/**
	 * Shares the value 201 with Code_LoginWeiXinSuccess_Load, so a check against either code
	 * matches both.
	 */
	public static int Code_LoginWeiXinSuccess =201;

	/**
	 * 书架刷新
	 */
	public static int Code_Load_Shelf =202;

	/**
	 * 会员刷新
	 */
	public static int Code_Load_Vip =203;

	/**
	 * 更新登录状态
	 */
	public static int Code_LoginWeiXinSuccess_Load =201;

	public static Location Location;
	
	//获取图书封面路径
	public static String getCoverPath(String file){
		// Fills the %s in CoverPath, e.g. "123" gives appCachePath + "cover/123.m".
		return String.format(CoverPath, file);
	}
	/**
	 * Same root as appCachePath, but creates the directory and any missing parents on each call
	 * when absent.
	 */
	public static String GetPath() {
		String path = sdCard.getSdCardPath() + "/lanvelor/";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return path;
	}
	
	/**
	 * 读取参数设置
	 * @param am
	 */
	public static void init(AssetManager am){
		try {
			InputStreamReader inputReader = new InputStreamReader(am.open("params.json"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			String Result="";
			while((line = bufReader.readLine()) != null){
				Result += line;
			}
			if(Result.equals("") || Result.equals(null)){
				inputReader.close();
				bufReader.close();
			}
			// Lines are joined without separators before parsing; a missing asset or bad JSON
			// leaves APP_CHANNEL at its previous value.
			JSONObject obj = new JSONObject(Result.trim());
			APP_CHANNEL=obj.optString("APP_CHANNEL", "");
		} catch (IOException | JSONException e) {
		}
	}
}
