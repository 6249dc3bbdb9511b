/*
 * Runs the app's main screen: a swipeable pager whose tabs come from a toolbar menu description,
 * with a bottom toolbar, a top menu fragment, a side drawer holding the personal panel, and a
 * welcome fragment. onCreate wires the views and listeners, then LoadMainTabPage reads the menu on
 * a worker thread and, back on the UI thread, installs MyAdapter. For each tab, MyAdapter builds a
 * bookshelf, message, live or web fragment and writes the real tab positions into the static
 * PAGE_* fields. Web tab fragments are cached in _mapWebView so that login, logout and network
 * recovery can reload all of them. Worker threads fetch counts from the server and post UI changes
 * through mhandler, while mHandler dispatches messages by their what code, and welcome_finish
 * starts all the post-welcome work.
 */
package com.lanvelor.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanvelor.Service.ListenNetStateService;
import com.lanvelor.Service.socketServer;
import com.lanvelor.api.BookUtils;
import com.lanvelor.api.SyncHttp;
import com.lanvelor.api.httpApi;
import com.lanvelor.api.jsonApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.epc.epcRead;
import com.lanvelor.fragment.BookShelfView;
import com.lanvelor.fragment.MainWebView;
import com.lanvelor.fragment.PersonalView;
import com.lanvelor.fragment.ShopMessageView;
import com.lanvelor.fragment.WelcomeView;
import com.lanvelor.live.LiveHomeFragment;
import com.lanvelor.login.ILoginSuccess;
import com.lanvelor.login.qqLogin;
import com.lanvelor.menu.ActionItem;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.model.ToolBarItemProperty;
import com.lanvelor.model.ToolBarMenuProperty;
import com.lanvelor.model.bk_download;
import com.lanvelor.utils.CookieUtil;
import com.lanvelor.utils.FileUpdateHelper;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.LocationUtils;
import com.lanvelor.utils.LogHelper;
import com.lanvelor.utils.NetworkDetector;
import com.lanvelor.utils.Util;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.ChatActivity;
import com.lanvelor.view.BookDownloadManageActivity;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.view.BookSearchActivity;
import com.lanvelor.view.OnJavascriptCallback;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.BookViewPage;
import com.lanvelor.widget.CustomDrawerLayout;
import com.lanvelor.widget.ToolBarMenu;
import com.lanvelor.widget.ToolTopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainTabActivity extends FragmentActivity  implements ILoginSuccess, OnJavascriptCallback{
	protected static final String TAG = "MainActivity";
	/**
	 * Web tab fragments keyed by their pager position as a string, for example "3". getItem fills
	 * it, while destroyItem and the page listener drop entries whose web control is gone. Refresh,
	 * LoginOut and the connectivity receiver walk all values to reload each web tab.
	 */
	Map<String,MainWebView> _mapWebView;
	public ToolBarMenu toobmemu;
	public static int mTouchSlop=0;
	/**
	 * What codes switched on in mHandler.handleMessage; LoginApp_finish is accepted there but
	 * takes no action.
	 */
	public static final int LoginApp_finish=100;
	public static final int AppInitMsg_finish=101;
	public static final int welcome_finish=102;
	public static final int GETCOOKIE_SUCCESS=103;
	public static final int CHEKC_UPDATE=104;
	
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult. Scanner
	 * results and moved-book results have their own branches, and other codes fall through to the
	 * generic img/url extras handling.
	 */
	public static final int SCANNIN_GREQUEST_CODE = 13;
	private static final int LOGINVIEW_CODE = 14;
	public static final int MOVE_BOOK_CODE = 15;
	private static final int BOOK_NOTES_CODE =16;
	
	public static final int ReceiveMessage=1;
	
	PersonalView _PersonalView;
	private BookViewPage viewPager;
	private ToolBarMenuProperty mTabbarMenu;
	BookShelfView fragment_shelfView;
	ToolTopMenu fragment_topfView;
	
	BookShelfView  mPadSheflView;
	
	ShopMessageView mShopMessageView;
	LiveHomeFragment mLiveHomeFragment;

	LinearLayout _bookShelf;
	public static DisplayMetrics dm = null;
	public static int statusBarHeight=50;
	
	/**
	 * Tab positions shared statically with other screens. getItem overwrites PAGE_BOOKSHELF,
	 * PAGE_BOOKVIP and PAGE_BOOKLIB with the actual positions as it builds each fragment, so these
	 * initial values only hold until the adapter has run.
	 */
	public static  int PAGE_BOOKSHELF=2;
	public static  int PAGE_BOOKVIP=-1;
	public static  int PAGE_BOOKLIB=3;
	public static  int PAGE_NONE=-100;
	/**
	 * Requested target tab, consumed by the next onResume, which compares it with the PAGE_*
	 * positions and then resets it to PAGE_NONE. Because both start at -100, no jump happens
	 * unless something sets it.
	 */
	public static  int PAGE_GOTO=-100;
	/**
	 * Becomes true when mHandler receives welcome_finish and false in onDestroy. It gates
	 * auto-rotation, the socket reconnect in onRestart and the header refresh in onResume.
	 */
	private static boolean WELCOME_FINISH=false;		
	/**
	 * The first selection of the BookShelf tab only clears this flag; later selections call
	 * UpdateBookShelfNum to reset the badge.
	 */
	static boolean isShowFirstBookSelfNum = true;
	/**
	 * Makes onResume's header refresh run once per login: logout sets it back to false, and the
	 * refresh or welcome_finish sets it to true.
	 */
	public static boolean isUpdateHeardImg=false;
	
	public void setShopMessageNum(String txt){
		if(toobmemu!=null){
			toobmemu.setShowNum(txt);
		}
	}
	public void DestroyMapMainWeb(){
		_mapWebView.clear();
	}
	/**
	 * Looks up the platform's own status_bar_height dimen by name in the "android" package and
	 * returns it in pixels.
	 */
	private int getStatusBarHeight() {
		Resources myResources = getResources();
		int idStatusBarHeight = myResources.getIdentifier("status_bar_height","dimen", "android");
		int mStatusBarHeight = myResources.getDimensionPixelSize(idStatusBarHeight);
		Log.v("dbw", "Status height:" + mStatusBarHeight);
		return mStatusBarHeight;
	}

	/**
	 * Same lookup as getStatusBarHeight, but for the platform navigation_bar_height dimen.
	 */
	private int getNavigationBarHeight() {
		Resources myResources = getResources();
		int idStatusBarHeight = myResources.getIdentifier("navigation_bar_height","dimen", "android");
		int mStatusBarHeight = myResources.getDimensionPixelSize(idStatusBarHeight);
		Log.v("dbw", "Navi height:" + mStatusBarHeight);
		return mStatusBarHeight;
	}

	/**
	 * 创建通知栏默认意图
	 */
	public PendingIntent getDefalutIntent(int flags){
		// Wraps an empty Intent under request code 1, so tapping the notification carries no
		// target; the caller supplies the flags.
		PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent(), flags);
		 return pendingIntent;
	}
	
	/**
	 * 自定义通知栏
	 */
	public void shwoNotify(){
		// Builds a notification from the custom view_custom layout with fixed title and text. It
		// is posted under id 23, so repeated calls replace the same notification, and finish()
		// cancels it with all others.
		NotificationManager  mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews view_custom = new RemoteViews(getPackageName(), R.layout.view_custom);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
		view_custom.setTextViewText(R.id.tv_custom_title, "今日头条");
		view_custom.setTextViewText(R.id.tv_custom_content, "金州勇士官方宣布球队已经解雇了主帅马克-杰克逊，随后宣布了最后的结果。");
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this); 
		mBuilder.setContent(view_custom)
		.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
		.setWhen(System.currentTimeMillis())
		.setTicker("有新资讯")
		.setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
		Notification notify = mBuilder.getNotification();
		notify.contentView=view_custom;
		mNotificationManager.notify( 23,  notify);
	}
	
	public MainTabActivity() {
		super();
	}

	/**
	 * Created during construction on the main thread, so its posts run on the UI thread; worker
	 * threads in this class use it to touch views.
	 */
	Handler mhandler = new Handler();
	
	private final String mPageName = "BookHomeView";
	/**
	 * Logs the screen diagonal in inches as the diagonal pixel length over densityDpi. For
	 * example, 1080x1920 at 480 dpi gives sqrt(1080²+1920²) ≈ 2202.9 px, and 2202.9 / 480 ≈ 4.59
	 * inches.
	 */
	void test(){
		Util.getScreenSizeOfDevice(this);
		 Bundle b = new Bundle();
		 DisplayMetrics dm = getResources().getDisplayMetrics();
		 int width = dm.widthPixels;
		 int height = dm.heightPixels;
		 double x = Math.pow(width, 2);
		 double y = Math.pow(height, 2);
		 double diagonal = Math.sqrt(x + y); 
		 int dens = dm.densityDpi; 
		 double screenInches = diagonal / (double)dens;
		 Log.d(TAG, "The screenInches "+screenInches);
		 
		try {
		 b.putString("uri", URLDecoder.decode("http://img.readerapp.example/upload/ad/0/0/8/8.mp4", "UTF-8"));//解码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 Intent _intent = new Intent(this,ChatActivity.class);
		 _intent.putExtra("url", "http://m.readerapp.example/live/liveing.html?id=33");
		
	}
	/**
	 * Returns the int extra "PAGE_G0" from the launching intent, or -1 when there are no extras or
	 * no such key. Callers only act on values above 0, so index 0 behaves like no request.
	 */
	int getIntentPageIndex()
	{
		if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("PAGE_G0"))
		{
			int index= getIntent().getExtras().getInt("PAGE_G0", -1);
			return  index;
		}
		return -1;
	}
	/**
	 * When the launching intent carries PAGE_URL, opens that address in WebViewActivity; it is
	 * called from the delayed part of welcome_finish.
	 */
	void StartWewView(){
		if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("PAGE_URL"))
		{
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", getIntent().getExtras().getString("PAGE_URL"));
			startActivity(intent);
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// support-v4 r7 would take the layout's framework <fragment> tags as its own: leave them to the Activity.
		getLayoutInflater().setFactory((name, context, attrs) -> null);
		super.onCreate(savedInstanceState);

		// 透明状态栏
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 // On KitKat and later the status bar is made translucent, so content would draw under
			 // it; the root margin set further down compensates for that.
			 Window window = getWindow(); 
			 // Translucent status bar 
			 window.setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		 }
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(500, /// 悬浮窗口的宽
				500, /// 悬浮窗口的高度
				2006,/// 悬浮窗口类型参数
				65816, /// 无焦点模式，
				-3/// 透明模式
				);
		// requestWindowFeature must come before setContentView, otherwise the platform throws; the
		// window flags above are set early for the same reason.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_tab);
		
		// Pushes the content root down by the status bar height. The cast requires the root's
		// parent in activity_main_tab to be a RelativeLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View view = findViewById(R.id.main_content_root); 
			RelativeLayout.LayoutParams para;
			para = (RelativeLayout.LayoutParams) view.getLayoutParams();
			para.setMargins(0, getStatusBarHeight(), 0, 0);
			view.setLayoutParams(para);
		 }
		
		// Preferences file "userifno" opened in mode 0 (private). "version" defaults to "1.0" and
		// "userid" to "0", which means not logged in.
		SharedPreferences userinfo = getSharedPreferences("userifno", 0);
		String version = userinfo.getString("version", "1.0");
		String userid = userinfo.getString("userid", "0");
	
		int navi=getNavigationBarHeight();
		int sta=getStatusBarHeight();
		// A stored version still at "1.0" with a real user id removes the saved identity fields
		// and clears every WebView cookie, forcing a fresh login. This class never writes
		// "version", so the check applies on each launch while the value stays "1.0".
		if (version.equals("1.0") && !userid.equals("0")) {
			SharedPreferences.Editor editor = userinfo.edit();
			editor.remove("userid");
			editor.remove("usercode");
			editor.remove("username");
			editor.remove("ulogo");
			editor.commit();
			CookieSyncManager.createInstance(this); //Create a singleton CookieSyncManager within a context
			CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
			cookieManager.removeAllCookie();// Removes all cookies.
		}
		// The rest of onCreate sits in one try whose catch is empty. An exception part way through
		// silently leaves the later wiring undone, including the receiver registration at the end.
		try { 
			// dm is static, so every class reading MainTabActivity.dm sees the default display
			// metrics captured here.
			dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			_mapWebView=new HashMap<String, MainWebView>();
			
			//注意：当Activity没有被销毁，而当前处于后台时，立即进入Activity进行的一系列Intent操作，将导致当前的Activity重新初始化
			if( savedInstanceState != null )
			  {
				FileUtil.Log(" app onCreate");
			  }
			
			new qqLogin().Init(this);
			viewPager = (BookViewPage) findViewById(R.id.main_Pages);
			
			// A click on the pager, like the scroll callbacks below, cancels any pending
			// long-press selection on the shelf, so swiping never leaves a half-started shelf
			// gesture.
			viewPager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(fragment_shelfView!=null)
						fragment_shelfView.ClearLongClick() ;
				}
			});
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					if(fragment_shelfView!=null)
						fragment_shelfView.ClearLongClick() ;
					ToolBarItemProperty button=mTabbarMenu.GetItems().get(arg0) ;
					if(button.getUrl()!=null && !button.getUrl().equals("") && button.getUrl()!=""){
						MyAdapter adp= (MyAdapter) viewPager.getAdapter() ;
						// For a web tab, getItem returns the cached MainWebView while its control
						// is alive. If the returned fragment has no control, the whole cache is
						// cleared and notifyDataSetChanged asks the pager to rebuild its pages.
						MainWebView vwb=(MainWebView) adp.getItem(arg0) ;
						if(vwb.GetWebControl()==null)
						{
							_mapWebView.clear() ;
							viewPager.getAdapter().notifyDataSetChanged();
						}
						toobmemu.setMainWebView(vwb) ;
						// A fragment with no URL yet gets the tab URL. A tab built with preLoading
						// false is then loaded on its first selection and flagged, so later
						// selections skip that load.
						if(vwb.getUrl()==null || "".equals(vwb.getUrl())) vwb.loadUrl(button.getUrl());
						if(!vwb.preLoading){
							vwb.loadUrl(button.getUrl());
							vwb.preLoading=true;
						}
					}
					
					// Keeps the toolbar highlight in step with the page, whether the change came
					// from a swipe or from a toolbar click.
					toobmemu.Click(arg0);
					if(toobmemu.getCurrentTitleView()!=null ){
						// Shelf counts are refreshed only when the selected page is the shelf
						// position and the toolbar has a title view to write into.
						if( arg0 == PAGE_BOOKSHELF  && PAGE_BOOKSHELF>=0)
						{
							UpdateShelfTitle();
						}
					}
					// Badge reset runs only for a logged-in user (uid not "0") and only from the
					// second shelf selection on, per isShowFirstBookSelfNum.
					if(!CommonCache.uid.equals("0") && "BookShelf".equals(button.getActivity())&& !isShowFirstBookSelfNum){
						UpdateBookShelfNum();
					}
					if(isShowFirstBookSelfNum && "BookShelf".equals(button.getActivity())){
						isShowFirstBookSelfNum = false;
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					if(fragment_shelfView!=null)
						fragment_shelfView.ClearLongClick() ;
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					if(fragment_shelfView!=null)
						fragment_shelfView.ClearLongClick() ;

				}
			});
			// Found through the framework FragmentManager because the layout declares it as a
			// framework fragment; the support manager only backs the pager adapter.
			fragment_topfView=	(ToolTopMenu)getFragmentManager().findFragmentById(R.id.fragment_topfView);
			
			toobmemu = (ToolBarMenu) findViewById(R.id.main_bottom);
			// A toolbar tap only moves the pager. onPageSelected then does the loading and
			// highlighting, so both swipe and tap share one path.
			toobmemu.SetOnToolBarClick(new ToolBarMenu.OnToolBarMenuClick() {
					@Override
					public void onClick(ToolBarItemProperty tprop) {
						viewPager.setCurrentItem(tprop.index);
					}
				});
			
			fragment_topfView.setOnOpenPersonalListener(new ToolTopMenu.OnOpenPersonalListener() {
				@Override
				public void Open() {
					_PersonalView.Open();
				}
			});
			// Dispatches popup items on ActionItem.mUrl. Fixed keywords open screens or run shelf
			// actions, and anything containing "http" opens in WebViewActivity. Login pages are
			// started for result under LOGINVIEW_CODE, so their img/url extras reach
			// onActivityResult. Unknown keywords show a "not implemented" toast.
			fragment_topfView.GetTitlePopup().setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					
					@Override
					public void onItemClick(ActionItem item, int position) {
						Intent intent = new Intent(MainTabActivity.this,WebViewActivity.class);
						if(item.mUrl=="ScanQRcode" || item.mUrl.equals("ScanQRcode")){
							Intent _Intent = new Intent();
							_Intent.setClass(MainTabActivity.this, MipcaActivityCapture.class);
							_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
							startActivityForResult(_Intent, SCANNIN_GREQUEST_CODE);
						}else if(item.mUrl=="FastGroup" || item.mUrl.equals("FastGroup")){
							fragment_shelfView.QuickGroup();
						}else if(item.mUrl=="Refresh" || item.mUrl.equals("Refresh")){
							fragment_shelfView.Refresh();
						}else if(item.mUrl.equals("Download")){
							Intent _Intent1 = new Intent();
							_Intent1.setClass(MainTabActivity.this, BookDownloadManageActivity.class);
							startActivity(_Intent1);
						}else if(item.mUrl.equals("SearchFullText")){
							Intent _Intent1 = new Intent();
							_Intent1.setClass(MainTabActivity.this, BookFullSearchActivity.class);
							startActivity(_Intent1);
						}else if(item.mUrl.equals("Search")){
							startActivity(new Intent(MainTabActivity.this, BookSearchActivity.class));
						}else if(item.mUrl=="BookNotes" || item.mUrl.equals("BookNotes")){
							Intent _Intent1 = new Intent();
							_Intent1.setClass(MainTabActivity.this, BookNotesActivity.class);
							startActivityForResult(_Intent1, BOOK_NOTES_CODE);
						}else if(item.mUrl.contains("http")){
							intent.putExtra("url", item.mUrl);
							if(item.mUrl.contains("login.html")){
								startActivityForResult(intent, LOGINVIEW_CODE);
							}else{
								startActivity(intent);
							}
						}	
						else if("ScanSdPad".equals(item.mUrl)){
							if(mPadSheflView!=null)
								mPadSheflView.Pad_Sweep_SD_EPC();
						}else{
							Toast.makeText(MainTabActivity.this, "暂未实现此功能", Toast.LENGTH_SHORT).show();
						}
					}
				});
			// 读取cookie
			CookieUtil.SynchCookie(getBaseContext(),false);//读取cookie 
			NetworkDetector.detect(this);
			// Automatic activity tracking in the analytics library is switched off; pages are
			// instead reported by hand with onPageStart and onPageEnd in onResume and onPause
			// under the same page name.
			MobclickAgent.openActivityDurationTrack(false);
			CustomDrawerLayout _menuLeft=(CustomDrawerLayout)findViewById(R.id.drawer_layout);
			// The personal panel is a plain object, not a fragment. It is bound here to the drawer
			// and the toolbar and later forwarded login callbacks and refresh calls.
			_PersonalView =new PersonalView();
			_PersonalView.OnLoad(this,_menuLeft, toobmemu);
			// The drawer may open unless the shelf is in edit mode; before the shelf fragment
			// exists it is always allowed.
			_menuLeft.setOnCanOpenListenter(new CustomDrawerLayout.OnCanOpenListenter() {
				@Override
				public boolean canOpen() {
					if(fragment_shelfView == null) return true;
					else{
						return !fragment_shelfView.isEdit();
					}
				}
				
			});
			
			// The welcome fragment's login request is handed to PersonalView.WeixinLogin together
			// with its callback; its LoginSuccess hook does nothing here.
			WelcomeView welcome =	(WelcomeView)getFragmentManager().findFragmentById(R.id.fragment_welcomefView);
			welcome.setOnWeixinLoginListener(new WelcomeView.OnWeixinLoginListener() {
			
				@Override
				public void LoginSuccess() {
					
				}
				
				@Override
				public void Login(Runnable callback) {
					_PersonalView.WeixinLogin(callback);
				}
			});
			//初始化启动页面
			LoadMainTabPage();
			test();
			//注册广播接收器
			IntentFilter mFilter = new IntentFilter();
			// Only connectivity changes are registered, and mReceiver is unregistered again in
			// onDestroy.
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mReceiver, mFilter);
		}catch (Exception e) {
		}
	}
	
	/**
	 * For a logged-in user, the shelf badge is set to "0" at once on the UI thread. A worker
	 * thread then calls the server endpoint that clears the tips, ignores its body, starts
	 * UpdateUserLogo and calls _PersonalView.Update from that worker thread.
	 */
	void UpdateBookShelfNum(){
		if(!CommonCache.uid.equals("0")){
			toobmemu.setShowBookShelfNum("0");
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					httpApi.Get("http://apidata.readerapp.example/u/u/delshelftips.html", true);
					
					UpdateUserLogo();
					if(_PersonalView!=null)
						_PersonalView.Update();
				
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Builds the tabs in three hops: a 100 ms delay on the UI thread, a worker thread that reads
	 * the menu, then another 100 ms post back to the UI thread to set up the toolbar and the
	 * adapter.
	 */
	void LoadMainTabPage()
	{
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Thread mThread=new Thread(new Runnable() {			
					@Override
					public void run() {	
						mTabbarMenu=jsonApi.GetToolBarMenuProperty(getResources().getAssets()) ;
						// On a null menu, the cached System/m_BtmMenu.json under
						// CommonCache.GetPath() is deleted and the menu read again. If it is still
						// null, toobmemu.Init receives null and getCount reports a single page.
						if( mTabbarMenu==null){
							try{						
								String mpath= CommonCache.GetPath()+"System/m_BtmMenu.json" ;
								File f=new File(mpath) ;
								f.delete() ;
								mTabbarMenu=jsonApi.GetToolBarMenuProperty(getResources().getAssets()) ;
							}catch(Exception ex){}
						}
						mhandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The toolbar is initialised before the adapter so that page
								// selection can click existing toolbar items. An index from the
								// intent wins when above 0. Otherwise a null NetType, meaning no
								// available network has been recorded, picks the menu's no-network
								// default tab.
								toobmemu.Init(MainTabActivity.this, mTabbarMenu,fragment_topfView) ;
								startListener();
								viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
								int i = getIntentPageIndex();
								if(i>0){
									viewPager.setCurrentItem(i);
								}else{
									if(CommonCache.NetType==null)
										viewPager.setCurrentItem(mTabbarMenu.GetNoWanSelectIndex());
									else
										viewPager.setCurrentItem(mTabbarMenu.getSelectIndex());
								}
								// Created ahead of time so that getItem reuses this instance for
								// the LiveHome tab instead of building one.
								if (mLiveHomeFragment == null) {
									mLiveHomeFragment = new LiveHomeFragment();
								}
								UpdateBookShelf();
							}
						}, 100);
					}
				});
				mThread.start();
				}
		}, 100);
		
	}
	/**
	 * ILoginSuccess callbacks are forwarded to the personal panel and ignored while it does not
	 * exist yet.
	 */
	@Override
	public void SetUserLoginInfo(Map<String,Object> obj) {
		if(_PersonalView!=null)
		_PersonalView.SetUserLoginInfo(obj);
	}
	@Override
	public void LoginSuccess() {
		if(_PersonalView!=null)
			_PersonalView.LoginSuccess();
	}
	@Override
	public void Canel() {
		if(_PersonalView!=null)
			_PersonalView.Canel();
		
	}
	/**
	 * Posted through mhandler so it can be called from any thread while the drawer is opened on
	 * the UI thread.
	 */
	public void OpenLogin()
	{
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				_PersonalView.Open();
			}
		});
	}
	/**
     * 相关VMRuntime类中的函数
     *
     */
    public static void setMinHeapSize(long size) {
        // Reaches dalvik.system.VMRuntime through reflection: the static getRuntime is invoked
        // with a null receiver, then setMinimumHeapSize(size) is called on the result. Reflective
        // failures are only printed, and the success log runs whenever nothing threw, including
        // when getRuntime returned null.
        try {
            Class<?> cl = Class.forName("dalvik.system.VMRuntime");
            Method getRt = cl.getMethod("getRuntime");
            Object obj = getRt.invoke(null);
            if (obj == null) {
                System.err.println("obj is null");
            } else {
                System.out.println(obj.getClass().getName());
                Class<?> c = obj.getClass();
                Method n1 = c.getMethod("setMinimumHeapSize", long.class);
                n1.invoke(obj, size);
            }
            Log.d("内存溢出", "设置成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Runs only while the pager shows the shelf position or page 0. It counts wxBook rows with
	 * epctype<=1 and dtime<=0, and those among them with isdownload=1. For example, 12 books with
	 * 5 downloaded give "书  架  (下载5/共12本 )", and the same numbers go to the personal panel. Any
	 * exception leaves the titles unchanged.
	 */
	public void UpdateShelfTitle() {
		try{
			if( viewPager!= null && PAGE_BOOKSHELF!=-1 && ( viewPager.getCurrentItem() == PAGE_BOOKSHELF ||  viewPager.getCurrentItem() == 0) )
			{
				SqliteUtil dbUtil=new SqliteUtil(this);
				dbUtil.open();
				Cursor c = dbUtil.rawQuery("select count(*) from wxBook where  epctype<=1 and dtime<=0"  ,null);				
				int count= c.getInt(0);
				c.close();
				c = dbUtil.rawQuery("select count(*) from wxBook where epctype<=1 and dtime<=0 and isdownload=1" ,null);
				int doucnt= c.getInt(0);
				c.close();
				dbUtil.close();
				if(toobmemu.getCurrentTitleView()!=null)
				toobmemu.getCurrentTitleView().setText(String.format("书  架  (下载%d/共%d本 )", doucnt,count));
				if(_PersonalView!=null)
				{
					_PersonalView.setShelfTitle(String.format("下载%d/共%d本 ", doucnt,count));
				}
			}
		}catch(Exception ex){
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application-wide flag is only reset here; nothing else in this method depends on it.
		if(BookApplication.getInstance().needRefresh_LoginWebView ){
				BookApplication.getInstance().needRefresh_LoginWebView = false;
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		if(PAGE_GOTO==PAGE_BOOKSHELF)
		{
			toobmemu.Click(PAGE_BOOKSHELF);
			if(fragment_shelfView!=null)
				fragment_shelfView.ScrollToTopPostion();
			UpdateBookShelfNum();
		}else{
			// When not jumping to the shelf, the read-dot, shelf badge and personal panel counts
			// are refreshed instead.
			UpdateTicket();
		}
		
		if(PAGE_GOTO==PAGE_BOOKVIP)
		{
			toobmemu.Click(PAGE_BOOKVIP);
		}
		if(PAGE_GOTO==PAGE_BOOKLIB)
		{
			toobmemu.Click(PAGE_BOOKLIB);
		}
		PAGE_GOTO=PAGE_NONE;
		// A pending logout refreshes the shelf and header with the logged-out state, then LoginOut
		// clears the flag and cookies, and isUpdateHeardImg is re-armed for the next login.
		if(CommonCache.isLoginOut){
			
			if(fragment_shelfView!=null)	
				fragment_shelfView.LoginRefresh();
			if(fragment_topfView!=null){	
				fragment_topfView.setImage();
			}
			_PersonalView.Refresh() ;
			LoginOut();
			isUpdateHeardImg=false;
		}
		// Runs once per login, after welcome has finished and a header image URL is known;
		// isUpdateHeardImg then blocks repeats on later resumes.
		if(CommonCache.isLoginSuccess && (CommonCache.userHeaderIamge!=""&& !CommonCache.userHeaderIamge.equals("")) && _PersonalView!=null && !isUpdateHeardImg && WELCOME_FINISH){
			Log.d("WEB", "679 更新个人中心。");
			_PersonalView.Refresh();
			isUpdateHeardImg = true;
			Refresh() ;
		}
		
		UpdateShelfTitle() ;
	}

	/**
	 * Posted to the UI thread. It refreshes the shelf and header for the logged-in user,
	 * reinitialises the message tab, and for each cached web tab resets the user agent and
	 * reloads. The first exception stops the remaining steps without a trace.
	 */
	public void Refresh() {
		mhandler.post(new Runnable() {
			
			@Override
			public void run() {
				try{
					if(fragment_shelfView!=null)	
						fragment_shelfView.LoginRefresh();
					if(fragment_topfView!=null){	
						fragment_topfView.setImage(CommonCache.userHeaderIamge);
					}
					if(mShopMessageView!=null)	
						mShopMessageView.init();
					for(MainWebView v:_mapWebView.values()){
						v.GetWebControl().setUserAgent() ;
						v.load() ;
					}
				}catch(Exception ex){}
			}
			});
	}
	
	/**
	 * The flag is cleared before the delay so that onResume does not start a second logout. After
	 * 10 ms every cookie is removed, and each cached web tab's control is cleared and its page
	 * reloaded without the session.
	 */
	public void LoginOut() {
		
		CommonCache.isLoginOut=false ;
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					CookieSyncManager.createInstance(MainTabActivity.this); //Create a singleton CookieSyncManager within a context
					CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
					cookieManager.removeAllCookie();// Removes all cookies.
					for(MainWebView v:_mapWebView.values()){
						v.GetWebControl().clear() ;
						v.load() ;
						Log.d("WEB",v.getUrl());
					}
				}catch(Exception ex){}
				}
		},10);
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookHomeView");
		MobclickAgent.onPause(this);
	}
	/**
	 * Time of the last first Back press, used for the two-second double-press exit in onKeyDown.
	 */
	long exitTime = 0;
	
	/**
	 * Called once from welcome_finish. For each stored bk_download record it builds a JSON task of
	 * type UPDATE_DOWNLOAD_BOOK and resubmits it to BookUtils.BookDownload, but only when an epc
	 * file exists at the record's epcPath. A JSONException skips just that record, while any other
	 * exception ends the loop silently.
	 */
	public void initDownload(){
		try{
			List<bk_download> list = new bk_download().GetList(this);
			Log.d("initDownload","下载数："+list.size());
			for(bk_download b:list){
				JSONObject json = new JSONObject();
				try {
						json.put("bid", b.Getbid());
						json.put("dcount",b.Getdcount());
						json.put("scount", b.Getscount());
						json.put("size", b.Getssize());
						json.put("name",b.Gettitle());
						json.put("timeunix",b.Gettimeunix());
						json.put("epcPath",b.epcPath);
						Log.d("initDownload",""+b.epcPath);
						json.put(TaskConstants.TASK_TYPE,TaskConstants.UPDATE_DOWNLOAD_BOOK);
						if(epcRead.existsEpc(b.epcPath)){
							BookUtils.BookDownload(json, this);
							Log.d("initDownload",json.toString());
						}
				} catch (JSONException e) {
					Log.d("initDownload",""+e.getMessage());
				}
			}
		}catch(Exception ex){}
	}
	
	/**
	 * Every notification posted by the app is cancelled and the login flag cleared before the
	 * activity is allowed to finish.
	 */
	@Override
	public void finish()
	{
		LogHelper.writeLog("退出", 3, null);
		System.out.print("finish");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); //CANCEL ALL NOTIFICATION 
		mNotificationManager.cancelAll();
		CommonCache.isLoginSuccess=false;
		super.finish();
	}
	
	/**
	 * Keys go first to the shelf fragment, then to the personal panel's close, and only then to
	 * the exit logic. A shelf or drawer that handles the key stops it there.
	 */
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( fragment_shelfView!=null && fragment_shelfView.onKeyDown(keyCode, event))
		{
			return  true;
		}

		if( _PersonalView!=null && _PersonalView.close() )
			return  true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back must be pressed twice within 2000 ms to exit. For example, a press at t=0 shows
			// the toast and stores 0, and a press at t=1500 passes to the default handling, which
			// finishes. A press at t=2500 would show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				if( _bookShelf!=null)
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.fragment_shelfView));
				_bookShelf=null;
				
				return super.onKeyDown(keyCode, event);
			} 
			return true; // 拦截事件
		}else{
			// Keys other than Back record an analytics profile sign-off before the default
			// handling.
			MobclickAgent.onProfileSignOff();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Toggles the fullscreen flag together with FLAG_LAYOUT_NO_LIMITS; welcome_finish calls it
	 * with false to bring the status bar back.
	 */
	private final void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * All three start overrides apply the same slide-in transition, so every screen launched from
	 * here animates alike, whether or not a result is requested.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/**
	 * A FragmentStatePagerAdapter drops off-screen fragments and keeps only their saved state.
	 * getItem is therefore called again whenever a page comes back, which is why getItem keeps its
	 * own fragment fields and the web cache.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return  mTabbarMenu!=null &&  mTabbarMenu.GetItems()!=null?mTabbarMenu.GetItems().size():1;
		}
		

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment ff=(Fragment)super.instantiateItem(container, position);
			return ff;
		}
		
		/**
		 * Only web fragments whose control has been released are handled: their view is removed
		 * from the pager and their cache entry dropped. Any other object is left as it is.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			if(object instanceof MainWebView && ((MainWebView)object).GetWebControl()==null){
				FileUtil.Log("--MyAdapter -destroyItem--NULL- "+position);
				container.removeView(((MainWebView)object).getView()); 
				_mapWebView.remove(String.valueOf(position));
				}
			
		}

		/**
		 * Returns null for positions past the menu. Besides building the fragment, it records
		 * positions as side effects: an item URL containing "/card/all" sets PAGE_BOOKVIP, and
		 * filePack "library" sets PAGE_BOOKLIB. For example, such a URL at position 1 makes
		 * PAGE_BOOKVIP 1, and every non-empty item URL is mapped to its position in the
		 * application's MainWeb map.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			if(mTabbarMenu.GetItems().size()<=position)
				return null;
			ToolBarItemProperty item=mTabbarMenu.GetItems().get(position);
			
			if(item.getUrl().contains("/card/all"))
			{
				PAGE_BOOKVIP=position;
			}
			else if("library".equals(item.getFilePack()))
			{
				PAGE_BOOKLIB=position;
			}
			if(item.getUrl()!=null && !"".equals(item.getUrl()))
			{
				BookApplication.getInstance().MainWeb.put(item.getUrl(), new Integer(position));
			}
			
			if(item.getActivity()!=null && item.getActivity().equals("BookShelf"))
			{
				// The shelf fragment is built once and reused. PAGE_BOOKSHELF and the shelf page
				// URL mapping are only recorded when it is first created.
				if(fragment_shelfView==null){
					fragment_shelfView=new BookShelfView();
					fragment_shelfView.setType(BookShelfView.TYPE_BOOK_SHELF);
					fragment_shelfView.setOnEditDropBookListenter(new BookShelfView.OnEditDropBookListenter() {
						
						@Override
						public void EditDropBook(boolean b) {
							viewPager.setScrollble(!b);
						}
					});
					PAGE_BOOKSHELF=position;
					BookApplication.getInstance().MainWeb.put("https://m.readerapp.example/u/shelf.html", new Integer(position));
				}
				fragment= fragment_shelfView;
			}else if(item.getActivity()!=null && item.getActivity().equals("ShopMessage")){
				// ShopMessage and iPad pages get a fresh instance on every getItem call, and the
				// field is replaced so later calls act on the newest one.
				mShopMessageView=new ShopMessageView();
				fragment = mShopMessageView;
			}else if(item.getActivity()!=null && item.getActivity().equals("LiveHome")){
				if(mLiveHomeFragment==null){
					mLiveHomeFragment = new LiveHomeFragment();
				}
				fragment = mLiveHomeFragment;
			}else if(item.getActivity()!=null && item.getActivity().equals("iPad"))
			{
				mPadSheflView=new BookShelfView();
				mPadSheflView.setType(BookShelfView.TYPE_BOOK_IPAD);
				mPadSheflView.setOnEditDropBookListenter(new BookShelfView.OnEditDropBookListenter() {
					
						@Override
						public void EditDropBook(boolean b) {
						viewPager.setScrollble(!b);
					}
				});
				fragment= mPadSheflView;
			}else{
				// A cached web fragment is reused only while its control exists; otherwise a new
				// one replaces it under the same position key.
				if(_mapWebView.containsKey(String.valueOf(position))){
					fragment=_mapWebView.get(String.valueOf(position));
					MainWebView ma=(MainWebView)fragment;
					if(ma.GetWebControl()!=null)
						return fragment;
					else
					{
						_mapWebView.remove(String.valueOf(position));
					}
				}
				MainWebView vv=new MainWebView();
				vv.filepack= item.getFilePack();
				_mapWebView.put(String.valueOf(position),vv);
				vv.setRefresh(item.isRefresh());
				//构造时先不加载主页，等页面显注册监听器之后再加载
				if(item.isPreLoading()){
					vv.loadUrl(item.getUrl());
				}
				// This copied flag is what onPageSelected checks to decide whether the first
				// selection still has to load the tab URL.
				vv.preLoading=item.isPreLoading();
				fragment=vv;
			}
			
			return fragment;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored entirely, so a cancelled screen that returns no intent
		// changes nothing here.
		if(data==null) return;
		Bundle bundle=data.getExtras();
		// A reading progress result updates the main shelf when the pager is on the shelf page,
		// and the pad shelf otherwise.
		if(requestCode==TaskConstants.REQUEST_CODE_SHELF_READ &&resultCode==TaskConstants.RESULT_CODE_READ_PROGRESS){
			try{
				String bid=bundle.getString("bid");
				String progress=bundle.getString("progress");
				
				if(viewPager.getCurrentItem()==PAGE_BOOKSHELF && fragment_shelfView!=null)
					fragment_shelfView.updateProgress(bid, progress);
				else if( mPadSheflView!=null)
					mPadSheflView.updateProgress(bid, progress);
			}catch(Exception ex)
			{}
		}else{
			Log.d("requestCode", "---"+requestCode+"--"+resultCode);
			// A scan result containing "http" is opened as a URL, and results containing the host
			// checked for are first prefixed with URLConfig.book_QR_code. Any other text becomes a
			// search page path, for example "abc" becomes kw_abc.html, and the shelf is marked for
			// refresh.
			if(requestCode==SCANNIN_GREQUEST_CODE &&resultCode==RESULT_OK){
				Intent intent = new Intent(MainTabActivity.this,WebViewActivity.class);
				String rs = bundle.getString("result");
				if( rs!=null && !"".equals(rs)){
			    	if(rs.contains("http")){
			    		if(rs.contains("http://weixin.qq.com")){
			    			rs = URLConfig.book_QR_code+rs;
			    		}
			    		intent.putExtra("url", rs);
			    	}else{
			    		intent.putExtra("url", "https://m.readerapp.example/s/kw_"+rs+".html");
			    	}
			    	startActivity(intent);
					BookApplication.getInstance().needRefresh_Shelf=true;
			    	return;
			    }
			}
			if(requestCode==MOVE_BOOK_CODE){
				fragment_shelfView.MoveBookCallback(data);
				return;
			}
			// Generic results: an "img" extra updates the header image. A "url" extra of "书库"
			// jumps to the PAGE_BOOKVIP tab, and "书架" refreshes the badge if the shelf is already
			// showing, then clicks the shelf tab.
			try{
				String img=data.getStringExtra("img");
				if(img!=null && img!="")
					fragment_topfView.setImage(img);
				String change01=data.getStringExtra("url");
				if(change01!=null){
					if(change01.equals("书库"))
					{
						toobmemu.Click(PAGE_BOOKVIP);
					}if(change01.equals("书架"))
					{
						if(viewPager.getCurrentItem()==PAGE_BOOKSHELF){
							UpdateBookShelfNum();
						}
						toobmemu.Click(PAGE_BOOKSHELF);
					}
				}
			}catch(Exception ex)
			{
				
			}
					
		}
	}
	 /**
	  * isShow is a View visibility constant such as View.VISIBLE or View.GONE, applied to both the
	  * bottom toolbar and the top menu.
	  */
	 public void ShowHiddenTool(int isShow){
		toobmemu.setVisibility(isShow);
		fragment_topfView.getView().setVisibility(isShow);
	}
		
	/**
	 * Switches orientation only when system auto-rotate is on and welcome has finished. For
	 * example, 15 or 345 degrees request portrait and 90 requests sensor landscape. The listener
	 * reports -1 when the device lies flat; Math.abs turns it into 1, which counts as portrait.
	 */
	private final void startListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				try{
					int flag=Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0) ;
					if( flag!=0 && WELCOME_FINISH)
					{
						int loc=Math.abs(rotation) ;
					if (loc>=0 && loc<=30 || loc>= 330) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					}
					}catch(Exception ex)
					{}
			}
		};
	
		mOrientationListener.enable();
	}

	private OrientationEventListener mOrientationListener;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The personal panel width is recomputed for the new configuration so the drawer fits the
		// new screen width.
		super.onConfigurationChanged(newConfig);
	    int orientation = newConfig.orientation;
	    _PersonalView.changePersonWidth(this);
	}
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {		
		try{
		savedInstanceState.putInt("selectIndex", viewPager.getCurrentItem());
		savedInstanceState.putInt("statusBarHeight", statusBarHeight);
		}catch(Exception ex)
		{
			
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Restoring rebuilds the adapter once the menu has loaded and always returns to page 0. The
	 * saved index is only logged.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try{
			// statusBarHeight is static, so restoring it overwrites the value shared with other
			// classes; getInt yields 0 when the key is absent.
			statusBarHeight=savedInstanceState.getInt("statusBarHeight");
			int selectIndex=savedInstanceState.getInt("selectIndex");
			if(mTabbarMenu!=null)
				viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
			viewPager.setCurrentItem(0);
			toobmemu.Click(0);
			FileUtil.Log("--数据恢复-NULL------- "+selectIndex);
		}catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onDestroy() {
		WELCOME_FINISH=false;
		socketServer.Clist="";
		Log.d("Activity状态", "mainTab onDestroy()");
		Intent _intent=new Intent(this,socketServer.class);
	       _intent.putExtra(TaskConstants.TASK_TYPE, "reconnect");
		startService(_intent);
		unregisterReceiver(mReceiver);
		if(mOrientationListener!=null)
			mOrientationListener.disable();
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		Log.d("Activity状态", "mainTab onStop()");
		super.onStop();
	}
	
	@Override
	public void onRestart() {
		// The socket reconnect is requested only after welcome has finished, so a restart during
		// the welcome screen does not reconnect early.
		try{
			Log.d("Activity状态", "mainTab OnRestart()");
			super.onRestart();
			
			if(WELCOME_FINISH){
				Intent _intent=new Intent(this,socketServer.class);
			       _intent.putExtra(TaskConstants.TASK_TYPE, "reconnect");
			       startService(_intent);
			}
		}catch(Exception ex){}
	}

	@Override
	public String GetUserImage() {
		return null;
	}

	/**
	 * JavaScript bridge entry. Only "ScanCode" is handled, by starting the scanner under
	 * SCANNIN_GREQUEST_CODE so that its result follows the scanner branch of onActivityResult;
	 * every action gets "" back.
	 */
	@Override
	public String callback(String actionName, JSONObject obj) {
		if("ScanCode".equals(actionName)){
			Intent _Intent = new Intent();
			_Intent.setClass(MainTabActivity.this, MipcaActivityCapture.class);
			
			_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
			startActivityForResult(_Intent, SCANNIN_GREQUEST_CODE);
		} 
		
		return "";
	}
	/**
	 * For a logged-in user, a worker thread fetches the tips count. An empty body counts as 0, a
	 * non-numeric body stops without changes, and a number above 0 shows the top menu's read dot.
	 * For example, a body " 3\n" trims to 3 and makes the dot visible.
	 */
	public void UpdateUserLogo() {
		Thread mThread=new Thread(new Runnable() {			
			@Override
			public void run() {
				byte[] bs =httpApi.Get("http://apidata.readerapp.example/u/u/hastips.html",true); 
				if(bs!=null)
				{
					String n=new String(bs).trim() ;
					if( n=="" || n.equals(""))
						n="0" ;
					final int num;
					try{
						num=Integer.parseInt(n) ;
					}catch(NumberFormatException e){
						return;
					}
					mhandler.post(new Runnable() {						
						@Override
						public void run() {
							if(num>0)
								fragment_topfView.GetImageRead().setVisibility(View.VISIBLE);
							else
								fragment_topfView.GetImageRead().setVisibility(View.GONE);
							
						}
					});
				}
			}
		});
		if(!CommonCache.uid.equals("0")){
			mThread.start() ;
		}
	}
	/**
	 * Refreshes the read dot and the personal panel, and also the shelf badge unless the shelf
	 * page is showing.
	 */
	public void UpdateTicket() {
		UpdateUserLogo();
		if( viewPager.getCurrentItem() != PAGE_BOOKSHELF )
		{
			UpdateBookShelf() ;
		}
		if(_PersonalView!=null)
			_PersonalView.Update();
		
	}
	/**
	 * For a logged-in user, a worker thread fetches a JSON array of {tablename, cnt} objects and
	 * posts the cnt of each "wxbook" entry to the shelf badge. For example,
	 * [{"tablename":"wxbook","cnt":"4"}] shows "4". A JSONException ends the parse, so entries
	 * after a bad one are skipped.
	 */
	public void UpdateBookShelf() {
		Thread mThread=new Thread(new Runnable() {			
			@Override
			public void run() {
				byte[] bs =httpApi.Get("http://apidata.readerapp.example/u/u/gettips.html",true); 
				if(bs!=null)
				{
					String n=new String(bs) ;
					try {
						JSONArray array = new JSONArray(n);
					   for(int i=0;i<array.length();i++ )
					   {
						   JSONObject j=array.getJSONObject(i) ;
						   if(j.getString("tablename").equals("wxbook"))
						   {
							   final String txt=j.getString("cnt") ;
								mhandler.post(new Runnable() {							
									@Override
									public void run() {
										if(toobmemu!=null)
											toobmemu.setShowBookShelfNum(txt);
									}
								});

						   }
					   }
					} catch (JSONException e) {
					}
				}
			}
		});
		if(!CommonCache.uid.equals("0")){
			mThread.start() ;
		}
	}
	/**
	 * Created on the main thread during construction, so messages sent from any thread are handled
	 * on the UI thread.
	 */
	public final Handler mHandler=new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoginApp_finish:
				
				break;
			// Passes the version fields from the message bundle to the update prompt, anchored on
			// the drawer layout, and then starts syncing the shelf and its groups.
			case AppInitMsg_finish:
				Bundle m=msg.getData() ;
				VersonDownloader.getInstance().UpdateSoft(MainTabActivity.this, m.getString("sys_code"),m.getString("vvno"),m.getString("vurl"), m.getString("message"),m.getString("minvno"),findViewById(R.id.drawer_layout));
				SyncHttp.BookShelfAndGroup(getApplication());
				break;
			// Starts the network listening service, unlocks the drawer, refreshes pending message
			// data, resumes downloads and leaves fullscreen. Resource updates go to a worker
			// thread, and the remaining startup work is delayed by 1 s.
			case welcome_finish:				
				Intent _intent=new Intent(MainTabActivity.this,ListenNetStateService.class);
				startService(_intent);
				WELCOME_FINISH=true;
				if(_PersonalView!=null)
				_PersonalView.setDrawerLockMode(0);
				if(ShopMessageView.NeedRefresh){
					if(mShopMessageView!=null)
						mShopMessageView.init();
				}
				initDownload();
				full(false);
				isUpdateHeardImg=true;
				if(fragment_topfView!=null)
					fragment_topfView.setImage(CommonCache.userHeaderIamge);
				{
					// In the background: the menu JSON is downloaded, each toolbar item with a
					// file pack URL is updated, and then each {pack, name} entry from the
					// "filepacks" array in the appconfig preferences is updated as well. Any
					// exception ends the whole pass silently.
					Thread thread=new Thread(new Runnable() {					
						@Override
						public void run() {	
							try{	
								jsonApi.downloadJson(URLConfig.menu_view,URLConfig.menu_view_loc);
								for(ToolBarItemProperty prop:mTabbarMenu.GetItems())
									if(prop.getFilePackUrl()!=null && !"".equals(prop.getFilePackUrl()))
										FileUpdateHelper.update(getApplicationContext(),prop.getFilePackUrl(),prop.getFilePack());
								String pvv=getSharedPreferences("appconfig", 0).getString("filepacks", null) ;
								if(pvv!=null)
								{
								JSONArray jarray=new JSONArray(pvv) ;
								for(int i=0;i<jarray.length();i++)
								{
									final String pack = jarray.getJSONObject(i).getString("pack");
									final String name =jarray.getJSONObject(i).getString("name");
									FileUpdateHelper.update(getApplicationContext(),pack, name);
								}
								}

							} catch (Exception e)
							{
							}
						}
					});
					thread.start(); 
				}
				 mhandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try{
							int i=getIntentPageIndex();
							if( i>0)
							{
								Fragment view= ((MyAdapter)viewPager.getAdapter()).getItem(4);
								if(view instanceof MainWebView)
								((MainWebView)view).loadUrl(((MainWebView)view).getUrl());
							}
							
							// Logs the start with the current location, then runs app
							// initialisation when a network is detected; otherwise ADMIN_Socket is
							// turned off.
							Location loc=LocationUtils.GetLocation(MainTabActivity.this) ;
							LogHelper.writeLog("启动", 1, null,loc );
							
							if(NetworkDetector.detect(MainTabActivity.this))
							{
								appInit f=new appInit() ;
								f.Init(MainTabActivity.this,null) ;
							}else
							{
								CommonCache.ADMIN_Socket=false ;
							}
							// With the layout settled, the top of the visible frame gives the real
							// status bar height, which replaces the static default of 50.
							Rect frame = new Rect() ;
							getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
							statusBarHeight = frame.top;
							StartWewView();
							MobclickAgent.onProfileSignIn(CommonCache.uid); 
						}catch(Exception ex)
						{
							FileUtil.Log("welcome_finish_welcome_finish");
						}
					}
 	        	}, 1000);
				
					
				// A "url" extra on the launching intent is opened in WebViewActivity right away,
				// without waiting for the delayed task.
				String url = getIntent().getStringExtra("url");
				if(url!=null && url!=""){
					Intent intent = new Intent(MainTabActivity.this,WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				break;
			case GETCOOKIE_SUCCESS:
					Log.d("WEB", " 765更新个人中心。");
					if(_PersonalView!=null)
						_PersonalView.Refresh();
				break;
			// Shows the same update prompt as AppInitMsg_finish but without the shelf sync.
			case CHEKC_UPDATE:				
				Bundle mr=msg.getData() ;
				VersonDownloader.getInstance().UpdateSoft(MainTabActivity.this, mr.getString("sys_code"),mr.getString("vvno"),mr.getString("vurl"), mr.getString("message"),mr.getString("minvno"),findViewById(R.id.drawer_layout));
				break ;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * On an available network, the type name is stored in CommonCache.NetType. Each cached web tab
	 * showing a 404.html page is then reloaded on the UI thread with the URL kept under its
	 * Refresh405 tag. Without a network, isWIFI and NetType are cleared, and a null NetType is
	 * what makes LoadMainTabPage choose the no-network default tab.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				Log.d("mark", "网络状态已经改变000");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if(info != null && info.isAvailable()) {
					String name = info.getTypeName();
					CommonCache.NetType = name;
					
					for(final MainWebView v:_mapWebView.values()){
						try
						{
							if(v.GetWebControl().getUrl().contains("404.html"))
							{
								final Object o=v.getTag(R.string.Refresh405);
								if(o!=null)
									mhandler.post(new Runnable() {
										@Override
										public void run() {
											v.loadUrl(o.toString());
										}
									});
								
							}
							
						}catch(Exception ex){}
					}
					return;
				} else {
					Log.d("mark", "没有可用网络00");
					CommonCache.isWIFI = false;
					CommonCache.NetType = null;
				}
				
			}
		}
	};
}
