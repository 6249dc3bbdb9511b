/*
 * Stores and reads downloaded books in the local SQLite database, with no caching of its own.
 * download fetches a book's catalog and content on a background thread and writes one row per item
 * into ba03 and bd01, and isReadBook reports whether both tables hold rows for a book. GetContent
 * pages through a book's bd01 rows between boundary values computed by getnexttopnum and
 * getprevtopnum. Content bytes are shifted by +47 when stored and by -47 when read, so the two
 * directions must stay matched.
 */
package com.lanvelor.efc;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.lanvelor.api.httpApi;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.ba03;
import com.lanvelor.model.bd01;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**数据库操作
 */
public class efcRead {
	/**是否阅读过这图书
	 * @param _context
	 * @param bid
	 * @return
	 */
	public static boolean isReadBook(Context _context,String bid)
	{
		// The filter is passed as a fragment starting with " and", so QueryCount appends it to its
		// own condition.
		int s=SqliteUtil.QueryCount(_context, "bd01", " and bd04="+bid);
		if(s==0)
		{
			return false;
		}
		else
		{
			// The method returns true only when both content rows and catalog rows exist for the
			// book.
			int _sc=SqliteUtil.QueryCount(_context, "ba03", " and ba007="+bid);
			if(_sc==0)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 下载
	 * @param _context
	 * @param bid
	 */
	public static void download(final Context _context,final String bid)
	{
		// Network and database work run off the calling thread, so download returns at once and
		// completion is reported only through the broadcast.
		Thread _Thread = new Thread(){    
            
            @Override    
            public void run() {    
               SqliteUtil dbUtil=new SqliteUtil(_context);
               try {
           			dbUtil.open();
						JSONObject _p=new JSONObject();
						_p.put("bid",bid);
						byte[] bs=httpApi.Get("http://apidata.readerapp.example/book/epub.html","getcatalog", _p, false);
						String _rs=new String(bs);
						JSONArray _arr=new JSONArray(_rs);
						for(int i=0;i<_arr.length();i++)
						{
							JSONObject obj = (JSONObject) _arr.get(i);  
							ba03 catalog=new ba03();
							catalog.Setba002(obj.getLong("cid"));
							catalog.Setba003(obj.getLong("pid"));
							catalog.Setba004(obj.getString("catalog"));
							catalog.Setba007(Long.valueOf(bid));
							dbUtil.Create(catalog);
						}
						// Both requests send the same parameters and differ only in the action
						// name.
						byte[] bs2=httpApi.Get("http://apidata.readerapp.example/book/epub.html","getcontbybid", _p, false);
						String _rs2=new String(bs2);
						JSONArray _arr2=new JSONArray(_rs2);
						
						for(int i=0;i<_arr2.length();i++)
						{
							JSONObject obj = (JSONObject) _arr2.get(i);  
							bd01 content=new bd01();
							content.Setba01(obj.getLong("bd01002"));
							byte[] _bs=obj.getString("bd01003").getBytes();
							for(int j=0;j<_bs.length;j++)
							{
								// Each byte is raised by 47, with byte overflow wrapping around;
								// GetContent subtracts 47 to undo it.
								_bs[j]+=47;
							}
							content.Setbd03(_bs);
							content.Setbd04(Long.parseLong(bid));
							dbUtil.Create(content);
						}
						// The flag is set only after every catalog and content row has been
						// written.
						dbUtil.ExecSQL("update wxbook  set isdownload= 1  where BookID="+bid);
						
						dbUtil.close();
	    				
	    				// The broadcast is sent after the database is closed and only on success,
	    				// carrying the book id and a success task type.
	    				Intent intent=new Intent("com.lanvelor.downloadProgress");
						 intent.putExtra("bid",bid); 
						 intent.putExtra(TaskConstants.TASK_TYPE, TaskConstants.DOWNLOAD_SUCCESS);
						 _context.sendBroadcast(intent);
						
					} catch (Exception e) {						
						e.printStackTrace();
						// A failed fetch or parse keeps no part of the book, so it does not look downloaded; the
						// shelf still shows it undownloaded, to be tried again.
						dbUtil.close();
						delete(_context, bid);
					}
               } 
        };  
        _Thread.start();// 线程run方法执行  
	}
	
	/**
	 * 获取下一页的顶点
	 * @param num 当前顶点
	 * @param maxsjcid 最大的顶点
	 * @return
	 */
	public static Long getnexttopnum(long num,long maxsjcid) {
		long sjc = 0x0001000000000000L;
		long zj = 0x0FFF000000000000L;
		long lj = 0x1000000000000000L;
		long last=0x10000000000000FFL;
		

		// znum keeps bits 48 to 59 and lnum keeps bit 60, and any lower bits are dropped from the
		// result. For example, 0x0002000000000005 gives 0x0003000000000000. When num equals
		// maxsjcid, the result is bit 60 alone. A zero field gives 0x0001000000000000, or last if
		// bit 60 is set.
		long znum = num & zj;
		long lnum = num & lj;
		long sum = 0;

		if (znum > 0) { sum = znum + sjc;if(num==maxsjcid){sum=lj;}} 
		else if (znum == 0) 
		{sum = sjc;if (lnum > 0) { sum = last;}} 

		return sum;
	}
	
	/**
	 * 获取上一页的顶点
	 * @param num 当前顶点
	 * @param maxsjcid 最大的顶点
	 * @return
	 */
	public static Long getprevtopnum(long num,long maxsjcid) {
		long zj = 0x0FFF000000000000L;
		long lj = 0x1000000000000000L;		
		long sjc=0x0001000000000000L;
		long sjc2 = 0x0000FFF000000000L; 

		long znum = num & zj;
		long lnum = num & lj;
		long snum=num&sjc2;
		long sum = 0;

		// Any value up to 0x0001000000000000 gives 0. Otherwise 0x0003000000000010 gives
		// 0x0002000000000000. A value with only bit 60 set gives maxsjcid, and any other case
		// stays 0.
		if (num <= sjc) {sum=0;} 
		else if (num > sjc) {
			if (znum > 0) {sum = znum - sjc;} 
			else if (lnum > 0) { sum = maxsjcid;}} 

		return sum;
	}
	
	/**获取阅读页面章节与内容
	 * @param bid
	 * @param cid
	 * @param direct
	 * @return
	 */
	public static String GetContent(final Context context,String bid,long cid,String direct,boolean issel,long maxsjcid){
		
		String sql = "";
		String where = "";
		
		if(direct.equals("up")){
				long nextzj = getnexttopnum(cid,maxsjcid);
				sql = "select ba01 as cid,bd03 as content  from  bd01";
				if(cid > 0){
					if(issel){
						if(cid < 0x0001000000000000L){
							nextzj = getnexttopnum(0x0001000000000000L,maxsjcid);
						}
						where = " where bd04=" + bid +" and ba01>=" + cid + " and ba01<" +nextzj +" order by ba01";
					}else{
						// A second step widens the range: for cid 0x0002000000000000, rows
						// strictly between it and 0x0004000000000000 are returned.
						nextzj = getnexttopnum(nextzj,maxsjcid);
						where = "  where bd04=" + bid +" and ba01>" + cid + " and ba01<" +nextzj +" order by ba01";			
					}
				}else{
					// When cid is 0 or less, reading starts from the first row, up to the boundary
					// after 0x0001000000000000.
					nextzj = getnexttopnum(0x0001000000000000L,maxsjcid);
					where = " where bd04=" + bid +" and ba01<" +nextzj +" order by ba01";
				}
			
		}else if(direct.equals("down")){
			
				long prevzj = getprevtopnum(cid,maxsjcid);
						
				sql = "select ba01 as cid,bd03 as content  from  bd01";
				if(cid > 0){
					where = " where bd04=" + bid +" and ba01<" +cid + " and ba01>="+ prevzj +" order by ba01 desc";
				}else{	
					where = " where bd04=" + bid +" and ba01<=" + prevzj +" order by ba01 desc";
				}	
		}
		
		JSONObject json=new JSONObject();
		JSONArray array = new JSONArray();
		sql = sql + where;
		SqliteUtil db=new SqliteUtil(context);
		db.open();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst())
		{
			do {
				JSONObject j = new JSONObject();
				try {
					j.put("cid", cursor.getString(0));
					byte[] _bs=cursor.getBlob(1);
					for(int i=0;i<_bs.length;i++)
					{
						// This reverses the +47 shift applied in download.
						_bs[i]-=47;
					}
					j.put("content", new String(_bs));
					array.put(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		} 
		cursor.close();
		db.close();
		try {
			json.put("result", array);
			int s=array.length();
			if(s>0)
			{
				// With descending rows, maxcid is the first entry and mincid the last. An empty
				// result gets neither key, only an empty "result" array.
				if(direct.equals("down")){
					json.put("maxcid", array.getJSONObject(0).get("cid"));
					json.put("mincid", array.getJSONObject(s-1).get("cid"));
				}else{
					json.put("mincid", array.getJSONObject(0).get("cid"));
					json.put("maxcid", array.getJSONObject(s-1).get("cid"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	
	}
	
	
	/**删除图书
	 * @param _context
	 * @param bid
	 */
	public static void delete(final Context _context,String bid)
	{
		SqliteUtil dbUtil=new SqliteUtil(_context);
		dbUtil.open();
		// Both tables are cleared for the book, which also discards a partial download.
		dbUtil.ExecSQL("delete from ba03 where ba007="+bid);
		dbUtil.ExecSQL("delete from bd01 where bd04="+bid);
		dbUtil.close();
		
	}
}
