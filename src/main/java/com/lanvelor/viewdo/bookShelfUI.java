package com.lanvelor.viewdo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.api.BookUtils;
import com.lanvelor.api.DataApi;
import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.efc.efcRead;
import com.lanvelor.epc.epcDownload;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.fragment.BookShelfView;
import com.lanvelor.imgcache.BookShelfImageLoad;
import com.lanvelor.imgcache.deleteBook;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookupdate;
import com.lanvelor.model.bk_group;
import com.lanvelor.model.wxBook;
import com.lanvelor.singleThread.BookEpcConverLoader;
import com.lanvelor.utils.BitmapUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.SharedSetting;
import com.lanvelor.utils.sdCard;
import com.lanvelor.view.BookGroupActivity;
import com.lanvelor.view.BookHomeActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.BookReadHtmlActivity;
import com.lanvelor.view.BookShelfGroupActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.DragGridView;
import com.lanvelor.widget.ShelfDownloadProgress;
import com.netuml.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a wxBook list to a GridView. Most methods cast the grid to DragGridView, so the grid
 * passed to Init must be one.
 */
public class bookShelfUI {
	/**
	 * Shared by every instance. Only ClearSelect resets it to 0.
	 */
	static int sSelectCount=0;
	public EditText PadSearchText;

	/**
	 * Workers send BOOK_UPDATE or BOOK_STATE with the book as obj, so the redraw runs on the
	 * thread that created this object. BOOK_UPDATE forces state 100, which is the update badge.
	 * BOOK_STATE only redraws, because the sender has already set the state.
	 */
	public final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BOOK_UPDATE:
				((wxBook)msg.obj).Setstate("100");
				adapter.notifyDataSetChanged();
				break;
			case BOOK_STATE:
				wxBook bk=(wxBook)msg.obj;
				bk.Setstate(bk.Getstate());
				adapter.notifyDataSetChanged();
				break;
			}
			
			
		}
	};

	MyAdapter adapter;
	private GridView _GridView;
	/**
	 * Maps bid to download percent. setDownlaod removes an entry once it reaches 100.
	 */
	public HashMap<String, Integer> _mapProgress = new HashMap<String, Integer>(); // 正在下载的集合
	BookShelfImageLoad _bookShelfImageLoad;
	public void SetProgressBar(ProgressBar progress)
	{
		mProgressBar=progress;
	}
	ProgressBar mProgressBar;
	public void setBookShelfImageLoad(BookShelfImageLoad imageLoad) {
		_bookShelfImageLoad=imageLoad;
	}
	/**
	 * After this, methods that notify the adapter need Refresh on the shelf to recreate it first.
	 */
	public void drop()
	{
		try
		{
		data.clear();
		adapter=null;
		}catch(Exception ex)
		{}
	}

	List<wxBook> data;
	public int _setHide = -1; // 设置隐藏
	private Context _Context;
	Map<String, bk_bookupdate> update_maps;

	public void setupdate_maps(Map<String, bk_bookupdate> map) {
		update_maps = map;
	}
	
	public Map<String, bk_bookupdate> getupdate_maps() {
		return update_maps;
	}
	public wxBook GetBook(int i){
		return data.get(i);
	}

	public int getCount() {
		return data.size();
	}

	static final int BOOK_UPDATE = 1;
	static final int BOOK_STATE = 2;

	public void download_success(String bid) {
		for (wxBook b : data) {
			if (b.GetBookID().toString().equals(bid)) {
				b.Setisdownload(1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while update_maps is null. Otherwise every book with this id goes back to state
	 * 1.
	 */
	public void removeUpdate(String bid) {
		if (update_maps != null) {
			for (wxBook b : data) {
				if (b.GetBookID().toString().equals(bid)) {
					b.Setstate("1");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	public void UpdateState(String bid,String state)
	{
		for (wxBook b : data) {
			if (b.GetBookID().toString().equals(bid)) {
				b.Setstate(state);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	public Bitmap GetBitmap(wxBook bk){
		String _img = CommonCache.getCoverPath(bk.GetBid());
		return _bookShelfImageLoad.getImageBitmap(_img);
	}
	public MyAdapter getAdapter()
	{
		return adapter;
	}
	public boolean isDrag()
	{
		return ((DragGridView)_GridView).isDrag();
	}
	public void DelBook(wxBook bk)
	{
		data.remove(bk);
		adapter.notifyDataSetChanged();
	}
	/**
	 * These variants do not notify the adapter, so the caller must.
	 */
	public void removeBook(wxBook bk)
	{
		data.remove(bk);
	}
	/**
	 * Also recomputes _gbk's flag so it stays selected only while one of its members is still
	 * selected.
	 */
	public void DelBook_2(wxBook bk)
	{
		data.remove(bk);
		if(_gbk!=null)
		{
		_gbk._isSelect=false;
		for (wxBook b : _gbk.getItems()) {
			if(b._isSelect)
			{
				_gbk._isSelect=true;
				break;
			}
		}
		}
	}
	public void AddBook(int index,wxBook bk)
	{
		data.add(index, bk);
		adapter.notifyDataSetChanged();
	}
	public void AddBook(int index,wxBook bk,boolean notifi)
	{
		data.add(index, bk);
		if(notifi)
		{
			adapter.notifyDataSetChanged();
		}
	}
	public void AddBook_2(int index,wxBook bk)
	{
		data.add(index, bk);
	}
	public void Refresh(wxBook book){
		book.RefreshStatus();
		adapter.notifyDataSetChanged();
	}
	/**
	 * On the shelf, the list is reloaded and a placeholder with book id 0 is put at index 0, which
	 * getView draws as the add-book tile. Its huge orderindex keeps it ahead of every book in
	 * AddBook's ordering.
	 */
	public void Refresh() {
		update_maps = new bk_bookupdate().GetMap(_Context);
		if (mType == BookShelfView.TYPE_BOOK_SHELF) {
			data = wxBook.getList(_Context);
			wxBook bk = new wxBook();
			bk.SetTitle("");
			bk.SetBookID(0L);
			bk.Setorderindex(8888888888888d);
			data.add(0, bk);
			if(adapter==null)
			{
				adapter = new MyAdapter(_Context);
				_GridView.setAdapter(adapter);
			}else
			{
				adapter.notifyDataSetChanged();
			}
			// Free books are fetched only when the shelf holds just the placeholder and the user
			// id is "0".
			if (data.size() == 1 && CommonCache.uid.equals("0")) {
				GetFreeBook();
			}
		} else {
			String k=	SharedSetting.getSetting(_Context, "sd_book_paid", "");
			String n_k=	SharedSetting.getSetting(_Context, "cid_sdCard", "");
			// In pad mode the SD cards are rescanned when the search finds nothing, or when the
			// key last scanned (sd_book_paid) differs from the current card key.
			if(!Pad_Search("")||!k.equals(n_k))
			{
				Sweep_SD_EPC();
			}
		}
		if(mType==BookShelfView.TYPE_BOOK_SHELF)
		{
			((DragGridView)_GridView)._StartDragPosition=wxBook.getCountByState(_Context, 3)+1;
		}
	}
	public void recycle() {
		data.clear();
	}
	int mType = 10;

	/**
	 * Removes the first book with this id and keeps the static totalBook and downloadBook counters
	 * in step with it.
	 */
	public void DelBook(String bid) {
		wxBook k = null;
		Log.d("广播接收器", "DelBook:" + bid);
		for (wxBook b : data) {
			if (b.GetBookID().toString().equals(bid)) {
				k = b;
				if (b.Getisdownload().intValue() == 1) {
					wxBook.downloadBook--;
				}
				wxBook.totalBook--;
				break;
			}
		}
		if (k != null) {
			data.remove(k);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds one book from a JSON object. bid and name are required, and a missing one makes the
	 * JSONException catch drop the book silently. orderindex defaults to the current time in
	 * milliseconds.
	 */
	public void AddBook(String _json) {
		JSONObject json;
		try {
			json = new JSONObject(_json);

			String bid = json.getString("bid");
			String title = json.getString("name");
			String dcount = json.optString("dcount", "0");
			String scount = json.optString("scount", "0");
			String state = json.optString("state", "");
			double orderindex = json.optDouble("orderindex",
					System.currentTimeMillis());
			int epctype = json.optInt("epctype", 0);
			wxBook w = new wxBook();
			w.SetBookID(Long.parseLong(bid));
			w.SetTitle(title);
			w.SetP1(dcount);
			w.Setp2(scount);
			w.Setepctype(epctype);
			w.Setstate(state);
			// epctype 1 books always start in state 1, whatever state the JSON gives.
			if (w.Getepctype() == 1) {
				w.Setstate("1");
			}
			w.Setorderindex(orderindex);
			if(json.has("isdownload"))
			{
			w.Setisdownload(json.getInt("isdownload"));
			}
			if (data == null) {
				data = new ArrayList<wxBook>();
			}
			// gg counts the books whose orderindex is higher than the new book's, which keeps the
			// list in descending order. For example, with [8888888888888, 300, 200, 100] and a new
			// value of 250, gg is 2 and the book goes in at index 2. A bid already present returns
			// without adding anything or counting it.
			int gg = 0;
			for (wxBook b : data) {
				if (b.GetBookID().toString().equals(bid)) {
					return;
				}
				if (b.Getorderindex() > w.Getorderindex()) {
					gg++;
				}
			}

			try {
				wxBook.totalBook++;
				// State-3 books always go straight after the placeholder. The drag start moves up
				// by one so they stay outside the draggable range.
				if (w.Getstate().equals("3")) {
					data.add(1, w);
					((DragGridView)_GridView)._StartDragPosition++;
				} else {
					data.add(gg, w);
				}
			} catch (Exception ex) {

			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}

	/**
	 * Deletes the selected books. State-3 books are never deleted. For a group, only its selected
	 * members are removed, and the group and its record go only when it becomes empty. Entries are
	 * collected first and removed after the loop so the list is not changed while it is being
	 * iterated.
	 */
	public void DeleteBook() {

		List<wxBook> _ls = new ArrayList<wxBook>();

		for (wxBook b : data) {
			if (b._isSelect) {
				if (b.Getstate() != null && b.Getstate().equals("3")) {
					continue;
				}
				if (b._isGroup) {

					List<wxBook> _lss1 = new ArrayList<wxBook>();
					for (wxBook s : b.getItems()) {
						if (s._isSelect) {
							if (s.Getstate() != null
									&& s.Getstate().equals("3")) {
								continue;
							}
							deleteBook.delete_new(_Context, s.GetBid(),s.Getepctype());
							_lss1.add(s);
						}
					}
					for (wxBook c : _lss1) {
						b.getItems().remove(c);
					}
					if (b.getItems().size() == 0) {
						new bk_group().Delete(_Context, b.Getsgroup());
						_ls.add(b);
					}

				} else {
					deleteBook.delete_new(_Context, b.GetBookID().toString(),b.Getepctype());
					_ls.add(b);
				}
			}
		}
		// The static totals change only for entries removed from the top-level list.
		for (wxBook b : _ls) {
			if (b.Getisdownload().intValue() == 1) {
				wxBook.downloadBook--;
			}
			wxBook.totalBook--;
			data.remove(b);
		}
		_ls.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the downloaded files of the selected books but keeps them on the shelf. isdownload
	 * -1 makes the item show as not downloaded. The notification is cancelled by the tag bid and
	 * the id R.layout.notification_item, so it must have been posted with that pair.
	 */
	public void ClearBook() {
		NotificationManager mNotificationManager = (NotificationManager) _Context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (wxBook b : data) {
			if (b._isSelect) {
				if (b._isGroup) {

					for (wxBook s : b.getItems()) {
						if (s._isSelect) {
							deleteBook.clear(_Context, s.GetBid(),s.Getepctype());
							if (s.Getisdownload().intValue() == 1) {
								wxBook.downloadBook--;
							}
							s.Setisdownload(-1);
							_mapProgress.remove(s.GetBid());
							BookApplication.getInstance().downlaodMaps.remove(s
									.GetBid());
							mNotificationManager.cancel(
									s.GetBid(), R.layout.notification_item);
						}
					}
				} else {
					deleteBook.clear(_Context, b.GetBookID().toString(),b.Getepctype());
					if (b.Getisdownload().intValue() == 1) {
						wxBook.downloadBook--;
					}
					b.Setisdownload(-1);
					_mapProgress.remove(b.GetBid());
					BookApplication.getInstance().downlaodMaps.remove(b.GetBid());
					mNotificationManager.cancel(b.GetBid(),
							R.layout.notification_item);
				}
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	public void updateProgress(String bid,String progress)
	{
		for (wxBook b : data) {
			if (b.GetBid().equals(bid)) {
				
				b.progress=Integer.parseInt(progress);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * Moves every selected book, and the selected members of other groups, into group mb. When mb
	 * is null it is looked up by sid. Source groups that end up empty are deleted.
	 */
	public void MoveBook(wxBook mb,String sid) {
		if(mb==null)
		{
			for (wxBook b : data) {
				if (b._isGroup) {
					if (b.Getsgroup().equals(sid)) {
						mb=b;
						break;
					}
				}
			}
		}
		if (mb != null) {
			// _sc and _inx capture the group's size and first orderindex before moving. Moved
			// books are added at index 0, so the first (size - _sc) items are exactly the new
			// ones.
			int _sc=0;
			double _inx=0;
			if(mb.getItems()!=null&&mb.getItems().size()>0)
			{
			  _sc = mb.getItems().size();
			  _inx= mb.getItems().get(0).Getorderindex();
			}
			List<wxBook> _ls = new ArrayList<wxBook>();
			for (wxBook b : data) {
				if (b._isSelect) {
					if (b._isGroup) {
						if (b != mb) {
							List<wxBook> _lss1 = new ArrayList<wxBook>();
							for (wxBook s : b.getItems()) {
								if (s._isSelect) {

									s.Setsgroup(mb.Getsgroup());
									mb.add(0, s);
									_lss1.add(s);
								}
							}
							for (wxBook c : _lss1) {
								b.getItems().remove(c);
							}
							if (b.getItems().size() == 0) {
								new bk_group().Delete(_Context, b.Getsgroup());
								_ls.add(b);
							}
						}

					} else {
						b.Setsgroup(mb.Getsgroup());
						mb.add(0, b);
						_ls.add(b);
					}
				}
			}
			for (wxBook b : _ls) {
				data.remove(b);
			}
			_ls.clear();
			if (sid != null) {
				 SqliteUtil dbUtil = new SqliteUtil(_Context);
				 dbUtil.open();
				double _index=System.currentTimeMillis();
				// New members get evenly spaced orderindex values between now and the old first
				// member. For example, with now=1000, an old first value of 400 and 3 moved books,
				// the step is 200, giving 1000, 800 and 600 above the old 400.
				double _temp=(_index-_inx)/(mb.getItems().size()-_sc);
				for (int i = 0; i < mb.getItems().size()-_sc; i++) {
					wxBook bk=(wxBook) mb.getItems().get(i);
					bk.Setorderindex(_index-i*_temp);
					 dbUtil.ExecSQL("update wxBook set orderIndex="+bk.Getorderindex()+" where id="+(bk).GetId());
				}
				dbUtil.close();
			} else {
				// A new group is placed right after the placeholder and the state-3 books, then
				// its members are sorted.
				int _index = wxBook.getCountByState(_Context, 3) + 1;
				data.add(_index, mb);
				wxBook.Sort(mb.getItems());
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void ClearDrop() {
		((DragGridView) _GridView).ClearLongClick();
	}
	private boolean _isedit = false;
	public void setIseidt(boolean b) {
		_isedit = b;
		((DragGridView) _GridView).isEditDrag = b;
	}

	/**
	 * 是否在编辑状态
	 */
	public boolean IsEdit() {
		return _isedit;
	}

	/**
	 * 获取选中数量
	 */
	public int GetSelectCount() {
		return sSelectCount;
	}

	/**
	 * Only real books (id > 0) can be selected, so the placeholder (0) and groups (-1) are
	 * skipped.
	 */
	public void setSelectItem(int position) {
		if (data.get(position).GetBookID() > 0) {
			data.get(position)._isSelect = true;
			sSelectCount++;
			if (mOnSelectBookListener != null) {
				mOnSelectBookListener.SelectBook(sSelectCount);
			}
		}
	}

	public void ClearLongClick() {
		((DragGridView) _GridView).ClearLongClick();
	}

	/**
	 * 组合对象
	 */
	wxBook _gbk = null;

	public wxBook getGroupBook() {
		return _gbk;
	}

	/**
	 * Group detail view. data is the group's own item list, so adding or removing entries here
	 * changes the group itself.
	 */
	public void Init(Context context, GridView gridview, wxBook bk, int type) {
		_Context = context;
		mType = type;
		mFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
		_gbk = bk;
		_GridView = gridview;
		data = bk.getItems();
		adapter = new MyAdapter(context);
		_GridView.setAdapter(adapter);
		initGridView();
		((DragGridView)_GridView).isCanDrapGroup=false;
	}
	public void Init(Context context, GridView gridview, int gid,int type) {
		_Context = context;
		mType=type;
		mFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
		_GridView = gridview;
		data = wxBook.getListByGid(context, gid);
		adapter = new MyAdapter(context);
		_GridView.setAdapter(adapter);
		initGridView();
		((DragGridView)_GridView).isCanDrapGroup=false;
	}
	/**
	 * Builds the group list and leaves out SD-card groups (p3 "100"). Each group is inserted at
	 * index 0, which reverses the GetList order, and then the placeholder goes in front. The empty
	 * update map means no update badges are shown.
	 */
	public void Init_Group(Context context, GridView gridview) {
		_Context = context;
		_GridView = gridview;
		data = new ArrayList<wxBook>();

		
		List<bk_group> groups = new bk_group().GetList(_Context);
		for (bk_group g : groups) {
			if(!"100".equals(g.Getp3()))
			{
			wxBook _bk = new wxBook();
			_bk.SetTitle(g.Gettitle());
			_bk.SetBookID(-1L);
			_bk._isGroup = true;
			_bk.Setsgroup(String.valueOf(g.Get_id()));
			data.add(0, _bk);
				List<wxBook>_ls= new wxBook().GetList(context, String.valueOf(g.Get_id()), "0,4");
				for (wxBook wxBook:_ls) {
					_bk.add(wxBook);
				}
			}
		}

		update_maps = new HashMap<String, bk_bookupdate>();
		wxBook bk = new wxBook();
		bk.SetTitle("");
		bk.SetBookID(0L);
		data.add(0, bk);
		adapter = new MyAdapter(context);
		_GridView.setAdapter(adapter);
	}

	public void Init(Context context, GridView gridview, int type) {
		_Context = context;
		_GridView = gridview;
		mType = type;
		update_maps = new bk_bookupdate().GetMap(context);
		Refresh();
		initGridView();
	}

	protected Typeface mFont;

	/**
	 * getItem returns the position, not the book.
	 */
	public class MyAdapter extends BaseAdapter implements DragGridView.DragGridBaseAdapter {
		private int mHidePosition = -1;
		private Context context = null;
		private LayoutInflater inflater = null;

		private int _findex = 1;

		public void setData(List<wxBook> d) {
			data = d;
		}

		public MyAdapter(Context context) {
			this.context = context;

			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			public View getBook() {
				return book;
			}

			public View getGroup() {
				return group;
			}

			public ImageView getG_img_1() {
				return g_img_1;
			}

			public ImageView getG_img_2() {
				return g_img_2;
			}

			public ImageView getG_img_4() {
				return g_img_4;
			}

			public ImageView getG_stype_4() {
				return g_stype_4;
			}

			View root = null;
			View addbook = null;
			View book = null;
			View group = null;
			TextView tip=null;
			TextView tv = null;
			ImageView img = null;
			ImageView simg = null;
			ImageView stype = null;
			TextView outDate=null;
			View color = null;
			ShelfDownloadProgress progress = null;

			// Group
			ImageView g_img_1 = null;
			ImageView g_img_2 = null;
			ImageView g_img_3 = null;
			ImageView g_img_4 = null;
			ImageView g_stype_1 = null;
			ImageView g_stype_2 = null;
			ImageView g_stype_3 = null;
			ImageView g_stype_4 = null;
			TextView g_num = null;
		}

		/**
		 * The item layout has three tiles: add (_0), single book (_1) and group of four (_2). Any
		 * failure while inflating returns null, and getView then gives back convertView as it is.
		 */
		Holder GetHolder(View convertView) {
			Holder holder = null;
			try {
				if (convertView == null) {
					View view = inflater.inflate(
							R.layout.item_bookshelf, null);
					View _bkView = view.findViewById(R.id.item_bookshelf_1);
					View _bkgView = view.findViewById(R.id.item_bookshelf_2);
					holder = new Holder();
					holder.addbook = view.findViewById(R.id.item_bookshelf_0);
					holder.root = view;
					holder.tv = (TextView) view.findViewById(R.id.gridview_text);
					holder.tip = (TextView) view.findViewById(R.id.gridview_tip);
					holder.simg = (ImageView) view.findViewById(R.id.grid_select);
					holder.color = view.findViewById(R.id.gridview_color);

					holder.img = (ImageView) _bkView.findViewById(R.id.gridview_img);
					holder.progress = (ShelfDownloadProgress) _bkView.findViewById(R.id.progress);
					holder.stype = (ImageView) _bkView.findViewById(R.id.grid_type);
					holder.outDate = (TextView) _bkView.findViewById(R.id.txt_outdate);
					// Group
					holder.g_num = (TextView) _bkgView.findViewById(R.id.txt_num);
					
					View vr=_bkgView.findViewById(R.id.item_in_1);
					holder.g_img_1 = (ImageView) vr.findViewById(R.id.gridview_img);
					holder.g_stype_1 = (ImageView) vr.findViewById(R.id.grid_type);

					vr=_bkgView.findViewById(R.id.item_in_2);
					holder.g_img_2 = (ImageView) vr.findViewById(R.id.gridview_img);
					holder.g_stype_2 = (ImageView) vr.findViewById(R.id.grid_type);
					vr=_bkgView.findViewById(R.id.item_in_3);
					holder.g_img_3 = (ImageView) vr.findViewById(R.id.gridview_img);
					holder.g_stype_3 = (ImageView) vr.findViewById(R.id.grid_type);
					vr=_bkgView.findViewById(R.id.item_in_4);
					holder.g_img_4 = (ImageView) vr.findViewById(R.id.gridview_img);
					holder.g_stype_4 = (ImageView) vr.findViewById(R.id.grid_type);

					holder.book=_bkView;
					holder.group=_bkgView;
					view.setTag(holder);

				} else {

					holder = (Holder) convertView.getTag();
				}
			} catch (Exception ex) {
				holder = null;
			}
			return holder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (data.size() <= position) {
				return null;
			}
			
			final wxBook wm = data.get(position);
			Holder holder = GetHolder(convertView);
			if (holder == null) {
				return convertView;
			}
			if (convertView == null) {
				convertView = holder.root; // 加载布局

			}

			// Views are recycled, so the tip, the marker and the visibility of all three tiles are
			// reset on every call.
			boolean isDownload = false;
			holder.tip.setText("");
			ViewGroup.LayoutParams lay = holder.color.getLayoutParams();
			lay.width=0;
			if (!wm._isGroup) {
				holder.book.setVisibility(View.VISIBLE);
				holder.group.setVisibility(View.GONE);
				holder.addbook.setVisibility(View.GONE);
				holder.outDate.setVisibility(View.GONE);
				// _setHide hides its position once and then resets itself.
				if (position == _setHide) {
					_setHide = -1;
					convertView.setVisibility(View.INVISIBLE);
				} else {
					convertView.setVisibility(View.VISIBLE);
				}
				// A pending update in update_maps turns into state 100 and is removed, so it is
				// applied once per loaded map.
				if (update_maps != null
						&& update_maps.containsKey(String.valueOf(wm.GetBookID()))) {
					wm.Setstate("100");
					update_maps.remove(String.valueOf(wm.GetBookID()));
				}

				holder.tv.setText(data.get(position).GetTitle());

				if (wm._isSelect) {
					holder.simg.setVisibility(View.VISIBLE);
				} else {
					holder.simg.setVisibility(View.INVISIBLE);
				}
				setState(wm.Getstate(),holder.stype);
				// t2 is an end time in Unix seconds, and the division floors to whole days. For
				// example, 200000 seconds left gives 2 and shows "2天后过期". The notice appears only
				// for 1 to 30 days, so under a day shows nothing.
				if(wm.Gett2()!=null&&wm.Getstate().equals("1")&&wm.Gett2()>0)
				{
					long tt=(wm.Gett2()-System.currentTimeMillis()/1000)/86400;
					if(tt>0&&tt<=30)
					{
						holder.outDate.setVisibility(View.VISIBLE);
						holder.outDate.setText("" + tt + "天后过期");
					}
				}
				// The status line shows, in order of priority: downloading, then not downloaded,
				// then read percent, then unread. Unread applies only to real books with id > 0.
				// Setting the marker's width equal to its height shows the colored dot, and a
				// width of 0 hides it.
				if (isDownload = setDownlaod(wm, holder.progress)) {
					 lay.width=lay.height;
					holder.color.setBackgroundResource(R.drawable.shape_green);
					holder.tip.setText("下载中"+holder.progress.getProgress() + "%");
			    } else {
					if (holder.progress.getVisibility()==View.VISIBLE&&holder.progress.getProgress() < 100) {
						holder.tip.setText("未下载");
						holder.color.setBackgroundResource(R.drawable.shape_green);
						lay.width=lay.height;
					} else {
						if(wm.progress>0)
						{
							lay.width=0;
							holder.tip.setText("已读" + wm.progress + "%");
						}else if(wm.GetBookID()>0)
						{
						holder.color.setBackgroundResource(R.drawable.shape_red);
						holder.tip.setText("未读");
						lay.width=lay.height;
						}
					}
				}
				try {
					// Book id 0 is the placeholder. Inside BookGroupActivity it draws an add cover
					// in the book tile, and elsewhere it shows the add tile with two web links.
					if (wm.GetBookID() == 0) {
						if(bookShelfUI.this._Context instanceof BookGroupActivity)
						{
							//组合，添加图
							holder.book.setVisibility(View.VISIBLE);
							holder.group.setVisibility(View.GONE);
							holder.addbook.setVisibility(View.GONE);
							holder.img.setBackgroundColor(Color.parseColor("#DCDCDC"));
							holder.img.setImageResource(R.drawable.addshelf);
							holder.stype.setImageBitmap(null);
						}else
						{
						holder.addbook.setVisibility(View.VISIBLE);
						holder.book.setVisibility(View.GONE);
						holder.img.setBackgroundColor(Color.parseColor("#DCDCDC"));
						holder.img.setImageResource(R.drawable.addshelf);
						holder.stype.setImageBitmap(null);
						((TextView) holder.addbook.findViewById(R.id.txt_shelf_1_ico)).setTypeface(mFont);

						((TextView) holder.addbook.findViewById(R.id.txt_shelf_1_ico)).setVisibility(View.GONE);
						holder.addbook.findViewById(R.id.btn_shelf_0).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(_Context,
									WebViewActivity.class);
							intent.putExtra("url",
									"http://m.shelfapp.example/u/receivebook.html");
							_Context.startActivity(intent);
							}
						});
						holder.addbook.findViewById(R.id.btn_shelf_1).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(_Context,
										WebViewActivity.class);
								intent.putExtra("url",
										"http://m.shelfapp.example/card/all.html");
								_Context.startActivity(intent);

							}
						});
						
						}
					} else {
						holder.book.setVisibility(View.VISIBLE);
						holder.addbook.setVisibility(View.GONE);
							holder.img.setBackgroundResource(R.drawable.four_bg);
							setImage(wm,holder.img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.g_num.setVisibility(View.GONE);
				convertView.setVisibility(View.VISIBLE);
				holder.book.setVisibility(View.GONE);
				holder.addbook.setVisibility(View.GONE);
				holder.group.setVisibility(View.VISIBLE);
				holder.tv.setText(wm.GetTitle());
				if (wm._isSelect) {
					holder.simg.setVisibility(View.VISIBLE);
				} else {
					holder.simg.setVisibility(View.INVISIBLE);
				}
				// A group tile shows its first four members, and a null from get clears that slot.
				// The total count appears only when there are more than four.
				int sn = wm.getItems().size();
				if(sn>4)
				{
					holder.tip.setText("共"+sn+"本");
				}
				for(int i=0;i<=3;i++)
				{
					wxBook x=wm.get(i);
					if(i==0)
					{
						if(x!=null)
						{
							setState(x.Getstate(), holder.g_stype_1);
							setImage(x, holder.g_img_1);
						}else
						{
							holder.g_img_1.setImageBitmap(null);
						}
					}else if(i==1)
					{
						if(x!=null)
						{
							setState(x.Getstate(), holder.g_stype_2);
							setImage(x, holder.g_img_2);
						}else
						{
							holder.g_img_2.setImageBitmap(null);
							holder.g_stype_2.setImageBitmap(null);
						}
					}
					else if(i==2)
					{
						if(x!=null)
						{
							setState(x.Getstate(), holder.g_stype_3);
							setImage(x, holder.g_img_3);
						}else
						{
							holder.g_img_3.setImageBitmap(null);
							holder.g_stype_3.setImageBitmap(null);
						}
					}else if(i==3)
					{
						if(x!=null)
						{
							setState(x.Getstate(), holder.g_stype_4);
							setImage(x, holder.g_img_4);
						}else
						{
							holder.g_img_4.setImageBitmap(null);
							holder.g_stype_4.setImageBitmap(null);
						}
					}
				}

			}

			// The drag-hide position is applied last so it overrides the visibility set above.
			if (position == mHidePosition) {
				convertView.setVisibility(View.INVISIBLE);
			}
			return convertView;

		}

		/**
		 * Returns true while a tracked download is below 100%. At 100 or more the entry is
		 * dropped, the book is marked downloaded and the result is false. An untracked book with
		 * isdownload -1 shows an empty bar.
		 */
		boolean setDownlaod(wxBook wm, ShelfDownloadProgress progress) {
			boolean isDownload = false;
			String bid = wm.GetBid();
			if (_mapProgress.containsKey(bid)) {
				int vprogress = 0;
				progress.setVisibility(View.VISIBLE);
				vprogress = (Integer) _mapProgress.get(bid);
				progress.setProgress(vprogress);
				isDownload = true;
				if (vprogress >= 100) {
					_mapProgress.remove(bid);
					wm.Setisdownload(1);
					isDownload = false;
				}
			} else {
				if (wm.Getisdownload() == -1&&Long.parseLong(bid) > 0) {
					progress.setVisibility(View.VISIBLE);
					progress.setProgress(0);
				} else {
					progress.setVisibility(View.GONE);
				}
				isDownload = false;
			}
			return isDownload;

		}

		/**
		 * Bubbles the item from oldPosition to newPosition by adjacent swaps, shifting the items
		 * in between by one. For example, [P,A,B,C] moved from 1 to 3 becomes [P,B,C,A].
		 * newPosition must be inside the list.
		 */
		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			if (oldPosition > -1 && oldPosition < data.size()) {
				wxBook temp = data.get(oldPosition);
				if (oldPosition < newPosition) {
					for (int i = oldPosition; i < newPosition; i++) {
						Collections.swap(data, i, i + 1);
					}
				} else if (oldPosition > newPosition) {
					for (int i = oldPosition; i > newPosition; i--) {
						Collections.swap(data, i, i - 1);
					}
				}
				data.set(newPosition, temp);
			}

		}

		@Override
		public void setHideItem(int hidePosition) {
			mHidePosition = hidePosition;
			notifyDataSetChanged();
		}

	}

	@SuppressLint("NewApi")
	void initGridView() {

		_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1,
					int arg2, long arg3) {
				try
				{
					
				wxBook _bk = data.get(arg2);
				if (_bk._isGroup) {
					if (mType == BookShelfView.TYPE_BOOK_IPAD) {

						Intent bintent = new Intent(_Context,
								BookShelfGroupActivity.class);
						bintent.putExtra("gid", _bk.GetId());
						bintent.putExtra("title", _bk.GetTitle());
						_Context.startActivity(bintent);
					} else {
						if (mOnSelectBookListener != null) {
							mOnSelectBookListener.Click(data.get(arg2), arg1);
						}
					}

				} else {
					if (_isedit) {
						wxBook bk = data.get(arg2);
						// In edit mode the placeholder and state-3 books cannot be selected. _gbk
						// stays selected only while at least one of its members is.
						if (bk.GetBookID() == 0||(bk.Getstate()!=null&&bk.Getstate().equals("3"))) {
							return;
						}
						bk._isSelect = !bk._isSelect;
						if (bk._isSelect) {
							sSelectCount++;
							if (_gbk != null) {
								_gbk._isSelect = true;
							}
						} else {
							sSelectCount--;
							if (_gbk != null) {
								_gbk._isSelect = false;
								for (wxBook b : _gbk.getItems()) {
									if (b._isSelect) {
										_gbk._isSelect = true;
										break;
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
						if (mOnSelectBookListener != null) {
							mOnSelectBookListener.SelectBook(sSelectCount);
						}
					} else {
						if(data.get(arg2).GetBookID()==0)
						{
							Intent bintent = new Intent(_Context,
									WebViewActivity.class);
							bintent.putExtra("url",
									"http://m.shelfapp.example/card/all.html");
							_Context.startActivity(bintent);
						}else {
					        if (data.get(arg2).Getepctype() != null&&data.get(arg2).Getepctype() == 1) {
								// epctype 1 books open as HTML only when they are downloaded and
								// efcRead reports them readable. In every other case the listener
								// handles them.
								if (data.get(arg2).Getisdownload() == 1) {
									if (efcRead.isReadBook(_Context, data.get(arg2).GetBid())) {
										Intent bintent = new Intent(_Context,BookReadHtmlActivity.class);
										bintent.putExtra("url", "http://m.shelfapp.example/read/a/" + data.get(arg2).GetBid() + ".html");
										bintent.putExtra("bid", data.get(arg2).GetBid());
										bintent.putExtra("title", data.get(arg2).GetTitle());
										_Context.startActivity(bintent);
										return;
									}
								}
								if (mOnSelectBookListener != null) {
									mOnSelectBookListener.Click(data.get(arg2), arg1);
								}
							}
						   else{
							   // The epc model is found by bid on the shelf and by file path in
							   // pad mode. If a model exists but the entry says not downloaded
							   // (-1), the file is there, so the entry is marked downloaded and
							   // saved.
							   epcModel epcm = null;
								if (mType == BookShelfView.TYPE_BOOK_SHELF) {
								    epcm = epcRead.getEpcModelByBid(_Context, data.get(arg2).GetBid());
								} else {
								    epcm = epcRead.getEpcModelByPath(data.get(arg2).Getepath());
								}
								if (epcm != null) {
									if(data.get(arg2).Getisdownload() == -1)
									{
										data.get(arg2).Setisdownload(1);
										data.get(arg2).UpdateDownloadSuccess(_Context);
										adapter.notifyDataSetChanged();
									}
								if("100".equals(data.get(arg2).Getstate())&&mType == BookShelfView.TYPE_BOOK_SHELF)
								{
									if (mOnSelectBookListener != null) {
										mOnSelectBookListener.Click(data.get(arg2), arg1);
									}
									return;
								}else if(CommonCache.NetType == null || "null".equals(CommonCache.NetType)||mType==BookShelfView.TYPE_BOOK_IPAD)
								{
									Intent intent = new Intent(_Context, BookReadActivity.class);
									intent.putExtra("pindex", -1);
									intent.putExtra("bid", epcm.getBid());
									intent.putExtra("epc", epcm);
									((Activity) _Context).startActivityForResult(intent,
											TaskConstants.REQUEST_CODE_SHELF_READ);
								}else
								{
									Intent bintent = new Intent(_Context,
											BookHomeActivity.class);
									bintent.putExtra("pindex", -1);
									bintent.putExtra("bid", epcm.getBid());
									bintent.putExtra("epc", epcm);
									((Activity) _Context).startActivityForResult(
											bintent, TaskConstants.REQUEST_CODE_SHELF_READ);
								}
									CheckBookUpdate(_bk, epcm);
								}else
								{
									if (mOnSelectBookListener != null) {
										mOnSelectBookListener.Click(data.get(arg2), arg1);
									}
								}
						}
			        }
				}
			}
			}catch(OutOfMemoryError ex)
			{
				Log.d("内存溢出", "单击/"+ex.getMessage());
			}
				catch(Exception ex)
				{
					FileUtil.Log("_GridView.setOnItemClickListener："+ex.getMessage());
				}
			}

		});
		// A transparent selector removes the default press highlight.
		_GridView.setSelector(new ColorDrawable(0));

		_GridView.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View arg0, DragEvent arg1) {
				Log.d("gridViewShelf", "onDrag");
				return false;
			}
		});
		_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				Log.d("gridViewShelf", "onScrollStateChanged=" + arg1);

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

	}

	/**
	 * Resets the counter and clears every flag, including those on group members.
	 */
	public void ClearSelect() {
		sSelectCount = 0;

		for (wxBook e : data) {
			if (e._isGroup && e.getItems() != null) {
				e._isSelect = false;
				for (wxBook b : e.getItems()) {
					if (b._isSelect) {
						b._isSelect = false;
					}

				}
			} else {
				if (e._isSelect) {
					e._isSelect = false;
				}
			}

		}
		if (mOnSelectBookListener != null) {
			mOnSelectBookListener.SelectBook(sSelectCount);
		}
		if (_gbk != null) {
			_gbk._isSelect = false;
		}
		adapter.notifyDataSetChanged();

	}
	/**
	 * For groups, only the selected members' bids are returned, never the group itself.
	 */
	public List<String> getSelectID() {
		List<String> str=new ArrayList<String>();
		for (wxBook e : data) {
			if (e._isGroup && e.getItems() != null) {
				for (wxBook b : e.getItems()) {
					if (b._isSelect) {
						str.add(b.GetBid());
					}

				}
			} else {
				if (e._isSelect) {
					str.add(e.GetBid());
				}
			}

		}
		return str;
	}

	/**
	 * Selects only books with id > 0, and books that are already selected are not counted again.
	 */
	public void SelectAll() {
		for (wxBook e : data) {
			if (e.GetBookID() > 0) {
				if (!e._isSelect) {
					e._isSelect = true;
					sSelectCount++;
				}
			}
		}
		if (_gbk != null) {
			_gbk._isSelect = true;
		}
		adapter.notifyDataSetChanged();
		if (mOnSelectBookListener != null) {
			mOnSelectBookListener.SelectBook(sSelectCount);
		}
	}

	/**
	 * Shelf covers come through the image loader when one is set, and otherwise are decoded on the
	 * calling thread. Pad covers are read from the epc file.
	 */
	public void setImage(wxBook bk, ImageView img) {
		if(mType==BookShelfView.TYPE_BOOK_SHELF)
		{
		String _img = epcRead.getBookCover(bk.GetBid());
		if (_bookShelfImageLoad != null) {
			_bookShelfImageLoad.DisplayImage(_img, img);
		} else {
			Bitmap _b = BitmapUtils.readBitMap(_img);
			img.setImageBitmap(_b);
		}
		}else
		{
			if(mBookEpcConverLoader==null)
			{
				mBookEpcConverLoader=new BookEpcConverLoader(_Context);
			}
			mBookEpcConverLoader.DisplayEpcImage(bk.Getepath(), img);
		}
	}
	BookEpcConverLoader mBookEpcConverLoader;
	/**
	 * Maps a state to its badge: 1 shows none, and 2, 3, 100 and -1 each have an icon. Anything
	 * else is hidden. A null state or image leaves the view unchanged.
	 */
	public void setState(String state, ImageView img) {
		if(state!=null&&img!=null)
		{
		if ( state == "1"||state.equals("1")) {
			img.setVisibility(View.INVISIBLE);
		} else if ( state == "2"||state.equals("2")) {
				img.setImageResource(R.drawable.shidu);
				img.setVisibility(View.VISIBLE);
			} else if (state == "3"||state.equals("3")){
				img.setImageResource(R.drawable.tuiguangicon);
				img.setVisibility(View.VISIBLE);
			}else if (state == "100"||state.equals("100")){
				img.setImageResource(R.drawable.gengxin);
				img.setVisibility(View.VISIBLE);
			}else if (state == "-1"||state.equals("-1")){
				img.setImageResource(R.drawable.gqi);
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
		}
	}

	public interface OnSelectBookListener {
		public void SelectBook(int count);

		public void Click(wxBook bk, View view);
	}

	OnSelectBookListener mOnSelectBookListener;

	public void setOnSelectBookListener(
			OnSelectBookListener onSelectBookListener) {
		mOnSelectBookListener = onSelectBookListener;
	}

	/**
	 * Fetches free books on a new thread, and replies shorter than 20 bytes count as nothing. Each
	 * book is queued as an ADD_SHELF download. Its page counts are stored in the "epcfree"
	 * preferences and its id goes into a ",id1,id2," list, so a lookup can match ",id," exactly.
	 */
	void GetFreeBook() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				byte[]bs= httpApi.Get(String.format(URLConfig.book_GetFreeBook, DeviceUtils.getDevicekey(_Context)),true);
				if(bs==null||bs.length<20)
				{
					return;
				}
				try {
					String rs=new String(bs);
					SharedPreferences prefs=BookApplication.getContextObject().getSharedPreferences("epcfree", Context.MODE_PRIVATE);
					JSONObject json1 = new JSONObject(rs);
					JSONArray books=json1.getJSONArray("book");
					JSONObject j;
					JSONObject json;
					SharedPreferences.Editor edit = prefs.edit();
					String bids=",";
					String bid="";
					for (int i=0;i<books.length();i++ ) {
					    j = books.getJSONObject(i);
					    json=new JSONObject();
					    bid=j.getString("bid");
					    json.put("timeunix", "0");
					    json.put("category",j.getString("category"));
					    json.put("name", j.getString("name"));
					    json.put("scount",j.getString("pages"));
					    json.put("state","1");
					    json.put("dcount", j.getString("canreadpages"));
					    json.put("canpage",j.getString("canreadpages"));
					    json.put("bid", bid);
					    json.put("size", "0");
					    json.put(TaskConstants.TASK_TYPE, TaskConstants.ADD_SHELF);
					    bids+=j.getString("bid")+",";
					    edit.putInt("bid_pages"+bid, (int)j.getInt("pages"));
					    edit.putInt("bid_canreadpages"+bid, (int)j.getInt("canreadpages"));
					    BookUtils.BookDownload(json,_Context);
					    }
					edit.putString("bid", bids);
					// The expiry is 90 days ahead in seconds: 90*3600*24 = 7776000.
					edit.putLong("time", (System.currentTimeMillis()/1000)+(90*3600*24));
					edit.commit();
					
				} catch (JSONException e1) {
					
				}
				// The adapter is refreshed through mHandler so that it runs on the handler's
				// thread, not the worker thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				
			}
		});
		thread.start();
	}

	/**
	 * Replaces data with the search result and returns whether anything was found. The grid's
	 * adapter must be a MyAdapter.
	 */
	public boolean Pad_Search(String key) {
		data = wxBook.getList(_Context, key,"100");
		MyAdapter adp=(MyAdapter)_GridView.getAdapter();
		if(adp==null)
		{
			adapter = new MyAdapter(_Context);
			_GridView.setAdapter(adapter);
		}else
		{
		adp.setData(data);
		adp.notifyDataSetChanged();
		}
		return data.size()>0;
	}
	
	
	/**
	 * Shows the progress bar, clears the pad epc records and rescans on a worker thread. Every SD
	 * path that has a stored key "cid_"+path is scanned. If none has one, the first path
	 * containing "external" is used with the key "cid_sdCard". A failure on one path does not stop
	 * the others.
	 */
	public void Sweep_SD_EPC() {
		if(mProgressBar!=null)
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					mBookEpcConverLoader=new BookEpcConverLoader(_Context);
					boolean isFind=false;
					String  key ="";
					new wxBook().DeletePadEpc(_Context);
					String[] paths = sdCard.getAllSDPath(_Context);
					for (String s : paths) {
						try{
						key = SharedSetting.getSetting(_Context, "cid_"+s, "");
						if (!"".equals(key)) {
							add_sd_group(s,key);
							SharedSetting.saveSetting(_Context, "sd_book_paid", key);
							isFind=true;
						}}catch(Exception ex)
						{
							
						}
					}
					if(!isFind)
					{
						for (String s : paths) {
							if(s.contains("external"))
							{
								key = SharedSetting.getSetting(_Context, "cid_sdCard", "");
								if (!"".equals(key)) {
									add_sd_group(s,key);
									SharedSetting.saveSetting(_Context, "sd_book_paid", key);
									break;
								}
							}
						}
					}
				}catch(Exception ex){
					Log.e("err", "扫描书派出错");
				}
				// The list reload, hiding the bar and the hint with the book count all run on the
				// handler's thread after the scan.
				mHandler.post(new Runnable() {
					public void run() {
						Pad_Search("");
						if(mProgressBar!=null)
						{
							mProgressBar.setVisibility(View.GONE);
						}

						if (PadSearchText != null) {
							PadSearchText.setHint("书派搜索(共" + data.size()+ "本书)...");
						}
					}
				});

			}
		});
		thread.start();
	}
	/**
	 * Every subdirectory of <sd>/.lanvelor becomes a group with p3 "100", which Init_Group leaves
	 * out. If the directory is missing, listFiles returns null and the loop throws, and the
	 * per-path catch in Sweep_SD_EPC absorbs it.
	 */
	void add_sd_group(String sd,final String key)
	{
		bk_group g;
		String s=sd+"/.lanvelor";
		File file=new File(s);
		long i=0;
		for(File f:file.listFiles())
		{
			if(f.isDirectory())
			{
				g=new bk_group();
				g.Settitle(f.getName());
				g.Setp3("100");
				i=g.Save(_Context);
				add_sd_epc(f,key,i);
			}
		}
	}
	/**
	 * Files whose name contains ".epc" are saved as downloaded epctype-100 books in state 1 in the
	 * given group. Subdirectories whose path contains ".lanvelor" are scanned recursively. A file
	 * that fails to read is skipped.
	 */
	void add_sd_epc(File file,final String key,final long groupid)
	{
		for(File f:file.listFiles())
		{
			if(f.isDirectory()&&f.toString().contains(".lanvelor"))
			{
				add_sd_epc(f,key,groupid);
			}else
			{
				if(f.getName().contains(".epc"))
				{
					try{
					wxBook  bk=new wxBook();
					epcModel rs = epcRead.getEpcModelByPath(f.toString());
					bk.SetTitle(rs.getTitle());
					bk.Setepath(f.toString());
					bk.SetBookID(Long.parseLong(rs.getBid()));
					bk.Setorderindex(10.0);
					bk.Setisdownload(1);
					bk.Setepctype(100);
					bk.Setsgroup(String.valueOf(groupid));
                   bk.Setstate("1");
                   bk.Save(_Context);
                   // This runs only when the current uid appears between pipes in ADMIN_ID and
                   // admin mode is enabled.
                   if(CommonCache.ADMIN_ID.contains("|"+CommonCache.uid+"|")&&CommonCache.ADMIN_Enable)
                   {
					epcRead.updateKeyByPath(f.toString(), rs.getTotalpages(), rs.getReadPage(), "1767200400", key);
                   }
				}catch(Exception ex)
				{
					
				}
			}
		}
		}
	}

	public void setDragImageView(ImageView	iv)
	{
		((DragGridView) _GridView).setDragImageView(iv);
	}

	/**
	 * Checks a shelf book for updates after it is opened. Pad mode, epctype 1, a null or empty
	 * state and books in the cancel map are skipped. A non-numeric state makes parseInt throw, and
	 * the outer catch ends the check.
	 */
	void CheckBookUpdate(final wxBook bk, final epcModel epcm) {
		try {
			if(mType!=BookShelfView.TYPE_BOOK_IPAD&&epcm!=null&&bk.Getepctype() != 1&&bk.Getstate() != null&&!"".equals(bk.Getstate())&&!BookApplication.getInstance().cancelMaps.containsKey(bk.GetBid()))
			{
				final int _ssState=Integer.parseInt(bk.Getstate());
				if (_ssState != 100 && epcm.getFromIP() == null) {
					// With no session cookies the check stays local and never touches the network.
					// An expired state-1 book becomes -1, and a state-1 book with fewer readable
					// than total pages becomes 2 (trial).
					if(HttpClientHelper.cookies==null||HttpClientHelper.cookies.size()<=0)
					{
						if(bk.Getstate().equals("1")&&epcm.isOutDate())
						{
							final Message msg = new Message();
							msg.obj=bk;
							bk.Setstate("-1");
							wxBook.UpdateState(_Context, bk.GetBid(), "-1");
							msg.what = BOOK_STATE;
							mHandler.sendMessage(msg);
						}else if(bk.Getstate().equals("1")&&epcm.getCanpage() != epcm.getTotalpages())
						{
							final Message msg = new Message();
							msg.obj=bk;
							msg.what = BOOK_STATE;
							bk.Setstate("2");
							wxBook.UpdateState(_Context, bk.GetBid(), "2");
							mHandler.sendMessage(msg);
						}
						
						return;
					}
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
							JSONObject json = DataApi.getBookInfo(bk.GetBid());
							
									if(json!=null)
									{
										final Message msg = new Message();
										msg.obj=bk;
										msg.what = BOOK_UPDATE;
										if(!BookApplication.getInstance().downlaodMaps.containsKey(bk.GetBid()))
										{
										int length=epcDownload.getServerEpcSize(epcm.getBid());
										if(length>0)
										{
											File file=new File(epcm.epcPath);
											if(file.exists())
											{
												long flength = file.length();
												
												// 本地文件与服务器大小相差超过1K时标记为有更新
												if(Math.abs(flength-length)>1024)
												{
													bk_bookupdate bup = new bk_bookupdate();
													bup.Setbid(bk.GetBid());
													bup.Setp1("1");
													bup.Save(bookShelfUI.this._Context);
													mHandler.sendMessage(msg);
													return;
												}
											}
										}
										if(epcm.getVerison().equals("1.0"))
										{
											
											
										}else
										{
										}
										}
										
								String state = json.getString("state");
								// A local state of 3 is never overwritten by the server state.
								if(_ssState!=3)
								{
									bk.Setstate(state);
								}
								int canreadpages = json.optInt("canreadpages", 0);
								String endtime = json.optString("timeunix", "0");
								// Only a rise in readable pages counts as new content. For version
								// "1.0" files, the update is recorded only while some pages are
								// still undownloaded.
								if (canreadpages > epcm.getCanpage()) {
									bk_bookupdate bup = new bk_bookupdate();
									bup.Setbid(bk.GetBid());
									bup.Setstate(state);
									bup.Setendtime(endtime);

									bup.Setcanreadpages(String.valueOf(canreadpages));
									if(epcm.getVerison().equals("1.0"))
									{
										if(epcm.getTotalpages()>epcm.GetDownloadPage())
								  		{
											Message msg2 = new Message();
											msg2.obj=bk;
											msg2.what = BOOK_UPDATE;
											bup.Save(bookShelfUI.this._Context);
											mHandler.sendMessage(msg2);
								  		}
									}else
									{
										if(_ssState!=3)
										{
										msg.what = BOOK_STATE;
										bup.DeleteByBid(_Context);
										}
									}
								}
								if (epcm.isOutDate()) {
									bk.Setstate("-1");
									wxBook.UpdateState(_Context, bk.GetBid(), "-1");
									msg.what = BOOK_STATE;
									mHandler.sendMessage(msg);
								}
								// A change in readable pages or end time rewrites the local epc
								// and t2. Three seconds later it is broadcast with epcPath and
								// canpage so an open reader can reload.
								if(canreadpages != epcm.getCanpage()||!endtime.equals(epcm.getTimeunix()))
								{
									epcRead.update(epcm.epcPath, epcm.getBid(), null);
									bk.Sett2(Long.valueOf(endtime));
									wxBook.update_t2(epcm.getBid(), endtime);
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent("com.lanvelor.EpcReceiver");
								    		
											intent.putExtra("epcPath", epcm.epcPath);
											intent.putExtra("canpage", canreadpages);
											_Context.sendBroadcast(intent);
										}
									}, 3000);
									
								
								}
							}
						} catch (JSONException e) {
							FileUtil.Log("检查更新："+e.getMessage());
						}

						}
					});
					thread.start();
				}
			}
		} catch (Exception ex) {

		}

	}
	
	/**
	 * Runs only when no group exists yet. Books with no category go into a new "其他" group,
	 * categories containing "计算机" go into a 计算机 group, and all other books stay where they are.
	 */
	public void QuickGroup2()
	{
		Map<String, wxBook> _mapGroup = null;

		if (_mapGroup == null) {
			_mapGroup = new HashMap<String, wxBook>();
		}
		List<bk_group> groups = new bk_group().GetList(_Context);
		wxBook bk_g = new wxBook();
		bk_g.SetTitle("其他");
		bk_g.SetBookID(-1L);
		bk_g._isGroup = true;
		List<wxBook> _dlist = new ArrayList<wxBook>();
		if (groups.size() == 0) {
			bk_group bg = new bk_group();
			bg.Setorderindex(100.0);
			bg.Settitle("其他");
			bg.Setstype("其他");
			long _id = bg.Save(_Context);
			bk_g.Setsgroup(String.valueOf(_id));
			
			for (wxBook b : data) {
				if(b.GetBookID()>0)
				{
					if(b.Getstype()==null||b.Getstype()==""){
						bk_g.add(b);
						_dlist.add(b);
						new wxBook().updateGroup(_Context, b.GetBid(),String.valueOf(_id));
						continue;
					}
					if(b.Getstype().contains("计算机"))
					{
						wxBook g=_mapGroup.get("计算机");
						if(g==null)
						{
							g=new wxBook();
							_mapGroup.put("计算机", g);
							bk_group bg2 = new bk_group();
							bg2.Setorderindex(1.0);
							bg2.Settitle("计算机");
							bg2.Setstype("计算机");
							long _sd = bg2.Save(_Context);
							g.Setsgroup(String.valueOf(_sd));
						}
						g.SetTitle("计算机");
						g.SetBookID(-1L);
						g._isGroup = true;
							g.add(b);
							_dlist.add(b);
							new wxBook().updateGroup(_Context, b.GetBid(),g.Getsgroup());
							continue;
					}
				}
			}
			for (wxBook wxBook : _dlist) {
				data.remove(wxBook);
				}
			_dlist.clear();
			if(bk_g.getItems()!=null)
			{
				data.add(1, bk_g);
			}
	    	for (wxBook wxBook : _mapGroup.values()) {
	    		data.add(1, wxBook);
			}
	    	adapter.notifyDataSetChanged();
		
		}
	}

	// 按分类关键字把未分组的图书归入分组
	public void QuickGroup() {
		
		List<String[]> _mapKey = new ArrayList<String[]>();
		
		_mapKey.add(new String[] { "童书", "儿童", "幼儿", "亲子" });
		_mapKey.add(new String[] { "计算机", "网络", "程序设计" });
		_mapKey.add(new String[] { "教辅", "教材", "考试" });
		_mapKey.add(new String[] { "文学" });
		_mapKey.add(new String[] { "文化艺术", "文化", "艺术" });
		
		for (String[] ss : _mapKey) {
			Log.d("QuickGroup", ss[0]);
		}

		Map<String, wxBook> _mapGroup = null;

		if (_mapGroup == null) {
			_mapGroup = new HashMap<String, wxBook>();
		}
		List<wxBook> _dlist = new ArrayList<wxBook>();
		for (wxBook b : data) {
			boolean isF = false;
			if (!b._isGroup && (b.Getsgroup() == null || b.Getsgroup() == "")) {
				String stype = b.Getstype();
				if (stype != null && stype != "") {
					for (String[] iter : _mapKey) {
						if (isF) {
							break;
						}
						String key = iter[0];
						for (String st : iter) {
							if (stype.contains(st)) {
								wxBook g = _mapGroup.get(key);
								if (g == null) {
									g = new wxBook();
									_mapGroup.put(key, g);
									bk_group bg2 = new bk_group();
									bg2.Setorderindex(1.0);
									bg2.Settitle(key);
									bg2.Setstype(key);
									long _sd = bg2.Save(_Context);
									g.Setsgroup(String.valueOf(_sd));
								}
								g.SetTitle(key);
								g.SetBookID(-1L);
								g._isGroup = true;
								g.add(b);
								_dlist.add(b);
								new wxBook().updateGroup(_Context, b.GetBid(), g.Getsgroup());
								isF = true;
								break;
							}
						}
					}
				}
			}
		}
		for (wxBook wxBook : _dlist) {
			data.remove(wxBook);
		}
		_dlist.clear();
		// New groups go in at index 1, after the placeholder, in HashMap iteration order, so their
		// relative order is not fixed.
		for (wxBook wxBook : _mapGroup.values()) {
			data.add(1, wxBook);
		}
		adapter.notifyDataSetChanged();

	}

}
