package com.lanvelor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.ms_Message;
import com.lanvelor.model.ms_Shop;
import com.lanvelor.view.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 店铺消息：发过消息的店铺，最后一条消息与未读数
 */
public class ShopMessageView extends Fragment {
	public static boolean NeedRefresh = false;
	private List<ms_Shop> mShops = new ArrayList<ms_Shop>();
	private Map<String, String> mUnread;
	private ShopAdapter mAdapter;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			init();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_shopmessage, container, false);
		ListView list = (ListView) root.findViewById(R.id.listView);
		list.setEmptyView(root.findViewById(R.id.noSmsData));
		mAdapter = new ShopAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ms_Shop m = mShops.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("uid", m.GetUID());
				intent.putExtra("logo", m.GetImageUrl());
				intent.putExtra("title", m.GetTitle());
				startActivity(intent);
			}
		});
		getActivity().registerReceiver(mReceiver, new IntentFilter("com.lanvelor.ShopMessageReceiver"));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mReceiver);
		mAdapter = null;
		super.onDestroyView();
	}

	/** 重新读取店铺列表与未读数 */
	public void init() {
		NeedRefresh = false;
		if (mAdapter == null || getActivity() == null)
			return;
		Context ctx = getActivity().getApplicationContext();
		List<ms_Shop> shops = new ms_Shop().GetList(ctx);
		Collections.sort(shops, new Comparator<ms_Shop>() {
			@Override
			public int compare(ms_Shop a, ms_Shop b) {
				return Long.compare(toMillis(b.GetReceiveTime()), toMillis(a.GetReceiveTime()));
			}
		});
		mShops = shops;
		mUnread = new ms_Message().GetMsgRead(ctx);
		int total = 0;
		for (ms_Shop m : shops)
			total += unread(m);
		mAdapter.notifyDataSetChanged();
		if (getActivity() instanceof MainTabActivity)
			((MainTabActivity) getActivity()).setShopMessageNum(String.valueOf(total));
	}

	private int unread(ms_Shop m) {
		String n = mUnread == null ? null : mUnread.get(m.GetUID());
		return n == null ? 0 : Integer.parseInt(n);
	}

	/** 时间值可为秒或毫秒 */
	private static long toMillis(Long time) {
		if (time == null)
			return 0;
		return time < 100000000000L ? time * 1000 : time;
	}

	/** 可读的时间：今天只显示时分，昨天、今年、往年依次加长 */
	public static String formatData(long time) {
		Date date = new Date(toMillis(time));
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String pattern;
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			pattern = "yyyy-MM-dd";
		else if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			pattern = "HH:mm";
		else if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1)
			pattern = "昨天 HH:mm";
		else
			pattern = "MM-dd HH:mm";
		return new SimpleDateFormat(pattern).format(date);
	}

	private class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mShops.size();
		}

		@Override
		public Object getItem(int position) {
			return mShops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lisview_shop, parent, false);
			ms_Shop m = mShops.get(position);
			((TextView) view.findViewById(R.id.tv_name)).setText(m.GetTitle());
			((TextView) view.findViewById(R.id.tv_content)).setText(m.GetMsgTitle());
			((TextView) view.findViewById(R.id.txt_time)).setText(
					m.GetReceiveTime() == null || m.GetReceiveTime() == 0 ? "" : formatData(m.GetReceiveTime()));
			TextView num = (TextView) view.findViewById(R.id.txt_num);
			int n = unread(m);
			num.setText(String.valueOf(n));
			num.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
			ImageView logo = (ImageView) view.findViewById(R.id.iv_icon);
			if (m.GetImageUrl() != null && ImageLoader.getInstance().isInited())
				ImageLoader.getInstance().displayImage(m.GetImageUrl(), logo);
			return view;
		}
	}
}
