/*
 * Row model for table bk_Content, stored through BookContentDB, with text search over the content
 * column. The search forms return DataSearch results that hold a snippet of the matching content
 * instead of the full text. The two paged forms pass their cursor to get, which cuts the snippets,
 * and GetContent fetches one whole entry by bid and pindex. Each call opens and closes its own
 * BookContentDB.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvelor.database.BookContentDB;

import java.util.ArrayList;
import java.util.List;

public class bk_Content implements Imodeldb {

	private Integer __id;
	
	
	public Integer Get_id() {
		return this.__id;
	}
	
	public void Set_id(Integer value) {
		this.__id = value;
	}

	private String _bid;
	
	public String Getbid() {
		return this._bid;
	}
	
	public void Setbid(String value) {
		this._bid = value;
	}

	private String _title;
	public String Gettitle() {
		return this._title;
	}
	
	public void Settitle(String value) {
		this._title = value;
	}

	private Integer _pindex;
	public Integer Getpindex() {
		return this._pindex;
	}
	
	public void Setpindex(Integer value) {
		this._pindex = value;
	}

	private String _type;
	public String Gettype() {
		return this._type;
	}
	
	public void Settype(String value) {
		this._type = value;
	}

	private String _content;
	public String Getcontent() {
		return this._content;
	}
	
	public void Setcontent(String value) {
		this._content = value;
	}

	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		// _id is always sent as null, so __id is never written by an insert.
		args.putNull("_id");
		args.put("bid",_bid);
		args.put("title",_title);
		args.put("pindex",_pindex);
		args.put("type",_type);
		args.put("content",_content);
		return args;
	}
	public String GetTableName() {
		return "bk_Content";
	}
	public String[] GetFields() {
		return new String[]{"_id","bid","title","pindex","type","content"};
		
	}

	public void Save(Context ext) 
	{
		BookContentDB dbUtil = new BookContentDB(ext);
		dbUtil.open();
		dbUtil.Create(this);
		dbUtil.close();
	}
	
	
	public static List<DataSearch> GetList(Context ext,String key)
	{
		List<DataSearch>  data=new ArrayList<DataSearch>();
		BookContentDB dbUtil = new BookContentDB(ext);
		dbUtil.open();
		// The key goes inside LIKE wildcards, so a % or _ in key also acts as a wildcard.
		Cursor cursor=dbUtil.rawQuery("select bid,title,pindex,content from bk_content where content like ?", new String[]{"%"+key+"%"});
		// Snippet rule: content under 121 characters is kept whole. Otherwise i is the first exact
		// match of key, and i below 80 (including -1 when no exact match exists) gives the first
		// 120 characters. Example: length 300 and i=150 leave more than 80 characters after i,
		// giving characters 140 to 219. Example: length 200 and i=150 give characters 100 to the
		// end.
		int size=80;
		if (cursor.moveToFirst()) {
			do {
				DataSearch d=new DataSearch();
				d.setBid(cursor.getString(0));
				d.setTitle(cursor.getString(1));
				d.SetPnum(cursor.getInt(2));
				String  ss=cursor.getString(3);
				if(ss.length()<121)
				d.SetContent(ss);
				else
				{
					int i=ss.indexOf(key);
					if(i<size)
					{
						d.SetContent(ss.substring(0, 120));
					}
					else
					{
						try
						{
						int l=ss.length();
						if(l-i>size){
							if(i>10)
							{
							d.SetContent(ss.substring(i-10, i+size-10));
							}
							else
							d.SetContent(ss.substring(i, i+size));
						}
						else
							d.SetContent(ss.substring(i-(l-i)));
						}
						catch (Exception ex)
						{
							// If cutting fails, the exception message becomes the content.
							d.SetContent(ex.getMessage());
						}
					}
				}
				data.add(d);
		    } while (cursor.moveToNext());
		}
		
		cursor.close();
		dbUtil.close();
		return data;
	}
	
	/**
	 * Applies the same snippet rule as the two-argument GetList, except that an early match yields
	 * 80 characters instead of 120. It expects the columns bid, title, pindex, content and _id in
	 * that order and does not close the cursor.
	 */
	static List<DataSearch> get(Cursor cursor,String key){

		List<DataSearch> data=new ArrayList<DataSearch>();
		int size=80;
		if (cursor.moveToFirst()) {
			do {
				DataSearch d=new DataSearch();
				d.setBid(cursor.getString(0));
				d.setTitle(cursor.getString(1));
				d.SetPnum(cursor.getInt(2));
				d.id=cursor.getLong(4);
				String  ss=cursor.getString(3);
				if(ss.length()<121)
				d.SetContent(ss);
				else
				{
					int i=ss.indexOf(key);
					if(i<size)
					{
						d.SetContent(ss.substring(0, size));
					}
					else
					{
						try
						{
						int l=ss.length();
						if(l-i>size){
							if(i>10)
							{
							d.SetContent(ss.substring(i-10, i+size-10));
							}
							else
							d.SetContent(ss.substring(i, i+size));
						}
						else
							d.SetContent(ss.substring(i-(l-i)));
						}
						catch (Exception ex)
						{
							d.SetContent(ex.getMessage());
						}
					}
				}
				data.add(d);
		    } while (cursor.moveToNext());
		}
		return data;
		
		
	}
	/**
	 * Keyset plus offset paging: only rows with _id above id, ascending, skipping form rows and
	 * taking pagesize. Passing the last _id seen gives the next page. A null id produces _id>null,
	 * which matches no rows.
	 */
	public static List<DataSearch> GetList(Context ext,String key,int form,int pagesize,Long id)
	{
		List<DataSearch>  data=new ArrayList<DataSearch>();
		BookContentDB dbUtil = new BookContentDB(ext);
		dbUtil.open();
		Cursor cursor=dbUtil.rawQuery("select bid,title,pindex,content,_id from bk_content where _id>"+id+" and  content like ? ORDER by _id asc limit "+form+","+pagesize, new String[]{"%"+key+"%"});
		data=bk_Content.get(cursor, key);
		cursor.close();
		dbUtil.close();
		return data;
	}
	
	/**
	 * Same paging as above, limited to rows whose bid matches; bid and the pattern are bound in
	 * that order.
	 */
	public static List<DataSearch> GetList(Context ext,String key,int form,int pagesize,String bid,Long id)
	{
		List<DataSearch>  data=new ArrayList<DataSearch>();
		BookContentDB dbUtil =new BookContentDB(ext);
		dbUtil.open();
		Cursor cursor=dbUtil.rawQuery("select bid,title,pindex,content,_id from bk_content where _id>"+id+" and bid=? and content like ? ORDER by _id asc limit "+form+","+pagesize, new String[]{bid,"%"+key+"%"});
		data=bk_Content.get(cursor, key);
		cursor.close();
		dbUtil.close();
		return data;
	}
	
	/**
	 * Returns a DataSearch with no setters called when no row has this bid and pindex; if several
	 * match, only the first is used.
	 */
	public static DataSearch GetContent(Context ext,String bid,int index)
	{
		DataSearch d=new DataSearch();
		BookContentDB dbUtil =new BookContentDB(ext);
		dbUtil.open();
		Cursor cursor=dbUtil.rawQuery("select bid,title,pindex,content,_id from bk_content where bid=? and pindex="+index, new String[]{bid});
		if (cursor.moveToFirst()) {
				d.setBid(cursor.getString(0));
				d.setTitle(cursor.getString(1));
				d.SetPnum(cursor.getInt(2));
				d.id=cursor.getLong(4);
				d.SetContent(cursor.getString(3));
		}
		cursor.close();
		dbUtil.close();
		return d;
	}
}
