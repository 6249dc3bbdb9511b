/*
 * Records downloaded book keys in lib_epcdownload: Save stamps the download time in seconds and
 * inserts a row, getList joins the stored keys, and deleteAll empties the table.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvelor.database.SqliteUtil;

public class lib_EpcDownload implements Imodeldb {
	private Integer _id;

	public Integer Getid() {
		return _id;
	}

	public void Setid(Integer value) {
		_id = value;
	}

	// 书ID
	private String _bid;

	public String Getbid() {
		return _bid;
	}

	public void Setbid(String value) {
		_bid = value;
	}

	private String _key;

	public String GetKey() {
		return _key;
	}

	public void SetKey(String value) {
		_key = value;
	}
	//下载时间
	public long DownloadTime = 0;
	
	public Integer Vipdate=0;

	@Override
	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		args.putNull("_id");
		args.put("bid", _bid);
		args.put("key", _key);
		args.put("DownloadTime", DownloadTime);
		args.put("Vipdate", Vipdate);		
		return args;
	}

	@Override
	public String GetTableName() {
		return "lib_epcdownload";
	}

	/**
	 * Lists only the columns getList reads; DownloadTime and Vipdate are written by GetValues but
	 * not read back.
	 */
	public String[] GetFields() {
		return new String[] { "_id", "bid", "key" };
	}

	/**
	 * Any exception while opening or inserting is caught and ignored, so the caller gets no sign
	 * the row was not written.
	 */
	public void Save(Context ext) {
		try {
			SqliteUtil dbUtil = new SqliteUtil(ext);
			dbUtil.open();
			DownloadTime = System.currentTimeMillis()/1000;
			dbUtil.Create(this);
			dbUtil.close();
		} catch (Exception e) {
		}
	}

	public String getList(Context ext){
		String list = "";
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(GetTableName(), GetFields(), "");
		if (cursor.moveToFirst()) {
			do {				
				// Index 2 is key in GetFields; each key gets a trailing comma, so two rows give
				// "k1,k2," and no rows give an empty string.
				list += cursor.getString(2)+",";
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return list;
	}
	
	public void deleteAll(Context ext) {
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		String sql = "delete from "+GetTableName();
		dbUtil.ExecSQL(sql);
		dbUtil.close();
	}
}
