/*
 * Row model for table bd01 with an id, ba01, a byte array bd03 and bd04. It supplies insert values
 * and the table and column names, but holds no database code of its own.
 */
package com.lanvelor.model;

import android.content.ContentValues;

public class bd01 implements Imodeldb {

	private Integer __id;
	
	
	public Integer Get_id() {
		return this.__id;
	}
	
	public void Set_id(Integer value) {
		this.__id = value;
	}

	private Long _ba01;
	
	
	public Long Getba01() {
		return this._ba01;
	}
	
	public void Setba01(Long value) {
		this._ba01 = value;
	}

	private byte[] _bd03;
	
	
	public byte[] Getbd03() {
		return this._bd03;
	}
	
	public void Setbd03(byte[] value) {
		this._bd03 = value;
	}

	private Long _bd04;
	
	
	public Long Getbd04() {
		return this._bd04;
	}
	
	public void Setbd04(Long value) {
		this._bd04 = value;
	}

	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		// _id is always sent as null, so __id is never written by an insert.
		args.putNull("_id");
		args.put("ba01",_ba01);
		// ContentValues stores a byte array as a blob value.
		args.put("bd03",_bd03);
		args.put("bd04",_bd04);
		return args;
	}
	public String GetTableName() {
		return "bd01";
	}
	public String[] GetFields() {
		return new String[]{"_id","ba01","bd03","bd04"};
		
	}

}
