/*
 * Maps rows of the bk_bookupdate table, keyed by a string bid, and handles their insert, lookup
 * and removal through SqliteUtil, opening and closing a connection per call. GetValues always
 * sends _id as NULL, so Save only ever inserts and SQLite assigns the key. GetMap and Get read
 * columns by position in GetFields order. DeleteByBid removes this object's rows and, when a state
 * is set, copies state and endtime into the matching wxbook row.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanvelor.database.SqliteUtil;

import java.util.HashMap;
import java.util.Map;

public class bk_bookupdate implements Imodeldb{
	private Integer __id;

	
		
// _bid  	
 	private String _bid;

	public String Getbid(){
		return this._bid;
	} 
	public void Setbid(String value){
		this._bid = value;
	} 	

	
		
// _endtime  	
 	private String _endtime;

	public String Getendtime(){
		return this._endtime;
	} 
	public void Setendtime(String value){
		this._endtime = value;
	} 
	
	private String _state;

	public String Getstate(){
		return this._state;
	} 
	public void Setstate(String value){
		this._state = value;
	} 	

		
// _canreadpages  	
 	private String _canreadpages;

	public String Getcanreadpages(){
		return this._canreadpages;
	} 
	public void Setcanreadpages(String value){
		this._canreadpages = value;
	} 	

	
		
// _p1  	
 	private String _p1;

	public String Getp1(){
		return this._p1;
	} 
	public void Setp1(String value){
		this._p1 = value;
	} 	

	
		
// _p2  	
 	private String _p2;

	public String Getp2(){
		return this._p2;
	} 
	public void Setp2(String value){
		this._p2 = value;
	} 	

	
		
// _p3  	
 	private String _p3;

	public String Getp3(){
		return this._p3;
	} 
	public void Setp3(String value){
		this._p3 = value;
	} 	

	
		
// _p4  	
 	private String _p4;

	public String Getp4(){
		return this._p4;
	} 
	public void Setp4(String value){
		this._p4 = value;
	} 	

	
		
// _p5  	
 	private String _p5;

	public String Getp5(){
		return this._p5;
	} 
	public void Setp5(String value){
		this._p5 = value;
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
			// _id is NULL on every insert whatever __id holds, so an object read back and saved
			// again becomes a new row.
			initialValues.putNull("_id");
			initialValues.put("bid", this._bid);
			initialValues.put("endtime", this._endtime);
			initialValues.put("state", this._state);
			initialValues.put("canreadpages", this._canreadpages);
			initialValues.put("p1", this._p1);
			initialValues.put("p2", this._p2);
			initialValues.put("p3", this._p3);
			initialValues.put("p4", this._p4);
			initialValues.put("p5", this._p5);
			return initialValues;
		}
	public String GetTableName() {
			return "bk_bookupdate";
		}
	public String[] GetFields()
	{
		return new String[] {"_id","bid","endtime","state","canreadpages","p1","p2","p3","p4","p5"};
	}
	/**
	 * Returns true only when Create returns a positive value.
	 */
	public boolean Save(Context ext)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		long ii = dbUtil.Create(this);
		dbUtil.close();
		return (ii>0);		
	}
	/**
	 * Loads every row into a map keyed by bid; when bids repeat, the later cursor row replaces the
	 * earlier one. p1 to p5 stay null on the loaded objects.
	 */
	public Map<String, bk_bookupdate> GetMap(Context ext)
	{
		Map<String, bk_bookupdate> map = new HashMap<String, bk_bookupdate>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(GetTableName(),
				GetFields(),"");
		if (cursor.moveToFirst()) {
			do {
				bk_bookupdate bk = new bk_bookupdate();
				bk.Set_id(cursor.getInt(0));
				bk.Setbid(cursor.getString(1));
				bk.Setendtime(cursor.getString(2));
				bk.Setstate(cursor.getString(3));
				bk.Setcanreadpages(cursor.getString(4));
				map.put(bk.Getbid(), bk);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return map;
	}
	/**
	 * Returns a non-null object either way; when no row matches, all its fields are null, so
	 * callers test a field such as Getbid rather than the reference. Only the first match is read,
	 * and of p1 to p5 only p1 is filled.
	 */
	public bk_bookupdate Get(Context ext,String bid)
	{ 
		bk_bookupdate bk = new bk_bookupdate();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(GetTableName(),
				GetFields()," bid="+DatabaseUtils.sqlEscapeString(bid));
		if (cursor.moveToFirst()) {
				bk.Set_id(cursor.getInt(0));
				bk.Setbid(cursor.getString(1));
				bk.Setendtime(cursor.getString(2));
				bk.Setstate(cursor.getString(3));
				bk.Setcanreadpages(cursor.getString(4));
				bk.Setp1(cursor.getString(5));
		}
		cursor.close();
		dbUtil.close();
		return bk;
	}
	public void DeleteByBid(Context ext)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from "+this.GetTableName()+" where bid="+ DatabaseUtils.sqlEscapeString(this.Getbid()));
		// A null state skips the wxbook update. endtime goes through String.valueOf, so a null
		// endtime is written as the text null.
		if(Getstate()!=null)
			dbUtil.ExecSQL("update wxbook set isdownload=1,state="+ DatabaseUtils.sqlEscapeString(this.Getstate())+",t2="+ DatabaseUtils.sqlEscapeString(String.valueOf(this.Getendtime()))+" where bookid="+ DatabaseUtils.sqlEscapeString(this.Getbid()));
		dbUtil.close();
	}
	/**
	 * Removes rows by the given bid and, unlike DeleteByBid, leaves wxbook untouched.
	 */
	public void Delete(Context ext,String bid)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from "+this.GetTableName()+" where bid="+ DatabaseUtils.sqlEscapeString(bid));
		dbUtil.close();
	}
}
