/*
 * Turns touches on the current pager page into a single click, a double click, a long press, pinch
 * zoom, panning and fling for a zoomable page view. onTouch is the entry point. It first feeds the
 * GestureDetector, whose listener pans through MovePage and starts FlingRunnable, then runs its
 * own state machine on mode and the move counter _s. Zoom is the page child's scaleX/scaleY, and
 * tScale is captured on each down as the base. Single and double clicks are told apart by
 * runnables posted on mHandler; a double click cycles the preset scale and stores it through
 * bk_scaler.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.bk_scaler;
import com.lanvelor.view.IBookReadView;
import com.lanvelor.viewdo.bookReadUI;

import uk.co.senab.photoview.Compat;
import uk.co.senab.photoview.log.LogManager;
import uk.co.senab.photoview.scrollerproxy.ScrollerProxy;

public class BookReadView {
	
    private boolean isCanScroll = true;

    /**
     * Key passed to bk_scaler when the preset scale is saved or deleted in setScale().
     */
    public String BID="";

	/**
	 * Raw-pixel distance from the down point beyond which a touch no longer counts as a press or a
	 * click.
	 */
	float mTouchSlop = MainTabActivity.mTouchSlop;
    /**
     * Preset scale set by a double click or setScale(float); getScale returns this, not the live
     * view scale.
     */
    float tcurrentScale = (float) 1.0;
    /**
     * Page scaleX captured at each ACTION_DOWN; it is the base for the pinch ratio and for the pan
     * bounds.
     */
    float tScale = (float) 1.0;
    public static final int ZOOM = 2;
    public static final int ZOOM_UP =3;
    static final int DOWN = 1;
    /**
     * Gesture state: DOWN after a down, ZOOM once a second finger starts a pinch, ZOOM_UP after a
     * pinch finger lifts, until the next down.
     */
    public int mode = NONE;
    static final int NONE = 0;
    PointF prev = new PointF();
    PointF mid = new PointF();
    /**
     * Last pointer position in view coordinates; MovePage_3 measures its step from here.
     */
    float dx = 0;
    float dy = 0;
    /**
     * Finger spacing when the pinch started; the pinch ratio divides the current spacing by it.
     */
    float dist = 1f;
    
    boolean _isPress = false;
    
    /**
     * Time of the last down; a press still held more than 450 ms later counts as a long press.
     */
    long exitTime=0;

	IViewPager mViewPage;

    
    private GestureDetector mDetector;
    
    
	private Handler mHandler = new Handler();
    
    public BookReadView(IViewPager pager)
    {
    	mViewPage = pager;
    	
    	// The detector needs its listener for onScroll and onFling; the other callbacks only log
    	// or return fixed values.
    	mDetector = new GestureDetector(BookApplication.getContextObject(), new BouncyGestureListener());
    }
    
    IBookReadView _ibookReadView;
    public void setBookReadView(IBookReadView bv)
    {
    	_ibookReadView = bv;
    }
	
	
	/**
	 * Returns the child with id page inside the adapter's view for the current item, or null when
	 * the pager, adapter or item view is missing.
	 */
	public View getCurrentView()
	{
		   if(mViewPage==null) return null;
		   if(((IPagerAdapter)mViewPage).getAdapter()==null)return null;
		   bookReadUI.ViewPageAdapter adapter=(bookReadUI.ViewPageAdapter)((IPagerAdapter)mViewPage).getAdapter();
		   View sv=adapter.getView(mViewPage.getCurrentItem());	
		   if(sv==null) return null;
		   sv=sv.findViewById(R.id.page);	
		   
		   return sv;
	}
	
	/**
	 * True between a first tap's up and either mClickRunnable firing or a second tap arriving.
	 */
	boolean _isClick =false;
	/**
	 * Raw screen coordinates of the last down, reported to OnClick.
	 */
	private int _downX;
	private int _downY;

	/**
	 * Posted 300 ms after a first tap; if no second tap has cleared _isClick, it reports a single
	 * click at the down position.
	 */
	private Runnable mClickRunnable = new Runnable() {
		public void run() {
			if (_isClick)
			{
				  
					mHandler.removeCallbacks(mDoubClickRunnable);
				  _isClick=false;
	              _ibookReadView.OnClick(_downX,_downY);
			}
		}
	};
	
	
	  /**
	   * Posted on a second tap: it drops any pending single click and steps the preset scale
	   * through setScale().
	   */
	  private Runnable mDoubClickRunnable = new Runnable() {
	    	 public void run() {
	    		 _isClick=false;
	    		 mHandler.removeCallbacks(mClickRunnable);
	    		 setScale();
	    	 }
	  };
	  
	/**
	 * Moves seen since the last down outside zoom mode; 20 or more stop a second finger from
	 * starting a pinch, and 10 or more stop a click.
	 */
	int _s = 0;
    /**
     * Returns true when a gesture is consumed here. In the zoomed-pan branch of ACTION_MOVE it
     * returns the detector's result instead, which is false when MovePage hit an edge.
     */
    public boolean onTouch(View view, MotionEvent event) {
    	
    	boolean result = mDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN:  
        	// Set so onScroll may pan; MovePage clears it when a pan is blocked at an edge.
        	isMovePage=true;
            // A new touch stops any fling still running from the previous gesture.
            cancelFling();

        	View sv=getCurrentView();
        	
        	if(sv!=null)
        	{
        		tScale=  sv.getScaleX();
        	}
            dx = event.getX();
            dy = event.getY();     
            mode = DOWN;
            
            
            _isPress = true;
            
            
            // Raw coordinates keep the slop tests independent of the page's scale.
            this._downX =(int)event.getRawX();
            this._downY =(int)event.getRawY();
            
			// A pending single click is kept, so it still fires and clears _isClick unless the next
			// up takes the double-tap branch and cancels it.
			mHandler.removeCallbacks(mDoubClickRunnable);
			if (!_isClick)
				mHandler.removeCallbacks(mClickRunnable);

            
            exitTime = System.currentTimeMillis();
            
            _s=0;
            break;  
        case MotionEvent.ACTION_POINTER_DOWN:  
        	sv=getCurrentView();	
			if(sv!=null)
			{
	            // spacing returns 0 when the second pointer can't be read, which fails the 30 px
	            // test.
	            dist = spacing(event); 
	            _isPress = false;
	  
	            // For example, fingers 200 px apart after 5 moves start a pinch; after 20
	            // single-finger moves they do not.
	            if (dist > 30f&& _s<20) {
	                midPoint(mid, event); 
	                mode = ZOOM;
	           	 
	           	 	bookReadUI.ViewPageAdapter adapter=(bookReadUI.ViewPageAdapter)((IPagerAdapter) mViewPage).getAdapter();
	           	 	// This is the item view itself, not its page child, and is read only for the
	           	 	// log line.
	           	 	sv=adapter.getView(mViewPage.getCurrentItem());
	           	 	 Log.d("tcurrentScale","ACTION_POINTER_DOWN:"+dist+","+sv.getScaleX()+","+_s);
					return true;
	            }
			}

			break;  
        case MotionEvent.ACTION_MOVE:            
        	sv=getCurrentView();
        	if ( mode== ZOOM) {
            	if (sv!=null)
            	{
            	 float newDist = spacing(event);
            	 if (newDist > 10f)
            	 {
                 // For example, dist 200, newDist 300 and tScale 1.2 give 300/200*1.2 = 1.8;
                 // results are clamped to 0.5..4.
                 float  sct = newDist / dist*tScale; 
                   if (sct > (float) 4.0)
                	   sct = (float) 4.0;
        	       if (sct < (float) 0.5)
        	    	   sct = (float) 0.5;
        	       if (sv.getScaleX()!=sct) 
        	       {
	                     sv.setScaleX(sct);  
	                     sv.setScaleY(sct); 
        	       }
            	 }
                }
        		// Every move in zoom mode is consumed, even when no page view is found.
        		return true;
        	}
        	
    		_s++;

    		// Panning only applies to a page zoomed past 1 by pinching; the presets 1.2 and 1.3
    		// are excluded. If the pan hit an edge, isMovePage is false and the event returns
    		// false.
    		if(sv!=null && tScale> (float) 1.0 &&mode==DOWN && tScale!= (float) 1.3 && tScale!= (float) 1.2 )
    		{
    			if(!isMovePage)
    				result = false;
    			return result;
    		}
    		
        	int x= (int)event.getRawX();
        	int y = (int)event.getRawY();
        	// Leaving the slop area ends press and click handling for this gesture and returns
        	// false.
        	if ((Math.abs(y - this._downY) > mTouchSlop)||(Math.abs(x - this._downX) > mTouchSlop)  )
        	{
        		_isPress = false;     
        		break;
        	}
     
        	if (_isPress)
        	{
        		// A long press is only noticed on a move event, once the finger has stayed within
        		// slop for more than 450 ms since the down.
        		if ((exitTime>0)&&(System.currentTimeMillis()-exitTime>450))
        		{
					if (_ibookReadView!=null)
						_ibookReadView.OnLongPress(event.getX(),event.getY());	
        			return true;	
        		}
        	}        	
        	break; 
        	
        // Lifting either finger ends a pinch, so both actions share this path.
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_POINTER_UP:   
        	
        	if (mode == ZOOM) {
        		// ZOOM_UP makes the remaining finger's up get consumed without any click handling.
        		mode=ZOOM_UP;
        		sv=getCurrentView();
        	    if (sv != null && sv.getScaleX() < 1) {	
        	    	if(tScale==1)//如果上次是1,这次缩放小于1直接原图
        	    		_ibookReadView.ChangeViewPage(1006,0);
        	    	else {
        	    		// Otherwise the page is reset to scale 1 and scroll 0,0 after 100 ms, on a
        	    		// new Handler.
        	    		final View pageView = sv;
        	    		Handler hand=new Handler();
        	    		hand.postDelayed(new Runnable() {
     
    						public void run() {
    							pageView.setScaleX(1);
    							pageView.setScaleY(1);
    							pageView.scrollTo(0, 0);
    				    		pageView.invalidate();
    						}
        	    		}, 100);
        	    	}
        	    	return true;
        	    }

        	    return true;
        	}
        	else if (mode == ZOOM_UP){
        		return true;
        	}
        	else if (mode==DOWN)
        	{
        	 	x= (int)event.getRawX();
            	y = (int)event.getRawY();
            	// A tap is fewer than 10 moves and an up within slop. A second tap while _isClick
            	// is set is a double click; otherwise the 300 ms wait for a second tap starts.
            	if (_s<10 && (Math.abs(y - this._downY) <= mTouchSlop)&&(Math.abs(x - this._downX) <= mTouchSlop)  )
            	{
            		if (_isClick)
            		{
            			_isClick = false;   
            			 mHandler.removeCallbacks(mClickRunnable);
            			 // Posting rather than calling directly makes the scale change run after
            			 // this event has returned.
            			 mHandler.postDelayed(mDoubClickRunnable, 1);     
            		}
            		else
            		{
            			 _isClick=true;
        			mHandler.postDelayed(mClickRunnable, 300);

            		}
            		result = true;  
            		return result;     
            	}
        		
        	}
			break;        	
        }  
        return false;  

    
    }

    
    /**
     * Pans the way MovePage does, but takes half the pointer's movement since dx/dy as the step
     * and updates dx/dy once the edge checks pass.
     */
    boolean MovePage_3(MotionEvent event)
    {
    
	    View v=getCurrentView();	
	    if(v==null) return false;
		if ( tScale<=1)
			return false;

		if(tScale>1 && mode==DOWN && tScale!=(float) 1.3 && tScale!=(float) 1.2 )
		{
			//正中,向左/向右  
			
			float f = v.getWidth() * (tScale-1);
			f=f/(float)tScale;
			f=f/2;
			
			float f_h = v.getHeight() * (tScale-1);
			f_h=f_h/(float)tScale;
			f_h=f_h/2;

	    	int _x = (int)((event.getX() - dx)/2);
	    	int _y = (int)((event.getY() - dy)/2);

	    	if (Math.abs(_x)>Math.abs(_y))
	    	{
	    		if (Math.abs(Math.abs(v.getScrollX()) - f)<1.0f)
		    	{
		    		if (_x<0 && v.getScrollX()>0)
		    		{
			    		return false;
		    		}
		    		 if (_x>0 && v.getScrollX()<0)
			    	 {
		    		    return false;
			    	 }
		    	}
	    	}
	    	else
	    	{
	    		if (Math.abs(Math.abs(v.getScrollY()) - f_h)<1.0f)
		    	{
		    		if (_y<0 && v.getScrollY()>0)
		    		{
			    		return false;
		    		}
		    		
		    		 if (_y>0 && v.getScrollY()<0)
			    	 {
		    		    return false;
			    	 }
		    	}
	    	}

	    	 
			dx = event.getX();
            dy = event.getY();
   
            int _sx =  v.getScrollX() - _x;
            int _sy =  v.getScrollY() - _y;
            
            int x1 = 0;
            int y1 = 0;
            if (Math.abs(_sx) < f) {
            	 x1 = -1 * _x;
            	 
            } 
            else {
           	 if (_x!=0)
           	 {
                if (_x > 0)
                {
               	 x1 = -1 * (int) (v.getScrollX() + f);
                }
                else
                {
            	   x1 = (int) (f - v.getScrollX());
                }
           	 }
            }
            
            if (Math.abs(_sy) < f_h) {
           	 y1= -1 * _y;
           	 
            } else {
           	 if (_y!=0) 
           	 {
	           	 if (_y > 0)
	           	 {
	           		y1 =  -1 * (int) (v.getScrollY() +f_h);
	           	 }
	           	 else 
	           	 {
	           		 y1 = (int) (f_h - v.getScrollY());
	           	 }
           	 }
            }
								
				v.scrollBy(x1, y1);
			return true;
		}
		return false;
    	
    }
    

    private boolean isMovePage=false;
    
    /**
     * Scrolls the zoomed page by (-_x, -_y), kept within ±f horizontally and ±f_h vertically. For
     * example, width 1000 and tScale 2 give f = 1000*1/2/2 = 250. Returns false, with isMovePage
     * false, when the dominant axis already sits at its bound and the move would push further out.
     */
    boolean MovePage(int _x,int _y)
    {
    	View v=getCurrentView();
	    if(v==null) return false;
		// The gate reads the live scaleX, while the bounds below use tScale.
		if ( v.getScaleX()<=1)
			return false;

			float f = v.getWidth() * (tScale-1);
			f=f/(float)tScale;
			f=f/2;
			
			float f_h = v.getHeight() * (tScale-1);
			f_h=f_h/(float)tScale;
			f_h=f_h/2;
			
			// Stays false only if an edge check below returns early.
			isMovePage =false;

	    	if (Math.abs(_x)>Math.abs(_y))
	    	{
	    		if (Math.abs(Math.abs(v.getScrollX()) - f)<1.0f)
		    	{
		    		if (_x<0 && v.getScrollX()>0)
		    		{
			    		return false;
		    		}
		    		 if (_x>0 && v.getScrollX()<0)
			    	 {
		    		    return false;
			    	 }
		    	}
	    	}
	    	else
	    	{
	    		if (Math.abs(Math.abs(v.getScrollY()) - f_h)<1.0f)
		    	{
		    		if (_y<0 && v.getScrollY()>0)
		    		{
			    		return false;
		    		}
		    		
		    		 if (_y>0 && v.getScrollY()<0)
			    	 {
		    		    return false;
			    	 }
		    	}
	    	}
	    	
	    	isMovePage = true;
   
            // _sx and _sy are the scroll after an unclamped move. Past the bound, the step lands
            // exactly on it: scrollX 200, f 250 and _x -80 give _sx 280, so x1 = 250-200 = 50.
            int _sx =  v.getScrollX() - _x;
            int _sy =  v.getScrollY() - _y;
            
            int x1 = 0;
            int y1 = 0;
            if (Math.abs(_sx) < f) {
            	 x1 = -1 * _x;
            	 
            } 
            else {
           	 if (_x!=0)
           	 {
                if (_x > 0)
                {
               	 x1 = -1 * (int) (v.getScrollX() + f);
                }
                else
                {
            	   x1 = (int) (f - v.getScrollX());
                }
           	 }
            }
            
            if (Math.abs(_sy) < f_h) {
           	 y1= -1 * _y;
           	 
            } else {
           	 if (_y!=0) 
           	 {
	           	 if (_y > 0)
	           	 {
	           		y1 =  -1 * (int) (v.getScrollY() +f_h);
	           	 }
	           	 else 
	           	 {
	           		 y1 = (int) (f_h - v.getScrollY());
	           	 }
           	 }
            }				
		   v.scrollBy(x1, y1);

		return true;
    }
    
    public float getScale()
    {
        return tcurrentScale;
        
    }
    
    /**
     * Stores the value, then applies it, with scroll reset, to the current, next and previous
     * pages. It does nothing more when the value is 0 or the pager has fewer than two children;
     * neighbours missing at the ends are skipped.
     */
    public void setScale(float _scale)
    {        
        tcurrentScale=_scale;
		if(tcurrentScale!=0)
		{
            View sv;
			 bookReadUI.ViewPageAdapter adapter=(bookReadUI.ViewPageAdapter)((IPagerAdapter)mViewPage).getAdapter();
			 if(mViewPage.getChildCount()>=2)
			 {
		  	 sv=adapter.getView(mViewPage.getCurrentItem());
		  	 if(sv!=null)
		  	 {
		  		sv=sv.findViewById(R.id.page);	          	
		      	sv.setScaleX(tcurrentScale);
		      	sv.setScaleY(tcurrentScale);  
		      	sv.scrollTo(0,0);
		      	
		      	  
		     	sv=adapter.getView(mViewPage.getCurrentItem()+1);
		     	if(sv!=null)
		    	{
			    	sv=sv.findViewById(R.id.page);	          	
			      	sv.setScaleX(tcurrentScale);
			      	sv.setScaleY(tcurrentScale); 
			      	sv.scrollTo(0,0);
		    	}
		   		sv=adapter.getView(mViewPage.getCurrentItem()-1);
		    	if(sv!=null)
		    	{
			     	sv=sv.findViewById(R.id.page);	          	
			     	sv.setScaleX(tcurrentScale);
			     	sv.setScaleY(tcurrentScale);
			     	sv.scrollTo(0,0);
		     	} 
		  }
			 }
	  	 
												
		}
    }
    

    /**
     * Passes the flag to the img_item ImageViewControl of the current page and of each neighbour
     * that exists.
     */
    public void setEyeType(boolean value)
    {
   	 View sv;
    	
    	bookReadUI.ViewPageAdapter adapter=(bookReadUI.ViewPageAdapter)((IPagerAdapter)mViewPage).getAdapter();

    	if(mViewPage.getChildCount()>=2)
    	{
	    		sv=adapter.getView(mViewPage.getCurrentItem());
	
			 if(sv!=null)
			  {
		        ImageViewControl page = (ImageViewControl) sv.findViewById(R.id.img_item);	
			        page.setEyeTypeImage(value);
			        
			    	sv=adapter.getView(mViewPage.getCurrentItem()+1);
			    	page.setEyeTypeImage(value);
			    	if(sv!=null)
			    	{
				        page = (ImageViewControl) sv.findViewById(R.id.img_item);	
				        page.setEyeTypeImage(value);

			    	}
			    	
		    		sv=adapter.getView(mViewPage.getCurrentItem()-1);
			    	if(sv!=null)
			    	{
			    		page = (ImageViewControl) sv.findViewById(R.id.img_item);	
				        page.setEyeTypeImage(value);
			    	}             
			    }
    		
    		
    	}
    }
    
    /**
     * Reloads bitmaps for the current page and its neighbours from epcRead.getPageImage. An
     * all-zero region returns at once. The page number is the item index plus one, so item 4 loads
     * page 5, with 6 and 4 for the neighbours.
     */
    public void setCut(epcModel epc)
    {
	   	 View sv;
	    float x = epc.x1;
	    float y = epc.y1;
	    
	    float w = epc.w1;
	   	float h = epc.h1;
	   	
	    if (x==0&&y==0&&w==0&&h==0)
	    	return;
	    
	    bookReadUI.ViewPageAdapter adapter=(bookReadUI.ViewPageAdapter)((IPagerAdapter)mViewPage).getAdapter();

		if(mViewPage.getChildCount()>=2)
		{
				sv=adapter.getView(mViewPage.getCurrentItem());
		
			 if(sv!=null)
			  {
		        ImageViewControl page = (ImageViewControl) sv.findViewById(R.id.img_item);	
			        page.setImageBitmap(epcRead.getPageImage(epc,mViewPage.getCurrentItem()+1), null,0,false);
			        
			    	sv=adapter.getView(mViewPage.getCurrentItem()+1);
			    	if(sv!=null)
			    	{
				        page = (ImageViewControl) sv.findViewById(R.id.img_item);	
				        page.setImageBitmap(epcRead.getPageImage(epc,mViewPage.getCurrentItem()+2), null,0,false);

			    	}
			    	
		    		sv=adapter.getView(mViewPage.getCurrentItem()-1);
			    	if(sv!=null)
			    	{
			    		page = (ImageViewControl) sv.findViewById(R.id.img_item);	
				        page.setImageBitmap(epcRead.getPageImage(epc,mViewPage.getCurrentItem()), null,0,false); 

			    	}             
			    }
				
				
		}
    }
    
    /**
     * Cycles the preset 1.0 → 1.2 → 1.3 → 1.0, with any other value going to 1.0. It applies the
     * result to the pages, then deletes the stored record for BID at 1.0 or saves it otherwise.
     * Only runs when the pager has at least two children.
     */
    public void setScale() {
    	
        if(mViewPage.getChildCount()>=2)
        {  	     	
		    if(tcurrentScale==1)
		      	tcurrentScale=(float) 1.2;
		   else if(tcurrentScale==(float) 1.2)
		      	tcurrentScale=(float) 1.3;
		   else
		     	tcurrentScale=(float) 1.0;
		    
			 setScale(tcurrentScale);
			 
		      	//保存
			 	if(tcurrentScale==1)
			 	{
			 		bk_scaler element_bs = new bk_scaler();
			 		element_bs.DeleteType(BookApplication.getContextObject(),BID,0);
			 	}
		      	else
		      	{
	     		 	bk_scaler m=new bk_scaler();
	     		 	m.Setbid(BID);	     		 	
	     		 	m.Setpindex(0);
	     		 	m.setStype(0);
	     		 	m.Setscale(tcurrentScale);
	     		 	m.Save(BookApplication.getContextObject());	    
		      	}
        }
    }
	    
    /**
     * Distance between pointers 0 and 1, or 0 when reading the second pointer throws.
     */
    private float spacing(MotionEvent event) { 
    	float sqrt=0;
		try {  
		    float x = event.getX(0) - event.getX(1);  
		    float y = event.getY(0) - event.getY(1);   
		   sqrt= (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {  
	    	System.out.print("");
		} 
		return sqrt;
    }
    /**
     * Sets point to the midpoint of the first two pointers; if reading them throws, point is left
     * unchanged.
     */
    private void midPoint(PointF point, MotionEvent event) {  
    	try {
		    float x = event.getX(0) + event.getX(1);  
		    float y = event.getY(0) + event.getY(1);  
		    point.set(x / 2, y / 2);  
		} catch (Exception e) {  
	    	System.out.print("");
		} 
	   
	}  
    
	/**
	 * The page bounds widened by the pan limit f / f_h on each side; width 1000 and tScale 2 give
	 * left -250 and right 1250.
	 */
	RectF getDisplayRect() {
		View v=getCurrentView();
                
		float f = v.getWidth() * (tScale-1);
		f=f/(float)tScale;
		f=f/2;
		
		float f_h = v.getHeight() * (tScale-1);
		f_h=f_h/(float)tScale;
		f_h=f_h/2;

         RectF guestRect =new RectF(-f,-f_h, v.getWidth()+f,v.getHeight()+f_h); 
         return guestRect;
	}
    
    
    String LOG_TAG = "FlingRunnable";

    private FlingRunnable mCurrentFlingRunnable;
    boolean DEBUG = true;

    
    /**
     * Stops the scroller and drops the runnable, so a run still posted returns at its isFinished
     * check.
     */
    private void cancelFling() {
		if (mCurrentFlingRunnable != null) {
			mCurrentFlingRunnable.cancelFling();
			mCurrentFlingRunnable = null;
		}
	}
    
    /**
     * Drives a fling on the zoomed page. fling() sets up the scroller, and run() turns each
     * frame's change in scroller position into a MovePage call, reposting itself until the
     * scroller finishes or no page view is found.
     */
    private class FlingRunnable implements Runnable {

		private final ScrollerProxy mScroller;
		private int mCurrentX, mCurrentY;

		public FlingRunnable(Context context) {
			mScroller = ScrollerProxy.getScroller(context);
		}

		public void cancelFling() {
			if (DEBUG) {
				LogManager.getLogger().d(LOG_TAG, "Cancel Fling");
			}
			mScroller.forceFinished(true);
		}

		/**
		 * The scroller works in a 0..2f range that starts at f, the page's middle; with f 250, x
		 * runs from 0 to 500 starting at 250. An axis with no spare room is pinned to its start
		 * value.
		 */
		public void fling(int viewWidth, int viewHeight, int velocityX,
				int velocityY) {
			final RectF rect = BookReadView.this.getDisplayRect();
			if (null == rect) {
				return;
			}
			final int startX = Math.round(-rect.left);
			final int minX, maxX, minY, maxY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			} else {
				minX = maxX = startX;
			}
			final int startY = Math.round(-rect.top);
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			} else {
				minY = maxY = startY;
			}

			mCurrentX = startX;
			mCurrentY = startY;

			if (DEBUG) {
				LogManager.getLogger().d(LOG_TAG, "fling. StartX:" + startX + " StartY:" + startY + " MaxX:" + maxX
						+ " MaxY:" + maxY);
			}
			// If we actually can move, fling the scroller
			if (startX != maxX || startY != maxY) {
				mScroller.fling(startX, startY, velocityX, velocityY, minX,
						maxX, minY, maxY, 0,
						0);
				
			}
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				return; // remaining post that should not be handled
			}
			
			final View imageView = getCurrentView();
			if (null != imageView && mScroller.computeScrollOffset()) {

				final int newX = mScroller.getCurrX();
				final int newY = mScroller.getCurrY();

				int x = (newX -mCurrentX);
				int y = (newY - mCurrentY);
				// Scroller deltas are passed on at a quarter size. A frame where either axis did
				// not change passes zero for that axis; a frame where neither changed moves nothing.
				if(x!=0 || y!=0)
					MovePage(x/4, y/4);
		
				if (DEBUG) {
					LogManager.getLogger().d(LOG_TAG, "fling run(). CurrentX:" + mCurrentX + " CurrentY:" + mCurrentY + " NewX:"
							+ newX + " NewY:" + newY+",ssx===="+x/2+",ssy===="+y/2);
				}
				// Storing the positions makes the next frame's delta relative to this frame.
				mCurrentX = newX;
				mCurrentY = newY;

				// Post On animation
				Compat.postOnAnimation(imageView, this);
				
	    		 imageView.invalidate();
			}
		}
	}
    
	/**
	 * Only onScroll and onFling act. onDown returns true so the detector goes on to report scrolls
	 * and flings.
	 */
	class BouncyGestureListener implements GestureDetector.OnGestureListener {
	    @Override
	    public boolean onDown(MotionEvent e) {
	        return true;
	    }
	 
	    @Override
	    public void onShowPress(MotionEvent e) {
	   	Log.d("tcurrentScale","onShowPress");
	    }
	 
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	        return false;
	    }
	 
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    	int _y = (int)((distanceY - 0.5) / 2);
	    	 View v=getCurrentView();
	    	
	    	
	    	 // distanceX is the previous position minus the current one, so its negation is the
	    	 // finger's movement. For example, distanceX -20 gives MovePage(10), which scrolls by
	    	 // -10 and moves the content right.
	    	 if (isMovePage && v!=null && tScale> (float) 1.0 &&mode==DOWN && tScale!= (float) 1.3 && tScale!= (float) 1.2 )
	    	 {
	    		if(MovePage((int)-distanceX/2, (int)-distanceY/2))
	    			return true;
	    	 }
	    	Log.d("tcurrentScale","onScroll:"+distanceX+","+distanceY);

	        return false;
	    }
	 
	    @Override
	    public void onLongPress(MotionEvent e) {
	    	Log.d("tcurrentScale","onLongPress");

	    }
	 
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        
	    	
	    	boolean result = false;

			View sv=getCurrentView();	
			 if(sv!=null) {
				 if(sv!=null)
				 {
					if ( tScale> (float) 1.0 &&mode==DOWN && tScale!= (float) 1.3 && tScale!= (float) 1.2 )
					{
						 // A new runnable for each fling is kept in mCurrentFlingRunnable so the
						 // next down can cancel it; posting it starts the frame loop.
						 mCurrentFlingRunnable = new FlingRunnable(sv.getContext());
						 mCurrentFlingRunnable.fling(sv.getWidth(), sv.getHeight(),
						 (int)velocityX,(int)velocityY);
						 sv.post(mCurrentFlingRunnable);
						 
						 Log.d("tcurrentScale","onFling:"+velocityX+","+velocityY+",x1="+e1.getX()+",y1="+e1.getY()+",x2="+e2.getX()+",y2="+e2.getY()+",velocityX="+velocityX+",velocityY="+velocityY);
						  
						 result=true;					 
						 
					}
				 }
			 }
	    	return result;
	    }
	}
}
