/*
 * Shows the app's welcome screen as a fragment: a cropped splash image, then an optional paged
 * promotional view with login buttons, then it slides itself away. onCreateView records the
 * network type, schedules the splash load and a background thread, and arms a 10-second timeout.
 * The thread may first download a new splash image, then fetches the welcome JSON. It either
 * builds the paged view or asks for dismissal. Dismissal goes through handlerLoad (arg1 1 after a
 * 3-second delay, arg1 2 at once), and the final hide-and-notify step runs once through runTimer
 * and timerTask.
 */
package com.lanvelor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvelor.api.httpApi;
import com.lanvelor.api.jsonApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.appInit;
import com.lanvelor.utils.BitmapUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.Util;
import com.lanvelor.view.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeView extends Fragment {

	View _mainwebView;
	View root_welcome;

	// 成员变量
	JSONObject _jsonWelcome = null;

	/**
	 * True when the paged ad view was built, so dismissal hides only the splash layer and leaves
	 * the pages showing; false makes dismissal hide the whole fragment.
	 */
	boolean isScollPage = false;
	/**
	 * Set by the delayed start runnable when no cached splash file exists and a network is
	 * present; read by the thread to decide whether to download one first.
	 */
	boolean isDownloadWelcome = false;

	/**
	 * Height in pixels of the bottom strip, one sixth of the screen height; loadStartImage
	 * subtracts it when cropping, so it must be set before that method runs.
	 */
	int log_height = 0;
	Handler hLoadImage = new Handler();
	/**
	 * Background work started once from the delayed runnable in onCreateView. UI changes are
	 * posted back through hLoadImage or handler, since this runs off the main thread.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {

			// 下载欢迎页图片
			if (isDownloadWelcome) {
				// Failures here are ignored, so the thread still goes on to fetch the welcome JSON
				// with whatever splash image exists.
				try {
					byte[] google = httpApi.Get(URLConfig.book_APP, true);
					if (google != null) {
						String _values = new String(google);
						JSONObject _json = new JSONObject(_values);
						JSONObject j = _json.getJSONObject("loadpic");
						appInit.DownloadWelcomeImage(j.getString("url"), "w.m");
						hLoadImage.post(new Runnable() {

							@Override
							public void run() {
								loadStartImage();
							}
						});
					}
				} catch (Exception ex) {

				}
			}

			// Cancels the 10-second timeout once the JSON request returns, so only this thread's
			// result triggers dismissal unless the timeout had already fired.
			_jsonWelcome = jsonApi.getWelcomeJson_New(getActivity());
			handler.removeCallbacks(mTimeOutRunable);
			if (_jsonWelcome == null) {
				// 出现异常，忽略欢迎页
				sendMessage(false);
			} else {
				// A flag of "1" is what the login and skip buttons write back, and it makes the
				// welcome pages be skipped straight to dismissal.
				if (_jsonWelcome.optString("flag", "0").equals("1")) {
					// 取消发起登录
					sendMessage(false);
				} else {
					// When mCanelThread is true, the timeout has already scheduled dismissal and
					// set isScollPage false, so no pages are built.
					if (!mCanelThread) {
						try {
							String imgList = _jsonWelcome.getString(
									"local_image").trim();
							// The comma-separated names become the pages; the last name is also
							// drawn on the login page passed to the ad view. An empty list makes
							// the get below throw.
							String[] _list = imgList.split(",");
							for (int i = 0; i < _list.length; i++) {
								if (_list[i] != null && _list[i] != "")
									mImageUrl.add(_list[i]);
							}
							// 要显示的宣传图片
							final String _img = mImageUrl
									.get(mImageUrl.size() - 1);

							// Views can only be touched on the main thread, so the ad view setup
							// is posted; the cancel check is repeated because the timeout may fire
							// between post and run.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (!mCanelThread) {
										try {
											// Set before setup so that a failure anywhere in it
											// resets the flag and dismissal falls back to hiding
											// the whole fragment.
											isScollPage = true;
											mAdView = (com.lanvelor.widget.WelcomeView) _mainwebView
													.findViewById(R.id.ad_view);
											mAdView.setImageResources(mImageUrl,
													mAdCycleViewListener,
													initLoginView(minflater,
															_img, true));
										} catch (Exception e) {
											isScollPage = false;
										}
										Message msgMessage = new Message();
										msgMessage.arg1 = 1;
										handlerLoad.sendMessage(msgMessage);
									}

								}
							});
						} catch (JSONException e) {
							sendMessage(false);
						}
					}
				}
			}

		}
	});
	LayoutInflater minflater;
	ArrayList<String> mImageUrl;
	ArrayList<String> mUrl;
	private com.lanvelor.widget.WelcomeView mAdView;

	/**
	 * Set only by the timeout; from then on the thread's results no longer schedule a second
	 * dismissal or build pages.
	 */
	boolean mCanelThread = false;

	/**
	 * Fires 10 seconds after onCreateView unless the thread removes it first; it forces a full
	 * dismissal with no ad pages.
	 */
	Runnable mTimeOutRunable = new Runnable() {

		@Override
		public void run() {
			try {
				mCanelThread = true;
				isScollPage = false;
				Message msgMessage = new Message();
				msgMessage.arg1 = 1;
				handlerLoad.sendMessage(msgMessage);
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Runs on the main thread. arg1 1 is the timed exit after the splash; arg1 2 is the immediate
	 * exit after a button press.
	 */
	private Handler handlerLoad = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: {

				// The splash stays visible for 3 seconds before the 500 ms slide to the left.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						/* 向左滑出 */
						TranslateAnimation mShowAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, -1,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0);
						mShowAction.setDuration(500);
						// Without pages, the whole fragment is hidden and the activity is notified
						// through runTimer after 500 ms; with pages, only the splash layer goes,
						// uncovering the pages underneath.
						if (!isScollPage) {
							if (getView() != null) {
								getView().startAnimation(mShowAction);
								getView().setVisibility(View.GONE);
							}
							runTimer(500);
						} else {
							root_welcome.startAnimation(mShowAction);
							root_welcome.setVisibility(View.GONE);
						}

					}
				}, 3000);
				break;
			}
			// Only reached from the button listeners; the shorter 300 ms slide hides the fragment,
			// and the activity is notified 1000 ms later.
			case 2:
				if (mAdView != null) {
					TranslateAnimation mShowAction = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, -1,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0);
					mShowAction.setDuration(300);
					getView().startAnimation(mShowAction);
					getView().setVisibility(View.GONE);
					runTimer(1000);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Restarts page cycling each time the fragment becomes visible, once the ad view exists.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mAdView != null) {
			mAdView.startImageCycle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records the network state in CommonCache. A null NetType later means no network, which
		// skips the splash download. is3g is left unchanged when offline.
		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = connectivityManager.getActiveNetworkInfo();

		if ((info != null && info.isAvailable())) {
			String name = info.getTypeName();
			CommonCache.NetType = name;
			if (name.equals("WIFI") || name.equals("wifi")) {
				CommonCache.isWIFI = true;
				CommonCache.is3g = false;
				Log.d("mark", "当前网络名称：" + name);
			} else {
				CommonCache.isWIFI = false;
				CommonCache.is3g = true;
			}
		} else {
			CommonCache.isWIFI = false;
			CommonCache.NetType = null;
		}

		mImageUrl = new ArrayList<String>();
		minflater = inflater;
		mUrl = new ArrayList<String>();
		// 在onCreateView中绑定layout布局
		_mainwebView = inflater.inflate(R.layout.fragment_welcomeview,
				container, false);

		root_welcome = _mainwebView.findViewById(R.id.root_welcome);

		// 本地没有启动图且有网络时先下载，否则直接加载
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted 100 ms later so the view tree returned below exists before loadStartImage
				// looks up its image view.
				File _welcom = new File(CommonCache.appCachePath + "w/"
						+ "w.m");
				if (_welcom.exists() || CommonCache.NetType == null) {
					loadStartImage();
				} else {
					isDownloadWelcome = true;
				}
				thread.start();
			}
		}, 100);

		// Ten-second upper bound on waiting for the welcome JSON before the welcome screen is
		// dismissed anyway.
		handler.postDelayed(mTimeOutRunable, 1000 * 10);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		View bv = _mainwebView.findViewById(R.id.wel_buttom);
		// For example, a 1920-pixel-tall screen gives a 320-pixel bottom strip.
		log_height = (int) (dm.heightPixels * (1f / 6f));
		bv.getLayoutParams().height = log_height;
		return _mainwebView;
	}

	/**
	 * Picks the splash bitmap, crops it to the screen area above the bottom strip, and shows it.
	 * Any failure sets the "loginImgNo" preference to "0" instead of propagating.
	 */
	void loadStartImage() {
		SharedPreferences sp = getActivity().getSharedPreferences("appconfig",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			String ad = sp.getString("ad", "");

			String file = CommonCache.appCachePath + "w/";
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			ImageView i = (ImageView) _mainwebView.findViewById(R.id.wel_img);

			String fmt = "w.m";

			if (!"".equals(ad))
				try {
					Random rand = new Random();
					JSONArray arr = new JSONArray(ad);
					// The range includes arr.length, which means keep the default image. With 3
					// ads, nextInt(4) yields 0 to 3, and 3 leaves "w.m" with no click handler.
					int randNum = rand.nextInt(arr.length() + 1);

					if (randNum < arr.length()) {
						JSONObject j = arr.getJSONObject(randNum);
						// 点击路径
						final String url = j.getString("url");
						// 图片名称
						fmt = j.getString("pic");

						i.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(),
										WebViewActivity.class);
								intent.putExtra("url", url);
								getActivity().startActivity(intent);
							}
						});
					}
				} catch (Exception ex) {
					editor.putString("loginImgNo", "0");
					editor.commit();
				}
			Bitmap bmp = null;

			// A missing ad image falls back to the default file; if that is also missing, the
			// bitmap load below yields null and the bundled w1 resource is used.
			File df = new File(file + fmt);
			if (!df.exists()) {
				fmt = "w.m";
				df = new File(file + fmt);
			}
			if (!df.exists()) {
				editor.putString("loginImgNo", "0");
				editor.commit();
			}

			bmp = BitmapUtils.getBitmap(file + fmt);

			if (bmp == null) {
				bmp = BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.w1);
			}

			// Target area is the full width and the screen height minus the bottom strip.
			float _height = log_height;
			float _screen_width = ((float) dm.widthPixels) * 1.0f;
			float _screen_height = ((float) dm.heightPixels) * 1.0f - _height;

			float _img_width = 1.0f * bmp.getWidth();
			float _img_height = 1.0f * bmp.getHeight();

			float _img_size = _img_width / _img_height;
			float _screen_size = _screen_width / _screen_height;

			// A wider image keeps its full height and crops equally from both sides. A 1080x1600
			// area (ratio 0.675) with a 1200x1600 image (0.75) keeps 1080 pixels starting at x =
			// 60.
			if (_img_size > _screen_size) {
				// 以高为准
				int _img_ch = bmp.getHeight();
				int _img_r_width = (int) ((_screen_width / _screen_height) * _img_ch);
				bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - _img_r_width)
						/ 2, 0, _img_r_width, _img_ch);
			} else {
				// 以宽为准
				int _img_cw = bmp.getWidth();
				// A narrower image keeps its full width and keeps only the top part. A 1080x2000
				// image for the 1080x1600 area keeps rows 0 to 1599.
				int _img_r_height = (int) ((_screen_height / _screen_width) * _img_cw);
				bmp = Bitmap.createBitmap(bmp, 0, 0, _img_cw, _img_r_height);
			}

			if (bmp != null && i != null)
				i.setImageBitmap(bmp);
		} catch (Exception ex) {
			editor.putString("loginImgNo", "0");
			editor.commit();
		}
	}

	/**
	 * Posts the dismissal request to the main thread. It is dropped if the timeout already fired,
	 * so dismissal is not scheduled twice.
	 */
	void sendMessage(final boolean scollpage) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCanelThread) {
					isScollPage = scollpage;
					Message msgMessage = new Message();
					msgMessage.arg1 = 1;
					handlerLoad.sendMessage(msgMessage);
				}
			}
		});
	}

	/**
	 * Applies position, alignment and size from buttomImage[index]; width, height and margins are
	 * in dp and converted to pixels. Any missing key leaves the view's existing layout params
	 * untouched, because setLayoutParams is the last step.
	 */
	void setParams(View _view, int index) {
		RelativeLayout.LayoutParams paramsLogin = new RelativeLayout.LayoutParams(
				0, 0);
		try {
			JSONObject _json = _jsonWelcome.getJSONArray("buttomImage")
					.getJSONObject(index);
			String layout_align = _json.getString("layout_align");
			if (layout_align.equals("ALIGN_PARENT_LEFT"))
				paramsLogin.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (layout_align.equals("ALIGN_PARENT_RIGHT"))
				paramsLogin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (layout_align.equals("ALIGN_PARENT_TOP"))
				paramsLogin.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (layout_align.equals("ALIGN_PARENT_BOTTOM"))
				paramsLogin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			String _center = _json.getString("center");
			if (_center.equals("CENTER_HORIZONTAL"))
				paramsLogin.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (_center.equals("CENTER_VERTICAL"))
				paramsLogin.addRule(RelativeLayout.CENTER_VERTICAL);

			int l = Util
					.dip2px(getActivity(), _json.getInt("left"));
			int r = Util
					.dip2px(getActivity(), _json.getInt("right"));
			int t = Util.dip2px(getActivity(), _json.getInt("top"));
			int b = Util.dip2px(getActivity(), _json.getInt("bottom"));
			int width = Util.dip2px(getActivity(),
					_json.getInt("width"));
			int height = Util.dip2px(getActivity(),
					_json.getInt("height"));

			paramsLogin.width = width;
			paramsLogin.height = height;

			paramsLogin.setMargins(l, t, r, b);
			_view.setLayoutParams(paramsLogin);
		} catch (JSONException e) {
		}
	}

	/**
	 * Builds the page with the login and skip buttons over the given image. buttomImage entries 0,
	 * 1 and 2 supply the not-logged-in login image, the logged-in image and the skip image.
	 */
	View initLoginView(LayoutInflater inflater, String img, final boolean isViewPage) {
		boolean isLogin = false;
		String weixingImg = "";
		String nologinImg = "";
		String onlineImg = "";
		if (_jsonWelcome != null) {
			try {
				weixingImg = _jsonWelcome.getJSONArray("buttomImage")
						.getJSONObject(0).getString("img");
				onlineImg = _jsonWelcome.getJSONArray("buttomImage")
						.getJSONObject(1).getString("img");
				nologinImg = _jsonWelcome.getJSONArray("buttomImage")
						.getJSONObject(2).getString("img");
			} catch (Exception ex) {

			}
		}
		ImageButton _login;
		ImageButton _kankan;
		View _view;
		_view = inflater.inflate(R.layout.welcome_login, null);
		// 判断设备是否已登录过微信
		isLogin = CommonCache.isLoginSuccess;
		_login = (ImageButton) _view.findViewById(R.id.btn_login);
		_kankan = (ImageButton) _view.findViewById(R.id.btn_kankan);

		setParams(_login, 0);
		setParams(_kankan, 2);

		// Logged in on the paged view: one button that just closes. Not logged in with JSON: both
		// buttons. Otherwise no buttons are shown, and the activity is notified after 500 ms.
		if (isLogin && isViewPage) {
			_login.setBackground(BitmapUtils.getImageDrawable(onlineImg));
			_kankan.setVisibility(View.GONE);
		} else if (!isLogin && _jsonWelcome != null) {
			try {
				_login.setBackground(BitmapUtils.getImageDrawable(weixingImg));
				_kankan.setBackground(BitmapUtils.getImageDrawable(nologinImg));
			} catch (Exception ex) {

			}
		} else {
			_login.setVisibility(View.GONE);
			_kankan.setVisibility(View.GONE);
			runTimer(500);
		}

		final String file = CommonCache.GetPath() + "System/welcom.json";

		ImageView imageView = (ImageView) _view.findViewById(R.id.wel_img);
		Drawable dr = BitmapUtils.getImageDrawable(img);
		if (dr != null) {
			imageView.setImageDrawable(dr);
		}

		// Skipping writes flag "1" into the saved welcom.json before the immediate exit; a JSON
		// error aborts both the save and the exit.
		_kankan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					_jsonWelcome.put("flag", "1");
					FileUtil.Write(file, _jsonWelcome.toString(), false);
					Message msgMessage = new Message();
					msgMessage.arg1 = 2;
					handlerLoad.sendMessage(msgMessage);
				} catch (JSONException e) {
				}
			}
		});
		final boolean isLoginto = isLogin;
		_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					_jsonWelcome.put("flag", "1");
					FileUtil.Write(file, _jsonWelcome.toString(), false);
				} catch (JSONException e) {
				}
				// An already logged-in user just leaves. Otherwise the listener performs login and
				// calls back with runTimer(1000); a null listener throws here.
				if (isLoginto && isViewPage) {
					Message msgMessage = new Message();
					msgMessage.arg1 = 2;
					handlerLoad.sendMessage(msgMessage);

				} else {
					mOnWeixinLoginListener.Login(new Runnable() {

						@Override
						public void run() {
							runTimer(1000);
						}
					});
				}
			}
		});
		return _view;
	}

	Handler handler = new Handler();
	/**
	 * Page images are loaded from local paths through BitmapUtils; clicks on pages do nothing.
	 */
	private com.lanvelor.widget.WelcomeView.ImageCycleViewListener mAdCycleViewListener = new com.lanvelor.widget.WelcomeView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			Drawable dr = BitmapUtils.getImageDrawable(imageURL);
			imageView.setImageDrawable(dr);
		}
	};
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	/**
	 * This is a daemon timer, so it never keeps the process alive. The single timerTask can be
	 * scheduled only once, so runTimer schedules it at most once per instance.
	 */
	public Timer timer = new Timer("welcomeTimer", true);
	/**
	 * Runs on the timer thread. It sends message 102 to a MainTabActivity host, then posts the
	 * view hiding to the main thread; with any other host it does nothing.
	 */
	public TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (getActivity() instanceof MainTabActivity) {
				((MainTabActivity) getActivity()).mHandler
						.sendEmptyMessage(102);
				handler.post(new Runnable() {
					@Override
					public void run() {
						getView().setVisibility(View.GONE);
					}
				});
			}
		}
	};

	/**
	 * Guards against a second schedule call, since scheduling an already scheduled TimerTask
	 * throws IllegalStateException.
	 */
	private boolean timerScheduled = false;

	/**
	 * The first caller's delay wins. For example, runTimer(500) from the splash exit makes a later
	 * runTimer(1000) from a button a no-op.
	 */
	public void runTimer(long time) {
		if (timerScheduled)
			return;
		timerScheduled = true;
		timer.schedule(timerTask, time);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Login receives a callback to run when login finishes; the fragment passes one that schedules
	 * its final exit.
	 */
	public interface OnWeixinLoginListener {
		void Login(Runnable action);
		void LoginSuccess();
	}

	public void setOnWeixinLoginListener(
			OnWeixinLoginListener onWeixinLoginListener) {
		mOnWeixinLoginListener = onWeixinLoginListener;
	}

	OnWeixinLoginListener mOnWeixinLoginListener;
}
