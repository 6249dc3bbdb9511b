/*
 * Handles an incoming link Uri. It reads the host and the last path segment, then opens
 * MainTabActivity with a page constant, or a web page whose address is rewritten to http, and then
 * finishes itself. A host of "main" picks a tab, "baweb" opens a web page, and anything else,
 * including a missing Uri, just opens the main screen.
 */
package com.lanvelor.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;

import java.util.List;

public class UrlOpenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_open);
		// getData is null when the activity starts without a Uri; host and path then stay "" and
		// the final else branch runs.
		Uri uri = getIntent().getData();
		String host = "";
		String path = "";
		String url;
		String scheme="";
		StringBuffer stringBuffer = new StringBuffer();
		if (uri != null) {
			stringBuffer.append("url: " + uri.toString());
			scheme=uri.getScheme();
			stringBuffer.append("\nscheme: " + uri.getScheme());
			host = uri.getHost() != null ? uri.getHost() : "";
			stringBuffer.append("\nhost: " + host);

			stringBuffer.append("\npath: ");
			List<String> paths = uri.getPathSegments();
			for (int idx = 0; paths != null && idx < paths.size(); idx++) {
				stringBuffer.append("/" + paths.get(idx));
				path = paths.get(idx);
			}
			stringBuffer.append("\nquery: ?" + uri.getQuery());
		}

		// The host is compared case-insensitively here, but "baweb" below must match exactly.
		if (host.toLowerCase().equals("main")) {
			// 去其他页面
			if (path.toUpperCase().equals("PAGE_BOOKVIP")) {
				// PAGE_GOTO is static. After an unknown page, the toast shows and the previous
				// PAGE_GOTO value is still passed in the extra.
				MainTabActivity.PAGE_GOTO = MainTabActivity.PAGE_BOOKVIP;
			} else if (path.toUpperCase().equals("PAGE_BOOKSHELF")) {
				MainTabActivity.PAGE_GOTO = MainTabActivity.PAGE_BOOKSHELF;
			} else if (path.toUpperCase().equals("PAGE_RLIB")) {
				MainTabActivity.PAGE_GOTO = MainTabActivity.PAGE_BOOKLIB;
			} else {
				Toast.makeText(getBaseContext(), "请升级APP", Toast.LENGTH_LONG).show();
			}

			Intent returnintent = new Intent(UrlOpenActivity.this,
					MainTabActivity.class);
			returnintent.putExtra("PAGE_G0", MainTabActivity.PAGE_GOTO);
			startActivity(returnintent);

		} else {
			// 判断app 是否运行
			if (host.equals("baweb")) {
				url=uri.toString().replace(scheme+"://"+host, "http://m.readingapp.example");
				// When MainTabActivity.dm is non-null, the page opens directly in WebViewActivity.
				// Otherwise MainTabActivity starts with the url in its PAGE_URL extra.
				if (MainTabActivity.dm != null) {
					Intent returnintent = new Intent(UrlOpenActivity.this,
							WebViewActivity.class);
					returnintent.putExtra("url", url);
					startActivity(returnintent);
				} else {
					// 第一次打开程序
					Intent intent_m = new Intent();
					intent_m.setClass(UrlOpenActivity.this,
							MainTabActivity.class);
					intent_m.putExtra("PAGE_URL", url);
					startActivity(intent_m);
				}
			}else{
				Intent returnintent = new Intent(UrlOpenActivity.this,
						MainTabActivity.class);
				startActivity(returnintent);
			}

		}
		// Every branch ends here, so this activity never stays in the back stack.
		finish();
	}
}
