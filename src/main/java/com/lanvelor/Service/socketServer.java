/*
 * Runs a background Android service that keeps one socket.io connection open, turns server events
 * into stored messages, local broadcasts and notifications, and passes send and subscribe requests
 * from start intents on to the server. Each onStartCommand calls Listtener, which loads the static
 * Clist of subscribed shops on a worker thread and then posts StartSocket to the main-thread
 * Handler. StartSocket builds the connection with a cookie header carrying device, user, Clist,
 * last receive time and location. Intents that arrive while the socket is still null wait in
 * MessageList and are replayed through startService in onConnect. Setting Clist to "" forces the
 * next user to fetch it again.
 */
package com.lanvelor.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.R;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.ms_Message;
import com.lanvelor.model.ms_Shop;
import com.lanvelor.utils.CookieUtil;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.LocationUtils;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.view.ChatActivity;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class socketServer extends Service {
	/**
	 * Used as the PendingIntent request code and as the notification id, then incremented, so each
	 * message gets its own notification and its own pending intent instead of replacing the last
	 * one.
	 */
	static int notificationId = 1;
	/**
	 * JSON array text such as [{"bpid":"5","cids":[3,4]}], built by initClist; an empty string
	 * means not loaded yet or cleared.
	 */
	public static String Clist = "";
	public static  int SOCKET_VERSION = 1;
	/**
	 * Start intents received before _socket exists; onConnect drains them.
	 */
	static ArrayList<Intent> MessageList= new ArrayList<Intent>();
	/**
	 * Created once in StartSocket; later StartSocket calls see it non-null and do nothing.
	 */
	SocketIO _socket;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	NotificationManager notificationManager = null;
	Handler mHandler = new Handler();
	
	@Override
	public void onDestroy() {
		Log.d("Activity状态", "socketServer onDestroy()");
		super.onDestroy();
		// A new instance starts with a null _socket, so this "reconnect" intent is queued in
		// MessageList and runs only after the new connection's onConnect replays it.
		Intent _intent = new Intent(this, socketServer.class);
		_intent.putExtra(TaskConstants.TASK_TYPE, "reconnect");
		this.startService(_intent);
	}
	public PendingIntent getDefalutIntent(int flags){
		PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent(), flags); 
		return pendingIntent; 
	} 
	
	/**
	 * Sends an implicit broadcast with action com.lanvelor.ShopMessageReceiver; a null model sends
	 * nothing.
	 */
	void Broadcast_Message(ms_Message model,String event){
		if(model!=null){
			Intent intent = new Intent("com.lanvelor.ShopMessageReceiver");
			intent.putExtra("event", event);
			intent.putExtra("msg", model.GetMessage());
			intent.putExtra("uid", model.GetUID());
			intent.putExtra("title", model.GetTitle());
			intent.putExtra("type", model.GetMsType());
			sendBroadcast(intent);
		}
	}
	
	void Broadcast_Message(String msg,String event){
		// Parsing here also saves the message; if parsing fails the model is null and no broadcast
		// goes out.
		ms_Message model =getMessage(msg, true);
		Broadcast_Message(model, event);
	}
	
	/**
	 * BpID and MsgId are required: getString throws without them and the catch returns null.
	 * Example: {"BpID":"7","MsgId":"m1","Content":"hi"} gives uid 7, title and message "hi", type
	 * 0, time 0.
	 */
	ms_Message getMessage(String data,boolean save){
		ms_Message model = null;
		try {
			JSONObject json = new JSONObject(data);
			String uid = json.getString("BpID");
			String title = json.optString("Content","");
			String Message = title;
			long CreateTime = json.optLong("CreateTime");
			String Title = json.optString("title", title);
			String mid = json.getString("MsgId");
			model = new ms_Message();
			model.SetUID(uid);
			model.SetMID(mid);
			model.SetTitle(Title);
			model.SetMessage(Message);
			model.SetMsXml(data);
			model.SetMsType(json.optInt("MsgType",0));
			model.SetMsgTime(CreateTime);
			
			// With Articles, the title becomes the first article's Title and the message becomes
			// the whole Articles JSON text; an empty array makes get(0) throw, so the result is
			// null.
			String Articles = json.optString("Articles", null);
			if(Articles!=null){
				JSONArray AR = new JSONArray(Articles);
				JSONObject obj = (JSONObject) AR.get(0);
				Title = obj.getString("Title");
				model.SetTitle(Title);
				model.SetMessage(Articles);
			}
			
			
			model.Setp1(json.optInt("_id",0));
			// Save runs before MessageTime and Sids are assigned below.
			if(save){
				model.Save(getApplicationContext());
			}
			model.MessageTime = CreateTime;
			model.Sids = json.optString("SIDs","");
		} catch (Exception e) {
			model = null;
		}
		return model;
	}

	/**提示消息*/
	void ShowMessage(ms_Shop m,String message){
		// No notification for an unknown shop or for one whose p1 is 1.
		if(m==null){return;}
		if(m.Getp1()==1){return;}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setAutoCancel(true)
		.setContentTitle(m.GetTitle()) 
		.setContentText(message) 
		.setTicker(message)
		.setSmallIcon(R.drawable.ic_launcher);
		Intent resultIntent = new Intent(this, ChatActivity.class);
		resultIntent.putExtra("uid", m.GetUID());
		resultIntent.putExtra("logo", m.GetImageUrl());
		resultIntent.putExtra("title", m.GetTitle());
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT with a distinct request code per notification keeps each tap's uid,
		// logo and title extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,notificationId, resultIntent,  PendingIntent.FLAG_UPDATE_CURRENT);  
		mBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(notificationId++, mBuilder.getNotification());
	}
	
	/**
	 * Blocking HTTP call, so it must run off the main thread. Example:
	 * [{"bpid":"5","slist":[{"id":3},{"id":4}]}] becomes [{"bpid":"5","cids":[3,4]}]. Returns
	 * false only on an exception.
	 */
	public  static boolean initClist(Context content){
		try {
			CookieUtil.SynchCookie(content,false);
			String url = URLConfig.book_GetShopList;
			byte[] btyes= httpApi.Get(url, true);
			if(btyes!=null){
				String json =new String(btyes);
				JSONArray jn = new JSONArray();
				JSONArray json_array  = new JSONArray(json);
				for(int i=0;i<json_array.length();i++){
					JSONObject j = json_array.getJSONObject(i);
					JSONObject b = new JSONObject();
					b.put("bpid", j.getString("bpid"));
					Object obj = j.opt("slist");
					// Entries without slist get no cids key.
					if(obj!=null){
						JSONArray a = j.getJSONArray("slist");
						JSONArray c = new JSONArray();
						for(int ai=0;ai<a.length();ai++){
							c.put(a.getJSONObject(ai).get("id"));
						}
						b.put("cids",c);
					}
					jn.put(b);
				}
				Clist = jn.toString();
				Log.d("Clist", Clist);
				return true;
			}
			// A null response body leaves Clist unchanged and still reports success.
			return true;
		} catch (Exception e) {
			FileUtil.Log("获取clist:"+e.getMessage());
		}
		return false;
	}
	
	void Listtener(){
		// The worker thread does the network fetch, then hands off to mHandler so the socket is
		// created on the thread that built the Handler.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(Clist==null||Clist.equals("")){
						initClist(socketServer.this);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							StartSocket();
						}});
				} catch (Exception e) {

				}
			}
		});
		thread.start();
		
	}
	
	void StartSocket(){
		try {
			ms_Message msg  = new ms_Message();
			String time = msg.getMaxReceiveTime(getApplicationContext());
			String url = "http://socket.example:3000";
			if(_socket==null){
				Location loc = LocationUtils.GetLocation(getApplicationContext());
				// The segment starts with ";location=" even without a location, leaving the value
				// empty.
				String location =";location="; 
				if(loc!=null){
				location += "x:"+loc.getLatitude()+",y:"+loc.getLongitude();
				}
				_socket = new SocketIO(url);
				// Fields are joined with ';' and Clist's JSON text is embedded as is.
				_socket.addHeader("cookie", "io="+CommonCache.Devicekey+";nick="+CommonCache.nickname+";uid="+CommonCache.uid+";clist="+Clist+";time="+time+";version="+VersonDownloader.version+location+";sockVer="+SOCKET_VERSION);
				Log.d("socket-connect", Clist);
				_socket.connect(new IOCallback() {
					
					@Override
					public void onMessage(JSONObject json, IOAcknowledge ack) {
						System.out.print("");
					}
					
					@Override
					public void onMessage(final String action,final String data,final IOAcknowledge ack) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if("594".equals(CommonCache.uid)){
									Toast.makeText(getApplicationContext(), action+" -- 594", Toast.LENGTH_LONG).show();
								}
							}
						});
						if(data==null){return;}
						
						// Parsed without saving and acknowledged with uid, device key, time and p1
						// first; the broadcast and notification happen only when Save returns
						// true.
						if("BroadcastMsg".equals(action)){
							final ms_Message model =getMessage(data, false);
							if(model==null){return;}
							if(ack!=null){
								ack.ack(CommonCache.uid,CommonCache.Devicekey,model.MessageTime,model.Getp1());
							}
							if(model.Save(getApplicationContext())){
								Broadcast_Message(model,"SendMsg");
								final ms_Shop m = ms_Shop.Get(getApplicationContext(), model.GetUID());
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ShowMessage(m, model.GetTitle());
									}
								});
							}
						}else if("GetMessage".equals(action)){
							// Replies with the same event name and the fixed argument "aakc".
							_socket.send(action, null,"aakc");
						}else if("SendMsg".equals(action)){
							// Saved while parsing, then broadcast and acknowledged with uid,
							// device key and time.
							final ms_Message model = getMessage(data, true);
							if(model==null){return;}
							Broadcast_Message(model,"SendMsg");
							if(ack!=null){
								ack.ack(CommonCache.uid,CommonCache.Devicekey,model.MessageTime);
							}
						}else if("scancard".equals(action)){
							// Flags the shelf for refresh and acknowledges with the shop uid and
							// Sids before checking the subscription.
							BookApplication.getInstance().needRefresh_Shelf = true;
							final ms_Message model = getMessage(data, false);
							if(model==null){return;}
							final Intent intent = new Intent(
									"com.lanvelor.ShopMessageReceiver");
							intent.putExtra("event", "scancard");
							intent.putExtra("msg", model.GetMessage());
							intent.putExtra("uid", model.GetUID());
							intent.putExtra("type", model.GetMsType());
							intent.putExtra("title", model.GetTitle());
							if(ack!=null){
								ack.ack(model.GetUID(), model.Sids);
							}
							final ms_Shop m = ms_Shop.Get(getApplicationContext(), model.GetUID());
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ShowMessage(m, model.GetTitle());
								}
							});
							
							// Reloads Clist synchronously on this callback thread when it is
							// empty.
							if (Clist==null|| Clist.equals("")) {
								initClist(socketServer.this);
							}
							//如果已经订阅，广播消息
							if ((Clist != null && Clist.contains("\"bpid\":\"" + model.GetUID()+"\""))) {
								model.Save(getApplicationContext());
								sendBroadcast(intent);
								// Clearing forces the next initClist so the list reflects the
								// server's current subscriptions.
								Clist = "";//收到消息，清空关注店铺id列表，重新获取
							} else {// 如果没有订阅，开启订阅店铺消息
								
								// Not subscribed: fetch the shop's details, store the shop, then
								// send "concerned" to subscribe.
								String url = String.format(URLConfig.book_GetShopList_ByID, model.GetUID());
								byte[] btyes= httpApi.Get(url, true);
								if(btyes!=null){
										try {
											String rs =new String(btyes);
											// The body may be the literal text "null" or empty;
											// both are skipped.
											if((!"null".equals(rs))&&!"".equals(rs)&&rs!=null){
												JSONObject json = new JSONObject(rs);
												String bpid = json.getString("bpid");
												String title = json.getString("title");
												String ImageUrl = json.getString("ImageUrl");
												ms_Shop m_shop =  new ms_Shop();
												m_shop.SetUID(bpid);
												m_shop.SetTitle(title);
												m_shop.SetImageUrl(ImageUrl);
												m_shop.Save(getApplicationContext());
												intent.putExtra("bp_title",title);
												intent.putExtra("bp_img",ImageUrl);
												// The server's acknowledgement carries a message
												// JSON in args[1], broadcast as "scancard"; after a
												// one-second pause the prepared intent goes out
												// relabelled "SendMsg" with bp_title and bp_img.
												_socket.send("concerned", new IOAcknowledge() {
													
													@Override
													public void ack(Object... args) {
														Broadcast_Message(args[1].toString(),"scancard");
														intent.putExtra("event", "SendMsg");
														try {
															Thread.sleep(1000);
														} catch (InterruptedException e) {}
														sendBroadcast(intent);
														model.Save(getApplicationContext());
														Clist = "";
													}
												}, model.GetUID());
											}
										} catch (Exception e) {
											// Any parse or save failure in this branch shows a
											// toast on the main thread.
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(getApplicationContext(), "消息接收失败！",Toast.LENGTH_LONG).show();
												}
											});
										}
									}
							}
						}
					}
					
					@Override
					public void onError(SocketIOException socketIOException) {
						Log.d("socket.io", "onError:"+socketIOException.getMessage());
					}
					
					@Override
					public void onDisconnect() {
						System.out.print("");
					}
					
					@Override
					public void onConnect() {
						// Replays queued intents in arrival order; each reaches onStartCommand now
						// that _socket is set.
						while(MessageList.size()>0){
							startService(MessageList.get(0));
							MessageList.remove(0);
						}
						try {
							JSONArray jn = new JSONArray(Clist);
							JSONObject json = new JSONObject();
							json.put("uid", CommonCache.uid);
							json.put("clist", jn);
						} catch (JSONException e) {}
					}
					
					@Override
					public void on(String event, IOAcknowledge ack, Object... args) {
						System.out.print("");
						
					}
				});
			}
		} catch (MalformedURLException e) {}
		
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// When ADMIN_Socket is false no socket is created and no intent is queued.
		if(!CommonCache.ADMIN_Socket){
			CommonCache.ADMIN_ID.contains("|"+CommonCache.uid+"|");
			return super.onStartCommand(intent, flags, startId);
		}
		
		
		try {
			// Created lazily here because ShowMessage needs it.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			Listtener();
			if(_socket==null){
				Log.d("sockett.io","socket null");
				// When the socket is null the intent is queued here and the task branch below is
				// skipped.
				if(intent!=null){MessageList.add(intent);}
			}
			if(intent!=null){
				if(_socket!=null){
					String type = intent.getStringExtra(TaskConstants.TASK_TYPE);
					if (TaskConstants.SendMsg.equals(type)) {
						final String msg = intent.getStringExtra(TaskConstants.MsgJson);
						// Sends the MsgJson object as a "message" event; the acknowledgement's
						// args[0] holds JSON whose "msg" reply is stored under the outgoing bpid
						// with MID "-1". The broadcast event is "Delete" when the outgoing text is
						// "取消关注", otherwise "SendMsg".
						_socket.send("message", new IOAcknowledge() {
							@Override
							public void ack(final Object... args) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											String rmsg = new JSONObject(args[0].toString()).getString("msg");
											JSONObject json = new JSONObject(msg);
											String t = json.getString("msg");
											ms_Message m = new ms_Message();
											m.SetUID(json.getString("bpid"));
											m.SetMID("-1");
											m.SetMsXml(rmsg);
											m.SetMsType(0);
											m.SetTitle(rmsg);
											m.SetMessage(rmsg);
											m.Save(getApplicationContext());
											Broadcast_Message(m,t.equals("取消关注")?"Delete":"SendMsg");
										} catch (JSONException e) {}
									}
								});
							}
						}, new JSONObject(msg));
					}else if("reconnect".equals(type)){
						// Sets the connect error count to 3 before reconnecting; the "disconnect"
						// task sets it to 0.
						SocketIO.ConnectErrCount = 3;
						_socket.reconnect();
					}else if("concerned".equals(type)){
						// Subscribes to the shop given in the intent's uid extra and broadcasts
						// the acknowledged message from args[1].
						_socket.send("concerned", new IOAcknowledge() {
							@Override
							public void ack(Object... args) {
								Broadcast_Message(args[1].toString(),"SendMsg");
								Log.d("sockett.io", args[0]+args[1].toString());
							}
						}, intent.getStringExtra("uid"));
					}else if("disconnect".equals(type)){
						SocketIO.ConnectErrCount = 0;
					}else if("Login".equals(type)){
						// Login clears Clist, refetches it on a worker thread, and sends a "Login"
						// event with uid and clist from the main thread only when the fetch
						// succeeds.
						Clist = "";
						
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if(initClist(socketServer.this)){
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												try {
													JSONArray jn = new JSONArray(Clist);
													JSONObject json = new JSONObject();
													json.put("uid", CommonCache.uid);
													json.put("clist", jn);
													_socket.send("Login", json);
												} catch (Exception e) {}
											}});
									}
								} catch (Exception e) {}
							}
						});
						thread.start();
					}
					
				}
			}
		} catch (Exception e) {}
		return super.onStartCommand(intent, 1, startId);
	}
}
