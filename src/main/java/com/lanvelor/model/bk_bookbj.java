/*
 * Represents one row of the bk_bookbj SQLite table and carries out its reads and writes through
 * SqliteUtil. Each database method opens its own connection and closes it before returning, except
 * Update_SID, which runs on a connection the caller supplies. GetValues turns the fields into
 * ContentValues for Create, and the list readers rebuild objects from cursor rows by column
 * position. The flg column holds a deletion mark: Save sets it to 1, Delete first flags a row 3
 * and removes it on a later call, and GetListNoDel leaves flagged rows out.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvelor.database.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

public class bk_bookbj implements Imodeldb{
	public bk_bookbj(){}
 	/**
 	 * Row key, 0 until Save stores what Create returns or Set_id copies it from a cursor;
 	 * GetValues sends NULL for _id while it is 0 or less.
 	 */
 	private long __id;
	
		
// _bid  	
 	private Integer _bid;

	public Integer Getbid(){
		return this._bid;
	} 
	public void Setbid(Integer value){
		this._bid = value;
	} 	

	
		
// _uid  	
 	private Integer _uid;

	public Integer Getuid(){
		return this._uid;
	} 
	public void Setuid(Integer value){
		this._uid = value;
	} 	

	
		
// _pnum  	
 	private Integer _pnum;

	public Integer Getpnum(){
		return this._pnum;
	} 
	public void Setpnum(Integer value){
		this._pnum = value;
	} 
	private Integer _type;

	public Integer Gettype(){
		return this._type;
	}
	public void Settype(Integer value){
		this._type = value;
	}
	private String _content;

	public String Getcontent(){
		return this._content;
	}
	public void Setcontent(String value){
		this._content = value;
	}
	
		
// _t1  	
 	private long _t1;

	public long Gett1(){
		return this._t1;
	} 
	public void Sett1(long value){
		this._t1 = value;
	} 	

	
		
// _flg  	
 	private Integer _flg;

	public Integer Getflg(){
		return this._flg;
	} 
	public void Setflg(Integer value){
		this._flg = value;
	} 	

	
		
// _sid  	
 	private Integer _sid=0 ;

	public Integer Getsid(){
		return this._sid;
	} 
	public void Setsid(Integer value){
		this._sid = value;
	} 
	public long Get_id()
	{
		return __id;
	}
	public void Set_id(long __id)
	{
		this.__id = __id;
	}	
	/**
	 * _id is sent as NULL while __id is 0 or less, so an insert lets SQLite assign the key;
	 * otherwise this id is kept.
	 */
	public ContentValues GetValues()
		{
			ContentValues initialValues = new ContentValues();
			if (this.__id <= 0)
				initialValues.putNull("_id");
			else
				initialValues.put("_id", this.__id);
			initialValues.put("bid", this._bid);
			initialValues.put("uid", this._uid);
			initialValues.put("pnum", this._pnum);
			initialValues.put("type", this._type);
			initialValues.put("content", this._content);
			initialValues.put("t1", this._t1);
			initialValues.put("flg", this._flg);
			initialValues.put("sid", this._sid);
			return initialValues;
		}
	public String GetTableName() {
			return "bk_bookbj";
		}
	public String[] GetFields()
	{
		// The names match the keys GetValues writes, with _id first.
		return new String[] {"_id","bid","uid","pnum","type","content","t1","flg","sid"};
	}
	
	public void Save(Context ext){
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// Every saved row starts at flg 1, which GetListNoDel keeps; t1 is the current time in
		// whole seconds, e.g. 1700000000123 ms gives 1700000000.
		this.Setflg(1);
		this.Sett1(System.currentTimeMillis()/1000);
		// __id takes Create's return value, so a later GetValues sends that id instead of NULL.
		__id = dbUtil.Create(this);
		dbUtil.close();
	}
	/**
	 * The row is chosen by ii, not by this object's __id; only content and flg change.
	 */
	public void Update(Context ext,String content,long ii,int flg){
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		ContentValues updateValues = new ContentValues();
		updateValues.put("flg", flg);
		updateValues.put("content", content);
		dbUtil.Update(this, updateValues, "_id=?", new String[]{String.valueOf(ii)});
		dbUtil.close();
	}
	/**
	 * Same as Update but writes flg alone and leaves content as stored.
	 */
	public void UpdateMark(Context ext,long ii,int flg){
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		ContentValues updateValues = new ContentValues();
		updateValues.put("flg", flg);
		dbUtil.Update(this, updateValues, "_id=?", new String[]{String.valueOf(ii)});
		dbUtil.close();
	}
	public static void Delete(Context ext,long ii){
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// The delete runs first, so an unflagged row survives it and is then flagged 3, while a
		// row already at 3 is removed and the update matches nothing; calling Delete twice on id 5
		// first hides the row, then removes it.
		dbUtil.ExecSQL("delete from bk_bookbj where flg=3 and _id="+ii);
		dbUtil.ExecSQL("update bk_bookbj set flg=3 where _id="+ii);
		dbUtil.close();
	}
	/**
	 * No open or close here, so db must already be open and the caller closes it.
	 */
	public static void Update_SID(SqliteUtil db,int ii,int sid){
		db.ExecSQL("update bk_bookbj set sid="+sid+" where _id="+ii);
	}
	/**
	 * Returns every row with this bid, flg 3 rows included; uid is not selected, so Getuid stays
	 * null on results. Cursor indexes follow the select list and must change with it.
	 */
	public static List<bk_bookbj> GetList(Context ext,String bid)
	{
		List<bk_bookbj> data = new ArrayList<bk_bookbj>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.rawQuery("select _id,bid,pnum,type,content,t1,flg,sid from bk_bookbj where bid=?", new String[]{bid});
		// moveToFirst returns false when there are no rows, and the empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				bk_bookbj d = new bk_bookbj();
				d.Set_id(cursor.getLong(0));
				d.Setbid(cursor.getInt(1));
				d.Setpnum(cursor.getInt(2));
				d.Settype(cursor.getInt(3));
				d.Setcontent(cursor.getString(4));
				d.Sett1(cursor.getLong(5));
				d.Setflg(cursor.getInt(6));
				d.Setsid(cursor.getInt(7));
				data.add(d);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	public static List<bk_bookbj> GetList(Context ext,String bid,int type)
	{
		List<bk_bookbj> data = new ArrayList<bk_bookbj>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// type is an int, so the concatenation puts only a number into the SQL.
		Cursor cursor = dbUtil.rawQuery("select _id,bid,pnum,type,content,t1,flg,sid from bk_bookbj where bid=? and type="+type, new String[]{bid});
		if (cursor.moveToFirst()) {
			do {
				bk_bookbj d = new bk_bookbj();
				d.Set_id(cursor.getLong(0));
				d.Setbid(cursor.getInt(1));
				d.Setpnum(cursor.getInt(2));
				d.Settype(cursor.getInt(3));
				d.Setcontent(cursor.getString(4));
				d.Sett1(cursor.getLong(5));
				d.Setflg(cursor.getInt(6));
				d.Setsid(cursor.getInt(7));
				data.add(d);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	/**
	 * Like the typed GetList but leaves out rows with flg 3.
	 */
	public static List<bk_bookbj> GetListNoDel(Context ext,String bid,int type)
	{
		List<bk_bookbj> data = new ArrayList<bk_bookbj>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		String sql = "select _id,bid,pnum,type,content,t1,flg,sid from bk_bookbj where flg!=3 and bid=? and type="+type;
		String[] args = new String[]{bid};
		// A bid of "0" drops the bid condition and returns matching rows of every bid; args
		// becomes null because that SQL has no placeholder. bid must be non-null, since equals is
		// called on it.
		if(bid.equals("0"))
		{
			sql = "select _id,bid,pnum,type,content,t1,flg,sid from bk_bookbj where flg!=3  and type="+type;
			args = null;
		}
		Cursor cursor = dbUtil.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			do {
				bk_bookbj d = new bk_bookbj();
				d.Set_id(cursor.getLong(0));
				d.Setbid(cursor.getInt(1));
				d.Setpnum(cursor.getInt(2));
				d.Settype(cursor.getInt(3));
				d.Setcontent(cursor.getString(4));
				d.Sett1(cursor.getLong(5));
				d.Setflg(cursor.getInt(6));
				d.Setsid(cursor.getInt(7));
				data.add(d);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
}
