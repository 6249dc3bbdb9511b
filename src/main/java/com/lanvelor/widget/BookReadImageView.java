/*
 * ImageView that keeps the last bitmap passed to setImageBitmap, so it can be returned or recycled
 * later. It can also draw a red bookmark ribbon over the image; the page index is stored here.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class BookReadImageView extends ImageView {
	Bitmap _bmp;

	public BookReadImageView(Context context) {
		super(context);
	}

	public BookReadImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public BookReadImageView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bmp) {
		_bmp = bmp;
		super.setImageBitmap(bmp);
	}

	public Bitmap getBitmap() {
		return _bmp;
	}
	int mpageIndex=0;
	public void setIndex(int page)
	{
		mpageIndex=page;
	}
	private boolean _Bookmark = false;
	public boolean getBookmark() {
		return _Bookmark;
	}

	public void setBookmark(boolean p) {
		_Bookmark = p;
	}

	/**
	 * The ribbon is 20 px wide and 60 px tall, 10 px from the right edge, with a 10 px notch at
	 * its bottom center. For example, width 480 gives left 450 and a notch tip at (460, 50).
	 * Drawing exceptions, such as a recycled bitmap, are caught and logged.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// draw a bookmark ribbon near the top-right corner
		try {
			super.onDraw(canvas);
			if (_Bookmark) {

				float h = 60;
				float w = 20;
				float left = getWidth() - w - 10;
				float _hh = 10;
				
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setColor(0xFFFF0000);
				p.setStyle(Paint.Style.FILL_AND_STROKE);
				p.setStrokeWidth(4);
				
				Path pt = new Path();
				pt.moveTo(left, 0);
				pt.lineTo(left + w, 0);
				pt.lineTo(left + w, h);
				pt.lineTo(w / 2 + left, h-_hh);
				pt.lineTo(left, h);
				pt.close();
				canvas.drawPath(pt, p);
			}
		} catch (Exception e) {
			Log.d("回收","MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
			System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}

	/**
	 * Recycles the kept bitmap and drops the reference, so a second call does nothing.
	 */
	public void Dispose() {
		try {
			
			if (_bmp != null && !_bmp.isRecycled()) {
				_bmp.recycle();
				_bmp = null;
				Log.d("回收","ssssssss444444sssssssss");
			}
		} catch (Exception e) {
			Log.d("回收","ssssssssssssss");
		}
	}
}
