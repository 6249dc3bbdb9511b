/*
 * An ImageView that shows one page bitmap, fits it to the screen through a Matrix, lets the user
 * drag and pinch-zoom it, and draws a red bookmark ribbon over it. Setting a bitmap runs minZoom
 * and then center before applying the matrix, and the zoom and recentering methods read the
 * bitmap's size, so a bitmap must be set before they run. Touches edit the shared matrix,
 * savedMatrix and rect, and CheckView clamps and recenters after each event. Taps, downward swipes
 * and long presses at fit scale go to the IBookReadView host. Screen size comes from
 * MainTabActivity.dm, with width and height swapped when BookReadActivity.HOrientation is true.
 */
package com.lanvelor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvelor.main.MainTabActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.IBookReadView;

public class ImageViewControl extends ImageView implements IimageView,
		View.OnTouchListener {
	private boolean _Bookmark = false;
	Bitmap bitmap;
	/**
	 * The live image matrix. Every gesture edits it, and setImageMatrix pushes it to the view.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts. Each MOVE rebuilds matrix from it, so offsets are
	 * measured from the touch-down point and do not pile up.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Fit scale and lower zoom bound. Taps and swipes count only while _currenScale is at or below
	 * it.
	 */
	float minScaleR = 1f;
	static final float MAX_SCALE = 10;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	PointF prev = new PointF();
	PointF mid = new PointF();
	/**
	 * Pointer spacing when the second finger lands. The zoom factor is the current spacing divided
	 * by this.
	 */
	float dist = 1f;
	int _pindex = 0;
	/**
	 * 0 at fit scale, 1.3 after setBmpScale enlarges the page. setBmpScale toggles it.
	 */
	float _scaler = 0;

	/**
	 * Set once a second finger joins the gesture, so its release is not read as a tap or swipe.
	 */
	boolean _action_pointer_d = false;
	float _x1 = 0;
	float _y1 = 0;
	/**
	 * Number of MOVE events since the last release. A tap needs fewer than 5.
	 */
	int _s = 0;
	private static final String TAG = "PhotoViewer";
	float _currenScale = 1f;
	boolean _isH = true;
	boolean isImageMove = true;
	/**
	 * Bitmap bounds mapped through the matrix, refreshed by center and setBmpScale. onTouch reads
	 * it to decide when the parent may take the gesture.
	 */
	private RectF rect = null;

	public interface ITouchListener {
		void OnTouchListener(MotionEvent event);
	}

	public ImageViewControl(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	/**
	 * Time of the last ACTION_DOWN in milliseconds, used to time long presses.
	 */
	long exitTime = 0;
	float mTouchSlop = MainTabActivity.mTouchSlop;
	/**
	 * Stays true only while one finger stays within mTouchSlop of its raw down point.
	 */
	boolean _isPress = false;
	boolean _isImage = true;

	public ImageViewControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public static final int RESULT_CODE_NOFOUND = 200;

	IBookReadView _ibookReadView;

	public boolean getBookmark() {
		return _Bookmark;
	}

	public void SetOrientation(int orientaiton) {
	}

	/**
	 * Fits and centers in that order, because center maps the bitmap bounds through the matrix
	 * that minZoom has just reset.
	 */
	public void setImageBitmap(Bitmap bm, int index) {

		bitmap = bm;
		super.setImageBitmap(bm);
		setOnTouchListener(this);
		minZoom();
		center();
		setImageMatrix(matrix);

	}

	ITouchListener _listener;

	public void setCustonTouchListener(ITouchListener listener) {
		_listener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm, IBookReadView ibookReadView,
			int pindex, boolean ismark) {
		// Keeps the page index and host so that setBookmark can report through SetMark.
		_pindex = pindex;
		_ibookReadView = ibookReadView;

		_Bookmark = ismark;
		bitmap = bm;
		super.setImageBitmap(bm);
		setOnTouchListener(this);
		minZoom();
		center();
		setImageMatrix(matrix);
		if (_Bookmark) {
			invalidate();
		}
		invalidate();
	}

	public float GetScaler() {
		return _scaler;
	}

	/**
	 * In portrait each call toggles between fit and 1.3x fit, and the result becomes the new
	 * minScaleR. Example: minScaleR 0.9 gives 1.17 with _scaler 1.3, and the next call gives 1.17
	 * / 1.3 = 0.9 with _scaler 0. In landscape the matrix is rebuilt at the current scale.
	 */
	public void setBmpScale() {

		if (_isImage) {
			matrix = new Matrix();
			if (BookReadActivity.HOrientation == false) {
				if (_scaler == 0) {
					_currenScale = minScaleR * 1.3f;
					_scaler = 1.3f;
				} else {
					_currenScale = minScaleR / 1.3f;
					_scaler = 0;
				}
			}
			matrix.postScale(_currenScale, _currenScale);
			Matrix m = new Matrix();
			m.set(matrix);
			rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(rect);
			if (_scaler == 0) {
				center();
			} else {
				// Splits the leftover screen space evenly. When the image is larger than the
				// screen the offset is negative, so the overflow is shared on both sides.
				matrix.postTranslate((dmWith() - rect.right) / 2.0f,
						(dmHieght() - rect.bottom) / 2.0f);
			}
			this.setImageMatrix(matrix);
			minScaleR = _currenScale;
		}
	}

	/**
	 * Flips the flag and reports it to the host, so _ibookReadView must already be set.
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
	 * Flips the flag and redraws without calling SetMark.
	 */
	public void RefreshBookMark() {
		if (_Bookmark == false) {
			_Bookmark = true;
		} else {
			_Bookmark = false;
		}

		invalidate();
	}

	@Override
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Above fit scale, the parent is kept from intercepting so that a drag pans the image.
		if (rect != null) {
			if (_currenScale > minScaleR) {
				getParent().requestDisallowInterceptTouchEvent(true);
				if (rect.left <= 0 && rect.right >= dmWith()) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}

		// While the host toolbar is showing, any touch only hides it and is not consumed.
		if (_ibookReadView != null && _ibookReadView.GetShowTool() == true) {
			_ibookReadView.OnClick(0, 0);
			return false;
		}
		Log.d("Touch", "Image");

		// onPression returns false once a long press has fired, which ends handling of this event.
		if (onPression(event) == false) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			prev.set(event.getX(), event.getY());
			mode = DRAG;
			Log.d("ImageViewControl", "主点按下");
			_x1 = event.getX();
			_y1 = event.getY();
			_action_pointer_d = false;
			break;
		// Entering zoom undoes the setBmpScale enlargement of the minimum, for example 1.17 / 1.3
		// = 0.9.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (_isImage == false)
				return false;
			this.getParent().requestDisallowInterceptTouchEvent(true);
			dist = spacing(event);
			// 如果连续两点距离大于10，则判定为多点模式
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				if (_scaler > 0f) {
					minScaleR = minScaleR / _scaler;
					_scaler = 0f;
				}
			}
			_action_pointer_d = true;
			Log.d("ImageViewControl", "副点按下");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d("ImageViewControl", _currenScale + "====" + minScaleR);
			// Only one-finger gestures at fit scale are read as swipes or taps.
			if (_action_pointer_d == false) {
				_action_pointer_d = false;
				if (_currenScale <= minScaleR) {
					Log.d("ImageViewControl", "_action_pointer_d=" + _action_pointer_d);
					MotionEvent event2 = event;
					float _y2 = event2.getY();
					float _locationY = _y2 - _y1;
					float _locationX = event2.getX() - _x1;
					// A downward swipe toggles the bookmark. For example, a swipe from y 100 to
					// 180 with 20 px of sideways drift qualifies.
					if (_locationY > 50 && Math.abs(_locationX) < 60) {
						this.setBookmark();
						Log.d("ImageViewControl", "书签");
					}

					else if ((_s < 5)) {
						// A tap is fewer than 5 moves plus a release within mTouchSlop of the raw
						// down point.
						Log.d("ImageViewControl", "单击屏幕");
						int moveX = (int) event.getRawX();
						int moveY = (int) event.getRawY();
						int tempY = moveY - _downY;
						int tempX = moveX - _downX;

						if (Math.abs(tempY) <= mTouchSlop
								&& Math.abs(tempX) <= mTouchSlop
								&& _ibookReadView != null) {
							_ibookReadView.OnClick(0, 0);
						}
					}

				}
			}
			_s = 0;

			break;
		case MotionEvent.ACTION_MOVE:
			_s++;
			if (mode == DRAG) {
				// Panning happens only when zoomed past fit.
				if (_currenScale > minScaleR) {
					if (!(rect.top > 0 || rect.left > 0 || rect.right < dmWith())) {
						if (rect.bottom > dmHieght()) {

						}
					}
					// For view type 1003, once the image's left or right edge is reached and the
					// finger keeps moving outward, the parent may intercept again. Other view
					// types do the same at the top and bottom edges.
					if (_ibookReadView.GetCurrentViewType() == 1003) {
						if (rect.left >= 0 && event.getX() - prev.x > 1) {
							this.getParent()
									.requestDisallowInterceptTouchEvent(
											false);
						} else if (rect.right <= dmWith()
								&& event.getX() - prev.x < -1) {
							this.getParent()
									.requestDisallowInterceptTouchEvent(
											false);
						}

					} else {
						if (rect.top >= 0) {
							if (event.getY() - prev.y > 1) {
								this.getParent()
										.requestDisallowInterceptTouchEvent(
												false);
							}
						}
						if (rect.bottom <= dmHieght()) {
							if (event.getY() - prev.y < -1) {
								this.getParent()
										.requestDisallowInterceptTouchEvent(
												false);
							}
						}

					}

					matrix.set(savedMatrix);
					// In HOrientation only vertical panning is applied.
					if (BookReadActivity.HOrientation) {
						matrix.postTranslate(0,
								(event.getY() - (prev.y)));
					} else {
						matrix.postTranslate((event.getX() - (prev.x)),
								(event.getY() - (prev.y)));
					}
					if ((_ibookReadView.GetCurrentViewType() == 2)
							&& _action_pointer_d == false) {

						if (rect.bottom > dmHieght() && rect.top > 0) {
							Log.d("rect", "rect.top:" + String.valueOf(rect.top));
							Log.d("rect",
									"rect.bottom:" + String.valueOf(rect.bottom));

						}
						if (rect.top < 0) {

						}

					}
				}

			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: savedMatrix scale 0.9 and spacing growing from 200 to 300 gives a
					// factor of 1.5 and _currenScale 1.35, pivoting on mid.
					float tScale = newDist / dist;
					float[] sv = new float[9];
					savedMatrix.getValues(sv);
					_currenScale = sv[0] * tScale;
					matrix.postScale(tScale, tScale, mid.x, mid.y);
				}
				// The host is disabled while the page is zoomed past fit.
				if (_ibookReadView != null) {
					if (_currenScale > minScaleR) {
						_ibookReadView.SetEnable(false);
					} else {
						_ibookReadView.SetEnable(true);
					}

				}

			}

			break;

		}
		setImageMatrix(matrix);
		CheckView();
		// The custom listener sees every event that reaches this point, after the matrix is
		// updated.
		if (_listener != null) {
			_listener.OnTouchListener(event);
		}

		return true;

	}

	/**
	 * In zoom, a scale below minScaleR is reset with setScale, which drops translation that center
	 * then restores. A scale above MAX_SCALE reverts to savedMatrix. _currenScale takes the scale
	 * read before these corrections.
	 */
	private void CheckView() {
		float[] p = new float[9];
		matrix.getValues(p);
		if (mode == ZOOM) {
			if (p[0] < minScaleR) {

				matrix.setScale(minScaleR, minScaleR);

			}
			if (p[0] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
			_currenScale = p[0];
		}
		center();

	}

	/**
	 * The fit scale is the smaller of the two screen-to-bitmap ratios. For example, a 1080x1920
	 * screen with a 1200x1600 bitmap gives min(0.9, 1.2) = 0.9. setScale replaces whatever
	 * matrix already holds.
	 */
	public void minZoom() {
		minScaleR = Math.min((float) dmWith() / (float) bitmap.getWidth(),
				(float) dmHieght() / (float) bitmap.getHeight());
		// In portrait, _currenScale follows the fit scale only when fit shrinks the bitmap.
		// Otherwise it keeps its previous value.
		if (BookReadActivity.HOrientation == false) {
			if (minScaleR < 1) {
				_currenScale = minScaleR;

			}
		} else {
			// In landscape the page fills the width, and dmWith here returns heightPixels.
			_currenScale = (float) dmWith() / (float) bitmap.getWidth();

		}
		matrix.setScale(_currenScale, _currenScale);

	}

	@Override
	public void Restore() {
		// Returns to minScaleR, which after setBmpScale's enlarge step is the enlarged scale. It
		// is placed the same way setBmpScale places it.
		if (BookReadActivity.HOrientation == false) {
			if (bitmap != null) {
				matrix.setScale(minScaleR, minScaleR);
				if (_scaler == 0) {
					center();
				} else {
					Matrix m = new Matrix();
					m.set(matrix);
					rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
					m.mapRect(rect);
					matrix.postTranslate((dmWith() - rect.right) / 2.0f,
							(dmHieght() - rect.bottom) / 2.0f);
				}
				setImageMatrix(matrix);
				invalidate();
				_currenScale = minScaleR;
			}
		}
	}

	public void center() {
		center(true, true);
	}

	/**
	 * dmHieght and dmWith swap their values when HOrientation is true.
	 */
	private int dmHieght() {
		if (BookReadActivity.HOrientation == false) {

			return MainTabActivity.dm.heightPixels;
		} else {
			return MainTabActivity.dm.widthPixels;

		}
	}

	private int dmWith() {
		if (BookReadActivity.HOrientation == false) {

			return MainTabActivity.dm.widthPixels;
		} else {
			return MainTabActivity.dm.heightPixels;

		}
	}

	/**
	 * On each requested axis, an image smaller than the screen is centered. An image at least as
	 * large is pulled so that no gap shows at either edge. Example: a height of 1500 on a 1920
	 * screen gives deltaY = 210 - rect.top. The bottom-gap case uses the view's own height.
	 */
	protected void center(boolean horizontal, boolean vertical) {

		Matrix m = new Matrix();
		m.set(matrix);
		float[] p = new float[9];
		m.getValues(p);

		rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		Log.d("rect", rect.toString());
		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {
			int screenHeight = dmHieght();
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;

			} else if (rect.bottom < screenHeight) {
				deltaY = getHeight() - rect.bottom;

			}
		}

		int screenWidth = dmWith();
		if (horizontal) {
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;

			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
			if (deltaX == 0) {
				System.out.print("s");
			}

		}
		matrix.postTranslate(deltaX, deltaY);

	}

	/**
	 * Reads pointers 0 and 1, so the event must hold at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private int _downX;
	private int _downY;

	/**
	 * Returns false only when a long press fires. A long press is a MOVE event arriving more than
	 * 450 ms after down, with the finger still within slop, no second pointer and the page at fit
	 * scale.
	 */
	boolean onPression(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			_downX = (int) event.getRawX();
			_downY = (int) event.getRawY();
			exitTime = System.currentTimeMillis();
			_isPress = true;
			if (_ibookReadView != null) {
				_ibookReadView.OnDownClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			_isPress = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			int tempY = moveY - _downY;
			int tempX = moveX - _downX;

			if (Math.abs(tempY) > mTouchSlop || Math.abs(tempX) > mTouchSlop) {
				_isPress = false;

			}
			if (_currenScale <= minScaleR) {
				if (_isPress && exitTime > 0) {
					if (System.currentTimeMillis() - exitTime > 450) {
						Log.d("ImageViewControl", "长按=");
						if (_ibookReadView != null) {
							_ibookReadView.OnLongPress(event.getX(),
									event.getY());
						}
						return false;

					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			Log.d("ImageViewControl", "tttttt=" + String.valueOf((System.currentTimeMillis() - exitTime)));
			break;

		}
		return true;
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}

	@Override
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
			Log.d("ImageViewControl", "回收");
		}

	}

	@Override
	public void isContentPage(boolean value) {

	}

	@Override
	public void ChangeOrientation() {

	}

	@Override
	public void setEyeType(boolean value) {

	}


	/** Darkens the page for the eye-shield mode, as turn.PageWidgetAdapter does for its pages. */
	public void setEyeTypeImage(boolean value) {
		if (value) {
			android.graphics.ColorMatrix cMatrix = new android.graphics.ColorMatrix();
			cMatrix.set(new float[] { 0.9f, 0, 0, 0, -25, 0, 0.9f, 0, 0, -38, 0, 0, 0.9f, 0, -56, 0, 0, 0, 1, 0 });
			setColorFilter(new android.graphics.ColorMatrixColorFilter(cMatrix));
		} else {
			clearColorFilter();
		}
	}
}
