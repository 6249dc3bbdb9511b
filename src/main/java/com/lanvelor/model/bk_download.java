/*
 * Stores one record per downloaded book in bk_download, keyed by the string bid, and reads them
 * back joined to wxbook to pick up that book's epath. Save inserts only when no row with the bid
 * exists, so repeated saves keep a single row. Both readers map columns by position from a.*
 * followed by epath, so they rely on the table's column order matching GetFields. Deletion comes
 * in two forms: one also sets isdownload to 1 on the wxbook row, the other touches only
 * bk_download.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.lanvelor.database.SqliteUtil;
import com.lanvelor.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class bk_download implements Imodeldb {
	public bk_download(){}
	/**
	 * Filled only by the join readers from wxbook's epath; GetValues leaves it out, so it is never
	 * stored in bk_download.
	 */
	public String epcPath = "";
	private Integer __id;

	
		
// _bid  	
 	private String _bid;

	public String Getbid(){
		return this._bid;
	} 
	public void Setbid(String value){
		this._bid = value;
	} 	

	
		
// _title  	
 	private String _title;

	public String Gettitle(){
		return this._title;
	} 
	public void Settitle(String value){
		this._title = value;
	} 	

	private Integer _scount;

	public Integer Getscount(){
		return this._scount;
	} 
	public void Setscount(Integer value){
		this._scount = value;
	} 
	
		
// _ssize  	
 	private Float _ssize;

	public Float Getssize(){
		return this._ssize;
	} 
	public void Setssize(Float value){
		this._ssize = value;
	} 
	
		
// _dtime  	
 	private String _dtime;

	public String Getdtime(){
		return this._dtime;
	} 
	public void Setdtime(String value){
		this._dtime = value;
	} 	

	private Integer _dcount;

	public Integer Getdcount(){
		return this._dcount;
	} 
	public void Setdcount(Integer value){
		this._dcount = value;
	} 
	
		
// _timeunix  	
 	private String _timeunix;

	public String Gettimeunix(){
		return this._timeunix;
	} 
	public void Settimeunix(String value){
		this._timeunix = value;
	} 
	public Integer Get_id()
	{
		return __id;
	}
	public void Set_id(Integer __id)
	{
		this.__id = __id;
	}	
	public ContentValues GetValues()
		{
			ContentValues initialValues = new ContentValues();
			initialValues.putNull("_id");
			initialValues.put("bid", this._bid);
			initialValues.put("title", this._title);
			initialValues.put("scount", this._scount);
			initialValues.put("ssize", this._ssize);
			initialValues.put("dtime", this._dtime);
			initialValues.put("dcount", this._dcount);
			initialValues.put("timeunix", this._timeunix);
			return initialValues;
		}
	public String GetTableName() {
			return "bk_download";
		}
	public String[] GetFields()
	{
		return new String[] {"_id","bid","title","scount","ssize","dtime","dcount","timeunix"};
	}
	public boolean Save(Context ext)
	{
		// When a row for this bid already exists, the insert is skipped and true is returned, the
		// same result as a successful insert.
		if(SqliteUtil.QueryCount(ext, GetTableName(), " and bid="+DatabaseUtils.sqlEscapeString(Getbid()))==0)
		{
			SqliteUtil dbUtil = new SqliteUtil(ext);
			dbUtil.open();
			long ii = dbUtil.Create(this);
			dbUtil.close();
			return (ii>0);
		}
		else
			return true;

	}
	public List<bk_download> GetList(Context ext)
	{
		List<bk_download> list = new ArrayList<bk_download>();
		try
		{
			SqliteUtil dbUtil = new SqliteUtil(ext);
			dbUtil.open();
			// The left join plus the is not NULL test keeps only downloads whose book exists in
			// wxbook. Index 0 (_id) is not read, so Get_id stays null on results; index 8 is epath
			// after the eight bk_download columns.
			Cursor cursor = dbUtil.rawQuery("select a.*,b.epath from bk_download a left join wxbook b on a.bid=b.bookid where b.bookid is not NULL", null);
			if (cursor.moveToFirst()) {
				do {
					bk_download item = new bk_download();

					item.Setbid(cursor.getString(1));

					item.Settitle(cursor.getString(2));

					item.Setscount(cursor.getInt(3));

					item.Setssize(cursor.getFloat(4));

					item.Setdtime(cursor.getString(5));

					item.Setdcount(cursor.getInt(6));

					item.Settimeunix(cursor.getString(7));

					item.epcPath = cursor.getString(8);
				list.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbUtil.close();
		}
		catch(Exception ex)
		{
			// Any exception is logged and the rows read before it are returned, so callers get an
			// empty or partial list rather than an error.
			FileUtil.WriteLog("获取历史下载任务失败:"+ex.getMessage());
		}
		return list;
	}
	public void DeleteByBid(Context ext,String bid)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from "+this.GetTableName()+" where bid="+ DatabaseUtils.sqlEscapeString(bid));
		// Sets isdownload to 1 for the same book, which DeleteByBid_t does not do.
		dbUtil.ExecSQL("update wxbook set isdownload=1 where bookid="+DatabaseUtils.sqlEscapeString(bid));
		dbUtil.close();
		Log.d("DELETE_UP",bid);
	}
	public void DeleteByBid_t(Context ext,String bid)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from "+this.GetTableName()+" where bid="+ DatabaseUtils.sqlEscapeString(bid));
		dbUtil.close();
	}
	/**
	 * Returns null when no joined row matches; the loop refills one object, so with several rows
	 * for bid the last row's values win.
	 */
	public bk_download GetByBid(Context ext,String bid)
	{
		bk_download item = null;
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// ePath and wxBook differ in case from GetList's names; SQLite matches identifiers without
		// regard to case.
		Cursor cursor = dbUtil.rawQuery("select a.*,b.ePath from bk_download a left join  wxBook b on a.bid=b.bookid where b.bookid is not null and a.bid=?", new String[]{bid});
		if (cursor.moveToFirst()) {
			item = new bk_download();
			do {

				item.Setbid(cursor.getString(1));

				item.Settitle(cursor.getString(2));

				item.Setscount(cursor.getInt(3));

				item.Setssize(cursor.getFloat(4));

				item.Setdtime(cursor.getString(5));

				item.Setdcount(cursor.getInt(6));

				item.Settimeunix(cursor.getString(7));

				item.epcPath = cursor.getString(8);
			} while (cursor.moveToNext());
			cursor.close();
			dbUtil.close();
		}
		else
		{
			cursor.close();
			dbUtil.close();
		}
		return item;
	}

}
