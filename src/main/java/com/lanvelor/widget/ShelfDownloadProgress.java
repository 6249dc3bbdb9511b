/*
 * Draws a download-progress overlay for a shelf item. While the stored value is below 100, it dims
 * the whole view with translucent black and outlines a circle whose radius is a quarter of the
 * width. At 0 the circle holds a download arrow made of line segments, and from 1 to 99 a white
 * pie wedge grows clockwise from twelve o'clock. setProgress stores the value and requests a
 * redraw, and at 100 or above onDraw adds nothing beyond what the base View draws.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShelfDownloadProgress extends  View {

	   
	   /**
	    * Translucent black fill laid over the entire view while progress is below 100.
	    */
	   Paint backgroundPaint=new Paint();
	   
	   Paint pc_fint=new Paint(); 
	  
	   /**
	    * Thin translucent white outline for the circle that frames both the arrow and the wedge.
	    */
	   Paint circlePaint=new Paint();
	   
	   Paint arcPaint=new Paint();
	   /**
	    * Teal stroke used for every segment of the download arrow.
	    */
	   Paint _arcLine= new Paint();
	   
	   /**
	    * Progress in percent. It starts at 100, so a new view shows no overlay until setProgress
	    * gives a lower value.
	    */
	   int _value=100;
	    
	    public ShelfDownloadProgress(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        
	        initpaint();
	    }
	    
	    public ShelfDownloadProgress(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initpaint();
	    }
	    
	    
	    @SuppressLint("ResourceAsColor")
		void initpaint(){ 
	    	       backgroundPaint.setColor(Color.BLACK);
	    	       backgroundPaint.setAlpha(100);
	    	       pc_fint.setAntiAlias(true); 
	    	       pc_fint.setColor(Color.BLACK);
	    	       pc_fint.setTextSize(35);
	    	       pc_fint.setTextAlign(Paint.Align.CENTER);
	    	       
	    	       circlePaint.setAntiAlias(true);
	    	       circlePaint.setColor(Color.WHITE); 
	    	       circlePaint.setStrokeWidth(2);
	    	       circlePaint.setAlpha(100);
	    	       circlePaint.setStyle(Paint.Style.STROKE);
	    	       
	    	       
	    	       _arcLine.setAntiAlias(true);
	    	       _arcLine.setColor(Color.parseColor("#03c3ce"));
	    	       _arcLine.setStrokeWidth(2);
	    	       _arcLine.setAlpha(100);
	    	       _arcLine.setStyle(Paint.Style.STROKE);	    	       
	    	       
	    	       
	    	       arcPaint.setAntiAlias(true);
	    	       arcPaint.setColor(Color.WHITE); 
	    	       circlePaint.setStrokeWidth(2);
	    	       arcPaint.setAlpha(100);
	    	       arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	    	       
	    }
	    
	   
	    
	    /**
	     * Values are not clamped, so anything at or above 100 hides the overlay on the next draw.
	     */
	    public void setProgress(int value){
	    	_value=value;
	    	invalidate();
	    }
	    

	    public int getProgress(){
	    	return _value;
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);  
	        if(_value<100){	        	 
	            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint); 
	            float x=getWidth()/2.0f;
	            float y=getHeight()/2.0f;
	            // Integer division runs before widening to float, so a width of 101 gives a radius
	            // of 25, not 25.25.
	            float c=getWidth()/4;
	            canvas.drawCircle(x, y, c, circlePaint); 
	            if(_value==0){
	            	// download arrow
	            	float t= getWidth()/8.0f;	            	 
	            	// The shaft runs from y-t to y+t, and the next line draws the base across its
	            	// bottom end.
	            	canvas.drawLine(x, y-t, x, y+t, _arcLine);
	            	canvas.drawLine(x-t, y+t, x+t, y+t, _arcLine);
	            	 
	            	Math.sin(Math.PI/4);
	            	double m=t;
	            	  
	            	Path _path = new Path();
	            	 _path.moveTo(x - t, y);
	            	_path.lineTo(x, y + t);
	            	_path.rLineTo(t, -t);
	            	_path.close();  
	            	
	            	// These two strokes form a V whose point meets the bottom of the shaft, giving
	            	// the arrowhead.
	            	canvas.drawLine(x-t, y, x, y+t, _arcLine);	            	
	            	canvas.drawLine(x, y+t, x+t, y, _arcLine);
	            	  
	            	
	            }
	            else{
	            	 // This is the circle's bounding square, so the wedge fills the circle
	            	 // exactly.
	            	 RectF rect=new RectF(x-c,y-c,x+c,y+c);  
	            	 // Sweep is 3.6 degrees per percent, starting at -90 (the top) and going
	            	 // clockwise, so 25 gives a quarter wedge of 90 degrees. useCenter true closes
	            	 // the wedge to the centre.
	            	 canvas.drawArc(rect, -90, 3.6f*_value, true, arcPaint); 
	            }	            
	        }
	    }
	    
}
