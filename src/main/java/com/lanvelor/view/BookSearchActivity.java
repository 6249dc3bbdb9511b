/*
 * Searches the server with the typed text and shows the results in a ListView whose footer row
 * reports the load state. The search button resets the offset and total, bumps searchGen and calls
 * loadMoreData. loadMoreData starts a background thread that runs GetData (an HTTP GET plus JSON
 * parse) and sends the list to the main-thread handler, tagged with the generation it started
 * under. The handler drops lists from older generations. GetData advances startIndex and stores
 * totalCount only when it runs on the newest thread, under the same activity lock that the search
 * reset takes. Scrolling until the footer is visible and then stopping loads the next batch.
 */
package com.lanvelor.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.main.R;
import com.lanvelor.model.DataSearch;
import com.lanvelor.utils.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSearchActivity extends Activity  implements  AbsListView.OnScrollListener{
	private static final int LOAD_DATA_FINISH = 1;
	private static final int LOAD_DATA_CHANGE = 2;
	private static final String TAG = BookSearchActivity.class.getName();  
	
	private EditText et_input;  
	private  Button bButtonSearch;
    /**
     * Position of the last visible row; the footer counts as a row.
     */
    private int lastItem;  
    private ListView mListView;  
    private View moreView;  
    private TextView tv_load_more;  
    private ProgressBar pb_load_progress;  
    private DataAdapter mAdapter;  
    private String userInput = "";  
    /**
     * Backing list shared by the adapter and the handler; it is only changed on the main thread.
     */
    private List<DataSearch> dataList = new ArrayList<DataSearch>(); 
    private char[] chs = new char[]{'A', 'B', 'C', 'D', 'E','M','L','F','X','W','Z'};  

	ImageView ivDeleteText;

    private int startIndex = 0;//数据库查询的偏移量
    private int requestSize = 10;//每页请求的数据条数
    private int totalCount = 100;//数据库中数据的总数目


    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_book_search);
        findView();
        setListener();
        //增加输入删除按钮效果
        ivDeleteText = (ImageView)findViewById(R.id.ivDeleteText);
    	ivDeleteText.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			et_input.setText("");
    		}
    	});
    }  
    private void findView() {  
    	bButtonSearch=(Button) findViewById(R.id.btnSearch);
    	et_input = (EditText) findViewById(R.id.et_input); 
        
        moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_footer_more, null);
        tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
        pb_load_progress = (ProgressBar) moreView.findViewById(R.id.pb_load_progress);
        
        mListView = (ListView) findViewById(R.id.mListView);
        // Runs before the adapter exists and while userInput is still empty, so the first request
        // is an empty query; the views it touches were found just above.
        loadMoreData();//在addFooterView之前加载数据
        Log.e(TAG,"addFooterView-loadMoreData");
        mListView.addFooterView(moreView);  
        mAdapter = new DataAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter);  
    }  
      
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
        // For example, first row 5 with 6 rows visible gives 10.
        lastItem = firstVisibleItem + visibleItemCount - 1;//算出最后一个item  
    }  
  
    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
        //上拉加载更多  
        if (lastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
            loadMoreData();  
        }  
    }  
      
    /**
     * Set while a load is in progress, so that a second call does not start another thread.
     */
    boolean isgetData=false;
    private void loadMoreData() {
    	if(isgetData==false){
		    tv_load_more.setText("加载数据");
		    pb_load_progress.setVisibility(View.VISIBLE);
    		Log.e(TAG,"loadMoreData");
    		// Captured before the thread starts, so the result carries the generation that was
    		// current when it was requested.
    		final int gen=searchGen;

    		_Thread=new Thread() {         
        	public void run() {
    		// The flag is set only once the thread is running.
    		isgetData=true;
     	    // Stops once startIndex reaches the total. For example, start 100, total 95:
     	    // 100 >= 95, so the footer shows "没有数据".
     	    if (startIndex<totalCount) {    

            	// Blocks on the network, which is why it runs off the main thread.
            	List<DataSearch> _list=GetData();
            	isgetData=false;
					
       		    try{
       			 Message m2 = new Message();
                 m2.what = LOAD_DATA_FINISH;  
      	    		m2.obj=_list;
      	    		// The handler compares arg1 with searchGen to discard results from an earlier
      	    		// search.
      	    		m2.arg1=gen;
       			handler.sendMessage(m2);

       		    }catch(Exception e1){
       				Log.e(TAG,"run----loadMoreData"+"3333");	
       		    }
     	    isgetData=false;
      	    	
      		}else{
      			Log.e(TAG,"----没有数据=="+dataList.size());	
      			// Views belong to the main thread, so the "no data" footer is set through the
      			// handler one second later.
      			handler.postDelayed(new Runnable() {  
                    public void run() { 
                    	Log.e(TAG,"run "+"没有数据");	
                    	tv_load_more.setText("没有数据");
                    	pb_load_progress.setVisibility(View.GONE);
                    	isgetData=false;
                    }  
                }, 1000);  
           }
    	  }};     
     	  _Thread.start();
    	
    	}

    }  
    /**
     * The most recently started load thread; GetData compares against it so that only the newest
     * thread moves the paging counters.
     */
    volatile Thread _Thread=null;
    /**
     * Bumped on every new search so that results still in flight from the previous one are
     * ignored.
     */
    private int searchGen=0;

	private void setListener() {
		mListView.setOnScrollListener(this);
		bButtonSearch.setOnClickListener(new  View.OnClickListener (){
			@Override
			public void onClick(View arg0) {
				String key=et_input.getText().toString();
				// An empty box starts no search.
				if((key!=null)&&(key!="")&&(!key.equals(""))){

					// Locks the same activity monitor as GetData's synchronized block, so the
					// counters are not reset in the middle of GetData's update.
					synchronized(BookSearchActivity.this){
					userInput=key;
					startIndex=0;
					totalCount=100;
					searchGen++;
					dataList.clear();//清空数据源  
    	            mAdapter.notifyDataSetChanged();
    	            // Cleared so the new search starts even if an earlier load thread has not
    	            // finished.
    	            isgetData=false;
    	            loadMoreData();
					}

				}
			}
		});
	}  
    private Handler handler = new Handler() {  

        @Override  
        public void handleMessage(Message msg) {  
            	try{
                switch (msg.what) {  
                case LOAD_DATA_FINISH:  
                    // A stale result leaves the footer and the list untouched.
                    if (msg.arg1!=searchGen) break;
                    tv_load_more.setText(R.string.load_more_data);  
                    pb_load_progress.setVisibility(View.GONE);
                    if (mAdapter != null) {
                    	List<DataSearch> _list=(List<DataSearch>) msg.obj;
                    	// Appends, so later batches extend the list; a null list throws here, and
                    	// the catch below logs it.
                    	dataList.addAll(_list);
                    	mAdapter.notifyDataSetChanged();
                    }
                    break;  
                case LOAD_DATA_CHANGE:  
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }  
                    break;  
                default:  
                    break;  
            }  
            	}catch(Exception e){
            		Log.e(TAG,"run----loadMoreData"+"5444445"+e.getMessage());
            	}
        }  
          
    };  
    //模拟查询数据库，并加载数据  
    List<DataSearch> GetData(){

    	// The query is percent-encoded into the path; startIndex and requestSize are not part of
    	// the request.
    	String url="http://m.readerapp.example/api.php?android/"+Uri.encode(userInput);
		String content=HttpClientHelper.HttpGet(url);
	
		try {  
   		    JSONObject json=new JSONObject(content);
   		    List<DataSearch> list=new ArrayList<DataSearch>();
   		    JSONArray array=json.getJSONArray("searchresult");     
   		    // Each hit needs "content" and "pnum"; a missing key ends the parse with null.
   		    for(int i=0;i<array.length();i++){  
   		    	JSONObject obj=(JSONObject)array.get(i);
   		    	DataSearch d=new DataSearch();
   		    	d.SetContent(obj.getString("content"));
   		    	d.SetPnum(obj.getInt("pnum"));   
   			    list.add(d);
   		    }
          
           JSONObject info=json.getJSONObject("pageinfo");
           synchronized(this){
           // A thread replaced by a newer search returns null and leaves the counters alone.
           if(Thread.currentThread()!=_Thread) return null;
           totalCount=info.getInt("TotalRecord");
           // For example, offset 0 becomes 10, and loading stops once the offset reaches
           // TotalRecord.
           startIndex=startIndex+requestSize;
           }
           return list;
        } catch (JSONException e1) {  
             e1.printStackTrace();  
             return null;
        }
		
    }

     
    /**
     * Adapter over dataList; each row shows the hit's title and its highlighted content.
     */
    private class DataAdapter extends BaseAdapter {  
        private LayoutInflater inflater;  
          
        public DataAdapter(Context ctx) {  
            inflater = LayoutInflater.from(ctx);  
            this.ctx = ctx;  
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
        private Context ctx;
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder3 holder;  
            // New rows are inflated and their text views cached in a tag; recycled rows reuse the
            // cached holder.
            if (convertView == null) {  
                convertView = inflater.inflate(R.layout.item_search, null);  
                holder = new ViewHolder3();  
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);  
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);  
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder3) convertView.getTag();  
            } 
            DataSearch dn=(DataSearch)dataList.get(position);

            holder.tv_title.setText(dn.GeTitle());
            String _content=dn.GetContent();
    		// Match markers are turned into underlined red text, which Html.fromHtml can render as
    		// spans.
    		String _html=_content.replace("<em>","<u><font color=#FF0000>");
    		_html=_html.replace("</em>","</font></u>");
    		Spanned temp=Html.fromHtml(_html);
            holder.tv_content.setText(temp);
 
            return convertView;  
        }  
          
    }  
    
    static class ViewHolder {  
        public TextView tv_en;  
        public TextView tv_name;  
        public TextView tv_sen;  
    } 
    
    static class ViewHolder3 {  
        public TextView tv_title;  
        public TextView tv_content;  
    } 
}
