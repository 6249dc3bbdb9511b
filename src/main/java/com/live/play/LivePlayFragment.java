/*
 * A Fragment that hosts an NEVideoView driven by an NEMediaController. onCreateView inflates the
 * layout and builds the controller. It also connects the controller, the buffering indicator and
 * the exit button to the video view. Most public methods forward to mVideoView or
 * mMediaController, so they need onCreateView to have run first. When the controller shows or
 * hides, the top toolbar is toggled and an optional OnShowHiddenListener is told.
 */
package com.live.play;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.main.R;
import com.netease.neliveplayer.NEMediaPlayer;
import com.netease.neliveplayerdemo.NEMediaController;
import com.netease.neliveplayerdemo.NEVideoView;

import java.util.List;

public class LivePlayFragment extends Fragment
{
    public static final String TAG = "NELivePlayer/NEVideoPlayerActivity";

    private TextView mFileName;
    private String mTitle;
    private String mDecodeType;
    private String mMediaType;
	private ImageButton  mPlayBack;

	private   RelativeLayout mPlayToolbar;

    /**
     * Call this after onCreateView, because mVideoView and mMediaController are created there. A
     * null argument throws at equals. The view receives the type before its buffer strategy, and
     * the controller is told last.
     */
    public void setMediaType(String str) {
        mMediaType = str;
        mVideoView.setMediaType(mMediaType);

        // 0: low latency for live streams, 2: automatic selection otherwise
        if (mMediaType.equals("livestream")) {
            mVideoView.setBufferStrategy(0);
        } else {
            mVideoView.setBufferStrategy(2);
        }
        mMediaController.setMediaType(str);
    }

    public void FullShow(boolean show) {
        mMediaController.FullShow(show);
    }

    public void onClickPlayerScaleButton() {
        mMediaController.onClickPlayerScaleButton();
    }

    /**
     * Any value other than "hardware" or "software" leaves mHardware unchanged. For example,
     * "auto" passed on a fresh fragment keeps the default true, so the hardware decoder is used.
     */
    public void setDecodeType(String str) {
        mDecodeType = str;
        if (mDecodeType.equals("hardware")) {
            mHardware = true;
        } else if (mDecodeType.equals("software")) {
            mHardware = false;
        }
        mVideoView.setHardwareDecoder(mHardware);
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void seekTo(long l) {
        mVideoView.seekTo(l);
    }

    public void setOnStartPlayListener(NEVideoView.OnStartPlayListener listener) {
        mVideoView.setOnStartPlayListener(listener);
    }

    private String mVideoPath;
    private Uri mUri;

    public void setVideoPath(String path) {
        mVideoPath = path;
        mUri = Uri.parse(mVideoPath);

        if (mUri != null) {
            List<String> segments = mUri.getPathSegments();
            setFileName((segments != null && !segments.isEmpty()) ? segments.get(segments.size() - 1) : "null");
        }
        mVideoView.setVideoPath(mVideoPath);
    }

    /**
     * Each call starts playback on a new background thread, so the caller's thread is not held
     * while start runs.
     */
    public void start() {
    	Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mVideoView.start();
			}
		});
    	thread.start();
    }

    public static final int NELP_LOG_UNKNOWN = 0;
    public static final int NELP_LOG_DEFAULT = 1;
    public static final int NELP_LOG_VERBOSE = 2;
    public static final int NELP_LOG_DEBUG = 3;
    public static final int NELP_LOG_INFO = 4;
    public static final int NELP_LOG_WARN = 5;
    public static final int NELP_LOG_ERROR = 6;
    public static final int NELP_LOG_FATAL = 7;
    public static final int NELP_LOG_SILENT = 8;

    /**
     * Starts out true, so hardware decoding is the default until setDecodeType picks software.
     */
    private boolean mHardware = true;

    public NEVideoView mVideoView;

    private View mLoadingView;

    /**
     * Stays false in this class. Because of that, the view is told not to pause in the background,
     * and onPause and onResume skip their pause and restart steps.
     */
    private boolean pauseInBackgroud = false;

    private NEMediaController mMediaController;

    NEMediaPlayer mMediaPlayer = new NEMediaPlayer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.play_fragment, container, false);

        mPlayBack = (ImageButton) root.findViewById(R.id.player_exit);
        // Alpha 0 hides only the button's background drawable. The icon stays visible.
        mPlayBack.getBackground().setAlpha(0);
        mFileName = (TextView) root.findViewById(R.id.file_name);
        
        mPlayToolbar = (RelativeLayout) root.findViewById(R.id.play_toolbar);
        // The toolbar starts out GONE and first appears when the controller calls mOnShowListener.
        mPlayToolbar.setVisibility(View.GONE);

        mLoadingView = root.findViewById(R.id.buffering_prompt);

        mMediaController = new NEMediaController(getActivity());
        mVideoView = (NEVideoView) root.findViewById(R.id.video_view);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mLoadingView);
        mVideoView.setPauseInBackground(pauseInBackgroud);
        // A separately constructed NEMediaPlayer is used here only to set the log level to silent.
        mMediaPlayer.setLogLevel(NELP_LOG_SILENT);
        mVideoView.requestFocus();
        
        mPlayBack.setOnClickListener(mOnClickEvent);
        mMediaController.setOnShownListener(mOnShowListener);
        mMediaController.setOnHiddenListener(mOnHiddenListener);        
        
        return root;
    }


    /**
     * The player's resources are released before the host activity is finished, so playback stops
     * before the screen closes.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {

    	@Override
    	public void onClick(View v) {
    		if (v.getId() == R.id.player_exit)
    		{
    			mVideoView.release_resource();
    			getActivity().finish();
    		}

    	}
    };
    public interface OnShowHiddenListener
    {
    	void onShowHidden(boolean bShow);
    }
	private OnShowHiddenListener mOnShowHiddenListener;
	
    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
		
		@Override
		public void onShown() {
			// The toolbar is made visible, then a layout pass and redraws of both the toolbar and
			// the video are requested. Only then is the listener told, with true.
			mPlayToolbar.setVisibility(View.VISIBLE);
			mPlayToolbar.requestLayout();
	    	mVideoView.invalidate();
	    	mPlayToolbar.postInvalidate();
	    	if ( mOnShowHiddenListener != null )
	    	{
	    		mOnShowHiddenListener.onShowHidden(true);

	    		
	    	}
		}
	};
	
    NEMediaController.OnHiddenListener mOnHiddenListener = new NEMediaController.OnHiddenListener() {
		
		@Override
		public void onHidden() {
			// INVISIBLE keeps the toolbar's layout space, unlike the GONE used at creation. The
			// listener then gets false.
			mPlayToolbar.setVisibility(View.INVISIBLE);
	    	if ( mOnShowHiddenListener != null )
	    	{
		    	mOnShowHiddenListener.onShowHidden(false);
	    }
		}
	};
	
    public void hide ()
    {
    	mMediaController.hide();
    }
    
    public boolean isShowing ()
    {
    	return mMediaController.isShowing();
    }
    
    public void show ()
    {
    	mMediaController.show();
    }
    
    public void setOnFullScreenClickListener(NEMediaController.OnFullScreenClickListener mOnFullScreenClickListener)
    {
    	mMediaController.setOnFullScreenClickListener(mOnFullScreenClickListener);
    }
    
    
    public void setOnShowHiddenListener (OnShowHiddenListener listener)
    {
    	mOnShowHiddenListener = listener;
    }
    
    /**
     * Before onCreateView, mFileName is null, so only mTitle is stored and no text is shown.
     */
    public void setFileName (String name)
    {
        mTitle = name;
        
        if ( mFileName != null )
        {
        	mFileName.setText(mTitle);
			mFileName.setGravity(Gravity.CENTER);
        }
    }
    
    public void onStop() {
        super.onStop();
    }

    public void onPause() {
        if (pauseInBackgroud) {
            mVideoView.pause();
        }
        super.onPause();
    }

    public void release_resource() {
        mVideoView.release_resource();
    }

    /**
     * Any exception from release_resource is caught, so super.onDestroy always runs. This also
     * covers a player already released through the exit button.
     */
    public void onDestroy() {
        try {
            mVideoView.release_resource();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * The video is restarted only when background pausing is on and the video is not already
     * paused. The super call follows.
     */
    public void onResume() {
        if (pauseInBackgroud && !mVideoView.isPaused()) {
            mVideoView.start();
        }
        super.onResume();
    }

}
