/*
 * Builds and manages the page views of an electronic book in one of three pager kinds, and keeps a
 * seek bar in step with the current page. Init creates the image loader, loads the stored book
 * record and sizes the seek bar to the page count plus one, because the extra last slot is an end
 * page. After a 100 ms delay it restores the saved scale and crop values, then calls SetViewPager.
 * SetViewPager picks an adapter by pager class and installs a page-change listener. Content-page
 * views are cached in _pageview by position; the GetImageView methods, setBookmark and Dispose
 * read that cache, and Dispose recycles it.
 */
package com.lanvelor.viewdo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.imgcache.downloadBook;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.model.bk_scaler;
import com.lanvelor.model.wxBook;
import com.lanvelor.singleThread.BookReadImageLoader;
import com.lanvelor.turn.PageWidgetAdapter;
import com.lanvelor.turn.TurnPageWidget;
import com.lanvelor.utils.ShareUtils;
import com.lanvelor.utils.Util;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.BookReadImageView;
import com.lanvelor.widget.DrawSeekBar;
import com.lanvelor.widget.GridViewViewPager;
import com.lanvelor.widget.IPagerAdapter;
import com.lanvelor.widget.IViewPager;
import com.lanvelor.widget.IimageView;
import com.lanvelor.widget.ImageViewControl;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class bookReadUI {
	BookReadActivity _activity;
	IViewPager _viewPage;
	DrawSeekBar _seekBar;

	String verson = "2.0";
	String _booktitle = "";
	private wxBook _book = null;

	private BookReadImageLoader mbkImageLoader;

	private epcModel _epcModel = null;// 电子书模型

	/**
	 * Null until Init runs with a non-null model, and null again after Dispose.
	 */
	public BookReadImageLoader getBookReadImageLoader() {
		return mbkImageLoader;
	}

	/**
	 * Releases the cached page bitmaps and the loader cache. After this, GetImageView and
	 * SetViewPager no longer have a pager or loader to work with until Init runs again. Any
	 * exception during cleanup is caught and ignored.
	 */
	public void Dispose() {
		try {

			_epcModel = null;// 电子书模型

			Log.d("DDDDDDD", "_pageview:" + _pageview.size());
			for (View view : _pageview.values()) {
				IimageView img = (IimageView) view.findViewById(R.id.img_item);
				if (img != null) {
					img.recycle();
				}
			}

			_pageview.clear();

			_viewPage = null;

			mbkImageLoader.clearCache();

			mbkImageLoader = null;
			System.gc();
		} catch (Exception e) {

		}
	}

	/**
	 * Lazily builds a placeholder book when no record was loaded. The ID comes from parsing _bid
	 * as a long, so calling this before Init, while _bid is still "", throws
	 * NumberFormatException.
	 */
	public wxBook GetBook() {

		if (_book == null) {
			_book = new wxBook();
			_book.SetBookID(Long.parseLong(_bid));
			_book.SetMakr("");
			_book.SetTitle("墨页电子书");
		}
		return _book;
	}

	/**
	 * Returns null for positions whose view is not cached, such as buy pages, end pages, destroyed
	 * pages and every page in grid mode.
	 */
	public View GetView(int i) {
		return _pageview.get(i);
	}

	public IimageView GetImageView() {
		View v = GetView(_viewPage.getCurrentItem());

		return (v == null) ? null : (IimageView) v.findViewById(R.id.img_item);
	}

	/**
	 * Previous page's image, or null on the first page. It is also null when that neighbour is not
	 * cached: findViewById on the null view throws, and the catch turns that into null.
	 */
	public IimageView GetImageView_P() {
		IimageView view = null;
		try {
			view = (this._viewPage == null) ? null
					: (this._viewPage.getCurrentItem() == 0) ? null : (IimageView) GetView(_viewPage.getCurrentItem() - 1).findViewById(R.id.img_item);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * Next page's image, or null when the current item is the last slot (pageSize == current + 1)
	 * or the neighbour is not cached.
	 */
	public IimageView GetImageView_N() {
		IimageView view = null;
		try {
			view = (this.pageSize == this._viewPage.getCurrentItem() + 1) ? null : (IimageView) GetView(_viewPage.getCurrentItem() + 1).findViewById(R.id.img_item);
		} catch (Exception e) {
		}
		return view;

	}

	View _viewReadBuy = null;
	/**
	 * Keyed by boxed Integer positions. Lookups with an int autobox to Integer, so they match the
	 * keys put by instantiateItem.
	 */
	final Hashtable<Object, View> _pageview = new Hashtable<Object, View>();

	/**
	 * Total pages plus one. The final position is always the end-of-book view in both adapters.
	 */
	public int pageSize = 0;

	String _bid = "";

	/**
	 * Does nothing with a null model, leaving the loader unset. Example: 50 total pages gives
	 * pageSize 51 and a seek bar max of 50.
	 */
	public void Init(final IViewPager viewPage, epcModel epc, final BookReadActivity activity, DrawSeekBar seekBar, final int pindex, final float scale) {

		if (epc == null)
			return;

		mbkImageLoader = new BookReadImageLoader(activity);
		mbkImageLoader.setEpcModel(epc);
		_bid = epc.getBid();

		_activity = activity;

		_pageview.clear();

		this._seekBar = seekBar;
		_book = new wxBook().Get(activity, "bookid=" + this._bid);

		seekBar.setwxBook(_book, activity.GetBJ());
		this._epcModel = epc;

		if (_epcModel != null) {
			_booktitle = _epcModel.getTitle();
			pageSize = _epcModel.getTotalpages() + 1;

			seekBar.setMax(pageSize - 1);
			seekBar.setProgress(0);

			// The pager is configured only after a 100 ms delay on a Handler, so SetViewPager and
			// setCurrentItem run later than Init returns.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// Saved per-book settings: key 0 holds a scale as a float string, and key 1
					// holds a JSON crop box with x, y, w, h and type.
					HashMap<Integer, String> mapScaler = new bk_scaler().GetMapScaler(activity, _bid);
					if (mapScaler.containsKey(0)) {
						String v = mapScaler.get(0);
						viewPage.setScale(Float.valueOf(v));
						// Later tells each content-page callback to apply setBmpScale after
						// setting its bitmap.
						isScaler = true;
					}
					if (mapScaler.containsKey(1)) {
						String v = mapScaler.get(1);
						try {
							JSONObject json = new JSONObject(v);
							_epcModel.x1 = (float) json.getDouble("x");
							_epcModel.y1 = (float) json.getDouble("y");
							_epcModel.w1 = (float) json.getDouble("w");
							_epcModel.h1 = (float) json.getDouble("h");
							_epcModel.cstype = json.getInt("type");

						} catch (JSONException e) {

						}
					}

					// The turn widget gets pindex through setAdapter. For the other pagers, only
					// the following setCurrentItem moves to the saved page.
					SetViewPager(viewPage, scale, pindex);
					viewPage.setCurrentItem(pindex);
				}
			}, 100);

		}
	}

	public boolean isScaler = false;

	// set viewPage
	public void SetViewPager(IViewPager viewPage, final float scale, final int PageIndex) {
		// Stores the pager even when the loader or model is missing, but in that case installs no
		// adapter or listener.
		_viewPage = viewPage;
		float _sc = _viewPage.getScale();
		if (mbkImageLoader != null && this._epcModel != null) {
			// Clears any listener from a previous grid setup first, so only the grid pager
			// receives mGridViewImageListener.
			mbkImageLoader.setLoadImageFinishListener(null);
			if (viewPage instanceof GridViewViewPager) {
				// Scale is adjusted per pager kind: the grid turns 1.2 into 1.1, and the other two
				// kinds turn 1.1 into 1.3. Any other value is kept.
				if (_sc == (float) 1.2) {
					_viewPage.setScale((float) 1.1);
				}

				GridViewAdapter mPagerAdapter = new GridViewAdapter();
				((GridViewViewPager) _viewPage).setAdapter(mPagerAdapter);
				mbkImageLoader.setLoadImageFinishListener(mGridViewImageListener);
			} else if (viewPage instanceof TurnPageWidget) {
				if (_sc == (float) 1.1) {
					_viewPage.setScale((float) 1.3);
				}

				PageWidgetAdapter adapter = new PageWidgetAdapter(this._activity);
				adapter.setBookReadImageLoader(mbkImageLoader);
				adapter.setepcModel(this._epcModel, scale);
				Log.d("BookReadActivity", "TurnPageWidget 3 set setAdapter 慢慢");

				((TurnPageWidget) _viewPage).setAdapter(adapter, PageIndex);
				Log.d("BookReadActivity", "TurnPageWidget 4 set setAdapter");
			} else {

				if (_sc == (float) 1.1) {
					_viewPage.setScale((float) 1.3);
				}

				PagerAdapter mPagerAdapter = new ViewPageAdapter();

				((IPagerAdapter) _viewPage).setAdapter(mPagerAdapter);
			}

			_viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				// Starts at -1 so the first selection has no earlier page to restore. Each
				// SetViewPager call creates a fresh listener, which resets it.
				int _oldPage = -1;

				// This method will be invoked when the current page is
				// scrolled
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				// This method will be invoked when a new page becomes
				// selected.
				public void onPageSelected(int position) {
					try {
						_seekBar.setProgress(position);

						// Restores the image of the page being left when it is still cached. The
						// outer catch absorbs failures, such as a cached view without an image.
						if (_oldPage >= 0 && _pageview.get(_oldPage) != null) {

							IimageView img = (IimageView) _pageview.get(_oldPage).findViewById(R.id.img_item);
							img.Restore();
						}
						this._oldPage = position;

						IViewPager.IpageChange _pc = _viewPage.getPageChange();
						if (_pc != null)
							_pc.change();
					} catch (Exception ex) {

					}
				}

				// Called when the scroll state changes:
				// SCROLL_STATE_IDLE,
				// SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	/**
	 * Chooses one of three views per position. The last slot gets the end page. A position below
	 * both getTotalpages() and getCanpage(), or any position when getHttp is set, gets a content
	 * page. Everything else gets the buy page. Example: 50 pages, canpage 10 and no getHttp give
	 * content for 0–9, buy for 10–49 and the end for 50.
	 */
	public class ViewPageAdapter extends PagerAdapter {
		final LayoutInflater inflater = _activity.getLayoutInflater();

		/**
		 * Recycles the image before dropping the cached view. For a cached view, a missing
		 * img_item throws.
		 */
		public void remove(int index) {
			View v = _pageview.get(index);

			if (v != null) {
				IimageView img = (IimageView) v.findViewById(R.id.img_item);
				img.recycle();
			}

			_pageview.remove(index);
		}

		public View getView(int index) {
			return (View) _pageview.get(index);
		}

		@Override
		public int getCount() {
			return pageSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			if (_pageview.containsKey(position)) {
				IimageView img = (IimageView) _pageview.get(position).findViewById(R.id.img_item);
				img.recycle();

				_pageview.remove(position);
			}

			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			View view = null;
			try {

				// The end view is built anew on each instantiate and is never cached.
				if (pageSize - 1 == position) {
					view = inflater.inflate(R.layout.item_bookreadend, null);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							_activity.OnClick(0, 0);
						}
					});

					Button btn = (Button) view.findViewById(R.id.btn_back);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							_activity.onBackPressed();
						}
					});

					view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String img = downloadBook.getDownbookCoverUrl(_epcModel.getBid()).trim();

							String url = "http://m.reader-site.example/book/" + _epcModel.getBid() + ".html";

							ShareUtils.addCustomPlatforms(_activity, (String) _epcModel.getTitle(), "墨页阅读", img, url);
						}
					});

					TextView tx = (TextView) view.findViewById(R.id.txt_title);
					tx.setText(_epcModel.getTitle());

					((IViewPager) container).addView(view);
					return view;
				}

				if (_epcModel.getTotalpages() > position && _epcModel.getCanpage() > position || _epcModel.getHttp) {

					// A position that is already cached skips building and reuses the stored view
					// below.
					if (!_pageview.containsKey(position)) {

						view = inflater.inflate(R.layout.item_bookread, null);
						if (_epcModel == null)

							return view;

						IimageView img = (IimageView) view.findViewById(R.id.img_item);
						TextView tmg = (TextView) view.findViewById(R.id.txt_item);
						((View) img).setVisibility(View.GONE);
						tmg.setVisibility(View.VISIBLE);
						// Shows the 1-based page number as text while the image stays hidden,
						// until a bitmap arrives.
						tmg.setText(String.valueOf(position + 1));

						try {

							if (_epcModel.getHttp) {
								// Asynchronous load. The callback marks the view as a content page
								// and sets the bitmap without a bookmark flag.
								mbkImageLoader.DisplayImage(position + 1, (ImageView) img, tmg, new BookReadImageLoader.LoadImageFinishListener() {

									@Override
									public void CallBack(ImageView image, Bitmap bmp, int index) {
										((IimageView) image).isContentPage(true);
										if (bmp != null) {

											((IimageView) image).setImageBitmap(bmp, _activity, position + 1, false);
											if (isScaler)
												((IimageView) image).setBmpScale();

										} else {

											if (!BookApplication.getInstance().downlaodMaps.containsKey(_book.GetBid())) {
												if (BookApplication.getInstance().cancelMaps.containsKey(_book.GetBid())) {
												}
											}
										}

									}
								});
							} else {

								// Synchronous local read. The image becomes visible with the
								// eye-care setting and a bookmark flag taken from HasMark(page) >
								// 0.
								Bitmap bmp = com.lanvelor.epc.epcRead.getPageImage(_epcModel, position + 1);
								if (bmp != null) {

									img.setEyeType(_activity.isEyeType());

									((View) img).setVisibility(View.VISIBLE);

									img.setImageBitmap(bmp, _activity, position + 1, _activity.HasMark(position + 1) > 0l);

								} else {

									// When the book is in the download or cancel map, a standalone
									// text view is returned and not cached, so a later instantiate
									// of this position tries the read again.
									if (BookApplication.getInstance().downlaodMaps.containsKey(_book.GetBid()) || BookApplication.getInstance().cancelMaps.containsKey(_book.GetBid())) {

										TextView tv = new TextView(_activity);
										tv.setText("正在下载中");
										tv.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
										tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
										tv.setGravity(Gravity.CENTER);

										tv.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												_activity.OnClick(0, 0);

											}
										});

										((IViewPager) container).addView(tv);
										return tv;

									}
								}

							}

						} catch (Exception ex) {

						}

						{
							// Reached even after an exception above, so the partly set-up view is
							// still cached and shown.
							_pageview.put(position, view);
						}
					}
					{
						((IViewPager) container).addView(_pageview.get(position));
						return _pageview.get(position);
					}

				} else {
					// Overwrites the shared _viewReadBuy each time a buy page is built.
					_viewReadBuy = inflater.inflate(R.layout.item_bookreadbuy, null);
					_viewReadBuy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							_activity.OnClick(0, 0);

						}
					});

					Button btn = (Button) _viewReadBuy.findViewById(R.id.btn_back);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							_activity.onBackPressed();
						}
					});

					_viewReadBuy.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(_activity, WebViewActivity.class);
							intent.putExtra("url", "http://m.reader-site.example/book/" + _epcModel.getBid() + ".html");
							_activity.startActivity(intent);
						}
					});

					((IViewPager) container).addView(_viewReadBuy);
					return _viewReadBuy;
				}

			} catch (Exception ex) {
				// Any failure while building returns null to the pager.
				view = null;
			}

			return view;
		}
	}

	/**
	 * Requires the current page to be cached and its img_item to be an ImageViewControl. Otherwise
	 * it throws.
	 */
	public void setBookmark() {
		ImageViewControl img = (ImageViewControl) _pageview.get(_viewPage.getCurrentItem()).findViewById(R.id.img_item);
		img.setBookmark();
	}

	/**
	 * Grid-only callback that sizes each row to the full screen width. Example: a 600×900 bitmap
	 * on a 1080-pixel-wide screen gets height 1080 × 1.5 = 1620.
	 */
	private BookReadImageLoader.LoadImageFinishListener mGridViewImageListener = new BookReadImageLoader.LoadImageFinishListener() {

		@Override
		public void CallBack(ImageView image, Bitmap bmp, int i) {
			if (bmp != null && image != null) {
				image.setImageBitmap(bmp);
				int imageHeight = getImageHieght(bmp);
				ViewGroup.LayoutParams pa = image.getLayoutParams();
				pa.height = imageHeight;

				image.setLayoutParams(pa);
			}
		}
	};

	private int getImageHieght(Bitmap bmp) {
		float _currenScale = (float) bmp.getHeight() / (float) bmp.getWidth();
		// The cast truncates the scaled height toward zero.
		return (int) ((float) dmWith() * _currenScale);
	}

	private int dmHieght() {
		return Util.getScreenHeight(_activity);
	}

	private int dmWith() {
		return Util.getScreenWidth(_activity);
	}

	/**
	 * List adapter for the grid pager. It never fills _pageview, so the cache-based getters return
	 * null in this mode. The end view and three buy views are built once in the constructor and
	 * reused.
	 */
	public class GridViewAdapter extends BaseAdapter {
		final LayoutInflater inflater = _activity.getLayoutInflater();
		View readOver_root;
		int imageHeight = 0;

		HashMap<String, View> readBuy = new HashMap<String, View>();

		boolean misImage = false;
		boolean flag = false;
		String readBuyKey = "1";

		public GridViewAdapter() {
			// Each CreateBuy also reassigns the outer _viewReadBuy, so after construction it
			// refers to the third buy view.
			this.readBuy.put("1", CreateBuy());
			this.readBuy.put("2", CreateBuy());
			this.readBuy.put("3", CreateBuy());

			CreateOver();
		}

		@Override
		public int getCount() {
			return pageSize;
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reports whether the most recent getView returned an image row.
		 */
		public boolean isImage() {
			return misImage;
		}

		/**
		 * Only stored here. It is applied to each image row the next time getView runs.
		 */
		public void setEyeType(boolean value) {
			flag = value;
		}

		public void setEyeTypeImage(ImageView img, boolean value) {
			// When value is true, applies a fixed colour matrix filter to the image. When false,
			// removes any filter.
			if (value) {
				ColorMatrix cMatrix = new ColorMatrix();
				cMatrix.set(new float[] { 0.9f, 0, 0, 0, -25,
						0, 0.9f, 0, 0, -38,
						0, 0, 0.9f, 0, -56,
						0, 0, 0, 1, 0 });

				img.setColorFilter(new ColorMatrixColorFilter(cMatrix));

			} else {
				img.clearColorFilter();
			}

		}

		/**
		 * Counts consecutive getView calls for position 0 and resets on any other position.
		 */
		int mCount = 0;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			try {

				if (pageSize - 1 == position) {

					misImage = false;

					View v = readOver_root.findViewById(R.id.readOver_root);
					ViewGroup.LayoutParams para = v.getLayoutParams();
					para.height = dmHieght();
					v.setLayoutParams(para);

					return readOver_root;

				}

				if (_epcModel.getTotalpages() > position && _epcModel.getCanpage() > position) {
					if (position == 0) {
						mCount++;
					} else
						mCount = 0;

					// Reuses a convertView only when it carries a Holder tag. End and buy views
					// have no tag, so a fresh row is inflated for them.
					Holder holder = GetHolder(convertView);
					if (holder != null) {
						if (holder.img instanceof BookReadImageView) {

						}
						holder.img.setVisibility(View.GONE);
						holder.txt.setVisibility(View.VISIBLE);
						holder.txt.setText(String.valueOf(position + 1));

						// The loader delivers bitmaps through the listener set in SetViewPager,
						// which also resizes the row.
						mbkImageLoader.DisplayImage(position + 1, _activity, holder.img, holder.txt);

						setEyeTypeImage(holder.img, flag);

						misImage = true;

						return holder.root;
					}

				} else {

					// rotate among the three prebuilt buy views
					if (readBuyKey == "1") {
						readBuyKey = "2";
					} else if (readBuyKey == "2") {
						readBuyKey = "3";
					} else
						readBuyKey = "1";

					View r = this.readBuy.get(readBuyKey);
					{

						View v = r.findViewById(R.id.buy_root);
						ViewGroup.LayoutParams para = v.getLayoutParams();
						// Buy and end pages fill one screen height.
						para.height = dmHieght();

						v.setLayoutParams(para);
					}
					misImage = false;
					return r;

				}

			} catch (Exception ex) {
				Log.e("onMeasure", "错误--" + ex.getMessage());
			}

			// Fallback after an exception: the end view is returned.
			return readOver_root;
		}

		/**
		 * Builds the end page with tap, back and share handlers and the book title. It stores the
		 * result in readOver_root, which getView returns for the last slot.
		 */
		View CreateOver() {

			View v1 = inflater.inflate(R.layout.item_bookreadend, null);

			View v = v1.findViewById(R.id.readOver_root);

			ViewGroup.LayoutParams para = v.getLayoutParams();

			para.height = dmHieght();
			v.setLayoutParams(para);

			v1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					_activity.OnClick(0, 0);
				}
			});

			Button btn = (Button) v1.findViewById(R.id.btn_back);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_activity.onBackPressed();
				}
			});

			v1.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String img = downloadBook.getDownbookCoverUrl(_epcModel.getBid()).trim();

					String url = "http://m.reader-site.example/book/" + _epcModel.getBid() + ".html";

					ShareUtils.addCustomPlatforms(_activity, (String) _epcModel.getTitle(), "墨页阅读", img, url);
				}
			});

			TextView tx = (TextView) v1.findViewById(R.id.txt_title);
			tx.setText(_epcModel.getTitle());

			readOver_root = v1;

			return readOver_root;
		}

		/**
		 * Builds one full-screen-height buy view with tap and back handlers. This version has no
		 * buy-button handler.
		 */
		View CreateBuy() {

			_viewReadBuy = inflater.inflate(R.layout.item_bookreadbuy, null);

			{

				View v = _viewReadBuy.findViewById(R.id.buy_root);

				ViewGroup.LayoutParams para = v.getLayoutParams();

				para.height = dmHieght();

				v.setLayoutParams(para);
			}
			_viewReadBuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					_activity.OnClick(0, 0);
				}
			});

			Button btn = (Button) _viewReadBuy.findViewById(R.id.btn_back);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_activity.onBackPressed();
				}
			});

			return _viewReadBuy;
		}

		/**
		 * Per-row view references, stored as the row root's tag.
		 */
		public class Holder {
			View root;
			WebView webview;
			ImageView img = null;
			TextView txt;
		}

		/**
		 * A tagged convertView hands back its existing Holder, and the new Holder created first is
		 * discarded. Otherwise a row is inflated, its web view made transparent, and the holder
		 * attached as the tag.
		 */
		Holder GetHolder(View convertView) {
			Holder holder = new Holder();
			if (convertView != null && convertView.getTag() != null) {
				holder = (Holder) convertView.getTag();
			} else {
				View view = inflater.inflate(R.layout.item_bookread_imagview, null);
				holder.root = view;
				holder.webview = (WebView) view.findViewById(R.id.item_webView);
				holder.webview.setBackgroundColor(0); // transparent

				holder.img = (ImageView) view.findViewById(R.id.img_item);
				holder.txt = (TextView) view.findViewById(R.id.txt_item);

				view.setTag(holder);
			}

			return holder;
		}
	}

}
