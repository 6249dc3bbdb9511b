/*
 * Groups the image view and two text views that one list row shows.
 */
package com.lanvelor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public ImageView appIcon;
	public TextView appName;
	public TextView pkgName;
}
