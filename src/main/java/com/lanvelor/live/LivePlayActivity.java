package com.lanvelor.live;

import android.os.Bundle;

import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;
import com.live.play.LivePlayFragment;

/**
 * 播放直播（"url"），"state" 为 "已结束" 时按点播播放录像
 */
public class LivePlayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_play);
		LivePlayFragment play = (LivePlayFragment) getFragmentManager().findFragmentById(R.id.live_parent);
		play.setMediaType("已结束".equals(getIntent().getStringExtra("state")) ? "videoondemand" : "livestream");
		play.setDecodeType("software");
		play.setVideoPath(getIntent().getStringExtra("url"));
		if (getIntent().getStringExtra("title") != null)
			play.setFileName(getIntent().getStringExtra("title"));
		play.start();
	}
}
