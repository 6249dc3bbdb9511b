/*
 * Reads an encrypted book container through the native `libepc` library and exposes its pages.
 * `getEpcModelByPath` takes the metadata the native side returns, parses it as JSON and fills an
 * `epcModel`, reading different fields depending on whether the index version is "1.0". It then
 * works out how many pages may be read from the expiry time, the last read page and any inserted
 * pages, and finally replaces the model's key. The other methods act on the model's `epcPath`
 * through native calls, and the insert and delete methods keep `canpage` and `totalpages` in step
 * with the file.
 */
package com.lanvelor.epc;

import android.util.Base64;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.main.BookApplication;
import com.lanvelor.utils.DesUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.SharedSetting;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class epcUtils {
	
	/**
	 * DesUtils.KEY is Base64-encoded with NO_WRAP, so the result has no line breaks. The same
	 * string is used to open the metadata and to read version 1.0 pages.
	 */
	public static String getKey(){
		return Base64.encodeToString(DesUtils.KEY.getBytes(), Base64.NO_WRAP);
	}
	
	/**
	 * Returns null when the file does not exist, when the native call returns null, or when a
	 * field read with `getString` or `getInt` is missing. Only JSONException is turned into null;
	 * any other runtime exception reaches the caller.
	 */
	public static epcModel getEpcModelByPath(String epcPath){
		epcModel em=null;
		try{
			String s;
			em = null;
			File file = new File(epcPath);
			if(!file.exists()){
				return null;
			}
			String key =getKey();
			byte[] bs=libepc.getEpcModel(epcPath, key);
			if(bs==null)
				return null;
			s = new String(bs);
			if(s.contains("\"version\":\"1.0\""))
			{
				s=s.replace(",\"key\":\"*******\"", "\"");
			}
			Log.d("jniepc", s);
			// The native bytes hold the object's members without the outer braces, so the braces
			// are added before parsing.
			JSONObject jsonObject = new JSONObject("{" + s + "}");
			JSONObject jindex =jsonObject.getJSONObject("index");
			String _version=jindex.getString("version");
			em =new epcModel();
			em.setJsonVersion(jsonObject.getJSONObject("index").toString());
			JSONObject jobj = jsonObject.getJSONObject("main");
			em.setBid(jobj.optString("bid","0"));
			em.setTitle(jobj.getString("title"));
			em.setVerison(_version);
			em.setCategory(jobj.optString("category", ""));
			em.setTimeunix(jobj.optString("timeunix", "0"));
			em.setReadPage(jobj.optInt("readpage", 0));
			em.setOutDate(false);
			// Version 1.0 files use different names for the same values and also carry a
			// ";"-separated `pages` list, which `getPageImage` indexes later.
			if(_version.equals("1.0")){
				em.setKey(key);
				em.setCatalogfrom(jobj.getInt("wfindex"));
				em.setCatalogto(jobj.getInt("wqindex"));
				em.setCanpage(jobj.getInt("dcount"));
				em.setTotalpages(jobj.getInt("scount"));
				String imgs=jsonObject.getString("pages");
				
				String[] _sList= imgs.split(";");
				em.setImageList(_sList);
				JSONObject j = (JSONObject)jsonObject.getJSONObject("index");
				em.setDownloadIndex(j.getInt("dindex"));
			}else
			{
				em.setCanpage(jobj.getInt("canpage"));
				em.setAuthor(jobj.getString("author"));
				em.setCatalogfrom(jobj.getInt("catalogfrom"));
				em.setCatalogto(jobj.getInt("catalogto"));
				em.setIsbn(jobj.getString("isbn"));
				em.setPublishing(jobj.getString("publishing"));
				em.setKey(jobj.optString("key", ""));
				em.setTotalpages(jobj.getInt("totalpages"));
				em.setFromIP(jobj.optString("fromip", null));
			}
		
			em.epcPath=epcPath;
			
			// This is the current time in Unix seconds, which is how `timeunix` is compared.
			Long now = System.currentTimeMillis() / 1000;
			String dates = em.getTimeunix();
			// The literal text "null" is treated like "0", meaning no expiry.
			if("null".equals(dates)){
				dates = "0";
				em.setTimeunix("0");
			}
			if(dates!=null && dates!="" && !"".equals(dates)&&!"0".equals(dates) )
			{
				// Once a book has expired, readable pages are capped at `readpage` when that value
				// lies strictly between 0 and `totalpages`. Otherwise they fall to 20% of the
				// total, truncated; for example, 57 pages gives 11.
				if(now>Long.parseLong(dates))
				{
					em.setOutDate(true);
					if(em.getReadPage()>0 && em.getReadPage()<em.getTotalpages()){
						em.setCanpage(em.getReadPage());
					}
					else{
						em.setCanpage((int)(em.getTotalpages()*0.2));//默认可读20%
					}
				}else
				{
					// Before expiry, every page is unlocked only when `timeunix` has as many
					// digits as the current seconds value, for example 10 digits. Otherwise
					// `canpage` keeps the value read from the file.
					if(dates.length()==now.toString().length())
					{
						em.setCanpage(em.getTotalpages());
					}
				}
			}
			if(em.getCanpage()<=0 ){
				em.setCanpage((int)(em.getTotalpages()*0.2));
			}
			// `insert` is a "|"-separated list of the page numbers of inserted pages. A leading
			// "|" is stripped so that the split does not produce an empty first element. For
			// example, with a total of 100, `canpage` 20 and insert "|5|30": the parts are
			// ["5","30"] and the new total is 102. The last part, 30, is greater than 20, so
			// nothing changes there. In the loop, 5 ≤ 20 raises `canpage` to 21, and 30 > 21
			// leaves it at 21.
			String inserts = jindex.optString("insert", "");
			if(!"".equals(inserts)){
				inserts = inserts.trim();
				if(inserts.indexOf("|")==0){
					inserts = inserts.substring(1);
				}
				String[] ins = inserts.split("\\|");
				int tpaages = em.getTotalpages()+ins.length;
				// When the whole book was readable, the inserted pages become readable too.
				if(em.getTotalpages()==em.getCanpage()){
					em.setCanpage(tpaages); 
				}else{
					String _lastpage =  ins[ins.length-1];
					if(Integer.parseInt(_lastpage)<=em.getCanpage()){
						em.setCanpage(em.getCanpage()+1);
					}
					for(String i:ins){
						if(!"".equals(i)){
							if(!"".equals(_lastpage)){
								if(Integer.parseInt(i)<=em.getCanpage()){
									em.setCanpage(em.getCanpage()+1);
								}
							}
						}
					}
				}
				em.setTotalpages(tpaages);
			}
			
			// For a path containing the marker directory, the key becomes the stored setting
			// "cid_" plus the path prefix. The prefix is the part before "/.lanvelor/", or else
			// the parent directory; for example, "/s/x/.lanvelor/b.epc" gives "cid_/s/x". The
			// "cid_sdCard" setting is the fallback. For any other path, the key stays the
			// `getKey()` value and overrides the key set above.
			try{
				if(epcPath.contains(".lanvelor")){
					if(epcPath.contains("/.lanvelor/")){
						epcPath = epcPath.substring(0,epcPath.indexOf("/.lanvelor/"));
					}else{
						epcPath = epcPath.substring(0,epcPath.lastIndexOf("/"));
					}
					key = SharedSetting.getSetting(BookApplication.getContextObject(), "cid_"+epcPath,"");
					if("".equals(key)){
						key = SharedSetting.getSetting(BookApplication.getContextObject(), "cid_sdCard","");
					}
				}
				em.setKey(key);
				em.isKeyTrue = true;
			}catch(Exception err){
				em.setCanpage((int)(em.getTotalpages()*0.2));//默认可读20%
				FileUtil.Log(epcPath+":"+err.getMessage());
			}
			
			if(CommonCache.uid.equals("594")){
				
			}
		}catch(JSONException ex){
			return null;
		}
		return em;
	}
	
	public static byte[] getPageImage(epcModel em,int page){
		byte[] buffer=null;
		// In version 1.0, the native call maps a page to a 1-based entry of the image list. -1
		// yields a one-byte buffer. Otherwise, the entry's brackets are removed, and its second
		// and third comma-separated numbers are passed as the two long arguments.
		if(em.getVerison().equals("1.0")){
			int pageindex=libepc.getEpcPageIndex(em.epcPath, page);
			if(pageindex==-1)
				buffer = new byte[1];
			else {
				if (em.getImageList().length < pageindex){
					return null;
				}
				String paras = em.getImageList()[pageindex-1].toString();
				paras = paras.replace("[","");
				paras = paras.replace("]", "");
				String[]  _paras=paras.split(",");
				buffer =libepc.getPage(getKey(), Integer.parseInt(em.getBid()),em.epcPath, (int)pageindex, Long.parseLong(_paras[1]), Long.parseLong(_paras[2]),getKey());
			}
		}else {
			// Other versions fetch the page over HTTP when `getHttp` is set. Otherwise they read
			// it locally with the model's own key.
			if(em.getHttp)
			{
				buffer=HttpClientHelper.GetByCookie("http://api.readerapp.example/api.php?book/page/img/"+em.getBid()+"/"+page+".html");
			}
			else {
				buffer=libepc.getPage(em.getKey(), Integer.parseInt(em.getBid()),em.epcPath, page);
			}
		}
		return buffer;
	}
	
	/**
	 * Refused when `page` is beyond `canpage`. The native side inserts at `page + 1`. On success,
	 * both the readable count and the total grow by one. Native exceptions are logged and give
	 * false.
	 */
	public static boolean insertPage(epcModel em,int page){
		boolean b = false;
		if(em.getCanpage()<page)return b;
		try{
			b = libepc.insertPage(em.epcPath, page+1);
			if(b){
				em.setCanpage(em.getCanpage()+1);
				em.setTotalpages(em.getTotalpages()+1);
			}
		}catch(Exception jni_err){
			Log.d("JNI_ERR","JNI_ERR");
		}
		return b;
	}
	
	/**
	 * No bounds check is made against `canpage`. On success, both the readable count and the total
	 * shrink by one.
	 */
	public static boolean deletePage(epcModel em,int page){
		boolean b = false;
		try{
			b = libepc.deletePage(em.epcPath, page);
			if(b){
				em.setCanpage(em.getCanpage()-1);
				em.setTotalpages(em.getTotalpages()-1);
			}
		}catch(Exception jni_err){
			Log.d("JNI_ERR","JNI_ERR");
		}
		return b;
	}
	
	/**
	 * Returns `page` if the native side reports it empty, else `page + 1` if that page is empty,
	 * else -1. For example, with page 4 not empty and page 5 empty, the result is 5.
	 */
	public static int isEmpthPage(String epcPath,int page){
		
		boolean b= libepc.isEmpthPage(epcPath,page);
		if(!b){
			boolean b2 = libepc.isEmpthPage(epcPath, page+1);
			if(b2){
				page += 1;
			}else{
				page = -1;
			}
		}
		return page;
	}
	
}
