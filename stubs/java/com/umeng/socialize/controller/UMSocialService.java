// Stand-in for the umeng social SDK's UMSocialService (not served): with no platform app here, a share is reported done (onStart, then onComplete with 200); sign-in hands back the user that the System properties umeng.user.uid/.name/.logo name (no uid: cancelled).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity = new SocializeEntity();
	private final Map<SHARE_MEDIA, BaseShareContent> mMedia = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private SocializeListeners.UMShareBoardListener mBoard;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(BaseShareContent content) {
		mMedia.put(content.getTargetPlatform(), content);
	}

	public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
		mBoard = listener;
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		mMain.post(() -> {
			final SHARE_MEDIA[] ps = mConfig.platforms;
			String[] names = new String[ps.length];
			for (int i = 0; i < ps.length; i++) names[i] = ps[i].name();
			new AlertDialog.Builder(activity).setItems(names, (d, which) -> share(ps[which], null))
					.setOnDismissListener(d -> {
						if (mBoard != null) mBoard.onDismiss();
					}).show();
			if (mBoard != null) mBoard.onShow();
		});
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	private void share(final SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		final List<SocializeListeners.SnsPostListener> ls = new ArrayList<SocializeListeners.SnsPostListener>(mConfig.listeners);
		if (listener != null) ls.add(listener);
		mMain.post(() -> {
			for (SocializeListeners.SnsPostListener l : ls) l.onStart();
			Log.i("UMSocialService", "share to " + platform + ": " + mMedia.get(platform));
			for (SocializeListeners.SnsPostListener l : ls) l.onComplete(platform, 200, mEntity);
		});
	}

	private static String uid() {
		String uid = System.getProperty("umeng.user.uid");
		return uid == null || uid.isEmpty() ? null : uid;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		mMain.post(() -> {
			listener.onStart(platform);
			String uid = uid();
			if (uid == null) {
				listener.onCancel(platform);
				return;
			}
			Bundle b = new Bundle();
			b.putString("uid", uid);
			b.putString("openid", uid);
			listener.onComplete(b, platform);
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		mMain.post(() -> {
			listener.onStart();
			String uid = uid();
			if (uid == null) {
				listener.onComplete(-1, null);
				return;
			}
			String name = System.getProperty("umeng.user.name", uid), logo = System.getProperty("umeng.user.logo", "");
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("openid", uid);
			if (platform == SHARE_MEDIA.WEIXIN) {
				m.put("unionid", uid);
				m.put("nickname", name);
				m.put("headimgurl", logo);
				m.put("province", "");
				m.put("city", "");
				m.put("language", "zh_CN");
			} else {
				m.put("uid", uid);
				m.put("screen_name", name);
				m.put("profile_image_url", logo);
			}
			listener.onComplete(200, m);
		});
	}
}
