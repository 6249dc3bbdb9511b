/*
 * Shows book pages as a single-column scrolling grid that also acts as an IViewPager, turning
 * touches into taps, double taps, long presses, pinch zoom and sideways panning while zoomed.
 * onTouchEvent runs a small state machine in mode (NONE, DOWN, ZOOM), and its fields carry state
 * from one event to the next. Taps are resolved by two runnables on mHandler, with _isClick
 * telling a first tap from a second. Scroll callbacks keep itemIndex on the first visible row and,
 * once scrolling stops, notify the page-change and stop listeners. Scale lives in tcurrentScale
 * and is applied through setScaleX/Y.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.view.IBookReadView;
import com.lanvelor.viewdo.bookReadUI;

public class GridViewViewPager extends GridView implements IViewPager, OnDoubleClickListener, AbsListView.OnScrollListener {

	@SuppressLint("ResourceAsColor")
	public GridViewViewPager(Context context) {
		super(context);
		
		// One column makes each grid row a full-width page.
		this.setNumColumns(1);
		this.setBackgroundColor(getResources().getColor(R.color.bookread_background));
		this.setFadingEdgeLength(0);
		this.setVerticalSpacing(5);
		// The view is its own scroll listener, so onScroll keeps itemIndex current.
		this.setOnScrollListener(this);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	@Override
	public void setBookReadView(IBookReadView bv){
		_ibookReadView=bv;
	}
	IBookReadView _ibookReadView ;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		try {
			// If the grid's own measuring throws, it is measured again with the raw value -1 for
			// both specs.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			Log.d("onMeasure","onMeasure");			
			super.onMeasure(-1, -1);
		}
	}
	
	@Override
	public int getCurrentItem() {		
		// Either the first visible row from the latest onScroll or the index last passed to
		// setCurrentItem, whichever came later.
		return itemIndex;
	}
	@Override
	public void setCurrentItem(int index) {
		// Moves to the row, records it and tells the page-change listener straight away.
		setSelection(index);
		itemIndex=index;
		if(mOnPageChangeListener!=null){
			mOnPageChangeListener.onPageSelected(itemIndex);
		}	
	}
	ViewPager.OnPageChangeListener mOnPageChangeListener;
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return mOnPageChangeListener;
	}
	@Override
	public void setPageChange(IpageChange _pageChange) {
		this._pageChange=_pageChange;		
	}
	@Override
	public IpageChange getPageChange() {
		return _pageChange;
	}
	IpageChange _pageChange;
	/**
	 * Overridden to do nothing, so a caller clearing pages through IViewPager leaves the grid's
	 * rows in place.
	 */
	@Override
	public void removeAllViews() {		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The grid handles the event first, so its own scrolling keeps working, and this method
		// then returns true to keep receiving the gesture.
		super.onTouchEvent(event);
		
		// ACTION_MASK strips the pointer index so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			dx=event.getX();
			mode = DOWN;
			_isPress=true;
			_downX=(int) event.getRawX();
			_downY=(int) event.getRawY();
			// tScale holds the scale at the start of the gesture; the pinch math and the
			// shrink-back check both use it.
			tScale=tcurrentScale;	
			// Cancelling the pending single tap here lets a second press within 300 ms become a
			// double tap on release; _isClick stays set so the release can tell.
			mHandler.removeCallbacks(mDoubClickRunnable);
			mHandler.removeCallbacks(mClickRunnable);
			// Press start time; ACTION_MOVE fires a long press once the finger has stayed within
			// the slop for more than 450 ms.
			exitTime=System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch only starts while the list is idle (scroll state 0), and fingers 10 px apart
			// or closer do not start one.
			if(mscrollState==0){
				dist = spacing(event);
				_isPress=false;
				if(dist>10){
					midPoint(mid,event);
					mode=ZOOM;				
					// dist is stored multiplied by the current scale so that ACTION_MOVE can
					// rebuild the new scale from the ratio.
					dist=dist*tcurrentScale;
					Log.d("GR_DD","ACTION_POINTER_DOWN:"+dist);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Both pointer-up and up land here, so lifting one finger ends the zoom. Below normal
			// size, a pinch that began at 1.0 switches the reader to view type 1006; otherwise the
			// scale snaps to 1.0 and scrollX is brought back to 0.
			if(mode == ZOOM){
				mode=NONE;
				if(tcurrentScale<1.0f){
					if(tScale==1.0f){
						_ibookReadView.ChangeViewPage(1006, 0);
					}else{						
						tcurrentScale=1.0f;		
						this.setScaleX(1.0f);
						this.setScaleY(1.0f);
						this.scrollBy(this.getScrollX()*-1, 0);
					}
				}	
				_s=0;
			}else if(mode == DOWN){
				int _upX=(int) event.getRawX();
				int _upY=(int) event.getRawY();
				// A tap needs fewer than 10 move events and a release within mTouchSlop of the
				// press on both axes.
				if(_s<10 && Math.abs(_upY-_downY) <= mTouchSlop && Math.abs(_upX-_downX)<=mTouchSlop ){	
					 // Second tap: the pending single is dropped and the double tap runs almost at
					 // once.
					 if(_isClick){
						 _isClick=false;
						 mHandler.removeCallbacks(mClickRunnable);		
						 mHandler.postDelayed(mDoubClickRunnable, 1L);
					 }else{
						 _isClick=true;
						 // First tap: wait 300 ms for a second tap before reporting a single.
						 mHandler.postDelayed(mClickRunnable, 300L);
					 }					 
				}else if(_isClick){
					// A release that is not a tap, after a first tap, reports that first tap
					// immediately.
					mHandler.post(mClickRunnable);
				}
			}
			_s=0;
			break;
		case MotionEvent.ACTION_MOVE:
			//移動
			if(mode == ZOOM){
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Example: at scale 1.5 with fingers 200 px apart, dist is 300; spreading to
					// 300 px gives _tScale = 1.5*300/300 = 1.5 and tcurrentScale = 2.25, which is
					// clamped below to 2.0.
					float _tScale=tScale*newDist / dist;
					tcurrentScale=tScale*_tScale;
					Log.d("tcurrentScale","tcurrentScale:"+tcurrentScale+",newDist:"+newDist+",dist:"+dist);
					// Scale stays within 0.5 to 2.0.
					if(tcurrentScale>2.0f){
						tcurrentScale=2.0f;
					}
					if(tcurrentScale<0.5f){
						tcurrentScale=0.5f;
					}
					if(this.getScaleX()!=tcurrentScale){	
						this.setScaleX(tcurrentScale);
						this.setScaleY(tcurrentScale);
					}
					Log.d("GR_DD", "ZOOM:"+tcurrentScale);
				}
			}else{
				// _s counts move events for the tap test on release.
				_s++;			
				//放大时水平平移
				if(tcurrentScale>1.0f && mode == DOWN && tcurrentScale!=1.3f && tcurrentScale!=1.1f){
					// f is the farthest scrollX allowed either way: the overflow width halved and
					// divided by the scale. Example: width 1000 at scale 2.0 gives 1000*1/2/2 =
					// 250.
					float f=(float)getWidth()*(tcurrentScale-1);
					f=f/tcurrentScale/2.0f;
					int _x=(int) (event.getX()-dx);
					int _sx=getScrollX()-_x;
					// Finger moving right scrolls content left and stops at scrollX = -f; moving
					// left stops at +f.
					if(_x>0){//右移
						if(_sx>-f){
							this.scrollBy(_x*-1, 0);
						}else {
							this.scrollBy(-1*(int)(this.getScrollX()+f), 0);
						}
					}else{
						if(_sx<f){
							this.scrollBy(_x*-1, 0);
						}else{
							this.scrollBy((int)(f-this.getScrollX()), 0);
						}			
					}
					// dx is reset so each move pans only by its own delta.
					dx=event.getX();
					
				}  
				int moveX=(int) event.getRawX();
				int moveY=(int) event.getRawY();
				// Leaving the slop cancels the long press for this gesture; staying inside it past
				// 450 ms calls OnLongPress again on each further move.
				if(Math.abs(moveY-_downY) > mTouchSlop || Math.abs(moveX - _downX)>mTouchSlop){
					_isPress=false;
				}else{
					if(_isPress && exitTime>0 && System.currentTimeMillis()-exitTime>450 && GridViewViewPager.this._ibookReadView!=null){
						GridViewViewPager.this._ibookReadView.OnLongPress(event.getX(), event.getY());
					}
				}
			}
			break;			
		}
		return true;
	}
	/**
	 * Distance between the first two pointers; the event must carry at least two.
	 */
	private float spacing(MotionEvent event) {	 
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * Midpoint of the first two pointers, written into point.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}	
	float tcurrentScale=1.0f;
	float tScale=1.0f;
	int mode = NONE;
	static final int NONE = 0;
	static final int DOWN = 1;
	static final int ZOOM = 2;
	PointF prev = new PointF();
	PointF mid = new PointF();
	float dx=0;
	float dist=1f;
	boolean _isPress=false;
	long exitTime=0;
	int _downX;
	int _downY;
	int _s=0;
	/**
	 * 注册被双击的事件，当GridView中被双击某个View组件时会执行该监听器
	 * @param listener OnDoubleClickListener
	 */
	public static void registerDoubleClickListener( GridView gridView , OnDoubleClickListener listener ){
		// A null listener leaves the grid's item-click listener unchanged.
		if( listener != null ){
			gridView.setOnItemClickListener(new DoubleClickItemListener(listener));
		}
	}
	
	/**
	 * Read once from MainTabActivity when the view is built.
	 */
	float mTouchSlop=MainTabActivity.mTouchSlop;	
	@Override
	public void OnSingleClick(View v) {
		((IBookReadView)this.getContext()).OnClick(0, 0);
	}
	/**
	 * Both tap callbacks cast the hosting Context to IBookReadView, so that context must implement
	 * it; a double tap toggles the view type between 1006 and 1005.
	 */
	@Override
	public void OnDoubleClick(View v) {
		if(((IBookReadView)this.getContext()).GetCurrentViewType() == 1006){
			((IBookReadView)this.getContext()).ChangeViewPage(1005, 0);
		}else{
			((IBookReadView)this.getContext()).ChangeViewPage(1006, 0);
		}	
	}
	/**
	 * Runs the tap runnables on the looper of the thread that built the view.
	 */
	private Handler mHandler = new Handler();
	private Runnable mClickRunnable = new Runnable() {
		@Override
		public void run() {
			// Does nothing if a double tap already cleared _isClick.
			if (_isClick) {
				mHandler.removeCallbacks(mDoubClickRunnable);
				_isClick = false;
				GridViewViewPager.this.OnSingleClick(null);
			}
		}
	};
	private Runnable mDoubClickRunnable = new Runnable() {
		@Override
		public void run() {
			_isClick = false;
			mHandler.removeCallbacks(mClickRunnable);
			OnDoubleClick(null);
		}
	};
	/**
	 * True between a first tap and the moment it is resolved as a single or double.
	 */
	boolean _isClick;
	
	
	public void setCut(epcModel epc){
		
	}
	@Override
	public void setBID(String bid) {
		
	}
	/**
	 * itemIndex and visibleItem mirror the latest onScroll values; mscrollState holds the latest
	 * scroll state, 0 when idle.
	 */
	int itemIndex=0;	
	int visibleItem=0;
	int mscrollState=0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		itemIndex=firstVisibleItem;		
		visibleItem=visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
		mscrollState=scrollState;
		// When scrolling settles, the first visible row is reported as the selected page; the stop
		// listener is called only when a page-change listener is also set.
		if(scrollState==0){ 
			if(mOnPageChangeListener!=null){
				mOnPageChangeListener.onPageSelected(itemIndex);	
				Log.d("GR_DD","S:"+itemIndex+",get:"+this.getFirstVisiblePosition());
				if(mScrollStateChangedListerent!=null)mScrollStateChangedListerent.OnStop(itemIndex, visibleItem);
			}
		}
	}
	public interface ScrollStateChangedListerent{
		public void OnStop(int firstVisibleItem,int visibleItemCount);
	}
	ScrollStateChangedListerent mScrollStateChangedListerent;
	public void setScrollStateChangedListerent(ScrollStateChangedListerent listerent){
		mScrollStateChangedListerent=listerent;		
	}
	@Override
	public void setScale() {
		// Toggles between 1.0 and 1.1: any scale above 1 goes back to 1, otherwise it becomes 1.1,
		// so 0.8 turns into 1.1.
		if(tcurrentScale>1){
			tcurrentScale=1;
		}else{
			tcurrentScale=1.1f;
		}		
		setScale(tcurrentScale);
	}
	@Override
	public float getScale(){
		return tcurrentScale;
	}
	@Override
	public void setScale(float _scale) {
		tcurrentScale=_scale;
		this.setScaleX(tcurrentScale);
		this.setScaleY(tcurrentScale);
	}
	public void setEyeType(boolean value) {
		// A null adapter returns early; any other adapter must be a bookReadUI.GridViewAdapter or
		// the cast throws.
		bookReadUI.GridViewAdapter grid =(bookReadUI.GridViewAdapter) this.getAdapter();
		if (grid == null)
			return;
		grid.setEyeType(value);	
		// Rows already on screen get their image updated directly, besides the adapter flag set
		// above.
		for (int i = 0; i < this.getChildCount(); i++) {
			View v=this.getChildAt(i).findViewById(R.id.img_item);
			if(v!=null && v instanceof ImageView){
				grid.setEyeTypeImage((ImageView)v,value);
			}
 		}		
	}
}
