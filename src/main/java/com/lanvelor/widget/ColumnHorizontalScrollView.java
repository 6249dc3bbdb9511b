package com.lanvelor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** Column tab strip: the left/right shade shows while there is more to scroll on that side. */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View mContent, mLeftShade, mRightShade;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView leftShade,
			ImageView rightShade, LinearLayout moreColumns, RelativeLayout column) {
		mContent = content;
		mLeftShade = leftShade;
		mRightShade = rightShade;
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	private void updateShade() {
		if (mContent == null)
			return;
		int max = mContent.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight();
		if (mLeftShade != null)
			mLeftShade.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		if (mRightShade != null)
			mRightShade.setVisibility(getScrollX() < max ? View.VISIBLE : View.GONE);
	}
}
