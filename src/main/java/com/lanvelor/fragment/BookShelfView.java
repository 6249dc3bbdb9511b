/*
 * Shows the user's book shelf as a grid driven by a bookShelfUI helper (Ui). When a group tile is
 * tapped, a second helper (Ui_g) drives a grid of that group's books in an overlay panel.
 * Long-press dragging on the phone shelf opens edit bars whose buttons clear, move or delete the
 * selected books; the drag callbacks also reorder books, merge books into groups and pull books
 * back out of a group, writing order and group membership to SQLite. Tapping a book opens a
 * download, update or online-preview dialog. Broadcast receivers feed download progress and shelf
 * changes back into the helpers, and most methods treat a non-null Ui_g as "a group panel is
 * open".
 */
package com.lanvelor.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.api.BookUtils;
import com.lanvelor.api.SyncHttp;
import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.efc.efcRead;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.imgcache.BookShelfImageLoad;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.MipcaActivityCapture;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookupdate;
import com.lanvelor.model.bk_group;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.Util;
import com.lanvelor.utils.sdCard;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookGroupActivity;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.viewdo.bookShelfUI;
import com.lanvelor.widget.AlertPopupDialog;
import com.lanvelor.widget.DragGridView;
import com.lanvelor.widget.DragGridView.OnDragItemListener;
import com.lanvelor.widget.ShowHideView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(11)
public class BookShelfView extends Fragment implements
		ShowHideView.OnInterceptEventListener, bookShelfUI.OnSelectBookListener,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Phone shelf type. With it, onCreateView wires the pull-down view, the drag listeners, the
	 * tool bar and the broadcast receivers.
	 */
	public static int TYPE_BOOK_SHELF = 10;			//手机书架
	/**
	 * Pad shelf type. It shows the search bar instead, and init_grid_ui and StartReceive skip
	 * their work for it.
	 */
	public static int TYPE_BOOK_IPAD = 11;			//pad书架 影藏一些数控
	int mType = TYPE_BOOK_SHELF;
	/**
	 * Ui drives the main shelf grid. Ui_g drives the grid inside the opened group and is null
	 * whenever no group panel is shown; many methods use that null check to decide which helper to
	 * act on.
	 */
	bookShelfUI Ui, Ui_g;
	/**
	 * The two edit bars are shown at the bottom and top of the screen during editing. A non-null,
	 * showing pop_edit_bottom is what isEdit() and Back() treat as edit mode.
	 */
	AlertPopupDialog pop_edit_bottom, pop_edit_top;
	ProgressBar mProgressBar;
	GridView _gridView;
	RelativeLayout _groupLayout;
	ImageView mDragImageView;
	TextView t_title, _textSDCard, _lableTitle;
	EditText _edt;
	RelativeLayout _parent;
	View _popupDownloadWindow, book_edit_top, book_edit_bottom;
	ProgressBar _progressBar;
	AlertPopupDialog mPopupWindow;
	ShowHideView mPullToRefreshView ;
	/**
	 * Built when the fragment is constructed, normally on the main thread. It posts the share
	 * result from the network thread back to the UI.
	 */
	Handler handler = new Handler();
	/**
	 * These match the type values that initPopuptWindow expects, where 0 builds the delete dialog
	 * and 1 builds the clear dialog.
	 */
	final int CODE_DELETE = 0;
	final int CODE_CLEAR = 1;
	int mDragPosition = 0;

	/**
	 * A single image loader is shared by Ui and by every Ui_g created later.
	 */
	BookShelfImageLoad _bookShelfImageLoad;

	/**
	 * Must be called before onCreateView, because the layout branches and Ui.Init read mType
	 * there.
	 */
	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception during setup is swallowed, and the inflated view is still returned with
		// whatever had been wired before the failure.
		View _mainView = inflater.inflate(R.layout.fragment_bookshelf,
				container, false);
		try {
		mProgressBar = (ProgressBar) _mainView
				.findViewById(R.id.shelf_progressBar1);
		_parent = (RelativeLayout) _mainView
				.findViewById(R.id.root_relativeLayout);
		_gridView = (GridView) _mainView.findViewById(R.id.grid_view);
		_groupLayout = (RelativeLayout) _mainView.findViewById(R.id.s_group);
		// Starts the group container empty, so no group panel is visible until ShowGroup adds one.
		_groupLayout.removeAllViews();
		_bookShelfImageLoad = new BookShelfImageLoad(getActivity());
		Ui = new bookShelfUI();
		Ui.SetProgressBar(mProgressBar);
		Ui.setBookShelfImageLoad(_bookShelfImageLoad);
		// Init binds Ui to the grid using mType, so the shelf type must already be set at this
		// point.
		Ui.Init(getActivity(), _gridView, mType);
		Ui.setOnSelectBookListener(this);
		mDragImageView = (ImageView) _mainView
				.findViewById(R.id.gridView_move);
		Ui.setDragImageView(mDragImageView);

		mPullToRefreshView = (ShowHideView) _mainView
				.findViewById(R.id.main_pull_refresh_view);
		View top=_mainView .findViewById(R.id.top);
		// The phone shelf uses the pull-down view and hides the top search bar; the pad shelf
		// wires that search bar instead.
		if(mType==TYPE_BOOK_SHELF){
		mPullToRefreshView .setOnInterceptEventListener(this);
		mPullToRefreshView.init();
		top.setVisibility(View.GONE);
		}else{
			Pad_Search(top);
		}
		// Returns at once for the pad type, so only the phone shelf gets drag handling.
		init_grid_ui(_gridView);
		// InitListener inflates book_edit_bottom, which setEnable reads on the next lines. Calling
		// setEnable first would find no view.
		InitListener(_mainView);
		// onStart calls this as well. The null check on dataReceiver inside StartReceive keeps the
		// receivers from being registered twice.
		StartReceive();
		setEnable(false);
		// 空间
		_popupDownloadWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_downloadalert, null);

		_textSDCard = (TextView) _popupDownloadWindow
				.findViewById(R.id.txt_sd);
		_progressBar = (ProgressBar) _popupDownloadWindow
				.findViewById(R.id.my_progress);
		
		InitTool(_mainView);

		} catch (Exception e) {
		}
		return _mainView;
	}
	/**
	 * Shows the tool strip for the phone shelf and labels the login button from CommonCache.uid,
	 * where "0" counts as logged out. LoginRefresh calls it again, so the label and click handlers
	 * follow later login changes.
	 */
	void InitTool(View _mainView){
		Button  b_log =(Button) _mainView.findViewById(R.id.btn_login);
		TextView txt_tip_tool=(TextView)_mainView.findViewById(R.id.txt_tip_tool);
		if(mType==TYPE_BOOK_SHELF)
			_mainView.findViewById(R.id.shelf_tool).setVisibility(View.VISIBLE);
		// A logged-out user gets a login page when tapping the button. A logged-in user only gets
		// a toast.
		if("0".equals(CommonCache.uid)){
			b_log.setText("登录");
		}else{
			b_log.setText("签到");
			txt_tip_tool.setText("");
		}
		b_log.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clicked) {
				if("0".equals(CommonCache.uid)){
					Intent intent =new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", "http://m.reader.example/login.html");
					getActivity().startActivity(intent);
				}
				else{
					Toast.makeText(getActivity(), "功能未开放", Toast.LENGTH_SHORT).show();
				}
			}});
		_mainView.findViewById(R.id.btn_SCAN).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Started through the activity with request code 13, so the result is delivered to
				// the activity's onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(intent, 13);
			}});
		_mainView.findViewById(R.id.btn_query).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BookFullSearchActivity.class);
				// Started from the fragment itself, unlike the scan and notes screens, which go
				// through the activity.
				startActivity(intent);
			}});
		_mainView.findViewById(R.id.btn_bj).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clicked) {
				Intent intent =new Intent(getActivity(), BookNotesActivity.class);
				intent.putExtra("index", 2);
				getActivity().startActivity(intent);
			}});
	}
	/**
	 * Uses getView(), so it only has an effect while this fragment's view exists.
	 */
	public void LoginRefresh(){
		InitTool(getView());
	}
	public void ScrollToTopPostion(){
		_gridView.smoothScrollToPosition(0);
		
		
	}
	public void Pad_Sweep_SD_EPC(){
		Ui.Sweep_SD_EPC();
	}
	/**
	 * Set only by Pad_Search, so it stays null on the phone shelf.
	 */
	InputMethodManager imm = null;
	/**
	 * Gives Ui the pad search box. The clear icon empties the box and reruns the search with an
	 * empty key. The search button searches only for non-empty text and then hides the keyboard.
	 */
	void Pad_Search(View view){
		imm=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		Button bButtonSearch= (Button) view.findViewById(R.id.btnSearch);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		ImageView ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		Ui.PadSearchText=et_input;
		ivDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_input.setText("");
				Ui.Pad_Search("");
			}
		});
		bButtonSearch.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clicked) {
				String key=et_input.getText().toString();
				// Empty input is ignored, so pressing search with nothing typed leaves the current
				// results in place.
				if(key!=null&&key!=""&&!key.equals("")){
					Ui.Pad_Search(key);
					imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				}
				
			}});
	}
	/**
	 * Swipe refresh does nothing in this fragment.
	 */
	@Override
	public void onRefresh() {
		
		
	}
	/**
	 * Routes a progress update to the open group when there is one, otherwise to the main shelf.
	 * Any exception is dropped.
	 */
	public void updateProgress(String bid, String progress) {
		try {
			if (Ui_g != null)
				Ui_g.updateProgress(bid, progress);
			else if (Ui != null)
				Ui.updateProgress(bid, progress);
		} catch (Exception ex) {
		}
	}

	int getWidthPixels() {
		return Util.getScreenWidth(getActivity());
	}

	int getHeightPixels() {
		return Util.getScreenHeight(getActivity());
	}

	/**
	 * Installs one drag listener per DragGridView. It is called for the main grid and again for
	 * each group grid, and every callback compares gd with _gridView to know which helper the
	 * positions belong to.
	 */
	void init_grid_ui(final GridView gd) {
		if(mType==TYPE_BOOK_IPAD)
			return;
		if (gd instanceof DragGridView) {
			((DragGridView) gd)
					.setOnDragItemListener(new OnDragItemListener() {
						// The book at the drag start position, captured by DragItem.
						wxBook bk;

						// Runs at the start of a drag. The first drag of an edit session opens
						// both edit bars and tells the drop listener; then the pressed book is
						// selected unless it already was.
						@Override
						public void DragItem(int position) {
							if (gd == _gridView)
								bk = Ui.GetBook(position);
							else
								bk = Ui_g.GetBook(position);

							// The bars are built only once per edit session, because Back()
							// dismisses them and sets both fields to null when editing ends.
							if (pop_edit_bottom == null
									|| !pop_edit_bottom.isShowing()) {
								pop_edit_bottom = new AlertPopupDialog(
										getActivity(), book_edit_bottom,
										getWidthPixels(), Util.dip2px(
												getActivity(), 50));
								pop_edit_bottom.setFocusable(false);
								pop_edit_bottom.showAtLocation(_gridView,
										Gravity.BOTTOM, 0, 0);
								pop_edit_top = new AlertPopupDialog(
										getActivity(), book_edit_top,
										getWidthPixels(), Util.dip2px(
												getActivity(), 50));
								pop_edit_top.setFocusable(false);
								pop_edit_top.showAtLocation(_gridView,
										Gravity.TOP, 0, 0);
								if (mOnEditDropBookListenter != null)
									mOnEditDropBookListenter
											.EditDropBook(true);
							}
							// On the main grid, a group tile switches on edit mode but is neither
							// selected nor allowed to enable the bottom buttons. Inside a group,
							// the item is selected and the enclosing group tile is marked selected
							// as well.
							if (!bk._isSelect) {
								if (!bk._isGroup)
									setEnable(true);
								if (gd == _gridView) {
									Ui.setIseidt(true);
									if (!bk._isGroup)
										Ui.setSelectItem(position);
								} else {
									Ui_g.setIseidt(true);
									Ui_g.setSelectItem(position);
									Ui_g.getGroupBook()._isSelect = true;
								}
							}
						}

						// Acts only for a group grid. When the finger leaves that grid vertically
						// (y <= 0 or y > height), the book is moved onto the main shelf once, and
						// every later move is forwarded to the main grid.
						@Override
						public void DragMove(int x, int y, int position,
								int rawX, int rawY) {
							Log.d("sdb", "getTop=" + gd.getTop());
							if (gd == _gridView)
								return;
							if (Ui_g != null && (y <= 0 || y > gd.getHeight())) {
								// _dragClose ensures the book is taken out of the group only once
								// per drag.
								if (!((DragGridView) gd)._dragClose) {
									_groupLayout.setVisibility(View.INVISIBLE);
									((DragGridView) gd)._dragClose = true;
									wxBook bk = Ui_g.GetBook(position);
									Ui_g.DelBook_2(bk);
									// An empty group id in the database detaches the book from its
									// group.
									new wxBook().updateGroup(getActivity(),
											bk.GetBid(), "");
									// If the group is now empty, its tile and its bk_group row are
									// removed too.
									if (Ui_g.getAdapter().getCount() == 0) {
										Ui.DelBook_2(Ui_g.getGroupBook());
										new bk_group().Delete(getActivity(),
												bk.Getsgroup());
									}
									// Clamps the insert position to at least one past the main
									// grid's _StartDragPosition and at most the last index before
									// insertion. For example, with a start position of 0 and the
									// pointer over item 0 (or over no item, which returns -1), i
									// becomes 1; with 5 items and the pointer over item 7, i
									// becomes 4.
									int i = _gridView.pointToPosition(x, y);
									if (i <= ((DragGridView) _gridView)._StartDragPosition)
										i = ((DragGridView) _gridView)._StartDragPosition + 1;
									if (i >= Ui.getCount())
										i = Ui.getCount() - 1;
									Ui._setHide = i;
									Ui.AddBook(i, bk);
									// Gives the new position an order index derived from its
									// neighbours and saves it; the main grid then carries on the
									// drag from position i.
									SwapItemOrderIndex(Ui, i);
									((DragGridView) _gridView).StartDrapItem(i);
									// The main grid's drag offset is zeroed when it was not in
									// edit mode; DragUp later puts it back to 50dp.
									if (!Ui.IsEdit())
										((DragGridView) _gridView).setDragTop(0);
									Ui.setIseidt(true);
								}
							}
							// Converts group-grid coordinates into the main grid's frame by adding
							// the difference of the two tops. For example, with the group grid top
							// at 300 and the main grid top at 100, y = 40 becomes 240.
							if (((DragGridView) gd)._dragClose) {
								// 拖出分组后由主书架继续处理拖动
								int _y = gd.getTop() - _gridView.getTop();
								((DragGridView) _gridView).onDragItem(x, y
										+ _y, rawX, rawY);
							}

						}

						@Override
						public void DragUp() {
							// If a book was pulled out of a group, closes the panel and ends the
							// drag on the main grid. In every case, pending swap runnables are
							// cleared and the drag offset is reset to 50dp.
							if (gd != _gridView && ((DragGridView) gd)._dragClose) {
								HiddenGroup();
								((DragGridView) _gridView).StopDrapItem();
								((DragGridView) _gridView).DragGroup();

							}
							((DragGridView) _gridView).ClearSwapItemRunnable();
							((DragGridView) _gridView).setDragTop(Util.dip2px(
									getActivity(), 50));
						}

						// index is the dragged item and group is the drop target, both as
						// main-grid positions. The code handles four cases, depending on whether
						// each of the two is a group.
						@Override
						public void DragGroup(int index, int group) {
							// 合并组
							wxBook bkg = Ui.GetBook(group);
							wxBook bk = Ui.GetBook(index);
							if (bk._isGroup) {
								// Group dropped on group: the dragged group's books are added to
								// the target's items, the two groups are merged in the database,
								// the dragged tile is removed, and the target's items are
								// re-sorted.
								if (bkg._isGroup) {
									// 组合并组

									for (wxBook b : bk.getItems()) {
										b.Setsgroup(bk.Getsgroup());
										bkg.add(b);
									}
									new wxBook().MergeGroup(getActivity(),
											bkg.Getsgroup(), bk.Getsgroup());
									Ui.DelBook(bk);
									wxBook.Sort(bkg.getItems());
								} else {
									// Group dragged onto a single book: the book is inserted first
									// in the dragged group and saved with that group id. Both
									// tiles are then removed, and the group tile is re-added at
									// position group - 1.
									bk.add(0, bkg);
									bkg.Setsgroup(bk.Getsgroup());
									new wxBook().updateGroup(getActivity(),
											bkg.GetBid(), bk.Getsgroup());
									Ui.removeBook(bkg);
									Ui.removeBook(bk);
									Ui.AddBook(group - 1, bk, true);
								}
								Back();
							} else {
								// Book dropped on a group: the book goes first in the group's
								// items, gets the current time as its order index, and is saved
								// with the group id and that index.
								if (bkg._isGroup) {
									bkg._isSelect = true;
									bkg.add(0, bk);
									bk.Setorderindex(System.currentTimeMillis());
									bk.Setsgroup(bkg.Getsgroup());
									new wxBook().updateGroup(getActivity(),
											bk.GetBid(), bkg.Getsgroup(),
											bk.Getorderindex());
									View _v = _gridView
											.getChildAt(group
													- _gridView
															.getFirstVisiblePosition());
									final ViewTreeObserver observer = _gridView
											.getViewTreeObserver();
									// This pre-draw listener only removes itself and lets the
									// frame draw.
									observer.addOnPreDrawListener(new OnPreDrawListener() {
										@Override
										public boolean onPreDraw() {
											observer
													.removeOnPreDrawListener(this);
											return true;
										}
									});

								} else {
									// Book dropped on book: a new untitled group row is saved with
									// an order index 0.01 below the target's. For example, a
									// target with index 1500.0 gives a group index of 1499.99.
									bk_group grop = new bk_group();
									grop.Settitle("未命名书包");
									grop.Setorderindex(bkg.Getorderindex()
											- 0.01);
									long id = grop.Save(getActivity());
									wxBook _bk = new wxBook();
									_bk._isSelect = true;
									_bk.SetTitle("未命名书包");
									_bk.Setsgroup(String.valueOf(id));
									// The tile id is parsed back from the saved row id, so that
									// row id must fit in an int.
									_bk.SetId(Integer.parseInt(_bk.Getsgroup()));
									_bk.SetBookID(-1l);
									_bk._isGroup = true;
									_bk.Setorderindex(grop.Getorderindex());
									// Both books are inserted at index 0, so the last one added
									// ends up first, which puts the book with the higher order
									// index first. For example, with bkg at 20 and bk at 10, the
									// items become [bkg, bk].
									if (bkg.Getorderindex() > bk
											.Getorderindex()) {
										_bk.add(0, bk);
										_bk.add(0, bkg);
									} else {
										_bk.add(0, bkg);
										_bk.add(0, bk);
									}
									bk.Setsgroup(_bk.Getsgroup());
									bkg.Setsgroup(_bk.Getsgroup());
									// The new group tile takes the target's place and the target
									// book leaves the shelf list; both books' rows are then
									// pointed at the new group id.
									Ui.AddBook_2(group, _bk);
									Ui.DelBook_2(bkg);
									new wxBook().updateGroup(getActivity(),
											bk.GetBid(), String.valueOf(id));
									new wxBook().updateGroup(getActivity(),
											bkg.GetBid(), String.valueOf(id));
								}

								// In both book-dragged cases, the dragged book leaves the main
								// list and edit mode is ended through Back().
								Ui.DelBook(bk);
								Back();
							}

						}

						// Only main-grid items can be groups, so inside a group this always
						// reports false.
						@Override
						public boolean isGroup(int mDragPosition) {
							return gd == _gridView ? Ui.GetBook(mDragPosition)._isGroup
									: false;
						}

						// Recomputes the moved item's order index in the open group while the
						// panel is visible, otherwise in the main shelf.
						@Override
						public void SwapItem(int oldeIndex, int newIndex) {
							if (_groupLayout.getVisibility() == View.VISIBLE)
								SwapItemOrderIndex(Ui_g == null ? Ui : Ui_g,
										newIndex);
							else
								SwapItemOrderIndex(Ui, newIndex);

						}
					});

		}
	}

	/**
	 * Derives the moved item's order index from its new position and writes it to bk_group (also
	 * setting p2=2) for a group, or to wxbook (also setting dtime '-1') for a book. Errors are
	 * logged, not thrown.
	 */
	void SwapItemOrderIndex(bookShelfUI _ui, int newIndex) {
		try {
			SqliteUtil dbUtil = new SqliteUtil(getActivity());
			dbUtil.open();
			wxBook wb = _ui.GetBook(newIndex);
			if (wb != null) {
				// Position 0 takes the current time. The last position takes the previous item's
				// index minus 1, for example 300 becomes 299. A middle position takes the mean of
				// its neighbours, for example 100 and 200 give 150, unless the previous item has
				// state "3" or book id 0, in which case it takes the current time.
				if (newIndex == 0)
					wb.Setorderindex(System.currentTimeMillis());
				else if (newIndex == _ui.getCount() - 1)
					wb.Setorderindex(_ui.GetBook(_ui.getCount() - 2)
							.Getorderindex() - 1);
				else if (newIndex + 1 < Ui.getCount() && newIndex > 0) {
					wxBook _wb1 = _ui.GetBook(newIndex + 1);
					wxBook _wb2 = _ui.GetBook(newIndex - 1);
					if (_wb2.Getstate().equals("3")
							|| _wb2.GetBookID() == 0)
						wb.Setorderindex(System.currentTimeMillis());
					else
						wb.Setorderindex((_wb1.Getorderindex()
								+ _wb2.Getorderindex()) / 2);
				}
				// Groups are keyed by _id in bk_group, and books are keyed by bookid in wxbook.
				if (wb._isGroup)
					dbUtil.ExecSQL("update bk_group set p2=2,orderindex="
							+ wb.Getorderindex() + " where _id=" + wb.GetId());
				else
					dbUtil.ExecSQL("update wxbook set dtime='-1',orderindex="
							+ wb.Getorderindex() + " where bookid="
							+ wb.GetBid());
				dbUtil.close();
			}
		} catch (Exception ex) {
			FileUtil.Log("SwapItemOrderIndex:" + ex.getMessage());
		}

	}

	public void ClearLongClick() {
		Ui.ClearLongClick();
	}

	/**
	 * Inflates both edit bars and wires them. The bottom buttons need at least one selected book:
	 * radio1 opens the clear dialog, radio2 opens the group picker with the selected ids under
	 * request code 15, and radio3 opens the delete dialog.
	 */
	void InitListener(View _mainView) {

		book_edit_bottom = LayoutInflater.from(getActivity()).inflate(
				R.layout.bookshelf_buttom, null);

		book_edit_top = LayoutInflater.from(getActivity()).inflate(
				R.layout.bookshelf_top, null);

		t_title = (TextView) book_edit_top.findViewById(R.id.t_title);

		// Cancel closes the group panel when the shelf is in edit mode, then leaves editing
		// through Back().
		book_edit_top.findViewById(R.id.t_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						if (Ui.IsEdit())
							HiddenGroup();
						Back();
					}
				});
		// Select-all acts on the open group if there is one, otherwise on the main shelf.
		book_edit_top.findViewById(R.id.t_selectAll).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						if (Ui_g != null)
							Ui_g.SelectAll();
						else
							Ui.SelectAll();
					}
				});
		book_edit_bottom.findViewById(R.id.radio1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						if (Ui.GetSelectCount() > 0)
							initPopuptWindow(1);
					}
				});
		book_edit_bottom.findViewById(R.id.radio2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						if (Ui.GetSelectCount() > 0) {
							Intent intent = new Intent(getActivity(),
									BookGroupActivity.class);
							// This cast holds only if getSelectID returns an ArrayList instance.
							intent.putStringArrayListExtra("ids",
									(ArrayList<String>) Ui.getSelectID());
							getActivity().startActivityForResult(intent, 15);
						}
					}
				});
		book_edit_bottom.findViewById(R.id.radio3).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						if (Ui.GetSelectCount() > 0)
							initPopuptWindow(0);
					}
				});

	}

	/**
	 * Reads either a bk_group under "bk", which is turned into a group tile, or a plain "bid".
	 * Ui.MoveBook receives one of the two with the other null; the group panel is then closed and
	 * editing ended.
	 */
	public void MoveBookCallback(Intent data) {
		Bundle bundle = data.getExtras();
		String bid = null;
		wxBook bk = null;
		if (bundle.getSerializable("bk") != null) {
			bk_group mb = (bk_group) bundle.getSerializable("bk");
			bk = new wxBook();
			bk.SetTitle(mb.Gettitle());
			bk._isGroup = true;
			bk.Setsgroup(mb.Get_id().toString());
			// Group tiles always carry book id -1 and _isGroup true, matching how DragGroup builds
			// them.
			bk.SetBookID(-1l);
			bk.SetId(mb.Get_id());
			bk.Setorderindex(mb.Getorderindex());
		} else
			bid = bundle.getString("bid");
		Ui.MoveBook(bk, bid);
		HiddenGroup();
		Back();
	}

	/**
	 * Colours all three bottom buttons with one colour when Ui has any selected book and with
	 * another when it has none.
	 */
	public void setEnable(boolean enable) {
		boolean e = false;
		if (Ui.GetSelectCount() > 0)
			e = true;
		RadioButton rb1 = (RadioButton) book_edit_bottom
				.findViewById(R.id.radio1);
		if (e)
			rb1.setTextColor(Color.parseColor("#00c8d5"));
		else
			rb1.setTextColor(Color.parseColor("#B0C4DE"));

		RadioButton rb2 = (RadioButton) book_edit_bottom
				.findViewById(R.id.radio2);
		if (e)
			rb2.setTextColor(Color.parseColor("#00c8d5"));
		else
			rb2.setTextColor(Color.parseColor("#B0C4DE"));
		RadioButton rb3 = (RadioButton) book_edit_bottom
				.findViewById(R.id.radio3);
		if (e)
			rb3.setTextColor(Color.parseColor("#00c8d5"));
		else
			rb3.setTextColor(Color.parseColor("#B0C4DE"));
	}

	/**
	 * Type 0 builds the delete dialog and any other value builds the clear dialog. Either action
	 * runs on Ui and on the open group, clears the selection, closes the dialog, ends editing and
	 * asks MainTabActivity to refresh the shelf title.
	 */
	private void initPopuptWindow(int type) {

		mPopupWindow = new AlertPopupDialog(getActivity(), getWidthPixels(),
				Util.dip2px(getActivity(), 190));

		if (type == 0) {
			mPopupWindow.setTitle("是否删除所选图书?");
			mPopupWindow.setAplpha(true);
			mPopupWindow.setAlertTitle("删除");
			mPopupWindow.setButtom2("删除", new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					Ui.DeleteBook();
					if (Ui_g != null)
						Ui_g.DeleteBook();
					Ui.ClearSelect();
					mPopupWindow.dismiss();
					Back();
					if (getActivity() instanceof MainTabActivity)
						((MainTabActivity) getActivity()).UpdateShelfTitle();
				}
			});
		} else {
			mPopupWindow.setTitle("是否清理所选图书?\r\n清理释放更多内存空间");
			mPopupWindow.setAplpha(true);
			mPopupWindow.setAlertTitle("清理");
			mPopupWindow.setButtom2("清理", new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					Ui.ClearBook();
					if (Ui_g != null)
						Ui_g.ClearBook();
					Ui.ClearSelect();
					mPopupWindow.dismiss();
					Back();
					if (getActivity() instanceof MainTabActivity)
						((MainTabActivity) getActivity()).UpdateShelfTitle();
				}
			});
		}
		mPopupWindow.showAtLocation(_gridView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Both receivers are registered and unregistered together, so a null dataReceiver means
	 * neither is registered.
	 */
	DataReceiver dataReceiver;
	BookShelfReceiver bookShelfReceiverReceiver;

	@Override
	public void onStart() {
		super.onStart();
		StartReceive();
	}

	/**
	 * Registers only for the phone shelf: one receiver for download progress broadcasts and one
	 * for shelf changes.
	 */
	public void StartReceive() {
		if (dataReceiver == null) {
			if (mType == TYPE_BOOK_SHELF) {
				dataReceiver = new DataReceiver();
				IntentFilter filter = new IntentFilter("com.lanvelor.downloadProgress");
				getActivity().registerReceiver(dataReceiver, filter);
				bookShelfReceiverReceiver=new BookShelfReceiver();
				IntentFilter filter2 = new IntentFilter(TaskConstants.BookShelfReceive);
				getActivity().registerReceiver(bookShelfReceiverReceiver, filter2);
				Log.d("广播接收器", "启动广播完成");
			}
		}

	}

	/**
	 * Releases Ui's resources and unregisters both receivers. Errors here are ignored.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Ui.drop();
			if (dataReceiver != null) {
				getActivity().unregisterReceiver(dataReceiver);
				getActivity().unregisterReceiver(bookShelfReceiverReceiver);
				dataReceiver = null;
				bookShelfReceiverReceiver=null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Any move gesture seen by the pull-down view makes Ui clear its drop state.
	 */
	@Override
	public void OnInterceptEvent(MotionEvent e) {
		if(e.getAction()==MotionEvent.ACTION_MOVE)
			Ui.ClearDrop();
	}

	private OnEditBookShelfListener mOnEditBookShelfListener;

	/**
	 * Callbacks for shelf edit start and end, set through setOnEditBookShelfListener.
	 */
	public interface OnEditBookShelfListener {
		public void CancelEdit();

		public void EditBook();
	}

	public void setOnEditBookShelfListener(
			OnEditBookShelfListener listener) {
		this.mOnEditBookShelfListener = listener;
	}

	/**
	 * Closes the innermost open layer and returns true if one was closed. The order is: an open
	 * title editor is committed; otherwise, unless both grids are editing, an open dialog is
	 * dismissed or edit mode is ended; otherwise an open group panel is closed. It returns false
	 * only when nothing is open.
	 */
	boolean Back() {
		if (isShowEditTile) {
			cancel_editTitle();
			isShowEditTile = false;
		} else if (Ui_g == null || !Ui_g.IsEdit() || !Ui.IsEdit()) {

			if (pop_edit_bottom != null && pop_edit_bottom.isShowing()) {
				if (mPopupWindow != null && mPopupWindow.isShowing())
					mPopupWindow.dismiss();
				else {

					pop_edit_bottom.dismiss();
					pop_edit_top.dismiss();
					pop_edit_top = null;
					pop_edit_bottom = null;
					Ui.setIseidt(false);
					Ui.ClearSelect();
					if (Ui_g != null) {
						Ui_g.setIseidt(false);
						Ui_g.ClearSelect();
					}
					// The drop listener hears "edit ended" here only when no group is open;
					// HiddenGroup reports the group case itself.
					if (Ui_g == null && mOnEditDropBookListenter != null)
						mOnEditDropBookListenter.EditDropBook(false);
				}
				return true;
			}
			if (_groupLayout.getChildCount() > 0) {
				HiddenGroup();
				return true;
			} else
				return false;
		} else {
			HiddenGroup();
			Ui.getAdapter().notifyDataSetChanged();
			return true;
		}
		return true;
	}

	/**
	 * Fragments receive no key events themselves, so this runs only when the host passes back-key
	 * presses on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				return Back();
		}
		return false;
	}


	public void QuickGroup() {
		Ui.QuickGroup();
	}

	/**
	 * The group tile currently shown in the panel; title edits are written into it.
	 */
	wxBook _booksp;

	/**
	 * Builds the group panel and a new Ui_g for the group's books, sharing the image loader, drag
	 * image and update map with Ui. In edit mode the panel leaves room for both 50dp bars;
	 * otherwise it takes the full height and the main tool bar is hidden.
	 */
	void ShowGroup(final wxBook book, final View view) {
		_booksp = book;
		_groupLayout.setVisibility(View.VISIBLE);
		int _f = Util.dip2px(getActivity(), 50);
		if (!this.IsEdit()) {
			_f = 0;
			((MainTabActivity) getActivity()).ShowHiddenTool(View.GONE);
		}
		View content = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_shelf, null);
		// A tap on the panel background first commits an open title edit, and only closes the
		// group when no edit was open.
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (!cancel_editTitle())
					HiddenGroup();
			}
		});
		_edt = (EditText) content.findViewById(R.id.g_editTitle);
		GridView gv = (GridView) content.findViewById(R.id.grid_view);
		((DragGridView) gv)._StartDragPosition = 0;
		_lableTitle = (TextView) content.findViewById(R.id.g_lableTitle);
		_lableTitle.setText(book.GetTitle());
		_lableTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// Renaming is allowed only when neither grid is in edit mode. The keyboard is
				// requested 500 ms later from a Timer thread, once the field has focus.
				if (!Ui.IsEdit() && !Ui_g.IsEdit()) {
					_lableTitle.setVisibility(View.GONE);
					_edt.setVisibility(View.VISIBLE);
					_edt.setText(_lableTitle.getText());
					isShowEditTile = true;
					// 设置可获得焦点
					_edt.setFocusableInTouchMode(true);
					_edt.setFocusable(true);
					_edt.requestFocus();
					// 0.5秒后自动弹出键盘
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) _edt
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(_edt, 1);
						}
					}, 500);
				}
			}

		});

		// A fresh helper is made for each opened group; assigning Ui_g is what makes the other
		// methods route their work to the group.
		Ui_g = new bookShelfUI();
		Ui_g.setBookShelfImageLoad(_bookShelfImageLoad);
		init_grid_ui(gv);
		Ui_g.Init(getActivity(), gv, book, mType);
		Ui_g.setIseidt(this.IsEdit());
		Ui_g.setDragImageView(mDragImageView);
		// Shares Ui's update map, so update markers match between the two grids.
		Ui_g.setupdate_maps(Ui.getupdate_maps());
		Ui_g.setOnSelectBookListener(this);
		_edt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View clicked, boolean hasFocus) {
				Log.d("EDITTEST", String.valueOf(hasFocus));
			}
		});
		_edt.setFocusable(true);
		// Only one group panel is shown at a time.
		_groupLayout.removeAllViews();
		// Height is the screen height minus the status bar minus 2 × _f. For example, 1920 − 50 −
		// 2 × 150 = 1570 px in edit mode at 3× density, or 1870 px outside edit mode.
		RelativeLayout.LayoutParams pas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				getHeightPixels() - MainTabActivity.statusBarHeight - 2 * _f);
		_groupLayout.addView(content, pas);
		if (mOnEditDropBookListenter != null)
			mOnEditDropBookListenter.EditDropBook(true);

		
		final View mAlertShareView = LayoutInflater.from(getActivity()).inflate(
				R.layout.poput_sharebg, null);
		// Share snapshots the tapped tile through its drawing cache and opens a dialog for an
		// introduction. Publishing sends uid, title, intro and the group's book ids.
		content.findViewById(R.id.btn_share).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clicked) {
				
				final EditText editText=(EditText)mAlertShareView.findViewById(R.id.txt_content);
				View _vImage=view.findViewById(R.id.item_bookshelf_2);
				_vImage.setDrawingCacheEnabled(true);
				final Bitmap _bitmap=_vImage.getDrawingCache();
				final AlertPopupDialog mPopupWindow = new AlertPopupDialog(getActivity(),
						mAlertShareView, getWidthPixels(), Util.dip2px(getActivity(), 190));
				mPopupWindow.setAlertTitle(book.GetTitle());
				mPopupWindow.setImage(_bitmap);
				mPopupWindow.setAplpha(true);
				mPopupWindow.setButtom1("取消", new OnClickListener(){
					@Override
					public void onClick(View clicked) {
						mPopupWindow.dismiss();
					}});
				mPopupWindow.setButtom2("发布", new OnClickListener(){
					@Override
					public void onClick(View clicked) {
					final String content=editText.getText().toString();
					if(content!=null&&!content.equals("")){
						  final String title=book.GetTitle();
						  String bids="";
			
							// Joins the ids with commas and trims the trailing one, so books 12
							// and 34 give "12,34".
							for(wxBook b:book.getItems()){
								bids+=(b.GetBid()+",");
							}
							bids=bids.substring(0,bids.length()-1);
							// Publishing is refused when the uid is empty or "0".
							if("".equals(CommonCache.uid)||"0".equals(CommonCache.uid)){
								Toast.makeText(getActivity(), "未登录状态不允许发布书包", Toast.LENGTH_SHORT).show();
								return;
							}
							final JSONObject json=new JSONObject();
							try {
								json.put("uid", CommonCache.uid.toString());
								json.put("pname", title);
								json.put("intro", content);
								json.put("bids", bids);
								new Thread(new Runnable(){ public void run(){
								// The network post runs on a new thread, and its result is posted
								// to handler so the toasts and dismiss run on the UI thread.
								final JSONObject rs=httpApi.Post(URLConfig.book_BookPackage, "add", json);
								handler.post(new Runnable(){ public void run(){
								// Success requires a non-null response whose state is "success".
								// On failure the dialog stays open, so the text can be sent again.
								if(rs!=null&&"success".equals(rs.optString("state"))){
									mPopupWindow.dismiss();
									Toast.makeText(getActivity(), "发布书包成功", Toast.LENGTH_SHORT).show();
								}
								else
									Toast.makeText(getActivity(), "发布书包失败", Toast.LENGTH_SHORT).show();
								}});}}).start();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(getActivity(), "请输入书包介绍", Toast.LENGTH_SHORT).show();
							return;
						}
					}});
				mPopupWindow.showAtLocation(_gridView, Gravity.BOTTOM, 0, 0);
				editText.setFocusableInTouchMode(true);
				editText.setFocusable(true);
				editText.requestFocus();
				// 0.3秒后自动弹出键盘
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText, 0);
					}
				}, 300);
			}});
	}

	/**
	 * True while the title EditText replaces the label in the group panel.
	 */
	boolean isShowEditTile = false;

	/**
	 * Hides the keyboard and writes the edited title to the label, the tile and the bk_group row.
	 * It returns true only if an edit was open, so callers can skip closing the panel.
	 */
	boolean cancel_editTitle() {
		if (isShowEditTile) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(_edt.getWindowToken(), 0);
			_edt.setVisibility(View.GONE);
			_lableTitle.setVisibility(View.VISIBLE);
			_lableTitle.setText(_edt.getText().toString());
			if (_booksp != null) {
				_booksp.SetTitle(_edt.getText().toString());
				new bk_group().Update(getActivity(),
						_booksp.Getsgroup(), _edt.getText().toString());
			}
			isShowEditTile = false;
			return true;
		}
		return false;
	}

	/**
	 * Does nothing when no group is open. Otherwise it restores the main tool bar, removes the
	 * panel and clears Ui_g; the drop listener hears false only when the main shelf is not
	 * editing.
	 */
	void HiddenGroup() {
		if (Ui_g != null) {
			((MainTabActivity) getActivity()).ShowHiddenTool(View.VISIBLE);
			_groupLayout.removeAllViews();
			Ui_g = null;
			if (!Ui.IsEdit() && mOnEditDropBookListenter != null)
				mOnEditDropBookListenter.EditDropBook(false);
		}

	}

	private OnEditDropBookListenter mOnEditDropBookListenter;

	/**
	 * Told true when the edit bars appear or a group opens, and false when those end.
	 */
	public interface OnEditDropBookListenter {
		public void EditDropBook(boolean isEdit);
	}

	public void setOnEditDropBookListenter(
			OnEditDropBookListenter listener) {
		this.mOnEditDropBookListenter = listener;
	}

	/**
	 * Called by either helper when the selection count changes; it updates the top bar title and
	 * the button colours.
	 */
	@Override
	public void SelectBook(int count) {
		if (count == 0) {
			t_title.setText("请选择图书");
			setEnable(false);
		} else {
			t_title.setText("已选择" + count + "本图书");
			setEnable(true);
		}

	}

	/**
	 * A group tile opens its panel. A book opens a dialog showing SD-card usage: the update dialog
	 * when its state is "100" and a local package exists, otherwise the download and preview
	 * dialog.
	 */
	@Override
	public void Click(final wxBook book, final View view) {
		if (book != null) {
			if (book._isGroup)
				ShowGroup(book, view);
			else {
				String path = sdCard.getpath_reflect(getActivity());
				// A one-element array that getSDInfo fills with the value shown on the progress
				// bar.
				int[] pas = new int[1];
				_textSDCard.setText(sdCard.getSDInfo(getActivity(), path, pas));
				_progressBar.setProgress(pas[0]);
				mPopupWindow = new AlertPopupDialog(getActivity(),
						_popupDownloadWindow, getWidthPixels(),
						Util.dip2px(getActivity(), 190));
				mPopupWindow.setTitle(book.GetTitle() + "\r\n" + "是否下载图书?");
				mPopupWindow.setImage(Ui.GetBitmap(book));
				final epcModel _epc = epcRead.getEpcModelByBid(getActivity(),
						book.GetBid());
				if ("100".equals(book.Getstate()) && _epc != null) {
					mPopupWindow.setTitle(Html
							.fromHtml("<font color=#FF0000>" + book.GetTitle()
									+ "</font><br/>" + "是否更新图书(更新之后可阅读全本)?"));
					mPopupWindow.setAlertTitle("更新");
					mPopupWindow.setButtom1("更新", new OnClickListener() {
						@Override
						public void onClick(View clicked) {
							try {
								// Updating needs stored HTTP cookies; without them only a toast is
								// shown.
								if (HttpClientHelper.cookies == null
										|| HttpClientHelper.cookies.size() == 0) {
									Toast.makeText(getActivity(), "登录才能更新图书",
											Toast.LENGTH_SHORT).show();
								} else {
									bk_bookupdate bk = new bk_bookupdate()
											.Get(getActivity(), book.GetBid());
									// A p1 of "1" in bk_bookupdate deletes the local file,
									// downloads the book again and removes that record.
									if (bk.Getp1() != null
											&& "1".equals(bk.Getp1())) {
										File file = new File(_epc.epcPath);
										file.delete();
										BookUtils.BookDownload(getActivity(),
												book.GetBid());
										bk.Delete(getActivity(), book.GetBid());
									}
									// A "1.0" package is queued as an UPDATE_DOWNLOAD_BOOK task
									// described in JSON; other packages with every page available
									// are set to state "1".
									if (_epc.getVerison().equals("1.0")) {
										JSONObject _main = new JSONObject();
										_main.put("bid", _epc.getBid());
										_main.put("name", _epc.getTitle());
										_main.put("category",
												_epc.getCategory());
										_main.put("scount",
												_epc.getTotalpages());
										_main.put("dcount", _epc.getCanpage());
										_main.put("timeunix",
												_epc.getTimeunix());
										_main.put("epcPath", _epc.epcPath);
										_main.put(TaskConstants.TASK_TYPE,
												TaskConstants.UPDATE_DOWNLOAD_BOOK);
										BookUtils.BookDownload(_main,
												getActivity());
									} else if (_epc.getCanpage() == _epc
											.getTotalpages())
										Ui.UpdateState(book.GetBid(), "1");
									bk_bookupdate b = new bk_bookupdate();
									b.Delete(getActivity(), book.GetBid());
								}
								// Redraws the tile in whichever grid is showing, then closes the
								// dialog.
								if (Ui_g != null)
									Ui_g.Refresh(book);
								else
									Ui.Refresh(book);
								if (mPopupWindow != null)
									mPopupWindow.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// Opens the reader for this book with pindex -1.
					mPopupWindow.setButtom2("取消", new OnClickListener() {
						@Override
						public void onClick(View clicked) {
							Intent bintent = new Intent(getActivity(),
									BookReadActivity.class);
							bintent.putExtra("bid", book.GetBookID().toString());
							bintent.putExtra("pindex", -1);
							getActivity().startActivity(bintent);
							if (mPopupWindow != null)
								mPopupWindow.dismiss();
						}

					});
				} else {
					// For epctype 0 with a page value in P1, the title adds an estimated size from
					// epcRead.GetSize and, when p2 parses to a positive number, the page count. A
					// p2 that fails to parse leaves the page count at 0, so the count is left out.
					if (book.Getepctype() == 0) {
						if (book.GetP1() != null && !"".equals(book.GetP1())) {
							int _dp = Integer.parseInt(book.GetP1());
							int _sp = 0;
							try {
								if (!"".equals(book.Getp2()))
									_sp = Integer.parseInt(book.Getp2());
							} catch (Exception ex) {
							}
							float size = epcRead.GetSize(_dp);
							if (size > 0) {
								if (_sp > 0)
									mPopupWindow.setTitle(book.GetTitle()
											+ "\r\n" + "是否下载图书(约" + size
											+ "M/共" + _sp + "页)?");
								else
									mPopupWindow.setTitle(book.GetTitle()
											+ "\r\n" + "是否下载图书(约" + size + "M)?");
							}
						}
					}
					mPopupWindow.setAplpha(true);
					mPopupWindow.setAlertTitle("下载");
					String s = CommonCache.isWIFI ? "下载" : "下载";
					mPopupWindow.setButtom1(s, new OnClickListener() {
						@Override
						public void onClick(View clicked) {
							// Starting a download off Wi-Fi sets the global is3gDownlaod flag.
							if (!CommonCache.isWIFI)
								CommonCache.is3gDownlaod = true;
							// For state "100", the pending update marker is removed from both
							// helpers and the database before downloading.
							if (book.Getstate().equals("100")
									|| book.Getstate() == "100") {
								Ui.removeUpdate(book.GetBid());
								if (Ui_g != null)
									Ui_g.removeUpdate(book.GetBid());
								bk_bookupdate b = new bk_bookupdate();
								b.Delete(getActivity(), book.GetBid());
							}
							// An epctype that is a multiple of 5 (0, 5, 10 and so on) uses the epc
							// path: download when no local package exists, otherwise mark it as
							// done. Any other type, such as 3, goes to efcRead.download.
							if ((book.Getepctype() % 5) == 0) {
								if (_epc == null)
									BookUtils.BookDownload(getActivity(),
											book.GetBid());
								else
									clearDownload(book.GetBid());
							} else
								efcRead.download(getActivity(), book.GetBid());
							if (mPopupWindow != null)
								mPopupWindow.dismiss();

						}
					});
					// The preview page is chosen by the same multiple-of-5 rule on epctype.
					mPopupWindow.setButtom2("在线试读", new OnClickListener() {
						@Override
						public void onClick(View clicked) {
							Intent intent = new Intent(getActivity(),
									WebViewActivity.class);
							if ((book.Getepctype() % 5) == 0)
								intent.putExtra("url",
										"http://m.reader.example/book/read/"
												+ book.GetBookID() + ".html");
							else
								intent.putExtra("url",
										"http://m.reader.example/read/a/"
												+ book.GetBookID() + ".html");
							getActivity().startActivity(intent);
							mPopupWindow.dismiss();
						}
					});
				}
				mPopupWindow.showAtLocation(_gridView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Marks a book as downloaded without fetching it: progress is set to 100 and the success
	 * handler runs in both helpers, then the database row is updated. The bid must parse as a
	 * long.
	 */
	void clearDownload(String bid) {
		Ui._mapProgress.put(bid, 100);
		Ui.download_success(bid);
		if (Ui_g != null) {
			Ui_g._mapProgress.put(bid, 100);
			Ui_g.download_success(bid);
		}
		wxBook bk = new wxBook();
		bk.SetBookID(Long.valueOf(bid));
		bk.UpdateDownloadSuccess(getActivity());
	}

	/**
	 * Reports the main helper's edit flag, whereas isEdit below reports whether the bottom edit
	 * bar is showing.
	 */
	public boolean IsEdit() {
		return Ui.IsEdit();
	}

	public boolean isEdit() {
		return pop_edit_bottom != null && pop_edit_bottom.isShowing();
	}

	/**
	 * Animates a group tile's inner thumbnails. The first and third move right by the gap between
	 * the first and second, and the second moves left and down to the third's row. The fourth
	 * waits hidden at the first's spot and is shown with bk's cover when the 5-second animation
	 * ends.
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void TranslationAnimations_Book_Group(View _view, final wxBook bk) {
		if (_view == null)
			return;
		Object obj = _view.getTag();
		if (obj == null)
			return;
		// The view's tag must be a bookShelfUI.MyAdapter.Holder, or this cast throws.
		final bookShelfUI.MyAdapter.Holder _holder = (bookShelfUI.MyAdapter.Holder) obj;
		final View _v1 = _holder.getGroup().findViewById(R.id.item_in_1);
		final View _v2 = _holder.getGroup().findViewById(R.id.item_in_2);
		final View _v3 = _holder.getGroup().findViewById(R.id.item_in_3);
		final View _v4 = _holder.getGroup().findViewById(R.id.item_in_4);
		_v4.setVisibility(View.GONE);
		List<Animator> resultList = new LinkedList<Animator>();
		float left = _v1.getX();// 左边
		float top = _v1.getY();// 上边
		_v4.setX(left);
		_v4.setY(top);
		resultList.add(createTranslationAnimations(_v1, 0, _v2.getX() - left,
				0, 0));
		resultList.add(createTranslationAnimations(_v2, 0, left - _v2.getX(),
				0, _v3.getY() - top));
		resultList.add(createTranslationAnimations(_v3, 0, _v2.getX() - left,
				0, 0));
		AnimatorSet resultSet = new AnimatorSet();
		resultSet.playTogether(resultList);
		resultSet.setDuration(5000);
		resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
		resultSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Ui.setImage(bk, _holder.getG_img_4());
				_v4.setVisibility(View.VISIBLE);
				_v4.invalidate();
				Ui.getAdapter().setHideItem(-1);
			}
		});
		resultSet.start();

	}

	/**
	 * Plays an X and a Y translation together. The values are translation offsets from the view's
	 * layout position, not absolute coordinates.
	 */
	private AnimatorSet createTranslationAnimations(View view, float startX,
			float endX, float startY, float endY) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX",
				startX, endX);
		ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY",
				startY, endY);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(animX, animY);
		return animSetXY;
	}

	/**
	 * Rebinds Ui to the grid and then asks the server to sync the shelf and its groups.
	 */
	public void Refresh() {
		Ui.Init(getActivity(), _gridView, mType);
		SyncHttp.BookShelfAndGroup(getActivity());
	}

	@Override
	public void onResume() {

		// A one-shot flag on the application object: a sync is requested once and the flag is
		// reset.
		if (BookApplication.getInstance().needRefresh_Shelf) {
			SyncHttp.BookShelfAndGroup(getActivity());
			BookApplication.getInstance().needRefresh_Shelf = false;
		}
		super.onResume();
	}

	/**
	 * Handles download progress, download completion and finished update downloads for the main
	 * shelf and any open group.
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra(TaskConstants.TASK_TYPE, -1);
			String bid = intent.getStringExtra("bid");
			if (type == TaskConstants.UPDATE_PROGRESS) { // 进度
				int msg = intent.getIntExtra("progress", 0);
				// Progress is always recorded in Ui's map. The adapter is not notified during a
				// drag, so the grid is not redrawn mid-drag.
				Ui._mapProgress.put(bid, msg);
				if (Ui_g != null) {
					Ui_g._mapProgress.put(bid, msg);
					if (!Ui_g.isDrag())
						Ui_g.getAdapter().notifyDataSetChanged();
				} else {
					Ui._mapProgress.put(bid, msg);
					if (!Ui.isDrag())
						Ui.getAdapter().notifyDataSetChanged();
				}

			} else if (type == TaskConstants.DOWNLOAD_SUCCESS) {
				Ui.download_success(bid);
				// A static count of completed downloads, increased once per success broadcast.
				wxBook.downloadBook++;
				if (Ui_g != null)
					Ui_g.download_success(bid);
			}else if(type==TaskConstants.UPDATE_DOWNLOAD_BOOK){
				String state=intent.getStringExtra("state");
				// Only state "1" clears the update marker.
				if(state!=null&&state.equals("1")){
					Ui.removeUpdate(bid);
					if (Ui_g != null)
						Ui_g.removeUpdate(bid);
				}
			}
		}
	}
	/**
	 * Applies shelf broadcasts to the main shelf only: a state change for one book, an addition
	 * from JSON, or a full refresh.
	 */
	private class BookShelfReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int stype = intent.getIntExtra(TaskConstants.TASK_TYPE, -1);
			 if(stype==TaskConstants.UPDATE_STATE){
				 Ui.UpdateState(intent.getStringExtra("bid"),intent.getStringExtra("state"));
			 }else if(stype==TaskConstants.ADD_SHELF){
				 String json=intent.getStringExtra("json");
				 Ui.AddBook(json);
			 }else if(stype==TaskConstants.UPDATE_SHELF){
				 Ui.Refresh();
			 }
			 }
		
	}
}
