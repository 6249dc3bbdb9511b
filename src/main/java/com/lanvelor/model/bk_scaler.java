/*
 * Stores view settings for a book in bk_scaler, keyed by book id and a type: type 0 rows carry a
 * scale and type 1 rows a cut JSON string. Save keeps one row per book and type by deleting before
 * inserting, and GetMapScaler reads the rows back into a map keyed by type.
 */
package com.lanvelor.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanvelor.database.SqliteUtil;

import java.util.HashMap;

public class bk_scaler implements Imodeldb {
	private Integer _id;

	public Integer Getid() {
		return _id;
	}

	public void Setid(Integer value) {
		this._id = value;
	}

	private String _bid;

	public String Getbid() {
		return _bid;
	}

	public void Setbid(String value) {
		this._bid = value;
	}

	private Integer _pindex;

	public Integer Getpindex() {
		return _pindex;
	}

	public void Setpindex(Integer value) {
		this._pindex = value;
	}

	private Float _scale;

	public Float Getscale() {
		return _scale;
	}

	public void Setscale(Float value) {
		this._scale = value;
	}

	private String _cutjson;

	public void setCutjson(String value) {
		this._cutjson = value;
	}

	public String getCutjson() {
		return this._cutjson;
	}

	private int _stype;

	public void setStype(int value) {
		this._stype = value;
	}

	public int getStype() {
		return this._stype;
	}

	@Override
	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		args.putNull("_id");
		args.put("bid", _bid);
		args.put("cutjson", _cutjson);
		args.put("stype", _stype);
		args.put("pindex", _pindex);
		args.put("scale", _scale);
		return args;
	}

	@Override
	public String GetTableName() {
		return "bk_scaler";
	}

	public String[] GetFields() {
		return new String[] { "_id", "bid", "cutjson", "stype", "pindex", "scale" };
	}

	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public Cursor GetCursor(Context ext, String bid) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(this.GetTableName(), this.GetFields(), "  bid=" + quote(bid));
		dbUtil.close();
		return cursor;
	}

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> GetMapScaler(Context ext, String bid) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		Cursor cursor = GetCursor(ext, bid);
		if (cursor.moveToFirst()) {
			do {
				Integer t = cursor.getInt(3);
				if (t == 0) {
					map.put(t, cursor.getString(5));
				}
				if (t == 1) {
					map.put(t, cursor.getString(2));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return map;
	}

	/**
	 * Removes one page's rows for a book, whatever their type.
	 */
	public void Delete(Context ext, String bid, int pindex) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		String sql = "delete from bk_scaler where bid=%s and pindex=%s";
		sql = String.format(sql, quote(bid), pindex);
		dbUtil.ExecSQL(sql);
		dbUtil.close();
	}

	/**
	 * Removes every row of the given type for a book, whatever the page.
	 */
	public void DeleteType(Context ext, String bid, int type) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		String sql = "delete from bk_scaler where bid=%s and stype=%s";
		sql = String.format(sql, quote(bid), type);
		dbUtil.ExecSQL(sql);
		dbUtil.close();
	}

	public void Save(Context ext) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		String sql = "delete from bk_scaler where bid='%s' and pindex=%s;insert into bk_scaler(bid,pindex,scale) values('%s',%s,%s);";
		sql = String.format(sql, this.Getbid(), this.Getpindex(), this.Getbid(), this.Getpindex(), this.Getscale());
		// Clears any existing row for this book and type so the insert below leaves one; saving
		// stype 1 twice replaces the cut JSON rather than adding a row.
		sql = "delete from bk_scaler where bid=%s and stype=%s";
		sql = String.format(sql, quote(this.Getbid()), getStype());
		dbUtil.ExecSQL(sql);
		dbUtil.Create(this);
		dbUtil.close();
	}
}
