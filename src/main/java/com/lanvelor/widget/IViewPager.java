/*
 * Common contract for page containers in the book reader, so a scrolling grid and a pager can be
 * driven alike: current page, page-change listener, scale, eye mode and reader callbacks. Several
 * methods match ones that Android's View and ViewGroup already have, so a subclass of those gets
 * them without writing them.
 */
package com.lanvelor.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvelor.epc.epcModel;
import com.lanvelor.view.IBookReadView;

public interface IViewPager {
	/**
	 * No-argument callback for a page change, stored and returned through setPageChange and
	 * getPageChange.
	 */
	public abstract interface IpageChange {
		public abstract void change();
	}
	public void setOnTouchListener(View.OnTouchListener l);
	public void setVisibility(int visibility);
	public void setBookReadView(IBookReadView bv);
	public int getCurrentItem();
	public void setCurrentItem(int index);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);	
	public void setPageChange(IpageChange _pageChange);
	public IpageChange getPageChange();
	public void removeAllViews();
	public int getChildCount();
	public View getChildAt(int position);
	public void setScale();
	public float getScale();
	public void setScale(float _scale);
	public void setBID(String bid);
	public void setCut(epcModel epc);
	public void setEnabled(boolean b);
	public void setEyeType(boolean value);
	public void removeView(View v);
	public void addView(View v);

}
