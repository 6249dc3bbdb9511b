// Stand-in for jfeinstein's SlidingMenu (com.slidingmenu.lib, not served): wraps the activity's window content and shows a menu over it from the left; toggle() opens and closes it.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0, SLIDING_WINDOW = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
	private View mMenu;
	private int mWidth = LayoutParams.MATCH_PARENT;
	private OnOpenListener mOpen;
	private OnCloseListener mClose;
	private OnClosedListener mClosed;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Only the left menu exists here. */
	public void setMode(int mode) {
	}

	/** No swipe gestures here: the menu opens and closes through toggle() or a tap beside it. */
	public void setTouchModeAbove(int mode) {
	}

	/** Shadow and fade are drawing effects, left out. */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		mWidth = width;
		if (mMenu != null) mMenu.getLayoutParams().width = width;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content, 0);
		decor.addView(this);
	}

	public void setMenu(int res) {
		if (mMenu != null) removeView(mMenu);
		mMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
		mMenu.setVisibility(GONE);
		mMenu.setClickable(true);
		addView(mMenu, new LayoutParams(mWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setOnOpenListener(OnOpenListener l) {
		mOpen = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		mClose = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		mClosed = l;
	}

	public void toggle() {
		if (mMenu == null) return;
		if (mMenu.getVisibility() == VISIBLE) {
			if (mClose != null) mClose.onClose();
			mMenu.setVisibility(GONE);
			if (mClosed != null) mClosed.onClosed();
		} else {
			if (mOpen != null) mOpen.onOpen();
			mMenu.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMenu != null && mMenu.getVisibility() == VISIBLE
				&& ev.getX() >= mMenu.getRight()) {
			toggle();
			return true;
		}
		return false;
	}
}
