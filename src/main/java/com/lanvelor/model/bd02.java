/*
 * Row model for table bd02, keyed by the value in bd02002 and spanning a start pair (bd02003,
 * bd02004) and an end pair (bd02006, bd02007). Save inserts the row and keeps the id that Create
 * returns. One Delete form uses that id, and the static forms delete by key alone or by overlap
 * with a range. Both GetList forms turn result rows into objects, and the form without a key joins
 * wxbook to add a title. Each operation opens and closes its own SqliteUtil.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanvelor.database.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

public class bd02  implements Imodeldb {

	private Integer __id;
	
	
	public Integer Get_id() {
		return this.__id;
	}
	
	public void Set_id(Integer value) {
		this.__id = value;
	}

	private String _bd02002;
	
	
	public String Getbd02002() {
		return this._bd02002;
	}
	
	public void Setbd02002(String value) {
		this._bd02002 = value;
	}

	private String _bd02003;
	
	
	public String Getbd02003() {
		return this._bd02003;
	}
	
	public void Setbd02003(String value) {
		this._bd02003 = value;
	}

	private Integer _bd02004;
	public Integer Getbd02004() {
		return this._bd02004;
	}
	
	public void Setbd02004(Integer value) {
		this._bd02004 = value;
	}

	private String _bd02005;
	
	
	public String Getbd02005() {
		return this._bd02005;
	}
	
	public void Setbd02005(String value) {
		this._bd02005 = value;
	}

	private String _bd02006;
	
	
	public String Getbd02006() {
		return this._bd02006;
	}
	
	public void Setbd02006(String value) {
		this._bd02006 = value;
	}

	private Integer _bd02007;
	
	
	public Integer Getbd02007() {
		return this._bd02007;
	}
	
	public void Setbd02007(Integer value) {
		this._bd02007 = value;
	}

	private String _bd02008;
	
	
	public String Getbd02008() {
		return this._bd02008;
	}
	
	public void Setbd02008(String value) {
		this._bd02008 = value;
	}

	private Integer _bd02009;
	public Integer Getbd02009() {
		return this._bd02009;
	}
	
	public void Setbd02009(Integer value) {
		this._bd02009 = value;
	}

	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		args.putNull("_id");
		args.put("bd02002",_bd02002);
		args.put("bd02003",_bd02003);
		args.put("bd02004",_bd02004);
		args.put("bd02005",_bd02005);
		args.put("bd02006",_bd02006);
		args.put("bd02007",_bd02007);
		args.put("bd02008",_bd02008);
		args.put("bd02009",_bd02009);
		return args;
	}
	public String GetTableName() {
		return "bd02";
	}
	public String[] GetFields() {
		return new String[]{"_id","bd02002","bd02003","bd02004","bd02005","bd02006","bd02007","bd02008","bd02009"};
		
	}

	public void Save(Context ext) 
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// The result of Create is cast to int and stored, so the instance-level Delete can target
		// this row afterwards; values beyond int range would be truncated.
		__id=(int) dbUtil.Create(this);
		dbUtil.close();
	}
	
	/**
	 * Deletes rows for bid where the begin pair or the end pair falls inside the row's span, with
	 * each part compared on its own. Example: a row with bd02003=3, bd02004=10, bd02006=5,
	 * bd02007=20 and begincid=4, beginp=12 passes 3<=4, 10<=12, 5>=4 and 20>=12, so it is deleted.
	 */
	public static void Delete(Context ext,String begincid,String beginp,String endcid,String endp,String bid)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// Each argument is quoted and has its single quotes doubled by sqlEscapeString before it
		// is joined into the SQL text.
		String qBid=DatabaseUtils.sqlEscapeString(bid);
		String qBegincid=DatabaseUtils.sqlEscapeString(begincid);
		String qBeginp=DatabaseUtils.sqlEscapeString(beginp);
		String qEndcid=DatabaseUtils.sqlEscapeString(endcid);
		String qEndp=DatabaseUtils.sqlEscapeString(endp);
		dbUtil.ExecSQL("delete from bd02 where bd02002="+qBid+"  and ((bd02003<="+qBegincid+" and bd02004 <= "+qBeginp+" and bd02006>="+qBegincid+" and bd02007 >="+qBeginp+")  or (bd02003<="+qEndcid+" and bd02004 <= "+qEndp+" and bd02006>="+qEndcid+" and bd02007 >="+qEndp +"))");
		dbUtil.close();
	}
	public void Delete(Context ext)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// If __id is null the text becomes _id=null, which is never true in SQL, so no row is
		// deleted.
		dbUtil.ExecSQL("delete from bd02  where _id="+__id);
		dbUtil.close();
	}
	public static void Delete(Context ext,String bid)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from bd02  where bd02002="+DatabaseUtils.sqlEscapeString(bid));
		dbUtil.close();
	}
	/**
	 * Column 8 (bd02009) is selected but never read, so Getbd02009 is null on returned rows.
	 */
	public  List<bd02> GetList(Context ext,String bid)
	{
		List<bd02>  data=new ArrayList<bd02>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor=dbUtil.rawQuery("select _id,bd02002,bd02003,bd02004,bd02005,bd02006,bd02007,bd02008,bd02009 from bd02 where bd02002=?", new String[]{bid});
		if (cursor.moveToFirst()) {
			do {
				bd02 m=new bd02();
				// _id is read as a long and narrowed to int.
				m.Set_id((int) cursor.getLong(0));
				m.Setbd02002(cursor.getString(1));
				m.Setbd02003(cursor.getString(2));
				m.Setbd02004(cursor.getInt(3));
				m.Setbd02005(cursor.getString(4));	
				m.Setbd02006(cursor.getString(5));	
				m.Setbd02007(cursor.getInt(6));	
				m.Setbd02008(cursor.getString(7));	
				data.add(m);
		    } while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	
	/**
	 * Filled only by GetList(Context) from the joined wxbook title; it is null on rows from other
	 * sources.
	 */
	public String title;
	public  List<bd02> GetList(Context ext)
	{
		List<bd02>  data=new ArrayList<bd02>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// The null check on b.bookid turns the left join into a match, so only rows with a wxbook
		// entry whose dtime is 0 are kept, sorted by key and then by bd02003.
		Cursor cursor=dbUtil.rawQuery("select _id,bd02002,bd02003,bd02004,bd02005,bd02006,bd02007,bd02008,bd02009,b.title from bd02  a left join wxbook b on a.bd02002=b.bookid where b.bookid is not null and b.dtime=0 order by a.bd02002 ASC,a.bd02003 ASC", null);
		if (cursor.moveToFirst()) {
			do {
				bd02 m=new bd02();
				m.Set_id((int) cursor.getLong(0));
				m.Setbd02002(cursor.getString(1));
				m.Setbd02003(cursor.getString(2));
				m.Setbd02004(cursor.getInt(3));
				m.Setbd02005(cursor.getString(4));	
				m.Setbd02006(cursor.getString(5));	
				m.Setbd02007(cursor.getInt(6));	
				m.Setbd02008(cursor.getString(7));	
				// Column 9 holds the joined title; column 8 is skipped here as well.
				m.title=cursor.getString(9);
				data.add(m);
		    } while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	
	/**
	 * Returns null when bd02005 was never set.
	 */
	public String toString()
	{
		return this._bd02005;
	}
}
