/*
 * Runs a live-stream publishing screen. onCreate hands a preview surface to AVPStream, loads every
 * entry of the cache "cover" folder into a one-row grid inside a horizontal scroller, and wires a
 * button that starts or ends the RTMP push and reports each change to the server. Tapping a cover
 * toggles it as the image published into the stream, and a switch shows or hides the strip. The
 * adapter and the item-click listener share mImageList and its selection flags. onPause stops the
 * stream and onResume opens it again.
 */
package net.calvetix.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.main.R;
import com.lanvelor.utils.Util;
import com.qiao.commonview.SwitchButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.calvetix.av.AVPStream;

public class PublisherStreamActivity extends Activity {
	/**
	 * Pixel width of one grid column, converted from 160dp in onCreate and multiplied by the item
	 * count to size the grid.
	 */
	private int LIEWIDTH;
	GridView mGridView;
	HorizontalScrollView horizontalScrollView;
	String mID;
	/**
	 * Backing list for the adapter, indexed by grid position; the click handler keeps at most one
	 * entry with isSelect set.
	 */
	List<PPT> mImageList;
	AVPStream mVPStreamm;
	private static PowerManager.WakeLock sWakeLock;
	/**
	 * Replaced in onCreate by a URL built from the anchorID and id extras, joined with an
	 * underscore; the start thread reads that value.
	 */
	String rtmpUrl = "rtmp://203.0.113.10/live/streams/roomast";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
		                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		super.onCreate(savedInstanceState);
		
		  dm = new DisplayMetrics();  
		  getWindowManager().getDefaultDisplay().getMetrics(dm);  
		  // 设置无标题  
		  requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_publisher_stream);
		// Must follow setContentView, because findViewById only finds the surface once the layout
		// is inflated.
		mVPStreamm = new AVPStream(this,(SurfaceView)findViewById(R.id.surfaceView1));
		mGridView=(GridView)findViewById(R.id.gridview12a);
		horizontalScrollView=(HorizontalScrollView)findViewById(R.id.scrollView);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		mImageList= new  ArrayList<PPT>();
		String appcache=CommonCache.appCachePath + "cover/";
		File rootdr=new File(appcache);
		// listFiles returns null when the folder is missing or not a directory; the list then
		// stays empty. Subfolders are listed too and become entries.
		File[] newSubFiles = rootdr.listFiles(); // 可以接收到所有的文件和文件夹的路径
		if (newSubFiles != null) {
			for (File filetemp : newSubFiles) {
				 PPT m=new PPT();
				 m.url=filetemp.toString();
				 m.isSelect =false;
				 mImageList.add(m);
			}
		}
		MyAdapter mMyAdapter = new MyAdapter(getApplicationContext());
		mGridView.setAdapter(mMyAdapter);
		// Read only after the list is filled, since the grid width and column count below depend
		// on it.
		int count=mMyAdapter.getCount();
		
		LIEWIDTH = Util.dip2px(getApplicationContext(),160);  
		// The grid is one column per image plus 10dp, so with 4 images it is 4 × LIEWIDTH plus the
		// margin wide, wider than most screens, and the HorizontalScrollView scrolls it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LIEWIDTH*count+Util.dip2px(getApplicationContext(),10), LinearLayout.LayoutParams.WRAP_CONTENT);  
		mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键                            
		mGridView.setStretchMode(GridView.NO_STRETCH);  
		mGridView.setNumColumns(count); // 设置列数量=列表集合数      
       
		try {
			// Failures from open here are only logged; onResume, which Android runs right after
			// onCreate, calls open again.
			mVPStreamm.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String anchorID=getIntent().getStringExtra("anchorID");
		mID=getIntent().getStringExtra("id");
		
		rtmpUrl="rtmp://203.0.113.10/live/streams/"+anchorID + "_" + mID;
		findViewById(R.id.take_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Button btn=(Button)findViewById(R.id.take_button);				
				// The button label is the only record of stream state, and each click branches on
				// it. While the label reads as connecting, clicks return here. A failed start
				// puts the label back to start, so the user can try again.
				if (btn.getText().equals("结束直播")) {
					btn.setText("开始直播");
					mVPStreamm.stopEncoder();
					// Integer division by 1000, so a getLongTime result of 12345 is sent as 12.
					long videotime=mVPStreamm.getLongTime()/1000;
					String url="http://api.streams.example/live.html?type=live_end&id=" +mID +"&videotime="+videotime;
					httpApi.Get(url, true);
				} else if (btn.getText().equals("开始直播")) {
					btn.setText("正在连接...");
					// Connecting runs off the UI thread. Only a start result of 0 reports the
					// start to the server; either result switches the label, and that label change
					// is posted back to the UI thread.
					Thread  t=new Thread(new Runnable() {
							public void run() {
								if (mVPStreamm.start(rtmpUrl) == 0) {
									String url="http://api.streams.example/live.html?type=live_start&id=" +mID;
									httpApi.Get(url, true);
									runOnUiThread(new Runnable() {
										public void run() {											
											btn.setText("结束直播");
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											btn.setText("开始直播");
										}
									});
								}								
							}
					});
					t.start();
				} else {
					return;
				}
				Handler h=new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
					}
				}, 5000);
				
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Selecting an unselected cover clears every other flag, marks it and publishes
            	// its file path; tapping the selected cover clears it and passes null to PubImage.
            	// With A selected, a tap on B clears A, marks B and publishes B's path.
            	PPT p=mImageList.get(position);
            	if(!p.isSelect){
            		for(PPT v : mImageList){
                		if(v.isSelect){
                			v.isSelect=false;
                		}
                	}
            		p.isSelect =true;
            		mVPStreamm.PubImage(mImageList.get(position).url);
            	}else{
            		p.isSelect =false;
            		mVPStreamm.PubImage(null);
            	}
            	
            	// The check-mark icons are drawn from isSelect in getView, so the grid must be
            	// redrawn after the flags change.
            	MyAdapter tmpadapter=(MyAdapter)mGridView.getAdapter();
        		tmpadapter.notifyDataSetChanged();
            }
		});
		SwitchButton sb = (SwitchButton)findViewById(R.id.swt_msgti22);
		sb.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// GONE hides the cover strip and also frees the space it took in the layout.
				if (on) {  
					horizontalScrollView.setVisibility(View.VISIBLE);
				} else { 
					horizontalScrollView.setVisibility(View.GONE);
				} 
			}
		});
		
	}
	@Override
	protected void onPause() {
			super.onPause();
			// This stops the stream whenever the activity is paused; onResume opens it again.
			if (mVPStreamm != null) {
				mVPStreamm.stop();
			}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this is a second open call after the one in onCreate; unlike that one,
		// an exception here is not caught.
		mVPStreamm.open();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		 // Android calls this only for configuration changes the manifest declares as handled; the
		 // stream is told so it can adapt its preview.
		 mVPStreamm.onConfigurationChanged(newConfig);
	}

	
	/**
	 * getItem and getItemId carry no data; getView and the click handler read mImageList by
	 * position instead.
	 */
	class MyAdapter extends BaseAdapter { 
		private Context context;
	   private LayoutInflater inflater;
	   public MyAdapter(Context mContext) {        
		    this.context = mContext;
		    this.inflater = LayoutInflater.from(mContext);
	   }        
	   	@Override  
	    public int getCount() {        
	  		return mImageList.size();
	    }       
	   	@Override  
	    public Object getItem(int arg0) {          
	  		return null;
		}        
	   	@Override
	    public long getItemId(int arg0) {      
	  		return 0;
	    } 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) { 
	    	ViewHolder viewHolder;  
	        // Recycled cells reuse the ViewHolder kept in their tag, so the two ImageViews are
	        // looked up only when a cell is first inflated.
	        if(convertView == null){  
	            viewHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.item_grid_selectimg,null);
	               viewHolder.img = (ImageView)convertView.findViewById(R.id.item_img);
	               viewHolder.sel = (ImageView)convertView.findViewById(R.id.item_sele);
	               convertView.setTag(viewHolder);        
	        }else{           
	        	viewHolder = (ViewHolder)convertView.getTag();
	        }
	        PPT p=mImageList.get(position);
	        if(p.isSelect){
	        	viewHolder.sel.setImageResource(R.drawable.round_check_fill);
	        }else{
	        	viewHolder.sel.setImageResource(R.drawable.round_fill);
	        } 
	        // Each bind decodes the file again through decodeFile; a null result leaves the cell
	        // without an image.
	        viewHolder.img.setImageBitmap(decodeFile(new File(p.url)));
	        return convertView;
	    }
	} 
	
	public  class ViewHolder {          
	    public ImageView img;
	    public ImageView sel;
	}
	/**
	 * A cover entry: the file's path and whether it is the image currently published into the
	 * stream.
	 */
	class PPT{
		public String url;
		public boolean isSelect;
	}
	  /**
	   * Decodes in two passes: first only the size, to pick a power-of-two sample size, then the
	   * scaled bitmap. Any caught failure is logged and null is returned.
	   */
	  public Bitmap decodeFile(File f) {  
          Bitmap b = null;  
          //Decode image size   不把图片加载到内存只获得其Bound(宽高)   
          BitmapFactory.Options o = new BitmapFactory.Options();  
          // With inJustDecodeBounds, decodeStream fills outWidth and outHeight without allocating
          // pixels.
          o.inJustDecodeBounds = true;  
          o.inPurgeable = true;  
          o.inInputShareable = true;  
          try {  
              FileInputStream fis = new FileInputStream(f);  
              BitmapFactory.decodeStream(fis, null, o);  

              fis.close();  
              int IMAGE_MAX_SIZE = 100;  
              int scale = 1;  
              // Halves both sides while both halves stay at least 100. For 800×600: 400×300 gives
              // scale 2, 200×150 gives scale 4, then 75 < 100 stops, so the bitmap decodes at
              // about 200×150. Images no larger than 100 on both sides keep scale 1.
              if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {  
                  int w = o.outWidth;   
                  int h = o.outHeight;  
                  while (true) {  
                      if (w / 2 < IMAGE_MAX_SIZE || h / 2 < IMAGE_MAX_SIZE) {  
                          break;  
                      }  
                      w /= 2;  
                      h /= 2;  
                      scale *= 2;  
                  }  
              }  

              //Decode with inSampleSize  
              BitmapFactory.Options o2 = new BitmapFactory.Options();  
              o2.inSampleSize = scale;  
              // The first stream was read to its end by the bounds pass, so a fresh stream is
              // opened for the real decode.
              fis = new FileInputStream(f);  
              b = BitmapFactory.decodeStream(fis, null, o2);  
              fis.close();  

          } catch (FileNotFoundException e) {  
              Log.d("DisplayConver", e.getMessage());  

          }catch (OutOfMemoryError e) {  
              Log.d("内存溢出", e.getMessage());  
              Log.d("DisplayConver", e.getMessage());  
          }catch (Exception e) {  
              Log.d("DisplayConver", e.getMessage());  
          }  
          return b;  
      }  
	  DisplayMetrics dm;
}
