/*
 * Loads the httpjni library when the class initializes, exposing its native Get.
 */
package com.lanvelor.jni;

public class jniHttp { 
	static{  
        System.loadLibrary("httpjni");  
    } 
    public native static String Get(String url);
}
