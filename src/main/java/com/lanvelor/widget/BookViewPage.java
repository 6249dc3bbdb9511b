/*
 * A ViewPager subclass whose swipe paging is off while noScroll is true, which it is at first. In
 * that state, intercept and touch handling both return false, leaving events to the children.
 * setScrollble(true) turns paging off and false turns it on. While paging is on, an
 * IllegalArgumentException from intercept is treated as no intercept.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BookViewPage extends ViewPager {  
    private boolean noScroll = true;
	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
			if(!noScroll)
				return super.onInterceptTouchEvent(ev);
			else
				return false;
		}catch(IllegalArgumentException ex){
			return false;
		}
	}

	public interface OnWebViewTouchListener {
    }
 
	/**
	 * Reporting every child as scrollable leads ViewPager's intercept path to leave horizontal
	 * drags to the child.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x,
			int y) {
		return true;
	}

	public BookViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(noScroll)   
	         return false;  
	     else  
	         return super.onTouchEvent(ev);  
	}

    public boolean isScrollble() {  
         return noScroll;  
     }  
	
     public void setScrollble(boolean scrollble) {  
         this.noScroll = scrollble;  
     }



    public BookViewPage(Context context) {  
        super(context);  
    }  
}
