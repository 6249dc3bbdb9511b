/*
 * Shows one book's pages in one of four interchangeable pager widgets: horizontal, vertical, grid
 * or two-page turn. The widget is chosen from saved settings and the current orientation. onCreate
 * reads the book id and start page from the intent, restores the read record and builds a pager
 * through ChangeViewPage, then starts ExecEpcTask. That task loads the book model and the
 * bookmark/note list off the UI thread and, back on it, wires the drawer, page loader, web banner
 * and vertical bar. Every page change goes back through an IpageChange callback that saves
 * progress and refreshes the bookmark label. Bookmarks (type 1) and notes (type 2) share the list
 * mListBJ, where a flg of 3 marks an entry as removed but still held in memory.
 */
package com.lanvelor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.api.BookUtils;
import com.lanvelor.api.DataApi;
import com.lanvelor.api.SyncHttp;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.epc.epcUtils;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.ReadSetting;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.bk_readRecord;
import com.lanvelor.model.bk_scaler;
import com.lanvelor.singleThread.FulltextDownlaod;
import com.lanvelor.turn.TurnPageWidget;
import com.lanvelor.utils.AnalyticsUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.LogHelper;
import com.lanvelor.utils.ShareUtils;
import com.lanvelor.utils.Util;
import com.lanvelor.viewdo.bookCatalogueUI;
import com.lanvelor.viewdo.bookReadUI;
import com.lanvelor.widget.AddAndSubView;
import com.lanvelor.widget.AlertPopupDialog;
import com.lanvelor.widget.BReadWebView;
import com.lanvelor.widget.BReadWebView.OnBookReadWebViewClickListener;
import com.lanvelor.widget.DrawSeekBar;
import com.lanvelor.widget.GridViewViewPager;
import com.lanvelor.widget.GridViewViewPager.ScrollStateChangedListerent;
import com.lanvelor.widget.IViewPager;
import com.lanvelor.widget.IViewPager.IpageChange;
import com.lanvelor.widget.IimageView;
import com.lanvelor.widget.ReadLayout;
import com.lanvelor.widget.SegmentView;
import com.lanvelor.widget.VerticalDragBar;
import com.lanvelor.widget.VerticalDragBar.IChangeListen;
import com.lanvelor.widget.VerticalViewPager;
import com.lanvelor.widget.ViewPagerControl;
import com.qiao.commonview.SwitchButton;
import com.qiao.commonview.SwitchButton.OnToggleChanged;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "NewApi" })
public class BookReadActivity extends Activity implements IBookReadView,
		OnClickListener, Serializable {

	// Static, so it is shared by every instance. onCreate resets it from the saved scroll type,
	// and it is also changed when the settings popup closes or the rotate button is pressed.
	public static int VIEW_TYPE_DEFAULT = -1;
	// 当前是否横屏
	public static boolean HOrientation = false;
	// Page width divided by page height, set from the loaded book in doInBackground. It stays 1
	// until then and sizes each half of the two-page turn layout.
	private static float WHScale = 1;
	private static String TAG = "BookReadActivity";

	// Types 1003 to 1005 are consecutive, so the settings segment maps its index to type - 1003: 0
	// is horizontal, 1 is vertical, 2 is grid.
	public static final int VIEW_TYPE_GRIDVIEW = 1005;
	public static final int VIEW_TYPE_HVIEWPAGE = 1003;
	public static final int VIEW_TYPE_VVIEWPAGE = 1004;
	public static final int VIEW_TYPE_TURN = 1006;

	// The orientation listener reads this to stop sensor rotation while the two-page turn widget
	// is active.
	public int GetCurrentViewType() {
		return currentViewType;
	}

	public IViewPager GetViewPage() {
		return _viewPage;
	}

	// Returns the live list, which stays null until ExecEpcTask or HasMark has loaded it.
	public List<bk_bookbj> GetBJ() {
		return mListBJ;
	}

	// 书签面板
	ListView _bjListView;
	// Empty-list placeholders: _nodataView1 serves the bookmark list (_listView) and _nodataView2
	// the note list (_bjListView).
	View _nodataView1, _nodataView2;
	// Zero-based page to open. A negative intent value means resume from the saved read record.
	int pindex = 0;
	// All bookmarks (type 1) and notes (type 2) of this book, shared by the drawer lists, the
	// bookmark button and the note dialog.
	List<bk_bookbj> mListBJ = null;
	int currentViewType = 0;
	Toast mToast = null;
	// Page-loading helper that owns pageSize and the isScaler zoom flag.
	bookReadUI _bookreadView = new bookReadUI();
	// ChangeViewPage replaces this object entirely, so listeners must read the field each time
	// rather than keep a reference.
	IViewPager _viewPage = null;
	GestureDetector detector;
	private final String mPageName = "BookReadView";

	// Rebuilds the pager as the given type and places it in bv_viewPage. If a pager already
	// exists, it carries over that pager's zoom scale and current page, and the index argument is
	// then replaced. In turn mode outside landscape it only sets currentViewType, requests
	// landscape and returns; onConfigurationChanged then sees VIEW_TYPE_TURN and calls back in to
	// finish the rebuild.
	@Override
	public void ChangeViewPage(int type, int index) {
		// The insert/delete blank page button is hidden here and shown again only when a
		// TurnPageWidget is created below.
		findViewById(R.id.bv_add).setVisibility(View.GONE);
		currentViewType = type;
		if (type == VIEW_TYPE_TURN) {
			// The web banner is taken out of the layout in turn mode and re-added by the else
			// branch only when it has no parent, so it is never added twice.
			mwebView.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.br_root))
					.removeView(mwebView);

			if (!HOrientation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return;
			}

		} else {
			if (mwebView.getParent() == null) {
				mwebView.setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.br_root))
						.addView(mwebView);
			}
		}
		// With an existing pager the page comes from it, clamped to 0..pageSize-1. For example,
		// pageSize 120 and current item 130 give 119, and -3 gives 0.
		float _scale = 1.0f;
		if (_viewPage != null) {
			_bookreadView.isScaler = _viewPage.getScale() > 1;
			_scale = _viewPage.getScale();
			index = _viewPage.getCurrentItem();
			if (index < 0)
				index = 0;
			if (index >= _bookreadView.pageSize)
				index = _bookreadView.pageSize - 1;
			_viewPage.removeAllViews();
			_viewPage = null;
		}
		if (type == VIEW_TYPE_TURN) {
			_viewPage = new TurnPageWidget(this);
			findViewById(R.id.bv_add).setVisibility(View.VISIBLE);
		} else if (type == VIEW_TYPE_VVIEWPAGE) {
			_viewPage = new VerticalViewPager(this);
		} else if (type == VIEW_TYPE_HVIEWPAGE) {
			_viewPage = new ViewPagerControl(this);
		} else if (type == VIEW_TYPE_GRIDVIEW) {
			// On scroll stop the grid asks the image loader for the first visible item and the one
			// just past the visible run. The iscloseing check keeps late callbacks from touching
			// the loader after finish has run.
			_viewPage = new GridViewViewPager(this);
			((GridViewViewPager) _viewPage)
					.setScrollStateChangedListerent(new ScrollStateChangedListerent() {
						@Override
						public void OnStop(int fisrt, int count) {
							if (!iscloseing
									&& _bookreadView != null
									&& BookReadActivity.this != null) {
								_bookreadView.getBookReadImageLoader()
										.Put(fisrt);
								_bookreadView.getBookReadImageLoader().Put(
										fisrt + count + 1);
							}
						}
					});
		} else {
			// Any unknown type falls back to the horizontal pager. The local type is reassigned so
			// the turn-mode checks below do not fire.
			type = VIEW_TYPE_HVIEWPAGE;
			_viewPage = new ViewPagerControl(this);
		}

		// _epcModel is still null on the first call from onCreate; onPostExecute sets the book id
		// on the pager once the book has loaded.
		if (_epcModel != null)
			_viewPage.setBID(_epcModel.getBid());

		_viewPage.setScale(_scale);
		_viewPage.setBookReadView(this);

		LinearLayout root = (LinearLayout) findViewById(R.id.bv_viewPage);
		root.removeAllViews();
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Each turn page gets half the screen width minus 10 and the full height minus 10, and the
		// dimension that is too large for WHScale is shrunk. Example: a 2000x1200 screen with
		// WHScale 0.75 gives 990x1190; 990/1190 is about 0.83, which exceeds 0.75, so width
		// becomes 892 and the layout is 1784x1190.
		if (type == VIEW_TYPE_TURN) {
			int height = Util.getScreenHeight(getBaseContext()) - 10;
			int width = (Util.getScreenWidth(getBaseContext()) / 2) - 10;
			float _s = (float) (width * 1.0 / (height * 1.0));
			if (_s < WHScale)
				height = (int) (width / WHScale);
			else
				width = (int) (height * WHScale);
			layout.width = width * 2;
			layout.height = height;
			((View) _viewPage).setBackgroundResource(R.color.white);
		}
		root.addView((View) _viewPage, layout);

		// The turn widget is given index + 1 while the other pagers get index. The other pagers
		// are also moved explicitly when index is above 0, because item 0 is where a new pager
		// starts.
		if (_viewPage instanceof TurnPageWidget) {
			if (_bookreadView != null)
				_bookreadView.SetViewPager(_viewPage, WHScale, index + 1);
		} else {
			if (_bookreadView != null)
				_bookreadView.SetViewPager(_viewPage, WHScale, index);
			if (index > 0) {
				_viewPage.setCurrentItem(index);
			}
		}
		_viewPage.setEyeType(mEyeType);
		Log.d(TAG, "start4:-ChangeViewPage-" + type);
		// Runs after every page turn. Recording of the page in the book, the read record and the
		// web banner happens only while the current item is below getCanpage(), which EpcReceiver
		// can raise. The bookmark label is refreshed for every page. This needs _epcModel to be
		// loaded.
		_viewPage.setPageChange(new IpageChange() {
			@Override
			public void change() {
				if (_verticalBar.getVisibility() == View.VISIBLE)
					_verticalBar.setPageIndex(_viewPage.getCurrentItem() + 1);
				if (_epcModel.getCanpage() > _viewPage.getCurrentItem()) {
					_bookreadView.GetBook().Setpindex(
							String.valueOf(_viewPage.getCurrentItem() + 1));
					readRecord.Setpindex(_viewPage.getCurrentItem() + 1);
					readRecord.Save(BookReadActivity.this,_epcModel.getTotalpages());
					// 隐藏工具条
					ShowTools(View.GONE);

					mwebView.setBid(bid);
					mwebView.setPindex(_viewPage.getCurrentItem() + 1);
				}
				TextView tx = (TextView) findViewById(R.id.bv_bookmarm1);
				int index = _viewPage.getCurrentItem() + 1;
				if (HasMark(index) > 0) {
					tx.setText(R.string.bookmark2);
				} else {
					tx.setText(R.string.bookmark1);
				}
			}
		});// 翻页后触发的事件

		// The vertical bar shows 1-based page numbers, so zero-based index 0 appears as page 1.
		if (_verticalBar != null) {
			_verticalBar.setPageIndex(index + 1);
			_verticalBar.setVisibility(View.VISIBLE);
		}
		Log.d(TAG, "end:-ChangeViewPage-" + type);
	}

	// Window features and flags are set before setContentView, as the platform requires for
	// requestWindowFeature. Everything that depends on the book data is deferred to
	// ExecEpcTask.onPostExecute.
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getExtras must be non-null. A missing pindex reads as 0 and a missing bid as null.
		pindex = getIntent().getExtras().getInt("pindex");
		bid = getIntent().getExtras().getString("bid");
		//软件盘顶起布局
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//去掉windos标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去掉android电话信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		setContentView(R.layout.activity_book_read);
		
		FrameLayout flayout = (FrameLayout)findViewById(R.id.video_view);
		flayout.removeAllViews();
		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
		mwebView = (BReadWebView) findViewById(R.id.book_webView);
		_verticalBar = (VerticalDragBar) findViewById(R.id.br_vdragBar);
		HOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The record stores a 1-based page, so resuming subtracts one and clamps at 0. A record of
		// 15 opens item 14, and a record of 0 opens item 0.
		readRecord = new bk_readRecord().get(getApplicationContext(), bid);
		if (pindex < 0) {
			pindex = readRecord.Getpindex();
			pindex--;
			if (pindex < 0)
				pindex = 0;
		}
		// getSetting also applies the saved brightness to the window. Any scroll type below 1000
		// is treated as unset and becomes horizontal.
		_ReadSetting = getSetting();
		VIEW_TYPE_DEFAULT = _ReadSetting.getScrollType();
		if(VIEW_TYPE_DEFAULT<1000)
			VIEW_TYPE_DEFAULT = VIEW_TYPE_HVIEWPAGE;
		// This first build runs before the book is loaded, so the pager has no book id yet and
		// page count comes from the helper's default.
		ChangeViewPage(VIEW_TYPE_DEFAULT, pindex);
		// 写日志处理
		LogHelper.writeLog("开始阅读", 5, bid);

		Intent intent = new Intent(this, BookReadActivity.class);
		intent.putExtra("bid", bid);
		// Snapshot of whether this book is in the application's active download map when the
		// activity opens. When set, ShowTools starts the progress-polling runnable.
		isDownloading = BookApplication.getInstance().downlaodMaps
				.containsKey(bid);

		// The top and bottom bars consume every touch so taps on them never reach the page
		// beneath.
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bookread_bottom);
		bottom.setOnClickListener(null);
		bottom.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		View top = findViewById(R.id.bookread_top);
		top.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		initButton();
		initEvent();

		// Turns off automatic activity-duration tracking in the analytics agent for this screen.
		MobclickAgent.openActivityDurationTrack(false);

		top.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		intTableTools();
		// The hint toast names horizontal or vertical page turning according to the default type.
		// It is cancelled in finish.
		if (VIEW_TYPE_DEFAULT == VIEW_TYPE_HVIEWPAGE) {
			mToast = Toast.makeText(this, "横向 翻页,缩放双页阅读", Toast.LENGTH_LONG);
		} else {
			mToast = Toast.makeText(this, "纵向 翻页,缩放双页阅读", Toast.LENGTH_LONG);
		}
		mToast.show();
		// 阅读区触摸处理
		ReadLayout root = (ReadLayout)findViewById(R.id.bv_viewPage);
		// The read area forwards single and double taps here. Both hide the toolbar through
		// OnClick(0, 0), where x = 0 skips edge paging and only toggles, and both also hide the
		// note/share popup. MotionDown returns false, so the layout never claims the gesture.
		root.setOnInterceptTouchDownListener(new ReadLayout.OnInterceptTouchDownListener() {			
			@Override
			public void DoubClick() {
				View top = findViewById(R.id.bookread_top);
				if(top.getVisibility()==View.VISIBLE)
				{
					OnClick(0, 0);
				}
				View view = findViewById(R.id.br_tabletools);
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean MotionDown() {
				View top = findViewById(R.id.bookread_top);
				if(top.getVisibility()!=View.VISIBLE){
					View view = findViewById(R.id.br_tabletools);
					if (view.getVisibility() == View.VISIBLE) {
					}
				}
				return false;
			}

			@Override
			public void Click() {
				View top = findViewById(R.id.bookread_top);
				if(top.getVisibility()==View.VISIBLE)
				{
					OnClick(0, 0);
				}
				View view = findViewById(R.id.br_tabletools);
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
		initSeekBar();
		// Loading continues in ExecEpcTask. Its onPostExecute completes setup of the drawer, page
		// loader, web banner and vertical bar.
		ExecEpcTask epcTask = new ExecEpcTask(getApplicationContext());
		epcTask.execute();
		// The sensor listener is disabled again in onDestroy.
		startListener();
		Intent si = new Intent(this,BookHomeActivity.class);
		si.putExtra("bid", bid);
	}
	DrawSeekBar seekBar;
	// The label shows the 1-based page over the total: progress 0 with max 99 reads "1/100". The
	// pager jumps only when the finger lifts, not on each progress change.
	void initSeekBar()
	{
		seekBar = (DrawSeekBar) findViewById(R.id.seekbar1_bookread);
		final TextView txt = (TextView)findViewById(R.id.seek_cTxt);
		txt.setText(seekBar.getProgress() + 1 + "/" + (seekBar.getMax()+1));
		seekBar.setOnSeekBarChangeListener(new DrawSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(DrawSeekBar arg0, int arg1,
					boolean arg2) {
				txt.setText(arg1+1+"/"+(arg0.getMax()+1));
			}

			@Override
			public void onStartTrackingTouch(DrawSeekBar arg0) {
				
			}

			@Override
			public void onStopTrackingTouch(DrawSeekBar arg0) {
				if(_viewPage.getCurrentItem()!=arg0.getProgress())
					_viewPage.setCurrentItem(arg0.getProgress());
			}
		});
		
	}
	// The layout listener removes itself on its first call, so the page index is set exactly once,
	// after the bar has been measured. Dragging reports 1-based pages, so the pager gets index -
	// 1. A tap goes through onClick to the thumbnail screen, because the bar's id is br_vdragBar.
	void initVerticalBar() {
		ViewTreeObserver vto = (ViewTreeObserver) _verticalBar
				.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				_verticalBar.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				_verticalBar.setPageIndex(_viewPage.getCurrentItem() + 1);
			}
		});
		_verticalBar.setChangeListen(new IChangeListen() {

			@Override
			public void change(int index) {
				_viewPage.setCurrentItem(index - 1);
			}

			@Override
			public void click(int index) {
				onClick(_verticalBar);
			}
		});
		_verticalBar.setPageSize(_bookreadView.pageSize);
		_verticalBar.setPageIndex(pindex + 1);
	}

	// Web view taps hide the toolbar. The banner URL is formatted with the book id and 0, then
	// bid, book and 1-based page are handed to the view, and the view is left hidden.
	void initWebView() {
		mwebView.setOnBookReadWebViewClickListener(new OnBookReadWebViewClickListener() {
			@Override
			public void OnClick(boolean click) {
				if (click) {
					ShowTools(View.GONE);
				}
			}
		});
		mwebView.setBackgroundColor(0x00000000);
		mwebView.loadUrl(String.format(URLConfig.book_BookRead_Banner, bid, 0));

		mwebView.setBackgroundColor(0x00000000);
		mwebView.setBid(bid);
		mwebView.setEpcModel(_epcModel);
		mwebView.setPindex(pindex + 1);

		mwebView.setVisibility(View.GONE);
	}

	void initControlWithEpc(epcModel epc) {
		TextView _title = (TextView) findViewById(R.id.bv_booktitle);
		_title.setText(epc.getTitle());
		_viewPage.setVisibility(View.VISIBLE);
	}

	// The page count is the book's total plus one, and the seek bar's maximum is one less than
	// that. Example: 200 total pages give pageSize 201 and a seek max of 200.
	public void updatePageSize() {
		_bookreadView.pageSize = _epcModel.getTotalpages() + 1;
		_verticalBar.setPageSize(_bookreadView.pageSize);
		seekBar.setMax(_bookreadView.pageSize - 1);
	}

	// The toolbar TextViews use an icon font from assets, so their string resources render as
	// glyphs.
	void initButton() {
		Typeface font = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		((TextView) findViewById(R.id.bv_back)).setTypeface(font);
		((TextView) findViewById(R.id.bv_search)).setTypeface(font);
		((TextView) findViewById(R.id.bv_share)).setTypeface(font);
		((TextView) findViewById(R.id.bv_bookmarm1)).setTypeface(font);
		((TextView) findViewById(R.id.bv_catalogue)).setTypeface(font);
		((TextView) findViewById(R.id.bv_change)).setTypeface(font);
		((TextView) findViewById(R.id.bv_light)).setTypeface(font);
		((TextView) findViewById(R.id.bv_setting)).setTypeface(font);
		((TextView) findViewById(R.id.bv_add)).setTypeface(font);
	}

	void initEvent() {
		// 插入/删除空白书页
		((TextView) findViewById(R.id.bv_add))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// i is the 1-based current page. isEmpthPage returns a negative value when
						// page i is not an inserted blank page; a blank page is inserted there in
						// that case, otherwise the blank page at the returned index is deleted. On
						// success the page count is refreshed and cached images are dropped,
						// because page numbers have shifted. The turn pager is then rebuilt.
						int i = _viewPage.getCurrentItem() + 1;
						boolean rs = false;
						int index = epcUtils.isEmpthPage(_epcModel.epcPath, i);
						if (index < 0) {
							rs = epcUtils.insertPage(_epcModel, i);
						} else {
							rs = epcUtils.deletePage(_epcModel, index);
						}
						if (rs) {
							updatePageSize();
							_bookreadView.getBookReadImageLoader().clearCache();
							ChangeViewPage(VIEW_TYPE_TURN, i);
							_viewPage.setCurrentItem(i);
							ShowTools(View.GONE);
						} else {
							Toast.makeText(getBaseContext(), "插入空白书页失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		((TextView) findViewById(R.id.bv_search))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The Timer fires on a background thread, so it only posts message 1 to
						// hand, which hides the bars on the UI thread about 100 ms after the
						// search screen starts.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								hand.sendEmptyMessage(1);
							}
						}, 100);
						Intent intent = new Intent(BookReadActivity.this,
								BookFullSearchActivity.class);
						intent.putExtra("bid", bid);
						startActivityForResult(intent, 100);
					}
				});
		// 阅读设置
		((TextView) findViewById(R.id.bv_setting))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						show_setting();
					}
				});
		// 添加删除书签
		((TextView) findViewById(R.id.bv_bookmarm1))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// In the single-page pagers the current page's image view refreshes its
						// bookmark overlay first. If that page's view does not exist yet, nothing
						// is toggled. AddDelMark returns 1 when the page now has a mark and 2 when
						// it was removed, which picks the label.
						int i = _viewPage.getCurrentItem() + 1;
						TextView tx = (TextView) findViewById(R.id.bv_bookmarm1);
						if ( (!(_viewPage instanceof GridViewViewPager)) &&  (!(_viewPage instanceof TurnPageWidget))) {
							View cview = _bookreadView.GetView(i - 1);
							if(cview==null)
								return;
							IimageView img = (IimageView) cview.findViewById(R.id.img_item);
							img.RefreshBookMark();
						}
						if (AddDelMark(i, "", 1) == 1) {
							tx.setText(R.string.bookmark2);
						} else {
							tx.setText(R.string.bookmark1);
						}
						ShowTools(View.GONE);

					}
				});
		// 切换屏幕
		((TextView) findViewById(R.id.bv_change))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// mClick tells the sensor listener that the rotation was asked for by the
						// user. Clearing mClickLand or mClickPort makes the listener wait until
						// the device is physically turned the same way before it resumes automatic
						// rotation.
						mClick = true;
						if (!mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mIsLand = true;
							mClickLand = false;
							VIEW_TYPE_DEFAULT = _ReadSetting.getScrollType();
							HOrientation = true;
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClickPort = false;
							HOrientation = false;
						}
						ShowTools(View.GONE);
					}
				});
		findViewById(R.id.bv_catalogue).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						OnClick(0, 0);
						mDrawerLayout.openDrawer(Gravity.LEFT);
					}
				});

		// 分享
		((TextView) findViewById(R.id.bv_share))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Both share links are built from the book id and the 1-based current
						// page. The title and the page label go along as share text.
						String img = "http://www.reader.example/book/page/img/" + bid
								+ "/" + (_viewPage.getCurrentItem() + 1) + ".html";
						String url = "http://m.reader.example/book/" + bid
								+ "/" + (_viewPage.getCurrentItem() + 1) + ".html";
						ShareUtils.addCustomPlatforms(BookReadActivity.this,
								_bookreadView.GetBook().GetTitle(), "第"
										+ (_viewPage.getCurrentItem() + 1)
										+ "页", img, url);
						ShowTools(View.GONE);
					}
				});
		// 页面裁切
		((TextView) findViewById(R.id.bv_light)).setOnClickListener(this);
		// 返回
		((TextView) findViewById(R.id.bv_back))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
		// This thumbnail button starts hidden and is hidden again by ShowTools. A click closes the
		// toolbar and sends the zero-based current page.
		View btn_shape = findViewById(R.id.btn_shape);
		btn_shape.setVisibility(View.GONE);
		btn_shape.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnClick(0, 0);
				Intent initent = new Intent(BookReadActivity.this,
						BookThunbActivity.class);
				initent.putExtra("epc", _epcModel);
				initent.putExtra("pindex", _viewPage.getCurrentItem());
				startActivityForResult(initent, 100);
			}
		});
	}

	DrawerLayout mDrawerLayout;
	static final int SCROLL_HORIZONTAL = 1;
	static final int SCROLL_VERTICAL = 2;
	// Receives the search timer's message from another thread. Any message hides both bars without
	// animation.
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View top = findViewById(R.id.bookread_top);
			View bottom = findViewById(R.id.bookread_bottom);
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			ShowTools_2(View.GONE);
		}
	};
	// Catalogue grid in the drawer. An item click goes through onClick(grid_view) to the
	// page-number dialog.
	GridView _gridView;

	// The drawer is locked closed, so swipes cannot open it; only the catalogue button does. Its
	// width is the screen width minus 35dp. Three radio tabs switch between catalogue, bookmarks
	// and notes. This needs _epcModel and mListBJ, so it runs from onPostExecute.
	void initLeftMenu() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		View _menu = findViewById(R.id.menu_left);
		_nodataView2 = _menu.findViewById(R.id.bv_nodata2);
		_nodataView1 = _menu.findViewById(R.id.bv_nodata1);
		ViewGroup.LayoutParams params = _menu.getLayoutParams();
		params.width = (int) (Util.getwidthPixels(getApplicationContext()) - Util
				.dip2px(getApplicationContext(), 35));
		
		_radio01 = (RadioButton) _menu.findViewById(R.id.radio1);
		_radio02 = (RadioButton) _menu.findViewById(R.id.radio2);
		_radio03 = (RadioButton) _menu.findViewById(R.id.radio3);
		_radio01.setOnClickListener(this);
		_radio02.setOnClickListener(this);
		_radio03.setOnClickListener(this);
		final String bid = getIntent().getExtras().getString("bid");
		_gridView = (GridView) _menu.findViewById(R.id.grid_view);
		_gridView.setSelector(new ColorDrawable(0));
		_gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				onClick(_gridView);
			}
		});
		_layoutcata = (RelativeLayout) _menu.findViewById(R.id.bv_cata);
		_layoutcata.setOnClickListener(this);
		_bookCatalogueUI = new bookCatalogueUI(_epcModel);
		_bookCatalogueUI.Init(this, _gridView, bid, _epcModel);
		_listView = (ListView) _menu.findViewById(R.id.bv_listView);
		// Rows read like "第 12 页". Removing the two characters and trimming leaves "12", which
		// moves the pager to item 11.
		_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String txt = ((String) ((TextView) arg1).getText())
						.replace("第", "").replace("页", "").trim();
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				_viewPage.setCurrentItem(new Integer(txt) - 1);
			}
		});
		_bjListView = (ListView) _menu.findViewById(R.id.bv_bjlistView);
		_bjListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.print("");
				// Note rows keep their page label in br_pindex and are parsed the same way as
				// bookmark rows.
				String txt = ((String) ((TextView) arg1.findViewById(R.id.br_pindex))
						.getText()).replace("第", "").replace("页", "")
						.trim();
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				_viewPage.setCurrentItem(new Integer(txt) - 1);
			}
		});
		ItemOnLongClick1(_bjListView);

		// When the drawer finishes closing, a page jump deferred by click_inputPage (_gisgrid with
		// 1-based _gindex) is applied. The catalogue helper is then told the drawer has closed.
		mDrawerLayout.setDrawerListener(new DrawerListener() {
			// 抽屉状态改变时调用的方法
			@Override
			public void onDrawerStateChanged(int arg0) {
				Log.i("drawer", "drawer的状态：" + arg0);
			}

			// 当抽屉视图被滑动的时候调用该方法，slideOffset取值更新为（0,1）之间
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			// 当抽屉被完全打开时调用的方法
			@Override
			public void onDrawerOpened(View arg0) {
				ArrayList<String> list = new ArrayList<String>();
				for (bk_bookbj b : mListBJ) {
					if (b.Getflg() != 3 && b.Gettype() == 1)
						list.add("第 " + b.Getpnum() + " 页");
				}
				Log.i("drawer", "抽屉被完全打开了！");
			}

			// 当抽屉被完全关闭时调用的方法
			@Override
			public void onDrawerClosed(View arg0) {
				if (_gisgrid) {
					_viewPage.setCurrentItem(_gindex - 1);
					_gisgrid = false;
				}
				_bookCatalogueUI.dis();
			}

		});
		// The full-text download button starts hidden. While this book is in the full-download map
		// it is relabelled as downloading and disabled, but left hidden. Otherwise it shows only
		// when the full text has not been downloaded yet.
		final TextView tv = (TextView) _menu.findViewById(R.id.btn_downloadfull);
		tv.setVisibility(View.GONE);
		if(BookApplication.getInstance().downloadEpcFullMaps.containsKey(bid))
		{
			tv.setText("正在下载");
			tv.setEnabled(false);
		}else{
			boolean isdownload=FulltextDownlaod.getInstance(
					getApplicationContext()).isDownload(bid);
			if (isdownload) {
					tv.setVisibility(View.GONE);
			}else{
					tv.setVisibility(View.VISIBLE);
			   }
		}
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				JSONObject json=new JSONObject();
				try {
					// The book is put into the map with "0" before the download starts, so later
					// clicks, and later drawer setups, see it as in progress.
					if(!BookApplication.getInstance().downloadEpcFullMaps.containsKey(bid)){
						json.put(TaskConstants.TASK_TYPE,TaskConstants.DOWNLOAD_EPC_FULLCONTENT);
						json.put("bid", bid);
						json.put("title", getTitle());			
						BookApplication.getInstance().downloadEpcFullMaps.put(bid, "0");
						BookUtils.BookDownload(json,getApplicationContext());
						tv.setText("正在下载");
						tv.setEnabled(false);
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
		});
	}

	void UpdateDataSouce() {
	}

	@SuppressLint("UseValueOf")
	void initSileMenu() {
		try {
			// 实例化侧滑menu
			menu = new SlidingMenu(this);
			menu.setMode(SlidingMenu.LEFT);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			menu.setShadowWidthRes(R.dimen.shadow_width);
			menu.setShadowDrawable(R.drawable.shadow);

			menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			menu.setBehindWidth(Util.getScreenWidth(getApplicationContext()) - 80);
			menu.setFadeDegree(0.5f);
			menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

			menu.setMenu(R.layout.br_catasliding);

			menu.setOnClosedListener(new OnClosedListener() {

				@Override
				public void onClosed() {
					_addsubView.setVisibility(View.GONE);
					// 关闭手势滑动
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					if (_gisgrid) {
						_viewPage.setCurrentItem(_gindex - 1);
						_gisgrid = false;
					}
					_bookCatalogueUI.dis();
					getWindow().getAttributes().alpha = 1f;
				}
			});

			menu.setOnCloseListener(new OnCloseListener() {

				@Override
				public void onClose() {
					findViewById(R.id.br_root).setBackgroundColor(
							Color.WHITE);
					_bookCatalogueUI.dis();
					View v = _bookreadView.GetView(_viewPage
							.getCurrentItem());
					if (v != null) {
						v = v.findViewById(R.id.img_item);
						((ImageView) v).setAlpha(1f);
					}
				}
			});

			menu.setOnOpenListener(new OnOpenListener() {

				@Override
				public void onOpen() {
					findViewById(R.id.br_root).setBackgroundColor(
							Color.BLACK);
					View v = _bookreadView.GetView(_viewPage
							.getCurrentItem());
					if (v != null) {
						v = v.findViewById(R.id.img_item);
						((ImageView) v).setAlpha(0.6f);
					}
				}
			});

			View menu_layout = menu.findViewById(R.id.menu_layout);
			_radio01 = (RadioButton) menu.findViewById(R.id.radio1);
			_radio02 = (RadioButton) menu.findViewById(R.id.radio2);
			_radio03 = (RadioButton) menu.findViewById(R.id.radio3);
			_radio01.setOnClickListener(BookReadActivity.this);
			_radio02.setOnClickListener(BookReadActivity.this);
			_radio03.setOnClickListener(BookReadActivity.this);
			String bid = getIntent().getExtras().getString("bid");
			_gridView = (GridView) menu.findViewById(R.id.grid_view);
			_gridView.setSelector(new ColorDrawable(0));
			_gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					onClick(_gridView);
				}
			});
			_layoutcata = (RelativeLayout) menu.findViewById(R.id.bv_cata);
			_layoutcata.setOnClickListener(this);
			_bookCatalogueUI = new bookCatalogueUI(_epcModel);
			_bookCatalogueUI.Init(BookReadActivity.this, _gridView, bid,
					_epcModel);
			_listView = (ListView) menu.findViewById(R.id.bv_listView);
			_listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String txt = ((String) ((TextView) arg1).getText())
							.replace("第", "").replace("页", "").trim();
					menu.toggle();
					_viewPage.setCurrentItem(new Integer(txt) - 1);
				}
			});
			_bjListView = (ListView) menu.findViewById(R.id.bv_bjlistView);
			_bjListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					System.out.print("");
					String txt = ((String) ((TextView) arg1.findViewById(R.id.br_pindex))
							.getText()).replace("第", "")
							.replace("页", "").trim();
					menu.toggle();
					_viewPage.setCurrentItem(new Integer(txt) - 1);
				}
			});
			_gridView.setOnTouchListener(onTouchClose);
			menu_layout.setOnTouchListener(onTouchClose);
			_bjListView.setOnTouchListener(onTouchClose);
			_listView.setOnTouchListener(onTouchClose);

			ItemOnLongClick1(_bjListView);

			_addsubView = (AddAndSubView) menu.findViewById(R.id.bv_addsub);
			menu.findViewById(R.id.bv_show).setOnClickListener(
					BookReadActivity.this);
			_addsubView.setNum(1);
			_addsubView
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView arg0,
								int actionId, KeyEvent arg2) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								int ss = _addsubView.getNum();
								if (ss > 0) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											BookReadActivity.this
													.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);

									menu.toggle();
									_viewPage.setCurrentItem(ss - 1);
									_addsubView.setVisibility(View.GONE);
								}
							}
							return false;
						}
					});

		} catch (Exception ex) {
			FileUtil.Log(ex.getMessage());
			finish();
		}
	}

	// Returns the row id of a live bookmark on the 1-based page, or 0. If the list has not been
	// loaded yet, it loads it and still returns 0 on that call, even when the page has a mark.
	public long HasMark(int index) {
		if (mListBJ != null) {
			for (bk_bookbj b : mListBJ) {
				if (b.Getpnum() == index && b.Getflg() != 3
						&& b.Gettype() == 1) {
					return b.Get_id();
				}
			}
		} else {
			mListBJ = bk_bookbj.GetList(getBaseContext(), bid);
		}
		return 0;
	}

	// The context menu offers two items: id 0 goes to the page and id 1 deletes;
	// onContextItemSelected handles both.
	private void ItemOnLongClick1(ListView mListView) {
		mListView
				.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0, "转到");
						menu.add(0, 1, 0, "删除");
					}

				});
	}

	// The page number is parsed from the long-pressed row's br_pindex label. Delete removes the
	// note from mListBJ and the store, then removes the same position from _bjMapAdapter. This
	// relies on the adapter rows being in the order click_biJi built them.
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;

		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String txt = ((String) ((TextView) info.targetView.findViewById(R.id.br_pindex))
				.getText()).replace("第", "").replace("页", "").trim();
		switch (item.getItemId()) {
		case 0:
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			_viewPage.setCurrentItem(new Integer(txt) - 1);
			Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			DelNode(Integer.parseInt(txt.trim()));
			_bjMapAdapter.remove(info.position);
			((SimpleAdapter) _bjListView.getAdapter()).notifyDataSetChanged();
			break;
		}
		return super.onContextItemSelected(item);
	}

	// 横向滑动较大时拦截侧滑菜单内的触摸
	private OnTouchListener onTouchClose = new OnTouchListener() {
		float _dx1 = 0;
		float _dy1 = 0;

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				_dx1 = event.getRawX();
				_dy1 = event.getRawY();
			}
				break;
			case MotionEvent.ACTION_UP: {
				float x = Math.abs(_dx1 - event.getRawX());
				float y = Math.abs(_dy1 - event.getRawY());
				if (x > 50 && x > y) {
					return true;
				}
				_dx1 = 0;
				_dy1 = 0;
			}
				break;
			}
			return false;
		}
	};

	// Back first closes an open drawer, then hides a visible toolbar. Only when neither is open
	// does it fall through to default handling, which ends in onBackPressed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				return true;
			}
			View top = findViewById(R.id.bookread_top);
			if(top.getVisibility()==View.VISIBLE)
			{
				OnClick(0, 0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Only adding is handled; isadd false changes nothing. Integer.valueOf needs bid to be
	// numeric.
	@Override
	public void SetMark(int pindex, boolean isadd) {
		if (isadd) {
			bk_bookbj b = new bk_bookbj();
			b.Setbid(Integer.valueOf(bid));
			b.Setpnum(pindex);
			b.Settype(1);
			b.Save(getBaseContext());
			mListBJ.add(b);
		}
	}

	// Saves an edited note. flg 0 or 2 is stored as 2 and flg 1 stays 1. A removed note (flg 3) is
	// revived as 2 when it has a server sid, or as 1 otherwise; for example sid 57 with flg 3
	// becomes flg 2.
	public void AddNode(bk_bookbj node) {
		// 修改
		if (node.Getflg() == 0 || node.Getflg() == 2) {
			node.Setflg(2);
			node.Update(getBaseContext(), node.Getcontent(), node.Get_id(), 2);
		} else if (node.Getflg() == 1) {
			node.Update(getBaseContext(), node.Getcontent(), node.Get_id(), 1);
		}
		if (node.Getflg() == 3) {
			if (node.Getsid() > 0) {
				node.Setflg(2);
				node.Update(getBaseContext(), node.Getcontent(), node.Get_id(),
						2);
			} else {
				node.Setflg(1);
				node.Update(getBaseContext(), node.Getcontent(), node.Get_id(),
						1);
			}
		}
	}

	// Removes every note (type 2) on the page. Notes with a sid stay in the list and the store,
	// flagged 3. Notes without one are deleted from both, and iterator.remove avoids a
	// ConcurrentModificationException during the loop.
	public void DelNode(int index) {
		Iterator<bk_bookbj> iterator = mListBJ.iterator();
		while (iterator.hasNext()) {
			bk_bookbj b = iterator.next();
			if (b.Gettype() == 2 && b.Getpnum() == index) {
				if (b.Getsid() > 0) {
					b.Setflg(3);
					b.UpdateMark(getApplication(), b.Get_id(), 3);
				} else {
					bk_bookbj.Delete(getApplication(), b.Get_id());
					iterator.remove();
				}
			}
		}
	}

	// Toggles the first entry matching the page and type and returns 1 if it is now present, 2 if
	// it is now removed. Reviving a flg 3 entry sets flg 1 in memory only when its sid is 0, or
	// sets and persists 0 otherwise. Removing deletes the stored row and then either drops the
	// entry or flags it 3. The method returns immediately after list.remove, so the for-each loop
	// never advances past the change. With no match, a new entry is saved and appended.
	public int AddDelMark(int index, String content, int type) {
		for (bk_bookbj b : mListBJ) {
			if (b.Getpnum() == index && b.Gettype() == type) {
				if (b.Getflg() == 3) {
					if (b.Getsid() == 0) {
						b.Setflg(1);
					} else {
						b.Setflg(0);
						b.UpdateMark(getApplication(), b.Get_id(), 0);
					}
					return 1;
				} else {
					bk_bookbj.Delete(getBaseContext(), b.Get_id());
					if (b.Getsid() == 0) {
						mListBJ.remove(b);
					} else {
						b.Setflg(3);
					}

				}
				return 2;
			}
		}
		bk_bookbj b = new bk_bookbj();
		b.Setbid(Integer.valueOf(bid));
		b.Setpnum(index);
		b.Setcontent(content);
		b.Settype(type);
		b.Save(getBaseContext());
		mListBJ.add(b);

		return 1;
	}

	// Returns the first note on the 1-based page, including one flagged 3, so callers must check
	// Getflg themselves.
	public bk_bookbj GetNote(int index) {
		for (bk_bookbj b : mListBJ) {
			if (b.Getpnum() == index && b.Gettype() == 2)
				return b;
		}
		return null;
	}

	@Override
	public void SetEnable(boolean enable) {
	}

	// ~~~~~~~~~~~~列表处理~~~~~~~~~~~~~
	RelativeLayout _layoutcata;
	ListView _listView;
	// Backing rows of the note list, in display order, so a context-menu position indexes the same
	// note.
	List<HashMap<String, Object>> _bjMapAdapter = null;

	// Bookmark tab: lists every type 1 entry not flagged 3, in mListBJ order, with its own empty
	// view.
	void click_shuQian() {
		_listView.setEmptyView(_nodataView1);
		_bjListView.setEmptyView(null);
		_nodataView2.setVisibility(View.GONE);
		_radio01.setChecked(false);
		_radio02.setChecked(true);
		_radio03.setChecked(false);

		_layoutcata.setVisibility(View.GONE);
		_listView.setVisibility(View.VISIBLE);
		_bjListView.setVisibility(View.GONE);
		ArrayList<String> list = new ArrayList<String>();
		for (bk_bookbj b : mListBJ) {
			if (b.Getflg() != 3 && b.Gettype() == 1)
				list.add("第 " + b.Getpnum() + " 页");
		}
		_listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list));
	}

	// Formats epoch milliseconds in the device's default time zone. Callers pass seconds times
	// 1000L, and the L keeps that product in long arithmetic.
	public static String stampToDate(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	SimpleAdapter _bjadapter;

	// Note tab: each type 2 entry not flagged 3 becomes a row whose map keys fill br_pindex,
	// br_createtime and br_nodes in that order.
	void click_biJi() {
		_bjListView.setEmptyView(_nodataView2);
		_listView.setEmptyView(null);
		_nodataView1.setVisibility(View.GONE);
		_radio01.setChecked(false);
		_radio02.setChecked(false);
		_radio03.setChecked(true);

		_layoutcata.setVisibility(View.GONE);
		_listView.setVisibility(View.GONE);
		_bjListView.setVisibility(View.VISIBLE);
		_bjMapAdapter = new ArrayList<HashMap<String, Object>>();
		for (bk_bookbj b : mListBJ) {
			if (b.Gettype() == 2 && b.Getflg() != 3) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("nodes", b.Getcontent());
				item.put("pageindex", "第 " + b.Getpnum() + " 页");
				item.put("createtime", stampToDate(b.Gett1() * 1000L));
				_bjMapAdapter.add(item);
			}
		}
		_bjadapter = new SimpleAdapter(
				getApplicationContext(),
				_bjMapAdapter,
				R.layout.br_bjitem,
				new String[] { "pageindex", "createtime", "nodes" },
				new int[] { R.id.br_pindex, R.id.br_createtime, R.id.br_nodes });
		_bjListView.setAdapter(_bjadapter);
	}

	// Asks for a page from 1 to pageSize. The OK button and the keyboard Done action apply the
	// same rule: for pageSize 120, "120" moves to item 119, while "0" or "121" is ignored. A jump
	// started from the grid while in vertical mode is only stored, then applied in onDrawerClosed.
	// The Done path returns false on bad input so the dialog stays open.
	void click_inputPage(final View arg0) {
		final int _spid = arg0.getId();
		final EditText editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setText("");
		// When opened from the vertical bar, the field is prefilled with the 1-based current page.
		if(arg0.getId()==R.id.br_vdragBar)
			editText.setText(String.valueOf(_viewPage.getCurrentItem() + 1));
		editText.setFocusable(true);
		final AlertDialog dialog=new AlertDialog.Builder(this)
				.setTitle("请输入1-" + _bookreadView.pageSize + "页")
				.setIcon(android.R.drawable.ic_dialog_info).setView(editText)
				.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										String txt = editText.getText()
												.toString();
										if (!txt.equals(null)
												&& !txt.equals("")
												&& txt != "") {
											int ss = Integer.parseInt(txt);
											if (ss > 0
													&& ss <= _bookreadView.pageSize) {
												if (_spid != R.id.br_vdragBar)
													mDrawerLayout
															.closeDrawer(Gravity.LEFT);
												if (!(_spid == R.id.grid_view && currentViewType == VIEW_TYPE_VVIEWPAGE)) {
													_viewPage.setCurrentItem(ss - 1);
												} else {
													_gisgrid = true;
													_gindex = ss;
												}
											}
										}
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
										imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 								
										imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}).show();
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String txt = editText.getText().toString();
					if (txt.equals(null)
							|| txt.equals("")
							|| txt == "")
						return false;
					int ss = Integer.parseInt(txt);
					if (ss <= 0
							|| ss > _bookreadView.pageSize)
						return false;
					if (_spid != R.id.br_vdragBar)
						mDrawerLayout
								.closeDrawer(Gravity.LEFT);
					if (!(_spid == R.id.grid_view && currentViewType == VIEW_TYPE_VVIEWPAGE)) {
						_viewPage.setCurrentItem(ss - 1);
					} else {
						_gisgrid = true;
						_gindex = ss;
					}
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		ShowKey(editText);
	}

	// Opens the crop screen for the 1-based current page with request code 1003; onActivityResult
	// stores the returned rectangle. Any exception from the launch is swallowed and the toolbar is
	// hidden either way.
	void click_scaler() {
		try {
			Intent intent = new Intent(this, BookCutActivity.class);
			intent.putExtra("bid", bid);
			intent.putExtra("pindex", _viewPage.getCurrentItem() + 1);
			intent.putExtra("file", _epcModel.epcPath);
			startActivityForResult(intent, 1003);
		} catch (Exception ex) {

		}
		ShowTools(View.GONE);
	}

	// Dispatches on view id. radio1 shows the catalogue; radio2 and radio3 show bookmarks and
	// notes. The vertical bar opens the thumbnail screen, and bv_show, bv_cata and the grid open
	// the page-number dialog.
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.radio1) {
			_listView.setEmptyView(null);
			_bjListView.setEmptyView(null);
			_nodataView1.setVisibility(View.GONE);
			_nodataView2.setVisibility(View.GONE);
			_radio01.setChecked(true);
			_radio02.setChecked(false);
			_radio03.setChecked(false);
			_layoutcata.setVisibility(View.VISIBLE);
			_listView.setVisibility(View.GONE);
			_bjListView.setVisibility(View.GONE);
		} else if (arg0.getId() == R.id.bv_light) {
			click_scaler();
		} else if (arg0.getId() == R.id.radio2) {
			click_shuQian();
		} else if (arg0.getId() == R.id.radio3) {
			click_biJi();
		} else if (arg0.getId() == R.id.bv_show || arg0.getId() == R.id.bv_cata || arg0.getId() == R.id.br_vdragBar || arg0.getId() == R.id.grid_view
				) {
			if(arg0.getId() == R.id.br_vdragBar)
			{
				Intent initent = new Intent(this,
						BookThunbActivity.class);
				initent.putExtra("epc", _epcModel);
				initent.putExtra("pindex", _viewPage.getCurrentItem());				
				startActivityForResult(initent, 100);
			}else{
				click_inputPage(arg0);
			}
		}
	}

	// ~~~~~~~~~~~~列表处理结束~~~~~~~~~~~~~~
	void init_viewPage(IViewPager vp) {
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		vp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				Log.d("vbar", String.valueOf(event.getAction()));
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					_downX = (int) event.getRawX();
					_downY = (int) event.getRawY();
					exitTime = System.currentTimeMillis();
					_isPress = true;
				}
					break;
				case MotionEvent.ACTION_MOVE:
					// 如果判定为移动，则已不是一次单击事件
					int moveY = (int) event.getRawY();
					int moveX = (int) event.getRawX();
					if (Math.abs(moveY - _downY) > mTouchSlop
							|| Math.abs(moveX - _downX) > mTouchSlop) {
						_isPress = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (_isPress && exitTime > 0
							&& (System.currentTimeMillis() - exitTime) > 1000) {
						Toast.makeText(BookReadActivity.this, "长按事件",
								Toast.LENGTH_SHORT).show();
						return true;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN: {
					_isPress = false;
				}
					break;
				}
				return false;
			}
		});
	}

	float mTouchSlop; // 系统认为的最小距离
	private int _downX;
	private int _downY;
	long exitTime; // 按下的时刻
	boolean _isPress = false;
	// True while the top and bottom bars are shown.
	boolean _isShowBar = false;

	// 界面点击事件(x,y:点击点坐标)
	@Override
	public void OnClick(int x, int y) {
		if (x < 100 && x > 0) {
			if (_viewPage.getCurrentItem() > 0) {
				_viewPage.setCurrentItem(_viewPage.getCurrentItem() - 1);
				return;
			}
		}
		{
			int w = getResources().getDisplayMetrics().widthPixels;
			if (x > 0 && x > w - 100) {
				_viewPage.setCurrentItem(_viewPage.getCurrentItem() + 1);
				return;
			}
		}

		View view = findViewById(R.id.br_tabletools);
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
		} else {
			View top = findViewById(R.id.bookread_top);
			if (top.getVisibility() == View.GONE) {
				IViewPager _vpage = GetViewPage();
				int index = _vpage.getCurrentItem() + 1;
				if (HasMark(index) > 0) {
					((TextView) findViewById(R.id.bv_bookmarm1))
							.setText(R.string.bookmark2);
				} else {
					((TextView) findViewById(R.id.bv_bookmarm1))
							.setText(R.string.bookmark1);
				}

				ShowTools(View.VISIBLE);
			} else {
				ShowTools(View.GONE);
			}
		}
	}

	// Set in finish so callbacks still queued, such as the grid scroll listener, skip work once
	// the activity is closing.
	boolean iscloseing = false;

	// Does nothing while the note/share popup is visible or when the top bar is already in the
	// requested state. Showing leaves fullscreen so the status bar appears, slides the bars in and
	// locks the pager. It updates the zoom, orientation and turn-mode add/delete labels and starts
	// download progress. Hiding reverses this and stops the polling runnable.
	void ShowTools(int v) {
		View view = findViewById(R.id.br_tabletools);
		if (view.getVisibility() == View.VISIBLE)
			return;
		View top = findViewById(R.id.bookread_top);
		View bottom = findViewById(R.id.bookread_bottom);
		if (top.getVisibility() == v)
			return;
		IViewPager _vpage = GetViewPage();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dip2px(
						getApplicationContext(), 50));
		// The top bar sits below the status bar, using the height that onRestoreInstanceState
		// keeps across restarts.
		layoutParams.setMargins(0, MainTabActivity.statusBarHeight, 0, 0);
		top.setLayoutParams(layoutParams);
		if (v == View.VISIBLE) {
			if (_viewPage instanceof TurnPageWidget) {
				int index = _viewPage.getCurrentItem() + 1;
				if (epcUtils.isEmpthPage(_epcModel.epcPath, index) < 0) {
					((TextView) findViewById(R.id.bv_add))
							.setText(R.string.ico_add);
				} else {
					((TextView) findViewById(R.id.bv_add))
							.setText(R.string.ico_delete);
				}
			}
			full(false);
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAction.setDuration(200);
			top.startAnimation(mShowAction);
			TranslateAnimation mShowAction12 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);

			mShowAction12.setDuration(100);
			bottom.startAnimation(mShowAction12);
			top.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			_isShowBar = true;
			_vpage.setEnabled(false);
			_bookreadView.isScaler = _viewPage.getScale() > 1;
			if (_bookreadView.isScaler == false) {
				((TextView) findViewById(R.id.bv_light)).setText(R.string.fd_font);
			} else {
				((TextView) findViewById(R.id.bv_light)).setText(R.string.sx_font);
			}
			if (HOrientation) {
				((TextView) findViewById(R.id.bv_change)).setText(R.string.change_1);
			} else {
				((TextView) findViewById(R.id.bv_change)).setText(R.string.change);
			}
			// A cancelled download shows its last percentage as secondary progress: "40" with max
			// 200 gives 80.
			if (isDownloading) {
				handler.postDelayed(runnable, 1000);
			} else if (BookApplication.getInstance().cancelMaps.containsKey(bid)) {
				String v1 = BookApplication.getInstance().cancelMaps.get(bid);
				seekBar.setSecondaryProgress(Integer.parseInt(v1)
						* seekBar.getMax() / 100);
			}
			
		} else {
			full(true);
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			mHiddenAction.setDuration(200);
			top.startAnimation(mHiddenAction);
			TranslateAnimation mHiddenAction2 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction2.setDuration(100);
			findViewById(R.id.btn_shape).setVisibility(View.GONE);
			bottom.startAnimation(mHiddenAction2);

			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			_vpage.setEnabled(true);
			_isShowBar = false;
			handler.removeCallbacks(runnable);
		}

	}

	// 不带动画地显示/隐藏工具条
	void ShowTools_2(int v) {
		View view = findViewById(R.id.br_tabletools);
		if (view.getVisibility() == View.VISIBLE)
			return;
		View top = findViewById(R.id.bookread_top);
		View bottom = findViewById(R.id.bookread_bottom);

		IViewPager _vpage = GetViewPage();
		_bookreadView.GetImageView();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dip2px(getBaseContext(), 50));
		layoutParams.setMargins(0, MainTabActivity.statusBarHeight, 0, 0);
		top.setLayoutParams(layoutParams);
		if (v == View.VISIBLE) {
			full(false);
			top.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			_isShowBar = true;
			_vpage.setEnabled(false);
			if (_bookreadView.isScaler == false) {
				((TextView) findViewById(R.id.bv_light)).setText(R.string.fd_font);
			} else {
				((TextView) findViewById(R.id.bv_light)).setText(R.string.sx_font);
			}
		} else {
			full(true);
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			_vpage.setEnabled(true);
			_isShowBar = false;
		}
	}

	// Places the note/share popup near the press only when it is hidden. Example: screen 1080 px
	// wide, popup 300 px wide, x = 900 gives setX(770) so it stays 10 px from the edge. y = 150
	// would put it at -50, which is under 10, so it goes 200 px below, to 350.
	@Override
	public void OnLongPress(float x, float y) {
		View view = findViewById(R.id.br_tabletools);
		if (view.getVisibility() != View.VISIBLE) {
			if (view.getWidth() + x > Util.getScreenWidth(getApplicationContext()) - 10)
				view.setX(Util.getScreenWidth(getApplicationContext())
						- view.getWidth() - 10);
			else
				view.setX(x);
			if (y - 200 < 10)
				view.setY(y + 200);
			else
				view.setY(y - 200);
		}
		view.setVisibility(View.VISIBLE);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@Override
	public void OnDownClick() {
		// INVISIBLE keeps the popup's layout space, so OnLongPress can still read its width.
		findViewById(R.id.br_tabletools).setVisibility(View.INVISIBLE);

	}

	// Wires the long-press popup. The note action prefills an existing note unless it is flagged
	// 3. On OK it creates a new type 2 note with flg 1, or updates the existing one through
	// AddNode. Share sends the page image link with a book-level page link.
	void intTableTools() {
		findViewById(R.id.br_tabletools);
		((View) findViewById(R.id.br_bj))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						OnDownClick();
						final EditText editText = new EditText(
								BookReadActivity.this);
						editText.setText("");
						editText.setGravity(Gravity.TOP);
						editText.setMinLines(5);
						final bk_bookbj bj = GetNote(_viewPage
								.getCurrentItem() + 1);
						if (bj != null && bj.Getflg() != 3) {
							editText.setText(bj.Getcontent());
						}
						new AlertDialog.Builder(BookReadActivity.this)
								.setTitle("请输入笔记内容")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(editText)
								.setPositiveButton(
										android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												if (bj == null) {
													bk_bookbj bj1 = new bk_bookbj();
													bj1.Setbid(Integer
															.valueOf(bid));
													bj1.Setcontent(editText
															.getText()
															.toString());
													bj1.Setpnum(_viewPage
															.getCurrentItem() + 1);
													bj1.Settype(2);
													bj1.Setflg(1);
													bj1.Save(getApplication());
													mListBJ.add(bj1);
												} else {
													bj.Setcontent(editText
															.getText()
															.toString());
													AddNode(bj);
												}
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 								
												imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 								
												imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
											}
										}).show();
						ShowKey(editText);
					}
				});
		((View) findViewById(R.id.br_tshase))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Log.d("intTableTools", "单击分享");
						OnDownClick();
						String img = "http://www.reader.example/book/page/img/" + bid
								+ "/" + (_viewPage.getCurrentItem() + 1) + ".html";
						String url = "http://m.reader.example/book/" + bid
								+ ".html";
						ShareUtils.addCustomPlatforms(BookReadActivity.this,
								_bookreadView.GetBook().GetTitle(), "第"
										+ (_viewPage.getCurrentItem() + 1)
										+ "页", img, url);
					}
				});
		((View) findViewById(R.id.br_hb))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Log.d("intTableTools", "单击画笔");
						Toast.makeText(BookReadActivity.this, "功能暂未实现",
								Toast.LENGTH_SHORT).show();
						OnDownClick();
					}
				});

	}

	// The interface uses the top bar's visibility as the toolbar state.
	@Override
	public boolean GetShowTool() {
		View top = findViewById(R.id.bookread_top);
		return top.getVisibility() == View.VISIBLE;
	}

	// true clears FLAG_FORCE_NOT_FULLSCREEN, so the FLAG_FULLSCREEN set in onCreate hides the
	// status bar again; false forces the status bar back while the toolbar is up.
	private void full(boolean enable) {
		if (enable) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	SlidingMenu menu;

	// Any positive h turns forward, and zero or negative turns back.
	@Override
	public void PageChange(int h) {
		if (h > 0) {
			_viewPage.setCurrentItem(_viewPage.getCurrentItem() + 1);
		} else {
			_viewPage.setCurrentItem(_viewPage.getCurrentItem() - 1);
		}
	}

	AddAndSubView _addsubView;
	// Deferred grid jump: _gindex is a 1-based page applied when the drawer closes.
	boolean _gisgrid = false;
	int _gindex = 0;
	RadioButton _radio01 = null;
	RadioButton _radio02 = null;
	RadioButton _radio03 = null;
	bookCatalogueUI _bookCatalogueUI = null;

	// The menu key only shows the toolbar. Returning false means no options menu is displayed.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ShowTools(View.VISIBLE);
		return false;
	}

	// Focuses the field, then asks for the soft keyboard 300 ms later from a Timer thread.
	void ShowKey(final EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 300);
	}

	// Adds a slide-in transition to launches that go through startActivity(Intent).
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	// Bookmarks and notes are synced only when a user id other than "0" or empty is set. The
	// slide-out transition follows super.onBackPressed.
	@Override
	public void onBackPressed() {
		if (!(CommonCache.uid.equals("0") || CommonCache.uid.equals(""))) {
			SyncHttp.SyncBookBj(getApplication(), bid, mListBJ);
		}
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	// Logs the end of reading and cancels the hint toast. It sets iscloseing before disposing the
	// catalogue and page helpers, then returns the read progress to the caller. Exceptions in that
	// block are swallowed so super.finish always runs, after the web view is emptied.
	@Override
	public void finish() {
		// 写日志处理
		LogHelper.writeLog("结束阅读", 6, bid);
		if (mToast != null)
			mToast.cancel();
		iscloseing = true;
		try {
			AnalyticsUtils.ReadBook_End(this);
			_bookCatalogueUI.Dispose();
			_bookreadView.Dispose();
			overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
			Intent intent = new Intent();
			intent.putExtra("bid", bid);
			if (readRecord != null) {
				intent.putExtra("progress", readRecord.Getprogress());
				setResult(TaskConstants.RESULT_CODE_READ_PROGRESS, intent);
			}
		} catch (Exception e) {
		}
		mwebView.loadData("", "text/html",
				"utf-8");
		super.finish();
	}

	@Override
	@SuppressLint("NewApi")
	public void finishAffinity() {
		super.finishAffinity();
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	// Portrait rebuilds the pager with the default type. Landscape uses the turn widget when it is
	// already requested, after a 100 ms delay, otherwise turn on tablets and grid on phones. Index
	// 0 is passed, but ChangeViewPage keeps the current page of the existing pager. The loaded
	// page image views and the web page are then told about the new orientation.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		_verticalBar.setPageSize(_bookreadView.pageSize);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			HOrientation = false;
			ChangeViewPage(VIEW_TYPE_DEFAULT, 0);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			HOrientation = true;
			mIsLand = true;
			if (currentViewType == BookReadActivity.VIEW_TYPE_TURN) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						ChangeViewPage(BookReadActivity.VIEW_TYPE_TURN, 0);
					}
				}, 100);
			} else {
				if(Util.isTablet(getBaseContext()))
					ChangeViewPage(BookReadActivity.VIEW_TYPE_TURN, 0);
				else
				ChangeViewPage(BookReadActivity.VIEW_TYPE_GRIDVIEW, 0);
			}
		}

		_verticalBar.setPageIndex(Util.getScreenHeight(this),
				_viewPage.getCurrentItem() + 1);

		IimageView iview = _bookreadView.GetImageView();
		if (iview != null)
			iview.ChangeOrientation();
		iview = _bookreadView.GetImageView_P();
		if (iview != null)
			iview.ChangeOrientation();
		iview = _bookreadView.GetImageView_N();
		if (iview != null)
			iview.ChangeOrientation();
		mwebView.loadUrl("javascript:launchFullscreen("
				+ newConfig.orientation + ");");
	}

	@Override
	public void DoubleClick() {
		click_scaler();
	}

	// Current reading settings, created by getSetting and edited by the settings popup.
	ReadSetting _ReadSetting;

	// Reads the "readSetting" preferences with defaults: system brightness on, brightness 100 and
	// horizontal scrolling. The brightness is applied to the window immediately.
	ReadSetting getSetting() {
		SharedPreferences preferences = this.getSharedPreferences(
				"readSetting", Context.MODE_PRIVATE);
		preferences.getString("userid", "");
		ReadSetting readSetting = new ReadSetting();
		readSetting.setSystemLinght(preferences.getBoolean("isSystemLinght",
				true));
		readSetting.setLinghtValue(preferences.getInt("linghtValue", 100));
		readSetting.setScrollType(preferences.getInt("scrollType", VIEW_TYPE_HVIEWPAGE));
		if (readSetting.isSystemLinght()) {
			setScreenBritness(-1);
		} else {
			setScreenBritness(readSetting.getLinghtValue());
		}
		return readSetting;
	}

	// Eye-protection mode: a black pager background, toggled by the settings switch or by the web
	// page.
	private boolean mEyeType = false;

	// The toggle listener is cleared while the switch is set to its initial state, so that does
	// not fire a change. Dragging brightness switches system brightness off and persists that;
	// each step is applied live and the value is saved on release. A new scroll type is saved at
	// once, but the pager is rebuilt only when the popup closes, in portrait, and only if the type
	// differs.
	void show_setting() {
		ShowTools(View.GONE);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.bookread_setting, null);
		SwitchButton swt_eyeshield = (SwitchButton) contentView
				.findViewById(R.id.swt_eyeshield);
		swt_eyeshield.setOnToggleChanged(null);
		if (mEyeType) {
			swt_eyeshield.setToggleOn(false);
		} else {
			swt_eyeshield.setToggleOff(false);
		}
		swt_eyeshield.setOnToggleChanged(new OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				mEyeType = on;
				if (mEyeType) {
					((View) _viewPage).setBackgroundColor(0xFF000000);
				} else {
					((View) _viewPage).setBackgroundColor(0xFFFFFFFF);
				}
				_viewPage.setEyeType(mEyeType);
			}
		});
		AlertPopupDialog popup = new AlertPopupDialog(this, contentView,
				LayoutParams.MATCH_PARENT, Util.dip2px(
						getBaseContext(), 200));
		popup.setAplpha(true);

		View bottom = findViewById(R.id.bookread_bottom);
		final TextView _tv = (TextView) contentView
				.findViewById(R.id.s_syslingth);
		if (_ReadSetting.isSystemLinght())
			_tv.setTextColor(Color.parseColor("#FF9900"));
		else
			_tv.setTextColor(Color.parseColor("#CCCCCC"));
		_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_ReadSetting.setSystemLinght(!_ReadSetting.isSystemLinght());
				if (_ReadSetting.isSystemLinght()) {
					setScreenBritness(-1);
					_tv.setTextColor(Color.parseColor("#FF9900"));
				} else {
					setScreenBritness(_ReadSetting.getLinghtValue());
					_tv.setTextColor(Color.parseColor("#CCCCCC"));
				}
				SharedPreferences preferences = getSharedPreferences(
						"readSetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("isSystemLinght",
						_ReadSetting.isSystemLinght());
				edit.commit();
			}
		});

		final SeekBar seekbar = (SeekBar) contentView
				.findViewById(R.id.seekbar1);
		seekbar.setProgress(this._ReadSetting.getLinghtValue());
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				SharedPreferences preferences = getSharedPreferences(
						"readSetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("linghtValue", arg0.getProgress());
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				if (_ReadSetting.isSystemLinght()) {
					_ReadSetting.setSystemLinght(false);
					_tv.setTextColor(Color.parseColor("#CCCCCC"));
					SharedPreferences preferences = getSharedPreferences(
							"readSetting", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("isSystemLinght", false);
					edit.commit();
				}
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				setScreenBritness(arg1);
				_ReadSetting.setLinghtValue(arg1);
			}
		});
		final SegmentView _scolltype = ((SegmentView) contentView
				.findViewById(R.id.s_scrolltype));
		_scolltype.setIndex(_ReadSetting.getScrollType()-1003);

		_scolltype.setOnIndexChangedListener(new SegmentView.OnIndexChangedListener() {
					@Override
			public void onChanged(SegmentView view, int index) {
				_ReadSetting.setScrollType(index+1003);
				SharedPreferences preferences = getSharedPreferences(
						"readSetting", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("scrollType", index+1003);
				_ReadSetting.setScrollType(index+1003);
				edit.commit();
			}
		});
		
		popup.showAtLocation(bottom, Gravity.BOTTOM, 0, 0);
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (currentViewType != _ReadSetting.getScrollType() && !HOrientation) {
					VIEW_TYPE_DEFAULT = _ReadSetting.getScrollType();
					ChangeViewPage(VIEW_TYPE_DEFAULT, 0);
				}
			}
		});
	}

	private int screenBrightness_check() {
		int intScreenBrightness = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
		return intScreenBrightness;
	}

	// 设置亮度
	private void setScreenBritness(int brightness) {
		if (brightness <= 1 && brightness != -1)
			brightness = 1;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 设置当前window亮度
		if (brightness == -1)
			lp.screenBrightness = -1;
		else
			lp.screenBrightness = Float.valueOf(brightness / 255f);
		getWindow().setAttributes(lp);
	}

	// Saves the status bar height held in a static field of MainTabActivity, which is lost if the
	// process is restarted. ShowTools uses it for the top bar margin.
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("statusBarHeight", MainTabActivity.statusBarHeight);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		MainTabActivity.statusBarHeight = savedInstanceState.getInt("statusBarHeight");
	}

	// The thumbnail result carries a 1-based pindex, with a default of 1, meaning item 0, and
	// closes the toolbar. The crop result stores the rectangle and type on the model and saves
	// them as JSON with stype 1. A rectangle with w and h both 1 deletes the stored crop instead.
	// The pager then applies the crop.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (requestCode == TaskConstants.Result_CODE_BookThunbActivity
				&& resultCode == Activity.RESULT_OK) {
			_viewPage.setCurrentItem(data.getIntExtra("pindex", 1) - 1);
			View top = findViewById(R.id.bookread_top);
			if(top.getVisibility()==View.VISIBLE)
			{
				OnClick(0, 0);
			}
		}
		if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			_epcModel.x1 = data.getFloatExtra("x", 0);
			_epcModel.y1 = data.getFloatExtra("y", 0);
			_epcModel.w1 = data.getFloatExtra("w", 0);
			_epcModel.h1 = data.getFloatExtra("h", 0);
			int type = data.getIntExtra("type", 0);
			_epcModel.cstype = type;
			JSONObject json = new JSONObject();
			try {
				json.put("x", _epcModel.x1);
				json.put("y", _epcModel.y1);
				json.put("w", _epcModel.w1);
				json.put("h", _epcModel.h1);
				json.put("type", type);
				bk_scaler bk = new bk_scaler();
				bk.Setbid(_epcModel.getBid());
				bk.setStype(1);
				bk.setCutjson(json.toString());
				if ((_epcModel.w1 == 1 && 1 == _epcModel.h1)) {
					bk.DeleteType(getApplicationContext(),
							_epcModel.getBid(), 1);
				} else {
					bk.Save(getApplicationContext());
				}
				_viewPage.setCut(_epcModel);
				return;
			} catch (JSONException e) {
			}
		}
	}

	// mIsLand is the orientation last requested, and mClick means a button rotation the sensor has
	// not yet matched. mClickLand and mClickPort turn true once the device physically reaches
	// landscape or portrait after that.
	private boolean mIsLand = false;
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;

	// Ignored in turn mode or when system auto-rotate is off. Within 30 degrees of upright counts
	// as portrait, and -1 (device flat) becomes 1, which counts as portrait. Example: after the
	// button requests landscape, an upright reading leaves landscape alone. A sideways reading
	// then sets mClickLand and clears mClick, and a later upright reading switches back to
	// portrait.
	private final void startListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				if (GetCurrentViewType() == VIEW_TYPE_TURN) {
					// 双页模式下不跟随传感器旋转
					return;
				}
				try {
					int flag = Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
					// 检查系统是否开启自动旋转
					if (flag == 0) {
						return;
					}
				} catch (Exception e) {
				}

				Log.d("onOrientationChanged", " " + rotation);
				int loc = Math.abs(rotation);

				if ((loc >= 0 && loc <= 30) || (loc >= 330)) { // 竖屏
					if (mClick) {
						if (!mIsLand || mClickLand) {
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
					} else {
						if (mIsLand) {
							// 设置竖屏
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}
					}
				} else { // 横屏
					if (mClick) {
						if (mIsLand || mClickPort) {
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
					} else {
						if (!mIsLand) {
							// 设置横屏
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							mIsLand = true;
							mClick = false;
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}

	private OrientationEventListener mOrientationListener;

	public static int RESULT_CODE_THUMB = 2000;

	// Registering in onStart is guarded by the null check, so repeated starts register only once;
	// onDestroy unregisters.
	@Override
	public void onStart() {
		super.onStart();
		StartReceive();
	}

	EpcReceiver mEpcReceiver;

	@Override
	public void onDestroy() {
		if (mEpcReceiver != null)
			unregisterReceiver(mEpcReceiver);
		if (mOrientationListener != null)
			mOrientationListener.disable();
		super.onDestroy();
	}

	public void StartReceive() {
		if (mEpcReceiver == null) {
			mEpcReceiver = new EpcReceiver();
			IntentFilter filter = new IntentFilter("com.lanvelor.EpcReceiver");
			registerReceiver(mEpcReceiver, filter);
		}
	}

	// Raises the number of recordable pages (canpage, default 1) when the broadcast's epcPath
	// matches the open book. The IpageChange callback uses this limit.
	private class EpcReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int canpage = intent.getIntExtra("canpage", 1);
			String epcPath = intent.getStringExtra("epcPath");
			if (_epcModel != null && _epcModel.epcPath.equals(epcPath))
				_epcModel.setCanpage(canpage);
		}
	}

	// Null until doInBackground assigns it, and it stays null if every source fails.
	epcModel _epcModel;

	bk_readRecord readRecord = null;
	BReadWebView mwebView;
	// Numeric book id from the intent. SetMark, AddDelMark and the note dialog convert it with
	// Integer.valueOf.
	String bid = "";

	VerticalDragBar _verticalBar = null;

	// Loads the book model off the UI thread, then finishes setup on it.
	private class ExecEpcTask extends AsyncTask<Void, Void, epcModel> {
		TextView txtLoading;
		Context _context;

		public ExecEpcTask(Context context) {
			_context = context;
		}

		@Override
		protected void onPreExecute() {
			txtLoading = (TextView) findViewById(R.id.txt_bookLoading);
			txtLoading.setText("正在加载图书信息...");
			txtLoading.setVisibility(View.VISIBLE);
			if (_viewPage != null)
				_viewPage.setVisibility(View.GONE);
		}

		/**
		 * Reads the _epcModel field rather than the parameter; both hold the same object. Unless
		 * the intent flag is "1", a non-1.0 book without a valid key shows a wrong-device warning,
		 * except while it is downloading or cancelled. Setup then runs in order: drawer, page
		 * loader, web banner, vertical bar, title, and the turn widget if the intent's type asks
		 * for it.
		 */
		@Override
		protected void onPostExecute(epcModel e) {
			if(_epcModel==null)
				{
				Toast.makeText(BookReadActivity.this, "epc电子书有问题，请重新下载！", Toast.LENGTH_SHORT).show();
				}else{	
				if (CommonCache.ADMIN_testcurl) {
					epcRead.update(_epcModel.epcPath, _epcModel.getBid(), null);
				}
				if (_viewPage != null)
					_viewPage.setBID(_epcModel.getBid());
				setTitle(_epcModel.getTitle());
				String flag = getIntent().getExtras().getString("flag");
				if (!(flag != null && flag.equals("1"))) {
					if (!(_epcModel.getVerison().equals("1.0") || _epcModel.isKeyTrue)&&
							!BookApplication.getInstance().downlaodMaps.containsKey(bid.trim())&&!BookApplication.getInstance().cancelMaps.containsKey(bid.trim())) {
						Toast.makeText(BookReadActivity.this, "不是该设备的epc电子书！", Toast.LENGTH_SHORT).show();
					}
				}
				initLeftMenu();
				AnalyticsUtils.ReadBook_Begin(BookReadActivity.this,
						_epcModel.getTitle());
				_bookreadView.Init(GetViewPage(), _epcModel,
						BookReadActivity.this, seekBar, pindex, WHScale);
				txtLoading.setVisibility(View.GONE);
				initWebView();
				initVerticalBar();
				initControlWithEpc(_epcModel);
				int type_view = getIntent().getExtras().getInt("type", 0);
				if (type_view == BookReadActivity.VIEW_TYPE_TURN) {
					ChangeViewPage(BookReadActivity.VIEW_TYPE_TURN, pindex);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected epcModel doInBackground(Void... arg0) {
			// Source order: the network when the intent has "http", otherwise the serialized "epc"
			// extra, and finally a local lookup by bid if either gave null.
			if (getIntent().getExtras().containsKey("http")) {
				_epcModel = DataApi.api_getEpcBook(bid);
			} else {
				_epcModel = (epcModel) getIntent().getExtras().getSerializable(
						"epc");
			}
			if (_epcModel == null)
				_epcModel = epcRead.getEpcModelByBid(BookReadActivity.this,bid);
			WHScale = epcRead.getWHScale(_epcModel);
			mListBJ = bk_bookbj.GetList(getApplication(), bid);
			return _epcModel;
		}
	}

	@Override
	public boolean isEyeType() {
		return mEyeType;
	}

	// Main-thread handler used both for the download-progress runnable and for web page callbacks.
	final Handler handler = new Handler();
	boolean isDownloading = false;
	int runCount = 0;

	// The web page may call in from another thread, so work is posted to the main handler.
	// "setCurrentItem" uses the JSON "index" (default 1) directly as the zero-based item:
	// {"index":5} moves to item 5. "protectEyes" flips eye mode.
	@Override
	public void jsCallBack(final String Method, final String parames) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (Method.contains("setCurrentItem")) {
					JSONObject json;
					try {
						json = new JSONObject(parames);
						_viewPage.setCurrentItem(json.optInt("index", 1));
					} catch (JSONException e) {
					}
				} else {
					if (Method.contains("protectEyes")) {
						mEyeType = !mEyeType;
						_viewPage.setEyeType(mEyeType);
						if (mEyeType) {
							((View) _viewPage).setBackgroundColor(0xFF000000);
						} else {
							((View) _viewPage).setBackgroundColor(0xFFFFFFFF);
						}

					}
				}

			}
		});
	}

	// Polls once per second while the book is in the download map. Percentage times max over 100
	// gives the secondary progress: "25" with max 200 gives 50. When the entry disappears the bar
	// is filled and polling stops; hiding the toolbar also removes the callback.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			if (isDownloading) {
				if (BookApplication.getInstance().downlaodMaps
						.containsKey(bid)) {

					String v = BookApplication.getInstance().downlaodMaps
							.get(bid);
					seekBar.setSecondaryProgress(Integer.parseInt(v)
							* seekBar.getMax() / 100);
					handler.postDelayed(this, 1000);
				} else {
					seekBar.setSecondaryProgress(seekBar.getMax());
					isDownloading = false;
				}
			}
		}
	};
}
