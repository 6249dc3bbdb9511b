// Stand-in for the NetEase live player demo's NEVideoView (not served): a SurfaceView that records the stream path and play clock and reports the start of play; it decodes nothing.
package com.netease.neliveplayerdemo;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class NEVideoView extends SurfaceView {
	private volatile String mPath;
	private volatile boolean mPlaying, mPaused;
	private volatile long mStartAt, mPosition;
	private View mBuffering;
	private NEMediaController mController;
	private OnStartPlayListener mStartListener;

	public interface OnStartPlayListener {
		void onStartPlay();
	}

	public NEVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Decoder settings: nothing is decoded here. */
	public void setMediaType(String type) {
	}

	public void setBufferStrategy(int strategy) {
	}

	public void setHardwareDecoder(boolean hardware) {
	}

	public void setPauseInBackground(boolean pause) {
	}

	public void setMediaController(NEMediaController controller) {
		mController = controller;
	}

	public void setBufferingIndicator(View v) {
		mBuffering = v;
	}

	public void setOnStartPlayListener(OnStartPlayListener l) {
		mStartListener = l;
	}

	public void setVideoPath(String path) {
		mPath = path;
		mPosition = 0;
		if (mBuffering != null) mBuffering.setVisibility(VISIBLE);
	}

	public void start() {
		if (mPath == null || mPlaying) return;
		mStartAt = SystemClock.elapsedRealtime() - mPosition;
		mPlaying = true;
		mPaused = false;
		post(() -> {
			if (mBuffering != null) mBuffering.setVisibility(GONE);
			if (mStartListener != null) mStartListener.onStartPlay();
		});
	}

	public void pause() {
		if (!mPlaying) return;
		mPosition = getCurrentPosition();
		mPlaying = false;
		mPaused = true;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public int getCurrentPosition() {
		return (int) (mPlaying ? SystemClock.elapsedRealtime() - mStartAt : mPosition);
	}

	public void seekTo(long ms) {
		mPosition = ms;
		mStartAt = SystemClock.elapsedRealtime() - ms;
	}

	public void release_resource() {
		mPath = null;
		mPlaying = mPaused = false;
		mPosition = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mController != null) {
			if (mController.isShowing()) mController.hide();
			else mController.show();
		}
		return true;
	}
}
