/*
 * Shows a full-screen grid of page thumbnails for the book described by the "epc" extra and
 * returns the tapped page to the caller. onCreate reads the epc model and the incoming "pindex",
 * loads the book's bookmark rows, and wires a BookThumbLoader whose finish callback writes the
 * page number and highlights the current page. The adapter makes one cell per page that epc
 * allows, resets each recycled cell, then hands it to the loader. A tap finishes with RESULT_OK,
 * and finishing clears the loader's cache shortly after.
 */
package com.lanvelor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.main.R;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.wxBook;
import com.lanvelor.singleThread.BookThumbLoader;
import com.lanvelor.utils.Util;
import com.lanvelor.widget.BookReadImageView;

import java.util.HashMap;
import java.util.List;

public class BookThunbActivity extends Activity {

	epcModel epc;
	/**
	 * Incoming current page, compared directly with zero-based adapter positions to pick the
	 * highlighted and shrunk cell.
	 */
	int pindex = 0;

	/**
	 * Bookmark records for this book, loaded once in onCreate and scanned by hasMark for every
	 * cell.
	 */
	List<bk_bookbj> list;

	@Override
	public void finish() {
		// The cache is cleared 100 ms later on the main-thread looper, after super.finish() has
		// already run.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				mBookThumbLoader.clearCache();
			};
		}, 100);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_book_thunb);
		Typeface font = Typeface.createFromAsset(this.getAssets(),
				"iconfont.ttf");
		((TextView) findViewById(R.id.bv_back)).setTypeface(font);
		((TextView) findViewById(R.id.bv_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BookThunbActivity.this.onBackPressed();
					}
				});
		// The launching intent must carry extras with an "epc" entry, or this line throws before
		// any view is set up.
		epc = (epcModel) getIntent().getExtras().getSerializable("epc");
		list = bk_bookbj.GetList(getApplication(), epc.getBid(), 1);
		mBookThumbLoader = new BookThumbLoader(this);
		mBookThumbLoader.setEpcModel(epc);
		// The holder argument is the Holder passed to DisplayImage, so the cast holds; the page
		// label is shown one-based, e.g. index 4 shows "5".
		mBookThumbLoader.setLoadImageFinishListener(new BookThumbLoader.LoadImageFinishListener() {

			@Override
			public void CallBack(ImageView image, Bitmap bmp, Object holder) {
				GridViewAdapter.Holder mholder = (GridViewAdapter.Holder) holder;
				mholder.page.setText((mholder.index + 1) + "");
				if (pindex == mholder.index) {
					mholder.root.setBackgroundResource(R.drawable.title_background);
				}

			}
		});

		mBook = new wxBook().Get(this, "bookid=" + epc.getBid());
		GridView gridThumb = (GridView) findViewById(R.id.grid_thumb);
		gridThumb.setAdapter(new GridViewAdapter());
		gridThumb
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The result is one-based: tapping the first cell (position 0) returns
						// pindex 1.
						Intent intent = new Intent();
						intent.putExtra("pindex", arg2 + 1);
						BookThunbActivity.this.setResult(RESULT_OK, intent);
						BookThunbActivity.this.finish();
						KeyEvent ek = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
					}
				});
		gridThumb
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// A missing "pindex" reads as 0, so the grid scrolls only for a positive value.
		pindex = getIntent().getExtras().getInt("pindex");
		if (pindex > 0) {
			gridThumb.setSelection(pindex);
		}

	}

	/**
	 * Returns true when any bookmark record for this one-based page has a flag other than 3; an
	 * empty list gives false.
	 */
	public Boolean hasMark(int index) {
		for (bk_bookbj item : list) {
			if (item.Getflg() != 3 && item.Getpnum() == index)
				return true;
		}
		return false;
	}

	BookThumbLoader mBookThumbLoader;
	wxBook mBook;

	public class GridViewAdapter extends BaseAdapter {
		final LayoutInflater inflater = getLayoutInflater();
		int imageHeight = 0;
		HashMap<String, View> readBuy = new HashMap<String, View>();

		@Override
		public int getCount() {
			// One cell per page reported by the epc model; zero gives an empty grid.
			return epc.getCanpage();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any exception while filling the cell makes getView return null instead of a view.
			try {
				Holder Holder = GetHolder(convertView);
				if (Holder != null) {
					// Cleared so a recycled cell never shows an old page number before the loader
					// callback sets the new one.
					Holder.page.setText("");
					if (((GridView) parent).getFirstVisiblePosition() > 0) {
						boolean isReadImage = Holder.img instanceof BookReadImageView;
					}
					// The image stays hidden and the numbered text shows until loading finishes;
					// the bookmark cast below needs img_thumb to be a BookReadImageView, else the
					// catch returns null.
					Holder.img.setVisibility(android.view.View.INVISIBLE);
					Holder.txt.setVisibility(android.view.View.VISIBLE);

					((BookReadImageView)Holder.img).setBookmark(hasMark(position + 1));

					Holder.txt.setText(String.valueOf(position + 1));
					Holder.index = position;
					// The default background is set on every bind, because only the loader
					// callback reapplies the highlight and a recycled cell would keep it.
					Holder.root.setBackgroundResource(R.color.bookread_background);
					// The current page is drawn at 98% scale; every other cell is reset to full
					// size.
					if (pindex == position) {
						Holder.img.setScaleX(0.98f);
						Holder.img.setScaleY(0.98f);
					} else {
						Holder.img.setScaleX(1.0f);
						Holder.img.setScaleY(1.0f);
					}

					// Thumbnails are requested by one-based page number, matching hasMark and the
					// label.
					mBookThumbLoader.DisplayImage(position + 1, Holder.img,
							Holder.txt, Holder);

					convertView = Holder.root;
				}

			} catch (Exception ex) {
				convertView = null;
			}
			return convertView;
		}

		public class Holder {
			TextView txt;
			TextView page;
			ImageView img = null;
			View root;
			int index;
		}

		/**
		 * Reuses the Holder stored as the tag of a recycled view; a null view or one without a tag
		 * is inflated fresh.
		 */
		Holder GetHolder(View convertView) {
			Holder Holder = new Holder();
			if (convertView == null || convertView.getTag() == null) {

				View j = inflater.inflate(R.layout.item_gridthumb, null);
				Holder.root = j;
				Holder.txt = (TextView) j.findViewById(R.id.txt_item);
				Holder.page = (TextView) j.findViewById(R.id.txt_page);
				Holder.img = (ImageView) j.findViewById(R.id.img_thumb);
				// The height is computed once and cached in mImageHeight for all cells, from 118dp
				// in pixels and the image width; a just-inflated view is not yet laid out, so
				// getWidth() returns 0 here.
				if (mImageHeight == 0)
					mImageHeight = mBookThumbLoader
							.getHeightByW(
									Util.dip2px(getApplicationContext(), 118f),
									Holder.img.getWidth());

				setHeight(mImageHeight, Holder.img);

				j.setTag(Holder);

			} else {
				Holder = (Holder) convertView.getTag();
			}
			return Holder;
		}

		/**
		 * Changes the existing layout params in place, so the item layout must give the image
		 * non-null params.
		 */
		void setHeight(int imageHeight, ImageView thumb_image) {
			ViewGroup.LayoutParams param = thumb_image.getLayoutParams();
			param.height = imageHeight;
			thumb_image.setLayoutParams(param);
		}
	}

	/**
	 * Image height shared by all grid cells; zero means not computed yet.
	 */
	private int mImageHeight = 0;
}
