// Stand-in for the NetEase live player demo's NEMediaController (not served): keeps the shown and full-screen state of the play controls and tells the listeners the code sets.
package com.netease.neliveplayerdemo;

import android.content.Context;

public class NEMediaController {
	private boolean mShowing, mFull;
	private OnShownListener mShown;
	private OnHiddenListener mHidden;
	private OnFullScreenClickListener mFullClick;

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnFullScreenClickListener {
		void onFullScreenClick(boolean full);
	}

	public NEMediaController(Context context) {
	}

	/** Live and on-demand controls look alike here. */
	public void setMediaType(String type) {
	}

	public void FullShow(boolean show) {
		mFull = show;
	}

	public void onClickPlayerScaleButton() {
		mFull = !mFull;
		if (mFullClick != null) mFullClick.onFullScreenClick(mFull);
	}

	public void setOnShownListener(OnShownListener l) {
		mShown = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHidden = l;
	}

	public void setOnFullScreenClickListener(OnFullScreenClickListener l) {
		mFullClick = l;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		mShowing = true;
		if (mShown != null) mShown.onShown();
	}

	public void hide() {
		mShowing = false;
		if (mHidden != null) mHidden.onHidden();
	}
}
