package com.lanvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Container that reports the touches passing down to its children: down, up, and moves once the
 * finger has left the touch slop (a scroll), so the shelf can drop a pending long press.
 */
public class ShowHideView extends LinearLayout {
	private OnInterceptEventListener mListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mMoved;

	public ShowHideView(Context context) {
		super(context);
	}

	public ShowHideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mMoved = false;
	}

	public void setOnInterceptEventListener(OnInterceptEventListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mMoved)
			mMoved = Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop;
		if (mListener != null && (ev.getAction() != MotionEvent.ACTION_MOVE || mMoved))
			mListener.OnInterceptEvent(ev);
		return false;
	}

	public interface OnInterceptEventListener {
		void OnInterceptEvent(MotionEvent e);
	}
}
