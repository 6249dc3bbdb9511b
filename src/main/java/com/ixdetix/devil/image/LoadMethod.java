/*
 * Custom way of loading a bitmap for a URL string.
 */
package com.ixdetix.devil.image;

import android.graphics.Bitmap;

/**
 * 自定义加载方式
 * 它可以从发送请求到本地读取
 */
public interface LoadMethod {
    Bitmap load(String url);
}
