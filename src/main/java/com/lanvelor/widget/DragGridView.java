package com.lanvelor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shelf grid: a long press lifts an item into the drag image. Held over another item it swaps
 * places after a short wait, held over an item's centre it is grouped with it on release.
 */
public class DragGridView extends GridView {
	public int _StartDragPosition = 0;	// items before this cannot be dragged or swapped
	public boolean _dragClose = false;	// set by the listener once the item left this grid
	public boolean isEditDrag = false;	// edit mode: the drag starts after a short press
	public boolean isCanDrapGroup = true;
	private boolean mIsDrag = false;
	private int mDragPosition = -1, mSwapTarget = -1, mGroupPosition = -1, mDragTop, mScrollStep;
	private float mDownX, mDownY, mDownRawX, mDownRawY;
	private ImageView mDragImageView;
	private View mGroupView;
	private OnDragItemListener mListener;
	private final Handler mHandler = new Handler();

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDragItemListener(OnDragItemListener listener) {
		mListener = listener;
	}

	public void setDragImageView(ImageView iv) {
		mDragImageView = iv;
	}

	/** Height of the bar covering the grid's top while dragging; the grid scrolls up below it. */
	public void setDragTop(int top) {
		mDragTop = top;
	}

	public boolean isDrag() {
		return mIsDrag;
	}

	public void ClearLongClick() {
		mHandler.removeCallbacks(mLongClickRunnable);
	}

	public void ClearSwapItemRunnable() {
		mHandler.removeCallbacks(mSwapRunnable);
		mSwapTarget = -1;
	}

	private final Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			View v = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (v == null || v.getWidth() == 0 || v.getHeight() == 0)
				return;
			if (mDragImageView != null) {
				Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(b));
				mDragImageView.setImageBitmap(b);
				mDragImageView.setVisibility(View.VISIBLE);
				moveImage(mDownRawX, mDownRawY);
			}
			_dragClose = false;
			long now = System.currentTimeMillis();
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
			DragGridView.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			StartDrapItem(mDragPosition);
			mListener.DragItem(mDragPosition);
		}
	};

	private final Runnable mSwapRunnable = new Runnable() {
		@Override
		public void run() {
			int from = mDragPosition, to = mSwapTarget;
			mSwapTarget = -1;
			if (!mIsDrag || to < _StartDragPosition || to == from || to >= getCount()
					|| !(getAdapter() instanceof DragGridBaseAdapter))
				return;
			DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
			adapter.reorderItems(from, to);
			mDragPosition = to;
			adapter.setHideItem(to);
			if (mListener != null)
				mListener.SwapItem(from, to);
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIsDrag && mScrollStep != 0) {
				smoothScrollBy(mScrollStep, 50);
				mHandler.postDelayed(this, 50);
			}
		}
	};

	/** Starts dragging position (the long press does this; the shelf also calls it for a book dragged out of a group). */
	public void StartDrapItem(int position) {
		mIsDrag = true;
		mDragPosition = position;
		mGroupPosition = -1;
		if (getAdapter() instanceof DragGridBaseAdapter)
			((DragGridBaseAdapter) getAdapter()).setHideItem(position);
	}

	public void StopDrapItem() {
		mIsDrag = false;
		mScrollStep = 0;
		ClearSwapItemRunnable();
		mHandler.removeCallbacks(mScrollRunnable);
		if (mDragImageView != null) {
			mDragImageView.setVisibility(View.GONE);
			mDragImageView.setImageBitmap(null);
		}
		if (getAdapter() instanceof DragGridBaseAdapter)
			((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
	}

	/** Hands a pending drop on an item's centre to the listener. */
	public void DragGroup() {
		int group = mGroupPosition;
		setGroupTarget(-1, null);
		if (group >= 0 && isCanDrapGroup && mListener != null)
			mListener.DragGroup(mDragPosition, group);
	}

	private void setGroupTarget(int position, View v) {
		if (mGroupView != null && mGroupView != v) {
			mGroupView.setScaleX(1f);
			mGroupView.setScaleY(1f);
		}
		mGroupPosition = position;
		mGroupView = position >= 0 ? v : null;
		if (mGroupView != null) {
			mGroupView.setScaleX(1.1f);
			mGroupView.setScaleY(1.1f);
		}
	}

	private void moveImage(float rawX, float rawY) {
		Drawable d = mDragImageView == null ? null : mDragImageView.getDrawable();
		if (d == null || mDragImageView.getParent() == null)
			return;
		int[] p = new int[2];
		((View) mDragImageView.getParent()).getLocationOnScreen(p);
		mDragImageView.setX(rawX - p[0] - d.getIntrinsicWidth() / 2f);
		mDragImageView.setY(rawY - p[1] - d.getIntrinsicHeight() / 2f);
	}

	/** One move of the drag: x, y in this grid, rawX, rawY on the screen. */
	public void onDragItem(int x, int y, int rawX, int rawY) {
		moveImage(rawX, rawY);
		if (mListener != null)
			mListener.DragMove(x, y, mDragPosition, rawX, rawY);
		if (_dragClose || !mIsDrag)
			return;
		int target = pointToPosition(x, y);
		View v = target == INVALID_POSITION ? null : getChildAt(target - getFirstVisiblePosition());
		if (v == null || target == mDragPosition || target < _StartDragPosition)
			target = -1;
		boolean centre = target >= 0 && isCanDrapGroup
				&& Math.abs(x - (v.getLeft() + v.getRight()) / 2) < v.getWidth() / 4
				&& Math.abs(y - (v.getTop() + v.getBottom()) / 2) < v.getHeight() / 4;
		setGroupTarget(centre ? target : -1, v);
		if (target < 0 || centre)
			ClearSwapItemRunnable();
		else if (target != mSwapTarget) {
			ClearSwapItemRunnable();
			mSwapTarget = target;
			mHandler.postDelayed(mSwapRunnable, 300);
		}
		int border = getHeight() / 8, step = mScrollStep;
		mScrollStep = y < mDragTop + border ? -border : y > getHeight() - border ? border : 0;
		if (mScrollStep != 0 && step == 0)
			mHandler.post(mScrollRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownRawX = ev.getRawX();
			mDownRawY = ev.getRawY();
			mDragPosition = pointToPosition((int) mDownX, (int) mDownY);
			ClearLongClick();
			if (mListener != null && mDragPosition != INVALID_POSITION && mDragPosition >= _StartDragPosition)
				mHandler.postDelayed(mLongClickRunnable, isEditDrag ? ViewConfiguration.getTapTimeout() * 2
						: ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsDrag) {
				onDragItem((int) ev.getX(), (int) ev.getY(), (int) ev.getRawX(), (int) ev.getRawY());
				return true;
			}
			if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				ClearLongClick();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ClearLongClick();
			if (mIsDrag) {
				StopDrapItem();
				DragGroup();
				if (mListener != null)
					mListener.DragUp();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnDragItemListener {
		void DragItem(int position);

		void DragMove(int x, int y, int position, int rawX, int rawY);

		void DragUp();

		void DragGroup(int index, int group);

		boolean isGroup(int mDragPosition);

		void SwapItem(int oldeIndex, int newIndex);
	}

	public interface DragGridBaseAdapter {
		void reorderItems(int oldPosition, int newPosition);

		void setHideItem(int hidePosition);
	}
}
