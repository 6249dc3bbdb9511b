package com.lanvelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.main.R;

/**
 * Row of segments, one selected. Attributes: content (segment texts split on ","),
 * index, textSize, textColorN/textColorP (normal/selected), leftBg/centerBg/rightBg (drawables
 * shown selected through state_selected; without them the selected segment gets a blue fill).
 */
public class SegmentView extends LinearLayout {
	private int mIndex = -1, mColorN, mColorP;
	private boolean mHasBg;
	private OnIndexChangedListener mListener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentView);
		String content = a.getString(R.styleable.SegmentView_content);
		String[] items = content == null ? new String[0] : content.split(",");
		float size = a.getDimension(R.styleable.SegmentView_textSize, 0);
		mColorN = a.getColor(R.styleable.SegmentView_textColorN, Color.DKGRAY);
		mColorP = a.getColor(R.styleable.SegmentView_textColorP, Color.WHITE);
		for (int i = 0; i < items.length; i++) {
			final int index = i;
			TextView tv = new TextView(context);
			tv.setText(items[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(8, 12, 8, 12);
			if (size > 0)
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			Drawable bg = a.getDrawable(i == 0 ? R.styleable.SegmentView_leftBg
					: i == items.length - 1 ? R.styleable.SegmentView_rightBg : R.styleable.SegmentView_centerBg);
			if (bg != null) {
				tv.setBackground(bg);
				mHasBg = true;
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index != mIndex) {
						setIndex(index);
						if (mListener != null)
							mListener.onChanged(SegmentView.this, index);
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		int index = a.getInt(R.styleable.SegmentView_index, 0);
		a.recycle();
		setIndex(index);
	}

	public void setIndex(int index) {
		mIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			tv.setSelected(i == index);
			tv.setTextColor(i == index ? mColorP : mColorN);
			if (!mHasBg)
				tv.setBackgroundColor(i == index ? 0xFF3A8EDB : 0xFFE6E6E6);
		}
	}

	public void setOnIndexChangedListener(OnIndexChangedListener listener) {
		mListener = listener;
	}

	public interface OnIndexChangedListener {
		void onChanged(SegmentView view, int index);
	}
}
