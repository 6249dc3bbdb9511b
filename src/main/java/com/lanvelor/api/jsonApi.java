/*
 * Loads the reader app's JSON settings (bottom menu, adverts and welcome screen) and refreshes
 * them from the network. Most readers use a copy under CommonCache.GetPath()+"System/" and fall
 * back to a bundled asset with the same name. After a good read they start a background download
 * that overwrites the local copy, so new data shows up on the next read. Menu JSON is turned into
 * ToolBarMenuProperty, ToolBarItemProperty and ToolBarTopProperty objects. Welcome JSON is saved
 * with its images stored under CommonCache.appCachePath+"w/" and its image fields rewritten to
 * those local paths.
 */
package com.lanvelor.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.BookApplication;
import com.lanvelor.model.ToolBarItemProperty;
import com.lanvelor.model.ToolBarMenuProperty;
import com.lanvelor.model.ToolBarTopProperty;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.Util;
import com.lanvelor.utils.urlHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; its methods share state only through the files they read, delete and rewrite.
 */
public class jsonApi {

	/**
	 * 下載主功能列的資料並存到本機。
	 */
	public static boolean DownloadMainMenu() {

		try {
			// This is the same local file that GetToolBarMenuProperty_null reads.
			String path = CommonCache.GetPath() + "System/m_BtmMenu.json";

			String appurl = URLConfig.JSON_MAIN_PAGE;
			// Only whether admin.txt exists matters; its contents are never read.
			File admin=new File(CommonCache.GetPath()+"admin.txt");
			if(admin.exists()){
				appurl = URLConfig.JSON_MAIN_PAGE_admin;
			}
			String url = "";

			// The URL template takes two arguments: "3" on tablets and "1" otherwise, then the
			// version name. For example, a tablet with versionName "1.0" fills them as "3" and
			// "1.0".
			if(Util.isTablet(BookApplication.getContextObject())){
				 url = String.format(appurl, "3",getVersionName());
			}else{
				 url = String.format(appurl, "1",getVersionName());
			}

			// If this returns null, nothing is written and the method returns false.
			byte[] bs=httpApi.Get(url,true,800);


			if(bs != null){
				String content=new String(bs);
				if(content!= null && !"".equals(content)){
					// The old file is deleted only after the reply parses, so a malformed reply
					// leaves the previous copy in place.
					try {
						// 僅檢查內容是否為合法 JSON
						new JSONObject(content);
					}catch (JSONException e){
						return false;
					}
					File file=new File(path);
					if (file.exists()) {
						file.delete();
					}

					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The file was just deleted and recreated, so appending leaves it holding
					// exactly this reply.
					FileUtil.appendMethodB(path,content);

					return true;
				}
			}
		} catch (Exception e) {
		}
		// Any exception, including one from the download, also ends here with false.
		return false;
	}


	/**
	 * 取得用來控制主功能列的資料。
	 * 
	 * @param am assets 管理員
	 */
	public static ToolBarMenuProperty GetToolBarMenuProperty(AssetManager am) {

		// A failed read returns null. Some failures (empty content, outdated version) delete the
		// local file first, so the second call reads the bundled asset instead. If that also
		// fails, null is returned.
		ToolBarMenuProperty _toolBarProperty = GetToolBarMenuProperty_null(am);

		if (_toolBarProperty == null)
			_toolBarProperty = GetToolBarMenuProperty_null(am);
		return _toolBarProperty;
	}

	/**
	 * The local file is used only if it is longer than 10 bytes; otherwise the asset is read.
	 * Lines are joined without their line breaks. Returns null on a read or parse error.
	 */
	public static JSONObject getJson(AssetManager am, String jsonName, String jsonPath) {

		JSONObject json;
		InputStreamReader inputReader;

		File file=new File(jsonPath);
		try {
			if (file.exists()&&file.length()>10) {
				inputReader = new InputStreamReader(new FileInputStream(file));
			} else {
				inputReader = new InputStreamReader(am.open(jsonName));
			}
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
			json = new JSONObject(Result.trim());
			return json;
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads only the bundled asset and never looks at local storage.
	 */
	public static JSONObject getJson(AssetManager am, String jsonName) {

		JSONObject json;
		InputStreamReader inputReader;

		try {

			inputReader = new InputStreamReader(am.open(jsonName));

			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
			json = new JSONObject(Result.trim());
			return json;
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null if reading fails, the content is empty, a local file has the wrong version, or
	 * any required key is missing. On success it also starts a background refresh of the local
	 * file, which takes effect on the next call.
	 */
	static ToolBarMenuProperty GetToolBarMenuProperty_null(AssetManager am) {

		ToolBarMenuProperty menuProperty = new ToolBarMenuProperty();

		JSONObject json;
		String path = CommonCache.GetPath() + "System/m_BtmMenu.json";


		// Makes sure the System folder exists so the later download has somewhere to write.
		File dfile = new File(CommonCache.GetPath() + "System");
		if (!dfile.exists()) {
			dfile.mkdirs();
		}

		InputStreamReader inputReader;
		try {
			File file=new File(path);
			if (file.exists()) {
				inputReader = new InputStreamReader(new FileInputStream(file));
			} else {
				inputReader = new InputStreamReader(am.open("m_BtmMenu.json"));
			}

		try {
			// When CommonCache.Deug is true, the bundled asset replaces whatever source was picked
			// above.
			if(CommonCache.Deug==true){
				inputReader = new InputStreamReader(am.open("m_BtmMenu.json"));
			}
		}catch (IOException e){
			return null;
		}
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {


				Result += line;
			}
			// An empty read deletes the local file so the retry in GetToolBarMenuProperty falls
			// back to the asset.
			if (Result.equals("") || Result.equals(null)) {
				inputReader.close();
				bufReader.close();
				if(file.exists()){
					file.delete();
				}
				return null;
			}

			json = new JSONObject(Result.trim());

			// The key is spelled "vesrion" and must match that spelling in the JSON.
			menuProperty.setVesrion(json.getString("vesrion"));
			// A version mismatch is rejected only when a local file exists. Asset data with any
			// version is accepted.
			if(!menuProperty.getVesrion().equals(CommonCache.MENU_VERSION)){
				if(file.exists()){
					inputReader.close();
					bufReader.close();
					file.delete();
					return null;
				}
			}
				// The height is given in dip and converted to pixels.
				menuProperty.setHeight(Util.dip2px(json.getString("height")));
			menuProperty.setBackgroundColor(json.getString("backgroundColor"));
			// optInt gives 0 when "selected" is absent.
			menuProperty.setSelectIndex(json.optInt("selected"));
			// nowanselected is set only when present and not null; otherwise the property keeps
			// its default.
			if(!json.isNull("nowanselected"))
				menuProperty.setNoWanSelectIndex(json.optInt("nowanselected"));

			menuProperty.setBorderColor(json.getString("borderColor"));
			JSONArray array = json.getJSONArray("items");
			List<ToolBarItemProperty> ls = new ArrayList<ToolBarItemProperty>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String type = obj.optString("type");

				//跳過ipad用特殊JSON



				if ("iPad".equals(type)) {
					// Items of type "iPad" are kept on tablets and skipped on phones.
					if (Util.isTablet(BookApplication.getContextObject())) {
						Log.d("DDDDDDD","SFSF");
					}else{
						continue;
					}
				}

				ToolBarItemProperty m = new ToolBarItemProperty();
				m.setText(obj.getString("text"));
				m.setIcon(obj.getString("icon"));
				m.setSicon(obj.getString("sicon"));
				m.setRefresh(obj.optBoolean("refresh"));
				m.setIshide(obj.optBoolean("ishide"));
				m.setFilePack(obj.optString("filepack",null));

				// size1 and size2 are numeric strings; for example, "12.5" becomes 12.5f.
				m.setSize1(Float.parseFloat(obj.getString("size1")));

				m.setSize2(Float.parseFloat(obj.getString("size2")));
				m.setColor(obj.getString("color"));
				m.setScolor(obj.getString("scolor"));
				m.setUrl(obj.getString("url"));
				m.setSelected(obj.optBoolean("selected"));
				m.setActivity(obj.optString("activity"));
				// Unlike the other flags, which default to false, preLoading defaults to true.
				m.setPreLoading(obj.optBoolean("preLoading",true));
				m.setFilePackUrl(obj.optString("filepackUrl"));
				// The item is added before its top section is filled in. Because the list holds
				// the same object, set_top below still reaches it. A missing "top" object throws
				// JSONException, and the whole method returns null.
				ls.add(m);

				JSONObject _top = obj.getJSONObject("top");
				ToolBarTopProperty topM = new ToolBarTopProperty();
				if (_top.opt("title") != null) {
					topM.set_title(_top.getString("title"));
				}
				if (_top.optJSONArray("items") != null) {
					JSONArray _itemsJ = _top.getJSONArray("items");
					List<ToolBarTopProperty.Item> _items = new ArrayList<ToolBarTopProperty.Item>();
					for (int s = 0; s < _itemsJ.length(); s++) {
						// Item is an inner class, so each entry is built on a new
						// ToolBarTopProperty rather than on topM. Only "text" and "url" are read
						// from each entry.
						ToolBarTopProperty.Item im = Objects.requireNonNull(
								new ToolBarTopProperty()).new Item(
                                ((JSONObject) _itemsJ.get(s)).getString("text"), ((JSONObject) _itemsJ
										.get(s)).getString("url"));
						_items.add(im);
					}
					topM.set_items(_items);
				}
				if (_top.optJSONArray("menu") != null) {
					JSONArray _itemsJ = _top.getJSONArray("menu");
					List<ToolBarTopProperty.Menu> _items = new ArrayList<ToolBarTopProperty.Menu>();
					for (int s = 0; s < _itemsJ.length(); s++) {
						ToolBarTopProperty.Menu im = Objects.requireNonNull(
								new ToolBarTopProperty()).new Menu(((JSONObject) _itemsJ
                                .get(s)).getString("text"), ((JSONObject) _itemsJ
                                .get(s)).getString("url"));
						_items.add(im);
					}
					topM.set_menu(_items);
				}
				m.set_top(topM);
			}
			menuProperty.SetItems(ls);

			// getJSONArray throws when "paramsRule" is absent, so that key is required for a
			// non-null result.
			array = json.getJSONArray("paramsRule");
			if (array != null) {
				List<String> _ps = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					_ps.add(array.getString(i));
				}
				menuProperty.SetParamsRule(_ps);
			}

			inputReader.close();

			bufReader.close();

		} catch (IOException e) {

			return null;

		} catch (JSONException e) {

			return null;
		}

		// Builds the same URL as DownloadMainMenu. Unlike DownloadMainMenu, downloadJson writes
		// any non-empty reply without checking that it parses.
		String appurl = URLConfig.JSON_MAIN_PAGE;
		File admin=new File(CommonCache.GetPath()+"admin.txt");
		if(admin.exists()){
			appurl = URLConfig.JSON_MAIN_PAGE_admin;
		}
		String url = "";

		if(Util.isTablet(BookApplication.getContextObject())){
			 url = String.format(appurl, "3",getVersionName());
		}else{
			 url = String.format(appurl, "1",getVersionName());
		}
		downloadJson(url,path);

		return menuProperty;
	}

	/**
	 * 取得版本名称。
	 * 
	 */
	private static String getVersionName() {

		// Stays empty if the package lookup fails, so the URL then gets an empty version.
		String s = "";

		try {
			PackageManager packageManager = BookApplication.getContextObject()
					.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					BookApplication.getContextObject().getPackageName(), 0);

			s = packInfo.versionName;

		} catch (Exception e) {

		}

		return s;
	}

	/**
	 * 取得廣告設定的資料。
	 * 
	 * @param am assets 管理員
	 */
	public static JSONArray GetAdvert(AssetManager am, String name) {

		// Returns the array stored under name in advert.json, read from the local file or else
		// from the asset, and then starts a refresh download.
		JSONObject json;

		InputStreamReader inputReader;

		JSONArray array = null;

		String path = CommonCache.GetPath() + "System/advert.json";

		// Records whether the local file was the source, so the error handlers delete only that
		// file and not the asset.
		boolean isReadSD = false;

		File dfile = new File(CommonCache.GetPath() + "System");
		if (!dfile.exists()) {
			dfile.mkdirs();
		}

		try {
			File file=new File(path);
			if (file.exists() ) {
				isReadSD = true;
				inputReader = new InputStreamReader(new FileInputStream(file));
			} else {
				inputReader = new InputStreamReader(am.open("advert.json"));
			}

			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {

				Result += line;
			}

			if (Result.equals("") || Result.equals(null)) {
				inputReader.close();
				// deleteOnExit only schedules deletion for when the process ends; this call
				// returns null.
				file.deleteOnExit();
				return array;
			}
			json = new JSONObject(Result);

			inputReader.close();

			bufReader.close();

			// Each successful read starts a new download, and the method does not wait for it to
			// finish.
			downloadJson("http://www.reader-app.example/upload/json/app/advert.json",path);

			// A missing key throws JSONException, which is handled like a parse error below.
			return json.getJSONArray(name);

		} catch (IOException e) {

			// The local file is deleted and the method calls itself, this time reading the asset.
			// The recursive result is discarded, so this call still returns null. The recursion
			// stops because the deleted file makes isReadSD false on the second pass.
			if (isReadSD) {
				File file=new File(path);
				if (file.exists()) {
					file.delete();
					GetAdvert(am, name);
				}
			}

		} catch (JSONException e) {

			if (isReadSD) {
				File file=new File(path);
				if (file.exists()) {
					file.delete();
					GetAdvert(am, name);
				}
			}

		}

		return array;
	}

	/**
	 * Starts a thread and returns at once. Any non-empty reply replaces the file at sdPath, and
	 * any error is silently dropped.
	 */
	public static void downloadJson(final String url,final String sdPath) {



			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						byte[] bs = httpApi.Get(url, true);
						if (bs != null) {
							String content = new String(bs);
							if (content != null && !"".equals(content)) {


								File file = new File(sdPath);
								if (file.exists()) {
									file.delete();
								}
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
								FileUtil.appendMethodB(sdPath, content);

							}
						}
					} catch (Exception er) {
					}
				}
			});
			thread.start();
	}



	/**
	 * On a background thread, fetches the welcome JSON and stops if its "version" equals the given
	 * one. Passing "0" forces a save unless the server also reports "0".
	 */
	public static void downloadJsonWelcom(final Context mContext,final String url, final String sdPath,final String version) {



		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String content = HttpClientHelper.HttpGet(url);
				if(content==null ||  content.equals(""))
					return;

				try {
					JSONObject json = new JSONObject(content);
					if (version.equals(json.getString("version")))
						return;
					// "image" is a comma-separated list of image URLs, saved in order as 1.png,
					// 2.png and so on.
					String[] images = json.getString("image").trim().split(",");
					String pp = CommonCache.appCachePath+ "w/";

					File f = new File(pp);
					if(!f.exists()){
						f.mkdir();
					}
					String dn = "";
					int i = 1;
					for (String s : images) {
						String fn = pp + i + ".png";
						// One failed image stops the whole update, and nothing is written to
						// sdPath.
						if (!downloadimg(s, fn)) {

							return;
						}
						dn += fn + ",";
						i += 1;
					}

					// The list ends with a comma. For images "a,b" it becomes
					// "<w>/1.png,<w>/2.png,".
					json.put("local_image",dn);
					json.put("flag","0");
					File file = new File(sdPath);
					if (file.exists()) {
						file.delete();
					}
					try {
						file.createNewFile();
						FileUtil.appendMethodB(sdPath, json.toString());
					} catch (IOException e) {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Downloads an image as a Bitmap and always saves it as PNG, whatever the file extension. The
	 * quality value has no effect on PNG output. Returns true only when the file was written.
	 */
	static boolean downloadimg(String url, String fileName) {
		boolean result = false;
		try {
			Bitmap img = urlHelper.GetBitmap(url);
			if (img != null) {
				File f = new File(fileName);
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				FileOutputStream out;
				try {
					out = new FileOutputStream(f);
					img.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
					return true;
				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				}
			}
		} catch (Exception er) {

		}

		return result;
	}
	/**
	 * Returns the stored welcome JSON only if every local image still exists, and then starts a
	 * refresh using the stored version. A missing, empty or broken file returns null and starts a
	 * download with version "0".
	 */
	public static JSONObject getWelcomeJson(Context mContext) {
		String file = CommonCache.GetPath() + "System/welcom.json";
		File f = new File(file);
		JSONObject json = null;
		if (f.exists() && f.length() != 0){
			try {
				InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line = "";
				String Result = "";
				while ((line = bufReader.readLine()) != null) {
					Result += line;
				}
				json = new JSONObject(Result);

				inputReader.close();
				bufReader.close();
				// split drops trailing empty strings, so the trailing comma written by the
				// downloaders adds no extra entry.
				String[] ls = json.getString("local_image").split(",");
				for (String s : ls) {
					if (s != null && s != "") {
						File ff = new File(s);
						if (!ff.exists()){
							// Deletes the JSON file, not the missing image, so the next read
							// triggers a full download.
							f .delete();
							downloadJsonWelcom(mContext,"http://www.reader-app.example/upload/json/app/welcome.json", file,"0");
							return null;
						}
					}
				}

				downloadJsonWelcom(mContext,"http://www.reader-app.example/upload/json/app/welcome.json", file,json.getString("version"));

				return json;

			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}else{


			downloadJsonWelcom(mContext,"http://www.reader-app.example/upload/json/app/welcome.json", file,"0");

		}
		return null;
	}

	/**
	 * Returns null if the file is missing, empty, unreadable or not valid JSON.
	 */
	static JSONObject getJson(String jsonFile){





		File file=new File(jsonFile);
		JSONObject json = null;

		if(file.exists() && file.length()>0){
			try {

				InputStreamReader inputReader = new InputStreamReader(new FileInputStream(jsonFile));



				BufferedReader bufReader = new BufferedReader(inputReader);
				String line = "";
				String Result = "";
				while ((line = bufReader.readLine()) != null) {
					Result += line;
				}
				json = new JSONObject(Result);
				inputReader.close();
				bufReader.close();
			}catch (Exception e){

			}
		}

		return json;
	}

	/**
	 * Unlike getWelcomeJson, the download runs on the calling thread and this method waits for it.
	 */
	public static JSONObject getWelcomeJson_New(Context mContext) {
		String jsonFile = CommonCache.GetPath() + "System/welcom.json";
		JSONObject json = getJson(jsonFile);

		try {
			// With no stored file, the version stays "0", so any other server version is
			// downloaded.
			String version = "0";

			if(json != null){
				version=json.getString("version") ;
			}

			boolean downEr=downloadJsonWelcom_New(mContext, URLConfig.welcome_socller, jsonFile, version);
			// A true result means a new file was written, so the method rereads it and returns
			// that.
			if (downEr){
				json= getJson(jsonFile);
				return json;
			}else{
				if(json != null) {
					String[] ls = json.getString("local_image").split(",");
					//檢查預設檔案是否正常
					for (String s : ls) {
						if (s != null && s != "") {
							File ff = new File(s);
							// A file shorter than 2 bytes counts as broken. The JSON file is
							// deleted and a forced download from the fixed welcome URL is tried.
							// The method returns the new file, or null if that download fails.
							if (!ff.exists() || ff.length() <2) {
								File file = new File(jsonFile);
								file.delete();
								downEr=downloadJsonWelcom_New(mContext, "http://www.reader-app.example/upload/json/app/welcome.json", jsonFile, "0");
								if(downEr){
									return json=getJson(jsonFile);
								}
								return null;
							}
						}
					}

					//檢查底層檔案是否正常
					JSONArray jsArray=json.getJSONArray("buttomImage");
					for (int i=0;i<jsArray.length();i++){
						String pp=jsArray.getJSONObject(i).getString("img");

						File ff = new File(pp);
						if (!ff.exists() || ff.length() <2) {
							File file = new File(jsonFile);
							file.delete();
							downEr=downloadJsonWelcom_New(mContext, "http://www.reader-app.example/upload/json/app/welcome.json", jsonFile, "0");
							if(downEr){
								return json=getJson(jsonFile);
							}
							return null;
						}


					}




					return json;
				}
			}

		} catch (JSONException e) {

		}
		return null;
	}

	/**
	 * Returns true only when new JSON was written to sdPath. A matching version, any failed image,
	 * bad JSON or a failed write returns false.
	 */
	public static boolean downloadJsonWelcom_New(Context mContext,String url, String sdPath,String version) {
		String content = HttpClientHelper.HttpGet(url);
		if(content==null)
			return false;
		if(content.equals(""))
			return false;

		try {
			JSONObject json = new JSONObject(content);
			if (version.equals(json.getString("version")))
				return false;
			String[] images = json.getString("image").trim().split(",");
			String pp = CommonCache.appCachePath+ "w/";

			File f = new File(pp);
			if(!f.exists()){
				f.mkdir();
			}
			String dn = "";
			int i = 1;
			for (String s : images) {
				// Top images are saved as 1.m, 2.m and so on; bottom images as b_1.m, b_2.m and so
				// on.
				String fn = pp + i + ".m";
				if (!downloadimg(s, fn)) {

					return false;
				}
				dn += fn + ",";
				i += 1;
			}

			i=1;
			JSONArray jsarray=json.getJSONArray("buttomImage");
			JSONArray _bjarray=new JSONArray();

			for (int j=0;j<jsarray.length();j++){
				JSONObject jo=jsarray.getJSONObject(j);

				String fn = pp + "b_" + i + ".m";
				JSONObject _o=new JSONObject();
				if (!downloadimg(jo.getString("img"), fn)) {

					return false;
				}
				_o.put("name",jo.getString("name"));
				_o.put("img",fn);

				// The layout fields are copied in order, and the first missing one stops the rest.
				// For example, if "left" is absent, only layout_align and center are kept.
				try{
					_o.put("layout_align",jo.getString("layout_align"));
					_o.put("center",jo.getString("center"));
					_o.put("left",jo.getString("left"));
					_o.put("right",jo.getString("right"));
					_o.put("top",jo.getString("top"));
					_o.put("bottom",jo.getString("bottom"));
					_o.put("width",jo.getString("width"));
					_o.put("height",jo.getString("height"));
				}catch (Exception er){

				}

				_bjarray.put(_o);
				i += 1;
			}

			json.put("local_image",dn);
			json.put("flag","0");
			// The server's buttomImage is replaced by the rebuilt array, so each stored "img"
			// points to a local file.
			json.put("buttomImage",_bjarray);
			File file = new File(sdPath);
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				FileUtil.appendMethodB(sdPath, json.toString());
			} catch (IOException e) {
				return false;
			}

		} catch (JSONException e) {
			return false;

		}
		return true;
	}


}
