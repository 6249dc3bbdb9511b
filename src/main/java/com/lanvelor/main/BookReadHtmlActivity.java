/*
 * Shows one book as HTML in a full-screen WebView and links the page to native storage and
 * controls. onCreate loads the book record and catalog by the "bid" extra, builds the toolbars,
 * the left drawer and the seek bar, registers JavaScript objects, then loads the bundled
 * bookread/index.html page. The page calls back into those objects to fetch chapter content, save
 * and read its reading position, and add, list or remove bookmarks, and those callbacks post view
 * changes through mHandler. The chapter id _cid, the catalog list and the bookmark list
 * _list_remak are shared by the seek bar, the drawer lists and the bridge methods, while native
 * controls drive the page by running its JavaScript functions through loadUrl.
 */
package com.lanvelor.main;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.database.SqliteUtil;
import com.lanvelor.efc.efcRead;
import com.lanvelor.epc.epcRead;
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

public class BookReadHtmlActivity extends Activity implements View.OnClickListener {

	/*
	 * 阅读活动
	 */
	WebView webView;

	/**
	 * Book id from the launching intent; used for every database lookup here and written into the
	 * getdata JavaScript calls built below.
	 */
	String _bid;
	wxBook _wxBook;
	/**
	 * Catalog entries loaded in onCreate; list index i is seek bar position i and drawer group i,
	 * so the three stay aligned.
	 */
	List<ba03> _listCatalog = null;
	LinearLayout bottom;
	SeekBar seekBar;
	TextView seekTxt;
	/**
	 * Id of the chapter the page last requested through efcGet, kept as text; the seek bar is
	 * synced by matching it against each catalog entry's Getba002().
	 */
	String _cid = "";
	/**
	 * Created with the activity on the main thread, so runnables posted from the JavaScript bridge
	 * methods run there and may touch views.
	 */
	Handler mHandler = new Handler();
	/**
	 * Bookmarks of this book; the same list object backs the bookmark ListView adapter, so every
	 * change needs notifyDataSetChanged on that adapter.
	 */
	List<bd02> _list_remak;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and requestWindowFeature come before setContentView; the framework rejects
		// requestWindowFeature once content is set.
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮状态
		// 全屏看书
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

		setContentView(R.layout.activity_book_read_html);

		webView = (WebView) findViewById(R.id.webView1);

		_bid = getIntent().getStringExtra("bid");

		// Both lists must load here, before initLeftMenu and initSeekBar read _listCatalog.
		_wxBook = new wxBook().GetByBid(getApplicationContext(), _bid);
		_listCatalog = new ba03().GetList(getApplicationContext(), _bid);

		((TextView) findViewById(R.id.bv_booktitle)).setText(_wxBook
				.GetTitle());// 标题

		View top = findViewById(R.id.bookread_top);
		bottom = (LinearLayout) findViewById(R.id.bookread_bottom);

		// Toolbars start hidden; ShowTools only animates when the requested visibility differs
		// from the top bar's current one.
		top.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);

		initButton();
		initEvent();// 工具条事件

		// Must be set before any listener that opens or closes the drawer can fire.
		mDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
		initLeftMenu();

		// Called by the page with a chapter id and the CSS transform string of its content; stores
		// the position as {"cid":...,"top":...} on the book and writes it to the database. The
		// values "none" and "null" store nothing.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void SavePageIndex(String cid, String matrix) throws Exception {
				if (matrix != null && !matrix.equals("none") && !matrix.equals("null")) {
					// An empty cid falls back to the same fixed chapter id that readlocation
					// returns by default.
					if (cid == null || cid.isEmpty()) {
						cid = "281474976710656";
					}

					String _top = matrix;
					
					// Example: "matrix(1, 0, 0, 1, 0, -350)" gives " -350)" after the last comma,
					// then "-350" once trimmed and stripped of ")". Strings of six characters or
					// fewer are stored as they are.
					if (matrix != null  && matrix.length()>6) { // 取 matrix(...) 的最后一个值作为 top
						_top = matrix.substring(matrix.lastIndexOf(",")+1).trim().replace(")", "");
					}
						
					_wxBook.Setpindex("{\"cid\":"+cid+",\"top\":" + _top + "}");
					_wxBook.UpdatePindex(getApplicationContext());
				 

				}
			}

		}, "efcSavePageIndex");

		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String readlocation(String bid) throws Exception {
				// Returns the saved position string, or with none saved a default with the fixed
				// chapter id and top 0, written with single quotes rather than the double-quoted
				// form SavePageIndex stores.
				String _t = _wxBook.Getpindex();
				if (_t == null || _t.isEmpty()) {
					_t = "{'cid':281474976710656,'top':0}";
				}
				return _t;
			}
		}, "efcReadLocation");
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public String getc(String paras) throws Exception {
				// paras must carry cid, direct, maxsjcid and issel; getString and getLong throw
				// JSONException when a key is missing.
				JSONObject json = new JSONObject(paras);

				boolean issel = false;
				// issel stays false when its value reads "null", which is also how getString
				// renders a JSON null.
				if (!json.getString("issel").equals("null")) {
					issel = json.getBoolean("issel");
				}

				// Saved before the post so the runnable and a later ShowTools both see the newest
				// requested chapter.
				_cid = json.getString("cid");

				// Posted because bridge methods run on a WebView background thread; example: a cid
				// matching catalog index 4 of 20 entries sets progress 4 and the label "5/20".
				mHandler.post(new Runnable() {
					public void run() {

						for (int i = 0; i < _listCatalog.size(); i++) {
							if (_listCatalog.get(i).Getba002().toString()
									.equals(_cid)) {
								seekBar.setProgress(i);
								seekTxt.setText((i + 1) + "/"
										+ (seekBar.getMax() + 1));
								break;
							}
						}
					}
				});

				// Content comes from efcRead.GetContent with cid, the direction text, issel and
				// maxsjcid, and its string goes back to the page unchanged.
				String restr = efcRead.GetContent(getApplicationContext(), _bid,
						json.getLong("cid"), json.getString("direct"),
						issel, json.getLong("maxsjcid"));

				return restr;
			}

		}, "efcGet");
		
		
		// Toggles both toolbars by the top bar's current visibility.
		webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View top = findViewById(R.id.bookread_top);
				if (top.getVisibility() == View.GONE) {
					ShowTools(View.VISIBLE);
				} else {
					ShowTools(View.GONE);
				}
			}
		});
		((BTWebView) webView).setup();
		// Detects taps itself: ACTION_DOWN records time and position, and ACTION_UP within 160 ms
		// and under MainTabActivity.mTouchSlop of movement on each axis calls OnClick. Every event
		// is then passed to BTWebView.onTouch and its result returned, so webView1 in the layout
		// must be a BTWebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			long _long = 0;
			float x = 0;
			float y = 0;
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_MASK drops the pointer-index bits, leaving only the action code.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					_long = System.currentTimeMillis();
					x = event.getX();
					y = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// 短按且几乎未移动时视为点击
					if ((System.currentTimeMillis() - _long) < 160
							&& Math.abs(x - event.getX()) < MainTabActivity.mTouchSlop
							&& Math.abs(y - event.getY()) < MainTabActivity.mTouchSlop) {

						OnClick();

					}
					break;
				}
				return ((BTWebView) webView).onTouch(view, event);
			}
		});

		// Sets seekBar and seekTxt, which the getc runnable and ShowTools use.
		initSeekBar();// 初始化阅读进度状态条
		
		// Interfaces added with addJavascriptInterface only reach pages loaded afterwards, so the
		// bridges are registered before loadUrl.
		addjs();
		
		
		webView.loadUrl("file:///android_asset/bookread/index.html");
		
		// Optional start point: a missing or negative p04 skips it; otherwise clickmark with the
		// p03 extra and p04 runs after 1000 ms, because loadUrl above returns before the page's
		// scripts are ready.
		int pi = getIntent().getIntExtra("p04", -1);
		if(pi>=0)
		{		
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:clickmark("+getIntent().getStringExtra("p03")+","+ pi +");");
				}
			}, 1000);
		}

	}
	
	
	void addjs()
	{
		// The bookmark button's text shows whether the current spot is marked: bookmark1 for not
		// marked, bookmark2 for marked, as set by setMarkActive and addmark.
		final TextView tx = (TextView)findViewById(R.id.bv_bookmarm1);
		// Registered as "aphion_efc": toggles, lists and reports bookmarks and supplies the book
		// cover and title to the page.
		webView.addJavascriptInterface(new Object() {
			// 添加书签 begincid, beginp, begincont, endcid, endp, endcont
			@JavascriptInterface
			public String addmark(final String begincid, final String beginp,
					final String begincont, final String endcid,
					final String endp, final String endcont) throws Exception {

				// Toggle: when the button does not show bookmark1 the passage counts as marked and
				// is removed, returning "0"; otherwise a new bookmark is saved, returning "1".
				if (!tx.getText().equals(getString(R.string.bookmark1))) {
					 bd02.Delete(
						 getApplicationContext(),
						 begincid,
						 beginp,
						 endcid,
						 endp,
						 _bid); // 执行删除

					// Finds the first in-memory bookmark whose range holds the begin point, else
					// the end point, else one equal in all four values. Ids compare as longs and
					// positions as ints, each bound separately; a mark from cid 10 p 3 to cid 12 p
					// 8 holds cid 11 p 5 since 10<=11, 3<=5, 12>=11 and 8>=5.
					bd02 _db = null;
					for(bd02 b:_list_remak)
					{
						if(Long.parseLong(b.Getbd02003())<=Long.parseLong(begincid)
								&&b.Getbd02004()<=Integer.parseInt(beginp)
								&&Long.parseLong(b.Getbd02006())>=Long.parseLong(begincid)
								&&b.Getbd02007()>=Integer.parseInt(beginp))
						{
							_db=b;
							break;
						}
						else if(Long.parseLong(b.Getbd02003())<=Long.parseLong(endcid)
								&&b.Getbd02004()<=Integer.parseInt(endp)
								&&Long.parseLong(b.Getbd02006())>=Long.parseLong(endcid)
								&&b.Getbd02007()>=Integer.parseInt(endp))
						{
							_db=b;
							break;
						}
						else if(b.Getbd02003().equals(begincid)
								&& b.Getbd02004()==Integer.parseInt(beginp )
								&& b.Getbd02006().equals(endcid)
								&&b.Getbd02007()==Integer.parseInt(endp))
						{
							_db=b;
							break;
						}
					}
					// When none matches, the list keeps its entries; the database delete above has
					// already run.
					if(_db!=null){
						_list_remak.remove(_db);						
					}
					// Posted to the main thread; notifyDataSetChanged redraws the drawer's
					// bookmark list from _list_remak.
					mHandler.post(new Runnable() {
						public void run() {
							tx.setText(R.string.bookmark1); 
							((ArrayAdapter<bd02>) _listView_sq.getAdapter()).notifyDataSetChanged();
						}
					});
					
					return "0";
				} else {
					// Integer.parseInt throws NumberFormatException on a non-numeric beginp or
					// endp, before anything is saved.
					bd02 bd = new bd02();
					bd.Setbd02002(_bid);
					bd.Setbd02003(begincid);
					bd.Setbd02004(Integer.parseInt(beginp)); // 起始位置
					bd.Setbd02005(begincont.trim());
					bd.Setbd02006(endcid);
					bd.Setbd02007(Integer.parseInt(endp)); // 结束位置
					bd.Setbd02008(endcont.trim());

					bd.Save(getApplicationContext()); // 存到数据库

					// Added after Save so the drawer list shows it, in insertion order.
					_list_remak.add(bd);
					
					mHandler.post(new Runnable() {
						public void run() {
							tx.setText(R.string.bookmark2); 
							((ArrayAdapter<bd02>) _listView_sq.getAdapter()).notifyDataSetChanged();
						}
					});
					return "1";
				}
			}

			@JavascriptInterface
			public String getmark(String bid) {

				// One object per bookmark with mid (this activity's _bid, not the argument),
				// bgcid, bgp, edcid and edp; an entry that fails to build is skipped after
				// printing its stack trace.
				JSONArray araay = new JSONArray();
				for(bd02 b:_list_remak){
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

			@JavascriptInterface
			public void setMarkActive(final String active) {
				// Only "1" shows the marked text; any other value shows bookmark1, which addmark
				// reads as not marked.
				mHandler.post(new Runnable() {
					public void run() {
						if (active.equals("1")) {
							tx.setText(R.string.bookmark2); 
						} else {
							tx.setText(R.string.bookmark1);
						}
					}
				});
			}

			@JavascriptInterface
			public String getBookConver() {
				String uri = epcRead.getBookCover(_bid);
				return uri;
			}

			@JavascriptInterface
			public String getBookTitle() {
				return _wxBook.GetTitle();
			}

		}, "aphion_efc");


		// Returns the largest ba002 among ba03 rows whose ba007 equals this book, as text from
		// SqliteUtil.Query; sqlEscapeString wraps the bid in quotes and doubles any quotes inside.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public String Maxsjcid() throws Exception {
				String str = "";
				str = SqliteUtil.Query(getBaseContext(), "max(ba002)",
						"ba03", " and ba007=" + DatabaseUtils.sqlEscapeString(_bid));

				return str;
			}

		}, "efcMaxsjcid");
				
	
	}
	
	/**
	 * Applies the bundled iconfont.ttf to the toolbar TextViews so their text draws in that font.
	 */
	void initButton() {
		// 字体图标

		Typeface font = Typeface
				.createFromAsset(getAssets(), "iconfont.ttf");

		((TextView) findViewById(R.id.bv_back)).setTypeface(font);
		((TextView) findViewById(R.id.bv_search)).setTypeface(font);
		((TextView) findViewById(R.id.bv_share)).setTypeface(font);
		((TextView) findViewById(R.id.bv_bookmarm1)).setTypeface(font);

		((TextView) findViewById(R.id.bv_catalogue)).setTypeface(font);
		((TextView) findViewById(R.id.bv_change)).setTypeface(font);
		((TextView) findViewById(R.id.bv_light)).setTypeface(font);
		((TextView) findViewById(R.id.bv_setting)).setTypeface(font);
	}

	void initLeftMenu() {
		
		// Bookmarks load here, so initLeftMenu must run before anything reads _list_remak,
		// including the bridge from addjs.
		_list_remak = new bd02().GetList(getApplicationContext(), _bid);
		
		_listView_cata = (ExpandableListView) findViewById(R.id.bv_cata);
		
		
		// MyAdapter takes the _listCatalog reference when built, so the catalog must already be
		// loaded.
		final MyAdapter adp = new MyAdapter();
		_listView_cata.setAdapter(adp);
		_listView_cata.setGroupIndicator(null);
		
		// Tapping a chapter asks the page to load it upward from its Getba002 id and closes the
		// drawer; returning false leaves group handling to the list.
		_listView_cata.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {

				ba03 b  = adp.GetParent(groupPosition);
				webView.loadUrl("javascript:getdata(" + b.Getba002() + ","
						+_bid+ ",'up',true,'');");
				
				mDrawerLayout.closeDrawers();
				return false;
			}
		});
		_listView_cata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				ba03 b  = adp.GetParent(position);
				webView.loadUrl("javascript:getdata(" + b.Getba002() + ","
						+_bid+ ",'up',true,'');");
				mDrawerLayout.closeDrawers();
			}
		});


		
		View _menu = findViewById(R.id.menu_left);
		ViewGroup.LayoutParams params = _menu.getLayoutParams();
		// Drawer width is the screen width minus 35 dp, set on the existing params object.
		params.width = (int) (Util.getwidthPixels(getApplicationContext()) - Util
				.dip2px(getApplicationContext(), 35));		

			
		_radio01 = (RadioButton) _menu.findViewById(R.id.radio1);
		_radio02 = (RadioButton) _menu.findViewById(R.id.radio2);
		_radio03 = (RadioButton) _menu.findViewById(R.id.radio3);
		_radio01.setOnClickListener(this);
		_radio02.setOnClickListener(this);
		_radio03.setOnClickListener(this);
		
		_listView_sq = (ListView) _menu.findViewById(R.id.bv_listView);
		_listView_sq.setAdapter(new ArrayAdapter<bd02>(this,
				R.layout.simple_list_item_2, R.id.text1, _list_remak));
				
		// Double swipe type; the callbacks below use a click to jump and a half swipe to delete.
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(_listView_sq, swipeListener, this);
		touchListener.SwipeType = ListViewSwipeGesture.Double;
	    _listView_sq.setOnTouchListener(touchListener);
				
	}

	/**
	 * position in each callback indexes _list_remak, the list behind the adapter.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

	    @Override
	    public void onDismiss(
	       ListView listView, 
	       int[] reverseSortedPositions)
	    {
	    }
	    
	    // 点击书签：跳转到书签位置
	    @Override
	    public void OnClickListView(int position)
	    {
	    	// Runs the page's clickmark with the bookmark's start chapter id and start position.
	    	bd02 b = _list_remak.get(position);
    		webView.loadUrl("javascript:clickmark("+b.Getbd02003()+","+ b.Getbd02004() +");");
    		mDrawerLayout.closeDrawers();
    	
	    }
	    
	    @Override
	    public void LoadDataForScroll(int totalItemCount)
	    {
	    }
	    
	    @Override
	    public void FullSwipeListView(int position)
	    {  
	    	
	    } 
	    
	    // 半滑动：删除书签
	    @Override
	    public void HalfSwipeListView(int position)
	    {
	    	
	    	// Deletes the database row first, then removes the entry at that position and redraws.
	    	bd02 b = _list_remak.get(position);
	    	b.Delete(getBaseContext());
    		_list_remak.remove(position);
	    	((ArrayAdapter<bd02>) _listView_sq.getAdapter()).notifyDataSetChanged();
	    	
	    }
	}
	;
	
	
	
	ListView _listView_sq = null;
	ExpandableListView _listView_cata = null ;
	
	
	@Override
	public void onClick(View view) {
		// Radio buttons are handled by hand: one is checked and the others unchecked, then the
		// catalog (radio1), the bookmarks (radio2) or neither (radio3) is shown.
		if (view.getId() == R.id.radio1) {
			_radio01.setChecked(true);
			_radio02.setChecked(false);
			_radio03.setChecked(false);
			_listView_cata.setVisibility(View.VISIBLE);
			_listView_sq.setVisibility(View.GONE);
		} else if (view.getId() == R.id.radio2) {
			click_shuQian();
		} else if (view.getId() == R.id.radio3) {
			click_biJi();
		} 
	}
	

	/**
	 * Expandable-list adapter over the catalog: each ba03 entry is a group shown by its toString
	 * text, and getChildrenCount returns 0, so no group has children.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Refers to the list _listCatalog held when the adapter was built.
		 */
		private List<ba03> generalsTypes =_listCatalog;
		private String generals[][] = {
				{ "夏侯惇", "甄姬", "许褚", "郭嘉", "司马懿", "杨修" },
				{ "马超", "张飞", "刘备", "诸葛亮", "黄月英", "赵云" },
				{ "吕蒙", "陆逊", "孙权", "周瑜", "孙尚香" }
		};


		/**
		 * Maps a row position to its catalog entry; a position past the list throws
		 * IndexOutOfBoundsException.
		 */
		public ba03 GetParent(int index){
			return generalsTypes.get(index);
		}
		
		/**
		 * Row text: full width, 100 px high, 20 sp black text with 36 px of left padding.
		 */
		TextView getTextView() {
			// 文字
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 100);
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
			if (generals.length <= groupPosition)
				return null;
			else
				return generals[groupPosition][childPosition];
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled convertView is assumed to be the LinearLayout built here, with its
			// TextView as child 0.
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
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(BookReadHtmlActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				TextView textView = getTextView();
				textView.setText(getChild(groupPosition, childPosition)
						.toString());

				ll.addView(textView);

				convertView = ll;
			} else {
				LinearLayout ll = (LinearLayout) convertView;

				TextView textView = (TextView) ll.getChildAt(0);
				textView.setText(getChild(groupPosition, childPosition)
						.toString());
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		

	}
	


	DrawerLayout mDrawerLayout;

	RadioButton _radio01 = null;
	RadioButton _radio02 = null;
	RadioButton _radio03 = null;

	
	/**
	 * Bookmark tab: same pattern as the radio1 branch of onClick, showing _listView_sq instead.
	 */
	void click_shuQian() {
		_radio01.setChecked(false);
		_radio02.setChecked(true);
		_radio03.setChecked(false);
		_listView_cata.setVisibility(View.GONE);
		_listView_sq.setVisibility(View.VISIBLE);
		
	}

	void click_biJi() {
		_radio01.setChecked(false);
		_radio02.setChecked(false);
		_radio03.setChecked(true);
		_listView_cata.setVisibility(View.GONE);
		_listView_sq.setVisibility(View.GONE);		
	}
	

	 /**
	  * With FLAG_FULLSCREEN set in onCreate, adding FLAG_FORCE_NOT_FULLSCREEN brings the status
	  * bar back and clearing it returns to full screen.
	  */
	 private void full(boolean enable) {
		    if (enable) {
		        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    } else {
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    }
		}

	/**
	 * Shows or hides both toolbars with a slide; does nothing when the top bar already has the
	 * requested visibility.
	 */
	void ShowTools(int visibility) {

		final View top = findViewById(R.id.bookread_top);
		final View bottom = findViewById(R.id.bookread_bottom);

		if (top.getVisibility() != visibility) {

			// The top bar is 50 dp high with a top margin of MainTabActivity.statusBarHeight,
			// below the status bar that full(false) shows.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, Util.dip2px(
							getApplicationContext(), 50));
			layoutParams.setMargins(0, MainTabActivity.statusBarHeight,0, 0);
			top.setLayoutParams(layoutParams);
			
			
			
			if (visibility == View.VISIBLE) {
				full(false);
				
				// The top bar slides in from one own height above (-1.0) over 400 ms; the bottom
				// bar from one own height below over 200 ms.
				TranslateAnimation mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(400);
				top.startAnimation(mShowAction);

				TranslateAnimation mShowAction1 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction1.setDuration(200);
				bottom.startAnimation(mShowAction1);

				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);

				// Syncs the seek bar with _cid as the getc runnable does; this setProgress shows
				// no toast, since _show is false unless the user is dragging.
				for (int i = 0; i < _listCatalog.size(); i++) {
					if (_listCatalog.get(i).Getba002().toString().equals(_cid)) {
						seekBar.setProgress(i);
						seekTxt.setText((i + 1) + "/" + (seekBar.getMax() + 1));
						break;
					}
				}

			} else {
				// Hiding reverses both slides and returns to full screen.
				full(true);
				
				TranslateAnimation mHiddenAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f);
				mHiddenAction.setDuration(400);
				top.startAnimation(mHiddenAction);

				TranslateAnimation mHiddenAction1 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				mHiddenAction1.setDuration(200);
				bottom.startAnimation(mHiddenAction1);

				top.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes through finish() below, so the transition set there comes
		// before this one.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void finish() {

		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		super.finish();

	}

	// 工具条事件
	void initEvent() {

		// Toggles the toolbars, then opens the left drawer.
		findViewById(R.id.bv_catalogue).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						OnClick();
						mDrawerLayout.openDrawer(Gravity.LEFT);
					}
				});

		((TextView) findViewById(R.id.bv_back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});

		final TextView tx = (TextView) findViewById(R.id.bv_bookmarm1);

		
		
		tx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Runs the page's aphion_addmark, then hides the toolbars.
				webView.loadUrl("javascript:aphion_addmark();");
				ShowTools(View.GONE);// 显示/隐藏 工具条
					
			}

		});		
		
	

		findViewById(R.id.bt_prev).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Previous and next set the page's cid to its mincid or maxcid and call
						// getdata with 'down' or 'up'.
						webView.loadUrl("javascript:cid=mincid;getdata(cid,bid,'down',null,null);;");
					}
				});

		findViewById(R.id.bt_next).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						webView.loadUrl("javascript:cid=maxcid;getdata(cid,bid,'up',null,null);");
					}
				});

		((TextView) findViewById(R.id.bv_share))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Passes the cover image address, a page address built from the bid, the
						// title and a fixed tagline to ShareUtils, then hides the toolbars.
						String img = epcRead.getUrlBookConver(_bid).trim();

						String url = "http://m.books.example/read/a/" + _bid
								+ ".html";
						String _title = _wxBook.GetTitle();
						String _content = _title + "-好书尽在悦读馆";
						ShareUtils.addCustomPlatforms(BookReadHtmlActivity.this, img, url,
								"我给您推荐一本书",
								_content,
								_title,
								_content);
						ShowTools(View.GONE);
					}
				});
	}

	// 初始化 seekbar
	void initSeekBar() {

		// 设置当时跳转显示消息
		final Toast toast = Toast.makeText(getApplicationContext(),
				"Toast Here", Toast.LENGTH_SHORT);
		// A custom toast view is inflated once and reused; only its title text changes with the
		// seek position.
		LayoutInflater inflate;
		inflate = LayoutInflater.from(this);
		View _toaskView = inflate.inflate(
				R.layout.toast_readhtml_catalog, null);
		final TextView _toaskTextView = (TextView) _toaskView
				.findViewById(R.id.txt_title);
		_toaskTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		toast.setView(_toaskView);

		seekBar = ((SeekBar) findViewById(R.id.seekbar1));
		seekTxt = ((TextView) findViewById(R.id.seek_cTxt));

		// Progress runs from 0 to size-1, one step per catalog entry; the label shows progress+1
		// over max+1, e.g. 20 entries at progress 4 gives "5/20".
		seekBar.setMax(_listCatalog.size() - 1);

		seekTxt.setText((seekBar.getProgress() + 1) + "/"
				+ (seekBar.getMax() + 1));// 1111/2000

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// True only between the start and end of a user drag, so setProgress from getc and
			// ShowTools neither shows the toast nor rewrites the label.
			boolean _show = false;

			@Override
			public void onProgressChanged(SeekBar sbar, int progress,
					boolean fromUser) {
				if (_show) {
					seekTxt.setText((progress + 1) + "/"
							+ (sbar.getMax() + 1));

					String title = _listCatalog.get(progress).Getba004();
					_toaskTextView.setText(title);

					// The toast sits above the bottom toolbar, offset by the bar's height plus 100
					// px.
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottom.getHeight()
							+ 100);
					toast.show();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {
				_show = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				// On release the chapter at the final progress loads directly through getdata with
				// 'up', then the toolbars hide and the toast is cancelled.
				Long cid = _listCatalog
						.get(sb.getProgress()).Getba002();

				webView.loadUrl(String.format(
						"javascript:getdata(%s,%s,'up',true,0);", cid, _bid)); // 直接跳转
				ShowTools(View.GONE);
				toast.cancel();
				_show = false;
			}
		});

	}

	/**
	 * Toggle used by the tap detector and the catalogue button; chooses by the top bar's current
	 * visibility.
	 */
	public void OnClick() {
		 
		View top = findViewById(R.id.bookread_top);
		
		if (top.getVisibility() == View.GONE) {
			ShowTools(View.VISIBLE);// 显示/隐藏 工具条
		} else {
			ShowTools(View.GONE);// 显示/隐藏 工具条
		}

	}
}
