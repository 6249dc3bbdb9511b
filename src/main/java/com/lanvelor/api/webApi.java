/*
 * Dispatches JSON requests from page script to native actions: CallAndroidApi parses a {Method,
 * Parameter} string, passes it to the optional listener, then routes on the trimmed method name to
 * book download, shelf, order payment, sharing, login, contacts and navigation helpers. Most
 * branches answer with the default "{success:'true'}" string, while GetDownlaodBookInfo,
 * getDevicekey, GetUserLogo and the OnJavascriptCallback fallback supply their own reply.
 * Refresh405 and ShowForm post their view and activity work to the given Handler, and BookDownload
 * talks back to the page by loading javascript: URLs into the WebView. State is shared through
 * static CommonCache fields and the static isdownloadBook flag.
 */
package com.lanvelor.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.wxBook;
import com.lanvelor.pay.WeixinPay;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.ShareUtils;
import com.lanvelor.utils.Util;
import com.lanvelor.view.OnJavascriptCallback;
import com.lanvelor.widget.AlertPopupDialog;
import com.lanvelor.widget.webViewControl;
import com.netuml.utils.ContactsUtils;
import com.netuml.utils.DeviceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class webApi {
	/**
	 * Log tag for the method-name trace in CallAndroidApi.
	 */
	static String Tab="androidapi";
	/**
	 * 调用android的示例支持的方法
	 * @param strjson 调用的方法[异步传入json字符串]
	 * @param webView 只有在特定情况下需要使用
	 * @param ext 当前APP所在的Activity
	 * @return 返回给网页的json
	 */
	public static String CallAndroidApi(Activity ext,String strjson,WebView webView,webViewControl.OnWebApiListener listener,Handler mHandler,webViewControl viewcontrol) {
		String rs=null;
		try{
			// Strings shorter than two characters cannot hold a JSON object, so they get null
			// instead of a reply string.
			if(strjson==null||strjson.length()<2)return null;
				JSONObject json = new JSONObject(strjson);
				
				String _Method = json.getString("Method");
				// Parameter may be an object or an array; an array is wrapped as {"items": [...]}
				// so every handler receives a JSONObject, and a missing Parameter leaves paras
				// empty because put with a null value stores nothing.
				JSONObject paras = json.optJSONObject("Parameter");
				if(paras==null) {
					paras=new JSONObject();
					paras.put("items",json.optJSONArray("Parameter"));
				}
				Log.d(Tab,_Method);
				// Default reply; branches with their own result overwrite rs or return directly.
				rs="{success:'true'}";
				// The listener sees every parsed call before dispatch, whether or not any branch
				// below matches it.
				if(listener!=null)listener.WebApi(_Method, paras);
				if(_Method.trim().equals("GetDownlaodBookInfo")){
					rs=GetDownlaodBookInfo(ext,paras);
				}else if(_Method.trim().equals("BookDownload")){
					BookDownload(paras,webView,ext);
				}else if(_Method.trim().equals("AddShelf")){
					// AddShelf goes through the same BookUtils.BookDownload path as downloading,
					// told apart only by the task type stored in the parameters.
					paras.put(TaskConstants.TASK_TYPE, TaskConstants.ADD_SHELF);
					BookUtils.BookDownload(paras,ext);
				}else if(_Method.trim().equals("PayReadCardOrder")){//阅读卡下单
					PayReadCardOrder(ext,paras);
				}else if(_Method.trim().equals("AppShare")){//APP分享
					AppShare(ext,paras,webView);
				}else if(_Method.trim().equals("UpdateShelf")){//书架更新
					SyncHttp.BookShelfAndGroup(ext);
				}else if(_Method.trim().equals("loadAppSlide")){//登录
					OpenLogin(ext);
				}else if(_Method.trim().equals("AddContacts")){//添加通信录
					// getString throws when any field other than email is absent, which skips the
					// contact call and ends in the catch below with the default reply.
					ContactsUtils.AddContacts(ext, paras.getString("name"), paras.getString("phone"), paras.getString("tel2"), paras.optString("email",null), paras.getString("address"), paras.getString("busname"), paras.getString("postname"), paras.getString("url"));
				}
				else if(_Method.trim().equals("getDevicekey")){
					// Returns at once, bypassing rs and the default reply.
					return "{\"device\":\""+DeviceUtils.getDevicekey(ext)+"\"}";
				}
				else if(_Method.trim().equals("GetUserLogo")){
					// The cached header image address is URL-decoded before it goes back to the
					// page.
					return "{\"logourl\":\""+URLDecoder.decode(CommonCache.userHeaderIamge)+"\"}";
				}else if(_Method.trim().equals("Refresh405")){
					// WebView calls belong on its UI thread, so the reload is posted; it uses the
					// URL kept in the WebView tag keyed by R.string.Refresh405 and does nothing
					// when that tag is unset.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Object u=webView.getTag(R.string.Refresh405);
							if(u!=null){
								Log.d("webapi", u.toString());
								viewcontrol.loadUrl(u.toString());
							}
						}
					});
				}else if(_Method.trim().equals("ShowForm")){
					final Intent intent2 = new Intent();
					// Every parameter, the activity key included, is copied into the intent as a
					// string extra.
					Iterator<String> msgIterator=paras.keys();
					while(msgIterator.hasNext()) {
						String keyId=msgIterator.next();
					   intent2.putExtra(keyId, paras.getString(keyId));
					}
					// setClassName with the Activity resolves this name within the app's own
					// package; a missing activity key throws before anything is posted.
					final String activity = paras.getString("activity");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							intent2.setClassName(ext, activity);
							ext.startActivity(intent2);
						}
					});
				}else if(ext instanceof OnJavascriptCallback){
					return ((OnJavascriptCallback)ext).callback(_Method, paras);
				}
		}catch(JSONException e){
			e.printStackTrace();
			// Malformed JSON or a missing required field still answers the page with the success
			// string.
			rs="{success:'true'}";
		}
		return rs;
	}
	/**
	 * Set only when the user confirms a mobile-network download, so the dismiss listener can tell
	 * confirm from cancel; it is reset at the start of each BookDownload call and is shared by all
	 * dialogs.
	 */
	static  boolean isdownloadBook=false;
	static void  BookDownload(JSONObject json,final WebView _webView,final Activity _context){
		try {
			isdownloadBook=false;
			json.put(TaskConstants.TASK_TYPE, TaskConstants.DOWNLOAD_BOOK);
			int dcount = json.getInt("dcount");
			String booktitle = json.getString("name");
			final String bid = json.getString("bid");
			// On WIFI the download starts at once and the page is told through addshelf_new;
			// otherwise the user must confirm first.
			if(CommonCache.isWIFI){
				BookUtils.BookDownload(json,_context);
				_webView.loadUrl("javascript:addshelf_new("+bid+")");
			}
			else{
				// Size estimate is dcount times downloadPageSize, rounded half-up to two decimals:
				// 40 pages × 0.35 gives about 14.0, shown as "约14.0M".
				float sss=dcount * CommonCache.downloadPageSize;
				final WebView _wv=_webView;
				double f1 = new BigDecimal(sss).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				// Dialog spans the full screen width and is 200dp tall.
				final AlertPopupDialog alert=new AlertPopupDialog(_context, Util.getScreenWidth(_context), com.lanvelor.utils.Util.dip2px(_context, 200.0F));
				alert.setTitleVisible();
				alert.setAlertTitle("下载");
				alert.setTitle(booktitle +"\r\n是否下载图书(约"+f1+"M)?");
				final String _bb=bid;
				alert.setButtom2("下载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonCache.is3gDownlaod=true;
					_wv.loadUrl("javascript:addshelf_new("+_bb+")");
					BookUtils.BookDownload(json,_context);
					// Has to be set before dismiss() so the dismiss listener does not also send
					// canceldownload.
					isdownloadBook=true;
					alert.dismiss();
				}
				});
				alert.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Any dismissal other than through the download button tells the page to
						// cancel.
						if(!isdownloadBook){
							String js = "javascript:canceldownload();";
							_wv.loadUrl(js);
						}
					}
				});
				alert.showAtLocation(_webView, Gravity.BOTTOM, 0, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取图书下载状态信息
	 * @param json
	 * @return 
	 */
	public static String GetDownlaodBookInfo(Context ext,JSONObject json){
		// Replies with a state: the record's download flag when a record exists, Getdtime() is not
		// above zero and the file is longer than epcRead.bookSeek; -1 when such a record exists
		// but the file is absent or too short; -2 when there is no record or dtime is positive.
		JSONObject _json=new JSONObject();
		wxBook b=new wxBook();
		String s=null;
		try {
			String bid = json.getString("bid");
			// Stored as the current download book even when no record is found.
			CommonCache.downloadBook=bid;
			b=b.GetByBid(ext, bid);
			if(b != null&&b.Getdtime()<=0){
				String path = wxBook.getPath(ext, bid);
				File file = new File(path);
				boolean isz=false;
				if(file.exists() && file.length()>epcRead.bookSeek)isz=true;
					_json.put("state", b.Getisdownload());
				// Overwrites the record's flag once the file check has failed.
				if(!isz)_json.put("state", -1);
				s=_json.toString();
			}else{
				_json.put("state", -2);//未下载
				s=_json.toString();
			}
		} catch (JSONException e) {}
		return s;
	}
	/**
	 * 提交订单接口
	 * @param context
	 * @param json
	 */
	public static void PayReadCardOrder(final Activity context,JSONObject json){
		// Request body asking the server for the price of the Details items; WeixinPay consults
		// the listener below to check the order before paying.
		final JSONObject _json=new JSONObject();
		try {
			final String orderNo = json.getString("OrderNo");
			final JSONArray _jarray = json.getJSONArray("Details");
			_json.put("action", "getorderprice");
			_json.put("params", _jarray);
			WeixinPay _pay=new WeixinPay();
			_pay.setOrderNo(orderNo);
			_pay.setOnPayListener(new WeixinPay.OnPayListener() {
				// Stays -1 until Verification reads a price, so getPrice returns -1 before a
				// successful check.
				int _price=-1;
				@Override
				public int getPrice() {
					return _price;
				}
				@Override
				public boolean Verification() {
					boolean z=false;
					try {
						byte[] bs = httpApi.Post("http://m.shop.example/api.php?order.html", _json.toString(), false);
						String rs=new String(bs);
						JSONObject rs_j=new JSONObject(rs);
						if(rs_j.getString("ordernum").equals(orderNo)){
							_price=rs_j.getInt("totalprice");
							if(_price<=0)return z;
						}else return z;
						BookApplication.getInstance().order=orderNo;
						BookApplication.getInstance().price=_price;
						z=true;
					} catch (Exception e) {
						// Network or parse failures are logged with the request body and leave the
						// result false.
						FileUtil.Log("获取金额失败："+e.getMessage()+_json.toString());
					}
					return z;
				}
			});
			// Called after the listener is set so the payment flow can reach Verification and
			// getPrice.
			_pay.pay(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * App分享
	 * @param context
	 * @param json
	 */
	public static void AppShare(final Activity context,JSONObject json,final WebView webView){
		try {
			// type picks the share target; only wx sends content as the body, while pyq, qq and
			// qzone send the title twice, and any other type shares nothing.
			String type = json.getString("type");
			Log.d("Share", json.toString());
			String imgUrl = json.optString("imgUrl");
			String link = json.optString("link");
			String title = json.optString("title");
			String content = json.optString("content",json.optString("desc"));
			// optString returns an empty string rather than null for a missing key, so the empty
			// check is what falls back to path.
			if(imgUrl==null||"".equals(imgUrl)){
				imgUrl= json.optString("path");
			}
			if(type.equals("wx")){
				ShareUtils.directShare(context, title, content, imgUrl, link, SHARE_MEDIA.WEIXIN,webView,json.optString("callback"));
			}else if(type.equals("pyq")){
				ShareUtils.directShare(context, title, title, imgUrl, link, SHARE_MEDIA.WEIXIN_CIRCLE,webView,json.optString("callback"));
			}else if(type.equals("qq")){
				ShareUtils.directShare(context, title,title, imgUrl, link, SHARE_MEDIA.QQ,webView,json.optString("callback"));
			}else if(type.equals("qzone")){
				ShareUtils.directShare(context, title, title, imgUrl, link, SHARE_MEDIA.QZONE,webView,json.optString("callback"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless the hosting activity is MainTabActivity.
	 */
	public static void OpenLogin(final Activity context){
		if(context instanceof MainTabActivity)((MainTabActivity) context).OpenLogin();
	}
}
