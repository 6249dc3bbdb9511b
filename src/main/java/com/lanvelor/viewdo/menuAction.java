/*
 * Menu actions that each act on the page shown in a WebView. They reload it, hand its URL to
 * another app picked from a popup list, copy the URL, open the bookshelf tab, or open the chat
 * settings screen. Three actions (add to shelf, download, book home) pull a numeric book id out of
 * the current URL and act only when one is found. OpenWeb and ChatViewSetting cast the Context to
 * Activity, so they need an Activity as context.
 */
package com.lanvelor.viewdo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvelor.adapter.AppAdapter;
import com.lanvelor.api.BookUtils;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.AppInfo;
import com.lanvelor.view.ChatSettingActivity;
import com.lanvelor.widget.AlertPopupDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class menuAction {
	//刷新
	public void Refresh(Context context,WebView webView){
		// Reloads the page by loading the WebView's current URL again.
		webView.loadUrl(webView.getUrl());
	}
	//打开网页
	public void OpenWeb(final Context context,WebView webView){
		final List<AppInfo> applist = AppInfo.getAppList(context);
		final View _view = LayoutInflater.from(context).inflate(R.layout.app_select, null); 
		// The popup is built on the Activity, so the cast fails for any other Context.
		final AlertPopupDialog selectWeb = new AlertPopupDialog((Activity)context, _view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) _view.findViewById(R.id.listView1);		
        final AppAdapter adapter = new AppAdapter(context, applist);    
        listView.setAdapter(adapter);
        // The URL is read once, when the popup is built, so the app picked later gets the page
        // that was showing at that moment.
        final String nurl = webView.getUrl();
        //设置响应单击事件(点击后在跳转时传递的url参数)  
        listView.setOnItemClickListener(new OnItemClickListener() {                  
            @Override                  
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 
                try {
                	// The extra and data are set on the list entry's own Intent object before it
                	// is started.
                	Intent _intent = applist.get(position).appIntent;
                	_intent.putExtra("url", nurl);
                	_intent.setData(Uri.parse(nurl));
					// Any failure to start the chosen app is swallowed, and the popup is dismissed
					// in every case.
					context.startActivity(_intent);
				} catch (Exception e) {}
                selectWeb.dismiss();
            }  
        });  
        selectWeb.showAtLocation(webView, Gravity.CENTER, 0, 0);
	}
	//复制链接
	public void CopyLink(Context context,WebView webView){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(webView.getUrl());
		Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
	}
	//书架
	public void BookShelf(Context context,WebView webView){
		Intent intent = new Intent(context,MainTabActivity.class);
		// The static page target is set before the activity starts, so it is already in place when
		// MainTabActivity runs.
		MainTabActivity.PAGE_GOTO = MainTabActivity.PAGE_BOOKSHELF;
		context.startActivity(intent);
	}
	//加入书架
	public void AddShelf(Context context,WebView webView){
		// Finds the first run of up to nine digits, with any slashes in front of it. For
		// ".../book/12345.html", group() is "/12345", and removing the slashes gives "12345".
		Pattern p = Pattern.compile("/*[0-9]{1,9}");
		Matcher m = p.matcher(webView.getUrl());
		if (m.find()) {
			String bid = m.group().replace("/", "");
			// The id is passed to the page's addshelf_new script as a bare numeric literal, and
			// BookUtils then records the same id in the app.
			webView.loadUrl("javascript:addshelf_new("+bid+")");
			BookUtils.AddShelf(bid,context);
		}
	}
	//下载本书
	public void DownloadBook(Context context,WebView webView){
		Pattern p = Pattern.compile("/*[0-9]{1,9}");
		Matcher m = p.matcher(webView.getUrl());
		if (m.find()) {
			String bid = m.group().replace("/", "");
			webView.loadUrl("javascript:addshelf_new("+bid+")");
			BookUtils.BookDownload(context, bid);
			// Keeps the id of the book whose download was just requested in the shared cache.
			CommonCache.downloadBook = bid;
		}
	}
	//返回书籍主页
	public void GoBookHome(Context context,WebView webView){
		Pattern p = Pattern.compile("/*[0-9]{1,9}");
		Matcher m = p.matcher(webView.getUrl());
		if (m.find()) {
			String bid = m.group().replace("/", "");
			// Loads the book home page for the extracted id, for example ".../book/12345.html".
			webView.loadUrl("http://m.shelfreader.example/book/"+bid+".html");
		}
	}
	//解答页面选项设置
	public void ChatViewSetting(Context context,WebView webView){
		// Reads uid and logo from the Intent that launched the current Activity. getStringExtra
		// gives null for a missing key, and that null is passed on unchanged.
		String uid = ((Activity)context).getIntent().getStringExtra("uid");
		String logo = ((Activity)context).getIntent().getStringExtra("logo");
		Intent intent = new Intent(context,ChatSettingActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("logo", logo);
		context.startActivity(intent);
	}
}
