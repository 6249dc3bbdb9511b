/*
 * Loads the page bitmaps of an epcModel book on one background thread and shows them in
 * ImageViews. DisplayImage shows a page from the ImageQueueCache at once when it is cached;
 * otherwise it pushes a PictureToLoad onto a shared Stack. PicturesLoader pops from that stack, so
 * the page asked for most recently loads first. It decodes the page with epcRead.getPageImage,
 * caches it, and posts a BitmapDisplayer to the view's Activity, but only while imageViews still
 * maps that view to the same page. Pages load only after setEpcModel has been called, and a
 * listener set with setLoadImageFinishListener takes over drawing the bitmap.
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
import com.lanvelor.utils.ImageQueueCache;
import com.lanvelor.widget.BookReadImageView;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class BookReadImageLoader {
	Context _context;
	/**
	 * Keyed by the page number written as a decimal string, e.g. "12", both here and in the loader
	 * thread.
	 */
	private ImageQueueCache memoryCache = new ImageQueueCache();
	private PicturesLoader pictureLoaderThread = new PicturesLoader();// 图片加载线程
	private PicturesQueue picturesQueue = new PicturesQueue();// 待加载图片的页码
	/**
	 * Holds the latest page asked for in each view, and is read by the UI thread and by the loader
	 * thread. The loader compares against it to drop bitmaps for views that have moved on. Weak
	 * keys let discarded views fall out of the map.
	 */
	private Map<ImageView, Integer> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, Integer>());
	final int stub_id = R.drawable.yu;
	private epcModel _epc;
	LoadImageFinishListener mLoadImageFinishListener;
	boolean isSetImage = true;

	public BookReadImageLoader(Context context) {
		// Runs below normal priority so that page decoding yields to the UI thread.
		pictureLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		_context = context;
	}

	public void setEpcModel(epcModel e) {
		_epc = e;
	}

	/**
	 * Prefetch: an uncached page is queued with no view, so the loader caches it but shows
	 * nothing, and Clean leaves the queue untouched.
	 */
	public void Put(int currentPosition) {
		Bitmap bitmap = memoryCache.get(String.valueOf(currentPosition));
		if (bitmap == null || bitmap.isRecycled())
			queuePhoto(currentPosition, null, null);
	}

	public void DisplayImage(int currentPosition, ImageView imageView, TextView txt, LoadImageFinishListener listener) {
		try {
			// Page numbers start at 1. Zero or a negative value throws, the catch below logs it,
			// and nothing is shown.
			if (currentPosition <= 0) {
				Log.d("turn", "currentPosition:" + currentPosition);
				throw new Exception("书页为负数");
			}
			// Pages past getTotalpages are ignored without a log; with no model set, this bound is
			// not checked.
			if (_epc != null && _epc.getTotalpages() < currentPosition)
				return;
			// Recorded before the cache lookup so that a load finishing later for an older page of
			// this view is discarded.
			imageViews.put(imageView, currentPosition);
			Bitmap bitmap = memoryCache.get(String.valueOf(currentPosition));
			if (bitmap != null && !bitmap.isRecycled()) {
				// A global listener replaces setImageBitmap, and the per-call listener is then not
				// called.
				if (mLoadImageFinishListener != null) {
					mLoadImageFinishListener.CallBack(imageView, bitmap, currentPosition);
				} else {
					imageView.setImageBitmap(bitmap);
					if (listener != null)
						listener.CallBack(imageView, bitmap, currentPosition);
				}
				imageView.setVisibility(View.VISIBLE);
				if (txt != null)
					txt.setVisibility(View.GONE);
			} else {
				queuePhoto(currentPosition, imageView, txt, listener);
			}
		} catch (OutOfMemoryError e) {
			Log.d("内存溢出", "DisplayImage/56/ImageLoaderUtils=" + e.getMessage());
		} catch (Exception e) {
			Log.d("内存溢出", "DisplayImage=2" + e.getMessage());
		}
	}

	public void DisplayImage(int currentPosition, Activity activity, ImageView imageView, TextView txt) {
		try {
			// Same flow as the other DisplayImage but without a per-call listener. Tasks queued
			// here carry none, so BitmapDisplayer falls back to the global listener.
			if (currentPosition <= 0) {
				Log.d("turn", "currentPosition:" + currentPosition);
				throw new Exception("书页为负数");
			}
			if (_epc != null && _epc.getTotalpages() < currentPosition)
				return;
			imageViews.put(imageView, currentPosition);
			Bitmap bitmap = memoryCache.get(String.valueOf(currentPosition));
			if (bitmap != null && !bitmap.isRecycled()) {
				if (mLoadImageFinishListener != null) {
					mLoadImageFinishListener.CallBack(imageView, bitmap, currentPosition);
				} else {
					imageView.setImageBitmap(bitmap);
				}
				imageView.setVisibility(View.VISIBLE);
				if (txt != null)
					txt.setVisibility(View.GONE);
			} else {
				queuePhoto(currentPosition, imageView, txt);
			}
		} catch (OutOfMemoryError e) {
			Log.d("内存溢出", "DisplayImage/56/ImageLoaderUtils=" + e.getMessage());
		} catch (Exception e) {
			Log.d("内存溢出", "DisplayImage=2" + e.getMessage());
		}
	}

	public interface LoadImageFinishListener {
		void CallBack(ImageView imageView, Bitmap bitmap, int currentPosition);
	}

	// 将页码加入加载队列并启动加载线程
	private void queuePhoto(int currentPosition, ImageView imageView, TextView txt, LoadImageFinishListener listener) {
		// Clean can block the caller while the loader drains the stack, and it drops older tasks
		// for this view.
		picturesQueue.Clean(imageView);
		Log.d("LoadImage", "===============");
		for (int j = 0; j < picturesQueue.picturesToLoad.size(); j++) {
			Log.d("LoadImage", "task index:" + picturesQueue.picturesToLoad.get(j).index);
		}
		Log.d("LoadImage", "===============");
		PictureToLoad p = new PictureToLoad(currentPosition, imageView, txt);
		p.loadImageFinish = listener;
		// Push and notifyAll under the stack's own lock wake the loader waiting in run. The thread
		// starts on the first queued task. A thread in any state other than NEW is not started
		// again, so after stopThread ends it, new tasks stay queued.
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
		// An interrupt during wait ends run through InterruptedException. An interrupt during a
		// load is seen by the check at the end of the loop.
		pictureLoaderThread.interrupt();
	}

	/**
	 * Disposes every recorded BookReadImageView and empties the cache and the view map. Tasks
	 * already queued stay on the stack.
	 */
	public void clearCache() {
		for (ImageView i : imageViews.keySet()) {
			if (i instanceof BookReadImageView) {
				((BookReadImageView) i).Dispose();
			}
		}
		if (memoryCache != null)
			memoryCache.clear();
		imageViews.clear();
		System.gc();
	}

	/**
	 * Once a listener is set, neither the cache-hit path nor BitmapDisplayer calls setImageBitmap.
	 */
	public void setLoadImageFinishListener(LoadImageFinishListener _l) {
		mLoadImageFinishListener = _l;
		isSetImage = false;
	}

	// 待加载任务
	private class PictureToLoad {
		public int index;
		public ImageView imageView;
		public TextView txt;
		public LoadImageFinishListener loadImageFinish;

		public PictureToLoad(int pictureIndex, ImageView pictureView, TextView pictureText) {
			index = pictureIndex;
			imageView = pictureView;
			txt = pictureText;
		}
	}

	class PicturesQueue {
		/**
		 * A Stack is last-in, first-out: push adds the newest task at the top, pop takes it, and
		 * index 0 holds the oldest.
		 */
		private Stack<PictureToLoad> picturesToLoad = new Stack<PictureToLoad>();

		public void Clean(ImageView image) {
			try {
				// A null image is a prefetch, and the queue is left unchanged.
				if (image != null) {
					// 等待加载线程把队列消化到3个以内
					synchronized (picturesToLoad) {
						// The wait releases the lock so the loader can pop. It polls every 50 ms
						// while more than 3 tasks are pending and the loader is alive. E.g. with 5
						// pending, the caller waits until two have been popped.
						while (picturesToLoad.size() > 3 && pictureLoaderThread.isAlive()) {
							picturesToLoad.wait(50);
						}
					}
					// Any older task for this view is removed, since the view is about to show
					// another page. After a removal j stays the same, because the next element has
					// shifted into slot j.
					int j = 0;
					while (j < picturesToLoad.size()) {
						if (picturesToLoad.get(j).imageView == image) {
							picturesToLoad.remove(j);
							continue;
						}
						j++;
					}
					// For books read over HTTP, the oldest tasks at index 0 are removed until 4
					// remain; e.g. 6 pending lose their 2 oldest. Any exception, such as a null
					// _epc here, is swallowed, and the caller still pushes its task.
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
						// Waits only when the stack is empty, and notifyAll in queuePhoto ends the
						// wait.
						if (picturesQueue.picturesToLoad.size() == 0)
							picturesQueue.picturesToLoad.wait();
					}
					// 队列为空时继续等待
					if (picturesQueue.picturesToLoad.isEmpty() || picturesQueue.picturesToLoad.size() == 0)
						continue;
					try {
						PictureToLoad photoToLoad;
						// If the stack emptied after the check above, pop throws
						// EmptyStackException. The catch below swallows it, and the loop waits
						// again.
						synchronized (picturesQueue.picturesToLoad) {
							photoToLoad = picturesQueue.picturesToLoad.pop();
						}
						Bitmap bmp = null;
						// Pages beyond getCanpage are skipped without being queued again.
						if (_epc.getCanpage() >= photoToLoad.index) {
							Log.d("LoadImage", "开始：index:" + photoToLoad.index);
							if (_epc != null) {
								bmp = epcRead.getPageImage(_epc, photoToLoad.index);
								Log.d("LoadImage", "结束：index:" + photoToLoad.index);
							}

							// The bitmap is cached even when no view still wants it, so a later
							// DisplayImage for that page is served at once.
							if (bmp != null)
								memoryCache.put(String.valueOf(photoToLoad.index), bmp);
							if (photoToLoad.imageView != null && bmp != null) {
								Object tag = imageViews.get(photoToLoad.imageView);
								// Shown only if the view still maps to this page; a bitmap for a
								// recycled view stays in the cache only.
								if (tag != null && ((Integer) tag).intValue() == photoToLoad.index) {
									// 实例化一个BitmapDisplayer显示Bitmap
									BitmapDisplayer bd;

									bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.txt, photoToLoad.loadImageFinish);
									bd.index = photoToLoad.index;
									// 将显示图片的任务扔给UI线程
									Activity a = (Activity) photoToLoad.imageView.getContext();
									a.runOnUiThread(bd);

								}
							}
						}
					} catch (Exception e3) {
					}

					// Thread.interrupted also clears the flag, and breaking here ends the thread
					// for good.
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
		int index;
		LoadImageFinishListener _listener;

		public BitmapDisplayer(Bitmap bitmap, ImageView imageView, TextView txt, LoadImageFinishListener listener) {
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.txt = txt;
			this._listener = listener;
		}

		/**
		 * Runs on the UI thread. A listener given to the per-call DisplayImage takes precedence
		 * over the global one, and the global one is called only when the task has none.
		 */
		public void run() {
			if (bitmap != null) {
				if (mLoadImageFinishListener == null)
					imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				if (txt != null)
					txt.setVisibility(View.GONE);
			}
			if (_listener != null) {
				_listener.CallBack(imageView, bitmap, index);
			} else if (mLoadImageFinishListener != null)
				mLoadImageFinishListener.CallBack(imageView, bitmap, index);

		}

	}

}
