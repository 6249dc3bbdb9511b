/*
 * Represents a row of bk_group and holds, in memory only, a list of wxBook items for that group.
 * p1 and p2 act as state columns: Save writes p1 "0" and p2 "1", Update sets p2 to 2 on rows whose
 * p1 is not '0', Delete removes rows with p1 0 and otherwise sets p2 to 3, and GetList hides rows
 * with p2 '3'. Each database method opens and closes its own SqliteUtil connection.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanvelor.database.SqliteUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class bk_group implements Imodeldb,Serializable {
	/**
	 * Starting at -1 makes GetValues send _id as NULL until a real key is set.
	 */
	private Integer __id = -1;

	
		
// _title  	
 	private String _title;

	public String Gettitle(){
		return this._title;
	} 
	public void Settitle(String value){
		this._title = value;
	} 	

	
		
// _stype  	
 	private String _stype;

	public String Getstype(){
		return this._stype;
	} 
	public void Setstype(String value){
		this._stype = value;
	} 	

	
		
// _shelfid  	
 	private String _shelfid;

	public String Getshelfid(){
		return this._shelfid;
	} 
	public void Setshelfid(String value){
		this._shelfid = value;
	} 	

	
		
// _orderindex  	
 	private double _orderindex = 0;

	public double Getorderindex(){
		return this._orderindex;
	} 
	public void Setorderindex(double value){
		this._orderindex = value;
	} 	

	
		
// _p1  	
 	private String _p1;

	public String Getp1(){
		return this._p1;
	} 
	public void Setp1(String value){
		this._p1 = value;
	} 
	private String _p2;

	public String Getp2(){
		return this._p2;
	} 
	public void Setp2(String value){
		this._p2 = value;
	} 
	private String _p3;

	public String Getp3(){
		return this._p3;
	} 
	public void Setp3(String value){
		this._p3 = value;
	} 
	private String _p4;

	public String Getp4(){
		return this._p4;
	} 
	public void Setp4(String value){
		this._p4 = value;
	} 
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
			if(this.__id<=0)
			{
				initialValues.putNull("_id");
			}
			else
			{
				initialValues.put("_id", this.__id);
			}
			initialValues.put("title", this._title);
			initialValues.put("stype", this._stype);
			initialValues.put("shelfid", this._shelfid);
			initialValues.put("orderindex", this._orderindex);
			initialValues.put("p1", this._p1);
			initialValues.put("p2", this._p2);
			initialValues.put("p3", this._p3);
			initialValues.put("p4", this._p4);
			initialValues.put("p5", this._p5);
			return initialValues;
		}
	public String GetTableName() {
			return "bk_group";
		}
	public String[] GetFields()
	{
		return new String[] {"_id","title","stype","shelfid","orderindex","p1","p2","p3","p4","p5"};
	}
	public List<bk_group> GetList(Context ext)
	{
		List<bk_group> list = new ArrayList<bk_group>();
		try
		{
			SqliteUtil dbUtil = new SqliteUtil(ext);
			dbUtil.open();
			// Sorted ascending by orderindex; only _id, title, stype, orderindex and p3 are
			// copied, so shelfid, p1, p2, p4 and p5 stay null on results.
			Cursor cursor = dbUtil.Query(GetTableName(),GetFields(),"p2!='3'","orderIndex asc");
			if (cursor.moveToFirst()) {
				do {
        			bk_group item = new bk_group();
					item.Set_id(cursor.getInt(0));

					item.Settitle(cursor.getString(1));

					item.Setstype(cursor.getString(2));

					item.Setorderindex(cursor.getDouble(4));

					item.Setp3(cursor.getString(7));
					list.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbUtil.close();
		}
		catch(Exception ex)
		{

		}
		// Any exception inside the try is caught silently, so the list holds the rows read before
		// it, possibly none.
		return list;
	}
	private List<wxBook> _items;
	/**
	 * Creates the list on first call, so it never returns null; the items are neither loaded from
	 * nor saved to the database here.
	 */
	public List<wxBook> getItems() {
		if(_items==null)
		{
				_items = new ArrayList<wxBook>();
		}
		return _items;
	}
	public long Save(Context ext)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// An orderindex below 1000, including the default 0, becomes the current time in
		// milliseconds, so the new group sorts after earlier stamped ones; a value of 1000 or more
		// is kept.
		if(this.Getorderindex()<1000)
		{
			this.Setorderindex(System.currentTimeMillis());
		}
		this.Setp1("0");
		this.Setp2("1");
		// Returns Create's result as is.
		long i = dbUtil.Create(this);
		dbUtil.close();
		return i;
	}
	public void Delete(Context ext,String id)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// The delete runs first: a group with p1 0 is removed and the update then finds nothing;
		// otherwise the row stays and is marked p2 3, which GetList hides.
		dbUtil.ExecSQL("delete from "+this.GetTableName() +" where p1=0 and  _id="+ DatabaseUtils.sqlEscapeString(id));
		dbUtil.ExecSQL("update "+this.GetTableName() +" set p2=3 where _id="+ DatabaseUtils.sqlEscapeString(id));
		dbUtil.close();
	}
	public void Update(Context ext,String id,String title)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// the title is user text, so it is bound rather than spliced into the SQL
		ContentValues updateValues = new ContentValues();
		updateValues.put("title", title);
		dbUtil.Update(this, updateValues, "_id=?", new String[]{id});
		// p2 becomes 2 only where p1 is not '0', so rows as written by Save keep p2 "1" unless p1
		// was changed elsewhere.
		dbUtil.ExecSQL("update "+this.GetTableName() +" set p2=2 where p1!='0' and _id="+ DatabaseUtils.sqlEscapeString(id));
		dbUtil.close();
	}
}
