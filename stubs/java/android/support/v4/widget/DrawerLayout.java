// Stand-in for the Android support library's DrawerLayout (not in support-v4 r7): a content child and drawer children (layout_gravity left/start or right/end) that slide over it.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DrawerLayout extends ViewGroup {
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;
	private DrawerListener mListener;
	private int mLockMode;
	private final int mEdge, mMinMargin, mSlop;
	private View mDrag;
	private float mDownX, mDownY;
	private boolean mDragging;

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);
		void onDrawerOpened(View drawerView);
		void onDrawerClosed(View drawerView);
		void onDrawerStateChanged(int newState);
	}

	private static class LP extends MarginLayoutParams {
		int gravity = Gravity.NO_GRAVITY;
		float onScreen;
		boolean open;

		LP(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_gravity });
			gravity = a.getInt(0, Gravity.NO_GRAVITY);
			a.recycle();
		}

		LP(ViewGroup.LayoutParams p) {
			super(p);
			if (p instanceof LP) gravity = ((LP) p).gravity;
		}
	}

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float d = getResources().getDisplayMetrics().density;
		mEdge = (int) (20 * d);
		mMinMargin = (int) (64 * d);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDrawerListener(DrawerListener listener) {
		mListener = listener;
	}

	public void setDrawerLockMode(int lockMode) {
		mLockMode = lockMode;
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawers();
	}

	public void openDrawer(int gravity) {
		settle(find(gravity, true), true);
	}

	public void closeDrawer(int gravity) {
		settle(find(gravity, true), false);
	}

	public boolean isDrawerOpen(int gravity) {
		View d = find(gravity, false);
		return d != null && lp(d).open;
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++)
			if (isDrawer(getChildAt(i))) settle(getChildAt(i), false);
	}

	private static LP lp(View v) {
		return (LP) v.getLayoutParams();
	}

	private int abs(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private boolean isDrawer(View v) {
		int g = abs(lp(v).gravity);
		return g == Gravity.LEFT || g == Gravity.RIGHT;
	}

	private View find(int gravity, boolean must) {
		int g = abs(gravity);
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (isDrawer(c) && abs(lp(c).gravity) == g) return c;
		}
		if (must) throw new IllegalArgumentException("No drawer view found with gravity " + g);
		return null;
	}

	private View shownDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (isDrawer(c) && lp(c).onScreen > 0) return c;
		}
		return null;
	}

	private void offset(View d, float f) {
		lp(d).onScreen = f;
		d.setVisibility(f > 0 ? VISIBLE : INVISIBLE);
		requestLayout();
		if (mListener != null) mListener.onDrawerSlide(d, f);
	}

	private void settle(View d, boolean open) {
		LP lp = lp(d);
		float to = open ? 1 : 0;
		if (lp.onScreen != to) offset(d, to);
		if (lp.open == open) return;
		lp.open = open;
		if (mListener == null) return;
		if (open) mListener.onDrawerOpened(d);
		else mListener.onDrawerClosed(d);
		mListener.onDrawerStateChanged(0);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) continue;
			LP lp = lp(c);
			if (isDrawer(c))
				c.measure(getChildMeasureSpec(widthSpec, mMinMargin + lp.leftMargin + lp.rightMargin, lp.width),
						getChildMeasureSpec(heightSpec, lp.topMargin + lp.bottomMargin, lp.height));
			else
				c.measure(MeasureSpec.makeMeasureSpec(w - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) continue;
			LP lp = lp(c);
			int cw = c.getMeasuredWidth(), x = lp.leftMargin;
			if (isDrawer(c)) {
				x = abs(lp.gravity) == Gravity.LEFT ? (int) (cw * lp.onScreen) - cw : r - l - (int) (cw * lp.onScreen);
				c.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
			}
			c.layout(x, lp.topMargin, x + cw, lp.topMargin + c.getMeasuredHeight());
		}
	}

	private boolean down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mDrag = null;
		View o = shownDrawer();
		if (o != null) return mDownX < o.getLeft() || mDownX >= o.getRight();
		if (mLockMode == LOCK_MODE_LOCKED_CLOSED) return false;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (!isDrawer(c)) continue;
			boolean left = abs(lp(c).gravity) == Gravity.LEFT;
			if (left ? mDownX < mEdge : mDownX > getWidth() - mEdge) mDrag = c;
		}
		return false;
	}

	private boolean startDrag(MotionEvent ev) {
		if (mDrag != null && !mDragging) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				if (mListener != null) mListener.onDrawerStateChanged(1);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return down(ev);
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return down(ev) || mDrag != null;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				int w = Math.max(1, mDrag.getMeasuredWidth());
				float x = abs(lp(mDrag).gravity) == Gravity.LEFT ? ev.getX() : getWidth() - ev.getX();
				offset(mDrag, Math.max(0, Math.min(1, x / w)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) settle(mDrag, ev.getActionMasked() == MotionEvent.ACTION_UP && lp(mDrag).onScreen > 0.5f);
			else if (ev.getActionMasked() == MotionEvent.ACTION_UP && shownDrawer() != null) closeDrawers();
			mDragging = false;
			mDrag = null;
			return true;
		}
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LP;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LP(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LP(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LP(p);
	}
}
