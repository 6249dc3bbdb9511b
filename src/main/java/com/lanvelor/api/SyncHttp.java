package com.lanvelor.api;

import android.content.Context;
import android.database.Cursor;

import com.lanvelor.Service.HttpSyncService;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sends local changes to the server through HttpSyncService, which applies the reply. */
public class SyncHttp {
	/**
	 * Changed shelf books (dtime -1 changed, &gt;0 deleted) and groups (p2 1 new, 2 changed, 3
	 * deleted) of a logged-in user; the reply names the server id (sid) of each group (gid).
	 */
	public static void BookShelfAndGroup(Context context) {
		if (HttpClientHelper.cookies == null || HttpClientHelper.cookies.size() == 0)
			return;
		JSONObject params = new JSONObject();
		SqliteUtil db = new SqliteUtil(context);
		db.open();
		try {
			JSONArray shelf = new JSONArray();
			Cursor c = db.rawQuery("select bookid,sgroup,orderindex,dtime from wxbook where dtime<>?", new String[] { "0" });
			for (boolean r = c.moveToFirst(); r; r = c.moveToNext()) {
				long dtime = c.getLong(3);
				JSONObject j = new JSONObject();
				j.put("bid", c.getLong(0));
				j.put("sgroup", c.getString(1));
				j.put("orderindex", c.getDouble(2));
				j.put("dtime", dtime > 0 ? dtime / 1000 : dtime);
				shelf.put(j);
			}
			c.close();
			JSONArray group = new JSONArray();
			c = db.rawQuery("select _id,p1,title,orderindex,p2 from bk_group where p2 in (?,?,?)", new String[] { "1", "2", "3" });
			for (boolean r = c.moveToFirst(); r; r = c.moveToNext()) {
				JSONObject j = new JSONObject();
				j.put("gid", c.getLong(0));
				j.put("sid", c.getString(1));
				j.put("title", c.getString(2));
				j.put("orderindex", c.getDouble(3));
				j.put("flg", c.getInt(4));
				group.put(j);
			}
			c.close();
			params.put("shelf", shelf);
			params.put("group", group);
		} catch (JSONException e) {
			FileUtil.Log("BookShelfAndGroup:" + e.getMessage());
			return;
		} finally {
			db.close();
		}
		HttpSyncService.Post(context, "SyncBookShelfGroup", params.toString(), URLConfig.book_SyncBook);
	}

	/** The book's marks and notes flagged new (1), changed (2) or deleted (3); the reply gives each id its sid. */
	public static void SyncBookBj(Context context, String bid, List<bk_bookbj> list) {
		if (list == null)
			return;
		JSONArray marks = new JSONArray();
		JSONObject params = new JSONObject();
		try {
			for (bk_bookbj b : list) {
				Integer flg = b.Getflg();
				if (flg == null || flg < 1 || flg > 3)
					continue;
				JSONObject j = new JSONObject();
				j.put("id", b.Get_id());
				j.put("sid", b.Getsid());
				j.put("bid", bid);
				j.put("type", b.Gettype());
				j.put("pnum", b.Getpnum());
				j.put("text", b.Getcontent());
				j.put("t1", b.Gett1());
				j.put("flg", flg);
				marks.put(j);
			}
			if (marks.length() == 0)
				return;
			params.put("bid", bid);
			params.put("notemark", marks);
		} catch (JSONException e) {
			return;
		}
		HttpSyncService.Post(context, "SyncBookMark", params.toString(), URLConfig.book_SyncBook);
	}
}
