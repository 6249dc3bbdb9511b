package com.lanvelor.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps by key, limited to 1/8 of the heap, least recently used dropped first. */
public class MemoryCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (bitmap != null)
			cache.put(key, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
