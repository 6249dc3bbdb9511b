// Stand-in for com.qiao.commonview.SwitchButton (a copy of zcweng's ToggleButton, not served): an on/off switch drawn as a track and a spot; a tap flips it and calls OnToggleChanged.
package com.qiao.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvelor.main.R;

public class SwitchButton extends View {
	private boolean mOn;
	private OnToggleChanged mListener;
	private final int mOnColor, mOffColor, mSpotColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		mOnColor = a.getColor(R.styleable.SwitchButton_onColor, 0xff4ebb7f);
		mOffColor = a.getColor(R.styleable.SwitchButton_offColor, 0xffdadbda);
		mSpotColor = a.getColor(R.styleable.SwitchButton_spotColor, 0xffffffff);
		a.recycle();
		setOnClickListener(v -> {
			mOn = !mOn;
			invalidate();
			if (mListener != null) mListener.onToggle(mOn);
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	public void setToggleOn(boolean animate) {
		mOn = true;
		invalidate();
	}

	public void setToggleOff(boolean animate) {
		mOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthSpec), resolveSize((int) (30 * d), heightSpec));
	}

	@Override
	protected void onDraw(Canvas c) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mPaint.setColor(mOn ? mOnColor : mOffColor);
		c.drawRoundRect(0, 0, w, h, r, r, mPaint);
		mPaint.setColor(mSpotColor);
		c.drawCircle(mOn ? w - r : r, r, r * 0.8f, mPaint);
	}
}
