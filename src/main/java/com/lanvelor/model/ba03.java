/*
 * Row model for table ba03. GetValues gives column values for an insert, Save inserts this row
 * through SqliteUtil, and GetList reads rows whose ba007 matches a given value. Each database call
 * opens its own SqliteUtil and closes it before returning.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvelor.database.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

public class ba03 implements Imodeldb {

	private Integer __id;
	
	
	public Integer Get_id() {
		return this.__id;
	}
	
	public void Set_id(Integer value) {
		this.__id = value;
	}

	private Long _ba002;
	
	
	public Long Getba002() {
		return this._ba002;
	}
	
	public void Setba002(Long value) {
		this._ba002 = value;
	}

	private Long _ba003;
	
	
	public Long Getba003() {
		return this._ba003;
	}
	
	public void Setba003(Long value) {
		this._ba003 = value;
	}

	private String _ba004;
	
	
	public String Getba004() {
		return this._ba004;
	}
	
	public void Setba004(String value) {
		this._ba004 = value;
	}

	private Integer _ba005;
		
	
	public Integer Getba005() {
		return this._ba005;
	}
	
	public void Setba005(Integer value) {
		this._ba005 = value;
	}

	private String _ba006;
	
	
	public String Getba006() {
		return this._ba006;
	}
	
	public void Setba006(String value) {
		this._ba006 = value;
	}

	private Long _ba007;
	
	
	public Long Getba007() {
		return this._ba007;
	}
	
	public void Setba007(Long value) {
		this._ba007 = value;
	}

	private String _ba008;
	
	
	public String Getba008() {
		return this._ba008;
	}
	
	public void Setba008(String value) {
		this._ba008 = value;
	}

	private String _ba998;
	
	
	public String Getba998() {
		return this._ba998;
	}
	
	public void Setba998(String value) {
		this._ba998 = value;
	}

	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		// _id is always put as null, so the value held in __id is never written by an insert.
		args.putNull("_id");
		args.put("ba002",_ba002);
		args.put("ba003",_ba003);
		args.put("ba004",_ba004);
		args.put("ba005",_ba005);
		args.put("ba006",_ba006);
		args.put("ba007",_ba007);
		args.put("ba008",_ba008);
		args.put("ba998",_ba998);
		return args;
	}
	public String GetTableName() {
		return "ba03";
	}
	/**
	 * Column order matches the select in GetList, where index 0 is _id and indexes 1 to 8 follow
	 * ba002 to ba998.
	 */
	public String[] GetFields() {
		return new String[]{"_id","ba002","ba003","ba004","ba005","ba006","ba007","ba008","ba998"};
		
	}

	/**
	 * Whatever Create returns is discarded, so __id stays as it was after saving.
	 */
	public void Save(Context ext) 
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.Create(this);
		dbUtil.close();
	}
	public List<ba03> GetList(Context ext,String bid)
	{
		List<ba03>  data=new ArrayList<ba03>();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// The value is passed as a bound argument and compared with ba007.
		Cursor cursor=dbUtil.rawQuery("select _id,ba002,ba003,ba004,ba005,ba006,ba007,ba008,ba998 from ba03 where ba007=?", new String[]{bid});
		if (cursor.moveToFirst()) {
			do {
				ba03 m=new ba03();
				// Only ba002, ba003 and ba004 are copied, so _id and ba005 to ba998 stay null on
				// returned rows.
				m.Setba002(cursor.getLong(1));
				m.Setba003(cursor.getLong(2));
				m.Setba004(cursor.getString(3));
				data.add(m);
		    } while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	/**
	 * Returns null when ba004 was never set.
	 */
	public String toString()
	{
		return this._ba004;
	}
	
}
