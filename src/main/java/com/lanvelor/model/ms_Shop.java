/*
 * Maps one row of the local ms_Shop table to an object and back, and each database method opens
 * its own SqliteShopUtil and closes it before returning. GetValues and GetTableName give the util
 * what it needs to insert a row in Save. Update and UpdateP1 write only chosen columns for rows
 * matching this object's UID. GetList and Get rebuild objects from select * results by column
 * position, so they depend on the table keeping the column order listed in GetFields.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvelor.database.SqliteShopUtil;
import com.lanvelor.utils.HtmlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ms_Shop implements Imodeldb {

	// ms_Shop是本地留存记录表的数据。
	public ms_Shop() {

	}

	public Integer Get_id() {
		return __id;
	}

	public void Set_id(Integer _id) {
		this.__id = _id;
	}

	public String GetUID() {
		return _UID;
	}

	public void SetUID(String _UID) {
		this._UID = _UID;
	}

	public String GetTitle() {
		return _Title;
	}

	public void SetTitle(String _Title) {
		this._Title = _Title;
	}

	public String GetImageUrl() {
		return _ImageUrl;
	}

	public void SetImageUrl(String _ImageUrl) {
		this._ImageUrl = _ImageUrl;
	}

	public String GetCreateTime() {
		return _CreateTime;
	}

	public void SetCreateTime(String _CreateTime) {
		this._CreateTime = _CreateTime;
	}

	public Integer GetOrderIndex() {
		return _OrderIndex;
	}

	public void SetOrderIndex(Integer _OrderIndex) {
		this._OrderIndex = _OrderIndex;
	}

	/**
	 * Fills in a default on first read when the stored title is null or empty, and keeps it: with
	 * title A the result is 欢迎关注 A, and with a null title the text ends in null.
	 */
	public String GetMsgTitle() {
		if ( _MsgTitle==null || "".equals( _MsgTitle) ) {
			this._MsgTitle = "欢迎关注 " + this._Title;
		}
		return _MsgTitle;
	}

	/**
	 * Non-null text is passed through HtmlUtil.getTextFromHtml before it is stored; null is stored
	 * unchanged, and GetMsgTitle later replaces it with its default.
	 */
	public void SetMsgTitle(String _MsgTitle) {
		if (_MsgTitle != null && "" != _MsgTitle) {
			_MsgTitle = HtmlUtil.getTextFromHtml(_MsgTitle);
		}
		this._MsgTitle = _MsgTitle;
	}

	public Long GetReceiveTime() {
		return _ReceiveTime;
	}

	public void SetReceiveTime(Long _ReceiveTime) {
		this._ReceiveTime = _ReceiveTime;
	}

	public Boolean GetIsReader() {
		return _IsReader;
	}

	public void SetIsReader(Boolean _IsReader) {
		this._IsReader = _IsReader;
	}

	public int Getp1() {
		return _p1;
	}

	public void Setp1(int _p1) {
		this._p1 = _p1;
	}

	public String Getp2() {
		return _p2;
	}

	public void Setp2(String _p2) {
		this._p2 = _p2;
	}

	public String Getp3() {
		return _p3;
	}

	public void Setp3(String _p3) {
		this._p3 = _p3;
	}

	public String Getp4() {
		return _p4;
	}

	public void Setp4(String _p4) {
		this._p4 = _p4;
	}

	public String Getp5() {
		return _p5;
	}

	public void Setp5(String _p5) {
		this._p5 = _p5;
	}

	public String Getp6() {
		return _p6;
	}

	public void Setp6(String _p6) {
		this._p6 = _p6;
	}

	public String Getp7() {
		return _p7;
	}

	public void Setp7(String _p7) {
		this._p7 = _p7;
	}

	// 真实字段
	private Integer __id;
	private String _UID;
	private String _Title;
	private String _ImageUrl;
	private String _CreateTime;
	private Integer _OrderIndex;
	private String _MsgTitle;
	private Long _ReceiveTime;
	private Boolean _IsReader;

	// 特殊字段
	private int _p1;
	private String _p2;
	private String _p3;
	private String _p4;
	private String _p5;
	private String _p6;
	private String _p7;

	public String Message;
	public boolean find = false;

	@Override
	public ContentValues GetValues() {
		ContentValues iv = new ContentValues();
		// _id is written as null instead of the held id, so the id of an inserted row never comes
		// from this object.
		iv.putNull("_id");
		iv.put("UID", _UID);
		iv.put("Title", _Title);
		iv.put("ImageUrl", _ImageUrl);
		iv.put("CreateTime", _CreateTime);
		iv.put("OrderIndex", _OrderIndex);
		iv.put("MsgTitle", _MsgTitle);
		iv.put("ReceiveTime", _ReceiveTime);
		iv.put("IsReader", _IsReader);
		// p1 is a primitive int, so an object that never had Setp1 called writes 0 here, while
		// unset text columns go in as null.
		iv.put("p1", _p1);
		iv.put("p2", _p2);
		iv.put("p3", _p3);
		iv.put("p4", _p4);
		iv.put("p5", _p5);
		iv.put("p6", _p6);
		iv.put("p7", _p7);
		return iv;
	}

	@Override
	public String GetTableName() {
		return "ms_Shop";
	}

	/**
	 * The order matches the positions that GetList and Get read: _id 0, UID 1, Title 2, ImageUrl
	 * 3, MsgTitle 6, ReceiveTime 7, IsReader 8, p1 9.
	 */
	public String[] GetFields() {
		return new String[] { "_id", "UID", "Title", "ImageUrl", "CreateTime",
				"OrderIndex", "MsgTitle", "ReceiveTime", "IsReader", "p1",
				"p2", "p3", "p4", "p5", "p6", "p7" };
	}

	public List<ms_Shop> GetList(Context ext) {
		SqliteShopUtil mSqliteUtil = new SqliteShopUtil(ext);
		mSqliteUtil.open();
		List<ms_Shop> models = new ArrayList<ms_Shop>();
		// Reads every row. CreateTime, OrderIndex and p1 to p7 are not copied, so the returned
		// objects keep their defaults for those fields, and an empty table gives an empty list.
		Cursor cur = mSqliteUtil.rawQuery(
				"select * from " + GetTableName(), null);
		if (cur.moveToFirst()) {
			do {
				ms_Shop m = new ms_Shop();
				m.Set_id(cur.getInt(0));
				m.SetUID(cur.getString(1));
				m.SetTitle(cur.getString(2));
				m.SetImageUrl(cur.getString(3));
				m.SetMsgTitle(cur.getString(6));
				m.SetReceiveTime(cur.getLong(7));
				// The flag is stored as 1 or 0; the text "true", ignoring case, also reads as true.
				// A null value gives false.
				m.SetIsReader("1".equals(cur.getString(8)) || Boolean.parseBoolean(cur.getString(8)));
				models.add(m);
			} while (cur.moveToNext());
		}
		cur.close();
		mSqliteUtil.close();
		return models;
	}

	public static ms_Shop Get(Context ext, String uid) {
		SqliteShopUtil mSqliteUtil = new SqliteShopUtil(ext);
		mSqliteUtil.open();
		ms_Shop m = null;
		List<ms_Shop> models = new ArrayList<ms_Shop>();
		// Each matching row overwrites m, so the last match is returned, and null comes back when
		// no row has this UID; unlike GetList, this also reads p1.
		Cursor cur = mSqliteUtil.rawQuery(
				"select * from ms_Shop where UID=?", new String[] { String.valueOf(uid) });
		if (cur.moveToFirst()) {
			do {
				m = new ms_Shop();
				m.Set_id(cur.getInt(0));
				m.SetUID(cur.getString(1));
				m.SetTitle(cur.getString(2));
				m.SetImageUrl(cur.getString(3));
				m.SetMsgTitle(cur.getString(6));
				m.SetReceiveTime(cur.getLong(7) );
				m.SetIsReader("1".equals(cur.getString(8)) || Boolean.parseBoolean(cur.getString(8)));
				m.Setp1(cur.getInt(9));
				models.add(m);
			} while (cur.moveToNext());
		}
		cur.close();
		mSqliteUtil.close();
		return m;
	}

	public void Save(Context ext) {
		// Any exception from opening or inserting is caught and dropped, so the call returns the
		// same way whether or not the row was written.
		try {
			SqliteShopUtil mSqliteUtil = new SqliteShopUtil(ext);
			mSqliteUtil.open();
			final Date date = new Date();
			// 格式化为标准格式
			SimpleDateFormat sdformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			sdformat.format(date);
			// ReceiveTime is kept in whole seconds: 1700000000999 ms becomes 1700000000.
			this.SetReceiveTime( System.currentTimeMillis() / 1000L);
			mSqliteUtil.Create(this);
			mSqliteUtil.close();
		}
		catch ( Exception e ) {
		}
	}

	public void Update(Context ext) {
		SqliteShopUtil mSqliteUtil = new SqliteShopUtil(ext);
		mSqliteUtil.open();
		ContentValues values = new ContentValues();
		values.put("Title", _Title);
		values.put("ImageUrl", _ImageUrl);
		// Only Title and ImageUrl are written, to every row whose UID equals this one; SQLite
		// column names ignore case, so uid names the UID column.
		mSqliteUtil.Update(this, values, "uid=?", new String[] { GetUID() });
		mSqliteUtil.close();
	}

	public void UpdateP1(Context ext) {
		SqliteShopUtil mSqliteUtil = new SqliteShopUtil(ext);
		mSqliteUtil.open();
		ContentValues values = new ContentValues();
		// Writes just p1 and leaves the other stored columns as they were.
		values.put("p1", _p1);
		mSqliteUtil.Update(this, values, "uid=?", new String[] { GetUID() });
		mSqliteUtil.close();
	}

	public void Delete(Context ext) {
		SqliteShopUtil mSqliteUtil = new SqliteShopUtil(ext);
		mSqliteUtil.open();
		ContentValues values = new ContentValues();
		// 转义单引号，避免拼接SQL出错
		String uid = String.valueOf(GetUID()).replace("'", "''");
		// The shop's message rows are deleted first, then the shop row. With UID a'b, both
		// statements compare against 'a''b', and a null UID becomes the text null.
		mSqliteUtil.ExecSQL("delete from ms_Message where uid='" + uid + "'");
		mSqliteUtil.ExecSQL("delete from ms_Shop where uid='" + uid + "'");
		mSqliteUtil.close();
	}
}
