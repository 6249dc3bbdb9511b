package com.lanvelor.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.api.BookUtils;
import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载管理：未完成的下载、进度，暂停、继续、删除
 */
public class BookDownloadManageActivity extends BaseActivity {
	List<bk_download> mList = new ArrayList<bk_download>();
	DownloadAdapter mAdapter = new DownloadAdapter();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_download_manage);
		InitWidget();
		ListView list = (ListView) findViewById(R.id.list_dw);
		list.setEmptyView(findViewById(R.id.gr_nodata));
		list.setAdapter(mAdapter);
		registerReceiver(mReceiver, new IntentFilter("com.lanvelor.downloadProgress"));
		load();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	void load() {
		mList = new bk_download().GetList(this);
		mAdapter.notifyDataSetChanged();
	}

	static boolean isRunning(String bid) {
		return BookApplication.getInstance().downlaodMaps.containsKey(bid)
				&& !BookApplication.getInstance().cancelMaps.containsKey(bid);
	}

	static int percent(String bid) {
		String p = (String) BookApplication.getInstance().downlaodMaps.get(bid);
		if (p == null)
			p = (String) BookApplication.getInstance().cancelMaps.get(bid);
		try {
			return p == null ? 0 : Integer.parseInt(p);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	void pauseOrResume(bk_download d) {
		String bid = d.Getbid();
		if (isRunning(bid)) {
			BookApplication.getInstance().cancelMaps.put(bid, (String) BookApplication.getInstance().downlaodMaps.get(bid));
		} else {
			BookApplication.getInstance().cancelMaps.remove(bid);
			BookApplication.getInstance().downlaodMaps.remove(bid);
			send(d, TaskConstants.UPDATE_DOWNLOAD_BOOK);
		}
		mAdapter.notifyDataSetChanged();
	}

	void send(bk_download d, int type) {
		try {
			JSONObject json = new JSONObject();
			json.put("bid", d.Getbid());
			json.put("dcount", d.Getdcount());
			json.put("scount", d.Getscount());
			json.put("size", d.Getssize());
			json.put("name", d.Gettitle());
			json.put("timeunix", d.Gettimeunix());
			json.put("epcPath", d.epcPath);
			json.put(TaskConstants.TASK_TYPE, type);
			BookUtils.BookDownload(json, this);
		} catch (JSONException e) {
		}
	}

	class DownloadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_downlaod, parent, false);
			final bk_download d = mList.get(position);
			boolean running = isRunning(d.Getbid());
			int p = percent(d.Getbid());
			((TextView) view.findViewById(R.id.txt_title)).setText(d.Gettitle());
			((TextView) view.findViewById(R.id.txt_proess)).setText((running ? "下载中 " : "已暂停 ") + p + "%");
			((ProgressBar) view.findViewById(R.id.pro_Progress)).setProgress(p);
			TextView btn = (TextView) view.findViewById(R.id.btn_download);
			btn.setText(running ? "暂停" : "继续");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseOrResume(d);
				}
			});
			view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(d, TaskConstants.DELETE_DOWNLOAD);
				}
			});
			return view;
		}
	}
}
