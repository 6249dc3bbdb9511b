/*
 * Adapter that lays out a book two pages per item: item n shows page 2n+1 on the left and page
 * 2n+2 on the right. setepcModel sets the model and item count. setBookReadImageLoader must be
 * called before any readable page is bound, because it registers the load listener and derives
 * screen proportions. For each side, the item shows an end-of-reading text past the last page,
 * hands the page to the image loader when it is within getCanpage, or shows a no-permission text
 * otherwise. Finished images come back through the listener, which rescales pages that libepc
 * flags before displaying them.
 */
package com.lanvelor.turn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.libepc;
import com.lanvelor.main.R;
import com.lanvelor.singleThread.BookReadImageLoader;

public class PageWidgetAdapter extends BaseAdapter {
	private Context mContext;
	private Integer[] imgs = null;
	private LayoutInflater inflater;
	private int count;

	private epcModel _epcModel = null;

	private BookReadImageLoader mbkImageLoader;

	float mHW = 0;
	float WHScale = 0;

	float mWidth = 0;

	public epcModel getEpcModel() {
		return _epcModel;
	}

	public void setBookReadImageLoader(BookReadImageLoader imgLoader) {
		mbkImageLoader = imgLoader;
		mbkImageLoader.setLoadImageFinishListener(listener);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// Ratio of screen height to half the screen width, since each side of an item gets half
		// the width; for a 1080x1920 display this is 1920/540 ≈ 3.56, with mWidth = 540.
		mHW = ((height * 1f) / ((width * 1f) / 2));
		mWidth = width * 1f / 2;
	}

	public PageWidgetAdapter(Context context) {
		this.mContext = context;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setepcModel(epcModel epcm, float scale) {
		_epcModel = epcm;

		// Ceiling of (pages + 1) / 2, which leaves one slot past the last page: 5 pages gives 3 +
		// 0 = 3 items (pages 1–6, page 6 showing the end text); 4 pages gives 2 + 1 = 3 items
		// (pages 5 and 6 both end).
		count = (_epcModel.getTotalpages() + 1) / 2
				+ (_epcModel.getTotalpages() + 1) % 2;
		WHScale = scale;

	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new, parentless item view from the same layout that getView uses.
	 */
	public View CreateView() {

		return inflater.inflate(R.layout.bookread_itemturn, null);
	}

	/**
	 * Eye-mode switch read each time a view is bound, so changing it affects only views bound
	 * afterwards.
	 */
	boolean flag = false;

	public void setEyeType(boolean value) {
		flag = value;
	}

	public void setEyeTypeImage(ImageView img, boolean value) {
		if (value == true) {
			// 改变图片亮暗处理
			ColorMatrix cMatrix = new ColorMatrix();
			// Scales each colour channel by 0.9 and subtracts a larger offset from green and blue
			// than from red, leaving alpha alone: white (255, 255, 255) becomes about (204, 192,
			// 174).
			cMatrix.set(new float[] { 0.9f, 0, 0, 0, -25 // 改变亮度
					, 0, 0.9f, 0, 0, -38, 0, 0, 0.9f, 0, -56, 0, 0, 0, 1, 0 });

			img.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		} else {
			img.clearColorFilter();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled item views are reused as they are, and every field is overwritten by
		// setViewContent.
		if (convertView == null) {
			convertView = (ViewGroup) inflater
					.inflate(R.layout.bookread_itemturn, null);
		}
		setViewContent((ViewGroup) convertView, position);
		return convertView;

	}

	private void setViewContent(ViewGroup view, int position) {

		// Zero-based index of the left page; the displayed page numbers are p+1 and p+2.
		int p = position * 2;
		// Without a model the view is left untouched, so a recycled view keeps whatever it showed
		// before.
		if (_epcModel == null)
			return;

		TextView lefttext = (TextView) view.findViewById(R.id.item_layout_leftText);
		ImageView leftimage = (ImageView) view.findViewById(R.id.item_layout_leftImage);

		lefttext.setText(String.valueOf(position * 2 + 1));
		TextView lefttext_centent = (TextView) view.findViewById(R.id.item_layout_leftText_centent);

		lefttext.setVisibility(View.VISIBLE);
		// True once the left page number p+1 exceeds the total page count.
		if (_epcModel.getTotalpages() + 1 <= p + 1) {
			lefttext_centent.setText("阅读结束");

			leftimage.setImageBitmap(null);
		} else if (_epcModel.getCanpage() >= p + 1) {
			// The page-number label is hidden only when an image is requested for that side.
			lefttext.setVisibility(View.INVISIBLE);
			mbkImageLoader.DisplayImage(position * 2 + 1,
					(Activity) mContext, leftimage, null);
			setEyeTypeImage(leftimage, flag);

		} else {
			leftimage.setImageBitmap(null);
			lefttext_centent.setText("没有阅读权限");
		}

		
		TextView righttext = (TextView) view.findViewById(R.id.item_layout_rightText);
		ImageView rightimage = (ImageView) view.findViewById(R.id.item_layout_rightImage);
		// On the right side the eye-mode filter is set before the branch, so it applies in all
		// three cases.
		setEyeTypeImage(rightimage, flag);
		TextView righttext_centent = (TextView) view.findViewById(R.id.item_layout_rightText_centent);

		righttext.setText(String.valueOf(position * 2 + 2));
		righttext.setVisibility(View.VISIBLE);
		// True once the right page number p+2 exceeds the total page count.
		if (_epcModel.getTotalpages() + 1 <= p + 2) {
			righttext_centent.setText("阅读结束");
			rightimage.setImageBitmap(null);

		} else if (_epcModel.getCanpage() >= p + 2) {
			righttext.setVisibility(View.INVISIBLE);
			mbkImageLoader.DisplayImage(position * 2 + 2,
					(Activity) mContext, rightimage, null);

		} else {
			rightimage.setImageBitmap(null);
			righttext_centent.setText("没有阅读权限");
		}

	}

	private BookReadImageLoader.LoadImageFinishListener listener = new BookReadImageLoader.LoadImageFinishListener() {

		@Override
		public void CallBack(ImageView image, Bitmap bmp, int currentIndex) {

			if (bmp == null || image == null)
				return;

			// Only pages that libepc reports for this index are rescaled; others are shown at
			// their loaded size.
			boolean rs = libepc.isEmpthPage(_epcModel.epcPath, currentIndex);
			

			if (rs == true) {
				// Applies when the half-screen is relatively taller than the page. WHScale acts as
				// the page width-to-height ratio, since the height below is mWidth / WHScale.
				if (mHW > (1f) / WHScale) {
					float temp = WHScale;
					float scaleY = (float) (temp * image.getHeight());
					// target height keeps the page aspect ratio at half-screen width
					float h = (float) ((1.0 / temp) * mWidth);

					// Example: WHScale 0.75 and mWidth 540 give h = 720, so a 600x800 bitmap gets
					// sx = sy = 0.9 and becomes 540x720.
					float sx = (float) (mWidth * 1f) / bmp.getWidth();
					float sy = (float) (h * 1f) / (bmp.getHeight() * 1f);
					Matrix matrix = new Matrix();
					matrix.postScale(sx, sy);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, true);
				}
			}
			image.setImageBitmap(bmp);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

		}

	};

}
