// Stand-in for the Android support library's SwipeRefreshLayout (not in support-v4 r7): wraps one child; pulling down at its top shows a spinner and calls OnRefreshListener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
	public static final int LARGE = 0;
	private OnRefreshListener mListener;
	private final ProgressBar mSpinner;
	private final float mDensity;
	private final int mSlop;
	private int mSize, mEnd, mPull;
	private float mDownY;
	private boolean mPulling, mRefreshing;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mSize = (int) (40 * mDensity);
		mEnd = (int) (64 * mDensity);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSpinner = new ProgressBar(context);
		mSpinner.setVisibility(GONE);
		addView(mSpinner);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setSize(int size) {
		mSize = (int) ((size == LARGE ? 56 : 40) * mDensity);
		requestLayout();
	}

	public void setProgressViewEndTarget(boolean scale, int end) {
		mEnd = end;
		requestLayout();
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mPull = mEnd;
		mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
		requestLayout();
	}

	private View target() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) != mSpinner) return getChildAt(i);
		return null;
	}

	private boolean canPull(MotionEvent ev) {
		View t = target();
		return !mRefreshing && isEnabled() && t != null && !t.canScrollVertically(-1) && ev.getY() - mDownY > mSlop;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(w, h);
		View t = target();
		if (t != null)
			t.measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		mSpinner.measure(MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View c = target();
		if (c != null)
			c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
		int x = (r - l - mSize) / 2, y = Math.min(mPull, mEnd) - mSize;
		mSpinner.layout(x, y, x + mSize, y + mSize);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev)) {
			mPulling = true;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return !mRefreshing && isEnabled();
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && canPull(ev)) mPulling = true;
			if (mPulling) {
				mPull = (int) ((ev.getY() - mDownY) / 2);
				mSpinner.setVisibility(VISIBLE);
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				boolean go = ev.getActionMasked() == MotionEvent.ACTION_UP && (ev.getY() - mDownY) / 2 >= mEnd;
				setRefreshing(go);
				if (go && mListener != null) mListener.onRefresh();
			}
			return true;
		}
		return true;
	}
}
