package com.lanvelor.webviewSelector;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a dragged view with the finger (screen coordinates, so the view may move under the finger)
 * and reports start, moves and end to its DragListener and the end to the DragSource.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;
	DragListener mListener;
	DragSource mSource;
	View mDragView;
	float mOffX, mOffY;

	public void setDragListener(DragListener listener) {
		mListener = listener;
	}

	public boolean startDrag(View v, DragSource source, Object info, int dragAction, MotionEvent ev) {
		if (!source.allowDrag())
			return false;
		mDragView = v;
		mSource = source;
		mOffX = ev.getRawX() - v.getX();
		mOffY = ev.getRawY() - v.getY();
		if (mListener != null)
			mListener.onDragStart(source, info, dragAction);
		return true;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.setX(ev.getRawX() - mOffX);
			mDragView.setY(ev.getRawY() - mOffY);
			if (mListener != null)
				mListener.onDrag();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			View v = mDragView;
			mDragView = null;
			mSource.onDropCompleted(v, ev.getActionMasked() == MotionEvent.ACTION_UP);
			if (mListener != null)
				mListener.onDragEnd();
			break;
		}
		return true;
	}
}
