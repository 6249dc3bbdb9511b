/*
 * Implements a transparent freehand drawing surface placed above other windows, with a 100-pixel
 * toolbar strip at the top. The surface callbacks repaint the strip whenever the surface is
 * created or resized. Touch down starts a new path, and each move extends it and paints it into
 * the area below the strip on the surface canvas. drawCanvas repaints the whole surface black with
 * the current path.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawingBoard extends SurfaceView implements
        SurfaceHolder.Callback {

    /**
     * Black 5-pixel anti-aliased stroke shared by every path draw.
     */
    private final Paint mGesturePaint = new Paint();
    private boolean isDrawing;

    /**
     * Last accepted touch point; the next curve segment uses it as its control point.
     */
    private float mX;
    private float mY;
    private float mCurveEndX;
    private float mCurveEndY;
    private final Path mPath = new Path();
    private final Rect mInvalidRect = new Rect();

    Canvas canvas;
    public DrawingBoard(Context context) {
        super(context);
         Init();
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public DrawingBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    void Init() {
        // Placing the surface on top with a transparent pixel format lets undrawn areas show what
        // lies beneath.
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.getHolder().addCallback(this);
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(5);
        mGesturePaint.setColor(Color.BLACK);
    }

    /**
     * Draws the toolbar strip at the top of the surface.
     */
    void InitTool(SurfaceHolder holder) {
        // Only the toolbar rectangle is requested, so the drawing code and the strip paint
        // separate regions.
        Canvas canvas = holder.lockCanvas(new Rect(0, 0, this.getWidth(), 100));
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(1);
        canvas.drawRect(0, 0, this.getWidth(), 100, p);
        Paint p2 = new Paint();
        p2.setColor(Color.RED);
        canvas.drawCircle(50, 50, 40, p2);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event is followed by invalidate(), but the stroke itself is drawn directly on the
        // surface in touchMove, not in onDraw.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            touchMove(event);
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        this.invalidate();
        return true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void touchDown(MotionEvent event) {
        // Each new touch discards the previous stroke, so the path only ever holds one stroke.
        mPath.reset();
        final float x = event.getX();
        final float y = event.getY();
        mX = x;
        mY = y;
        mPath.moveTo(x, y);
    }

    private void touchMove(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        

        final float previousX = mX;
        final float previousY = mY;
        final float dx = Math.abs(x - previousX);
        final float dy = Math.abs(y - previousY);
        
        // Moves under 3 pixels on both axes add nothing to the path. For example, from (10,10) to
        // (20,14) the new segment uses (10,10) as its control point and ends at the midpoint
        // (15,12), which keeps the joins smooth.
        if (dx >= 3 || dy >= 3) {
            // Smooth the stroke with a curve ending at the midpoint
            final float cX = (x + previousX) / 2;
            final float cY = (y + previousY) / 2;
            
            mPath.quadTo(previousX, previousY, cX, cY);
            mX = x;
            mY = y;
          
        }
        
        // The canvas locked here covers only the region below the toolbar, so the stroke does not
        // paint over the strip.
        Canvas canvas=this.getHolder().lockCanvas(new Rect(0, 100,  this.getWidth(),  this.getHeight()));
     canvas.drawPath(mPath, mGesturePaint);
     canvas.save();
     this.getHolder().unlockCanvasAndPost(canvas);
      }
 
    public void drawCanvas(){
        try{
            // Canvas is kept in a field so the finally block can post it. It is posted only if
            // locking succeeded.
            canvas = this.getHolder().lockCanvas();
            if(canvas!=null){
                 canvas.drawColor(Color.BLACK);
                 canvas.drawPath(mPath, mGesturePaint);
            }
        } catch (Exception e) {
         }
        finally {
            if(canvas!=null)
               this.getHolder().unlockCanvasAndPost(canvas);
         }
     }

    private void touchUp(MotionEvent event) {
        isDrawing = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // The strip is redrawn after resize, because the new width changes its extent.
        InitTool(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        InitTool(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

}
