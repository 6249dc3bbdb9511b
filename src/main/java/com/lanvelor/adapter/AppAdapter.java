package com.lanvelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.main.R;
import com.lanvelor.model.AppInfo;

import java.util.List;

/** Rows of installed apps (icon, name, package) to open a page with; layout app_item. */
public class AppAdapter extends BaseAdapter {
	private final List<AppInfo> mApps;
	private final LayoutInflater mInflater;

	public AppAdapter(Context context, List<AppInfo> apps) {
		mApps = apps;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.app_item, parent, false);
		AppInfo app = mApps.get(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.appIcon);
		((TextView) convertView.findViewById(R.id.app_name)).setText(app.appName);
		((TextView) convertView.findViewById(R.id.pkg_name)).setText(app.pkgName);
		return convertView;
	}
}
