package com.lanvelor.turn;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lanvelor.epc.epcModel;
import com.lanvelor.view.IBookReadView;
import com.lanvelor.widget.IViewPager;

/**
 * Two-page turn view (view type 1006). The adapter (PageWidgetAdapter) gives one view per spread:
 * spread s holds the zero-based pages 2s and 2s+1. The current item is a zero-based page. A swipe
 * or a tap on the outer quarters turns a spread, a tap in the middle goes to
 * IBookReadView.OnClick(0, 0); with isZoom a pinch or double tap zooms and a drag then pans.
 */
public class TurnPageWidget extends FrameLayout implements IViewPager {

	public boolean isZoom = true;
	BaseAdapter mAdapter;
	View mPage;
	int mIndex = 0;
	float mScale = 1.0f;
	boolean mTurning = false;
	IBookReadView _ibookReadView;
	IpageChange _pageChange;
	ViewPager.OnPageChangeListener mOnPageChangeListener;
	GestureDetector mDetector;
	ScaleGestureDetector mScaleDetector;

	public TurnPageWidget(Context context) {
		super(context);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				float w = getWidth();
				if (isEnabled() && e.getX() < w / 4 && mScale <= 1)
					turn(mIndex / 2 - 1);
				else if (isEnabled() && e.getX() > w * 3 / 4 && mScale <= 1)
					turn(mIndex / 2 + 1);
				else if (_ibookReadView != null)
					_ibookReadView.OnClick(0, 0);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoom)
					setScale();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (_ibookReadView != null && !mScaleDetector.isInProgress())
					_ibookReadView.OnLongPress(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1 && mPage != null)
					pan(mPage.getTranslationX() - dx, mPage.getTranslationY() - dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (isEnabled() && mScale <= 1 && e1 != null && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY()))
					turn(mIndex / 2 + (e2.getX() < e1.getX() ? 1 : -1));
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				setScale(Math.max(1.0f, Math.min(3.0f, mScale * d.getScaleFactor())));
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isZoom)
			mScaleDetector.onTouchEvent(event);
		mDetector.onTouchEvent(event);
		return true;
	}

	/** index is the one-based page to open with. */
	public void setAdapter(BaseAdapter adapter, int index) {
		mAdapter = adapter;
		removeAllViews();
		mPage = null;
		mIndex = -1;
		setCurrentItem(index - 1);
	}

	void bind() {
		View v = mAdapter.getView(mIndex / 2, mPage, this);
		if (v != mPage) {
			removeAllViews();
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mPage = v;
			applyScale();
		}
	}

	void turn(final int spread) {
		if (mAdapter == null || mTurning || spread < 0 || spread >= mAdapter.getCount())
			return;
		final float angle = spread > mIndex / 2 ? -90 : 90;
		mTurning = true;
		mPage.animate().rotationY(angle).setDuration(150).withEndAction(new Runnable() {
			public void run() {
				setCurrentItem(spread * 2);
				mPage.setRotationY(-angle);
				mPage.animate().rotationY(0).setDuration(150).withEndAction(new Runnable() {
					public void run() {
						mTurning = false;
					}
				});
			}
		});
	}

	void pan(float x, float y) {
		float fx = getWidth() * (mScale - 1) / 2, fy = getHeight() * (mScale - 1) / 2;
		mPage.setTranslationX(Math.max(-fx, Math.min(fx, x)));
		mPage.setTranslationY(Math.max(-fy, Math.min(fy, y)));
	}

	void applyScale() {
		if (mPage == null)
			return;
		mPage.setScaleX(mScale);
		mPage.setScaleY(mScale);
		pan(mPage.getTranslationX(), mPage.getTranslationY());
	}

	@Override
	public int getCurrentItem() {
		return mIndex;
	}

	@Override
	public void setCurrentItem(int index) {
		if (mAdapter == null)
			return;
		index = Math.max(0, Math.min(index, mAdapter.getCount() * 2 - 1));
		if (index == mIndex)
			return;
		boolean rebind = mPage == null || index / 2 != mIndex / 2;
		mIndex = index;
		if (rebind)
			bind();
		if (mOnPageChangeListener != null)
			mOnPageChangeListener.onPageSelected(index);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	@Override
	public void setBookReadView(IBookReadView bv) {
		_ibookReadView = bv;
	}

	@Override
	public void setPageChange(IpageChange pageChange) {
		_pageChange = pageChange;
	}

	@Override
	public IpageChange getPageChange() {
		return _pageChange;
	}

	/** Toggles between 1.0 and 1.3. */
	@Override
	public void setScale() {
		setScale(mScale > 1 ? 1.0f : 1.3f);
	}

	@Override
	public float getScale() {
		return mScale;
	}

	@Override
	public void setScale(float _scale) {
		mScale = _scale;
		applyScale();
	}

	@Override
	public void setBID(String bid) {
	}

	@Override
	public void setCut(epcModel epc) {
	}

	@Override
	public void setEyeType(boolean value) {
		if (mAdapter instanceof PageWidgetAdapter) {
			((PageWidgetAdapter) mAdapter).setEyeType(value);
			if (mPage != null)
				bind();
		}
	}
}
