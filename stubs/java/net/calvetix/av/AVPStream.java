// Stand-in for net.calvetix.av.AVPStream (camera + RTMP encoder, not served): keeps open/started state and the live time and logs start, stop and the overlay image; it sends nothing over the network.
package net.calvetix.av;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

public class AVPStream {
	private static final String TAG = "AVPStream";
	private volatile boolean mOpen;
	private volatile long mStart, mTime;

	public AVPStream(Context context, SurfaceView preview) {
	}

	public void open() {
		mOpen = true;
	}

	/** 0 when the stream starts; -1 when the camera is not open or a stream runs already. */
	public synchronized int start(String url) {
		if (!mOpen || mStart != 0) return -1;
		mStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "start " + url);
		return 0;
	}

	public synchronized void stopEncoder() {
		if (mStart == 0) return;
		mTime = SystemClock.elapsedRealtime() - mStart;
		mStart = 0;
		Log.i(TAG, "stop after " + mTime + " ms");
	}

	public long getLongTime() {
		long s = mStart;
		return s != 0 ? SystemClock.elapsedRealtime() - s : mTime;
	}

	public void stop() {
		stopEncoder();
		mOpen = false;
	}

	public void PubImage(String path) {
		Log.i(TAG, "overlay image " + path);
	}

	/** The preview keeps its size here. */
	public void onConfigurationChanged(Configuration c) {
	}
}
