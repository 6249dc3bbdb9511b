package com.lanvelor.singleThread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.epc.epcUtils;
import com.lanvelor.main.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Pad shelf covers: the first page of an epc file, read on one worker thread and cached by path. */
public class BookEpcConverLoader {
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler handler;
	final int stub_id = R.drawable.yu;

	public BookEpcConverLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayEpcImage(final String epcPath, final ImageView imageView) {
		imageViews.put(imageView, epcPath);
		Bitmap bmp = memoryCache.get(epcPath);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			return;
		}
		imageView.setImageResource(stub_id);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = memoryCache.get(epcPath);
				try {
					epcModel epc = b == null ? epcUtils.getEpcModelByPath(epcPath) : null;
					if (epc != null) {
						epc.epcPath = epcPath;
						b = epcRead.getPageImage(epc, 1, 4);
					}
				} catch (Throwable e) {
				}
				if (b == null)
					return;
				memoryCache.put(epcPath, b);
				final Bitmap shown = b;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (epcPath.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(shown);
					}
				});
			}
		});
	}
}
