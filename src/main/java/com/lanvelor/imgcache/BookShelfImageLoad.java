package com.lanvelor.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanvelor.epc.epcRead;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.utils.HttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shelf covers: decoded from the cover files on the card on one worker thread, kept in a memory
 * cache by path. A missing book cover is fetched from the server (book_conver_middle).
 */
public class BookShelfImageLoad {
	private static BookShelfImageLoad sInstance;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int maxWidth;
	final int stub_id = R.drawable.yu;

	public BookShelfImageLoad(Context context) {
		maxWidth = Math.max(context.getResources().getDisplayMetrics().widthPixels / 3, 100);
		sInstance = this;
	}

	/** The last one made, or a new one on the application context. */
	public static BookShelfImageLoad getInstance() {
		if (sInstance == null)
			new BookShelfImageLoad(BookApplication.getContextObject());
		return sInstance;
	}

	/** Cached bitmap of path, or null. */
	public Bitmap getImageBitmap(String path) {
		return path == null ? null : memoryCache.get(path);
	}

	public void PubImage(String path, Bitmap bmp) {
		if (path != null && bmp != null)
			memoryCache.put(path, bmp);
	}

	/** Decodes the file scaled down to about a third of the screen width; null when it cannot. */
	public Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			o.inSampleSize = 1;
			while (o.outWidth / (o.inSampleSize * 2) >= maxWidth)
				o.inSampleSize *= 2;
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(f.getPath(), o);
		} catch (OutOfMemoryError e) {
			memoryCache.evictAll();
			return null;
		}
	}

	/** A book's cover file (epcRead.getBookCover) that is not on the card yet is fetched like DisplayImageBID. */
	public void DisplayImage(String path, ImageView imageView) {
		String bid = new File(path).getName().replace(".m", "");
		load(path, path.equals(epcRead.getBookCover(bid)) ? bid : null, imageView);
	}

	public void DisplayImageBID(String bid, ImageView imageView) {
		load(epcRead.getBookCover(bid), bid, imageView);
	}

	private void load(final String path, final String bid, final ImageView imageView) {
		imageViews.put(imageView, path);
		Bitmap bmp = getImageBitmap(path);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			return;
		}
		if (bid == null)
			imageView.setImageResource(stub_id);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				File f = new File(path);
				if (!f.exists() && bid != null)
					download(bid, f);
				Bitmap bmp = getImageBitmap(path);
				if (bmp == null && f.exists())
					bmp = decodeFile(f);
				PubImage(path, bmp);
				final Bitmap b = bmp;
				if (b != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(imageViews.get(imageView)))
								imageView.setImageBitmap(b);
						}
					});
			}
		});
	}

	private void download(String bid, File f) {
		try {
			byte[] bs = HttpClientHelper.GetImage(epcRead.getUrlBookConver(bid));
			if (bs == null || bs.length == 0 || BitmapFactory.decodeByteArray(bs, 0, bs.length) == null)
				return;
			FileOutputStream out = new FileOutputStream(f);
			out.write(bs);
			out.close();
		} catch (Exception e) {
		}
	}
}
