// Stand-in for the NetEase live player SDK's NEMediaPlayer (not served): only the log level the app sets; there is no native player here.
package com.netease.neliveplayer;

public class NEMediaPlayer {
	public void setLogLevel(int level) {
	}
}
