/*
 * Searches book text for a keyword and lists the matches page by page. When the launching intent
 * carries a "bid" extra, the search covers only that book, and a tapped hit returns its page to
 * the caller. Otherwise the search spans all books, and a tap opens the reader at that hit. The
 * search button, the keyboard search action and scrolling down to the list footer each start a
 * MyAsyncTask, whose rows are appended to dataList, the list DataAdapter renders. A new keyword
 * clears dataList and resets the paging state, and isLoadFinish blocks further loads once a short
 * page arrives.
 */
package com.lanvelor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.epc.epcRead;
import com.lanvelor.imgcache.BookShelfImageLoad;
import com.lanvelor.main.R;
import com.lanvelor.model.DataSearch;
import com.lanvelor.model.bk_Content;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookFullSearchActivity extends Activity implements
		AbsListView.OnScrollListener {

	ProgressBar _ProgressBar;
	DataAdapter _adapter;
	private int lastItem;
	private ListView mListView;
	private TextView tv_load_more;
	private Button bButtonSearch;
	private ProgressBar pb_load_progress;
	private EditText et_input;
	InputMethodManager imm = null;
	private View moreView;
	/**
	 * A page shorter than this count is treated in doInBackground as the end of the results.
	 */
	private final int PAGE_SIZE = 20;
	private int COUNT = 0;
	String bid = null;
	/**
	 * Paging cursor holding the id of the last row loaded; it is passed to the next query and
	 * reset to 0 for each new keyword.
	 */
	Long maxID = 0l;
	List<DataSearch> dataList = new ArrayList<DataSearch>();
	String key = "";// 查询关键字
	MyAsyncTask _MyAsyncTask = new MyAsyncTask();// 异步操作
	/**
	 * Set once a page returns fewer than PAGE_SIZE rows; while it is true, reaching the footer
	 * starts no further load.
	 */
	boolean isLoadFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_full_search);
		findView();
		imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The "bid" extra switches to single-book mode: it narrows the query in doInBackground and
		// changes what a tapped row does.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("bid")) {
			bid = getIntent().getExtras().getString("bid");
			et_input.setHint("图书内容搜索");
		}

		ImageView ivDeleteText = (ImageView)findViewById(R.id.ivDeleteText);
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_input.setText("");
			}
		});

		et_input.setFocusable(true);
		imm.showSoftInputFromInputMethod(et_input.getWindowToken(), 0);

		mListView.setOnScrollListener(this);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parentView,
							View convertView, int position, long id) {
						// the footer row has no data item behind it
						if (position >= dataList.size())
							return;
						// Single-book mode hands the hit's page number back to the caller as
						// "pindex" and closes; cross-book mode opens the reader with that number
						// minus one, so page 5 becomes pindex 4.
						if (bid != null) {
							Intent intent = new Intent();
							intent.putExtra("pindex",
									dataList.get(position).GetPnum());
							setResult(RESULT_OK, intent);
							onBackPressed();
						} else {
							Intent intent = new Intent(
									BookFullSearchActivity.this,
									BookReadActivity.class);
							intent.putExtra("bid",
									dataList.get(position).getBid());
							intent.putExtra("pindex",
									dataList.get(position).GetPnum() - 1);
							startActivity(intent);
						}
					}
				});

		ShowKey(et_input);
	}

	/**
	 * Requests focus at once, then shows the soft keyboard from a Timer task that runs 300 ms
	 * later on the timer's own thread.
	 */
	void ShowKey(final EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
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
	}

	private void findView() {
		_ProgressBar = (ProgressBar) findViewById(R.id.progress1);
		_ProgressBar.setVisibility(ProgressBar.GONE);
		bButtonSearch = (Button) findViewById(R.id.btnSearch);
		et_input = (EditText) findViewById(R.id.et_input);

		// 初始化要用到的view对象
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setEmptyView(findViewById(R.id.noSmsData));

		bButtonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Stays disabled while a page loads. onPostExecute enables it again.
					bButtonSearch.setEnabled(false);
					imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
					String _sk = et_input.getText().toString().trim();
					// A blank keyword starts no search, so the button is enabled again right away.
					if (_sk != null && _sk.length() > 0) {
						key = _sk;
						// A new keyword restarts paging from scratch: the end flag, offset, cursor
						// and old rows are all reset before the first page is requested.
						isLoadFinish = false;
						COUNT = 0;
						maxID = 0l;
						dataList.clear();
						MyAsyncTask _r = new MyAsyncTask();
						_r.execute(key);
					} else
						bButtonSearch.setEnabled(true);
				} catch (Exception e) {
					bButtonSearch.setEnabled(true);
				 Toast.makeText(getApplicationContext(),"查询失败,请重试！",
					 Toast.LENGTH_SHORT).show();
				}
			}
		});

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the action to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && bButtonSearch.isEnabled()) {
					// Acts only while the button is enabled, so the keyboard cannot start a second
					// search while a page is loading; the task's onPreExecute then disables the
					// button.
					imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
					String _sk = et_input.getText().toString().trim();
					if (_sk != null && _sk.length() > 0) {
						key = _sk;
						isLoadFinish = false;
						COUNT = 0;
						maxID = 0l;
						dataList.clear();
						MyAsyncTask _r = new MyAsyncTask();
						_r.execute(key);
					}
				}
				return false;
			}
		});

		moreView = inflater.inflate(R.layout.listview_footer_more, null);
		tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
		pb_load_progress = (ProgressBar) moreView
				.findViewById(R.id.pb_load_progress);
		// The footer sits after the last data row, at index dataList.size(); onScrollStateChanged
		// watches for it, and the click listener ignores taps on it.
		mListView.addFooterView(moreView);

		_adapter = new DataAdapter(getApplicationContext());
		mListView.setAdapter(_adapter);

	}

	/**
	 * 内部类：数据适配器
	 */
	private class DataAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private Context ctx;

		public DataAdapter(Context ctx) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder3 holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_search, null);
					holder = new ViewHolder3();
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_pindex = (TextView) convertView
							.findViewById(R.id.tv_pindex);
					holder.tv_content = (TextView) convertView
							.findViewById(R.id.tv_content);
					holder.img = (ImageView) convertView
							.findViewById(R.id.img_book);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder3) convertView.getTag();
				}
				DataSearch dn = dataList.get(position);

				holder.tv_pindex.setText(dn.GetPindex());
				holder.tv_title.setText(dn.GeTitle());

				// Cover lookup order is the in-memory cache keyed by path, then the file on disk
				// (decoded and cached), then a bundled placeholder; DisplayImageBID is then called
				// with the book id as well.
				String url = epcRead.getBookCover(dn.getBid());
				Bitmap bmp = BookShelfImageLoad.getInstance().getImageBitmap(url);
				if (bmp == null) {
					File file = new File(url);
					if (file.exists()) {
						bmp = BookShelfImageLoad.getInstance().decodeFile(file);
						BookShelfImageLoad.getInstance().PubImage(url, bmp);
					}
				}

				if (bmp != null) {
					holder.img.setImageBitmap(bmp);
				} else {
					holder.img.setImageResource(R.drawable.yu);
				}

				BookShelfImageLoad.getInstance().DisplayImageBID(dn.getBid(),
						holder.img);

				// Each occurrence of the keyword is wrapped in red underlined HTML before
				// rendering, so key "rain" in "more rain" shows "rain" underlined in red.
				Spanned temp = Html.fromHtml(dn.GetContent().replace(key,
						"<u><font color=#FF0000>" + key + "</font></u>"));
				holder.tv_content.setText(temp);

			} catch (Exception e) {
			}
			return convertView;
		}

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity opened from here slides in from the right.
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void finish() {
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		super.finish();
	}

	/**
	 * ViewHolder3 类
	 */
	static class ViewHolder3 {
		public TextView tv_content;
		public TextView tv_pindex;
		public TextView tv_title;
		public ImageView img;
	}

	public class MyAsyncTask extends AsyncTask<String, Integer, List<DataSearch>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bButtonSearch.setEnabled(false);
			// An empty list means this is the first page, so the central progress bar shows; later
			// pages show the footer text and spinner instead.
			if (dataList.size() == 0) {
				_ProgressBar.setVisibility(ProgressBar.VISIBLE);
				tv_load_more.setText("");
				pb_load_progress.setVisibility(View.GONE);
			} else {
				tv_load_more.setText("加载数据");
				pb_load_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<DataSearch> doInBackground(String... params)
		{
			List<DataSearch> list = null;
			try
			{
				// Single-book mode needs a non-empty bid; both queries take the keyword, COUNT,
				// PAGE_SIZE and the maxID cursor.
				if (bid != null && !bid.equals("")) {
					list = bk_Content.GetList(getApplicationContext(),
							params[0], COUNT, PAGE_SIZE, bid, maxID);
				} else {
					list = bk_Content.GetList(getApplicationContext(),
							params[0], COUNT, PAGE_SIZE, maxID);
				}

				// The last row's id becomes the cursor for the next page.
				if (list.size() > 0) {
					maxID = list.get(list.size() - 1).id;
				}

				// For example, 20 rows leave loading enabled, while 7 rows set isLoadFinish.
				if (list.size() < PAGE_SIZE)
					isLoadFinish = true;
			}
			catch (Exception e)
			{
				// Any failure yields null, which onPostExecute reports with a toast instead of
				// appending rows.
				list = null;
			}
			return list;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(List<DataSearch> result) {
			super.onPostExecute(result);
			// Runs on the UI thread and re-enables the search button whether or not the load
			// worked.
			bButtonSearch.setEnabled(true);
			if (result != null) {
				dataList.addAll(result);
				_adapter.notifyDataSetChanged();
				_ProgressBar.setVisibility(ProgressBar.GONE);
				if (isLoadFinish) {
					tv_load_more.setText("没有数据");
					pb_load_progress.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(getApplicationContext(),"查询失败,请重试！",
				 Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible row, counting the footer as a row.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 data rows the footer is position 20, so once it is visible and scrolling stops,
		// lastItem equals getCount() and the next page is requested.
		if (lastItem == _adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			if (!isLoadFinish) {
				MyAsyncTask _r = new MyAsyncTask();
				_r.execute(key);
			}
		}
	}
}
