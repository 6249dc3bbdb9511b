/*
 * Starts book downloads and shelf additions by fetching book info through
 * DataApi.api_getDownloadBook. It tags the resulting JSON with a task type from TaskConstants and
 * hands it to bookdownloadService as an intent extra named json. Network work in BookDownload(bid)
 * and AddShelf runs on a new thread, and failures show short toasts posted to the UI thread.
 * BookUpdate needs a non-empty cookie store in HttpClientHelper and does its network call on the
 * caller's thread.
 */
package com.lanvelor.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.Service.bookdownloadService;
import com.lanvelor.epc.epcModel;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookupdate;
import com.lanvelor.utils.HttpClientHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUtils {

	/**
	 * Posts a short toast on the UI thread; when the context is not an Activity nothing is shown.
	 */
	static void Toast(final Context _activity, final String msg) {
		if (_activity instanceof Activity) {
			((Activity) _activity).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Fetches book info for bid on a worker thread, then starts the download. A dcount of zero
	 * means the server reports no readable pages, and a not-found message is shown instead.
	 */
	public static void BookDownload(final Context _activity, final String bid) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String rs = DataApi.api_getDownloadBook(bid);
				if (rs != null && !"".equals(rs)) {
					try {
						JSONObject json = new JSONObject(rs);
						json.put(TaskConstants.TASK_TYPE, TaskConstants.DOWNLOAD_BOOK);
						// optInt parses the string stored by api_getDownloadBook, so "12" gives
						// 12; a missing or non-numeric value also gives 0.
						if (json.optInt("dcount") == 0) {
							Toast(_activity, "书库不存在此图书！");
						} else {
							BookDownload(json, _activity);
						}
					} catch (JSONException e) {
						Toast(_activity, "获取图书信息失败！" + e.getMessage());
					}
				} else {
					Toast(_activity, "获取图书信息失败！");
				}
			}
		});
		t.start();
	}

	public static void BookDownload(JSONObject json, Context _activity) {
		Log.d("BookDownload", json.toString());
		try {
			// Normalizes timeunix so the service gets "0" for a missing, blank or null-text value;
			// for example " null " trims to "null" and becomes "0", while "1700" is left as it is.
			String timeunix = json.optString("timeunix", "0");
			if (timeunix.trim().equals("0")) {
				json.put("timeunix", "0");
			} else if (timeunix.trim().equals("")) {
				json.put("timeunix", "0");
			} else if (timeunix.trim().equals("null")) {
				json.put("timeunix", "0");
			} else if (timeunix.trim().equals("NULL")) {
				json.put("timeunix", "0");
			}
			Intent intent = new Intent(_activity, bookdownloadService.class);
			intent.putExtra("json", json.toString());
			// When reached from the threaded overload, the service is started from the worker
			// thread.
			_activity.startService(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the same fetch as BookDownload but tags the task ADD_SHELF, skips the dcount check and
	 * shows no toast; a null or empty response is dropped silently.
	 */
	public static void AddShelf(final String bid, final Context _activity) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String rs = DataApi.api_getDownloadBook(bid);
					if (rs != null && !"".equals(rs)) {
						JSONObject json = new JSONObject(rs);
						json.put(TaskConstants.TASK_TYPE, TaskConstants.ADD_SHELF);
						Intent intent = new Intent(_activity, bookdownloadService.class);
						intent.putExtra("json", json.toString());
						_activity.startService(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	public static void BookUpdate(final epcModel _epc, final Context context) {
		//启动图书升级
		if (HttpClientHelper.cookies == null || HttpClientHelper.cookies.size() == 0) {
			return;
		}

		// A version "1.0" book is refetched and downloaded again only when the server now opens
		// more pages than the local copy. For example, canpage 5 with dcount 20 triggers an
		// UPDATE_DOWNLOAD_BOOK task carrying the local epcPath.
		if (_epc.getVerison().equals("1.0")) {
			String rs=DataApi.api_getDownloadBook(_epc.getBid());
			if (rs == null || "".equals(rs)) {
				return;
			}
			try {
				JSONObject _main = new JSONObject(rs);
				_main.put("epcPath",_epc.epcPath);
				_main.put(TaskConstants.TASK_TYPE, TaskConstants.UPDATE_DOWNLOAD_BOOK);
				// getInt throws on a non-numeric value, and that abandons the update.
				int dcount = _main.getInt("dcount");//vip总开启页
				if (_epc.getCanpage() < dcount) {
					BookDownload(_main, context);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			int canpage = _epc.getCanpage();
			int totalPage = _epc.getTotalpages();
			bk_bookupdate b = new bk_bookupdate();
			b.Setbid(_epc.getBid());
			b.Setendtime(_epc.getTimeunix());
			// For other versions, the bk_bookupdate record for this bid is deleted.
			b.Delete(context,_epc.getBid());
		}

	}

}
