/*
 * Tracks reading state per book: the current page, a comma-delimited set of visited pages, and a
 * whole-number percent derived from that set. get reads the stored row or fills defaults. Both
 * Save overloads add the current page to the set, recompute the percent, then update the row by
 * bid or insert one when none exists.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvelor.database.SqliteUtil;

public class bk_readRecord implements Imodeldb {
	private Integer __id;

	public Integer Get_id() {
		return __id;
	}

	public void Set_id(Integer value) {
		this.__id = value;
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

	private String _btime;

	public String Getbtime() {
		return _btime;
	}

	public void Setbtime(String value) {
		this._btime = value;
	}

	private String _progressindex;

	public String Getprogressindex() {
		return _progressindex;
	}

	public void Setprogressindex(String value) {
		this._progressindex = value;
	}

	private String _progress;

	public String Getprogress() {
		return _progress;
	}

	public void Setprogress(String value) {
		this._progress = value;
	}

	@Override
	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		args.putNull("_id");
		args.put("bid", _bid);
		args.put("pindex", _pindex);
		args.put("btime", _btime);
		args.put("progressindex", _progressindex);
		args.put("progress", _progress);
		return args;
	}

	@Override
	public String GetTableName() {
		return "bk_readRecord";
	}

	public String[] GetFields() {
		return new String[] { "_id", "bid", "pindex", "btime", "progressindex", "progress" };
	}

	/**
	 * With no matching row the result starts at page 1 with no visited pages and progress "0"; _id
	 * and btime are never copied from the row.
	 */
	public bk_readRecord get(Context ext, String bid) {
		bk_readRecord readRecord = new bk_readRecord();
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(this.GetTableName(), this.GetFields(), " bid = " + bid);
		if (cursor != null && cursor.moveToFirst()) {
			readRecord.Setbid(cursor.getString(1));
			readRecord.Setpindex(cursor.getInt(2));
			readRecord.Setprogressindex(cursor.getString(4));
			readRecord.Setprogress(cursor.getString(5));
			cursor.close();
		} else {
			readRecord.Setbid(bid);
			readRecord.Setprogressindex("");
			readRecord.Setpindex(1);
			readRecord.Setprogress("0");
		}
		dbUtil.close();
		return readRecord;
	}

	public void Save(Context ext,String bid,int index,String record,String progress,int pagecount) {
		
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		if (record == null || "".equals(record)) {
			record = ",";
		}
		// Commas on both sides keep page 1 from matching inside ",11,"; a page already visited
		// leaves the record unchanged.
		if (!record.contains("," + index + ",")) {
			record += index + ",";
		}
		// the record starts with ",", so split yields one leading empty element
		int leng = record.split(",").length - 1;
		// split drops trailing empties, so ",1,2," gives three elements and leng 2; with pagecount
		// 8 progress is 2*100/8 = 25. A pagecount of zero throws ArithmeticException.
		int pro = leng * 100 / pagecount;
		this.Setbid(bid);
		this.Setpindex(index);
		this.Setprogressindex(record);
		this.Setprogress(String.valueOf(pro));
			
		ContentValues args = new ContentValues();
		args.put("pindex", index);
		args.put("progressindex", record);
		args.put("progress", pro);
		String[] whereArgs = {bid};
		// Zero updated rows means the book has no record yet, so this object is inserted through
		// GetValues instead.
		if(dbUtil.Update(this, args, "bid=?", whereArgs)<=0)
		{
			args.putNull("_id");
			args.put("bid", _bid);
			dbUtil.Create(this);
		}
				
		dbUtil.close();
	}
	
	/**
	 * Same steps as the other Save but takes bid, page and record from this object; Getpindex must
	 * not be null, since it is unboxed into an int.
	 */
	public void Save(Context ext, int pagecount) {
		String bid = this.Getbid();
		int index = this.Getpindex();
		String record = this.Getprogressindex();
		
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		if (record == null || "".equals(record)) {
			record = ",";
		}
		if (!record.contains("," + index + ",")) {
			record += index + ",";
		}
		int leng = record.split(",").length - 1;
		int pro = leng * 100 / pagecount;
		this.Setprogressindex(record);
		this.Setprogress(String.valueOf(pro));
		ContentValues args = new ContentValues();
		args.put("pindex", index);
		args.put("progressindex", record);
		args.put("progress", pro);
		String[] whereArgs = {bid};
		if(dbUtil.Update(this, args, "bid=?", whereArgs)<=0)
		{
			args.putNull("_id");
			args.put("bid", _bid);
			dbUtil.Create(this);
		}
		
		dbUtil.close();
	}
}
