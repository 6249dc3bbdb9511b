/*
 * Loads thumbnail bitmaps of an epcModel's pages on one background thread through a last-in,
 * first-out task stack. DisplayImage shows a cached thumbnail or pushes a task. PicturesLoader
 * pops the newest task, takes the bitmap from MemoryCache or from epcRead.getPageImage, caches it,
 * and posts a BitmapDisplayer to the view's Activity. BitmapDisplayer draws the bitmap only if
 * viewPages still ties the view to that page. getWHScale and getHeightByW estimate the book's page
 * shape from four sample pages, so thumbnail heights can be sized.
 */
package com.lanvelor.singleThread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.R;
import com.lanvelor.utils.MemoryCache;
import com.lanvelor.utils.Util;
import com.lanvelor.widget.BookReadImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class BookThumbLoader {
	Context _context;
	private MemoryCache memoryCache = new MemoryCache();
	private PicturesLoader pictureLoaderThread = new PicturesLoader();// 图片加载线程
	private epcModel _epc;
	private PicturesQueue picturesQueue = new PicturesQueue();// 待加载图片的页码
	private Map<ImageView, Integer> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, Integer>());
	private Map<ImageView, Integer> viewPages = Collections.synchronizedMap(new WeakHashMap<ImageView, Integer>());
	final int stub_id = R.drawable.yu;
	LoadImageFinishListener mLoadImageFinishListener;

	public BookThumbLoader(Context context) {
		pictureLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		_context = context;
	}

	/**
	 * Reads the width and height of pages 2, 4, 6 and 7 into two-int arrays and returns the
	 * width/height ratio seen most often. Because the comparison is strict, a tie goes to
	 * whichever ratio the HashMap yields first. E.g. ratios 0.75, 0.75, 0.7 and 0.75 give 0.75
	 * with a count of 3. If every ratio is zero, it returns 0.
	 */
	public float getWHScale() {
		int[] bt1 = new int[2];
		Map<Float, Integer> map = new HashMap<Float, Integer>();
		epcRead.getPageImageByWH(_epc, 2, bt1);
		int[] bt2 = new int[2];
		epcRead.getPageImageByWH(_epc, 4, bt2);
		int[] bt3 = new int[2];
		epcRead.getPageImageByWH(_epc, 6, bt3);
		int[] bt4 = new int[2];
		epcRead.getPageImageByWH(_epc, 7, bt4);

		float f1 = bt1[0] * 1f / bt1[1] * 1f;
		put(map, f1);
		float f2 = bt2[0] * 1f / bt2[1] * 1f;
		put(map, f2);
		float f3 = bt3[0] * 1f / bt3[1] * 1f;
		put(map, f3);
		float f4 = bt4[0] * 1f / bt4[1] * 1f;
		put(map, f4);
		int m = 0;
		float v = 0;

		Iterator<Map.Entry<Float, Integer>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			float key = Float.parseFloat(entry.getKey().toString());
			int val = Integer.parseInt(entry.getValue().toString());
			if (val > m) {
				v = key;
				m = val;
			}
		}

		return v;
	}

	/**
	 * Counts how often each ratio occurs and skips zero ratios, e.g. from a zero width.
	 */
	void put(Map<Float, Integer> map, float key) {
		if (key != 0) {
			if (map.containsKey(key)) {
				int value = map.get(key) + 1;
				map.put(key, value);
			} else {
				map.put(key, 1);
			}
		}
	}

	/**
	 * Divides the width by the most common width/height ratio; e.g. w = 600 with a ratio of 0.75
	 * gives 800.
	 */
	public int getHeightByW(int w, int controlWidth) {
		float b = getWHScale();
		return (int) (w / b);
	}

	/**
	 * Scales the bitmap's height/width ratio to the screen width; e.g. a 300×400 bitmap on a
	 * 1080-wide screen gives 1440.
	 */
	private int getImageHieght(Bitmap bmp) {
		float _currenScale = (float) bmp.getHeight() / (float) bmp.getWidth();
		return (int) (dmWith() * _currenScale);
	}

	private int dmWith() {
		return Util.getScreenWidth(_context);
	}

	public void setEpcModel(epcModel e) {
		_epc = e;
	}

	/**
	 * Prefetch: an uncached page is queued with no view, so the loader caches it and displays
	 * nothing.
	 */
	public void Put(int currentPosition) {
		Bitmap bitmap = memoryCache.get(String.valueOf(currentPosition));
		if (bitmap == null || bitmap.isRecycled())
			queuePhoto(currentPosition, null, null);
	}

	/**
	 * Unlike the page loader, views are not recorded in imageViews, so clearCache does not dispose
	 * the thumbnails; viewPages keeps each view's page, and a finished load is shown only in a view
	 * that still shows the page it was queued for.
	 */
	public void DisplayImage(int currentPosition, ImageView imageView, TextView txt, Object holder) {
		try {
			if (currentPosition <= 0) {
				Log.d("turn", "currentPosition:" + currentPosition);
				throw new Exception("书页为负数");
			}
			if (_epc != null && _epc.getTotalpages() < currentPosition)
				return;
			// Recorded before the lookup so that BitmapDisplayer can reject a result for a page
			// this view no longer shows.
			viewPages.put(imageView, currentPosition);
			Bitmap bitmap = memoryCache.get(String.valueOf(currentPosition));
			if (bitmap != null && !bitmap.isRecycled()) {
				// On a cache hit the listener runs before the bitmap is set, and the bitmap is set
				// even when a listener exists.
				if (mLoadImageFinishListener != null) {
					mLoadImageFinishListener.CallBack(imageView, bitmap, holder);
				}
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				if (txt != null)
					txt.setVisibility(View.GONE);
			} else {

				queuePhoto(currentPosition, imageView, txt, holder);
			}
		} catch (OutOfMemoryError e) {
			Log.d("内存溢出", "DisplayImage/56/ImageLoaderUtils=" + e.getMessage());
		} catch (Exception e) {
			Log.d("内存溢出", "DisplayImage=2" + e.getMessage());
		}
	}

	public interface LoadImageFinishListener {
		void CallBack(ImageView imageView, Bitmap bitmap, Object holder);
	}

	// 将页码加入加载队列并启动加载线程
	private void queuePhoto(int currentPosition, ImageView imageView, TextView txt, Object holder) {
		// Unlike the page loader's Clean, this one never waits for the loader to drain the stack.
		picturesQueue.Clean(imageView);
		PictureToLoad p = new PictureToLoad(currentPosition, imageView, txt);
		p.holder = holder;
		// Wakes the loader in run. The thread starts only from state NEW, so after stopThread
		// later tasks stay queued.
		synchronized (picturesQueue.picturesToLoad) {
			picturesQueue.picturesToLoad.push(p);
			picturesQueue.picturesToLoad.notifyAll();
		}
		// 启动图片加载线程
		if (pictureLoaderThread.getState() == Thread.State.NEW)
			pictureLoaderThread.start();
	}

	private void queuePhoto(int currentPosition, ImageView imageView, TextView txt) {
		picturesQueue.Clean(imageView);
		PictureToLoad p = new PictureToLoad(currentPosition, imageView, txt);
		synchronized (picturesQueue.picturesToLoad) {
			picturesQueue.picturesToLoad.push(p);
			picturesQueue.picturesToLoad.notifyAll();
		}
		// 启动图片加载线程
		if (pictureLoaderThread.getState() == Thread.State.NEW)
			pictureLoaderThread.start();
	}

	public void stopThread() {
		// Ends the loader when it is waiting or when it reaches the interrupted check at the end
		// of its loop.
		pictureLoaderThread.interrupt();
	}

	public void clearCache() {
		for (ImageView i : imageViews.keySet()) {
			if (i instanceof BookReadImageView) {
				((BookReadImageView) i).Dispose();
			}
		}
		// viewPages is not cleared, so tasks still pending can still reach their views.
		memoryCache.clear();
		imageViews.clear();
		System.gc();
	}

	public void setLoadImageFinishListener(LoadImageFinishListener _l) {
		mLoadImageFinishListener = _l;
	}

	// 待加载任务
	private class PictureToLoad {
		public int index;
		public ImageView imageView;
		public TextView txt;
		public Object holder;

		public PictureToLoad(int pictureIndex, ImageView pictureView, TextView pictureText) {
			index = pictureIndex;
			imageView = pictureView;
			txt = pictureText;
		}
	}

	class PicturesQueue {
		/**
		 * The top of the stack holds the newest task and index 0 the oldest.
		 */
		private Stack<PictureToLoad> picturesToLoad = new Stack<PictureToLoad>();

		public void Clean(ImageView image) {
			try {
				// Removes older tasks for the same view. For HTTP books it then drops the oldest
				// tasks until 4 remain; e.g. 7 pending lose 3. Exceptions are swallowed.
				if (image != null) {
					int j = 0;
					while (j < picturesToLoad.size()) {
						if (picturesToLoad.get(j).imageView == image) {
							picturesToLoad.remove(j);
							continue;
						}
						j++;
					}
					if (_epc.getHttp) {
						while (picturesToLoad.size() > 4) {
							picturesToLoad.remove(0);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	// 线程加载任务
	class PicturesLoader extends Thread {
		public void run() {
			try {
				while (true) {
					// 线程等待队列
					synchronized (picturesQueue.picturesToLoad) {
						// Waits only when the stack is empty, and pushes in queuePhoto end the
						// wait.
						if (picturesQueue.picturesToLoad.size() == 0)
							picturesQueue.picturesToLoad.wait();
					}
					// 队列为空时继续等待
					if (picturesQueue.picturesToLoad.isEmpty() || picturesQueue.picturesToLoad.size() == 0)
						continue;
					try {
						PictureToLoad photoToLoad;
						// A pop on a stack emptied after the check throws EmptyStackException,
						// which is swallowed below.
						synchronized (picturesQueue.picturesToLoad) {
							photoToLoad = picturesQueue.picturesToLoad.pop();
						}
						// Checks the cache first, since a prefetch or an earlier task for the same
						// page may have filled it while this task waited.
						Bitmap bmp = memoryCache.get(String.valueOf(photoToLoad.index));
						if (_epc != null && (bmp == null || bmp.isRecycled()))
							bmp = epcRead.getPageImage(_epc, photoToLoad.index, 6);
						if (bmp != null)
							memoryCache.put(String.valueOf(photoToLoad.index), bmp);
						// Unlike the page loader, no staleness check is made here;
						// BitmapDisplayer.run makes it on the UI thread.
						if (photoToLoad.imageView != null && bmp != null) {
							// 实例化一个BitmapDisplayer显示Bitmap
							BitmapDisplayer bd;
							bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.txt, photoToLoad.holder);
							bd.index = photoToLoad.index;
							// 将显示图片的任务扔给UI线程
							Activity a = (Activity) photoToLoad.imageView.getContext();
							// The view's context must be an Activity. Otherwise the cast throws
							// inside the try, and the thumbnail stays cached only.
							a.runOnUiThread(bd);
						}
					} catch (Exception e3) {
					}

					// Clears the interrupt flag and ends the thread; it is not restarted.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
				// allow thread to exit
			}
		}
	}

	// 用做线程与UI沟通的桥梁
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;
		TextView txt;
		Object holder;
		int index;

		public BitmapDisplayer(Bitmap bitmap, ImageView imageView, TextView txt, Object h) {
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.txt = txt;
			this.holder = h;
		}

		/**
		 * Runs on the UI thread, so the viewPages check and the drawing happen in the same
		 * UI-thread step as any rebinding.
		 */
		public void run() {
			// A view rebound to another page since this one was queued keeps that page.
			Integer shown = viewPages.get(imageView);
			if (shown == null || shown.intValue() != index)
				return;
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				if (txt != null)
					txt.setVisibility(View.GONE);
			}
			// The listener is called after drawing and receives the holder given to DisplayImage,
			// unchanged.
			if (mLoadImageFinishListener != null)
				mLoadImageFinishListener.CallBack(imageView, bitmap, holder);
		}
	}

}
