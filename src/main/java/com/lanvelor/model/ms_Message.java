package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanvelor.Service.socketServer;
import com.lanvelor.database.SqliteShopUtil;
import com.lanvelor.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ms_Message implements Imodeldb {
	public long MessageTime;

	public String Sids = "";

	int PageSize = 10;

	private Integer __id;

	public Integer Get_id() {
		return __id;
	}

	public void Set_id(Integer value) {
		this.__id = value;
	}

	private String _MID;

	public String GetMID() {
		return _MID;
	}

	public void SetMID(String value) {
		this._MID = value;
	}

	private String _UID;

	public String GetUID() {
		return _UID;
	}

	public void SetUID(String value) {
		this._UID = value;
	}

	private String _Title;

	public String GetTitle() {
		return _Title;
	}

	public void SetTitle(String value) {
		this._Title = value;
	}

	private String _Message;

	public String GetMessage() {
		return _Message;
	}

	public void SetMessage(String value) {
		this._Message = value;
	}

	private String _MsXml;

	public String GetMsXml() {
		return _MsXml;
	}

	public void SetMsXml(String value) {
		this._MsXml = value;
	}

	private Long _MsgTime;

	public Long GetMsgTime() {
		return _MsgTime;
	}

	public void SetMsgTime(Long value) {
		this._MsgTime = value;
	}

	private Long _ReceiveTime;

	public Long GetReceiveTime() {
		return _ReceiveTime;
	}

	public void SetReceiveTime(Long value) {
		this._ReceiveTime = value;
	}

	private Integer _MsType;

	public Integer GetMsType() {
		return _MsType;
	}

	public void SetMsType(Integer value) {
		this._MsType = value;
	}

	private Boolean _IsReader;

	public Boolean GetIsReader() {
		return _IsReader;
	}

	public void SetIsReader(Boolean value) {
		this._IsReader = value;
	}

	private Integer _p1 = 0;

	public Integer Getp1() {
		return _p1;
	}

	public void Setp1(Integer value) {
		this._p1 = value;
	}

	private String _p2;

	public String Getp2() {
		return _p2;
	}

	public void Setp2(String value) {
		this._p2 = value;
	}

	private String _p3;

	public String Getp3() {
		return _p3;
	}

	public void Setp3(String value) {
		this._p3 = value;
	}

	private String _p4;

	public String Getp4() {
		return _p4;
	}

	public void Setp4(String value) {
		this._p4 = value;
	}

	private String _p5;

	public String Getp5() {
		return _p5;
	}

	public void Setp5(String value) {
		this._p5 = value;
	}

	private String _p6;

	public String Getp6() {
		return _p6;
	}

	public void Setp6(String value) {
		this._p6 = value;
	}

	private String _p7;

	public String Getp7() {
		return _p7;
	}

	public void Setp7(String value) {
		this._p7 = value;
	}

	@Override
	public ContentValues GetValues() {
		ContentValues args = new ContentValues();
		args.putNull("_id");
		args.put("MID", _MID);
		args.put("UID", _UID);
		args.put("Title", _Title);
		args.put("Message", _Message);
		args.put("MsXml", _MsXml);
		args.put("MsgTime", _MsgTime);
		args.put("ReceiveTime", _ReceiveTime.toString());
		args.put("MsType", _MsType);
		args.put("IsReader", _IsReader);
		args.put("p1", _p1);
		args.put("p2", _p2);
		args.put("p3", _p3);
		args.put("p4", _p4);
		args.put("p5", _p5);
		args.put("p6", _p6);
		args.put("p7", _p7);
		return args;
	}

	@Override
	public String GetTableName() {
		return "ms_Message";
	}

	public String[] GetFields() {
		return new String[] { "_id", "MID", "UID", "Title", "Message", "MsXml", "MsgTime", "ReceiveTime", "MsType",
				"IsReader", "p1", "p2", "p3", "p4", "p5", "p6", "p7" };
	}
	
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public static void deleteOld(Context ext){
		if(socketServer.SOCKET_VERSION == 1){
			SqliteShopUtil dbUtil = new SqliteShopUtil(ext);
			dbUtil.open();
			String sql = "delete from ms_Message where Message like '%升级新版本%' ";
			dbUtil.ExecSQL(sql);
			dbUtil.close();
		}
	}
	
	public JSONArray GetJson(Context ext,String uid,int from,int pagesize) {
		SqliteShopUtil dbUtil = new SqliteShopUtil(ext);
		dbUtil.open();
		JSONArray list = new JSONArray();
		Cursor cursor = dbUtil.rawQuery("select * from " + GetTableName() + " where UID="+quote(uid)+" " 
				+ "order by ReceiveTime desc limit "+from+","+pagesize, null);
		if (cursor.moveToLast()) {
			do {
				JSONObject json = new JSONObject();
				try {
					String msg = cursor.getString(4).replace("\\\"", "\"");
					json.put("mid", cursor.getString(1));
					json.put("uid", cursor.getString(2));
					json.put("msg", msg);
					json.put("type", cursor.getInt(8));
					json.put("xml", cursor.getString(5));
					json.put("receiveTime", cursor.getLong(7));			
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.put(json);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		dbUtil.close();
		return list;
	}
	
	public String getMaxReceiveTime(Context ext){
		SqliteShopUtil dbUtil = new SqliteShopUtil(ext);
		dbUtil.open();
		String list = "0";
		Cursor cursor = dbUtil.rawQuery("select max(MsgTime) from " + GetTableName() , null);
		if (cursor.moveToFirst()) {
			list = cursor.getString(0);
		}
		cursor.close();
		dbUtil.close();
		return list;
	}

	public boolean Save(Context ext) {
		try {
			SqliteShopUtil dbUtil = new SqliteShopUtil(ext);
			dbUtil.open();
			Date curDate = new Date();// 获取当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			this.SetReceiveTime(System.currentTimeMillis());
			this.SetIsReader(false);
			if (GetMID().equals("0")) {
				this.SetIsReader(true);
			}
			if (GetMID().equals("-1")) {
				this.SetIsReader(true);
			}
			if (Getp1() > 0) {
				String tmp = " and p1=" + _p1;
				if (SqliteShopUtil.QueryCount(ext, this.GetTableName(), tmp) > 0) {
					return false;
				}
			}
			dbUtil.Create(this);
			if (GetMID().equals("0")||GetMID().equals("-1")) {
				String sql = String.format("update ms_Shop set MsgTitle=%s,ReceiveTime='%s',isReader=1 where uid=%s",
						quote(_Title), _ReceiveTime, quote(_UID));
				dbUtil.ExecSQL(sql);
			} else {
				String sql = String.format("update ms_Shop set MsgTitle=%s,ReceiveTime='%s',isReader=0 where uid=%s",
						quote(_Title), _ReceiveTime, quote(_UID));
				dbUtil.ExecSQL(sql);
			}
			dbUtil.close();
		} catch (Exception ex) {
			FileUtil.Log(ex.getMessage());
		}
		return true;
	}

	public void UpdateReadMsg(Context ext, String bpid) {
		SqliteShopUtil dbUtil = new SqliteShopUtil(ext);
		dbUtil.open();
		String sql = "update ms_Message set IsReader=1 where IsReader=0 and UID="+quote(bpid);
		dbUtil.ExecSQL(sql);
		dbUtil.close();
	}
	
	/**
	 * 获取未读消息
	 */
	public Map<String,String> GetMsgRead(Context ext) {
		Map<String,String> map = new HashMap<String, String>();
		SqliteShopUtil dbUtil = new SqliteShopUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.rawQuery("select UID,count(*) from " + GetTableName() + " where IsReader=0 group by UID" , null);
		if (cursor.moveToLast()) {
			do {
				map.put(cursor.getString(0), cursor.getString(1));
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		dbUtil.close();
		return map;
	}
}
