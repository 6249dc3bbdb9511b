package com.ixdetix.devil.image;

import android.graphics.Bitmap;

/**
 * 照片处理
 */
public interface ImageProcessor {
    /**
     * 对照片进行处理
     *
     * @param bitmap 原始的bitmap
     */
    Bitmap processImage(Bitmap bitmap);
}
