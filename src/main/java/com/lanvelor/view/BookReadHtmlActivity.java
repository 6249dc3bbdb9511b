/*
 * An Android reader screen that shows a book in a WebView running a local HTML page and links that
 * page to native storage through several JavaScript interfaces. onCreate loads the book record and
 * chapter catalog for the "bid" extra, sets up the toolbars, the drawer and the seek bar,
 * registers the bridges, and then loads the page. The page pulls chapter text through efcGet,
 * saves and restores the reading position, and adds or removes bookmarks. Native code drives the
 * page back by loading javascript: URLs such as getdata and clickmark. The _cid field, set by the
 * content bridge, is the shared state that the seek bar and toolbar use to show the current
 * chapter.
 */
package com.lanvelor.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.database.SqliteUtil;
import com.lanvelor.efc.efcRead;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.ba03;
import com.lanvelor.model.bd02;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.ShareUtils;
import com.lanvelor.utils.Util;
import com.lanvelor.webviewSelector.BTWebView;
import com.lanvelor.widget.ListViewSwipeGesture;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that the three drawer radio buttons all route to onClick
 * below.
 */
public class BookReadHtmlActivity extends Activity implements OnClickListener {

	/**
	 * The catalog index of a chapter is also its seek bar position, and Getba002 of an entry is
	 * the chapter id that gets compared with _cid.
	 */
	List<ba03> _listCatalog = null;
	String _bid;
	/**
	 * Id of the chapter the page last requested through efcGet, kept as text. It starts empty, so
	 * no catalog entry matches it until the page asks for content.
	 */
	String _cid = "";
	wxBook _wxBook;
	/**
	 * Created on the UI thread. JavaScript interface methods run on a WebView background thread,
	 * so they post every view update through this handler.
	 */
	Handler mHandler = new Handler();

	LinearLayout bottom;
	DrawerLayout mDrawerLayout; // 菜单列表

	RadioButton _radio01 = null;
	RadioButton _radio02 = null;
	RadioButton _radio03 = null;
	ListView _listView_sq = null;
	ExpandableListView _listView_cata = null;
	SeekBar seekBar;
	TextView seekTxt;
	/**
	 * Bookmarks of this book; the same list object backs the bookmark ListView adapter, so each
	 * change must be followed by notifyDataSetChanged.
	 */
	List<bd02> _list_remak;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on and starts fullscreen; requestWindowFeature has to come before
		// setContentView or Android throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_read_html);

		webView = (WebView) findViewById(R.id.webView1);

		_bid = getIntent().getStringExtra("bid");
		_wxBook = new wxBook().GetByBid(getApplicationContext(), _bid);
		_listCatalog = new ba03().GetList(getApplicationContext(), _bid);

		TextView bv_booktitle = (TextView) findViewById(R.id.bv_booktitle);
		bv_booktitle.setText(_wxBook.GetTitle());

		View top = findViewById(R.id.bookread_top);
		bottom = (LinearLayout) findViewById(R.id.bookread_bottom);
		// Both toolbars start hidden; ShowTools toggles them with animation.
		top.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);

		// initLeftMenu has to run before addjs because the bookmark bridges read _list_remak, and
		// initSeekBar has to run before the page can call efcGet, whose posted runnable touches
		// seekBar.
		initButton();
		initEvent();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		initLeftMenu();
		// The page passes a JSON string with cid, direct, issel and maxsjcid. The bridge records
		// cid in _cid, syncs the seek bar, and returns the chapter text from efcRead.GetContent.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getc(String paras) throws Exception {
				JSONObject json = new JSONObject(paras);
				boolean issel = false;
				// issel may arrive as JSON null, which getString renders as "null"; in that case
				// issel stays false instead of getBoolean throwing.
				if (!json.getString("issel").equals("null"))
					issel = json.getBoolean("issel");
				_cid = json.getString("cid");

				// Finds the catalog index whose id equals _cid. For example, a match on the third
				// entry sets progress 2 and the text "3/N", where N is the catalog size.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < _listCatalog.size(); i++) {
							if (_listCatalog.get(i).Getba002().toString().equals(_cid)) {
								seekBar.setProgress(i);
								seekTxt.setText((i + 1) + "/" + (seekBar.getMax() + 1));
								break;
							}
						}
					}
				});

				// Here cid and maxsjcid are read as longs, while _cid keeps the text form used for
				// the seek bar match.
				return efcRead.GetContent(getApplicationContext(), _bid, json.getLong("cid"), json.getString("direct"),
						issel, json.getLong("maxsjcid"));
			}
		}, "efcGet");
		webView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View top = findViewById(R.id.bookread_top);
				if (top.getVisibility() == View.GONE)
					ShowTools(View.VISIBLE);
				else
					ShowTools(View.GONE);
			}
		});
		((BTWebView) webView).setup();

		// Counts a press shorter than 160 ms that moved less than the touch slop on both axes as a
		// tap, and toggles the toolbars. Every event is still passed to BTWebView.onTouch and its
		// result returned, so text selection keeps working.
		webView.setOnTouchListener(new OnTouchListener() {
			long _long = 0;
			float x = 0, y = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					_long = System.currentTimeMillis();
					x = event.getX();
					y = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					// For example, with a slop of 8, a press released 120 ms later having moved 3
					// px across and 2 px down counts as a tap; one held for 200 ms does not.
					if (System.currentTimeMillis() - _long < 160 // 点击时长 160
																	// 毫秒
							&& (Math.abs(x - event.getX()) < MainTabActivity.mTouchSlop)
							&& (Math.abs(y - event.getY()) < MainTabActivity.mTouchSlop)) {
						OnClick();
					}

					break;
				}
				default:
					break;
				}
				return ((BTWebView) webView).onTouch(v, event);
			}
		});

		initSeekBar();
		addjs();
		// Loaded after every bridge is registered, so the page's scripts can call them as soon as
		// they run.
		webView.loadUrl("file:///android_asset/bookread/index.html");

		// When p04 is 0 or more, the page is told one second later to jump to mark (p03, p04)
		// through clickmark, giving it time to load first. p03 is inserted unquoted, so it has to
		// be a numeric literal.
		final int pi = getIntent().getIntExtra("p04", -1);
		if (pi >= 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:clickmark(" + getIntent().getStringExtra("p03") + "," + pi + ");");
				}
			}, 1000);
		}
	}

	/**
	 * Registers the position, bookmark and max-chapter bridges under the names the page script
	 * calls.
	 */
	void addjs() {

		final TextView tx = (TextView) findViewById(R.id.bv_bookmarm1);

		// 保存阅读位置
		webView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public void SavePageIndex(String cid, String matrix) throws Exception {
				// Nothing is saved when the page reports no transform.
				if (matrix == null || matrix.equals("none") || matrix.equals("null"))
					return;
				// An empty cid falls back to the same fixed default id that readlocation returns
				// when nothing has been saved yet.
				if (cid == null || cid.length() == 0)
					cid = "281474976710656";

				String _top = matrix;
				// A value longer than 6 characters is treated as a CSS matrix, and the last
				// comma-separated number with ")" removed is the vertical offset. For example,
				// "matrix(1, 0, 0, 1, 0, -850)" gives "-850"; shorter values are stored as they
				// are.
				if (!(matrix == null || matrix.length() <= 6)) {
					_top = matrix.substring(matrix.lastIndexOf(",") + 1).trim();
					_top = _top.replace(")", "");
				}

				// Built by string concatenation, so cid and _top must be numeric text for the
				// stored value to stay valid JSON.
				_wxBook.Setpindex("{\"cid\":" + cid + ",\"top\":" + _top + "}");
				_wxBook.UpdatePindex(getApplicationContext());
			}
		}, "efcSavePageIndex");

		webView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public String readlocation(String bid) throws Exception {
				// Ignores its argument and returns the saved position of the open book, or the
				// default chapter id with top 0 when nothing has been stored.
				String _t = _wxBook.Getpindex();
				if (_t == null || _t.length() == 0)
					_t = "{'cid':281474976710656,'top':0}";
				return _t;
			}
		}, "efcReadLocation");

		webView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public String addmark(String begincid, String beginp, String begincont, String endcid, String endp,
					String endcont) throws Exception {
				// The bookmark button's text serves as the toggle state. If it is not the
				// bookmark1 string, the current range is treated as already marked and this call
				// removes it; otherwise a new mark is added.
				if (!tx.getText().equals(getString(R.string.bookmark1))) {
					// After deleting the stored rows, it looks for the in-memory entry to drop:
					// the first whose range contains the begin point, or contains the end point,
					// or matches exactly. Chapter id and position are each compared on their own,
					// field by field.
					bd02.Delete(getApplicationContext(), begincid, beginp, endcid, endp, _bid);

					bd02 _db = null;
					for (bd02 b : _list_remak) {
						if (Long.parseLong(b.Getbd02003()) <= Long.parseLong(begincid)
								&& b.Getbd02004() <= Integer.parseInt(beginp)
								&& Long.parseLong(b.Getbd02006()) >= Long.parseLong(begincid)
								&& b.Getbd02007() >= Integer.parseInt(beginp)) {
							_db = b;
							break;
						} else if (Long.parseLong(b.Getbd02003()) <= Long.parseLong(endcid)
								&& b.Getbd02004() <= Integer.parseInt(endp)
								&& Long.parseLong(b.Getbd02006()) >= Long.parseLong(endcid)
								&& b.Getbd02007() >= Integer.parseInt(endp)) {
							_db = b;
							break;
						} else if (b.Getbd02003().equals(begincid)
								&& b.Getbd02004() == Integer.parseInt(beginp)
								&& b.Getbd02006().equals(endcid)
								&& b.Getbd02007() == Integer.parseInt(endp)) {
							_db = b;
							break;
						}
					}
					// At most one in-memory entry is removed even if several matched; "0" tells
					// the page that the mark was removed.
					if (_db != null)
						_list_remak.remove(_db);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							tx.setText(R.string.bookmark1);
							((ArrayAdapter) _listView_sq.getAdapter()).notifyDataSetChanged();
						}
					});

					return "0";
				}

				// Builds the new mark from the range ends and the trimmed excerpts, saves it,
				// appends it to the shared list, and returns "1".
				bd02 bd = new bd02();
				bd.Setbd02002(_bid);
				bd.Setbd02003(begincid);
				bd.Setbd02004(Integer.parseInt(beginp));
				bd.Setbd02005(begincont.trim());
				bd.Setbd02006(endcid);
				bd.Setbd02007(Integer.parseInt(endp));
				bd.Setbd02008(endcont.trim());
				bd.Save(getApplicationContext());
				_list_remak.add(bd);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tx.setText(R.string.bookmark2);
						((ArrayAdapter) _listView_sq.getAdapter()).notifyDataSetChanged();
					}
				});
				return "1";
			}

			@android.webkit.JavascriptInterface
			public String getmark(String bid) {
				// Returns one JSON object per bookmark with mid (always the open book id, not the
				// argument), bgcid, bgp, edcid and edp. An entry whose put throws is skipped.
				JSONArray araay = new JSONArray();
				for (bd02 b : _list_remak) {
					try {
						JSONObject json = new JSONObject();
						json.put("mid", _bid);
						json.put("bgcid", b.Getbd02003());
						json.put("bgp", b.Getbd02004());
						json.put("edcid", b.Getbd02006());
						json.put("edp", b.Getbd02007());
						araay.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return araay.toString();
			}

			@android.webkit.JavascriptInterface
			public void setMarkActive(final String active) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (active.equals("1"))
							tx.setText(R.string.bookmark2);
						else
							tx.setText(R.string.bookmark1);
					}
				});
			}

			@android.webkit.JavascriptInterface
			public String getBookConver() {
				return epcRead.getBookCover(_bid);
			}

			@android.webkit.JavascriptInterface
			public String getBookTitle() {
				return _wxBook.GetTitle();
			}
		}, "aphion_efc");

		webView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public String Maxsjcid() throws Exception {
				// Returns the largest ba002 among ba03 rows with ba007 equal to this book. Parsing
				// _bid as a long means a non-numeric id throws before the query is built.
				String str = SqliteUtil.Query(getBaseContext(), "max(ba002)", "ba03",
						" and ba007=" + Long.parseLong(_bid.trim()));
				return str;
			}
		}, "efcMaxsjcid");
	}

	/**
	 * Applies the icon font so that these toolbar texts render as glyphs.
	 */
	void initButton() {
		// 设置 bookread 按钮字体
		Typeface font = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
		((TextView) findViewById(R.id.bv_back)).setTypeface(font);
		((TextView) findViewById(R.id.bv_search)).setTypeface(font);
		((TextView) findViewById(R.id.bv_share)).setTypeface(font);
		((TextView) findViewById(R.id.bv_bookmarm1)).setTypeface(font);
		((TextView) findViewById(R.id.bv_catalogue)).setTypeface(font);
		((TextView) findViewById(R.id.bv_change)).setTypeface(font);
		((TextView) findViewById(R.id.bv_light)).setTypeface(font);
		((TextView) findViewById(R.id.bv_setting)).setTypeface(font);
	}

	/**
	 * Sets up the drawer: the expandable chapter catalog, the bookmark list and the three radio
	 * tabs that switch between them.
	 */
	void initLeftMenu() {
		_list_remak = new bd02().GetList(getApplicationContext(), _bid);

		_listView_cata = (ExpandableListView) findViewById(R.id.bv_cata);
		final MyAdapter adp = new MyAdapter();
		_listView_cata.setAdapter(adp);
		_listView_cata.setGroupIndicator(null);

		// Loads the tapped chapter through getdata(chapterId, bookId, 'up', true, '') and closes
		// the drawer. Returning false leaves default group handling on, but groups have no
		// children.
		_listView_cata.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				ba03 b = adp.GetParent(groupPosition);
				webView.loadUrl("javascript:getdata(" + b.Getba002() + "," + _bid + ",'up',true,'');");
				mDrawerLayout.closeDrawers();
				return false;
			}
		});
		_listView_cata.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				final ba03 b = adp.GetParent(position);
				webView.loadUrl("javascript:getdata(" + b.Getba002() + "," + _bid + ",'up',true,'');");
				mDrawerLayout.closeDrawers();
			}
		});

		View _menu = findViewById(R.id.menu_left);
		ViewGroup.LayoutParams params = _menu.getLayoutParams();
		// Drawer width is the screen width minus 35 dp as converted by Util.dip2px, which leaves a
		// strip of the page visible.
		params.width = (int) (Util.getwidthPixels(getApplicationContext()) - Util.dip2px(getApplicationContext(), 35));

		_radio01 = (RadioButton) _menu.findViewById(R.id.radio1);
		_radio02 = (RadioButton) _menu.findViewById(R.id.radio2);
		_radio03 = (RadioButton) _menu.findViewById(R.id.radio3);
		_radio01.setOnClickListener(this);
		_radio02.setOnClickListener(this);
		_radio03.setOnClickListener(this);

		_listView_sq = (ListView) _menu.findViewById(R.id.bv_listView);
		// Each row shows toString of a bd02 in text1. The adapter holds the same list object that
		// the bridges and swipe callbacks edit.
		_listView_sq.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_2, R.id.text1, _list_remak));
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(_listView_sq, swipeListener, this);
		// Double swipe mode; only the half-swipe and click callbacks below do any work.
		touchListener.SwipeType = ListViewSwipeGesture.Double;
		_listView_sq.setOnTouchListener(touchListener);
	}

	// Setup callbackclass
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
		@Override
		public void FullSwipeListView(int position) {
		}

		@Override
		public void HalfSwipeListView(int position) {
			// Deletes the bookmark from storage and from the list at the same position, then
			// refreshes the rows so that positions stay aligned.
			final bd02 b = _list_remak.get(position);
			b.Delete(getBaseContext());
			_list_remak.remove(position);
			// 刷新listview
			((ArrayAdapter) _listView_sq.getAdapter()).notifyDataSetChanged();
		}

		@Override
		public void LoadDataForScroll(int count) {
		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		}

		@Override
		public void OnClickListView(int position) {
			// 加载书签
			bd02 b = _list_remak.get(position);
			// Jumps the page to the bookmark's start chapter and position through clickmark.
			webView.loadUrl("javascript:clickmark(" + b.Getbd02003() + "," + b.Getbd02004() + ");");
			mDrawerLayout.closeDrawers();
		}
	};

	/**
	 * Toggles the toolbars; called from the tap detection and from the catalogue button.
	 */
	public void OnClick() {
		View top = findViewById(R.id.bookread_top);
		if (top.getVisibility() == View.GONE)
			ShowTools(View.VISIBLE);
		else
			ShowTools(View.GONE);
	}

	/**
	 * Builds the chapter seek bar and a custom toast that previews the chapter title while
	 * dragging.
	 */
	void initSeekBar() {
		final Toast toast = Toast.makeText(getApplicationContext(), "Toast Here", Toast.LENGTH_SHORT);
		// inflate对象
		View _toaskView = LayoutInflater.from(this).inflate(R.layout.toast_readhtml_catalog, null);
		final TextView _toaskTextView = (TextView) _toaskView.findViewById(R.id.txt_title);
		_toaskTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		toast.setView(_toaskView);

		seekBar = (SeekBar) findViewById(R.id.seekbar1);
		seekTxt = (TextView) findViewById(R.id.seek_cTxt);

		// Max is the catalog size minus one. For example, 40 chapters give progress 0 to 39, shown
		// as "1/40" to "40/40".
		seekBar.setMax(_listCatalog.size() - 1);
		seekTxt.setText((seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1));
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// True only between the start and stop of a user drag, so setProgress calls from
			// efcGet or ShowTools never pop the toast.
			boolean _show = false;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, loads the chosen chapter, hides the toolbars and dismisses the
				// preview.
				Long cid = _listCatalog.get(seekBar.getProgress()).Getba002();
				webView.loadUrl(String.format("javascript:getdata(%s,%s,'up',true,0);", cid, _bid));

				ShowTools(View.GONE);
				toast.cancel();
				_show = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				_show = true;
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (_show) {
					seekTxt.setText((progress + 1) + "/" + (bar.getMax() + 1));
					String title = _listCatalog.get(progress).Getba004();
					_toaskTextView.setText(title);
					// Places the toast above the bottom toolbar: the y offset is the bar height
					// plus 100 px.
					toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, bottom.getHeight() + 100);
					toast.show();
				}
			}
		});

	}

	void initEvent() {
		findViewById(R.id.bv_catalogue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar is visible when this button is pressed, so OnClick hides it before
				// the drawer opens.
				OnClick();
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		((TextView) findViewById(R.id.bv_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.bv_bookmarm1)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the page's aphion_addmark function to act on the current selection.
				webView.loadUrl("javascript:aphion_addmark();");
				ShowTools(View.GONE);
			}
		});

		findViewById(R.id.bt_prev).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prev and next both rely on the page globals mincid, maxcid and bid: prev fetches
				// 'down' from the lowest loaded chapter, and next fetches 'up' from the highest.
				webView.loadUrl("javascript:cid=mincid;getdata(cid,bid,'down',null,null);;");
			}
		});
		findViewById(R.id.bt_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl("javascript:cid=maxcid;getdata(cid,bid,'up',null,null);");
			}
		});

		((TextView) findViewById(R.id.bv_share)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the book cover, the book's web page built from _bid, and the title, then
				// hides the toolbars.
				String img = epcRead.getUrlBookConver(_bid).trim();
				String url = "http://m.reader.example/read/a/" + _bid + ".html";
				String _title = _wxBook.GetTitle();
				String _content = _title + "-好书尽在悦读书城";

				ShareUtils.addCustomPlatforms(BookReadHtmlActivity.this, img, url, "我给您推荐一本书", _content, _title,
						_content);
				ShowTools(View.GONE);
			}
		});
	}

	// 全屏
	private void full(boolean enable) {
		// FLAG_FORCE_NOT_FULLSCREEN overrides the FLAG_FULLSCREEN set in onCreate, so clearing it
		// restores fullscreen and adding it shows the status bar.
		if (enable) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	void click_shuQian() {
		_radio01.setChecked(false);
		_radio02.setChecked(true);
		_radio03.setChecked(false);

		_listView_cata.setVisibility(View.GONE);
		_listView_sq.setVisibility(View.VISIBLE);
	}

	/**
	 * The notes tab hides both lists and shows nothing in their place.
	 */
	void click_biJi() {
		_radio01.setChecked(false);
		_radio02.setChecked(false);
		_radio03.setChecked(true);

		_listView_cata.setVisibility(View.GONE);
		_listView_sq.setVisibility(View.GONE);
	}

	void ShowTools(int v) {
		View top = findViewById(R.id.bookread_top);
		View bottom = findViewById(R.id.bookread_bottom);

		// Does nothing when the top bar is already in the requested state. Otherwise it lays the
		// top bar out 50 dp high below the status bar, so it is not covered once fullscreen is
		// left.
		if (top.getVisibility() != v) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					Util.dip2px(getApplicationContext(), 50));
			layoutParams.setMargins(0, MainTabActivity.statusBarHeight, 0, 0);
			top.setLayoutParams(layoutParams);

			if (v == View.VISIBLE) {
				full(false); // 退出全屏

				// 动画
				TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
						0.0f);
				mShowAction.setDuration(400);
				top.startAnimation(mShowAction);

				TranslateAnimation mShowAction2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
						0.0f);
				mShowAction2.setDuration(200);
				bottom.startAnimation(mShowAction2);

				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				// When shown, the seek bar jumps to the chapter last requested by the page.
				for (int i = 0; i < _listCatalog.size(); i++) {
					if (_listCatalog.get(i).Getba002().toString().equals(_cid)) {
						seekBar.setProgress(i);
						seekTxt.setText((i + 1) + "/" + (seekBar.getMax() + 1));
						break;
					}
				}
			} else {
				full(true); // 进入全屏

				// 动画
				TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						-1.0f);
				mHiddenAction.setDuration(400);
				top.startAnimation(mHiddenAction);

				TranslateAnimation mHiddenAction2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						1f);
				mHiddenAction2.setDuration(200);
				bottom.startAnimation(mHiddenAction2);

				top.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back slides this screen out to the right; finish below sets its own transition before
		// finishing.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void finish() {
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// The catalog tab shows the chapter list and hides the bookmarks.
		if (v.getId() == R.id.radio1) {
			_radio01.setChecked(true);
			_radio02.setChecked(false);
			_radio03.setChecked(false);

			_listView_cata.setVisibility(View.VISIBLE);
			_listView_sq.setVisibility(View.GONE);
		}

		else if (v.getId() == R.id.radio2) {
			click_shuQian();
		}

		else if (v.getId() == R.id.radio3) {
			click_biJi();
		}
	}

	/**
	 * Groups are the catalog entries themselves, since generalsTypes is the same list object as
	 * _listCatalog. getChildrenCount is always 0, so the fixed generals table is never shown.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		// 顶层列表结果
		private List<ba03> generalsTypes = _listCatalog;
		// 子列表结果
		private String[][] generals = {
				{ "夏侯惇", "甄姬", "许褚", "郭嘉", "司马懿", "杨修" },
				{ "马超", "张飞", "刘备", "诸葛亮", "黄月英", "赵云" },
				{ "吕蒙", "陆逊", "孙权", "周瑜", "孙尚香" } };

		public ba03 GetParent(int index) {
			return generalsTypes.get(index);
		}

		TextView getTextView() {
			// Rows are 100 px high with 36 px of left padding and 20 sp black text.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
			TextView textView = new TextView(BookReadHtmlActivity.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(36, 0, 0, 0);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			return textView;
		}

		@Override
		public int getGroupCount() {
			return generalsTypes.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return generalsTypes.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a group index past the table.
			return generals.length <= groupPosition ? null : generals[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Builds a row only when there is no recycled view; a reused row just gets its text
			// reset from the entry's toString.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(BookReadHtmlActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView textView = getTextView();
				textView.setText(getGroup(groupPosition).toString());
				ll.addView(textView);
				ll.setPadding(30, 5, 5, 5);
				convertView = ll;
			} else {
				LinearLayout ll = (LinearLayout) convertView;
				TextView textView = (TextView) ll.getChildAt(0);
				textView.setText(getGroup(groupPosition).toString());
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Reached only if a group reports children, which getChildrenCount never does.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(BookReadHtmlActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView textView = getTextView();
				textView.setText(getChild(groupPosition, childPosition).toString());
				ll.addView(textView);
				convertView = ll;
			} else {
				LinearLayout ll = (LinearLayout) convertView;
				TextView textView = (TextView) ll.getChildAt(0);
				textView.setText(getChild(groupPosition, childPosition).toString());
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
