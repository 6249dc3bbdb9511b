package com.lanvelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical page pager (view type 1004). The ViewPager still lays pages out side by side; each page
 * is drawn moved down by its sideways offset, and the pager's own touch handling gets x and y
 * swapped, so a vertical swipe turns the page.
 */
public class VerticalViewPager extends ViewPagerControl {

	public VerticalViewPager(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		Matrix m = new Matrix();
		m.setValues(new float[] { 0, w / h, 0, h / w, 0, 0, 0, 0, 1 });
		MotionEvent e = MotionEvent.obtain(ev);
		e.transform(m);
		return e;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		MotionEvent e = swapXY(ev);
		boolean r = super.onInterceptTouchEvent(e);
		e.recycle();
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		MotionEvent e = swapXY(ev);
		boolean r = super.onTouchEvent(e);
		e.recycle();
		return r;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float dx = child.getLeft() - getScrollX();
		canvas.save();
		canvas.translate(-dx, dx * getHeight() / getWidth());
		boolean r = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return r;
	}
}
