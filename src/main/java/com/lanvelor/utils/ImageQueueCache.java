package com.lanvelor.utils;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/** The last few page bitmaps, oldest dropped first. */
public class ImageQueueCache {
	static final int SIZE = 6;
	private final Map<String, Bitmap> queue = new LinkedHashMap<String, Bitmap>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > SIZE;
		}
	};

	public synchronized Bitmap get(String key) {
		return queue.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		queue.remove(key);
		queue.put(key, bitmap);
	}

	public synchronized void clear() {
		queue.clear();
	}
}
