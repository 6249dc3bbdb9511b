/*
 * Fills one shared UMSocialService with per-platform share content (title, text, image, target
 * URL), then either opens the share board or shares straight to one chosen platform. Both
 * addCustomPlatforms overloads set the board's platform list and call openShare before the
 * setShareMedia calls, so the content objects are attached after the board is requested. Each
 * setShareMedia call supplies the entry for one platform type (WEIXIN, WEIXIN_CIRCLE, QZONE or
 * QQ). The five-argument overload also swaps the one post listener kept in a static field.
 * directShare sets four entries, shares to the SHARE_MEDIA given, logs a social event on start and
 * calls a page function in a WebView on success.
 */
package com.lanvelor.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvelor.cache.CommonCache;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享管理类跟据产品定制化分享内容，同时添加多个平台 .直接分享添加单个平台分享方式和回调
 */
public class ShareUtils {

	/**
	 * Shared by every method here, so content set by one call stays on the controller until a
	 * later call sets the same platform type again.
	 */
	public static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Holds the listener last registered by the five-argument overload, so the next call can
	 * unregister it first and at most one listener from this class stays registered.
	 */
	private static SocializeListeners.SnsPostListener sSnsPostListener;

	public static void addCustomPlatforms(final Activity _activity,
			String img, String url, String title_py, String content_py,
			String title_pyq, String content_pyq) {

		// img must not be null here, since trim is called on it directly.
		img = img.trim();

		UMImage urlImage = new UMImage(_activity, img);

		// 分享工作列表，使用系统默认的图标和文字内容
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		// 是否只有已登录用户才能打开分享选择页
		mController.openShare(_activity, false);

		// 以下为微信分享设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title_py);
		weixinContent.setShareContent(content_py);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 以下为微信朋友圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		// The circle entry uses content_pyq as both its title and its text.
		circleMedia.setTitle(content_pyq);
		circleMedia.setShareContent(content_pyq);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// 以下为QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content_py);
		qzone.setTargetUrl(url);
		qzone.setTitle(title_py);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);
	}

	public static void addCustomPlatforms(final Activity _activity,
			String title, String content, String img, String url) {
		if (img != null) {
			img = img.replace("//", "/");
			img = img.replace("http:/", "http://");
		}
		UMImage urlImage = new UMImage(_activity, img);

		// 分享工作列表，使用系统默认的图标和文字内容
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
		// 是否只有已登录用户才能打开分享选择页
		mController.openShare(_activity, false);

		Log.d("Share", "title:" + title + ",content:" + content + ",img:" + img
				+ ",url:" + url);
		// 以下为微信分享设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 内容含页码时使用推荐标题
		if (content.contains("第") && content.contains("页")) {
			weixinContent.setTitle("我给您推荐一本书");
		} else {
			weixinContent.setTitle(title);
		}
		// The share text joins title and content with one space.
		weixinContent.setShareContent(title + " " + content);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 以下为微信朋友圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		// For title "A" and content "第3页" the circle title is "A 第3页". Only when content is
		// exactly "第页" is the bare title used. content must not be null here or in the check
		// above.
		if (!content.equals("第页")) {
			circleMedia.setTitle(title + " " + content);
		} else {
			circleMedia.setTitle(title);
		}
		circleMedia.setShareContent(content);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// 以下为QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		// 以下为QQ
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 设置分享面板监听
		mController
				.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

					// Both board callbacks are empty; the listener is still set on the shared
					// controller on every call.
					@Override
					public void onShow() {
					}

					@Override
					public void onDismiss() {
					}

				});

		// 分享的回调
		if (sSnsPostListener != null) {
			// Without this step each call would add one more listener to the shared config, and
			// one share would show the toasts once for each earlier call.
			mController.getConfig().unregisterListener(sSnsPostListener);
		}
		// The listener captures _activity, so the toasts use the activity from the most recent
		// call.
		sSnsPostListener = new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(_activity, "分享有惊喜", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Only code 200 shows the completion toast; any other code shows nothing.
						if (eCode == 200) {
							Toast.makeText(_activity, "分享完成", Toast.LENGTH_SHORT)
									.show();
						}
					}
				};
		mController.getConfig().registerListener(sSnsPostListener);
	}

	/**
	 * Unlike the overloads above, this sets no platform list and opens no board. img is passed to
	 * UMImage as given. webview is used only when callback is non-empty.
	 */
	public static void directShare(final Context _activity, String title,
			String content, String img, String url, SHARE_MEDIA share_media,
			final WebView webview, final String callback) {
		UMImage urlImage = new UMImage(_activity, img);

		// 以下为微信分享设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 以下为微信朋友圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(content);
		circleMedia.setShareContent(content);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// 以下为QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		QQShareContent qq = new QQShareContent();
		qq.setTitle(title);
		qq.setShareContent(content);
		qq.setTargetUrl(url);
		qq.setShareImage(urlImage);
		mController.setShareMedia(qq);

		// share_media picks which of the four entries set above is sent; the listener is passed
		// for this share only and is not kept in sSnsPostListener.
		mController.directShare(_activity, share_media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				// The event always names WEIXIN_FRIENDS and the literal "user_id", whatever
				// share_media was; the uid comes from CommonCache at the moment the share starts.
				UMPlatformData platformData = new UMPlatformData(
						UMPlatformData.UMedia.WEIXIN_FRIENDS, "user_id");
				platformData.setGender(UMPlatformData.GENDER.MALE);
				platformData.setWeiboId(CommonCache.uid);

				MobclickAgent.onSocialEvent(_activity, platformData);
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					// callback must name a global page function with no arguments; for "onShared"
					// the WebView loads "javascript:onShared();".
					if (callback != null && !"".equals(callback)) {
						webview.loadUrl("javascript:" + callback + "();");
					}
				}
			}
		});
	}
}
