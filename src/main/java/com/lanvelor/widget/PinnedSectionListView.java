package com.lanvelor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section in view drawn at its top; the next header pushes
 * it up. Headers are the rows whose view type the adapter reports as pinned.
 */
public class PinnedSectionListView extends ListView {
	private View mPinned;
	private int mPinnedPosition = -1, mPinnedY;
	private OnScrollListener mDelegate;

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mDelegate != null)
				mDelegate.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
			if (mDelegate != null)
				mDelegate.onScroll(view, first, visible, total);
			updatePinned(first, visible);
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mPinned = null;
			mPinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(mScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mDelegate = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null)
			getAdapter().unregisterDataSetObserver(mObserver);
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		mObserver.onChanged();
		super.setAdapter(adapter);
	}

	private boolean isPinned(PinnedSectionListAdapter a, int position) {
		return a.isItemViewTypePinned(a.getItemViewType(position));
	}

	private void updatePinned(int first, int visible) {
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || visible == 0 || first >= getAdapter().getCount()) {
			mPinned = null;
			return;
		}
		PinnedSectionListAdapter a = (PinnedSectionListAdapter) getAdapter();
		int section = first;
		while (section >= 0 && !isPinned(a, section))
			section--;
		if (section < 0) {
			mPinned = null;
			invalidate();
			return;
		}
		if (mPinned == null || section != mPinnedPosition) {
			View v = a.getView(section, null, this);
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			mPinned = v;
			mPinnedPosition = section;
		}
		mPinnedY = 0;
		for (int i = first + 1; i < first + visible && i < a.getCount(); i++) {
			if (isPinned(a, i) && getChildAt(i - first) != null) {
				int top = getChildAt(i - first).getTop() - getPaddingTop();
				if (top < mPinned.getHeight())
					mPinnedY = top - mPinned.getHeight();
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinned != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedY);
			canvas.clipRect(0, 0, mPinned.getWidth(), mPinned.getHeight());
			mPinned.draw(canvas);
			canvas.restore();
		}
	}

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}
}
