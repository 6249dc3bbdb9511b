package com.lanvelor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.epc.epcUtils;
import com.lanvelor.main.R;
import com.lanvelor.model.bk_scaler;

import org.json.JSONObject;

/**
 * Page crop (extras bid, pindex one-based, file = epc path). The user drags a rectangle over the
 * page image; OK returns x, y, w, h as fractions of the page and type: with "check" set, the page's
 * parity (pindex % 2), so the other pages get the mirrored box; otherwise -1.
 */
public class BookCutActivity extends Activity {

	RectF mImage = new RectF();
	RectF mCut = new RectF(0, 0, 1, 1);
	CutView mCutView;
	int pindex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_cut);
		pindex = getIntent().getIntExtra("pindex", 1);
		epcModel epc = epcUtils.getEpcModelByPath(getIntent().getStringExtra("file"));
		final Bitmap bmp = epc == null ? null : epcRead.getPageImage(epc, pindex, 2);
		final ImageView img = (ImageView) findViewById(R.id.bc_imageZoom);
		img.setImageBitmap(bmp);
		try {
			String json = new bk_scaler().GetMapScaler(this, getIntent().getStringExtra("bid")).get(1);
			if (json != null) {
				JSONObject o = new JSONObject(json);
				float x = (float) o.getDouble("x"), y = (float) o.getDouble("y");
				mCut.set(x, y, x + (float) o.getDouble("w"), y + (float) o.getDouble("h"));
			}
		} catch (Exception e) {
		}
		mCutView = new CutView(this);
		((FrameLayout) findViewById(R.id.cutpage)).addView(mCutView);
		mCutView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Bounds of the fitCenter image inside the frame.
				float w = r - l, h = b - t;
				if (bmp == null || w == 0 || h == 0)
					mImage.set(0, 0, w, h);
				else {
					float s = Math.min(w / bmp.getWidth(), h / bmp.getHeight());
					float iw = bmp.getWidth() * s, ih = bmp.getHeight() * s;
					mImage.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
				}
			}
		});
		findViewById(R.id.cutback1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.ooook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("x", mCut.left);
				data.putExtra("y", mCut.top);
				data.putExtra("w", mCut.width());
				data.putExtra("h", mCut.height());
				data.putExtra("type", ((CheckBox) findViewById(R.id.check)).isChecked() ? pindex % 2 : -1);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** Draws the box (kept in page fractions) and sets it from each drag, down point to finger. */
	class CutView extends View {
		float mDownX, mDownY;
		Paint mPaint = new Paint();

		CutView(Context context) {
			super(context);
		}

		float fx(float x) {
			return Math.max(0, Math.min(1, (x - mImage.left) / mImage.width()));
		}

		float fy(float y) {
			return Math.max(0, Math.min(1, (y - mImage.top) / mImage.height()));
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (mImage.width() <= 0 || mImage.height() <= 0)
				return false;
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownX = fx(e.getX());
				mDownY = fy(e.getY());
			} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE || e.getActionMasked() == MotionEvent.ACTION_UP) {
				float x = fx(e.getX()), y = fy(e.getY());
				if (Math.abs(x - mDownX) > 0.02f && Math.abs(y - mDownY) > 0.02f) {
					mCut.set(Math.min(x, mDownX), Math.min(y, mDownY), Math.max(x, mDownX), Math.max(y, mDownY));
					invalidate();
				}
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF r = new RectF(mImage.left + mCut.left * mImage.width(), mImage.top + mCut.top * mImage.height(),
					mImage.left + mCut.right * mImage.width(), mImage.top + mCut.bottom * mImage.height());
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x88000000);
			canvas.drawRect(0, 0, getWidth(), r.top, mPaint);
			canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
			canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.RED);
			canvas.drawRect(r, mPaint);
		}
	}
}
