package com.lanvelor.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Touch listener for a ListView: a row follows a sideways swipe and springs back on release.
 * Single: a swipe over a third of the width is a full swipe. Double: a third to two thirds is a
 * half swipe, more is a full swipe. Dismiss: over half the width dismisses the row. A tap calls
 * OnClickListView; releasing with the last row in view calls LoadDataForScroll.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
	public static final int Single = 1;
	public static final int Double = 2;
	public static final int Dismiss = 3;
	public int SwipeType = Single;
	private final ListView mListView;
	private final TouchCallbacks mCallbacks;
	private final int mSlop;
	private float mDownX, mDownY;
	private int mPosition = AdapterView.INVALID_POSITION;
	private View mRow;
	private boolean mSwiping;

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
		mListView = listView;
		mCallbacks = callbacks;
		mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getX();
			mDownY = e.getY();
			mSwiping = false;
			mPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
			mRow = mPosition == AdapterView.INVALID_POSITION ? null
					: mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition());
			return false;
		case MotionEvent.ACTION_MOVE: {
			float dx = e.getX() - mDownX;
			if (mRow != null && !mSwiping && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mRow.setTranslationX(dx);
				return true;
			}
			return false;
		}
		case MotionEvent.ACTION_UP: {
			float dx = Math.abs(e.getX() - mDownX);
			if (mSwiping) {
				mRow.setTranslationX(0);
				mRow = null;
				mSwiping = false;
				int w = mListView.getWidth();
				if (SwipeType == Dismiss) {
					if (dx > w / 2)
						mCallbacks.onDismiss(mListView, new int[] { mPosition });
				} else if (SwipeType == Double && dx > w * 2 / 3)
					mCallbacks.FullSwipeListView(mPosition);
				else if (dx > w / 3) {
					if (SwipeType == Double)
						mCallbacks.HalfSwipeListView(mPosition);
					else
						mCallbacks.FullSwipeListView(mPosition);
				}
				return true;
			}
			if (mRow != null && dx < mSlop && Math.abs(e.getY() - mDownY) < mSlop)
				mCallbacks.OnClickListView(mPosition);
			mRow = null;
			if (mListView.getCount() > 0 && mListView.getLastVisiblePosition() == mListView.getCount() - 1)
				mCallbacks.LoadDataForScroll(mListView.getCount());
			return false;
		}
		case MotionEvent.ACTION_CANCEL:
			if (mRow != null)
				mRow.setTranslationX(0);
			mRow = null;
			mSwiping = false;
			return false;
		}
		return false;
	}

	public interface TouchCallbacks {
		void FullSwipeListView(int position);

		void HalfSwipeListView(int position);

		void OnClickListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}
}
