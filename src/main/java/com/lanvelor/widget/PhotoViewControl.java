/*
 * A page widget built on PhotoView, which does its own zoom and pan through mAttacher. This class
 * adds the red bookmark ribbon and the IimageView calls. setImageBitmap records the page index,
 * host and bookmark flag, gives the bitmap to PhotoView, then calls mAttacher.update so the
 * attacher fits the new drawable. Restore, minZoom, setBmpScale and the orientation, eye and
 * content hooks have empty bodies here.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanvelor.main.MainTabActivity;
import com.lanvelor.view.IBookReadView;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewControl extends PhotoView implements IimageView,
		View.OnTouchListener {
	private boolean _Bookmark = false;
	Bitmap bitmap;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private static final String TAG = "PhotoViewer";
	int _pindex = 0;
	IBookReadView _ibookReadView;
	DisplayMetrics dm;

	public PhotoViewControl(Context context) {
		super(context);
	}

	public static final int RESULT_CODE_NOFOUND = 200;

	public PhotoViewControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws the same 20 by 60 px notched ribbon as ImageViewControl, fixed near the top right of
	 * the view.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (_Bookmark) {
			float h = 60;
			float w = 20;
			float left = this.getWidth() - w - 10;
			float _hh = 10;
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.RED);
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			p.setStrokeWidth(4);
			Path pt = new Path();
			pt.moveTo(left, 0);
			pt.lineTo(left + w, 0);
			pt.lineTo(left + w, h);
			pt.lineTo(left + w / 2, h - _hh);
			pt.lineTo(left, h);
			pt.close();
			canvas.drawPath(pt, p);

		}
	}

	/**
	 * Reports the flipped flag through SetMark, so a host must have been set by setImageBitmap.
	 */
	public void setBookmark() {
		if (_Bookmark == false) {
			_Bookmark = true;
		} else {

			_Bookmark = false;
		}
		_ibookReadView.SetMark(_pindex, _Bookmark);
		invalidate();
	}

	/**
	 * Replaces the shown bitmap without changing the bitmap field, page index or bookmark state.
	 */
	public void setImage(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if (mAttacher != null) {
			mAttacher.update();
		}

	}

	@Override
	public void setImageBitmap(Bitmap bm, IBookReadView ibookReadView,
			int pindex, boolean ismark) {
		dm = MainTabActivity.dm;
		_pindex = pindex;
		_ibookReadView = ibookReadView;
		_Bookmark = ismark;
		bitmap = bm;
		super.setImageBitmap(bm);
		if (mAttacher != null) {
			mAttacher.update();
		}
		if (_Bookmark) {
			invalidate();
		}

	}

	@Override
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			Log.d("ImageViewControl", "回收");
		}

	}

	@Override
	public void Restore() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void RefreshBookMark() {
		// Flips the flag and redraws without notifying the host.
		if (_Bookmark == false) {
			_Bookmark = true;
		} else {

			_Bookmark = false;
		}
		invalidate();
	}

	@Override
	public void isContentPage(boolean value) {

	}

	@Override
	public void minZoom() {

	}

	@Override
	public void setBmpScale() {

	}

	@Override
	public float GetScaler() {
		return 0;
	}

	@Override
	public void ChangeOrientation() {

	}

	@Override
	public void setEyeType(boolean value) {

	}

}
