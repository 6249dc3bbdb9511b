package com.lanvelor.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

/** DrawerLayout whose drawer cannot be swiped open while the listener says no (shelf in edit mode). */
public class CustomDrawerLayout extends DrawerLayout {
	private OnCanOpenListenter mOnCanOpenListenter;

	public CustomDrawerLayout(Context context) {
		super(context);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCanOpenListenter(OnCanOpenListenter listener) {
		mOnCanOpenListenter = listener;
	}

	private boolean locked() {
		return mOnCanOpenListenter != null && !isDrawerOpen(Gravity.LEFT) && !isDrawerOpen(Gravity.RIGHT)
				&& !mOnCanOpenListenter.canOpen();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !locked() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !locked() && super.onTouchEvent(ev);
	}

	public interface OnCanOpenListenter {
		boolean canOpen();
	}
}
