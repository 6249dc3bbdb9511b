package com.lanvelor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.lanvelor.epc.epcModel;
import com.lanvelor.view.IBookReadView;

/**
 * Horizontal page pager (view type 1003). Taps, pinch, double-tap zoom, pan and crop are left to
 * BookReadView, which sees every touch first; what it does not take pages the ViewPager.
 */
public class ViewPagerControl extends ViewPager implements IViewPager, IPagerAdapter {

	BookReadView mReadView;
	IpageChange _pageChange;
	boolean mTouchOn = true;

	public ViewPagerControl(Context context) {
		super(context);
		mReadView = new BookReadView(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the pager is disabled (tool bars shown) a gesture goes only to the pages.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			mTouchOn = isEnabled();
		if (mTouchOn && mReadView.onTouch(this, ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setBookReadView(IBookReadView bv) {
		mReadView.setBookReadView(bv);
	}

	@Override
	public void setPageChange(IpageChange pageChange) {
		_pageChange = pageChange;
	}

	@Override
	public IpageChange getPageChange() {
		return _pageChange;
	}

	@Override
	public void setScale() {
		mReadView.setScale();
	}

	@Override
	public float getScale() {
		return mReadView.getScale();
	}

	@Override
	public void setScale(float _scale) {
		mReadView.setScale(_scale);
	}

	@Override
	public void setBID(String bid) {
		mReadView.BID = bid;
	}

	@Override
	public void setCut(epcModel epc) {
		mReadView.setCut(epc);
	}

	@Override
	public void setEyeType(boolean value) {
		mReadView.setEyeType(value);
	}
}
