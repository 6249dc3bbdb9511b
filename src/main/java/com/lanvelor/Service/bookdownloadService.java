/*
 * Runs Android download tasks that arrive as a JSON string in the "json" extra of each start
 * intent. Depending on the task type, it deletes a book's download, queues a full-text fetch, or
 * saves the book to the shelf and may start an epc download with a progress notification. The
 * application's downlaodMaps (progress of active downloads), cancelMaps (paused bids) and
 * deletelMaps (deletes requested during a download) hold shared state. The download callbacks and
 * the notification button receiver both read and write these maps. Progress goes out as
 * "com.lanvelor.downloadProgress" broadcasts, and the receiver lives from onCreate to onDestroy.
 */
package com.lanvelor.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanvelor.api.BookUtils;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcDownload;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookupdate;
import com.lanvelor.model.bk_download;
import com.lanvelor.model.wxBook;
import com.lanvelor.singleThread.FulltextDownlaod;
import com.lanvelor.utils.BitmapUtils;
import com.lanvelor.utils.HttpClientHelper;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class bookdownloadService extends Service {

	/**
	 * Built with the no-argument constructor, so it is bound to the thread that creates the
	 * service; DownloadErr posts its notification cancel and Toast through it.
	 */
	Handler mhandler=new Handler();
	/**
	 * Fetched lazily in onStartCommand, which is the only caller of DownFile, so the download
	 * callbacks always find it set.
	 */
	NotificationManager notificationManager = null;

    /**
     * Action and extras of the pause/resume button broadcast; ACTION_BUTTON must match the filter
     * registered in initButtonReceiver.
     */
    public static final String ACTION_BUTTON = "com.lanvelor.intent.action.ButtonClick";
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    public static final String INTENT_BID= "BID";
    
    /**
     * Sent as the button id extra and also passed as the flags argument of getDefalutIntent.
     */
    public static final int BUTTON_PALY_ID = 2;
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
	public ButtonBroadcastReceiver bReceiver;
	
	Handler handler = new Handler();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try {
			if(notificationManager==null)
			{
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}

			if(intent!=null)
			{
				
				String json = intent.getStringExtra("json");
				// A missing or empty task string skips all work and just returns the default start
				// mode.
				if(json==null||json.equals(""))return super.onStartCommand(intent, flags, startId);
				
				JSONObject jobj = new JSONObject(json);
				if(jobj!=null)
				{
           		int type = jobj.getInt(TaskConstants.TASK_TYPE);
           		// While the book is downloading (present in downlaodMaps), both flags are set so
           		// the downloader stops and its DeleteDownload callback removes the file and
           		// record. Otherwise the deletion happens here immediately and a progress of 0 is
           		// broadcast.
           		if(type==TaskConstants.DELETE_DOWNLOAD)
	       				{
           				String bid = jobj.getString("bid");
           				if(BookApplication.getInstance().downlaodMaps.containsKey(bid))
           				{
           					BookApplication.getInstance().deletelMaps.put(bid, "0");
           					BookApplication.getInstance().cancelMaps.put(bid, "0");
           				}
           				else
           				{
           					BookApplication.getInstance().cancelMaps.remove(bid);
           					String epcPath = jobj.getString("epcPath");
           					File file = new File(epcPath);
           					if(file.exists())file.delete();
           					bk_download d = new bk_download();
           					d.DeleteByBid_t(getApplicationContext(), bid);
           					sendMsg(bid, 0, TaskConstants.UPDATE_PROGRESS,"");
           				}

           				// Notifications are keyed by the bid tag plus the layout id, so this
           				// removes only this book's notification.
           				notificationManager.cancel(bid, R.layout.notification_item);
	       			}
           		else if(type==TaskConstants.DOWNLOAD_EPC_FULLCONTENT)
           		{

           			String bid = jobj.getString("bid");
           			String title = jobj.getString("title");
           			
					FulltextDownlaod.getInstance(getApplicationContext()).putTask(bid,title);
					
           		}
           		else 
           		{
           			// Every other task type, including ADD_SHELF, WEIXIN_ADD, DOWNLOAD_BOOK and
           			// UPDATE_DOWNLOAD_BOOK, goes to DownFile.
           			DownFile(jobj);
           		}
			}
			}

		} catch (JSONException e) {
			if(CommonCache.Deug)e.printStackTrace();
		}
		

		return super.onStartCommand(intent, flags, startId);
	}
	

	@SuppressLint("InlinedApi")
	void DownFile(final JSONObject json) {
       try {
           final String 
           bid = json.getString("bid"),
           title= json.getString("name"),                                                      //标题
           timeunix = json.getString("timeunix");                                              //时间撮
       	
   		final int 
   			dcount=json.getInt("dcount"),                                                       //章节数量
   			scount=json.getInt("scount"),                                                       //总文件数
   			type =json.getInt(TaskConstants.TASK_TYPE);
   		final String category = json.optString("category","");
       	final String state = json.optString("state", "0");
       	
       	final epcDownload dbook = new epcDownload();
       		
       		// Ends the task silently when scount is above 100, equals dcount, and no cookies are
       		// held.
       		if((scount>100&&scount==dcount)&&(HttpClientHelper.cookies==null||HttpClientHelper.cookies.size()==0)) 
       		{
       			
       			return ;
       		}
       		// A bid already in downlaodMaps has an active download, so a repeated request is
       		// ignored.
       		if(BookApplication.getInstance().downlaodMaps.containsKey(bid))
       		{
       			return;
       		}
       		
           	wxBook model = new wxBook();
           	// bid and timeunix must be numeric strings, or parseLong throws an exception that the
           	// JSONException handler does not catch.
           	model.SetBookID(Long.parseLong(bid));
           	model.SetTitle(title);
           	
           	if(CommonCache.uid == null ||CommonCache.uid.equals(""))
           		CommonCache.uid ="0";
           	
           	model.SetUid(Integer.parseInt(CommonCache.uid));
           	model.Setisdownload(0);

           	model.Setdtime("0");
           	model.SetP1(String.valueOf(dcount));                                               //——章节数量
           	model.Setp2(String.valueOf(scount));                                               //——总文件数
			model.Setorderindex(System.currentTimeMillis());                                 //——排序
           	model.Sett2(Long.parseLong(timeunix));                                          //——添加时间
			model.Setepctype(0);
       		model.Setstype(category);
       		// With no incoming state, the state is derived from the counts: for example, dcount 12
       		// and scount 12 give "1", while dcount 10 and scount 12 give "2". The result is
       		// written back into the JSON.
       		if(state.equals("0"))
       		{
	       		if(dcount==scount)
	           	{
	           		model.Setstate("1");
	           	}
	           	else 
	           	{
	           		model.Setstate("2");
	           	}
	       		json.put("state",model.Getstate());
       		}
       		else
       		{
       			model.Setstate(state);
       		}
			
				// Shelf-only additions are stored with isdownload -1; all other types report "0"
				// in the JSON.
				if(type==TaskConstants.ADD_SHELF||type==TaskConstants.WEIXIN_ADD)
				{
					 json.put("isdownload","-1");
					 model.Setisdownload(-1);
				}
				else
				{
					 json.put("isdownload","0");
				}
       		
       		// scount of -1 sets isdownload 1 and epctype 1 and also excludes the book from the
       		// download branch below.
       		if(scount==-1)
       		{
       			model.Setisdownload(1);
       			model.Setepctype(1);
       			json.put("epctype","1");
       		}
       		else
       		{
       			json.put("epctype", "0");
       		}
			// A "path" key switches the model's epctype to 5, while the JSON keeps the "0" or "1"
			// set above.
			if(json.optString("path",null)!=null)
			{
				model.Setepctype(5);
			}
			model.Sett1(System.currentTimeMillis()/1000);
          
			// A paused bid (in cancelMaps) skips the shelf save and broadcasts. ADD_SHELF and
			// DOWNLOAD_BOOK broadcast only when Save succeeds. WEIXIN_ADD broadcasts without
			// saving here.
			if(!BookApplication.getInstance().cancelMaps.containsKey(bid))
			{
				if((type==TaskConstants.ADD_SHELF||type==TaskConstants.DOWNLOAD_BOOK)&&model.Save(this)) 
				{
					
		       		Intent i = new Intent(TaskConstants.BookShelfReceive);
		       		json.put("orderindex", model.Getorderindex());
		       		i.putExtra("json",json.toString());
		       		i.putExtra(TaskConstants.TASK_TYPE, TaskConstants.ADD_SHELF);
		       		sendBroadcast(i);
				}
				
				if(type==TaskConstants.WEIXIN_ADD)                                           //如果是微信添加
				{
		       		Intent i = new Intent(TaskConstants.BookShelfReceive);
		       		i.putExtra("json",json.toString());
		       		i.putExtra(TaskConstants.TASK_TYPE, TaskConstants.ADD_SHELF);
		       		sendBroadcast(i);
				}
	       		
				
       		} 
   			
       		// Only DOWNLOAD_BOOK and UPDATE_DOWNLOAD_BOOK with a real file count reach the
       		// downloader. The bk_download record must save first, or nothing is shown or started.
       		if(scount!=-1&&(type==TaskConstants.DOWNLOAD_BOOK||type==TaskConstants.UPDATE_DOWNLOAD_BOOK) )                 //如果是下载
       		{
				/****************************************************************************/
				bk_download dm = new bk_download();                                                    //下载列表
				dm.Setbid(String.valueOf(model.GetBookID()));
				dm.Settitle(model.GetTitle());
				dm.Setscount(scount);
				dm.Settimeunix(timeunix);
				dm.Setdcount(dcount);
				if(dm.Save(this)==false) return;											//下载保存记录失败，直接返回
				/***************************************************************************/

           	final android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
           	final RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_item);    //自定义布局
           
           	mBuilder.setContent(contentView)
           	        .setContentIntent(getDefalutIntent(BUTTON_PALY_ID))
           	        .setWhen(System.currentTimeMillis())	                                //消息发送的时间
           	        .setTicker(title)
           	        .setOngoing(true)
           	        .setSmallIcon(com.lanvelor.main.R.drawable.ic_launcher);
            
           
           	final Notification notification = mBuilder.getNotification();
           	// Assigning, rather than OR-ing, replaces every flag the builder set, including the
           	// ongoing flag from setOngoing.
           	notification.flags = Notification.FLAG_AUTO_CANCEL;
           	
           
           	
           	contentView.setTextViewText(R.id.notificationTitle,title);               //显示标题
           	contentView.setTextViewText(R.id.notificationPercent,0+"%");             //显示百分比
           	contentView.setProgressBar(R.id.notificationProgress,100,0,false);       //显示进度
           	contentView.setImageViewResource(R.id.btn_custom_play,R.drawable.btn_pause);//暂停按钮图标
     
           	//暂停/继续按钮的点击事件
           	Intent buttonIntent = new Intent(ACTION_BUTTON);
           	buttonIntent.putExtra(INTENT_BUTTONID_TAG,BUTTON_PALY_ID);				//暂停
           	buttonIntent.putExtra(INTENT_BID,bid);

           	// Extras do not make PendingIntents distinct, so a random request code keeps each
           	// book's button from reusing another book's intent and bid.
           	PendingIntent intent_paly = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(), buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
           	contentView.setOnClickPendingIntent(R.id.btn_custom_play, intent_paly);
           
           
           	notification.contentView = contentView;
            
           	// Posting under the bid tag lets later progress updates and cancels target this one
           	// book's notification.
           	notificationManager.notify(bid,R.layout.notification_item, notification);
          
           	dbook.setOnDownloadMessage(new  epcDownload.IDownloadMessage()
           	{
           		
	       		// The cover is loaded on the first progress call where the file exists, is over
	       		// 1024 bytes and is readable. Failures are swallowed, so a later call tries again.
	       		Bitmap _img = null;
	       		final int downlaodTtpe=type;
           			@Override
           			public void DownloadProgress(String bid, int index) 
           			{
           				int indx=0;
           				if(_img==null)
           				{
           				try 
           				{
           				String path = epcRead.getBookCover(bid);
           				File file = new File(path);
           				
           				if(file.exists()&&file.length()>1024&&file.canRead())
           				{
           					
           					_img = BitmapUtils.readBitMap(epcRead.getBookCover(bid));
           				}
           					
						} catch (Exception e) {
							
						}
           				}
           				// A positive index is a chapter position: with dcount 9 and index 4, the
           				// result is (4+1)/(9+1)*100 = 50%. Zero or a negative index is read as a
           				// negated percent, so -30 shows 30%.
           				if(index>0)
           				{
           					indx = (int)((index*1.0f+1)/(dcount*1.0f+1)*100);
           				}
           				else indx= -index;
           				
           				if(_img!=null)contentView.setImageViewBitmap(R.id.notificationImage,_img);
           				contentView.setTextViewText(R.id.notificationPercent,indx+"%");
           				contentView.setImageViewResource(R.id.btn_custom_play,R.drawable.btn_pause);
           				// The bar mirrors the percent: max dcount+1 with value index+1 for
           				// chapters, or a 0–100 scale otherwise.
           				if(index>0)
           				{
	           				index+=1;
	           				contentView.setProgressBar(R.id.notificationProgress,dcount+1,index,false);
           				}
           				else
           				{
           					contentView.setProgressBar(R.id.notificationProgress,100,-index,false);
           				}
		           		mBuilder.setContent(contentView);
		           		notificationManager.notify(bid,R.layout.notification_item,notification);
           				// Storing the percent keeps the bid marked active for the duplicate guard
           				// and gives setCancelDownload a value to carry over.
           				BookApplication.getInstance().downlaodMaps.put(bid, String.valueOf(indx));
		           		sendMsg(bid, indx, TaskConstants.UPDATE_PROGRESS,""); 
           				
           			}

           			@Override
           			public void DownlaodSuccess(final String bid) {
           									// On completion the bid leaves both maps and its
           									// download record is deleted. The finished view is
           									// posted and then immediately cancelled.
           									BookApplication.getInstance().downlaodMaps.remove(bid);
           									BookApplication.getInstance().cancelMaps.remove(bid);
                                 			
                                 			new bk_download().DeleteByBid(bookdownloadService.this, bid);           //清除掉下载记录
					       				                
						       				Intent i = new Intent(bookdownloadService.this,MainTabActivity.class);
						       				PendingIntent.getActivity(bookdownloadService.this, 0, i, 0);
					       				
					       				
						       				contentView.setTextViewText(R.id.notificationTitle,title+"-下载完成");               //显示标题
						       				contentView.setProgressBar(R.id.notificationProgress,dcount+1,dcount+1,false);
						       				notification.contentView = contentView;
						       				
						       				notification.flags = Notification.FLAG_AUTO_CANCEL;
						       				
						       				notificationManager.notify(bid,R.layout.notification_item,notification);
						       				notificationManager.cancel(bid,R.layout.notification_item);
                                 
                                 
	                                 			// The shelf row is flagged as downloaded only when
	                                 			// the book has at least one chapter.
	                                 			if(0<dcount)
	                                 			{
		                                 			wxBook bk = new wxBook();                                //数据库
		                            	        	bk.SetBookID(Long.parseLong(bid));
		                            	        	bk.UpdateDownloadSuccess(getApplicationContext());
	                                 			}
	                                 			
	                                 			// For an update download that fetched every chapter,
	                                 			// the pending update record is deleted and a
	                                 			// broadcast is sent with progress 100, the update
	                                 			// task type and state "1".
	                                 			if(downlaodTtpe==TaskConstants.UPDATE_DOWNLOAD_BOOK)
	                                 			{
		                                 			bk_bookupdate bup = new bk_bookupdate();
		                                 			bup.Setbid(bid);
		                                 			bup.Setendtime(timeunix);
		                                 			if(dcount==scount)
		                                 			{
		                                 			bup.Setstate("1");
		                                 			bup.DeleteByBid(getApplicationContext());
		                                 			sendMsg(bid, 100, downlaodTtpe,"1");
		                                 			}
	                                 			}
	                                 			
							       				// Every successful download then queues the
							       				// full-text fetch for the same book.
							       				FulltextDownlaod.getInstance(getApplicationContext()).putTask(bid,title);
           					}

           			
           			@Override
           			public boolean CancelDownload(String bid) {
           				// Polled by the downloader; the bid's presence in cancelMaps means the
           				// user paused it.
           				boolean ret=BookApplication.getInstance().cancelMaps.containsKey(bid);
           				
           				return ret;
           			}

           			@Override
           			public void setCancelDownload(String bid) {
           				// Moves the last percent from downlaodMaps into cancelMaps so the paused
           				// book keeps its progress, then switches the button icon to play.
           				BookApplication.getInstance().cancelMaps.put(bid, (String)BookApplication.getInstance().downlaodMaps.get(bid));
           				BookApplication.getInstance().downlaodMaps.remove(bid);
           				contentView.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);
	           			mBuilder.setContent(contentView);
	        	        notificationManager.notify(bid,R.layout.notification_item, notification);
           			}

           			@Override
           			public void DownloadErr(final String bid,final String message) {
           				
           				// Posted to mhandler so the cancel and the Toast run on the service's
           				// creating thread, whichever thread reports the error.
           				mhandler.post(new Runnable(){

							@Override
							public void run() {
				                notificationManager.cancel(bid,R.layout.notification_item);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}
           					
           				});
					}


					@Override
					public void DeleteDownload(String bid,String EpcPath) {
	           				// Acts only on deletes requested through DELETE_DOWNLOAD while this
	           				// download ran. It removes the file and record and clears the bid from
	           				// all three maps.
	           				if(BookApplication.getInstance().deletelMaps.containsKey(bid))
	           				{
	           					File file = new File(EpcPath);
	           					if(file.exists())file.delete();
	           					bk_download bd =new bk_download();
	           					bd.DeleteByBid_t(getApplicationContext(), bid);
	           					BookApplication.getInstance().deletelMaps.remove(bid);
	           					BookApplication.getInstance().downlaodMaps.remove(bid);
	           					BookApplication.getInstance().cancelMaps.remove(bid);

	           					sendMsg(bid, 0, TaskConstants.UPDATE_PROGRESS,"");
	           					notificationManager.cancel(bid, R.layout.notification_item);
	           					
	           				}
					}
           			
           		
           		});
           
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);//connManager是一个通信对象
				// The download starts only on Wi-Fi or when is3gDownlaod allows mobile data.
				// isWIFI records which case applied.
				if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()||CommonCache.is3gDownlaod) //取得Wifi连接的网络状态
				{        
					CommonCache.isWIFI = true;
					dbook.download(getApplicationContext(),json);

					Toast.makeText(this, "正在下载图书...", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					CommonCache.isWIFI = false;
					Toast.makeText(this, "当前不是wifi网络", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				
       	}
       	} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder that gives the caller direct access to this service
		// instance.
		return new MsgBinder();
	}
	public class MsgBinder extends Binder{
		/**
		 * 获取当前Service的实例
		 */
		public bookdownloadService getService(){
			return bookdownloadService.this;
		}
	}
	@Override
	public void onCreate() {
		// Registering here lets notification buttons reach the service for its whole lifetime;
		// onDestroy unregisters it.
		initButtonReceiver();
		super.onCreate();
	}
	
	public void createNotification(String title)
	{
		
	}
	
	 /**
	  * Wraps an empty Intent with request code 1, and the argument is used as the PendingIntent
	  * flags.
	  */
	 public PendingIntent getDefalutIntent(int flags){
 	        PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent(), flags);
 	        return pendingIntent;
 	}
	 /**
	  * Broadcasts the bid, a progress value, the task type and a state string, which is empty
	  * except for "1" on a finished update.
	  */
	 private void sendMsg(String bid,int progress,int state,String finish) {
	    	Intent i = new Intent("com.lanvelor.downloadProgress");
	    	i.putExtra("bid",bid);
	    	i.putExtra("progress",progress);
	    	i.putExtra(TaskConstants.TASK_TYPE,state);
	    	i.putExtra("state", finish);
	    	
	    	sendBroadcast(i);
	    }
	    
	    public  void initButtonReceiver() {
	        bReceiver = new ButtonBroadcastReceiver();
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(ACTION_BUTTON);
	        registerReceiver(bReceiver, intentFilter);
	    }

	    @Override
	    public void onDestroy() {
	    	if (bReceiver != null)
	        unregisterReceiver(bReceiver);
	        super.onDestroy();
	    }

	    public class ButtonBroadcastReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // The play button toggles pause. A paused bid is cleared from both maps and
	            // restarted as DOWNLOAD_BOOK, using the counts, title and path saved in its
	            // bk_download record, but only if the epc file exists. An active bid gets "1" in
	            // cancelMaps, which makes CancelDownload report true to the downloader.
	            if (intent.getAction().equals(ACTION_BUTTON)){
	                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
	                String bid = intent.getStringExtra(INTENT_BID);
	                switch (buttonId){
	                    case BUTTON_PALY_ID:
	                    		if(BookApplication.getInstance().cancelMaps.containsKey(bid))
	                    		{
	                    			BookApplication.getInstance().cancelMaps.remove(bid);
	                    			BookApplication.getInstance().downlaodMaps.remove(bid);
	                    			JSONObject json =new JSONObject();
	                    			try {
	                    				bk_download d = new bk_download();
	                    				d =d.GetByBid(getApplicationContext(),bid);
	                    				// With no saved record there is nothing to resume, so the
	                    				// switch is left.
	                    				if(d==null) break;
	                					json.put("bid", bid);
	                					json.put("dcount", d.Getdcount());
	                					json.put("scount", d.Getscount());
	                					json.put("size",  "100");
	                					json.put("epcPath",d.epcPath);
	                					json.put("name",d.Gettitle());
	                					json.put(TaskConstants.TASK_TYPE,TaskConstants.DOWNLOAD_BOOK);
	                					if(epcRead.existsEpc(d.epcPath))
	                					BookUtils.BookDownload(json,getApplicationContext());
	                				} catch (JSONException e) {
	                				}
	                    		}else BookApplication.getInstance().cancelMaps.put(bid, "1");
	                    		Log.d("ButtonBroadcastReceiver",bid);
	                      break;
	                }
	            }
	        }
	    }


}
