package com.lanvelor.menu;

import android.content.Context;

/** One entry of a TitlePopup: its text, the url (or command) it opens and the menuAction method it names. */
public class ActionItem {
	public CharSequence mTitle;
	public String mUrl;
	public String Action;

	public ActionItem(Context context, CharSequence title, String url) {
		this(context, title, url, null);
	}

	public ActionItem(Context context, CharSequence title, String url, String action) {
		mTitle = title;
		mUrl = url;
		Action = action;
	}
}
