/*
 * Downloads a book's full text in the background and stores it page by page in a local database.
 * putTask queues a book id and title, marks the id in the application's downloadEpcFullMaps and
 * wakes a single loader thread. The loader takes tasks newest first, fetches JSON through DataApi
 * and writes one content row per page plus a record row. isDownload reads that record row, and
 * delete removes both kinds of row.
 */
package com.lanvelor.singleThread;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanvelor.api.DataApi;
import com.lanvelor.database.BookContentDB;
import com.lanvelor.main.BookApplication;
import com.lanvelor.model.bk_Content;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FulltextDownlaod {
	private static FulltextDownlaod mInstance=null;
	private Context _context;
	private Stack<FulltextModel> fulltextQueue = new Stack<FulltextDownlaod.FulltextModel>();
	private FulltextLoader fulltextLoader = new FulltextLoader();
	 BookContentDB dbUtil = null;
	/**
	 * The first call fixes the context and opens the database; later calls ignore their context
	 * argument.
	 */
	public static FulltextDownlaod getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FulltextDownlaod();
			mInstance._context = context;
			mInstance.dbUtil = new BookContentDB(context);
			mInstance.dbUtil.open();
		}
		return mInstance;
	}

	public Boolean isDownload(String bid){
		// The bid is spliced into the SQL as a bare value, so it must be a numeric id string.
		Cursor c = dbUtil.rawQuery("select count(*) from bk_contextRecord  where bid="+bid, null);
		int x=0;
		if (c.moveToFirst()) {
			x=c.getInt(0);
		}
		c.close();
		if(x>0)return true;
		return false;
	}
	/**
	 * After both deletes, isDownload returns false for this bid and a new putTask can fetch it
	 * again.
	 */
	public void delete(String bid){
		dbUtil.ExecSQL("delete from bk_content where bid="+bid);
		dbUtil.ExecSQL("delete from bk_contextRecord where bid="+bid);
	}
	public void putTask(String bid,String title){

		FulltextModel p = new FulltextModel(bid,title);
		synchronized (fulltextQueue) {
			// A bid already waiting in the queue is dropped, so each book is queued at most once
			// at a time.
			for(int i=0;i<fulltextQueue.size();i++){
				FulltextModel md=fulltextQueue.get(i);
				if(md.bid.equals(bid))return ;
			}
			BookApplication.getInstance().downloadEpcFullMaps.put(bid, "0");
			fulltextQueue.push(p);
			fulltextQueue.notifyAll();
		}
		// The loader starts only on the first task; later tasks just wake it through notifyAll.
		if (fulltextLoader.getState() == Thread.State.NEW)
			fulltextLoader.start();
	}

	class FulltextLoader extends Thread {
		public void run() {
			try {
				while (true) {
					synchronized (fulltextQueue) {
						if (fulltextQueue.size() == 0) {
							fulltextQueue.wait();
						}
					}
					if (fulltextQueue.size() != 0) {
						FulltextModel fulltextModel=null;
						synchronized (fulltextQueue) {
							// The queue is a Stack, so the most recently added book is downloaded
							// first.
							fulltextModel = (FulltextModel) fulltextQueue.pop();
						}
						if(isDownload(fulltextModel.bid)){BookApplication.getInstance().downloadEpcFullMaps.remove(fulltextModel.bid);continue;}
						JSONObject json = DataApi
								.getEPCFullText(fulltextModel.bid);
						if (json != null) {
							try {

								JSONArray _array = json.getJSONArray("docs");
								for (int i = 0; i < _array.length(); i++) {
									JSONObject ob = _array.getJSONObject(i);
									bk_Content content = new bk_Content();
									content.Setbid(fulltextModel.bid);
									// Line breaks become <br/> so the stored text can be shown as
									// HTML.
									String ss = ob.getString("bd01003").trim().replace("\r\n", "<br/>").replace("\n", "<br/>");
									content.Setcontent(ss);
									content.Settitle(fulltextModel.title);
									content.Setpindex(ob.getInt("pnum"));
									dbUtil.Create(content);
								}
								// pcount stores the number of pages saved, for example 12 when
								// "docs" holds 12 entries.
								dbUtil.ExecSQL("insert into bk_contextRecord(bid,pcount) values("+ fulltextModel.bid+"," + _array.length() + ");");
								Log.d("下载全文", "完成");
							} catch (JSONException e) {

							}
							BookApplication.getInstance().downloadEpcFullMaps.remove(fulltextModel.bid);
						}
					}
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	private class FulltextModel {
		public String bid;
		public String title;
		public FulltextModel(String b,String t){
			bid=b;title=t;
		}
	}
}
