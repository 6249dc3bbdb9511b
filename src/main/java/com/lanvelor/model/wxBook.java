/*
 * Represents one row of the wxbook table and the database operations on it. GetValues and
 * GetFields map its fields to columns for the Imodeldb interface. Each query or update opens its
 * own SqliteUtil, runs SQL and closes it again. dtime holds a soft-delete mark: list queries take
 * only rows with dtime<=0, while deleteByBid writes a positive timestamp that GetDeleteList picks
 * up. The getList loaders add bk_group rows to the book rows, mark them with bookid -1 and nest
 * each book under its group; they also update the static downloadBook and totalBook counters.
 */
package com.lanvelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanvelor.database.SqliteUtil;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.BookApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class wxBook implements Imodeldb {

	public int read = 0;
	/**
	 * Shared by all instances. Both getList overloads reset it to 0 and then add one for each
	 * loaded row whose isdownload is 1; getListByGid adds to it without resetting it first.
	 */
	public static int downloadBook=0;
	/**
	 * Incremented once per row loaded by getList(Context) and getListByGid.
	 */
	public static int totalBook = 0;

	private Integer _Id;
	public Integer GetId() {
		return _Id;
	}
	public void SetId(Integer value) {
		_Id = value;
	}
	private String _Openid;
	public String GetOpenid() {
		return _Openid;
	}
	public void SetOpenid(String value) {
		_Openid = value;
	}
	private Long _BookID;
	public Long  GetBookID() {
		return _BookID;
	}
	/**
	 * Unboxes through toString, so it throws NullPointerException when no book id has been set.
	 */
	public String GetBid() {
		return _BookID.toString();
	}
	public void SetBookID(Long value) {
		_BookID = value;
	}
	private Long _t1;
	public Long  Gett1() {
		return _t1;
	}
	public void Sett1(Long value) {
		_t1 = value;
	}
	private Long _t2;
	public Long  Gett2() {
		return _t2;
	}
	public void Sett2(Long value) {
		_t2 = value;
	}
	

	private String _Makr;
	public String GetMakr() {
		return _Makr;
	}
	public void SetMakr(String value) {
		_Makr = value;
	}
	private Integer _fromSource;
	public Integer GetFromSource() {
		return _fromSource;
	}
	public void SetFromSource(Integer value) {
		this._fromSource = value;
	}
	private Integer _Uid;
	public Integer GetUid() {
		return _Uid;
	}
	public void SetUid(Integer value) {
		_Uid = value;
	}
	private String _Title;
	public String GetTitle() {
		return _Title;
	}
	public void SetTitle(String _title) {
		_Title = _title;
	}
	
	private String _pindex;
	public String Getpindex() {
		return _pindex;
	}
	public void Setpindex(String value) {
		_pindex = value;
	}
	
	private String _ptime;
	public String Getptime() {
		return _ptime;
	}
	public void Setptime(String value) {
		_ptime = value;
	}
	
	private String _P1;
	public String GetP1() {
		return _P1;
	}
	public void SetP1(String value) {
		_P1 = value;
	}
	
	private String _p2;
	public String Getp2() {
		return _p2;
	}
	public void Setp2(String value) {
		_p2= value;
	}
	
	private String _p3;
	public String Getp3() {
		return _p3;
	}
	public void Setp3(String value) {
		_p3= value;
	}
	
	private String _p4;
	public String Getp4() {
		return _p4;
	}
	public void Setp4(String value) {
		_p4= value;
	}
	
	/**
	 * Stored as text and defaults to "0". Getdtime parses it and treats null or "" as 0. A value
	 * of 0 or below means the row is listed; deleteByBid stores the current epoch millis, which
	 * hides the row; updateGroup and MergeGroup write -1.
	 */
	private String _dtime = "0";
	public long Getdtime() {
		if(_dtime != null && !_dtime.equals(""))return Long.valueOf(_dtime);
		return 0;
	}
	public void Setdtime(String value) {
		_dtime= value;
	}
	
	private String _stype;
	public String Getstype() {
		return _stype;
	}
	public void Setstype(String value) {
		_stype= value;
	}
	
	private String _publishing;
	public String Getpublishing() {
		return _publishing;
	}
	public void Setpublishing(String value) {
		_publishing= value;
	}
	
	/**
	 * tempState keeps the state that was in place before a Setstate("100") call, so RefreshStatus
	 * can put it back.
	 */
	private String _state="";
	String tempState="";
	public String Getstate() {
		return _state;
	}
	public void Setstate(String value) {
		// Example: the state is "2", then Setstate("100") gives tempState "2" and state "100", and
		// RefreshStatus brings back "2". If "100" was never set, RefreshStatus sets the state to
		// "".
		if("100".equals(value)){
			tempState = _state;
			
		}
		_state= value;
	}
	
	public void RefreshStatus(){
		if(tempState !=null){
			_state= tempState;
		}
	}
	
	
	/**
	 * Sort key; the lists are ordered by it descending. Save puts state "3" rows at 9999999999999
	 * and replaces values under 100 on new rows with the current millis; deleteByBid writes 1.
	 */
	private double _orderindex;
	public double Getorderindex() {
		return _orderindex;
	}
	public void Setorderindex(double value) {
		_orderindex= value;
	}
	
	private String _sgroup;
	public String Getsgroup() {
		return _sgroup;
	}
	public void Setsgroup(String value) {
		_sgroup= value;
	}
	
	private String _author;
	public String Getauthor() {
		return _author;
	}
	public void Setauthor(String value) {
		_author= value;
	}
	
	/**
	 * Defaults to -1. The list loaders count a value of 1 in downloadBook; UpdateDownloadSuccess
	 * and Save (for epctype 2) write 1.
	 */
	private Integer _isdownload= -1;
	public Integer Getisdownload() {
		return _isdownload;
	}
	public void Setisdownload(Integer value) {
		_isdownload= value;
	}
	
	private Integer _epctype;
	public Integer Getepctype() {
		return _epctype;
	}
	public void Setepctype(Integer value) {
		_epctype= value;
	}
	
	private String _epath;
	public String Getepath() {
		return _epath;
	}
	public void Setepath(String value) {
		_epath= value;
	}
	private String _ipath;
	public String Getipath() {
		return _ipath;
	}
	public void Setipath(String value) {
		_ipath= value;
	}
	
	/**
	 * Child books of a group row. The list loaders fill it, and the add overloads create it on
	 * first use.
	 */
	private List<wxBook> _items;
	public void setItems(List<wxBook> items) {
		_items= items;
	}
	public void add(wxBook item) {
		if (_items == null) {
			_items = new ArrayList<wxBook>();
		}
		_items.add(item);
	}
	public void add(int i,wxBook item) {
		if (_items == null) {
			_items = new ArrayList<wxBook>();
		}
		_items.add(i,item);
	}
	/**
	 * Returns null when there is no list or when i is at or past its end.
	 */
	public wxBook get(int i) {
		if (_items != null && _items.size() > i) {
			return _items.get(i);
		}
		return null;
	}
	public List<wxBook> getItems() {
		return _items;
	}

	
	@Override
	public ContentValues GetValues() {
		ContentValues values = new ContentValues();
		values.putNull("id");
        values.put("openid", _Openid);
        values.put("bookid", _BookID);
        values.put("t1", _t1);
        values.put("t2", _t2);
        values.put("mark", _Makr);
        values.put("fromSource", _fromSource);
        values.put("uid", _Uid);
        values.put("title", _Title);
        values.put("pindex", _pindex);
        values.put("ptime", _ptime);
        values.put("P1", _P1);
        values.put("p2", _p2);
        values.put("p3", _p3);
        values.put("p4", _p4);
        values.put("dtime", _dtime);
        values.put("stype", _stype);
        values.put("publishing", _publishing);
        values.put("state", _state);
        values.put("orderindex", _orderindex);
        values.put("sgroup", _sgroup);
        values.put("isdownload", _isdownload);
        values.put("author", _author);
        values.put("epctype", _epctype);
        values.put("epath", _epath);
        values.put("ipath", _ipath);
        return values;
	}
	

	@Override
	public String GetTableName() {
		return  "wxbook";
	}
	/**
	 * The order of this array fixes the cursor indexes that Get reads: 0 id, 1 openid, 2 bookid, 5
	 * mark, 8 title, 9 pindex, 10 ptime, 15 dtime, 18 state, 21 isdownload, 24 epath. Reordering
	 * it breaks Get.
	 */
	public String[] GetFields() {
		String[] cols={
            		 "id",
            		 "openid",
           		 	 "bookid",
           		 	 "t1",
           		 	 "t2",
           		 	 "mark",
           		 	 "fromSource",
           		 	 "uid",
           		 	 "title",
           		 	 "pindex",
           		 	 "ptime",
           		 	 "P1",
           		 	 "p2",
           		 	 "p3",
           		 	 "p4",
           		 	 "dtime",
           		 	 "stype",
           		 	 "publishing",
           		 	 "state",
           		 	 "orderindex",
           		 	 "sgroup",
           		 	 "isdownload",
           		 	 "author",
           		 	 "epctype",
           		 	 "epath",
           		 	"ipath"};
        return cols;
	}
    
	
	/**
	 * The condition is passed as a fragment that starts with " and ".
	 */
	public static int getCountByState(Context ext, int state){
		return SqliteUtil.QueryCount(ext, "wxbook", " and state="+state); 
	}
	
	/**
	 * Removes wxbook rows with epctype 100 and bk_group rows with p3 100; getList(key) uses the
	 * same p3 value to choose its groups.
	 */
	public void DeletePadEpc(Context ext){
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		dbUtil.ExecSQL("delete from wxbook where epctype=100");
		dbUtil.ExecSQL("delete from bk_group where p3=100");
		dbUtil.close();
	}
	

	/**
	 * Returns true only when a row was inserted or a soft-deleted row was brought back. A live row
	 * with the same bookid makes it return false, after refreshing that row's epath if needed.
	 */
	public boolean Save(Context ext) {
			long ii = 0;
			wxBook m = Get(ext,"bookid=" + GetBookID().toString());
			// m is live when its dtime is 0 or below. When m exists but has a positive dtime, the
			// code goes on and brings that row back.
			if(m != null && m.Getdtime()<=0){
				// the book is already stored; only a changed file path is refreshed
				if(this.Getepctype()==2 && !this.Getepath().equals(m.Getepath())){
					SqliteUtil dbUtil = new SqliteUtil(ext);
					dbUtil.open();
					dbUtil.ExecSQL("update wxbook set orderIndex="+String.valueOf(System.currentTimeMillis())+",isdownload=1, dtime='0', epath='"+escapeLiteral(this.Getepath())+"' where id="+m.GetId());
					dbUtil.close();
				}
				Log.d("model", "图书已存在");
				return false;
			}
			SqliteUtil dbUtil = new SqliteUtil(ext);
			dbUtil.open();
			
			// The object itself is marked live as well, so that Create writes dtime "0".
			this.Setdtime("0");
			if(this.Getepctype()==1){
				this.Setstate("1");
			}
			
			// State "3" pins the book at the top of the descending order; getList(Context) applies
			// the same rule to stored rows.
			if(this.Getstate()!=null && this.Getstate().equals("3"))this.Setorderindex(Double.parseDouble("9999999999999"));
			if(m == null){
				// Example: an orderindex of 0 becomes the current millis, so the new book sorts
				// first; 9999999999999 is kept.
				if(this.Getorderindex()<100)this.Setorderindex(System.currentTimeMillis());
				// Create's return value is taken as success when it is greater than 0.
				ii = dbUtil.Create(this);
			}else{
				// Brings back the soft-deleted row m: it gets a fresh orderIndex and dtime '0'.
				// Only epctype 2 also stores the new epath and isdownload 1; other types get
				// isdownload -1. The other fields of this object are not written.
				String ord = String.valueOf(System.currentTimeMillis());
				if(this.Getepctype()==2){
					dbUtil.ExecSQL("update wxbook set orderIndex="+ord+",isdownload=1, dtime='0', epath='"+escapeLiteral(this.Getepath())+"' where id="+m.GetId());
				}else{
					dbUtil.ExecSQL("update wxbook set orderIndex="+ord+",isdownload=-1, dtime='0' where id="+m.GetId());
				}
				ii =1;
			}
			dbUtil.close();
			if(ii>0){
				return true;
			}else{
				return false;
			}
	}	

	
	public wxBook GetByBid(Context ext,String bookId) {		
		return Get( ext,"bookid=" + bookId);
	}

	/**
	 * Reads only the first matching row and copies just the columns listed in GetFields' comment.
	 * Every other field keeps its default: for example, epctype stays null and orderindex stays 0.
	 * Returns null when no row matches.
	 */
	public wxBook Get(Context ext,String strWhere) {		
		SqliteUtil dbUtil = new SqliteUtil(ext);
		dbUtil.open();
		Cursor cursor = dbUtil.Query(this.GetTableName(), this.GetFields(),
				strWhere);
		wxBook m = null;
		if (cursor != null && cursor.moveToFirst()) {
			m = new wxBook();
							
			m.SetId(Integer.valueOf(cursor.getInt(0)));			
			m.SetOpenid(cursor.getString(1));
			m.SetBookID(cursor.getLong(2));	
			m.SetMakr(cursor.getString(5));	
			m.SetTitle(cursor.getString(8));
			m.Setpindex(cursor.getString(9));
			m.Setptime(cursor.getString(10));
			m.Setdtime(cursor.getString(15));		
			m.Setstate(cursor.getString(18));		
			m.Setisdownload(cursor.getInt(21));	
			m.Setepath(cursor.getString(24));	
			
			cursor.close();
			dbUtil.close();	
			// A null mark is replaced with "," so callers always get a string.
			if(m.GetMakr()==null)m.SetMakr(",");
			Log.d("sqlite", "查询-"+m.GetTitle()+"--"+m.GetMakr());
			return m;
		} else {
			dbUtil.close();
			return null;
		}
	}
	
	/**
	 * Sets flg to 3 on every bk_bookbj row of the book; deleteMark_ByBid limits this to a single
	 * pnum.
	 */
	public static void clearMark(Context ext, String BookId){
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("update bk_bookbj set flg=3 where bid="+BookId);
		dbUtil.close();
	}
	public static void deleteMark_ByBid(Context ext,String pnum, String bid){
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("update bk_bookbj set flg=3 where pnum="+pnum +" and bid="+bid);
		dbUtil.close();
	}
	
	/**
	 * Matches the row by id, so GetId must already be set, for example by Get. ptime is written as
	 * local time in the form yyyy-MM-dd HH:mm:ss.
	 */
	public void UpdatePindex(Context ext){	
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		
		dbUtil.ExecSQL("update wxbook set pindex='"+ escapeLiteral(this.Getpindex()) +"',ptime='"+str+"' where id="+this.GetId());
		dbUtil.close();
	}
	
	

	public void UpdateDownloadSuccess(Context ext){
		
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();	
		// SQLite column names ignore case, so BookID matches the bookid column.
		dbUtil.ExecSQL("update wxbook  set isdownload= 1  where BookID=" + this.GetBookID()  );
		dbUtil.close();
		
		
	}
	public void UpdateDownload(Context ext,String st){
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		// st is put into the SQL as given, so it must be a valid SQL value such as 1 or -1.
		dbUtil.ExecSQL("update wxbook  set isdownload= "+st+"  where BookID=" + this.GetBookID()  );
		dbUtil.close();
	}
	/**
	 * Soft delete. dtime is set to the current millis, which is above 0, so list queries skip the
	 * row and GetDeleteList returns it; Save can bring it back later. The row's orderindex is set
	 * to 1.
	 */
	public void deleteByBid(Context ext, String bid){
		Date currentdate = new Date();//系统当前时间
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("update wxbook set isdownload=-1, orderindex=1,dtime="+currentdate.getTime()+"  where BookID ='"+escapeLiteral(bid)  +"'" );
		dbUtil.close();
	}
	/**
	 * Unlike deleteByBid, this removes the row itself.
	 */
	public void deleteByBid_true(Context ext, String bid){
		
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("delete  from wxbook where BookID ='"+escapeLiteral(bid)  +"'" );
		dbUtil.close();
	}
	/**
	 * Reads pindex from the matching row with the highest orderindex and returns it as an int.
	 * Returns 1 when no row matches.
	 */
	public int GetReadIndex(Context ext,String bid) {
		int num = 1;
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		Cursor mCursor = dbUtil.Query(this.GetTableName(),new String[]{
			"pindex",
		},
		" bookid="+bid+" ", "orderindex desc");
		
		if (mCursor.moveToFirst()) {
			num = mCursor.getInt(0);
		}
		mCursor.close();
		dbUtil.close();			
		return num;
	}
	/**
	 * Lists live books with epctype 100 or above. A non-empty key keeps only titles that contain
	 * it, and those results have no group rows. An empty key also adds the bk_group rows whose p3
	 * is '100'.
	 */
	public static List<wxBook> getList(Context ext,String key,String type){
		downloadBook = 0;
		// quotes in the search text are doubled so they stay inside the LIKE literal
		String safeKey = key == null ? null : key.replace("'", "''");
		String sql ="  select * from(select id,bookid,title,state,isdownload,orderindex,stype,sgroup,t2,epctype,p1,p2,b.progress,epath from wxbook  left join bk_readRecord b on b.bid=wxbook.bookid where dtime<=0 and epctype>=100 ) a where a.title like '%"+safeKey+"%' order by orderindex desc";
		if("".equals(key)){
			// Each group row fills the book columns with placeholders; the -1 in the bookid
			// position is what marks it as a group further down.
			sql = "  select * from(select id,bookid,title,state,isdownload,orderindex,stype,sgroup,t2,epctype,p1,p2,b.progress,epath from wxbook  left join bk_readRecord b on b.bid=wxbook.bookid where dtime<=0 and epctype>=100 "
			+" union all select * from(select _id,-1,title, -1,-1,orderindex,'',-1,-1,-1,0,0,0,'' from bk_group where  p3='100') g) a order by orderindex desc";
		}
		List<wxBook> data = new ArrayList<wxBook>();
		List<wxBook> data2 = new ArrayList<wxBook>();
		
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();	
		
		Cursor cursor = dbUtil.rawQuery(sql, null);
		if (cursor.moveToFirst()) {		
			do {
				wxBook m = new wxBook();					
				m.SetId(Integer.valueOf(cursor.getInt(0)));
				m.SetBookID(cursor.getLong(1));
				m.SetTitle(cursor.getString(2));
				m.Setstate(cursor.getString(3));
				m.Setisdownload(cursor.getInt(4));
				if(m.Getisdownload()==1){
					downloadBook++;
				}
				m.Setorderindex(cursor.getDouble(5));
				m.Setstype(cursor.getString(6));
				m.Setsgroup(cursor.getString(7));
				m.Sett2(cursor.getLong(8));
				m.Setepctype(cursor.getInt(9));
				String sss = cursor.getString(10);
				if(sss!=null && ! sss.equals(""))
					m.SetP1(sss);
				else
					m.SetP1("0");
				sss = cursor.getString(11);
				// Taken from the left-joined bk_readRecord row that matches the book.
				m.progress = cursor.getInt(12);
				m.Setepath(cursor.getString(13));
				if(sss!=null && ! sss.equals(""))
					m.Setp2(sss);
				else
					m.Setp2("0");
				
				m._isGroup = false;
				if(m.GetBookID()==-1){
					m._isGroup = true;
					// For a group row, sgroup is set to its own _id, the value that its books
					// store in their sgroup column.
					m.Setsgroup(cursor.getString(0));
				}
				// epctype 1 always shows as state "1", the same rule Save applies.
				if(m.Getepctype() ==1){
					m.Setstate("1");
				}
				data.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		
		// Gives each group the non-group rows whose sgroup equals its id. Example: group 7 with
		// book A (sgroup "7") and book B (sgroup null) gives the result [group 7 {A}, B].
		for(wxBook b : data){
			if(b._isGroup){
				for(wxBook k : data){
					if( !k._isGroup && k.Getsgroup()!=null && k.Getsgroup().equals(b.GetId().toString()))
						b.add(k);
				}
				data2.add(b);
			}
		}	
		// wxBook does not override equals, so remove takes out these exact objects. A group with
		// no books is dropped from the result and its bk_group row is deleted.
		for(wxBook b : data2){
			if(b.getItems()!=null){
				for(wxBook z:b.getItems())
					data.remove(z);
			}else{
				data.remove(b);
				new  bk_group().Delete(ext,b.GetId().toString());
			}
		}
		return data;
	}
	
	/**
	 * Lists live books with epctype below 100, together with the bk_group rows whose p2 is not '3'
	 * and whose p3 is null or not '100'. Under SQL rules, a group whose p2 is NULL also fails
	 * p2!='3'. No epath is selected, so epath stays null on the result.
	 */
	public static List<wxBook> getList(Context ext){
		
		downloadBook = 0;
		String sql ="  select * from(select id,bookid,title,state,isdownload,orderindex,stype,sgroup,t2,epctype,p1,p2,b.progress from wxbook  left join bk_readRecord b on b.bid=wxbook.bookid where dtime<=0 and epctype<100 " +
				" union all select * from(select _id,-1,title, -1,-1,orderindex,'',-1,-1,-1,0,0,0 from bk_group where p2!='3' and (p3!='100' or p3 is null)) g) a order by orderindex desc";
	
		List<wxBook> data = new ArrayList<wxBook>();
		List<wxBook> data2 = new ArrayList<wxBook>();
		
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();	
		// Reorders before reading: rows at the pinned value that are no longer state 3 drop to 0,
		// then every state 3 row is pinned. This order keeps the pin only on state 3 rows.
		dbUtil.ExecSQL("update wxbook set orderindex=0 where  orderindex>=9999999999999 and state<>3");
		dbUtil.ExecSQL("update wxbook set orderindex=9999999999999 where state=3");
		Cursor cursor = dbUtil.rawQuery(sql, null);
		if (cursor.moveToFirst()) {		
			do {
				wxBook m = new wxBook();					
				m.SetId(Integer.valueOf(cursor.getInt(0)));
				m.SetBookID(cursor.getLong(1));
				m.SetTitle(cursor.getString(2));
				m.Setstate(cursor.getString(3));
				m.Setisdownload(cursor.getInt(4));
				if(m.Getisdownload()==1){
					downloadBook++;
				}
				m.Setorderindex(cursor.getDouble(5));
				m.Setstype(cursor.getString(6));
				m.Setsgroup(cursor.getString(7));
				m.Sett2(cursor.getLong(8));
				m.Setepctype(cursor.getInt(9));
				String sss = cursor.getString(10);
				if(sss!=null && ! sss.equals(""))
					m.SetP1(sss);
				else
					m.SetP1("0");
				sss = cursor.getString(11);
				m.progress = cursor.getInt(12);
				if(sss!=null && ! sss.equals(""))
					m.Setp2(sss);
				else
					m.Setp2("0");
				
				m._isGroup = false;
				if(m.GetBookID()==-1){
					m._isGroup = true;
					m.Setsgroup(cursor.getString(0));
				}
				if(m.Getepctype() ==1){
					m.Setstate("1");
				}
				totalBook++;
				data.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		
		// Nests books under their groups and removes empty groups in the same way as
		// getList(Context,String,String).
		for(wxBook b : data){
			if(b._isGroup){
				for(wxBook k : data){
					if( !k._isGroup && k.Getsgroup()!=null && k.Getsgroup().equals(b.GetId().toString()))
						b.add(k);
				}
				data2.add(b);
			}
		}	
		for(wxBook b : data2){
			if(b.getItems()!=null){
				for(wxBook z:b.getItems())
					data.remove(z);
			}else{
				data.remove(b);
				new  bk_group().Delete(ext,b.GetId().toString());
			}
		}
		return data;
	}
	
	
	/**
	 * Lists the live books of group gid with epctype 100 or above, applying the same orderindex
	 * normalization. Group rows are not added and no nesting is done.
	 */
	public static List<wxBook> getListByGid(Context ext,int gid){
		String sql ="  select * from(select id,bookid,title,state,isdownload,orderindex,stype,sgroup,t2,epctype,p1,p2,b.progress,epath from wxbook  left join bk_readRecord b on b.bid=wxbook.bookid where dtime<=0 and epctype>=100 and sgroup="+gid+") a order by orderindex desc";
		List<wxBook> data = new ArrayList<wxBook>();
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();	
		dbUtil.ExecSQL("update wxbook set orderindex=0 where  orderindex>=9999999999999 and state<>3");
		dbUtil.ExecSQL("update wxbook set orderindex=9999999999999 where state=3");
		Cursor cursor = dbUtil.rawQuery(sql, null);
		if (cursor.moveToFirst()) {		
			do {
				wxBook m = new wxBook();					
				m.SetId(Integer.valueOf(cursor.getInt(0)));
				m.SetBookID(cursor.getLong(1));
				m.SetTitle(cursor.getString(2));
				m.Setstate(cursor.getString(3));
				m.Setisdownload(cursor.getInt(4));
				if(m.Getisdownload()==1){
					downloadBook++;
				}
				m.Setorderindex(cursor.getDouble(5));
				m.Setstype(cursor.getString(6));
				m.Setsgroup(cursor.getString(7));
				m.Sett2(cursor.getLong(8));
				m.Setepctype(cursor.getInt(9));
				String sss = cursor.getString(10);
				if(sss!=null && ! sss.equals(""))
					m.SetP1(sss);
				else
					m.SetP1("0");
				sss = cursor.getString(11);
				m.progress = cursor.getInt(12);
				m.Setepath(cursor.getString(13));
				if(sss!=null && ! sss.equals(""))
					m.Setp2(sss);
				else
					m.Setp2("0");
				
				m._isGroup = false;
				if(m.GetBookID()==-1){
					m._isGroup = true;
					m.Setsgroup(cursor.getString(0));
				}
				if(m.Getepctype() ==1){
					m.Setstate("1");
				}
				totalBook++;
				data.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();		
		return data;
	}
	

	
	/**
	 * limit is passed to Query. Only id, bookid, title, state, orderindex, stype and sgroup are
	 * copied onto the results. gid is escaped and compared as text.
	 */
	public List<wxBook> GetList(Context ext,String gid,String limit){
		List<wxBook> data = new ArrayList<wxBook>();
		
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();	
		String cols[] = new  String[]{
				"id",
				"bookid",
				"title",
				"fromSource",
				"state",
				"isdownload",
				"orderindex",
				"stype",
				"sgroup",
		};
		Cursor cursor = dbUtil.Query(this.GetTableName(), cols, "dtime<=0 and sgroup='"+escapeLiteral(gid)+"'","orderindex desc",limit);
		if (cursor.moveToFirst()) {		
			do {
				wxBook m = new wxBook();					
				m.SetId(Integer.valueOf(cursor.getInt(0)));
				m.SetBookID(cursor.getLong(1));
				m.SetTitle(cursor.getString(2));
				m.Setstate(cursor.getString(4));
				m.Setorderindex(cursor.getDouble(6));
				m.Setstype(cursor.getString(7));
				m.Setsgroup(cursor.getString(8));
				data.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	

	public void updateGroup(Context ext,List<String> ids, String gid){	
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		String inid = "";
		// Joins the ids with commas, for example ["12","34"] gives "12,34" for the IN list. The
		// ids are not quoted, so they must be numeric.
		for(int i=0;i<ids.size();i++){
			
			if(i==(ids.size()-1)){
				inid += ids.get(i);
			}else{
				inid += ids.get(i)+",";
			}
		}
		// dtime -1 keeps the moved books listed (0 or below) and brings back any that had been
		// soft deleted.
		dbUtil.ExecSQL("update wxbook set dtime=-1, sgroup='"+escapeLiteral(gid)+"'  where BookID in("+inid+")" );
		dbUtil.close();
	}
	
	public void MergeGroup(Context ext,String new_gid,String old_gid){
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		// Moves every book of old_gid into new_gid and marks them all live.
		dbUtil.ExecSQL("update wxbook set dtime=-1,  sgroup='"+escapeLiteral(new_gid)+"'  where sgroup='"+escapeLiteral(old_gid)+"'" );
		dbUtil.close();
	}
	
	/**
	 * Returns the soft-deleted rows, those with a positive dtime, with only bookid and dtime
	 * filled in.
	 */
	public List<wxBook> GetDeleteList(Context ext) {
		List<wxBook> data = new ArrayList<wxBook>();
		
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();	
		String cols[] = new  String[]{
				"bookid",
				"dtime",
		};
		Cursor cursor = dbUtil.Query(this.GetTableName(), cols, "dtime>0");
		if (cursor.moveToFirst()) {		
			do {
				wxBook m = new wxBook();	
				m.SetBookID(cursor.getLong(0));
				m.Setdtime(cursor.getString(1));
				data.add(m);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbUtil.close();
		return data;
	}
	
	/**
	 * Moves one book into group gid and marks it live; the overload below also sets its
	 * orderindex.
	 */
	public void updateGroup(Context ext,String bid, String gid){	
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("update wxbook set dtime= '-1', sgroup='"+escapeLiteral(gid)+"'  where BookID ='"+escapeLiteral(bid)+"'" );
		dbUtil.close();
	}
	public void updateGroup(Context ext,String bid, String gid,double orderIndex){	
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("update wxbook set dtime= '-1', orderindex="+orderIndex+",sgroup='"+escapeLiteral(gid)+"'  where BookID ='"+escapeLiteral(bid)+"'" );
		dbUtil.close();
	}
	
	public static void updateEpcPath(Context ext,String bid, String path){	
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		dbUtil.ExecSQL("update wxbook set epath='"+escapeLiteral(path)+"' where BookID ='"+escapeLiteral(bid)+"'" );
		dbUtil.close();
	}
	
	/**
	 * Doubles each single quote so the value stays one SQL string literal, for example O'Neil
	 * becomes O''Neil. Null is returned as null.
	 */
	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the stored epath trimmed when it is longer than 3 characters. Otherwise, including
	 * when no row matches, it falls back to epcRead.GetBookFile(bid).
	 */
	public static String getPath(Context ext, String bid){
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		Cursor mCursor = dbUtil.rawQuery("select epath from wxBook where bookid="+bid, null);
		if(mCursor !=null && mCursor.moveToFirst()){
			String ss = mCursor.getString(0);
			if(ss!=null && ss!="" && ss.length()>3){
				mCursor.close();
				dbUtil.close();
				return ss.trim();
			}
		}
		dbUtil.close();
		return epcRead.GetBookFile(bid);
	}
	
	public static void UpdateState(Context ext, String bid,String state){
		SqliteUtil dbUtil = new SqliteUtil(ext);		
		dbUtil.open();
		// state and bid are put into the SQL as given by String.format, so both must be valid SQL
		// values.
		dbUtil.ExecSQL(String.format("update wxBook set state = %s where bookid=%s", state,bid));
		dbUtil.close();
	}
	
	/**
	 * Passes the arguments in swapped order to Double.compare, which sorts descending, the same
	 * order as "orderindex desc". Example: 9 comes before 5.
	 */
	public static void Sort(List<wxBook> list){
		Collections.sort(list, new Comparator<wxBook>(){	
			@Override
			public int compare(wxBook arg0, wxBook arg1) {
				return Double.compare(arg1.Getorderindex(), arg0.Getorderindex());
			}	
		});
	}
	
	    public boolean _isSelect = false;
		/**
		 * Set by the list loaders for rows that come from bk_group.
		 */
		public boolean _isGroup = false;
		public String _recordIndex = "";
		/**
		 * Reading progress taken from bk_readRecord by the list loaders.
		 */
		public int progress = 0;
		/**
		 * Uses the application context from BookApplication.getContextObject, so callers need no
		 * Context. t2 and bid are put into the SQL as given.
		 */
		public  static void update_t2(String bid,String t2){
				SqliteUtil dbUtil = new SqliteUtil(BookApplication.getContextObject());
				dbUtil.open();
				dbUtil.ExecSQL(String.format("update wxBook set t2 = %s where bookid=%s", t2,bid));
				dbUtil.close();
		}
		
}
