package com.lanvelor.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.main.R;

import java.util.ArrayList;
import java.util.List;

/** Menu list popping up under the top bar at the right edge (layout title_popup). */
public class TitlePopup extends PopupWindow {
	private final Context mContext;
	private final List<ActionItem> mActions = new ArrayList<ActionItem>();
	private final BaseAdapter mAdapter;
	private OnItemOnClickListener mListener;

	public TitlePopup(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
		mContext = context;
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xEE333333));
		ListView list = (ListView) getContentView().findViewById(R.id.title_list);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mActions.size();
			}

			@Override
			public Object getItem(int position) {
				return mActions.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
				int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				tv.setTextColor(Color.WHITE);
				tv.setText(mActions.get(position).mTitle);
				return tv;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mListener != null)
					mListener.onItemClick(mActions.get(position), position);
			}
		});
	}

	public void setListWidth(int width) {
		setWidth(width);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mListener = listener;
	}

	public void addAction(ActionItem action) {
		mActions.add(action);
		mAdapter.notifyDataSetChanged();
	}

	public void addAction(ActionItem action, int index) {
		mActions.add(Math.min(Math.max(index, 0), mActions.size()), action);
		mAdapter.notifyDataSetChanged();
	}

	public void cleanAction() {
		mActions.clear();
		mAdapter.notifyDataSetChanged();
	}

	public int getCount() {
		return mActions.size();
	}

	/** Shows the menu under anchor, against the right edge of the screen. */
	public void show(View anchor) {
		if (mActions.isEmpty())
			return;
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, loc[1] + anchor.getHeight());
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
