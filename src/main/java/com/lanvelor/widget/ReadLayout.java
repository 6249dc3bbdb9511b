/*
 * A LinearLayout that lets a listener claim a touch sequence at ACTION_DOWN and then turns the
 * claimed taps into single or double clicks. The listener's MotionDown decides whether to
 * intercept. Once it does, the rest of the sequence reaches onTouchEvent with mClick set. A quick
 * release near the down point posts Click after 200 ms, and a second such release before then
 * cancels that and posts DoubClick. The two runnables, the handler and _isClick carry this
 * pending-click state between touches.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lanvelor.main.MainTabActivity;

public class ReadLayout extends LinearLayout {

	public ReadLayout(Context context) {
		super(context);
	}

	public ReadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnInterceptTouchDownListener {
		boolean MotionDown();

		void Click();

		void DoubClick();
	}

	OnInterceptTouchDownListener mOnInterceptTouchDownListener;
	boolean mClick = false;
	boolean _isClick;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bb = super.onInterceptTouchEvent(ev);
		// Cleared on each intercept check. After an intercept, the framework stops calling this
		// for that gesture, so mClick stays true until the next one.
		mClick = false;
		if (mOnInterceptTouchDownListener != null
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mOnInterceptTouchDownListener.MotionDown()) {
				mClick = true;
				return true;
			}
		}
		return bb;
	}

	private Handler mHandler = new Handler();
	/**
	 * Runs 200 ms after a first tap unless a second tap cancels it.
	 */
	private Runnable mClickRunnable = new Runnable() {

		@Override
		public void run() {
			if (_isClick) {

				mHandler.removeCallbacks(mDoubClickRunnable);
				_isClick = false;
				mOnInterceptTouchDownListener.Click();
			}

		}

	};
	private Runnable mDoubClickRunnable = new Runnable() {

		@Override
		public void run() {
			_isClick = false;
			mHandler.removeCallbacks(mClickRunnable);
			mOnInterceptTouchDownListener.DoubClick();

		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = MotionEvent.ACTION_MASK & event.getAction();
		boolean bb = false;
		if (mClick) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				_s++;
				break;
			case MotionEvent.ACTION_DOWN:
				_downX = (int) event.getRawX();
				_downY = (int) event.getRawY();
				// A new touch cancels pending clicks. If _isClick is still set, a tap release below
				// makes it a double click, any other release delivers the single click.
				mHandler.removeCallbacks(mDoubClickRunnable);
				mHandler.removeCallbacks(mClickRunnable);
				return true;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				int moveX = (int) event.getRawX();
				int moveY = (int) event.getRawY();
				// A tap means fewer than 10 moves and a release within mTouchSlop of the raw down
				// point.
				if (_s < 10
						&& Math.abs(moveY - _downY) <= mTouchSlop
						&& Math.abs(moveX - _downX) <= mTouchSlop

				) {
					if (_isClick) {
						_isClick = false;
						mHandler.removeCallbacks(mClickRunnable);
						// The 1 ms delay makes DoubClick run on a later handler turn.
						mHandler.postDelayed(mDoubClickRunnable, 1);
					} else {
						_isClick = true;
						mHandler.postDelayed(mClickRunnable, 200);
					}

				} else if (_isClick) {
					// A drag while a first tap is pending delivers that single click at once.
					_isClick = false;
					mOnInterceptTouchDownListener.Click();
				}
				_s = 0;
				return true;
			}
		}
		// Gestures that were not claimed get default handling.
		bb = super.onTouchEvent(event);
		return bb;
	}

	public void setOnInterceptTouchDownListener(
			OnInterceptTouchDownListener mOnInterceptTouchDownListener) {
		this.mOnInterceptTouchDownListener = mOnInterceptTouchDownListener;
	}

	private int _downY;

	private int _downX;
	int _s = 0;
	float mTouchSlop = MainTabActivity.mTouchSlop;

}
