/*
 * Wraps the book server's HTTP calls and turns their JSON replies into the shapes the app uses.
 * api_getDownloadBook maps the book-info reply into a flat JSON with bid, dcount, scount, canpage,
 * name, timeunix, readpage, state and category, which BookUtils and api_getEpcBook consume.
 * Requests go through httpApi or through HttpClientHelper's cookie-based GET. Network and parse
 * failures mostly give null rather than an exception, so callers must check results.
 */
package com.lanvelor.api;

import android.content.Context;
import android.util.Base64;

import com.lanvelor.cache.URLConfig;
import com.lanvelor.epc.epcModel;
import com.lanvelor.model.bk_group;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.DesUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataApi {

	/**
	 * Uploads the local shelf order as one getdetail action to book_GroupShelf. Each wxBook's bid,
	 * group and order index goes under shelf, and each bk_group's id, title and order index goes
	 * under group. A JSONException abandons the upload without notice.
	 */
	public static void api_ShelfOrderIndex(Context context) {
		List<wxBook> list = wxBook.getList(context);
		JSONObject _json = new JSONObject();
		try {
			_json.put("action", "getdetail");
			JSONObject main = new JSONObject();
			JSONArray _jarray = new JSONArray();

			for (wxBook l : list) {
				JSONObject j = new JSONObject();
				j.put("bid", l.GetBid());
				j.put("sgroup", l.Getsgroup());
				j.put("orderindex", l.Getorderindex());
				_jarray.put(j);
			}
			main.put("shelf", _jarray);

			bk_group gp = new bk_group();
			List<bk_group> gplist = gp.GetList(context);
			_jarray = new JSONArray();
			for (bk_group l : gplist) {
				JSONObject j = new JSONObject();
				j.put("id", l.Get_id());
				j.put("title", l.Gettitle());
				j.put("orderindex", l.Getorderindex());
				_jarray.put(j);
			}
			main.put("group", _jarray);

			_json.put("params", main);
			httpApi.Post(URLConfig.book_GroupShelf, _json.toString(), true);
		} catch (JSONException e) {

		}
	}

	/**
	 * Returns null when the GET yields no bytes or the reply is not JSON. dcount and canpage both
	 * carry canreadpages, and scount carries pages, all kept as strings that callers parse with
	 * optInt or getInt.
	 */
	public static String api_getDownloadBook(String bid) {
		String url = String.format(URLConfig.book_GetBookInfoUrl, bid);
		byte[] bs = httpApi.Get(url, true);
		if (bs != null) {
			JSONObject json = new JSONObject();
			try {
				String rs = new String(bs);
				JSONObject _rsjs = new JSONObject(rs);
				json.put("bid", bid);
				json.put("dcount", _rsjs.optString("canreadpages", "0"));
				json.put("scount", _rsjs.optString("pages", "0"));
				json.put("canpage", _rsjs.optString("canreadpages", "0"));
				json.put("name", _rsjs.optString("name", ""));
				json.put("timeunix", _rsjs.optString("vipdate", "0"));
				json.put("readpage", _rsjs.optString("read", "0"));
				json.put("state", 0);
				json.put("category", _rsjs.optString("category", ""));

				// A vipdate holding the text null becomes "0", the same value that
				// BookUtils.BookDownload normalizes to.
				if (json.getString("timeunix").equals("null")
						|| json.getString("timeunix") == "null") {
					json.put("timeunix", "0");
				}

				return json.toString();
			} catch (JSONException e) {
				FileUtil.Log("api_getDownloadBook:" + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Builds an epcModel from the mapped book info with a fixed catalog range of 2 to 12, version
	 * 1.1 and outdated set to false. When the fetch returns null, the model comes back unfilled
	 * rather than null; only a parse failure gives null.
	 */
	public static epcModel api_getEpcBook(String bid) {
		epcModel _epc = new epcModel();
		String rs = api_getDownloadBook(bid);
		if (rs != null) {
			try {
				JSONObject json2 = new JSONObject(rs);
				_epc.setBid(json2.optString("bid", "0"));
				_epc.setTitle(json2.getString("name"));
				_epc.setCanpage(json2.getInt("canpage"));
				_epc.setAuthor(json2.optString("author"));
				_epc.setCatalogfrom(2);
				_epc.setCatalogto(12);
				_epc.setCategory(json2.getString("category"));
				_epc.setIsbn(json2.optString("isbn"));

				_epc.setPublishing(json2.optString("publishing"));
				_epc.setTimeunix(json2.optString("timeunix", "0"));
				// api_getDownloadBook never writes key, author, isbn or publishing, so those come
				// out empty here, and the key falls back to DesUtils.KEY encoded as Base64 without
				// line breaks.
				_epc.setKey(json2.optString("key", Base64.encodeToString(
						DesUtils.KEY.getBytes(), Base64.NO_WRAP)));

				_epc.setTotalpages(json2.getInt("scount"));
				_epc.setVerison("1.1");
				_epc.getHttp = true;
				_epc.setOutDate(false);
			} catch (JSONException e) {
				_epc = null;
			}
		}
		return _epc;
	}

	/**
	 * Fetches book info with cookies. No bytes, the reply text null, bad JSON or a missing endtime
	 * key all give null, since getString throws on a missing key. An endtime holding the text null
	 * becomes "0" and is copied into timeunix.
	 */
	public static JSONObject getBookInfo(final String bid) {
		String url = String.format(URLConfig.book_GetBookInfo, bid);
		byte[] bs = HttpClientHelper.GetByCookie(url);
		if (bs == null) {
			return null;
		}
		try {
			String st = new String(bs);
			if (st == null || st.equals("null")) {
				return null;
			}
			JSONObject object = new JSONObject(st);
			String endtime = object.getString("endtime");
			if (endtime == null || endtime.equals("null")) {
				endtime = "0";
			}
			object.put("timeunix", endtime);
			object.put("endtime", endtime);
			return object;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Requests gettextbybid for bid and returns the reply's response object, or null on no reply,
	 * bad JSON or a missing response key.
	 */
	public static JSONObject getEPCFullText(String bid) {

		JSONObject _pj = new JSONObject();
		try {
			_pj.put("bid", bid);
			byte[] bt = httpApi.Get(URLConfig.book_getFulltext, "gettextbybid",
					_pj, false);

			if (bt != null) {
				String rs = new String(bt);
				JSONObject j = new JSONObject(rs);
				return j.getJSONObject("response");
			}

		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * GET方式访问接口 返回JSONObject
	 */
	public static JSONObject get(String url) {
		byte[] bs = HttpClientHelper.GetByCookie(url);
		if (bs == null) {
			return null;
		}
		try {
			String st = new String(bs);
			if (st == null || st.equals("null")) {
				return null;
			}
			// Rejects replies without a brace before parsing; text that has a brace but is not
			// JSON still ends in null through the parse failure.
			if (!st.contains("{")) {
				return null;
			}
			JSONObject object = new JSONObject(st);
			return object;
		} catch (JSONException e) {
			return null;
		}
	}
}
