package com.lanvelor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lanvelor.Service.socketServer;
import com.lanvelor.utils.FileUtil;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
	private String action = null;
	Handler handler = new Handler();
	@Override
	public void onReceive(final Context context, Intent intent) {
		action = intent.getAction();
		FileUtil.Log("ScreenBroadcastReceiver:state 状态广播接收者");
		if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
			Log.d("锁屏", "开屏");
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
			Intent _intent = new Intent(context,
					socketServer.class);
			_intent.putExtra(TaskConstants.TASK_TYPE, "disconnect");
			context.startService(_intent);
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
			handler.postDelayed(new Runnable() {
				public void run() {
					Intent _intent = new Intent(context,
							socketServer.class);
					_intent.putExtra(TaskConstants.TASK_TYPE, "reconnect");
					context.startService(_intent);
				}
			}, 200);

		}

	}
}
