/*
 * Hosts a chat with one counterpart, given by the "uid" extra, inside a ChatWebView that loads the
 * passed url or the bundled chat page. Page script calls webChatjs, exposed as "Chat", to fetch
 * history from ms_Message, read ids and logos, and send messages; a send stores a local copy and
 * hands a JSON payload to the socketServer service. Incoming messages arrive as
 * "com.lanvelor.ShopMessageReceiver" broadcasts, are marked read and are pushed into the page
 * through a javascript: URL. The receiver lives from onStart until finish or onDestroy, whichever
 * runs first.
 */
package com.lanvelor.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.lanvelor.Service.socketServer;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.fragment.ShopMessageView;
import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.ms_Message;
import com.lanvelor.utils.sdCard;
import com.lanvelor.widget.ChatWebView;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
	static final String encoding = "utf-8";
	static final String mimeType = "text/html";
	ChatWebView mWebView;
	String uid;
	String logo;
	AudioManager audioManager;

	AudioManager.OnAudioFocusChangeListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_chat);

		String url = getIntent().getStringExtra("url");
		// A null or empty url falls back to the bundled chat page.
		if (url == null || "".equals(url)) {
			url = "file:///android_asset/chat/index.html";
		}
		mWebView = (ChatWebView) findViewById(R.id.chartWebView);
		TextView txt_title = (TextView) findViewById(R.id.bv_booktitle);
		txt_title.setText(getIntent().getStringExtra("title"));

		uid = getIntent().getStringExtra("uid");
		logo = getIntent().getStringExtra("logo");
		// Registered before loadUrl because a JavaScript interface only becomes visible to pages
		// loaded after it is added.
		mWebView.addJavascriptInterface(new webChatjs(), "Chat");
		String path = sdCard.getSdCardPath() + "/lanvelor/wap/business.html";
		File file =new File(path);
		if (file.exists()) {
			long filelen = file.length();
		}
		mWebView.loadUrl(url);
		ms_Message ms = new ms_Message();
		// Opening the chat marks this counterpart's stored messages as read.
		ms.UpdateReadMsg(getApplicationContext(), uid);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		listener = new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
			}

		};

		super.InitWidget();
		super.InitMenu("ChatView", url);
	}
	
	

	@Override
	public void finish() {
		// WebView.onPause needs API 11; pauseTimers stops timers for every WebView in the process,
		// not only this one.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mWebView.onPause();
			mWebView.pauseTimers();
		}
		super.finish();
		// Setting the field to null keeps onDestroy from unregistering the same receiver twice,
		// which would throw.
		if (mShopMessageReceiver != null) {
			unregisterReceiver(mShopMessageReceiver);
			mShopMessageReceiver = null;
		}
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

	ShopMessageReceiver mShopMessageReceiver;

	@Override
	public void onStart() {
		super.onStart();
		// The null check keeps repeated onStart calls from registering a second receiver; it stays
		// registered through onStop.
		if (mShopMessageReceiver == null) {
			mShopMessageReceiver = new ShopMessageReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.lanvelor.ShopMessageReceiver");
			registerReceiver(mShopMessageReceiver, intentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mWebView.onPause();
			mWebView.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.onResume();
			mWebView.resumeTimers();
		}
	}

	@Override
	public void onRestart() {
		try {
			super.onRestart();
			// Each return to the screen asks socketServer to reconnect; any failure is ignored.
			Intent intent = new Intent(this, socketServer.class);
			intent.putExtra(TaskConstants.TASK_TYPE, "reconnect");
			this.startService(intent);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		if (mShopMessageReceiver != null) {
			unregisterReceiver(mShopMessageReceiver);
			mShopMessageReceiver = null;
		}
		super.onDestroy();
	}

	private class ShopMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			String uid = intent.getStringExtra("uid");
			int type = intent.getIntExtra("type", 0);
			// Only non-empty messages from the counterpart of this screen are shown; a missing
			// "type" is sent as 0.
			if (msg != null && !msg.equals("") && ChatActivity.this.uid.equals(uid)) {
				// the message is quoted as a JS string literal so it cannot break out of the call
				String url = "javascript:sendMessage(0," + type + ",'客服',"
						+ JSONObject.quote(msg) + ");";
				ms_Message ms = new ms_Message();

				// The message is marked read at once because it is being shown.
				ms.UpdateReadMsg(getApplicationContext(), uid);
				mWebView.loadUrl(url);
			}
		}

	}

	public class webChatjs {
		@JavascriptInterface
		public String getList(int page) {
			ms_Message model = new ms_Message();
			// Returns one page of history, 10 messages per page, as a JSON array string.
			JSONArray arr = model.GetJson(ChatActivity.this.getApplication(),
					uid, page, 10);
			return arr.toString();
		}

		@JavascriptInterface
		public String getBpID() {

			return uid;
		}

		@JavascriptInterface
		public String getLogo() {

			return logo;
		}

		@JavascriptInterface
		public String getUserLogo() {
			// An empty cached header image falls back to a default image; either value is
			// URL-decoded before it is returned.
			return "".equals(CommonCache.userHeaderIamge) ? URLDecoder
					.decode("http://www.shop.example/pc/$pic$/user-head.png")
					: URLDecoder.decode(CommonCache.userHeaderIamge);
		}

		@JavascriptInterface
		public String getKey() {

			return CommonCache.Devicekey;
		}

		@JavascriptInterface
		public String formatData(long time) {
			return ShopMessageView.formatData(time);
		}

		@JavascriptInterface
		public void sendMsg(String msg) {
			// The payload is {"uid": own id, "bpid": counterpart, "msg": text}; if building it
			// fails, nothing is saved or sent.
			Intent intent = new Intent(ChatActivity.this, socketServer.class);
			intent.putExtra(TaskConstants.TASK_TYPE, TaskConstants.SendMsg);
			JSONObject item = new JSONObject();
			try {
				item.put("uid", CommonCache.uid);
				item.put("bpid", uid);
				item.put("msg", msg);
			} catch (JSONException e) {
				return;
			}
			intent.putExtra(TaskConstants.MsgJson, item.toString());
			ms_Message ms = new ms_Message();
			// The local copy is saved with message id "0" and marked read before the service is
			// started.
			ms.SetMID("0");
			ms.SetUID(uid);
			ms.SetTitle(msg);
			ms.SetMessage(msg);
			ms.SetIsReader(true);
			ms.Save(getApplicationContext());
			ChatActivity.this.startService(intent);
		}
	}

}
