/*
 * Shows a paged list of live broadcasts fetched as JSON and filtered by category, with a
 * scrollable row of category tabs above it. Pages load through MyAsyncTask, which calls GetList
 * off the UI thread and appends its result to ListData. The adapter, the countdown Runnable, the
 * tabs and the pull-to-refresh handler all share ListData. More rows load when the footer row is
 * visible and scrolling stops; switching tab or pulling to refresh clears ListData and restarts
 * from index 0. While the fragment is resumed, a Runnable on mHandler rewrites countdown text
 * every second. Tapping a row asks the server for the broadcast's current state, then opens a web
 * page or the publisher screen, or resolves a recording's video list.
 */
package com.lanvelor.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.main.R;
import com.lanvelor.utils.SharedSetting;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.ColumnHorizontalScrollView;
import com.live.play.wy_api;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener in setListener so it can tell when the footer row
 * has come into view.
 */
public class LiveHomeFragment extends Fragment implements
		AbsListView.OnScrollListener {
	ListView list ;
	SwipeRefreshLayout swipeRefreshLayout;
	BaseListAdapter mAdapter;
	
	/**
	 * Rows shown by the adapter, in server order. Pages are appended, and its size is sent as the
	 * index of the next page, so clearing it restarts paging from the top.
	 */
	ArrayList<ListModel> ListData = new ArrayList<LiveHomeFragment.ListModel>();
	private View moreView; 
	private TextView tv_load_more;
	private ProgressBar pb_load_progress;
	/**
	 * Matches the pagesize sent by GetList; a page shorter than this marks the end of the data.
	 */
	private final int PAGE_SIZE = 10;
	private int COUNT = 0;
	/**
	 * Adapter position of the last visible row, updated by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastItem;
	/**
	 * Set when a short page arrives; tab switches and pull-to-refresh reset it.
	 */
	private boolean isLoadFinish = false;
	/**
	 * The latest load task. startLoad cancels it before starting another, and onScrollStateChanged
	 * starts none while it is unfinished.
	 */
	private AsyncTask<String, Integer, List<ListModel>> mLoadTask;
	
	
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	public ImageView shade_left;
	public ImageView shade_right;
	
	
	/** 选中的Column里面 的 Item的ID */
	private int columnSelectIndex = 0;
	/** 屏幕的宽度px */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0 ;
	Handler mHandler = new Handler();
	/**
	 * Category sent with every list request. It is static, so all instances share it and it
	 * survives recreation of the fragment; tapping a tab sets it to that tab's title.
	 */
	private static String mCategory = "最新";
	@Override 
	public void onPause() { 
		// Stops the countdown ticks so the Runnable does not keep redrawing while the fragment is
		// paused.
		mHandler.removeCallbacks(run); 
		super.onPause();
	} 
	   
	@Override 
	public void onResume() { 
		// Starts the once-per-second countdown. mAdapter already exists because onCreateView runs
		// before onResume.
		mHandler.post(run); 
		super.onResume();
	} 
	 
	@Override 
	public void onStart() { 
		super.onStart(); 
	} 
	 
	@Override 
	public void onStop() { 
		// Removing callbacks that are no longer queued has no effect, so repeating it after
		// onPause does no harm.
		mHandler.removeCallbacks(run); 
		super.onStop(); 
	} 
	/**
	 * Full pixel width of the default display, used to size the category tabs.
	 */
	public static final int getWindowsWidth(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** 每秒刷新一次倒计时，倒计时结束时把状态改为直播中 */
	private Runnable run = new Runnable() { 
		public void run() { 
			if(ListData!=null)
			{
				for(int i=0;i<ListData.size();i++)
				{
					ListModel m = ListData.get(i);
					// Only rows that GetList flagged as starting within a day count down.
					// Remaining whole seconds are the start time minus now, both truncated to
					// seconds; e.g. 3725 s left formats as 1时2分5秒.
					if(m.isTimeOut)
					{
						long t = m.timeout/1000 - System.currentTimeMillis()/1000;
						m.time = getformat(t);
						// Once less than one second remains, the row stops counting and is
						// relabelled as live without asking the server.
						if(t<1)
						{
							m.isTimeOut=false;
							m.state = "直播中";
						}
					}
				}
			}
			// Redraws every second even when nothing changed, then reschedules itself; only
			// removeCallbacks ends the loop.
			mAdapter.notifyDataSetChanged();
			mHandler.postDelayed(this, 1000);
		} 
	};
	
	
	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string in the device's default time zone into epoch
	 * milliseconds. A parse failure returns 0, which lies in the past, so that row never counts
	 * down.
	 */
	public static long getTime(String timeString) {
		long timestamp = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = sdf.parse(timeString);
			timestamp = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	/**
	 * Runs on MyAsyncTask's worker thread. The start index is the size of the outer ListData,
	 * which the local list shadows. Returns null when the request fails or the JSON does not
	 * parse; otherwise returns the parsed rows, which may be none. A row missing id, title or
	 * state fails the whole page.
	 */
	ArrayList<ListModel> GetList()
	{
		ArrayList<ListModel> ListData = new ArrayList<LiveHomeFragment.ListModel>();
		byte[] bs = httpApi.Get("http://apidata.example/live.html?type=getlist&pagesize=10&index="+this.ListData.size()+"&category="+mCategory,true);
		if(bs!=null)
		{
				String rs = new String(bs);
				try {
					JSONArray json = new JSONArray(rs);
					for(int i=0;i<json.length();i++)
					{
						JSONObject js = json.getJSONObject(i);
						ListModel m = new ListModel();
	                    m.id = js.getString("id");
	                    m.title = js.getString("title");
	                    m.Auther = js.optString("author");
	                    m.state = js.getString("state");
	                    m.time = js.optString("time");
	                    m.videotime = js.optLong("videotime");
	                    m.ImageUrl = js.optString("img");
	                    m.weburl = js.optString("weburl");
	                    m.anchorID = js.optString("anchorID");
	                    m.playUrl = js.optString("playurl");
	                    // Not-started broadcasts show their sign-up count; every other state shows
	                    // the watch count.
	                    if("未开始".equals(m.state))
	                    {
	                    	m.num = js.optString("signNum");
	                    }
	                    else
	                    {
	                    	m.num = js.optString("watchNum");
	                    }
	                    m.timeout = getTime(m.time);
	                    long t = m.timeout/1000 - System.currentTimeMillis()/1000;
	                    m.isTimeOut=false;//如果距开始时间 小于1天 时间用于  "距离开始还有<xxxx>小时<xxx>分<xxx>秒";
	                    // Only starts strictly between 0 and 86400 seconds ahead get a countdown.
	                    // A start 2 hours ahead gives t=7200 and time 2时0分0秒; a start two days
	                    // ahead keeps the server's time text.
	                    if(t>0 && t<86400)
	                    {
	                    	m.isTimeOut=true;
	                    	m.time = getformat(t);
	                    }
	                    ListData.add(m);
					}
				} catch (JSONException e) {
					return null;
			}
		}
		// A null response yields null, so the task shows its failure toast. An empty array yields
		// an empty list, which ends paging.
		return bs == null ? null : ListData;
	}
	
	/**
	 * Splits seconds into days, hours, minutes and seconds, adding the day part only above 86400.
	 * Example: 90061 gives 1天 with 3661 left, then 1时, 1分 and 1秒, so 1天1时1分1秒. Exactly 86400 gives
	 * 24时0分0秒.
	 */
	String getformat(long time)
	{
		String s="";
		   int h = 86400;
		   if(time>h)
		   {
			   s = new StringBuilder(String.valueOf((int) (time / h))).append("天").toString();
			   time = time - ((int) (time / h) * h);
		   }
		   s =  new StringBuilder(String.valueOf(s)).append((int) (time / 3600)).append("时").toString();
		   time = time - ((int) (time / 3600) * 3600);
		   s =  new StringBuilder(String.valueOf(s)).append((int) (time / 60)).append("分").toString();
		   time = time - ((int) (time / 60) * 60);
		   s =  new StringBuilder(String.valueOf(s)).append(time).append("秒").toString();
		   return s;
	}
    
	/**
	 * Display width in pixels, read in onCreateView and used by the adapter to size row images.
	 */
	int width;
	
	/**
	 * Anchor IDs whose broadcasts open the publisher screen instead of a viewer. It is static and
	 * rebuilt on each onCreateView: the current uid first, then any IDs the admin query returns.
	 */
	static Map<String,String> mAnchorAdminList = new HashMap<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 WindowManager wm = (WindowManager)
			        getActivity().getSystemService(Context.WINDOW_SERVICE);
		 width = wm.getDefaultDisplay().getWidth();//手机宽度
		View _mainView =  inflater.inflate(R.layout.fragment_live_home, container,
                false);
		 list =(ListView) _mainView.findViewById(R.id.listView_list);
		  moreView = inflater.inflate(R.layout.listview_footer_more, null);  
	       tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);  
	       pb_load_progress = (ProgressBar) moreView.findViewById(R.id.pb_load_progress); 
	       // The footer is the list row at position ListData.size(). onScrollStateChanged relies
	       // on this to detect the end, and the click handler bounds-checks against it.
	       list.addFooterView(moreView);  
		   // Starting before the adapter exists works because onPostExecute runs later on this UI
		   // thread, after onCreateView has returned and mAdapter is set.
		   startLoad();
		   mAdapter = new BaseListAdapter(getActivity());
		   list.setAdapter(mAdapter );
		   list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on the footer row.
				if(position < ListData.size())
				{
					final ListModel m = ListData.get(position);
					if(m!=null )
					{
						// Ended broadcasts open their web page straight away, with no state query.
						if(m.state.equals("已结束"))
						{
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("url", m.weburl);
							intent.putExtra("state", m.state);
							getActivity().startActivity(intent);
						}
						else
						{
							// Every other state is confirmed with the server first. The callback
							// updates the row's play URL and video time before it chooses a
							// screen.
							httpApi.Get("http://apidata.example/live.html?id=" + m.id + "&type=getlivestate", true, new httpApi.onCallbackLister() {
	
								@Override
								public void callback(byte[] bs) {
									try
									{
										if(bs==null)
										{
											Toast.makeText(getActivity(), "网络异常，请稍候。", Toast.LENGTH_SHORT).show();
										}
										else
										{
											JSONObject json = new JSONObject(new String(bs));
											String state = json.getString("state");
											String playurl = json.getString("playurl");
											m.videotime = json.optLong("videotime");
											m.playUrl = playurl;
											// Anchors in the admin list reach the publisher screen
											// only while their broadcast is not started or live.
											if(mAnchorAdminList.containsKey(m.anchorID) && (state.equals("未开始") ||
													state.equals("直播中") ))
											{
												Intent intent = new Intent(getActivity(), net.calvetix.view.PublisherStreamActivity.class);
												intent.putExtra("id", m.id);
												intent.putExtra("title", m.title);
												intent.putExtra("anchorID", m.anchorID);
												getActivity().startActivity(intent);
											}
											else
											{
												if (state.equals("录制中"))
												{
													// While a broadcast is recording, its video list is
													// fetched by cid. A non-empty list turns the row
													// into an ended one with the play URL from wy_api
													// and returns early, skipping the state sync below.
													// Otherwise a toast says it is still recording.
													try
													{
														String rs = wy_api.GetVideolist(json.getString("cid"));
														JSONObject json2 = new JSONObject(rs);
														if(json2.optInt("code") == 200)
														{
															JSONObject j1 = json2.optJSONObject("ret"); 
															if(j1!=null)
															{
																JSONArray list = j1.optJSONArray("videoList");
																if(list!=null && list.length()>0)
																{
																	j1.put("lid", m.id);
																	m.playUrl = wy_api.UpdateVideoList(j1.toString());
																	m.state = "已结束";//直播完成
																	mAdapter.notifyDataSetChanged();
																	return;
																}
															}
														}
														Toast.makeText(getActivity(), "录制中，请稍候。", Toast.LENGTH_SHORT).show();
													}
													catch(Exception e)
													{
														
													}
	
												}
												else
												{
													Intent intent = new Intent(getActivity(), WebViewActivity.class);
													intent.putExtra("url", m.weburl);
													intent.putExtra("state", m.state);
													getActivity().startActivity(intent);
												}
												// Makes the row's label match the server's state so
												// the list shows what the server reported.
												if(!m.state.equals(state))
												{
													m.state = state ;
													mAdapter.notifyDataSetChanged();
												}
											}
										}
									}
									catch(JSONException e)
									{
										
									}
									
								}
						},mHandler);
						}
					}
				}
			}
			   
		   });
		   setListener();
		   init_SwipeRefreshLayout(_mainView);
		   initTabColumn(_mainView);
		   // Cleared here because the map is static; the current uid is always treated as an admin
		   // anchor.
		   mAnchorAdminList.clear();
		   mAnchorAdminList.put(CommonCache.uid, "1");
		   // A uid of "0" skips the admin query, so only that uid stays in the map.
		   if(!"0".equals(CommonCache.uid))
		   {
			   httpApi.Get("http://apidata.example/live.html?type=get_anchor_admin&uid="+CommonCache.uid, true, new httpApi.onCallbackLister() {
				
				@Override
				public void callback(byte[] bs) {
					if(bs!=null)
					{
						try
						{
							JSONArray json = new JSONArray(new String(bs));
							for(int i=0;i<json.length();i++)
							{
								mAnchorAdminList.put(json.getJSONObject(i).getString("anchorID"),"1");
							}
						}
						catch(JSONException e)
						{
							
						}
					}
				}
			}
			,null);
		   }
		return _mainView;
	}
	 /**
     * 初始化Column栏目项
     * WEB 的切换栏目
     */
    private void initTabColumn(View _mainView) {
    	// mItemWidth is a sixth of the screen, so about six tabs fit across; e.g. 1080 px gives
    	// 180 px tabs, plus 5 px margins on each side.
    	mColumnHorizontalScrollView = (ColumnHorizontalScrollView) _mainView.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) _mainView.findViewById(R.id.mRadioGroup_content);
        shade_left = (ImageView) _mainView.findViewById(R.id.shade_left);
        shade_right = (ImageView) _mainView.findViewById(R.id.shade_right);
        ll_more_columns = (LinearLayout) _mainView.findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) _mainView.findViewById(R.id.rl_column);
        mScreenWidth = getWindowsWidth(getActivity());
        mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6
        // Starts from an empty tab row before tabs are added from the response.
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        		
        // Fetches the category list. If the request fails, the last saved JSON is used instead,
        // and whatever parses is saved again as the cache. If neither parses, no tabs are added.
        httpApi.Get("http://apidata.example/live.html?type=getlivetype",false, new httpApi.onCallbackLister() {
	
	public void callback(byte[] bs)
	{
		 String json;
		 if(bs==null)
		 {
			 json = SharedSetting.getSetting(getActivity(), "liveTypeJson", "");
		 }
		 else
		 {
			 json = new String(bs);
		 }
		 try
		 {
			 JSONArray alitems = new JSONArray(json);
			 SharedSetting.saveSetting(getActivity(), "liveTypeJson", json);
			 for (int i = 0; i < alitems.length(); i++) {
					JSONObject j = null;
					try
					{
						j = alitems.getJSONObject(i);
					}catch (JSONException e) {
					}
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth , LinearLayout.LayoutParams.MATCH_PARENT);
					params.leftMargin = 5;
					params.rightMargin = 5;
					TextView columnTextView = new TextView(getActivity());
					columnTextView.setTextAppearance(getActivity(),
							R.style.top_category_scroll_view_item_text);
					columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
					columnTextView.setGravity(Gravity.CENTER);
					columnTextView.setPadding(5, 5, 5, 5);
					// A tab's id is its index; the tab whose index equals columnSelectIndex starts
					// selected.
					columnTextView.setId(i);
					columnTextView.setText(j.optString("title"));
					columnTextView.setTextColor(getResources().getColorStateList(
							R.color.top_category_scroll_text_color_day));
					if (columnSelectIndex == i) {
						columnTextView.setSelected(true);
					}
					// Tapping a tab selects it alone, makes its text the new category, clears the
					// list and restarts loading from index 0.
					columnTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
								View checkView = mRadioGroup_content.getChildAt(i);
								if (checkView != v) {
									checkView.setSelected(false);
								} else {
									TextView tv = (TextView) v;
									mCategory = tv.getText().toString();
									v.setSelected(true);
									isLoadFinish = false;
									ListData.clear();
									mAdapter.notifyDataSetChanged();
									startLoad();
								}
							}
						}
					});
					mRadioGroup_content.addView(columnTextView, i, params);
				}
		 }catch (JSONException e) {
		 }
		
	}
	},mHandler);
	}
	
	
    
    /**
     * One broadcast row. time holds the server's time text, or the countdown text while isTimeOut
     * is true. timeout is the start time in epoch milliseconds from getTime. num is sign-ups
     * before the start and watchers otherwise.
     */
    public class ListModel
    {
    	public String id;
    	public String title;
    	public String Auther;
    	public String state;
    	public String time;
    	public String ImageUrl;
    	public String num;
    	public long timeout;
    	public boolean isTimeOut=false;
    	public String weburl;
    	public String anchorID ;
    	public String playUrl ;
    	public long  videotime;
    }
	/**
	 * Binds ListData rows to recycled row views. getCount leaves out the footer, which ListView
	 * adds on its own.
	 */
	private class BaseListAdapter extends BaseAdapter
	{
		
		private Context mContext;
		private LayoutInflater inflater;
		public ArrayList<ListModel> getData()
		{
			return ListData;
		}
		
		public BaseListAdapter(Context mContext) {
			this.mContext = mContext;
			this.inflater = LayoutInflater.from(this.mContext);
		}
		
		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView==null)
			{
				viewHolder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.fragment_live_home_item, null);
				viewHolder.img = (ImageView)convertView.findViewById(R.id.img_img);
				viewHolder.title = (TextView)convertView.findViewById(R.id.txt_title);
				viewHolder.num = (TextView)convertView.findViewById(R.id.txt_persion);
				viewHolder.state = (TextView)convertView.findViewById(R.id.txt_state); 
				viewHolder.time = (TextView)convertView.findViewById(R.id.txt_time);
				viewHolder.author = (TextView)convertView.findViewById(R.id.txt_auther);
				convertView.setTag(viewHolder);
				 // Sized once per inflated view: the image is width-30 px wide and half as high,
				 // so a 1080 px display gives 1050×525.
				 RelativeLayout.LayoutParams para;  
				 para =(RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();  
			    para.width = (width-30);     
			    para.height = para.width/2; 
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final ListModel m = ListData.get(position);
			viewHolder.title.setText(m.title);
			viewHolder.time.setText(m.time);
			viewHolder.author.setText(m.Auther);
			// Not-started rows get their own badge and a sign-up suffix; ended rows get a third
			// badge. Live rows and any unrecognised state share the live badge. Every state except
			// not started shows a watcher suffix.
			if(m.state.equals("未开始"))
			{
				viewHolder.state.setBackgroundResource(R.drawable.live_item_state_0);
				viewHolder.state.setText(m.state);
				viewHolder.num.setText(new StringBuilder(String.valueOf(m.num)).append("人预约").toString());
			}
			else if(m.state.equals("直播中"))
			{
				viewHolder.state.setBackgroundResource(R.drawable.live_item_state_1);
				viewHolder.state.setText(m.state);
				viewHolder.num.setText(new StringBuilder(String.valueOf(m.num)).append("个人观看").toString());
			}
			else if(m.state.equals("已结束"))
			{
				viewHolder.state.setBackgroundResource(R.drawable.live_item_state_2);
				viewHolder.state.setText(m.state);
				viewHolder.num.setText(new StringBuilder(String.valueOf(m.num)).append("个人观看").toString());
			}
			else
			{
				viewHolder.state.setBackgroundResource(R.drawable.live_item_state_1);
				viewHolder.state.setText(m.state);
				viewHolder.num.setText(new StringBuilder(String.valueOf(m.num)).append("个人观看").toString());
			} 
			// The shared ImageLoader fills the recycled view from the row's image URL.
			ImageLoader.getInstance().displayImage(m.ImageUrl, viewHolder.img);
			return convertView;
		}

		class ViewHolder
		{
			ImageView img;
			TextView title;
			TextView state;
			TextView num;
			TextView time;
			TextView author;
		}

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 10 rows, the footer is position 10; first visible 5 with 6 visible gives lastItem
		// 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Loads the next page only when the footer is on screen and scrolling has stopped. In the
		// example above, lastItem 10 equals getCount() for 10 rows. Nothing loads once paging is
		// finished or while a task is still running.
		if (lastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
            if (isLoadFinish) {  
                return;  
            }  
            if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
            mLoadTask = new MyAsyncTask().execute("");
  
        }  

	}
	/**
	 * cancel(false) lets a running request finish but stops its onPostExecute from being called,
	 * so a page fetched for the old category or before a refresh is not appended.
	 */
	private void startLoad() {
		if (mLoadTask != null) {
			mLoadTask.cancel(false);
		}
		mLoadTask = new MyAsyncTask().execute("");
	}
	private void setListener() {  
		list.setOnScrollListener(this);  
    }  
	
	public class MyAsyncTask extends AsyncTask<String, Integer, List<ListModel>> {  
        /** 
         * 在后台线程中加载下一页数据，返回值传给onPostExecute 
         * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改 
         */  
        @Override  
        protected List<ListModel> doInBackground(String... params) {  
            // Any exception thrown by GetList becomes a null result, which leads to the failure
            // toast.
            List<ListModel> list = null;  
            try {  
                list = GetList();  
            } catch (Exception e) {  
            }  
            return list;  
        }   
        /** 
         * 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置 
         */  
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
            // With no rows yet, the footer text is blank and its spinner hidden. Otherwise the
            // footer shows the loading text and spinner.
            if(ListData.size() == 0) {   
            	tv_load_more.setText("");
                pb_load_progress.setVisibility(View.GONE);
            } else {  
            	tv_load_more.setText("加载数据");
                pb_load_progress.setVisibility(View.VISIBLE); 
            }  
        }  
  
        @Override  
        protected void onProgressUpdate(Integer... values) {  
            super.onProgressUpdate(values);  
        }  
  
        @SuppressLint("ShowToast")  
        @Override  
        protected void onPostExecute(List<ListModel> result) {  
            super.onPostExecute(result);  
            if (result != null) {    
                // A short page ends paging; e.g. 7 rows against PAGE_SIZE 10. An empty page ends
                // it too.
                if (result.size() < PAGE_SIZE) {  
                    isLoadFinish = true;  
                }  
                ListData.addAll(result);  
                mAdapter.notifyDataSetChanged();  
                if (isLoadFinish) {  
                	 tv_load_more.setText("没有数据");
                     pb_load_progress.setVisibility(View.GONE);
                }  
            } else {  
            	// A failure leaves ListData and isLoadFinish unchanged, so scrolling back to the
            	// footer retries the same index.
            	Toast.makeText(getActivity(), "查询失败,请重试！", Toast.LENGTH_SHORT).show();  
            }  
            // Stops the pull-to-refresh spinner whether or not the load worked.
            if (swipeRefreshLayout != null) {  
            	swipeRefreshLayout.setRefreshing(false);  
            }  
        }  
    } 
	void init_SwipeRefreshLayout(View _mainView)
	{
		 // Uses a large refresh spinner that is pulled down to 100 px and scales as it appears.
		 swipeRefreshLayout = (SwipeRefreshLayout) _mainView.findViewById(R.id.swipeLayout);
		 swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		 swipeRefreshLayout.setProgressViewEndTarget(true, 100);
		 swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
	            public void onRefresh() {
						// Empties the list first so the next request asks for index 0; startLoad
						// drops any page still in flight.
						ListData.clear();
						mAdapter.notifyDataSetChanged();
						isLoadFinish = false;
				        startLoad();   
	            }  
	        });   

	}
}
