/*
 * Stores per-page notes for a book in the bk_nodes table and also reads a joined list of
 * annotations from bk_bookbj and wxbook. Each method opens its own SqliteUtil, runs one query or
 * statement and closes it, so calls share no connection state. Rows are read by column position in
 * GetFields order, so that array and the cursor indexes must change together.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanvelor.database.SqliteUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class bk_nodes implements Imodeldb {
	private Integer _id;

	public Integer Getid() {
		return _id;
	}

	public void Setid(Integer value) {
		this._id = value;
	}

	private String _bookid;

	public String Getbookid() {
		return _bookid;
	}

	public void Setbookid(String value) {
		this._bookid = value;
	}

	private String _nodes;

	public String Getnodes() {
		return _nodes;
	}

	public void Setnodes(String value) {
		this._nodes = value;
	}

	private Integer _pageindex;

	public Integer Getpageindex() {
		return _pageindex;
	}

	public void Setpageindex(Integer value) {
		this._pageindex = value;
	}

	private String _createtime;

	public String Getcreatetime() {
		return _createtime;
	}

	public void Setcreatetime(String value) {
		this._createtime = value;
	}

	@Override
	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		args.putNull("_id");
		args.put("bookid", _bookid);
		args.put("nodes", _nodes);
		args.put("pageindex", _pageindex);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String createTimeText = formatter.format(curDate);
		args.put("createtime", createTimeText);
		return args;
	}

	@Override
	public String GetTableName() {
		return "bk_nodes";
	}

	public String[] GetFields() {
		return new String[] { "_id", "bookid", "nodes", "pageindex", "createtime" };
	}

	public Cursor GetCursor(Context ext, String bid) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(GetTableName(), GetFields(), "  bookid=" + quote(bid));
		dbUtil.close();
		return cursor;
	}

	/**
	 * Cursor indexes 2, 3 and 4 are nodes, pageindex and createtime from GetFields; a page index
	 * of 5 becomes the label "第 5 页". No rows gives an empty list.
	 */
	public List<HashMap<String, Object>> GetListMap(Context ext, String bid) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = GetCursor(ext, bid);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("nodes", cursor.getString(2));
				item.put("pageindex", "第 " + cursor.getInt(3) + " 页");
				item.put("createtime", cursor.getString(4));
				data.add(item);
			} while (cursor.moveToNext());
		}
		return data;
	}

	/**
	 * Returns null when no row matches the book and page; if several match, only the first is
	 * copied.
	 */
	public bk_nodes Get(Context ext, String bid, int pindex) {
		bk_nodes model = null;
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(GetTableName(), GetFields(), "  bookid=" + quote(bid) + " and pageindex=" + pindex);
		if (cursor != null && cursor.moveToFirst()) {
			model = new bk_nodes();
			model.Setid(cursor.getInt(0));
			model.Setbookid(cursor.getString(1));
			model.Setpageindex(cursor.getInt(3));
			model.Setnodes(cursor.getString(2));
			model.Setcreatetime(cursor.getString(4));
			cursor.close();
			dbUtil.close();
		} else {
			dbUtil.close();
		}
		return model;
	}

	public void Update(Context ext, int id, String node) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// Matches by _id only and replaces just the nodes text, leaving the other columns as they
		// were.
		dbUtil.ExecSQL("update bk_nodes set nodes=" + quote(node) + " where _id=" + id);
		dbUtil.close();
	}

	public void Save(Context ext) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.Create(this);
		dbUtil.close();
	}

	public void Delete(Context ext) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		// Both this object's bookid and pageindex select the rows, so every note on that page of
		// that book is removed.
		dbUtil.ExecSQL("delete from bk_nodes where bookid=" + quote(this.Getbookid()) + " and pageindex=" + this.Getpageindex());
		dbUtil.close();
	}

	public void DeleteAll(Context ext) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from bk_nodes where bookid=" + this.Getbookid());
		dbUtil.close();
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles inner quotes, so O'Neil becomes
	 * 'O''Neil'; a null is first turned into the text null.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public static String stampToDate(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	/**
	 * Filled only by GetNotes from the joined book title; it is not stored in bk_nodes.
	 */
	public String _title;
	public List<bk_nodes> GetNotes(Context ext,int type)
	{
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		List<bk_nodes> list = new ArrayList<bk_nodes>();
		// Keeps annotations of the given type with flg not 3 whose book is in wxbook with dtime
		// '0'; the id-not-null test drops notes with no matching book. Results come in bid order.
		Cursor cursor = dbUtil.rawQuery("select _id,bk_bookbj.bid,wxbook.title,content,pnum,bk_bookbj.t1 from bk_bookbj " +
				"left join wxbook on bk_bookbj.bid=wxbook.bookid where flg!=3 and bk_bookbj.type="+type+" and wxbook.dtime='0' " +
				"and wxbook.id is not null order by bk_bookbj.bid", null);
		if (cursor.moveToFirst()) {
			do {
				bk_nodes n = new bk_nodes();
				n.Setid(cursor.getInt(0));
				n.Setbookid(cursor.getString(1));
				n._title = cursor.getString(2);
				n.Setnodes(cursor.getString(3));
				n.Setpageindex(cursor.getInt(4));
				// t1 is in seconds, so it is scaled to milliseconds first; 60 becomes 60000, one
				// minute after the epoch, formatted in the default time zone.
				n.Setcreatetime(bk_nodes.stampToDate(cursor.getLong(5)*1000));
				list.add(n);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return list;
	}
}
