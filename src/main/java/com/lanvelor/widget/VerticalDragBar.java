/*
 * Vertical page scrubber: a handle bitmap marks the current page along the view's height and shows
 * its number. A press inside the handle's band is remembered. Moving past the touch slop maps the
 * finger's y to a page, and on release the listener's change receives that page. A press held less
 * than 150 ms counts as a tap and calls click instead. The handle's y comes from the page index, a
 * radius derived from the width, and pageStep, so positioning is only right once the view has a
 * size.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.utils.Util;

public class VerticalDragBar extends View implements  View.OnClickListener {
	    
	  /**
	   * Handle image, decoded again on every initpaint call.
	   */
	  Bitmap mBmp;
	   /**
	    * Vertical travel in pixels a move must exceed before it counts as a drag.
	    */
	   float mTouchSlop=0;	
	   /**
	    * Set to the width in initpaint, which is 0 before layout. onDraw and setPageIndex treat a
	    * value of 0 or below as a cue to call setPageSize.
	    */
	   public float currentx=0;

	    /**
	     * Handle centre-line in pixels. getCurrentY raises it to at least radius.
	     */
	    public float currenty=0;
	   /**
	    * Half-height of the handle's hit band: a width of 26 gives 36.
	    */
	   float radius=0;
	   
	    
	    Paint bgPaint=new Paint();
	     
	   Paint pc_fint=new Paint(); 
	  
	   Paint dragPaint=new Paint();
	     
	   
	   /**
	    * Press time of a touch that landed on the handle, or 0 otherwise. Release uses it to tell
	    * a tap from a drag.
	    */
	   long  exitTime=0;
	   
	   IChangeListen _listen;
	   
	     
	   /**
	    * Page count. 0 disables both drag mapping and positioning.
	    */
	   int _pageSize=0;
	   /**
	    * Pixels per page along the track, computed as (track height - radius) / page count.
	    */
	   float pageStep=0;
	   

	   /**
	    * One-based page shown on the handle and reported to the listener.
	    */
	   int _currenIndex=1;
	   
	   /**
	    * Track height. At 0, setPageIndex measures the view and _movepageindex uses getHeight.
	    */
	   int totalHeight=0;
	   
	    public VerticalDragBar(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        
	        initpaint();	        
	        mTouchSlop =  ViewConfiguration.get(context).getScaledTouchSlop();		   
	        this.setOnClickListener(this);	 
	    }
	    
	    public VerticalDragBar(Context context) {
	        super(context);
	        
	        initpaint();
	        
    		mTouchSlop =  ViewConfiguration.get(context).getScaledTouchSlop();   		
	    	this.setOnClickListener(this);	    
	    }
	    
	    
	    public VerticalDragBar(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initpaint();
	         
		   mTouchSlop =  ViewConfiguration.get(context).getScaledTouchSlop();
			this.setOnClickListener(this);	 
	    }
	    
	    
	    
	    
	    
	    
	    /**
	     * From a constructor getWidth is 0, so currentx and radius start at 0. setPageIndex calls
	     * this again after layout to pick up the real width.
	     */
	    void initpaint(){
	    	
	    	   mBmp= BitmapFactory.decodeResource(BookApplication.getContextObject().getResources(), R.drawable.icondrag);

	    	   
	    	bgPaint.setColor(Color.BLUE);
	    	       bgPaint.setAlpha(50);
	    	       
	    	      
	    	       
	    	       pc_fint.setAntiAlias(true); 
	    	       pc_fint.setColor(Color.WHITE);
	    	       
	    	       pc_fint.setTextSize(Util.dip2px(getContext(), 10));
	    	       
	    	       pc_fint.setTextAlign(Paint.Align.CENTER);
	    	       
	    	       currentx=this.getWidth();
	    	       
	    	        
	    	       radius=(float) (1.3846153846153846*getWidth());
	    	       
	    	       dragPaint.setColor( Color.parseColor("#00008B"));
	    	       dragPaint.setAlpha(50);
	    	       
	    	   
	    	       
	    	       
	    }
	    
	    /**
	     * Hit test covering the full width and a band of radius above and below the handle's
	     * centre-line.
	     */
	    boolean isrect(float x,float y){
	    	
	    	 RectF rect = new RectF(0, getCurrentY()-radius, getWidth(), getCurrentY()+radius);
	    	 
	    	if(rect.contains(x, y)){
	    		return true;
	    	}
	    	
	    	return false;
	    	
	    }
	    
	    
	    
	    /**
	     * Writes the clamped value back, so the handle never draws above the top.
	     */
	    float getCurrentY(){
	    	
	    	 if(currenty<radius){
	    		 currenty=radius;
	    	}
	    	 
	    	 return currenty;
	    }
	    
	     
	    /**
	     * Clamps a finger y into the range radius to height without changing any state.
	     */
	    float getCurrentY(float y){
	    	
	    	 if(y<radius){
	    		 y=radius;
	    	}
	    	 
	    	 if(y>getHeight()){
	    		 y=getHeight();
	    	}
	    	 
	    	 return y;
	    }
	    
	    
	   

	    @Override  
	    public boolean onTouchEvent(MotionEvent e) {
	        switch (e.getAction() & MotionEvent.ACTION_MASK) {
	        
	        
	            case MotionEvent.ACTION_DOWN:
	                
	            	 
	            	downX = (int)e.getRawX();
	            	downY = (int)e.getRawY();
	            	  
	            	exitTime=0;
	            	
	            	// Only presses on the handle claim the gesture. Returning false elsewhere
	            	// means the rest of that gesture is not delivered to this view.
	            	if(isrect(e.getX(), e.getY())){
	            		exitTime=System.currentTimeMillis();
	            		return true;
	            	}
	            		
	            	
	            	return false;
	                
	            case MotionEvent.ACTION_MOVE:
	            	int moveY=(int)e.getRawY();
	            	// Compares raw screen y with the press point, so the slop test ignores the
	            	// view's position, while page mapping uses view-local y.
	            	if(Math.abs(moveY-downY)>mTouchSlop){
	            		
	            		_movepageindex(e.getY());
	            		
	            	}
	                 
	                break;
	                
	            case MotionEvent.ACTION_UP:
	                
	            	//整个dragbar
	            	if(exitTime>0){
	            		 // A release under 150 ms after a handle press is a tap: click fires and
	            		 // change is skipped. Otherwise change reports the page reached.
	            		 long d= System.currentTimeMillis() -exitTime;
	            		 if( d<150){
	            			  onClick(this); 
	            			  return true;
	            		 } 
	            	}
	            	
	            	if(_listen!=null){
	            		 _listen.change(_currenIndex);
	            	}
	            	
	            	break;
	            default:
	                break;
	        }
	         return super.onTouchEvent(e);
	    }
	    
	    private int downX, downY;   // onTouch ACTION_DOWN触摸位置
	     
	     

	    @SuppressLint("DrawAllocation")
		 
		@Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);  
	        // Recomputes the handle size from the current width with the same factor as radius.
	        float b=(float) (1.3846153846153846*getWidth());
	        
	        if(radius<=0){
	        	 
	        	radius=b;
	        }
	        
	        if(currentx<=0){
	        	setPageSize(_pageSize);
	        }
	        
	       
	        	 int mm=5;
	             Rect rs= new Rect(20, (int)getCurrentY()-(int)radius+30, getWidth()-5, (int)getCurrentY()+(int)radius-20);
	             Rect left_top= new Rect(rs.left, rs.top, rs.right-rs.width()/2-mm,rs.bottom-rs.height()/2-mm);
	             Rect right_top= new Rect(rs.left+(rs.width()/2+mm), rs.top, rs.right,rs.bottom-rs.height()/2-mm);	             
	             Rect left_bottom= new Rect(rs.left, rs.top+(rs.height()/2+mm), rs.right-rs.width()/2-mm,rs.bottom-mm);	             
	             Rect right_bottom= new Rect(rs.left+(rs.width()/2+mm), rs.top+(rs.height()/2+mm), rs.right,rs.bottom-mm);	              
	             
	              
	            // The bitmap fills a full-width box b tall that ends at the centre-line, so the
	            // handle sits just above the current position.
	            Rect rect=new Rect(0,(int)getCurrentY()-(int)b,this.getWidth(),(int)getCurrentY());
	            
	            canvas.drawBitmap(mBmp,null, rect, pc_fint);	
	            
	           // The number is centred horizontally and placed half a handle above the
	           // centre-line, then moved 2.5 dp down.
	           canvas.drawText(String.valueOf(_currenIndex),  this.getWidth()/2, getCurrentY()+Util.dip2px(getContext(), 2.5f)-((int)b/2), pc_fint);	           
	         
	    }
	    
	     
	    
	    /**
	     * A page count of 0 is ignored. A new count resets totalHeight so the next setPageIndex
	     * measures again. Before layout, height and radius are 0, so pageStep stays 0 until
	     * setPageIndex recomputes it.
	     */
	    public void setPageSize(int pz){
	    if(pz!=0){
	    	_pageSize=pz;
	    	totalHeight=0;
            pageStep=(float)(this.getHeight()-radius)/(float)pz;
	      }
	    }
	    
	    void _movepageindex(float y){
	    	
	    	
	    	if(_pageSize==0)
	    		return ;
	    	
	    	 
 
            // Maps the finger's height to a page. With radius 36 and totalHeight 500, y = 268
            // gives 232 / 464 × 10 + 1 = page 6.
            float f= (float)getCurrentY(y)-radius;
            
            // The usable track excludes the top radius band, which matches how setPageIndex places
            // page 1 at radius.
            float h= (totalHeight>0?totalHeight:this.getHeight())-radius;
            
            // Truncating and adding 1 maps the top slice to page 1. At the bottom edge the ratio
            // is 1, giving pageSize + 1, which the next check pulls back.
            int i=(int) ((f/h)*_pageSize)+1;
            if(i>_pageSize){
            	i=_pageSize;
            }
            
             
            if(i<=0){
            	i=1;
            } 
            
            // Only moves the handle; the listener hears of the page when the finger is released.
            if(i!=_currenIndex){            	    
            	setPageIndex(i);          
            }           
	    	
	    }
	    
	     
	    /**
	     * Stores the page even with a page count of 0, but only moves the handle once a count is
	     * set. The first call takes the view's height as the track and reruns initpaint to get the
	     * real width and radius.
	     */
	    public void setPageIndex(int index){
	    	
	    	_currenIndex=index;  
	    	
	    	if(_pageSize==0)
	    		return ;
	    	
	    	
	    	if(totalHeight<=0){
	    		totalHeight= this.getHeight();
	    		pageStep=0;
	    		this.initpaint();
	    	} 
	    	
	    	if(totalHeight>0){
	    		if(radius<=0){
	        		 
		        	radius=this.getWidth();
		        }
	    		
	    		if(currentx<=0){
		        	setPageSize(_pageSize);
		        }
	    		
	    		if(pageStep==0){
	              	  
	                  pageStep=(float)(totalHeight-radius)/(float)_pageSize;
	               }
	    		
	    		 // Page 1 sits at radius and each later page adds pageStep. With radius 36, height
	    		 // 500 and 10 pages, the step is 46.4 and page 3 sits at 128.8.
	    		 currenty= (float)((index-1)*pageStep)+radius;
	 	         invalidate();   
	    	}
	    	
	    }
	    
	    
	    /**
	     * Uses the given track height instead of measuring, and expects a nonzero page count from
	     * setPageSize.
	     */
	    public void setPageIndex(int height,int index){
	    	_currenIndex=index;   
	    	totalHeight= height;
	    	pageStep=0;
	        	
	    	this.initpaint();
	    	pageStep=(float)(totalHeight-radius)/(float)_pageSize;
	    	currenty= (float)((index-1)*pageStep)+radius;
	        
	         
	    	 
	    	invalidate();   
	    	
	    }
	    

	    
	    /**
	     * Reports the current page as a tap. onTouchEvent calls it after a short press on the
	     * handle.
	     */
	    @Override
		public void onClick(View arg0) {	
			if(_listen!=null){
				_listen.click(_currenIndex);
			}
			
		}
	    
	    
	    
	    public void setChangeListen(IChangeListen listen){
	    	
	    	_listen=listen;
	    	
	    }
	    
	    /**
	     * change fires on release after a drag with the page reached, and click fires for a quick
	     * tap on the handle. Both receive one-based page numbers.
	     */
	    public interface IChangeListen{
	    	
	    	
	    	 public void change(int index);
	    	 
	    	 public void click(int index);
	    
	    	
	    }
}
