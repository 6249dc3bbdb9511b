/*
 * Shows a splash screen that closes itself three seconds after creation. Before starting the
 * timer, onCreate copies a saved home URL into the shared URLConfig.book_home and tries to use an
 * image file from external storage as the background.
 */
package com.lanvelor.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {

	/**
	 * The daemon timer thread does not keep the process alive; its single task calls finish once
	 * the delay ends.
	 */
	public Timer timer = new Timer("welcomeTimer", true);
	public TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			WelcomeActivity.this.finish();
		}
	};

	/**
	 * A TimerTask can be scheduled only once, so a second call on the same instance throws
	 * IllegalStateException.
	 */
	public void runTimer() {
		timer.schedule(timerTask, 3000);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		
		SharedPreferences preferences = getSharedPreferences("appconfig",
				MODE_PRIVATE);
		// 取出之前保存的首页地址
		String appconfig = preferences.getString("homeUrl", URLConfig.book_home);
		// A saved value replaces the static home URL only when it differs from the current one, so
		// later readers of URLConfig.book_home see the saved value.
		if ( !appconfig.equals( URLConfig.book_home ) ) {
			URLConfig.book_home = appconfig ;
		}
		
		// If the file is missing or loading fails, the layout's own background is kept.
		try {
			View _view = findViewById(R.id.welcome_view);
			BitmapDrawable bit = getImageDrawable("/sdcard/lanvelor/appload.png");
			if (bit != null) {
				//setBackground(Drawable);这个方法是API 16后新添的功能：
				_view.setBackground(bit);
			}
		} catch (Exception e) {

		}

		runTimer();

	
		Log.d("LogUtil", "msg");
		System.out.print("ssss");
	
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks, then decodes the bytes into a bitmap;
	 * returns null when the file does not exist.
	 */
	public BitmapDrawable getImageDrawable(String path) throws IOException {
		File file = new File(path);
		if (file.exists()) {
			int BUFFER_SIZE = 1024;

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bt = new byte[BUFFER_SIZE];

			InputStream in = new FileInputStream(file);
			int readLength = in.read(bt);
			while (readLength != -1) {
				outStream.write(bt, 0, readLength);
				readLength = in.read(bt);
			}
			byte[] data = outStream.toByteArray();

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			// 将Bitmap转换成Drawable
			BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
			return bmpDraw;
		}
		return null;
	}

}
