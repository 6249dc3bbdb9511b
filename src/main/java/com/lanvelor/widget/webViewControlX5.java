/*
 * Wraps a WebView and its host Activity. It sets up the WebView's settings, user agent and
 * cookies, decides for each clicked link whether to load it in place or hand it to a native
 * screen, and exposes JavaScript bridges to the page. The constructor stores the views, calls
 * setParameter and then RegisteredJs, then installs a WebViewClient for routing and the shared
 * WebChromeClient. Routing, loadUrl and the bridges share state: _currentUrl, _title,
 * isReceivTitle, isweixingLogin, _bid and mGoIndex. Listeners set through the setters are
 * consulted during routing and loading.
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
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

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
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class webViewControlX5 {

	private WebView _webView;
	private ProgressBar ProgressBar;
	private FrameLayout videoview;
	Activity _activity;
	
	/**
	 * Last page title from onReceivedTitle. Routing calls contains on it, so it starts as an empty
	 * string rather than null.
	 */
	String _title = "";
	/**
	 * Stays false until the first title arrives. Until then every clicked link loads in the same
	 * WebView.
	 */
	private boolean isReceivTitle = false;
	
	/**
	 * URL last loaded in place. Routing compares a clicked URL against it to decide whether to
	 * open a new WebViewActivity.
	 */
	String _currentUrl;
	
	public String _clickType="";
	
	/**
	 * Stays -1 until a clicked URL is found in BookApplication's MainWeb map. It then holds the
	 * tab index that map gave.
	 */
	private int mGoIndex = -1;
	
	/**
	 * Full-screen view currently shown in video_view. Non-null means one is showing, and further
	 * show requests are refused.
	 */
	private View xCustomView; 
	private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
	
	private OnGoActicityListener mOnGoActicityListener;
	/**
	 * Holds the callback from the latest file chooser request. It is left for whoever handles the
	 * Activity result for request code FILECHOOSER_RESULTCODE.
	 */
	public ValueCallback<Uri> mUploadMessage;  
	
	OnWebLoadingListener mOnWebLoadingListener;
	
	private OnWebApiListener mOnWebApiListener;

	OnOverrideUrlLoadingListener mOnOverrideUrlLoadingListener;
	
	private final static int FILECHOOSER_RESULTCODE=1; 
	
	/**
	 * Handles file choosing and full-screen video for the page, and forwards titles and progress
	 * to the host Activity and the loading listener.
	 */
	WebChromeClient _WebChromeClient = new WebChromeClient() {
		// The one-argument and three-argument overloads limit the chooser to images, while the
		// two-argument one allows any type. Each stores the callback before starting the chooser
		// with request code 1.
		public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
		    mUploadMessage = uploadMsg;
		    Intent i = new Intent( Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("image/*");
		    _activity.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
		}
		
		public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
			mUploadMessage = uploadMsg;
		    Intent i = new Intent( Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("*/*");
		    _activity.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE);
		}
		
		@Override
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
		    Intent i = new Intent( Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("image/*");
		    _activity.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE);
		}

		
		// Switches to landscape, then looks up video_view once and caches it. If a custom view is
		// already showing, the new one is declined at once through its callback. Otherwise the
		// WebView is hidden and the view is shown. When the layout has no video_view, only the
		// orientation changes.
		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (videoview == null) {
				videoview = (FrameLayout)_activity.findViewById(R.id.video_view);
			}
			if (videoview != null) {
				setVisibility(View.GONE);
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

		// Undoes onShowCustomView only while a view is showing: it returns to portrait, removes
		// the view, reports it hidden through the stored callback, and makes the WebView visible
		// again.
		@Override
		public void onHideCustomView() {
			if (xCustomView != null) {
				_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				setVisibility(View.VISIBLE);
			}
			
		}
		// Stops loading when the title contains the not-found text. Setting isReceivTitle here
		// changes routing, because later links stop defaulting to in-place loading.
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (title.contains("找不到网页")) {
				view.stopLoading();
			}
			super.onReceivedTitle(view, title);
			isReceivTitle = true;
			
			_title = title;
			if (_activity instanceof ISetTitle) {
				((ISetTitle) _activity).SetTitle(title);
			}
			if (mOnWebLoadingListener!=null) {
				
				mOnWebLoadingListener.onReceivedTitle(view, title);
				
			}
		}
				
		// Only forwards the progress value. The ProgressBar itself is reset in routing and
		// loadUrl, and filled in onPageFinished.
		@Override
		public void onProgressChanged(WebView view, int progress) {
			if (mOnWebLoadingListener!=null) {
				
				mOnWebLoadingListener.onProgressChanged(view, progress);
				
			}
		}
	};
		
	public String getTitle() {
		return _title;
	}
	public int GetGoIndex() {
		return mGoIndex;
	}
	/**
	 * With a null webview nothing is set up, and later calls that touch _webView fail. _activity
	 * must be assigned before setParameter, which reads shared preferences through it.
	 */
	public webViewControlX5(WebView webview, ProgressBar _progressbar, Activity main) {
		if (webview != null) {
			_webView = webview;
			ProgressBar = _progressbar;
			if (_progressbar!=null) {
				ProgressBar.setMax(100);
			}
			_activity = main;
			setParameter();
			RegisteredJs();
			WebViewClient mWebViewClient = new WebViewClient() {
				// Returning true means the link was handled natively or dropped; otherwise the
				// super result lets the WebView load it. With no network type cached, every URL
				// except the 404 page is swapped for the bundled 404 asset.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					boolean IsLoadUrl = false;
					//判断点击时,是否点击的是一个超链接,如果是,判断是否需要打开一个新的activity
					WebView.HitTestResult hit = view.getHitTestResult();
					if(hit != null){
						
						int hitType = hit.getType();
						Log.d("WebViewCode", "Code:" + hitType + "," + url);
						if(CommonCache.NetType==null||"null".equals(CommonCache.NetType)){
							if (url.contains("404/404")) {
								IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
							}else {
								view.loadUrl("file:///android_asset/wap/404/404.html");
								IsLoadUrl =true;
							}
						}else {
							// Links containing "openapp." are swallowed without loading.
							if(url.contains("openapp.")) {
								IsLoadUrl = true;
							}else if (mOnOverrideUrlLoadingListener!=null) {
								// Listener result 1 swallows the link. Result -1 records the URL
								// as current and loads it. Any other value falls through to the
								// same built-in routing used when no listener is set.
								int i  = mOnOverrideUrlLoadingListener.shouldOverrideUrlLoading(view, url);
								if (i==1) {
									IsLoadUrl = true;
								} else if(i==-1){
									_currentUrl= url;
									IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
								}else {
									// Checked in order, these cases load in place: no title
									// received yet, a search with "kw=" while the current URL is
									// also a search, "&newtab=0" in the URL, or one navigation
									// right after the Login bridge set isweixingLogin, which is
									// then cleared.
									if (!isReceivTitle) {
										_currentUrl= url;
										IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
									}else if(url.contains("kw=") && _currentUrl!=null && _currentUrl.contains("kw=")){
										_currentUrl= url;
										IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
									}else if(url.contains("&newtab=0")){
										_currentUrl= url;
										IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
									}else if (isweixingLogin) {
										isweixingLogin =false;
										IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
									} else {
										if(!url.contains("http")&&!url.contains("file:///")){
											//拨打电话
											if (url.startsWith("tel:"))
											{
												Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
												_activity.startActivity(intent);	
												IsLoadUrl = true;
											}else {

												try {
													Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
													_activity.startActivity(intent);
													IsLoadUrl = true;
												} catch (Exception e) {
												
													IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
												}
												
											}
										}else {
											//书籍阅读
											try {
												// When the URL holds a book-read id and
												// epcRead.isReadBook accepts it, BookReadActivity
												// opens at page 0 and the method returns at once.
												// Any exception is ignored and routing continues.
												String bid = checkBookRead(url);
												int pindex = 0;
												if (bid!=null && epcRead.isReadBook(_activity, bid)) {
													Intent bintent = new Intent(_activity,BookReadActivity.class);
													bintent.putExtra("bid", bid);
													bintent.putExtra("pindex", pindex);
													_activity.startActivity(bintent);
													IsLoadUrl = true;
													return true;
												}
											} catch (Exception e) {
											}
											// URLs containing "lanvelor", or without "http", get
											// the detailed routing below. Every other http URL
											// opens in a new WebViewActivity.
											if (url.contains("lanvelor")||!url.contains("http")) {
												if (ProgressBar!=null) {
													if (ProgressBar.getVisibility()!=View.VISIBLE) {
														ProgressBar.setProgress(0);
													}
												}
												
												// MainWeb maps URLs to tab indexes. With a listener,
												// the tab is switched. Without one, a
												// MainTabActivity loads the URL in place and any
												// other Activity finishes so the user returns to the
												// tabs.
												if (BookApplication.getInstance().MainWeb.containsKey(url)) {
													mGoIndex = BookApplication.getInstance().MainWeb.get(url);
													
													if (mOnGoActicityListener!=null) {
														mOnGoActicityListener.Go(BookApplication.getInstance().MainWeb.get(url));
														IsLoadUrl = true;
													}else {
														if (_activity instanceof MainTabActivity) {
															IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
														}else {

															_activity.finish();
															IsLoadUrl = true;
														}
													}
												}else {
													// Card-list link: records the click type, then
													// switches to the PAGE_BOOKVIP tab or finishes a
													// non-tab Activity. In a MainTabActivity with no
													// listener, the early return loads it in place.
													if (url.contains("://m.lanvelor.com/card/all.html")||url.contains("://m.lanvelor.com/card/all.html")) {
														_clickType="书库";
														if (mOnGoActicityListener!=null) {
															mOnGoActicityListener.Go(MainTabActivity.PAGE_BOOKVIP);
														}else {
															if (_activity instanceof MainTabActivity) {
																return super.shouldOverrideUrlLoading(view, url);
															}else {

																_activity.finish();
															}
														}
														IsLoadUrl = true;
													}else if ((url.contains("//m.lanvelor.com/s/kw_"))&&!(_activity instanceof MainTabActivity)) {
														IsLoadUrl= super.shouldOverrideUrlLoading(view, url);
													}else if (url.contains("//m.lanvelor.com/u/shelf.html")||url.contains("//m.lanvelor.com/u/shelf.html")) {
														_clickType="书架";
														if (mOnGoActicityListener!=null) {
															mOnGoActicityListener.Go(MainTabActivity.PAGE_BOOKSHELF);
														}else {
															if (_activity instanceof MainTabActivity) {
																
																return super.shouldOverrideUrlLoading(view, url);
															}else {

																_activity.finish();
															}
														}
														IsLoadUrl = true;
													}else {
														// While the current title contains any of these four
														// titles, links stay in the same WebView.
														if (_title.contains("激活历史")||_title.contains("阅读卡充值")||_title.contains("清华读书卡介绍")||_title.contains("VIP续费")) {
															_currentUrl= url;
															IsLoadUrl= super.shouldOverrideUrlLoading(view, url);
														}else if (_currentUrl!=null&&!_currentUrl.equals(url)&&!(_currentUrl+"?").equals(url)){
															//默认效果,HTTP开新页	
															try {
																Intent intent = new Intent(_activity,WebViewActivity.class);
																intent.putExtra("url", url);
																if (url.contains("://m.lanvelor.com/u.html")||url.contains("://m.lanvelor.com/login.html")||_title.contains("个人中心")) {
																	_activity.startActivityForResult(intent, 0);
																}else {
																	_activity.startActivity(intent);
																}	
																IsLoadUrl = true;
															} catch (Exception e) {
																_currentUrl= url;
																IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
															}
														}else {
															_currentUrl= url;
															IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
														}
														
													}
												}
											}else {
												//其他开新页
												Intent intent = new Intent(_activity,WebViewActivity.class);
												intent.putExtra("url", url);
												_activity.startActivity(intent);
												IsLoadUrl = true;
											}
											
										}	
									} 
								}
								
							}else {
								// Identical to the listener fall-through routing above, so a
								// routing change must be made in both copies.
								if (!isReceivTitle) {
									_currentUrl= url;
									IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
								}else if(url.contains("kw=") && _currentUrl!=null && _currentUrl.contains("kw=")){
									_currentUrl= url;
									IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
								}else if(url.contains("&newtab=0")){
									_currentUrl= url;
									IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
								}else if (isweixingLogin) {
									isweixingLogin =false;
									IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
								} else {
									if(!url.contains("http")&&!url.contains("file:///")){
										//拨打电话
										if (url.startsWith("tel:"))
										{
											Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
											_activity.startActivity(intent);	
											IsLoadUrl = true;
										}else {

											try {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
												_activity.startActivity(intent);
												IsLoadUrl = true;
											} catch (Exception e) {
												IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
											}
											
										}
									}else {
										//书籍阅读
										try {
											String bid = checkBookRead(url);
											int pindex = 0;
											if (bid!=null && epcRead.isReadBook(_activity, bid)) {
												Intent bintent = new Intent(_activity,BookReadActivity.class);
												bintent.putExtra("bid", bid);
												bintent.putExtra("pindex", pindex);
												_activity.startActivity(bintent);
												IsLoadUrl = true;
												return true;
											}
										} catch (Exception e) {
										}
										if (url.contains("lanvelor")||!url.contains("http")) {
											if (ProgressBar!=null) {
												if (ProgressBar.getVisibility()!=View.VISIBLE) {
													ProgressBar.setProgress(0);
												}
											}
											
											if (BookApplication.getInstance().MainWeb.containsKey(url)) {
												mGoIndex = BookApplication.getInstance().MainWeb.get(url);
												
												if (mOnGoActicityListener!=null) {
													mOnGoActicityListener.Go(BookApplication.getInstance().MainWeb.get(url));
													IsLoadUrl = true;
												}else {
													if (_activity instanceof MainTabActivity) {
														IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
													}else {

														_activity.finish();
														IsLoadUrl = true;
													}
												}
											}else {
												if (url.contains("://m.lanvelor.com/card/all.html")||url.contains("://m.lanvelor.com/card/all.html")) {
													_clickType="书库";
													if (mOnGoActicityListener!=null) {
														mOnGoActicityListener.Go(MainTabActivity.PAGE_BOOKVIP);
													}else {
														if (_activity instanceof MainTabActivity) {
															return super.shouldOverrideUrlLoading(view, url);
														}else {

															_activity.finish();
														}
													}
													IsLoadUrl = true;
												}else if ((url.contains("//m.lanvelor.com/s/kw_"))&&!(_activity instanceof MainTabActivity)) {
													IsLoadUrl= super.shouldOverrideUrlLoading(view, url);
												}else if (url.contains("//m.lanvelor.com/u/shelf.html")||url.contains("//m.lanvelor.com/u/shelf.html")) {
													_clickType="书架";
													if (mOnGoActicityListener!=null) {
														mOnGoActicityListener.Go(MainTabActivity.PAGE_BOOKSHELF);
													}else {
														if (_activity instanceof MainTabActivity) {
															
															return super.shouldOverrideUrlLoading(view, url);
														}else {

															_activity.finish();
														}
													}
													IsLoadUrl = true;
												}else {
													if (_title.contains("激活历史")||_title.contains("阅读卡充值")||_title.contains("清华读书卡介绍")||_title.contains("VIP续费")) {
														_currentUrl= url;
														IsLoadUrl= super.shouldOverrideUrlLoading(view, url);
													}else if (_currentUrl!=null&&!_currentUrl.equals(url)&&!(_currentUrl+"?").equals(url)){
														//默认效果,HTTP开新页	
														try {
															Intent intent = new Intent(_activity,WebViewActivity.class);
															intent.putExtra("url", url);
															if (url.contains("://m.lanvelor.com/u.html")||url.contains("://m.lanvelor.com/login.html")||_title.contains("个人中心")) {
																_activity.startActivityForResult(intent, 0);
															}else {
																_activity.startActivity(intent);
															}	
															IsLoadUrl = true;
														} catch (Exception e) {
															_currentUrl= url;
															IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
														}
													}else {

														_currentUrl= url;
														IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
													}
													
												}
											}
										}else {
											//其他开新页
											Intent intent = new Intent(_activity,WebViewActivity.class);
											intent.putExtra("url", url);
											_activity.startActivity(intent);
											IsLoadUrl = true;
										}
									}	
								} 
							}
						}
					}else{
						// A missing hit-test result, as with page-script redirects, always leaves
						// loading to the WebView.
						Log.d("WebViewCode", "Code:NULL," + url);
						IsLoadUrl = super.shouldOverrideUrlLoading(view, url);
					}
					//如果返回false,还是由当前view处理,返回true,则点击超链接不做任何处理,由我们自己处理
					return IsLoadUrl;

				}

				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
					Log.d("WEB", "Started:"+url);
				}
				
				// Fills and hides the progress bar, then notifies the loading listener and, if it
				// implements OnWebViewListener, the host Activity.
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.d("WEB", "Finished:"+url);
					if (ProgressBar!=null) {
						ProgressBar.setProgress(100);
						ProgressBar.setVisibility(View.INVISIBLE);
					}
					if (mOnWebLoadingListener!=null) {
						
						mOnWebLoadingListener.onPageFinished(url);
						
					}
					
					if (_activity instanceof OnWebViewListener) {
						((OnWebViewListener) _activity).onPageFinished();
					}
					if (_title.contains("激活历史")) {
					}else if (_title.contains("阅读卡充值")){
					}
				}
				// Forwards the error first, then replaces the failed page with the bundled 404
				// asset.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.d("WEB", "onReceivedError:"+failingUrl);
					if (mOnWebLoadingListener!=null) {
						
						mOnWebLoadingListener.onReceivedError(view, errorCode, description,failingUrl);
						
					}
					view.stopLoading();
					view.loadUrl("file:///android_asset/wap/404/404.html");
				}
			};
			
			_webView.setWebViewClient(mWebViewClient);
			_webView.setWebChromeClient(_WebChromeClient);
			// The sync manager is created before cookies are enabled and synced.
			CookieSyncManager csm = CookieSyncManager.createInstance(_activity);
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm.acceptCookie();
			//同步数据
			csm.sync();
		}
	}

	/**
	 * Returns the digits of the first book-read path, or null if there is none. For example,
	 * "/book/read/123.html" becomes "read/123" after the first replace and then "123".
	 */
	String checkBookRead(String url) {
		String bid = null;
		 String expression= "/*book/read/*[0-9]{1,9}.html";//查找的正则表达式
         Pattern p = Pattern.compile(expression);
         Matcher mc = p.matcher(url);
         while(mc.find())//mc.find()判断是否能否找到expression表达式的内容
         {
         	bid = mc.group().replace("/book/", "").replace(".html","");
         	bid = bid.replace("book/", "").replace("read/", "");
            break;    //找到第一个退出循环
         }
		return bid;
	}
	/**
	 * 判断书籍Id
	 * @param url
	 */
	void checkBookHome(String url) {
		// Sets _bid from the first "/book/<digits>.html" match, so "/book/77.html" gives "77". If
		// _bid is still empty, it tries "/book/the/<digits>.html". parseLong checks that the
		// result is numeric; a failure, or a null url, resets _bid to "". The first pattern only
		// overwrites _bid when it matches, which is why loadUrl clears _bid before calling.
		try {
			if (url.contains("http")) {
				String expression= "/*book/*[0-9]{1,9}.html";//查找的正则表达式
				Pattern p = Pattern.compile(expression);
				Matcher mc = p.matcher(url);
				while(mc.find())//mc.find()判断是否能否找到expression表达式的内容
				{
					_bid  = mc.group().replace("/book/", "").replace(".html","");
					_bid = _bid.replace("book/", "");
					break;    //找到第一个退出循环
				}
				
				if ("".equals(_bid)) {
					expression = "/*book/the/*[0-9]{1,9}.html";
					p = Pattern.compile(expression);
					mc = p.matcher(url);
					while(mc.find())//mc.find()判断是否能否找到expression表达式的内容
					{
						_bid  = mc.group().replace("/book/the/", "").replace(".html","");
						break;    //找到第一个退出循环
					}
				}
				
				if (!"".equals(_bid)) {
					Long.parseLong(_bid);
				}
			}
		} catch (Exception e) {
			_bid = "";
		}
	}

	/**
	 * Computes the book id lazily from _currentUrl when none is known yet.
	 */
	public String GetBid() {
		if ("".equals(_bid)) {
			checkBookHome(_currentUrl);
		}
		return _bid;
	}
	public String getUrl() {
		return _webView.getUrl();
	}
	
	
	/**
	 * Reads the WebView's URL immediately after requesting the back navigation.
	 */
	public void goBack() {
		_webView.goBack();
		_currentUrl =getUrl();
	}
	
	
	
	/**
	 * CurrentUrl records every requested URL except 404 and javascript ones, even when offline.
	 * file URLs only update _currentUrl. http URLs also reset _bid, show the progress bar from 0,
	 * notify the listener and recompute the book id. Other URLs leave the tracked state untouched.
	 */
	public void loadUrl(String url) {
		if (!url.contains("404.html")&&!url.contains("javascript")) {
			CurrentUrl = url;
		}
		
		if((CommonCache.NetType==null||"null".equals(CommonCache.NetType)) && !url.contains("javascript")&&!url.contains("file:///")){
			_webView.loadUrl("file:///android_asset/wap/404/404.html");
		} else {
			_webView.loadUrl(url);

			if (url.contains("file:///")) {
				_currentUrl = url;
			}else if(url.contains("http")) {
				_bid = "";
				_currentUrl = url;
				if (ProgressBar!=null) {
					if (ProgressBar.getVisibility()!=View.VISIBLE &&!url.contains("file:///")) {
						ProgressBar.setVisibility(View.VISIBLE);
						ProgressBar.setProgress(0);
					}
				}
				if (url.contains("javascript:")) {
				}
				if (mOnWebLoadingListener!=null) {
					
					mOnWebLoadingListener.LoadUrl(url);
					
				}
				checkBookHome(url);
			}
		}

	}
	
	/**
	 * An empty string means no book id is known. GetBid and checkBookHome depend on this.
	 */
	String _bid = "";
	public String CurrentUrl = null;
	/**
	 * Set by the Login bridge and consumed by the next routed navigation, which then loads in
	 * place.
	 */
	boolean isweixingLogin = false;
	boolean isdownloadBook = false;
	/**
	 * Adds baapp/<user cookie>, baversion, NetType and clientType tokens to the default user
	 * agent. clear and setUserAgent cut the string at "baapp/", so that token must stay present,
	 * or substring(0, -1) throws.
	 */
	void setParameter() {
        if (_webView != null){
        	WebSettings set = _webView.getSettings();
        	set.setUseWideViewPort(true);
        	set.setLoadWithOverviewMode(true);

        	set.setBuiltInZoomControls(false);
        	set.setSupportZoom(true);
        	set.setAllowFileAccess(true);
        	set.setAllowContentAccess(true);
        	set.setAllowFileAccessFromFileURLs(true);

        	set.setJavaScriptEnabled(true);
			
			String arg = set.getUserAgentString();
			
			SharedPreferences preferences = _activity.getSharedPreferences("userifno", Context.MODE_PRIVATE);
			arg = arg + " baapp/"+loginHelper.getUserCookie(preferences);
			arg = arg + " baversion/" +VersonDownloader.version;
			arg = arg + " NetType/" +CommonCache.NetType;
			arg = arg + " clientType/" +CommonCache.ClientType;
			Log.d("setUserAgentString", arg);
			set.setUserAgentString(arg);
			set.setAppCacheEnabled(true);
			
			set.setDomStorageEnabled(true);
			set.setDatabaseEnabled(true);
			set.setAppCacheEnabled(true);
			set.setPluginState(WebSettings.PluginState.ON);

			_webView.setClickable(true);
			
		}
	}
	private static final String APP_CACHE_DIRNAME = "/webcache";
	
	ProgressDialog progressDialog ;
	/**
	 * Dismisses the login dialog, if any, and reloads the tracked page so that it reflects the new
	 * login state.
	 */
	public void CloseLogin() {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		_webView.loadUrl(_currentUrl);
	}
	public void load() {
		
		_webView.loadUrl(_currentUrl);
	}
	/**
	 * Rebuilds the user agent with baapp/null. For example, "UA baapp/abc baversion/..." becomes
	 * "UA baapp/null baversion/<version> NetType/<type> clientType/<type>". It then clears
	 * history, form data and cache.
	 */
	public void clear() {
		String arg = _webView.getSettings().getUserAgentString();
		arg = arg.substring(0, arg.indexOf("baapp/")).trim();
		arg = arg + " baapp/null";
		arg = arg + " baversion/" +VersonDownloader.version;
		arg = arg + " NetType/" +CommonCache.NetType;
		arg = arg + " clientType/" +CommonCache.ClientType;
		_webView.getSettings().setUserAgentString(arg);
		
		// 清除历史记录
		_webView.clearHistory();
		_webView.clearFormData();
		_webView.clearCache(true);
	}
	/**
	 * Like clear, but it inserts the stored user cookie and a channel token before baversion.
	 */
	public void setUserAgent() {
		// 从sharedpreferences中读取客户信息
		SharedPreferences preferences = _activity.getSharedPreferences("userifno", Context.MODE_PRIVATE);
		String arg = _webView.getSettings().getUserAgentString();
		arg = arg.substring(0, arg.indexOf("baapp/")).trim();
		arg = arg + " baapp/"+loginHelper.getUserCookie(preferences);
		arg = arg + " ( "+CommonCache.APP_CHANNEL+"; )";
		arg = arg + " baversion/" +VersonDownloader.version;
		arg = arg + " NetType/" +CommonCache.NetType;
		arg = arg + " clientType/" +CommonCache.ClientType;
		_webView.getSettings().setUserAgentString(arg);
		// 清除历史记录
		_webView.clearHistory();
		_webView.clearFormData();
		_webView.clearCache(true);
	}

        
	
	public void setVisibility(int v) {
		_webView.setVisibility(v);
	}
	public void ProgressDialog_Close() {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Exposed to pages as "phone". api only logs the JSON it receives and returns an empty string.
	 */
	public class phonejs{
		
		@JavascriptInterface
		public String api(String json) throws Exception{ 
			Log.d("webapi", json);
			return "";
		}
	}
	
	/**
	 * Registers seven bridge objects under the names phone, BookRead, BookDownload, BookShelf,
	 * Login, Share and CheckLogin.
	 */
	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	//注册js
	void RegisteredJs() {
		_webView.addJavascriptInterface(new phonejs(), "phone");
		
		_webView.addJavascriptInterface(new Object() {  
            
		   // Returns BitmapUtils' string form of the image for the given book id and index.
		   @JavascriptInterface
		   public String GetImage(String bid,String index) throws Exception{   
			  return BitmapUtils.BitmapToString(bid,index);
		   }   
		}, "BookRead");
		_webView.addJavascriptInterface(new Object() {  
	            
			public void Download(String bid,int dcount,int scount,float size ,String booktitle 
					,String timeunix){
			} 
		}, "BookDownload");
		_webView.addJavascriptInterface(new Object() {  
            
			public void AddShelf(String bid,int dcount,int scount,float size ,String booktitle 
					,String timeunix){
			} 
		}, "BookShelf");
		_webView.addJavascriptInterface(new Object() {  
	            
			// Sets isweixingLogin so the next navigation loads in place. It shows a non-cancelable
			// dialog that the back key can still dismiss, then starts the login flow.
			@JavascriptInterface
			public void AndroidWeiXinLogin() {   
				// The page calls this on the bridge thread; the dialog needs the UI thread.
				_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				isweixingLogin = true;
				progressDialog=ProgressDialog.show(_activity, "登录", "正在登录，请稍候...", true, false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						
						if (arg1==KeyEvent.KEYCODE_BACK && arg2.getAction()==KeyEvent.ACTION_DOWN) {
							ProgressDialog_Close();
							return true;
						}
						return false;
					}
				});
				wxLogin login = new wxLogin();
				login.Login(_activity);
				}
				});
			} 
		}, "Login");
		_webView.addJavascriptInterface(new Object() {  
            
			// A null or empty url shares the WebView's current URL instead.
			@JavascriptInterface
			public void AndroidUmeng(String title,String Content,String img,String url) {   
				String newurl = url;
				if(newurl==null||"".equals(newurl)){
					newurl = _webView.getUrl();
				}
				
				ShareUtils.addCustomPlatforms(_activity,title,Content,img,newurl);
			} 
		}, "Share");
		_webView.addJavascriptInterface(new Object() {  
	            
			// Reports LoginSuccess only when the page's user id matches the cached uid.
			@JavascriptInterface
			public void Send(String userid) {   
				Log.d("同步COOKIE", userid);
				if (CommonCache.uid == userid || CommonCache.uid.equals(userid)) {
					if (mOnWebLoadingListener!=null) {
						
						mOnWebLoadingListener.LoginSuccess();
						
					}
				}
			} 
		}, "CheckLogin");
	}
	
	
	 /**
	  * Reads the whole file into a buffer sized by available(), then Base64-encodes it. On
	  * IOException, data stays null.
	  */
	 String loadImageAsBase64() { 
        File file=new File("/sdcard/lanvelor/appload.png"); 
        byte[] data=null; 
        try { 
            InputStream in=new FileInputStream(file); 
            data=new byte[in.available()]; 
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
	 * Reads the file in 1024-byte chunks, decodes it as a Bitmap and re-encodes it as PNG at
	 * quality 100. Base64 NO_WRAP keeps the result on one line. Returns null if the file does not
	 * exist.
	 */
	public String bitmaptoString() throws Exception { 
		
		String path = "/sdcard/lanvelor/appload.png";
		File file = new File(path);
		if (file.exists()) {
			int BUFFER_SIZE = 1024;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bt = new byte[BUFFER_SIZE];
			InputStream  in = new FileInputStream(file);;
			for (int readLength = in.read(bt); readLength != -1; readLength = in.read(bt)) {
				outStream.write(bt, 0, readLength);
			}
			byte[] data = outStream.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
			
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);  
			return Base64.encodeToString(bStream.toByteArray(),Base64.NO_WRAP);
		}
		return null;
	}
	
	/**
	 * Host Activities implementing this receive each page title.
	 */
	public interface ISetTitle{
		public void SetTitle(String title);
	}
	
	public void setOnGoActicityListener(OnGoActicityListener listener) {
		this.mOnGoActicityListener = listener;
	}
	public void setOnWebApiListener(OnWebApiListener listener) {
		this.mOnWebApiListener = listener;
	}
	public void setOnWebLoadingListener(OnWebLoadingListener listener) {
		this.mOnWebLoadingListener  = listener;
	}
	
	public void setOnOverrideUrlLoadingListener(OnOverrideUrlLoadingListener listener) {
		this.mOnOverrideUrlLoadingListener = listener;
	}
	
	/**
	 * Receives a tab index from the MainWeb map or a MainTabActivity page constant.
	 */
	public interface OnGoActicityListener{
		public void Go(int index);
	}
	/**
	 * Notified of URL loads, progress, titles, errors and finished pages, and of a matching login
	 * from the CheckLogin bridge.
	 */
	public interface OnWebLoadingListener{
		public void LoginSuccess();
		public void LoadUrl(String url) ;
		public void onPageFinished(String url) ;
		public void onProgressChanged(WebView view, int progress);
		public void onReceivedTitle(WebView view, String title);
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl);
	}
	/**
	 * 
	 *@功能 页面JS消息传递回调
	 */
	
	public interface OnWebApiListener{
		/**
		 * Set through setOnWebApiListener and kept in mOnWebApiListener.
		 */
		public void WebApi(String funcname,JSONObject jsonObj);
	}
	
	/**
	 * Any return value other than 1 or -1 behaves like 0.
	 */
	public interface OnOverrideUrlLoadingListener{
		/*
		 * return 0 继续处理URL
		 * return 1 拦截处理URL
		 * return -1 记录为当前URL后交由WebView加载
		 */
		public int shouldOverrideUrlLoading(WebView view, String url);
	}
}
