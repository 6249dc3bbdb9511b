package com.ixdetix.devil.image;

import android.graphics.Bitmap;

/**
 * 提供外部缓存规则
 */
public interface CacheCallback {
    /**
     * 如果没有缓存，返回null
     */
    Bitmap readCache(String key);

    /**
     * 如果想加入缓存，返回true
     */
    boolean writeCache(String key, Bitmap bitmap);
}
