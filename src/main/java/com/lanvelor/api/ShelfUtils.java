/*
 * Reconciles the local wxbook table, notes, marks and groups with the shelf data the server
 * returns. Shelf runs on its own thread: it posts locally deleted books and the EPC download list,
 * then compares the returned book list with local rows. A local row whose bookid the server still
 * lists is restored or updated, a row the server no longer lists is deleted through deleteBook,
 * and a server book with no local row is saved and handed to BookUtils.BookDownload.
 * SyncServerData runs on the caller's thread: it calls SyncShelf, a GET-based version of the same
 * reconcile, then merges groups and notes and broadcasts a shelf refresh. Every network path runs
 * only while admin mode is off and HttpClientHelper holds at least one cookie.
 */
package com.lanvelor.api;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.imgcache.deleteBook;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.bk_bookupdate;
import com.lanvelor.model.bk_group;
import com.lanvelor.model.lib_EpcDownload;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfUtils {
    /**
     * Shelf sets this to true once it passes its login check and opens the database, so other code
     * can see that a shelf sync has started; nothing in this class sets it back to false.
     */
    public static boolean isShelf = false;

    /**
     * Starts the sync on a new thread and returns at once, so the caller gets no result and no
     * error; it must not assume the database has changed when this returns.
     */
    public static void Shelf(final Context context) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                SqliteUtil dbUtil;
                // When admin mode is on or no session cookie exists, the thread ends without
                // opening the database, so the close at the end of this block is never reached
                // either.
                if (!CommonCache.ADMIN_Enable && HttpClientHelper.cookies != null
                        && HttpClientHelper.cookies.size() > 0) {

                    dbUtil = new SqliteUtil(context);
                    try {
                        dbUtil.open();

                        isShelf = true;// 标记书架正在同步
                        JSONObject __json;
                        HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
                        // Each locally deleted book is sent as {bid, dtime}, with dtime divided by
                        // 1000 using integer division, so 1999 becomes 1.
                        List<wxBook> list = new wxBook().GetDeleteList(context);
                        JSONArray array = new JSONArray();

                        for (wxBook w : list) {
                            try {
                                __json = new JSONObject();
                                __json.put("bid", w.GetBookID());
                                __json.put("dtime", w.Getdtime() / 1000);
                                array.put(__json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        lib_EpcDownload mlib = new lib_EpcDownload();
                        FileUtil.WriteLog("书架post url=" + array.toString());
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The POST carries two form fields: the deleted-book array as JSON text
                        // and the string from lib_EpcDownload.getList.
                        params.add(new BasicNameValuePair("bkshelf", array
                                .toString()));
                        params.add(new BasicNameValuePair("libepc", mlib
                                .getList(context)));
                        byte[] bs = HttpClientHelper.CookiePost(
                                URLConfig.book_postShelf, params);
                        // A null response ends the sync before any local row is touched.
                        if (bs == null) {
                            FileUtil.Log("同步书架：获取图书失败");
                            return;
                        }
                        String _str = new String(bs);
                        // A body that ends with the text null is also treated as a failed fetch.
                        if (_str == null || _str == "" || _str.endsWith("null")) {
                            FileUtil.Log("同步书架：获取图书失败");
                            return;
                        }
                        FileUtil.WriteLog("书架post url=" + _str);
                        JSONObject json = new JSONObject(_str);
                        // Required fields (bid, name, pub, author, state, t1, pages) are read with
                        // get methods, so one book missing any of them throws and ends the whole
                        // sync through the outer catch.
                        JSONArray _array = json.getJSONArray("book");
                        wxBook b;
                        JSONObject _obj;
                        List<wxBook> list1 = new ArrayList<wxBook>();
                        for (int i = 0; i < _array.length(); i++) {
                            _obj = _array.getJSONObject(i);
                            b = new wxBook();
                            b.SetBookID(_obj.getLong("bid"));
                            b.SetTitle(_obj.getString("name"));
                            b.Setstype(_obj.optString("category", ""));
                            b.Setpublishing(_obj.getString("pub"));
                            b.Setauthor(_obj.getString("author"));
                            // New entries start with isdownload -1 and dtime "0", the same values
                            // the restore update below writes to a local row.
                            b.Setisdownload(-1);
                            b.Setstate(_obj.getString("state"));
                            // If CommonCache.uid is not a number, parseInt throws and the outer
                            // catch ends the sync.
                            b.SetUid(Integer.parseInt(CommonCache.uid));
                            b.Setdtime("0");
                            b.SetP1(_obj.optString("canreadpages", "0"));
                            b.read = _obj.optInt("read", 0);
                            b.SetMakr(_obj.optString("mark", ""));
                            b.Setp2(_obj.optString("pages", "0"));
                            b.Sett1(_obj.getLong("t1"));
                            // A missing orderindex falls back to t1 * 1000, so t1 = 1234 gives
                            // 1234000.0.
                            String ordindex = _obj.optString("orderindex", null);
                            if(ordindex!=null)
                            	b.Setorderindex(Double.parseDouble(ordindex));
                            else b.Setorderindex(b.Gett1()*1000l);
                            // Books in state "3" all get the fixed order value 9999999999999,
                            // replacing whatever was derived above.
                            if(b.Getstate().equals("3"))
                                b.Setorderindex(Double.parseDouble("9999999999999"));
                            // A missing endtime defaults to "0", the literal text null becomes 0,
                            // and any other value must parse as a long for t2.
                            String endtime = _obj.optString("endtime", "0");
                            if (!"null".equals(endtime))
                                b.Sett2(Long.parseLong(endtime));
                            else
                                b.Sett2(0l);
                            // A page count of -1 marks an EPC book (epctype 1); any other count
                            // marks a normal book (0).
                            int _pages = _obj.getInt("pages");
                            if (_pages == -1)
                                b.Setepctype(1);// epc书
                            else
                                b.Setepctype(0);// 普通书
                            list1.add(b);
                            // The raw JSON is kept by bid string so the download request for a new
                            // book can be built from it later.
                            map.put(_obj.getString("bid"), _obj);
                        }
                        Long b_Id;
                        String b_dt, state;
                        List<Long> list_delete = new ArrayList<Long>();
                        wxBook _wb, _wbok;
                        boolean ischangeState;
                        int up = 0, isdownload, dcount, scount;
                        // Only rows with epctype below 5 take part. Columns by index: 1 bookid, 2
                        // dtime, 3 state, 6 isdownload.
                        Cursor cursor =
                                dbUtil.Query(
                                        "wxbook",
                                        new String[] { "id", "bookid", "dtime",
                                                "state", "p1", "mark",
                                                "isdownload" },
                                        "epctype<5");
                        if (cursor.moveToFirst()) {
                            do {
                                b_Id = cursor.getLong(1);
                                b_dt = cursor.getString(2);
                                state = cursor.getString(3);
                                cursor.getString(5);
                                isdownload = cursor.getInt(6);
                                ischangeState = false;
                                _wbok = null;
                                // This is a linear search of the server list for each local row; a
                                // matched book is removed from list1 after the search, so once the
                                // cursor is done list1 holds only books the server has and the
                                // device lacks.
                                for (wxBook _wb1 : list1) {
                                    if (_wb1.GetBookID().longValue() == b_Id
                                            .longValue()) {
                                        _wb = _wb1;
                                        // A null local state never counts as a change.
                                        if (state != null) {
                                            if (state.equals(_wb.Getstate())) {
                                            } else
                                                ischangeState = true;
                                        }
                                        // A nonzero dtime means the book was deleted locally while
                                        // the server still lists it, so it is restored with the
                                        // server's state and counted as modified.
                                        if (!b_dt.equals("0")) {
                                            dbUtil.ExecSQL(String
                                                    .format("update wxbook set isdownload=-1,dtime='0' ,state=%s where BookID =%s",
                                                            sqlLiteral(_wb.Getstate()),
                                                            b_Id));

                                            up++;
                                        } else {
                                            // 如果有修改状态则更新
                                            if (ischangeState) {
                                                dbUtil.ExecSQL(String
                                                        .format("update wxbook set t2=%s,state=%s where BookID =%s",
                                                                _wb.Gett2(),
                                                                sqlLiteral(_wb.Getstate()),
                                                                b_Id));
                                            }
                                            // Every downloaded book's EPC expiry is checked here,
                                            // not only those whose state changed. When the stored
                                            // timeunix text differs from t2 (for example "0"
                                            // against 1700), the EPC file is updated. A version
                                            // "1.0" model with fewer downloaded pages than total
                                            // pages also queues a bk_bookupdate with state "100".
                                            // Errors are ignored, and the book is counted as
                                            // modified either way.
                                            if (isdownload == 1) {
                                                try {
                                                    epcModel epcm = epcRead
                                                            .getEpcModelByBid(
                                                                    context,
                                                                    _wb.GetBid());
                                                    if (epcm != null) {
                                                        if (!epcm.getTimeunix()
                                                                .equals(String
                                                                        .valueOf(_wb
                                                                                .Gett2()))) {// epc到期时间改变
                                                            epcRead.update(
                                                                    epcm.epcPath,
                                                                    epcm.getBid(),
                                                                    null);
                                                            if (epcm.getVerison()
                                                                    .equals("1.0")) {
                                                                if (epcm.getTotalpages() > epcm
                                                                        .getDownloadIndex()) {
                                                                    bk_bookupdate bup = new bk_bookupdate();
                                                                    bup.Setbid(b_Id
                                                                            .toString());
                                                                    bup.Setstate("100");
                                                                    bup.Save(context);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                                up++;
                                            }
                                        }
                                        _wbok = _wb;
                                        break;
                                    }
                                }
                                // A local row with no matching server book is queued for deletion,
                                // which runs only after the cursor is closed.
                                if (_wbok == null) {
                                    list_delete.add(b_Id);
                                } else {
                                    list1.remove(_wbok);
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        for (Long bookId : list_delete) {
                            deleteBook.delete_true_new(context,
                                    bookId.toString());
                        }
                        Log.d("同步书架", "修改图书：" + up);
                        Log.d("同步书架", "删除图书：" + list_delete.size());
                        Log.d("同步书架", "新增图书：" + list1.size());
                        // 新增图书，并下载图书ePC
                        for (int s = list1.size() - 1; s >= 0; s--) {
                            wxBook w = list1.get(s);
                            JSONObject m = map.get(w.GetBookID().toString());
                            __json = new JSONObject();
                            try {
                                dcount = m.getInt("canreadpages");
                                scount = m.getInt("pages");
                                __json.put("bid", w.GetBookID());
                                __json.put("dcount", dcount);
                                __json.put("scount", scount);
                                __json.put("name", m.get("name"));
                                __json.put("timeunix", w.Gett2());
                                __json.put(TaskConstants.TASK_TYPE,
                                        TaskConstants.WEIXIN_ADD);
                                __json.put("state", w.Getstate());
                                __json.put("isdownload", "-1");
                                __json.put("category", w.Getstype());
                                __json.put("canpage", dcount);
                                __json.put("orderindex", w.Getorderindex());
                                w.Save(context);
                                BookUtils.BookDownload(__json, context);
                            } catch (JSONException e) {
                            }
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    dbUtil.close();
                }
            }
        });
        thread.start();
    }

    /**
     * 同步服务器数据
     */
    public static void SyncServerData(Context context, SqliteUtil db) {
        if (!CommonCache.ADMIN_Enable && HttpClientHelper.cookies != null
                && HttpClientHelper.cookies.size() > 0) {
            SyncShelf(db, BookApplication.getContextObject());//同步书架
            byte[] bs = httpApi.Get(URLConfig.book_SyncNoteGroup,true);
            if(bs!=null){		
			try {
                JSONObject json = new JSONObject(new String(bs));
				JSONArray garray=json.getJSONArray("bkgroup");
					// Groups are merged first; if their array or rows fail to parse, the notes
					// below are not merged.
					SyncGroupData(db, garray);
				SyncNoteData(db, json.getJSONArray("notemark"));
			} catch (JSONException e) {
			}
            Intent intent = new Intent(TaskConstants.BookShelfReceive);
            intent.putExtra(TaskConstants.TASK_TYPE, TaskConstants.UPDATE_SHELF);
            context.sendBroadcast(intent);		
            }
        }
    }

    /**
     * 获取书架
     */
    public static void SyncShelf(SqliteUtil dbUtil, Context context) {
    	byte[] bs = httpApi.Get(URLConfig.book_postShelf,true);
        if(bs!=null){		
        JSONObject __json;
        HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
        HashMap<Long , wxBook> mapBook = new HashMap<Long, wxBook>();
        try {
            String rs = new String(bs);
            JSONObject json = new JSONObject(rs);
            JSONArray _array = json.getJSONArray("book");
            wxBook b;
            JSONObject _obj;
            for (int i = 0; i < _array.length(); i++) {
                _obj = _array.getJSONObject(i);
                 try {
					b = new wxBook();
					b.SetBookID(_obj.getLong("bid"));
					b.SetTitle(_obj.getString("name"));
					b.Setstype(_obj.optString("category", ""));
					b.Setpublishing(_obj.getString("pub"));
					b.Setauthor(_obj.getString("author"));
					b.Setisdownload(-1);
					b.Setstate(_obj.getString("state"));
					b.SetUid(Integer.parseInt(CommonCache.uid));
					b.Setdtime("0");
					b.SetP1(_obj.optString("canreadpages", "0"));
					b.read = _obj.optInt("read", 0);
					b.Setp2(_obj.optString("pages", "0"));
					b.Sett1(_obj.getLong("t1"));
                    // sgroup must be present, or the book is skipped; the literal text null leaves
                    // the book's group unset.
                    if(!_obj.getString("sgroup").equals("null")) {
                        b.Setsgroup(_obj.getString("sgroup"));
                    }
                    // With the fallback "null", both a missing key and a JSON null give t1 * 1000.
                    String ordindex = _obj.optString("orderindex", "null");
                    if(!ordindex.equals("null"))
						b.Setorderindex(Double.parseDouble(ordindex));
					else b.Setorderindex(b.Gett1()*1000l);
					if(b.Getstate().equals("3"))
						b.Setorderindex(Double.parseDouble("9999999999999"));
					String endtime = _obj.optString("endtime", "0");
					if (!"null".equals(endtime))
						b.Sett2(Long.parseLong(endtime));
					else
						b.Sett2(0l);
					int _pages = _obj.getInt("pages");
					if (_pages == -1)
						b.Setepctype(1);// epc书
					else
						b.Setepctype(0);// 普通书
					mapBook.put(b.GetBookID(), b);
					map.put(_obj.getString("bid"), _obj);
                } catch (Exception e) {
                    Log.d("err",e.getMessage());
                }
            }
            Long b_Id;
            String  state;
            long b_dt;
            List<Long> list_delete = new ArrayList<Long>();
            wxBook _wb;
            boolean ischangeState;
            int up = 0, isdownload;
            Cursor cursor =
                    dbUtil
                            .Query(
                                    "wxbook",
                                    new String[] { "id", "bookid", "dtime",
                                            "state", "p1", "mark",
                                            "isdownload" }, "epctype<5");
            if (cursor.moveToFirst()) {
                do {
                    b_Id = cursor.getLong(1);
                    // A matched book is removed from both maps, so after the cursor loop they hold
                    // only server books with no local row.
                    if(mapBook.containsKey(b_Id)) {
                        _wb = mapBook.get(b_Id);
                        // dtime is read as a number here, so any positive value counts as a local
                        // deletion.
                        b_dt = cursor.getLong(2);
                        state = cursor.getString(3);
                        isdownload = cursor.getInt(6);
                            ischangeState = false;
                            mapBook.remove(b_Id);
                            map.remove(String.valueOf(b_Id));
                        if (state != null) {
                            if (state.equals(_wb.Getstate())) {
                            } else
                                ischangeState = true;
                        }
                        // 本地有删除时间但服务器仍有该书，则恢复为有效图书
                        if (b_dt > 0) {
                            // The restore here also writes the server's order index.
                            dbUtil.ExecSQL(String
                                    .format("update wxbook set isdownload=-1,dtime='0' ,state=%s,orderIndex=%s where BookID =%s",
                                            sqlLiteral(_wb.Getstate()), _wb.Getorderindex(),
                                            b_Id));
                            up++;
                        } else {
                            // 如果有修改状态则更新
                            if (ischangeState) {
                                dbUtil.ExecSQL(String
                                        .format("update wxbook set t2=%s,state=%s where BookID =%s",
                                                _wb.Gett2(),
                                                sqlLiteral(_wb.Getstate()),
                                                b_Id));
                            }
                            // 有更改且为已下载图书
                            if (isdownload == 1 && ischangeState) {
                                try {
                                    epcModel epcm = epcRead.getEpcModelByBid(
                                            context, _wb.GetBid());
                                    if (epcm != null) {
                                        if (!epcm.getTimeunix().equals(
                                                String.valueOf(_wb.Gett2()))) {// epc到期时间改变
                                            epcRead.update(epcm.epcPath,
                                                    epcm.getBid(), null);
                                            if (epcm.getVerison().equals("1.0")) {
                                                if (epcm.getTotalpages() > epcm
                                                        .getDownloadIndex()) {
                                                    bk_bookupdate bup = new bk_bookupdate();
                                                    bup.Setbid(b_Id.toString());
                                                    bup.Setstate("100");
                                                    bup.Save(context);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                up++;
                            }
                        }
                    } else {
                       // Local rows the server no longer lists are deleted once the cursor is
                       // closed.
                       list_delete.add(b_Id);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            //mapBook中剩下的是新书
            for (Long b1 : list_delete){
                deleteBook.delete_true_new(context,
                        b1.toString());
            }
                Log.d("同步书架", "修改图书：" + up);
                Log.d("同步书架", "删除图书：" + list_delete.size());
                Log.d("同步书架", "新增图书：" + mapBook.size());
                // Books are visited in HashMap order, so the download requests may not follow the
                // server's order.
                for (Map.Entry<Long, wxBook> entry : mapBook.entrySet()) {
                wxBook w = entry.getValue();
                JSONObject m = map.get(w.GetBookID().toString());
                __json = new JSONObject();
                try {
                    // A book missing canreadpages or pages throws before Save and is neither
                    // stored nor downloaded.
                    int dcount = m.getInt("canreadpages");
                    int scount = m.getInt("pages");
                    __json.put("bid", w.GetBookID());
                    __json.put("dcount", dcount);
                    __json.put("scount", scount);
                    __json.put("name", m.get("name"));
                    __json.put("timeunix", w.Gett2());
                    __json.put(TaskConstants.TASK_TYPE,
                            TaskConstants.WEIXIN_ADD);
                    __json.put("state", w.Getstate());
                    __json.put("isdownload", "-1");
                    __json.put("category", w.Getstype());
                    __json.put("canpage", dcount);
                    __json.put("orderindex", w.Getorderindex());
                    w.Save(context);
                    BookUtils.BookDownload(__json, context);
                } catch (JSONException e) {
                }
            }
            mapBook.clear();
            map.clear();
         } catch (Exception e) {
            Log.d("err",e.getMessage());
            }
        }
    }

    /**
     * Merges server notes and marks into bk_bookbj; it only inserts, and never updates or deletes
     * a local row. Each server entry needs type, bid, pnum, sid and cid as strings, and may have
     * text. A bid, sid or pnum that is not a number throws, and the catch stops the remaining
     * inserts.
     */
    private static void SyncNoteData(SqliteUtil db, JSONArray garray) {
        if(garray!=null) {
            try {
                JSONObject j;
                bk_bookbj g;
                Map<String, JSONObject> map_mark = new HashMap<String, JSONObject>();
                Map<String, JSONObject> map_bj = new HashMap<String, JSONObject>();
                for(int i=0;i<garray.length();i++) {
                    j=garray.getJSONObject(i);
                    // Type "1" is a mark keyed by bid and pnum. Everything else is a note keyed by cid.
                    // With duplicate keys, the last entry wins.
                    if(j.getString("type").equals("1")) {//标签
                        map_mark.put(j.getString("bid")+"_"+j.getString("pnum"), j);
                    }else map_bj.put(j.getString("cid"), j);//笔记
                }
                int id;
                String content;
                // Local pnum is read from index 1; index 3 is content, 4 the type and 5 the bid.
                Cursor cursor = db.Query("bk_bookbj",
                        new String[] { "_id","pnum","pnum", "content", "type", "bid"}, "",
                        "bid asc");
                if (cursor.moveToFirst()) {
                    do {
                        id=cursor.getInt(0);
                        content = cursor.getString(3);
                        if(cursor.getInt(4)==1) {//标签
                            // A local mark cancels the server mark with the same key, built the
                            // same way, so local bid 12 and pnum 3 remove "12_3".
                            map_mark.remove(cursor.getString(5)+"_"+cursor.getString(1));
                        }else {
                            // A local note cancels the server note whose cid equals the local _id.
                            if(map_bj.containsKey(String.valueOf(id))) {
                                if(!content.equals(map_bj.get(String.valueOf(id)).getString("text"))) {
                                }
                                map_bj.remove(String.valueOf(id));
                            }
                        }
                    } while (cursor.moveToNext());
                }
                // Marks left over are inserted as type 1 with the current time in seconds and a
                // database-chosen _id.
                for(Map.Entry<String, JSONObject> entry : map_mark.entrySet()) {
                    JSONObject o = entry.getValue();
                    g = new bk_bookbj();
                    g.Setflg(0);
                    g.Settype(1);
                    g.Sett1(System.currentTimeMillis()/1000);
                    g.Setbid(Integer.valueOf(o.getString("bid")));
                    g.Setsid(Integer.valueOf(o.getString("sid")));
                    g.Setpnum(Integer.valueOf(o.getString("pnum")));
                    g.Setcontent(o.optString("text", ""));
                    db.Create(g);
                }
                map_mark.clear();
                // Notes left over are inserted as type 2, keeping the server cid as _id so the
                // next sync matches them.
                for(Map.Entry<String, JSONObject> entry : map_bj.entrySet()) {
                    JSONObject o = entry.getValue();
                    g = new bk_bookbj();
                    g.Setflg(0);
                    g.Settype(2);
                    g.Sett1(System.currentTimeMillis()/1000);
                    g.Setbid(Integer.valueOf(o.getString("bid")));
                    g.Setsid(Integer.valueOf(o.getString("sid")));
                    g.Setpnum(Integer.valueOf(o.getString("pnum")));
                    g.Setcontent(o.optString("text", ""));
                    g.Set_id(o.getInt("cid"));
                    db.Create(g);
                }
                map_bj.clear();
                cursor.close();
            } catch (Exception e) {}
        } 
    }

    /**
     * Merges server groups into bk_group by matching cid with the local _id. Only local groups
     * whose p2 is not '3' are compared. A matched group is rewritten when its title or its p1 (the
     * server sid, default "0") differs. Server groups with no local match are inserted; local
     * groups the server lacks are kept.
     */
    private static void SyncGroupData(SqliteUtil db, JSONArray garray) {
        //  同步分组数据
        if(garray!=null) {
            try {
                JSONObject j;
                Map<String, JSONObject> map = new HashMap<String, JSONObject>();
                for(int i=0;i<garray.length();i++) {
                    j=garray.getJSONObject(i);
                    map.put(j.getString("cid"), j);
                }
                String title,title2,sid2, sid;
                int id;
                JSONObject o;
                bk_group g;
                Cursor cursor = db.Query("bk_group",
                        new String[] { "_id","title", "orderindex", "p1"}, "p2!='3'",
                        "orderIndex asc");
                if (cursor.moveToFirst()) {
                    do {
                        id=cursor.getInt(0);
                        title = cursor.getString(1);
                        if(map.containsKey(String.valueOf(id))) {
                            o = map.get(String.valueOf(id));
                                title2 = o.getString("title");
                                sid = o.optString("sid", "0");
                                sid2 = cursor.getString(3);
                                if (!title.equals(title2)
                                        || !sid2.equals(sid)) {
                                    // Both values pass through sqlLiteral because they come from
                                    // the server and are embedded in the SQL text.
                                    db.ExecSQL("update bk_group set p1=" + sqlLiteral(sid) + ", title="
                                            + sqlLiteral(title2) + " where _id=" + id);
                                }
                                map.remove(String.valueOf(id));
                        }
                    } while (cursor.moveToNext());
                }
                for(Map.Entry<String, JSONObject> entry : map.entrySet()) {
                    o = entry.getValue();
                    g = new bk_group();
                    g.Settitle(o.getString("title"));
                    // A JSON null orderindex, or a value below 1000 such as 5, is replaced with
                    // the current time in milliseconds.
                    String ord = o.getString("orderindex");
                    if("null".equals(ord)) {
                        g.Setorderindex(System.currentTimeMillis());
                    }
                    else g.Setorderindex(o.getDouble("orderindex"));
                    if(g.Getorderindex()<1000) {
                        g.Setorderindex(System.currentTimeMillis());
                    }
                    g.Setp1(o.optString("sid", "0"));
                    // p2 is set to "0", so the new group is included in the next sync's local
                    // query.
                    g.Setp2("0");
                    g.Set_id(o.getInt("cid"));
                    db.Create(g);
                }
                map.clear();
                cursor.close();
            } catch (JSONException e) {}
        }
    }

    /**
     * Turns a string into a SQLite literal for the SQL built with String.format above: null gives
     * the bare keyword NULL, and single quotes are doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
