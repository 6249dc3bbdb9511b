/*
 * Posts a JSON request to a server on a background thread and applies the server's reply to the
 * local SQLite database. Post packs action, params and url into Intent extras and starts the
 * service. onStartCommand reads them back and spawns a thread that opens a SqliteUtil, calls
 * httpApi.Post, and branches on the prefix of the reply's revalue field. The database is opened
 * for each request and closed in the finally block, whether the work succeeds or throws.
 */
package com.lanvelor.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanvelor.api.ShelfUtils;
import com.lanvelor.api.httpApi;
import com.lanvelor.database.SqliteUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSyncService extends Service {
	public HttpSyncService() {
	}

	/**
	 * params must be JSON object text, since the worker parses it with new JSONObject; malformed
	 * text lands in the catch block and nothing is written.
	 */
	public static void Post(Context context, String action, String params,
			String url) {
		Intent _intent = new Intent(context, HttpSyncService.class);
		_intent.putExtra("action", action);
		_intent.putExtra("params", params);
		_intent.putExtra("url", url);
		context.startService(_intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		final String action = intent.getStringExtra("action");
		final String params = intent.getStringExtra("params");
		final String url = intent.getStringExtra("url");

		// The post is network work, which the main thread may not do.
		new Thread() {
		@Override
		public void run() {
		SqliteUtil db = new SqliteUtil(getApplication());
		db.open();
		try {
			JSONObject rs = httpApi.Post(url, action,
					new JSONObject(params));
			if (rs != null) {
				String revalue = rs.optString("revalue", null);
				if (revalue != null) {
					// revalue is split on colons, so "SyncBookMark:42" gives types[0]
					// "SyncBookMark" and bid 42; any other prefix is ignored.
					String[] types = revalue.split(":");
					if (types[0].equals("SyncBookMark")) {
						long bid = Long.parseLong(types[1].trim());
						JSONArray array = rs.getJSONArray("notemark");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject j = array.getJSONObject(i);
								db.ExecSQL("update bk_bookbj set sid="
										+ j.getLong("sid") + " where _id="
										+ j.getLong("id"));
							}
						}
						db.ExecSQL("delete from bk_bookbj where flg=3 and bid="
								+ bid);
						db.ExecSQL("update bk_bookbj set flg=0 where bid="
								+ bid);
					} else if (types[0].equals("SyncBookShelfGroup")) {
						JSONArray array = rs.getJSONArray("group");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject j = array.getJSONObject(i);
								long sid = j.getLong("sid");
								long gid = j.getLong("gid");
								String sql = "update bk_group set p1=" + sid
										+ " where _id=" + gid;
								db.ExecSQL(sql);
								Log.d("同步数据", sql);
							}
						}
						// These statements run only after every group row has taken its server id;
						// an exception inside the loop skips them.
						db.ExecSQL("delete from bk_group where p2=3");
						db.ExecSQL("update bk_group set p2=0 where p1>0");
						db.ExecSQL("update wxbook set dtime=0 where dtime=-1");
						ShelfUtils.SyncServerData(getApplication(), db);
					}
				}
			}
		} catch (Exception e) {
			Log.d("同步数据", String.valueOf(e.getMessage()));
		} finally {
			db.close();
		}
		}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}
}
