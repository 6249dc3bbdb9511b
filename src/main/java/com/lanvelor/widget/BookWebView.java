/*
 * A WebView that reports whether it can still scroll sideways and passes each scroll change to one
 * optional listener. It also keeps a list of from/height pairs that callers fill with add, read
 * with getRecegt and empty with clear. The list is created on the first add, so getRecegt returns
 * null until then.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class BookWebView extends WebView
{
    private List<postion> _Recegt;

	public BookWebView(Context context)
	{
		super(context);
	}
	 OnScrollChangedListener mOnScrollChangedListener;

	public BookWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	 
	public BookWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Direction 0 or above counts as rightward. With scroll range 1000 and extent 400, range is
	 * 600. At offset 0 the leftward answer is false, and at offset 599 the rightward answer is
	 * also false, because the offset must stay below range - 1.
	 */
	public boolean canScrollHorizontally(int direction)
	{
		final int offset = computeHorizontalScrollOffset();//在水平滚动视图中的左侧偏移
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();//水平方向可滚动的最大距离
		Log.d("canScrollHorizontally", "offset--" + offset + ",range--" + range);
		if (range == 0)
			return false;
		if (direction < 0)
		{
			return offset > 0;
		} 
		else
		{
			return offset < range - 1;
		}
	}
	
	/**
	 * This class is inner, not static, so each instance is bound to a BookWebView, and add builds
	 * them through the current view.
	 */
	public class postion
	{
		public int from = 0;
		public int height  =0;
	}
	
	public void setRecegt(List<postion> _Recegt)
	{
		this._Recegt = _Recegt;
	}

	public List<postion> getRecegt()
	{
		return _Recegt;
	}

     public void add(int from,int height)
     {
    	 if(this._Recegt==null)_Recegt=new ArrayList<BookWebView.postion>();
    	 postion pos=new postion();
    	 pos.from=from;
    	 pos.height=height;
    	 this._Recegt.add(pos);
     }
     
     public void clear()
     {
    	 if(this._Recegt!=null){
    		 this._Recegt.clear(); 
    	 }
     }
	
	public void setOnScrollChangedListener(OnScrollChangedListener listener)
	{
		mOnScrollChangedListener = listener;
	}

	public interface OnScrollChangedListener
	{
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null)
		{
			mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
