/*
 * Wraps an Android WebView and decides where each link goes. The constructor applies settings,
 * registers the JavaScript bridges and installs a WebViewClient and a WebChromeClient. For each
 * link those clients choose to load it in place, open the book reader, switch a main tab, or start
 * another activity or app. They share mutable state (_currentUrl, _title, isReceivTitle,
 * isweixingLogin, _bid) with loadUrl, so the order of earlier loads and titles changes which
 * branch a later link takes. Listeners set through the setters can intercept URLs, receive load
 * events and handle bridge API calls; each is read only when its event fires.
 */
package com.lanvelor.widget;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanvelor.api.webApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcRead;
import com.lanvelor.login.loginHelper;
import com.lanvelor.login.wxLogin;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.utils.BitmapUtils;
import com.lanvelor.utils.ShareUtils;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.OnWebViewListener;
import com.lanvelor.view.WebViewActivity;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class webViewControl {

	/**
	 * Every openFileChooser overload sets this before starting the picker; it is public so the
	 * code receiving the request-code 1 activity result can reach it.
	 */
	public ValueCallback<Uri> mUploadMessage;

	private static final String APP_CACHE_DIRNAME = "/webcache";
	/**
	 * Request code used by all three file choosers in the chrome client.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	private OnGoActicityListener mOnGoActicityListener;
	private OnWebApiListener mOnWebApiListener;
	OnWebLoadingListener mOnWebLoadingListener;
	OnOverrideUrlLoadingListener mOnOverrideUrlLoadingListener;

	/**
	 * The page the routing treats as current: loadUrl, goBack and the in-place routing branches
	 * set it, load and CloseLogin reload it, and GetBid extracts the book id from it.
	 */
	String _currentUrl;

	/**
	 * Last page title received, or "" before any; the routing tests it for specific titles to keep
	 * some flows inside one WebView.
	 */
	String _title = "";
	/**
	 * Set true by the first received title and never reset in this class; until then
	 * shouldOverrideUrlLoading loads every link in place.
	 */
	private boolean isReceivTitle = false;

	/**
	 * Holds a tab label when a link is routed to the library or shelf tab; public so the host can
	 * read which tab was chosen.
	 */
	public String _clickType = "";

	/**
	 * Tab index from the MainWeb map, recorded when a clicked link matches a main-page URL; it
	 * stays -1 until that happens.
	 */
	private int mGoIndex = -1;

	public interface OnGoActicityListener {
		public void Go(int pageIndex);
	}

	public interface OnWebApiListener {
		void WebApi(String className, JSONObject json);
	}

	public interface ISetTitle {
		public void SetTitle(String title);
	}

	public interface OnWebLoadingListener {
		public void LoginSuccess();

		public void onReceivedTitle(WebView view, String title);

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl);

		public void onPageFinished(String url);

		public void onProgressChanged(WebView view, int newProgress);

		public void LoadUrl(String url);

	};

	/**
	 * A return of 1 makes the client report the URL as handled, and -1 loads it in place and
	 * records it as current; any other value falls through to the built-in routing.
	 */
	public interface OnOverrideUrlLoadingListener {
		// -1继续执行地址 1完成 0不处理
		public int shouldOverrideUrlLoading(WebView view, String url);
	}

	/**
	 * Shows fullscreen video in the activity's R.id.video_view container and starts file pickers.
	 * It also forwards titles and progress to the loading listener and to a host implementing
	 * ISetTitle.
	 */
	WebChromeClient _WebChromeClient = new WebChromeClient() {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 0 is SCREEN_ORIENTATION_LANDSCAPE; onHideCustomView restores 1, portrait.
			_activity.setRequestedOrientation(0);
			// The container is looked up once and cached; if the layout has no such id, nothing is
			// shown and the WebView is hidden only when a container exists.
			if (videoview == null) {
				videoview = (FrameLayout) _activity
						.findViewById(R.id.video_view);
			}
			if (videoview != null) {
				setVisibility(View.GONE);
				// Only one custom view is kept, so a second request is told at once that it is
				// hidden.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
				} else {
					videoview.addView(view);
					xCustomView = view;
					xCustomViewCallback = callback;
					videoview.setVisibility(View.VISIBLE);
				}
			}
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			// Undoes onShowCustomView in reverse: portrait, remove and hide the view, notify its
			// stored callback, then show the WebView again.
			if (xCustomView != null) {
				_activity.setRequestedOrientation(1);
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				setVisibility(View.VISIBLE);
			}
		}

		// These overloads carry no @Override; older WebView versions find them by their exact
		// parameter lists, so those lists must stay as they are.
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			_activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		// Unlike the other two overloads, this one allows any MIME type.
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			_activity.startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			_activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A title with this text stops the load, but it is still recorded and forwarded below.
			if (title.contains("找不到网页")) {
				view.stopLoading();
			}

			super.onReceivedTitle(view, title);
			// From here on, shouldOverrideUrlLoading applies its routing rules instead of loading
			// every link in place.
			isReceivTitle = true;

			_title = title;

			if (_activity instanceof ISetTitle) {
				((ISetTitle) _activity).SetTitle(title);
			}

			if (mOnWebLoadingListener != null)
				mOnWebLoadingListener.onReceivedTitle(view, title);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mOnWebLoadingListener != null)
				mOnWebLoadingListener.onProgressChanged(view, newProgress);
		}
	};

	private WebView _webView;
	private FrameLayout videoview;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private ProgressBar ProgressBar;
	/**
	 * Used to start and finish activities, find the video container and read preferences; the
	 * constructor assigns it only when a WebView is given.
	 */
	Activity _activity;
	/**
	 * Book id taken from the current URL by checkBookHome; "" means none was found, and loadUrl
	 * resets it for each http page.
	 */
	String _bid = "";

	/**
	 * With a null WebView the constructor does nothing, so every field keeps its default.
	 */
	public webViewControl(WebView webview, ProgressBar _progressbar,
			Activity main) {
		if (webview != null) {
			_webView = webview;
			ProgressBar = _progressbar;
			if (_progressbar != null)
				ProgressBar.setMax(100);
			_activity = main;
			// setParameter reads preferences through _activity, so _activity must be assigned
			// before this call.
			setParameter();
			RegisteredJs();

			// Created here so it binds to the constructing thread's Looper; the phone bridge
			// passes it to webApi.CallAndroidApi.
			mHandler = new Handler();

			WebViewClient mWebViewClient = new WebViewClient() {

				// Returns true when the URL is handled here (new activity, tab switch, dialer,
				// outside app). Otherwise it returns the base client's answer, which lets the
				// WebView load the URL itself.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {

					WebView.HitTestResult hit = view.getHitTestResult();
					boolean isShowOther = false;
					if (hit != null) {
						int hitType = hit.getType();
						Log.d("WebViewCode", "Code:" + hitType + "," + url);

						// Routing runs when a network type is known or the URL is not the bundled
						// 404 page; offline, the 404 page navigates with default handling.
						if ((CommonCache.NetType != null && !"null"
								.equals(CommonCache.NetType))
								|| !url.contains("404/404")) {

							// URLs with this marker are claimed as handled, so nothing loads and
							// nothing else starts.
							if (url.contains("openapp.")) {
								isShowOther = true;
							}
							else {

								// The listener is asked first; any value other than 1 or -1
								// continues into the rules below.
								if (mOnOverrideUrlLoadingListener != null) {
									// 1完成 -1继续执行地址 0不处理
									int OverrideUrlIntercept = mOnOverrideUrlLoadingListener
											.shouldOverrideUrlLoading(view, url);
									if (OverrideUrlIntercept == 1)
										return true;
									else if (OverrideUrlIntercept == -1) {
										_currentUrl = url;
										return super
												.shouldOverrideUrlLoading(view,
														url);
									}
								}

								// Before the first title arrives, links load in the same WebView
								// and become current.
								if (!isReceivTitle) {

									_currentUrl = url;
									isShowOther = super
											.shouldOverrideUrlLoading(view, url);

								} else if (url.contains("kw=")
										&& _currentUrl != null
										&& _currentUrl.contains("kw=")) {
									// A search link followed from a search page stays in place;
									// for example, current "...?kw=a" and clicked "...?kw=b".
									_currentUrl = url;
									isShowOther = super
											.shouldOverrideUrlLoading(view, url);

								} else if (url.contains("&newtab=0")) {
									_currentUrl = url;
									isShowOther = super
											.shouldOverrideUrlLoading(view, url);

								} else if (isweixingLogin) {
									// The first navigation after the Login bridge sets this flag
									// loads in place and clears the flag, so the login redirect
									// does not open a new activity.
									isweixingLogin = false;
									isShowOther = super
											.shouldOverrideUrlLoading(view, url);
								}
								else if (url.contains("http")
										|| url.contains("file:///")) {
									// 阅读器
									try {
										// The reader is always opened at page index 0.
										int index = 0;
										// checkBookRead pulls the digits from a
										// "book/read/<n>.html" path, and the reader opens only
										// when epcRead.isReadBook accepts that id. Any exception
										// here is swallowed so routing continues below.
										String bid = checkBookRead(url);
										if (bid != null
												&& epcRead.isReadBook(
														_activity, bid)) {
											final Intent bintent = new Intent(
													_activity,
													BookReadActivity.class);
											bintent.putExtra("bid", bid);
											bintent.putExtra("pindex", index);
											_activity.startActivity(bintent);
											isShowOther = true;
											return isShowOther;

										}
									} catch (Exception e) {
									}

									if (url.contains("lanvelor")
											|| !url.contains("http")) {

										if ((ProgressBar != null && ProgressBar
												.getVisibility() != View.VISIBLE)) {
											ProgressBar.setProgress(0);
										}

										// MainWeb maps main-page URLs to tab indexes. With a
										// listener, the matching tab is selected. Without one, a
										// non-MainTabActivity host finishes itself and
										// MainTabActivity loads the URL in place.
										if (BookApplication.getInstance().MainWeb
												.containsKey(url)) {
											mGoIndex = BookApplication
													.getInstance().MainWeb
													.get(url);
											if (mOnGoActicityListener != null)
												mOnGoActicityListener
														.Go(BookApplication
																.getInstance().MainWeb
																.get(url));
											else {
												if (!(_activity instanceof MainTabActivity))
													_activity.finish();
												else
													return super
															.shouldOverrideUrlLoading(
																	view, url);
											}
											isShowOther = true;
										} else if (url.contains("://m.lanvelor.com/card/all.html")
												|| url.contains("://m.lanvelor.com/card/all.html")) {

											// The card-list page link selects PAGE_BOOKVIP by the
											// same rules as a MainWeb match and records the tab
											// label.
											_clickType = "书库";
											if (mOnGoActicityListener != null)
												mOnGoActicityListener
														.Go(MainTabActivity.PAGE_BOOKVIP);
											else {
												if (!(_activity instanceof MainTabActivity))
													_activity.finish();
												else
													return super
															.shouldOverrideUrlLoading(
																	view, url);
											}
											isShowOther = true;
										} else if (url.contains("//m.lanvelor.com/s/kw_")
												&& !(_activity instanceof MainTabActivity))
											isShowOther = super
													.shouldOverrideUrlLoading(
															view, url);
										else if (url.contains("//m.lanvelor.com/u/shelf.html")
												|| url.contains("//m.lanvelor.com/u/shelf.html")) {

											// The shelf page link selects PAGE_BOOKSHELF by the
											// same rules.
											_clickType = "书架";
											if (mOnGoActicityListener != null)
												mOnGoActicityListener
														.Go(MainTabActivity.PAGE_BOOKSHELF);
											else {
												if (!(_activity instanceof MainTabActivity))
													_activity.finish();
												else
													return super
															.shouldOverrideUrlLoading(
																	view, url);
											}
											isShowOther = true;

										}

										else if (_title.contains("激活历史")
												|| _title.contains("阅读卡充值")
												|| _title.contains("清华读书卡介绍")
												|| _title.contains("VIP续费")) {
											// While the current title is one of these four, every
											// link stays in the same WebView.
											_currentUrl = url;
											isShowOther = super
													.shouldOverrideUrlLoading(
															view, url);
										}
										else if (_currentUrl == null
												|| _currentUrl.equals(url)
												|| (_currentUrl + "?")
														.equals(url)) {
											// Having no current URL, or clicking the current URL
											// with or without a trailing "?", stays in place;
											// "a.html" followed by "a.html?" loads here.
											_currentUrl = url;
											isShowOther = super
													.shouldOverrideUrlLoading(
															view, url);
										} else {

											// Every other own-site link opens a new
											// WebViewActivity; if starting it throws, the link
											// loads in place instead.
											try {
												Intent intent = new Intent(
														_activity,
														WebViewActivity.class);
												intent.putExtra("url", url);
												if (url.contains("://m.lanvelor.com/u.html")// 个人中心
														|| url.contains("://m.lanvelor.com/login.html")
														|| _title
																.contains("个人中心") // 第三方登录
												) {
													// Personal-center and login pages, and links clicked
													// on a page with that title, start with request code
													// 0 so the host receives a result when they close.
													_activity
															.startActivityForResult(
																	intent, 0);
												} else
													_activity
															.startActivity(intent);
												isShowOther = true;
											} catch (Exception ex) {
												_currentUrl = url;
												isShowOther = super
														.shouldOverrideUrlLoading(
																view, url);
											}
										}
									} else if (url.contains("http")) {
										// 外部链接在新的页面中打开
										Intent intent = new Intent(_activity,
												WebViewActivity.class);
										intent.putExtra("url", url);
										_activity.startActivity(intent);
										isShowOther = true;
									}

								} else if (url.startsWith("tel:")) {
									// ACTION_DIAL opens the dialer with the number filled in; it
									// places no call.
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
									_activity.startActivity(intent);
									isShowOther = true;

								} else {
									try {
										// Any other scheme goes to an app that handles
										// ACTION_VIEW; if none exists, startActivity throws and
										// the WebView tries the URL itself.
										Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										_activity.startActivity(intent);
										isShowOther = true;
									} catch (Exception ex) {
										isShowOther = super
												.shouldOverrideUrlLoading(
														view, url);
									}
								}
							}
						} else
							isShowOther = super.shouldOverrideUrlLoading(view,
									url);
					} else {
						Log.d("WebViewCode", "Code:NULL," + url);
						isShowOther = super
								.shouldOverrideUrlLoading(view, url);
					}
					return isShowOther;
				}

				// Passes every request through unchanged.
				@SuppressLint("NewApi")
				public WebResourceResponse shouldInterceptRequest(WebView view,
						String url) {
					System.out.print("");
					return super.shouldInterceptRequest(view, url);
				}

				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					Log.d("WEB", "Started:" + url);
				}

				// Fills and hides the progress bar, then notifies the listener, then notifies a
				// host implementing OnWebViewListener, in that order.
				public void onPageFinished(WebView view, String url) {
					Log.d("WEB", "Finished:" + url);

					if (ProgressBar != null) {
						ProgressBar.setProgress(100);
						ProgressBar.setVisibility(View.INVISIBLE);
					}
					if (mOnWebLoadingListener != null)
						mOnWebLoadingListener.onPageFinished(url);
					if(_activity instanceof OnWebViewListener)
						((OnWebViewListener)_activity).onPageFinished();

					if (_title.contains("激活历史")
							|| _title.contains("阅读卡充值")) {
					}
				}

				// Logs the error and notifies the listener. It then swaps in the bundled 404 page,
				// saving the WebView's own current URL (not failingUrl) under tag key
				// R.string.Refresh405.
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.d("WEB", "onReceivedError:" + failingUrl);

					if (mOnWebLoadingListener != null)
						mOnWebLoadingListener.onReceivedError(view, errorCode,
								description, failingUrl);

					view.stopLoading();
					view.setTag(R.string.Refresh405, view.getUrl());
					view.loadUrl("file:///android_asset/wap/404/404.html");
				}
			};
			_webView.setWebViewClient(mWebViewClient);

			// Built with the same WebView and chrome client; the instance is not kept in a field.
			MobclickAgentJSInterface MobclickAgentJS = new MobclickAgentJSInterface(
					_activity, _webView, _WebChromeClient);
			_webView.setWebChromeClient(_WebChromeClient);

			// createInstance must run before sync; cookies are accepted and synced once for each
			// constructed control.
			CookieSyncManager csm = CookieSyncManager.createInstance(_activity);
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm.acceptCookie();
			csm.sync();
		}
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * Returns -1 until a clicked link has matched a MainWeb entry.
	 */
	public int GetGoIndex() {
		return mGoIndex;
	}

	/**
	 * Extracts the id from _currentUrl only when none is cached. A null or non-matching URL leaves
	 * "", because checkBookHome catches every exception.
	 */
	public String GetBid() {
		if ("".equals(_bid)) {
			checkBookHome(_currentUrl);
		}
		return _bid;
	}

	public void loadUrl(String url) {
		// CurrentUrl skips the 404 page and javascript: calls, so it keeps the last real page
		// requested even while the offline page shows.
		if (!url.contains("404.html") && !url.contains("javascript"))
			CurrentUrl = url;

		if ((CommonCache.NetType != null && !"null".equals(CommonCache.NetType))
				|| url.contains("javascript") || url.contains("file:///")) {
			_webView.loadUrl(url);

			// Local pages become current without the progress bar, the listener call or bid
			// extraction.
			if (url.contains("file:///")) {
				_currentUrl = url;
			} else if (url.contains("http")) {
				// Clearing the id first stops a previous page's id from surviving; checkBookHome's
				// fallback pattern also runs only when the id is "".
				_bid = "";
				_currentUrl = url;
				if ((ProgressBar != null && ProgressBar.getVisibility() != View.VISIBLE)
						&& !url.contains("file:///")) {
					ProgressBar.setVisibility(View.VISIBLE);
					ProgressBar.setProgress(0);
				}
				if (url.contains("javascript:")) {

				}
				if (mOnWebLoadingListener != null)
					mOnWebLoadingListener.LoadUrl(url);

				checkBookHome(url);
			}
		} else {

			// Offline, the requested URL is kept on the WebView tag and the bundled 404 page is
			// shown, while _currentUrl stays unchanged.
			_webView.setTag(R.string.Refresh405, url);
			_webView.loadUrl("file:///android_asset/wap/404/404.html");

		}
	}

	/**
	 * Matches "book/read/" followed by up to nine digits and "html", then strips the prefixes:
	 * "/book/read/456.html" gives "read/456.html", then "read/456", then "456". Returns null on no
	 * match.
	 */
	String checkBookRead(String url) {
		Pattern p;
		Matcher mc;
		String bid_reg = "/*book/read/*[0-9]{1,9}.html";
		p = Pattern.compile(bid_reg);
		mc = p.matcher(url);

		String bid = null;
		if (mc.find()) {
			bid = mc.group().replace("/book/", "").replace(".html", "");
			bid = bid.replace("book/", "").replace("read/", "");
		}

		return bid;
	}

	/**
	 * Sets _bid from "/book/<n>.html", or failing that from "/book/the/<n>.html" when no id is
	 * cached. "/book/123.html" gives "123", while "/book/read/456.html" matches neither pattern. A
	 * null URL throws and leaves "".
	 */
	void checkBookHome(String url) {
		try {
			// 获取bid
			if (url.contains("http")) {
				Pattern p;
				Matcher mc;
				String bid_reg = "/*book/*[0-9]{1,9}.html";
				p = Pattern.compile(bid_reg);
				mc = p.matcher(url);
				if (mc.find()) {
					_bid = mc.group().replace("/book/", "")
							.replace(".html", "");
					_bid = _bid.replace("book/", "");
				} else if ("".equals(_bid)) {
					p = Pattern.compile("/*book/the/*[0-9]{1,9}.html");
					mc = p.matcher(url);
					if (mc.find()) {
						_bid = mc.group().replace("/book/the/", "")
								.replace(".html", "");
					}
				}
				if (!"".equals(_bid)) {
					// The parsed value is discarded; a non-numeric id throws here and the catch
					// resets _bid to "".
					Long.parseLong(_bid);
				}
			}
		} catch (Exception ex) {
			_bid = "";
		}
	}

	public String getUrl() {
		return _webView.getUrl();
	}

	/**
	 * _currentUrl is synced with whatever the WebView reports right after goBack returns.
	 */
	public void goBack() {
		_webView.goBack();
		_currentUrl = getUrl();
	}

	/**
	 * Builds the user agent as the default string plus " baapp/<cookie> baversion/<v> NetType/<t>
	 * clientType/<c>". clear and setUserAgent cut at "baapp/", so that token must stay in the
	 * string or their substring call throws.
	 */
	void setParameter() {
		if (_webView != null) {
			WebSettings set = _webView.getSettings();
			// 手机屏幕自适应
			set.setUseWideViewPort(true);
			set.setLoadWithOverviewMode(true);
			set.setBuiltInZoomControls(false);
			set.setSupportZoom(true);

			set.setAllowFileAccess(true);
			set.setAllowContentAccess(true);
			set.setAllowFileAccessFromFileURLs(true);

			// 脚本
			set.setJavaScriptEnabled(true);

			String _UserAgent = set.getUserAgentString();
			// loginHelper.getUserCookie reads the stored cookie from the "userifno" preferences;
			// this is why _activity must be set before this method runs.
			SharedPreferences preferences = (SharedPreferences) _activity
					.getSharedPreferences("userifno", Context.MODE_PRIVATE);

			String UserCookie = loginHelper.getUserCookie(preferences);
			_UserAgent += " baapp/" + UserCookie;
			_UserAgent += " baversion/" + VersonDownloader.version;

			_UserAgent += " NetType/" + CommonCache.NetType;
			_UserAgent += " clientType/" + CommonCache.ClientType;
			Log.d("setUserAgentString", _UserAgent);

			set.setUserAgentString(_UserAgent);

			set.setAppCacheEnabled(true);

			set.setDomStorageEnabled(true);
			set.setDatabaseEnabled(true);

			// 启用应用缓存
			set.setAppCacheEnabled(true);

			set.setPluginState(WebSettings.PluginState.ON);

			_webView.setClickable(true);

		}
	}

	/**
	 * Dismisses the login dialog if one is showing and reloads the current page.
	 */
	public void CloseLogin() {
		// 刷新当前界面
		if (null != progressDialog)
			progressDialog.dismiss();

		_webView.loadUrl(_currentUrl);
	}

	/**
	 * Reloads _currentUrl directly, skipping loadUrl's network check, progress bar and bid
	 * handling.
	 */
	public void load() {

		_webView.loadUrl(_currentUrl);
	}

	/**
	 * Keeps the user agent up to "baapp/" and appends "baapp/null" with fresh version, network and
	 * client values. For example, "X baapp/abc baversion/2" becomes "X baapp/null baversion/...".
	 * It then clears history, form data and cache.
	 */
	public void clear() {
		String _UserAgent = _webView.getSettings().getUserAgentString();
		_UserAgent = _UserAgent.substring(0, _UserAgent.indexOf("baapp/"))
				.trim();

		_UserAgent += " baapp/null";
		_UserAgent += " baversion/" + VersonDownloader.version;
		_UserAgent += " NetType/" + CommonCache.NetType;
		_UserAgent += " clientType/" + CommonCache.ClientType;

		_webView.getSettings().setUserAgentString(_UserAgent);

		_webView.clearHistory();
		_webView.clearFormData();
		_webView.clearCache(true);
	}

	/**
	 * Rebuilds the user agent like clear, but with the stored cookie and an inserted "( <channel>;
	 * )" segment; history, form data and cache are cleared as well.
	 */
	public void setUserAgent() {
		SharedPreferences preferences = (SharedPreferences) _activity
				.getSharedPreferences("userifno", Context.MODE_PRIVATE);

		String UserCookie = loginHelper.getUserCookie(preferences);
		String _UserAgent = _webView.getSettings().getUserAgentString();
		_UserAgent = _UserAgent.substring(0, _UserAgent.indexOf("baapp/"))
				.trim();

		_UserAgent += " baapp/" + UserCookie;
		_UserAgent += " ( " + CommonCache.APP_CHANNEL + "; )";

		_UserAgent += " baversion/" + VersonDownloader.version;
		_UserAgent += " NetType/" + CommonCache.NetType;
		_UserAgent += " clientType/" + CommonCache.ClientType;

		_webView.getSettings().setUserAgentString(_UserAgent);

		_webView.clearHistory();
		_webView.clearFormData();
		_webView.clearCache(true);
	}

	public void setVisibility(int v) {
		_webView.setVisibility(v);
	}

	ProgressDialog progressDialog;
	Handler mHandler;

	/**
	 * Set by the Login bridge and cleared by the next link that reaches its branch in
	 * shouldOverrideUrlLoading.
	 */
	boolean isweixingLogin = false;
	boolean isdownloadBook = false;

	public void ProgressDialog_Close() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@SuppressLint("JavascriptInterface")
	void RegisteredJs() {
		_webView.addJavascriptInterface(new phonejs(), "phone");

		_webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String GetImage(String bid, String index) throws Exception {
				return BitmapUtils.BitmapToString(bid, index);
			}
		}, "BookRead");

		_webView.addJavascriptInterface(new Object() {
			public void Download(String bid, int dcount, int scount,
					float size, String booktitle, String timeunix) {
			}
		}, "BookDownload");

		_webView.addJavascriptInterface(new Object() {
			public void AddShelf(String bid, int dcount, int scount,
					float size, String booktitle, String timeunix) {
			}
		}, "BookShelf");

		_webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void AndroidWeiXinLogin() {
				// The page calls this on the bridge thread; the dialog needs the UI thread.
				_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				// The flag is raised before the dialog so the post-login redirect loads in place.
				isweixingLogin = true;
				progressDialog = ProgressDialog.show(_activity, "登录",
						"正在登录，请稍候...", true, false);

				// The dialog is created non-cancelable, so this listener is the only way back
				// closes it. It closes on the back key's down event and consumes it; other keys
				// pass through.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						boolean isout = false;
						if (arg1 == KeyEvent.KEYCODE_BACK
								&& arg2.getAction() == KeyEvent.ACTION_DOWN) {

							ProgressDialog_Close();

							isout = true;

						}
						return isout;
					}
				});

				wxLogin login = new wxLogin();
				login.Login(_activity);
				}
				});
			}
		}, "Login");

		_webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void AndroidUmeng(String title, String Content,
					String img, String url) {
				// A null or empty url shares the page currently shown.
				if (url == null || "".equals(url))
					url = _webView.getUrl();

				ShareUtils.addCustomPlatforms(_activity, title, Content,
						img, url);
			}
		}, "Share");

		_webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void Send(String userid) {
				Log.d("同步COOKIE", userid);
				// LoginSuccess fires only when the page-reported id equals CommonCache.uid.
				if (CommonCache.uid == userid || CommonCache.uid.equals(userid)) {
					if (mOnWebLoadingListener != null) {
						mOnWebLoadingListener.LoginSuccess();
					}
				}
			}
		}, "CheckLogin");

	}

	/**
	 * Exposed to pages as "phone". api forwards the JSON to webApi.CallAndroidApi with the
	 * activity, WebView, API listener, handler and this control, and turns a null result into ""
	 * so the page always receives a string.
	 */
	public class phonejs {
		@JavascriptInterface
		public String api(String json) throws Exception {
			String _r = null;
			Log.d("webapi", json);

			_r = webApi.CallAndroidApi(_activity, json, _webView,
					mOnWebApiListener, mHandler, webViewControl.this);

			if (_r == null)
				_r = "";
			else
				Log.d("webapi", _r);

			return _r;
		}
	}

	/**
	 * Reads a fixed PNG file on external storage into one buffer sized by available() and encodes
	 * it with BASE64Encoder.
	 */
	String encodeAppLoadImage() {
		File file = new File("/sdcard/lanvelor/appload.png");
		byte[] data = null;
		try {
			FileInputStream in = new FileInputStream(file);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BASE64Encoder encoder = new BASE64Encoder();

		String s = encoder.encode(data);

		return s;
	}

	/**
	 * Reads the same file in 1024-byte chunks, decodes it to a Bitmap and recompresses it as PNG,
	 * where the quality value has no effect. It returns Base64 text without line breaks, or null
	 * when the file is absent.
	 */
	public String bitmaptoString() throws Exception {
		String path = "/sdcard/lanvelor/appload.png";
		File file = new File(path);

		if (file.exists()) {
			int BUFFER_SIZE = 1024;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bt = new byte[BUFFER_SIZE];
			InputStream in = new FileInputStream(file);
			int readLength = in.read(bt);
			while (readLength != -1) {
				outStream.write(bt, 0, readLength);
				readLength = in.read(bt);
			}
			byte[] data = outStream.toByteArray(); // 文件二进制数据

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);

			return Base64.encodeToString(bStream.toByteArray(), Base64.NO_WRAP);
		} else {
			return null;
		}
	}

	/**
	 * Each listener is read when its event fires, so it can be replaced at any time; null turns
	 * the notification off.
	 */
	public void setOnGoActicityListener(
			OnGoActicityListener onGoActicityListener) {
		mOnGoActicityListener = onGoActicityListener;
	}

	public void setOnWebApiListener(OnWebApiListener onWebApiListener) {
		mOnWebApiListener = onWebApiListener;
	}

	public void setOnWebLoadingListener(
			OnWebLoadingListener onWebLoadingListener) {
		mOnWebLoadingListener = onWebLoadingListener;
	}

	public void setOnOverrideUrlLoadingListener(
			OnOverrideUrlLoadingListener onOverrideUrlLoadingListener) {
		mOnOverrideUrlLoadingListener = onOverrideUrlLoadingListener;
	}

	/**
	 * Last URL passed to loadUrl that was neither the 404 page nor javascript; unlike _currentUrl,
	 * in-WebView navigation never changes it.
	 */
	public String CurrentUrl = null;

}
