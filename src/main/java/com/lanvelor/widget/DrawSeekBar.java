/*
 * Draws a horizontal seek bar as one track with a secondary fill, a primary fill, red bookmark
 * ticks and a thumb, and moves its progress from touch. Sizes come from onSizeChanged: the thumb
 * radius is a sixth of the view height, and the track is inset by that radius on each side. The
 * same fraction-of-max mapping is used in onDraw, in getCircle for hit testing and, in reverse, in
 * updateProgress. setwxBook supplies the bookmark list that both drawing and tap snapping read.
 * setProgress invalidates the view and calls the listener.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.wxBook;

import java.util.List;

@SuppressLint("NewApi")
public class DrawSeekBar extends View
{
    public interface OnSeekBarChangeListener
    {
        void onProgressChanged(DrawSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(DrawSeekBar seekBar);

        void onStopTrackingTouch(DrawSeekBar seekBar);
    }

    /**
     * Log tag used when drawing fails and for touch debug output.
     */
    final String TAG = "CustonDraw";
    int mMaxValue = 0;
    int mProgress = 0;
    int mSecondProgress = 0;
    int mColorCircle = Color.WHITE;
    int mColorBackground = Color.parseColor("#7A7A7A");
    int mColorProgress = Color.parseColor("#ffffff");
    int mColorSecondProgress = Color.parseColor("#8FC1FD");

    /**
     * X position of the last ACTION_DOWN.
     */
    float mDownx = 0;
    /**
     * Set on ACTION_DOWN when the touch starts inside the thumb's hit rectangle; it lets
     * ACTION_MOVE drag the thumb and turns off bookmark snapping.
     */
    boolean mMoveSeek = false;
    Drawable mThumb;
    private int mViewWidth;
    private int mViewHeight;
    private Paint mPaint;
    OnSeekBarChangeListener mOnSeekBarChangeListener;
    wxBook wxBook;
    /**
     * Bookmark entries read by HasMark, DrawSeekBr and updateProgress; only entries with type 1
     * and a flag other than 3 are drawn or snapped to.
     */
    List<bk_bookbj> List;

    public DrawSeekBar(Context context)
    {
        super(context);
        init();
        SeekBar sb = new SeekBar(context);
    }

    public DrawSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DrawSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    void init()
    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        // Default range is 0..100 until setMax is called.
        mMaxValue = 100;
    }

    public void setMax(int max)
    {
        mMaxValue = max;
    }

    public int getMax()
    {
        return mMaxValue;
    }

    /**
     * Values above max are clamped to max, and values below zero are kept as they are. The
     * listener gets fromUser true on every call, including calls made from code and from
     * updateProgress.
     */
    public void setProgress(int progress)
    {
        mProgress = progress;
        if (progress > mMaxValue)
            mProgress = mMaxValue;
        invalidate();
        if (mOnSeekBarChangeListener != null)
        {
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(),
                    true);
        }
    }

    public void setSecondaryProgress(int secondaryProgress)
    {
        mSecondProgress = secondaryProgress;
        invalidate();
    }

    public int getProgress()
    {
        return mProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            DrawSeekBr(canvas);
        } catch (Exception ex)
        {
            Log.d(TAG, "ex");
        }
    }

    public void setCircleColor(int color)
    {
        mColorCircle = color;
    }

    /**
     * Both the book and the list must be non-null before bookmark ticks are drawn or taps snap to
     * bookmarks.
     */
    public void setwxBook(com.lanvelor.model.wxBook m,
            List<bk_bookbj> list)
    {
        this.wxBook = m;
        this.List = list;
    }

    /**
     * The first entry with this page number and type 1 decides the result: false if its flag is 3,
     * true otherwise. Returns false when the list is null or nothing matches.
     */
    Boolean HasMark(int pnum)
    {
        if (List != null)
        {
            for (bk_bookbj b : List)
            {
                if (b.Getpnum() == pnum && b.Gettype() == 1)
                {
                    if (b.Getflg() == 3)
                        return false;
                    else
                        return true;

                }
            }
        }
        return false;
    }

    public void setThumb(Drawable thumb)
    {
        mThumb = thumb;
    }

    public Drawable getThumb()
    {
        return mThumb;
    }

    /**
     * The track inset equals the thumb radius truncated to int, so the thumb never extends past
     * the view edges at 0 or max.
     */
    int getMargin()
    {
        return (int) getRadius();
    }

    /**
     * Usable track length. For example, a width of 300 and a height of 60 give radius 10, margin
     * 10 and a max width of 280.
     */
    int getMaxWidth()
    {
        return this.mViewWidth - getMargin() * 2;
    }

    float getRadius()
    {
        // Integer division happens before the value is widened to float, so a height of 65 gives
        // 10, not 10.83.
        return mViewHeight / 6;
    }

    /**
     * Layers are painted back to front: grey background, secondary fill, primary fill, bookmark
     * ticks, then the thumb. Each later layer covers the earlier ones. With width 300, height 60
     * and progress 50 of 100, x is 140 + 10 = 150.
     */
    void DrawSeekBr(Canvas canvas)
    {
        // 计算百分比
        float percent = mProgress * 1.0f / mMaxValue * 1.0f;
        int x = (int) ((getMaxWidth() * percent)) + getMargin();
        // 重置画笔
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColorBackground);
        // The track is a tenth of the height thick and centred vertically. For a height of 60,
        // halfHeight is 6, top is 27 and bottom is 33.
        int halfHeight = mViewHeight / 10;
        int bottom = mViewHeight / 2 + halfHeight / 2;
        int right = mViewWidth - getMargin();
        int top = mViewHeight / 2 - halfHeight / 2;
        canvas.drawRect(getMargin(), top, mViewWidth - getMargin(), bottom,
                mPaint);
        canvas.save();
        // 画第二进度
        {
            float secondpercent = mSecondProgress * 1.0f / mMaxValue * 1.0f;
            int secondx = (int) ((getMaxWidth() * secondpercent))
                    + getMargin();
            mPaint.setColor(mColorSecondProgress);
            canvas.drawRect(getMargin(), top, secondx, bottom, mPaint);
            canvas.save();
        }

        // 画进度
        {
            mPaint.setColor(mColorProgress);
            canvas.drawRect(getMargin(), top, x, bottom, mPaint);
            canvas.save();
        }

        {
            // 画书签
            if (wxBook != null && List != null)
            {
                mPaint.setColor(Color.RED);
                for (bk_bookbj b : List)
                {

                    if (b.Getflg() == 3)
                        continue;
                    if (b.Gettype() == 1)
                    {
                        try
                        {
                            // Each tick is one unit of max wide, at least 1 px: 280 / 100 = 2 px. When max is 0
                            // the integer division throws and the catch skips that tick.
                            float bookmarkpercent = b.Getpnum() * 1.0f
                                    / mMaxValue * 1.0f;
                            int barkx = (int) ((getMaxWidth() * bookmarkpercent))
                                    + getMargin();
                            canvas.drawRect(barkx - 0, top,
                                    barkx + Math.max(1, getMaxWidth() / mMaxValue), bottom,
                                    mPaint);
                        } catch (Exception e)
                        {

                        }
                    }
                }
                canvas.save();
            }
        }

        // 画圆
        mPaint.setColor(mColorCircle);
        // Glow around the thumb, with a blur radius of a fifth of the view height in the thumb's
        // own colour.
        mPaint.setShadowLayer(mViewHeight / 5, 0, 0, mColorCircle);
        mPaint.setAlpha(200);
        if (mThumb == null)
        {
            canvas.drawCircle(x, mViewHeight / 2, getRadius(), mPaint);
        } else
        {
            // A thumb drawable gets a square of side equal to the radius, centred on the progress
            // x. That is half the size of the fallback circle, whose radius is the full radius.
            mThumb.setBounds(x - (int) getRadius() / 2, mViewHeight / 2
                    - (int) getRadius() / 2, (int) getRadius() / 2 + x,
                    mViewHeight / 2 + (int) getRadius() / 2);
            mThumb.draw(canvas);
        }

    }

    /**
     * The hit rectangle for the thumb spans two radii on each side of the progress x and the full
     * view height, so it is larger than the drawn thumb.
     */
    RectF getCircle()
    {
        // 计算百分比
        float percent = mProgress * 1.0f / mMaxValue * 1.0f;
        int x = (int) ((getMaxWidth() * percent)) + getMargin();
        RectF r = new RectF();
        r.left = x - getRadius() * 2;
        r.top = 0;
        r.right = x + getRadius() * 2;
        r.bottom = mViewHeight;
        return r;
    }

    public void setOnSeekBarChangeListener(
            OnSeekBarChangeListener onSeekBarChangeListener)
    {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    boolean CircleContains(float x, float y)
    {
        boolean res = false;
        try
        {
            RectF r = getCircle();
            // The touch x is clamped between the margin and getMaxWidth() before the containment
            // test.
            if (x < getMargin())
                x = getMargin();
            if (x > getMaxWidth())
                x = getMaxWidth();
            res = r.contains(x, y);
        } catch (Exception ex)
        {
        }
        return res;

    }

    /**
     * Converts the touch x into a progress value. For example, with width 300 and margin 10, a
     * touch at 150 gives x = 140 and p = 100 * 140 / 280 = 50. Any exception makes it return false
     * without changing progress.
     */
    boolean updateProgress(MotionEvent event)
    {
        boolean res = true;
        try
        {
            float mMaxWidth = getMaxWidth();
            float x = event.getX() - getMargin();
            if (event.getX() < getMargin())
                x = 0;
            if (x > mMaxWidth)
                x = mMaxWidth;
            int p = (int) (mMaxValue * x / mMaxWidth);
            // Starting at -10, the loop keeps the qualifying bookmark with the largest distance
            // from p; ties keep the earlier one. For example, with p = 50 and bookmarks at 45 and
            // 52, the distances are 5 and 2, so progress becomes 45 - 1 = 44.
            int temp = -10;
            int temp_p = p;
            Log.d(TAG, "P="+p);
            // When not dragging the thumb, snap to a bookmark within 10 pages
            if (mMoveSeek == false && this.wxBook != null
                    && this.List != null)
            {
                for (bk_bookbj b : List)
                {
                    if (b.Getflg() == 3)
                        continue;
                    if (b.Gettype() == 1)
                    {
                        if (Math.abs(b.Getpnum() - p) < 10)
                        {
                            if (temp < Math.abs(b.Getpnum() - p))
                            {
                                temp = Math.abs(b.Getpnum() - p);
                                temp_p = b.Getpnum() - 1;
                            }
                        }
                    }
                }
            }
            setProgress(temp_p);
        } catch (Exception ex)
        {
            res = false;
        }
        return res;
    }
    @SuppressLint("NewApi")
	@Override
     public boolean callOnClick() {
    	return super.callOnClick();
     }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            // ACTION_DOWN only decides whether this is a thumb drag. ACTION_MOVE updates only
            // during a drag. ACTION_UP always updates, so a tap jumps to the touched point,
            // snapping when it is not a drag, and it reports the stop to the listener.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    mDownx = event.getX();
                    if (CircleContains(mDownx, event.getY()))
                        mMoveSeek = true;
                    else
                        mMoveSeek = false;
                    break;
                case MotionEvent.ACTION_UP:
                    updateProgress(event);
                    if (mOnSeekBarChangeListener != null)
                        mOnSeekBarChangeListener.onStopTrackingTouch(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mMoveSeek)
                        updateProgress(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
        } catch (Exception ex)
        {

        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // If the superclass throws, the exception is swallowed and the event is reported as
        // handled.
        boolean res = true;
        try
        {
            res = super.onGenericMotionEvent(event);
        } catch (Exception ex)
        {

        }
        return res;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event)
    {
        boolean res = true;
        try
        {
            res = super.onHoverEvent(event);
        } catch (Exception ex)
        {

        }
        return res;
    }

    /**
     * Red square, then a green clipped fill, then a blue rectangle rotated 5 degrees inside that
     * clip. restoreToCount(saveID1) pops both the clip save and the matrix save, so the yellow
     * square is drawn unclipped and unrotated.
     */
    protected void drawClippedRect(Canvas canvas)
    {
        mPaint.setColor(Color.RED);
        canvas.drawRect(200, 200, 400, 400, mPaint);
        int saveID1 = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(240, 350, 350, 390);
        canvas.drawColor(Color.GREEN);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.rotate(5.0f);
        mPaint.setColor(Color.BLUE);
        canvas.drawRect(240, 350, 350, 390, mPaint);
        canvas.restoreToCount(saveID1);
        mPaint.setColor(Color.YELLOW);
        canvas.drawRect(200, 200, 300, 300, mPaint);
    }

    /**
     * The blue square is drawn into an offscreen layer bounded to 0..100, so only the part inside
     * that box shows when restore composites the layer.
     */
    void drawLayeredRects(Canvas canvas)
    {
        mPaint.setColor(Color.RED);
        canvas.drawRect(mViewWidth / 2.0f - 200, mViewHeight / 2.0f - 200, mViewWidth
                / 2.0f + 200, mViewHeight / 2.0f + 200, mPaint);
        canvas.saveLayer(0, 0, 100, 100, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        mPaint.setColor(Color.BLUE);
        canvas.drawRect(mViewWidth / 2.0f - 100, mViewHeight / 2.0f - 100, mViewWidth
                / 2.0f + 100, mViewHeight / 2.0f + 100, mPaint);
        canvas.restore();
    }

    /**
     * save and restore have no transform or clip between them, so both squares draw as if they
     * were unsaved. The view size is then logged.
     */
    void drawTestRects(Canvas canvas)
    {
        mPaint.setColor(Color.RED);
        canvas.drawRect(mViewWidth / 2.0f - 200, mViewHeight / 2.0f - 200, mViewWidth
                / 2.0f + 200, mViewHeight / 2.0f + 200, mPaint);
        canvas.save();
        {
            mPaint.setColor(Color.BLUE);
            canvas.drawRect(mViewWidth / 2.0f - 100, mViewHeight / 2.0f - 100,
                    mViewWidth / 2.0f + 100, mViewHeight / 2.0f + 100, mPaint);
            canvas.restore();
            Log.d(TAG, String.format(
                    "OnDraw..mViewHeight:%d.....mViewWidth:%d.....",
                    mViewHeight, mViewWidth));
        }
    }

    /**
     * The layer covers the whole view. The 30-degree rotation turns about the canvas origin, not
     * the view centre, and restore both composites the layer and undoes the rotation.
     */
    void drawRotatedLayer(Canvas canvas)
    {
        mPaint.setColor(Color.RED);
        canvas.drawRect(mViewWidth / 2.0f - 200, mViewHeight / 2.0f - 200, mViewWidth
                / 2.0f + 200, mViewHeight / 2.0f + 200, mPaint);
        canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        mPaint.setColor(Color.BLUE);
        canvas.rotate(30);
        canvas.drawRect(mViewWidth / 2.0f - 100, mViewHeight / 2.0f - 100, mViewWidth
                / 2.0f + 100, mViewHeight / 2.0f + 100, mPaint);
        canvas.restore();
    }
}
