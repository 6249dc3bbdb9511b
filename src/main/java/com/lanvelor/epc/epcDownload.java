/*
 * Downloads a book's epc file, either as one resumable HTTP stream or page by page into a locally
 * built container. download(Context, JSONObject) reads the task, records the bid in the
 * application's download map and starts a thread. That thread resumes from the local file length
 * with a Range header and streams bytes. It falls back to the page path when the server answers
 * 404 or the local file is a "1.0" container. The page path writes an index and an info block,
 * then Write appends each encrypted page with its entry. Progress, cancel and completion go
 * through the listener from setOnDownloadMessage.
 */
package com.lanvelor.epc;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lanvelor.api.CacheData;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.imgcache.downloadBook;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.DesUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.LogHelper;
import com.netuml.utils.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class epcDownload {

	/**
	 * Callbacks keyed by bid: DownloadProgress gets a negative percent from the stream path and a
	 * positive page number from the page path; CancelDownload is polled between chunks or pages,
	 * and setCancelDownload is called when a download stops early.
	 */
	public interface IDownloadMessage{
		public void  DownloadErr(String bid,String errMessage);
		public void DownlaodSuccess(String bid);
		public void DeleteDownload(String bid,String epc_path);
		public boolean  CancelDownload(String bid);
		public void  setCancelDownload(String bid);
		public void DownloadProgress(String bid,int index);
	}
	
	//300K
	public static int bookSeek = 1024 * 300;
	//索引INDEX的默认长度
	static int bookIndex = 1024;
	//书目INFO的默认长度
	static int book_main_size = 2048;
	//书目列表INFO的默认长度
	static int book_main_list = 100;
	//页码INDEX的默认长度
	static int book_pindexSize = 50;
	
	/**
	 * epc编码格式起始点
	 */
	 static int _startPoint=3;
	
	/**
	 * Null until setOnDownloadMessage; the stream path calls it without a null check, so set it
	 * before download.
	 */
	IDownloadMessage _downloadMessage=null;
	/**
	 * Fills the two %s of path with the directory epcRead derives from the bid and the bid itself;
	 * a bid that is not a long throws NumberFormatException.
	 */
	public String getEpcDownlaodUrl(String path,String bid) {
		 return String.format(path, epcRead.GetBookDirByBid_2(Long.parseLong(bid)),bid);
	}


	
	/**
	 * Returns the server file's Content-Length, or 0 on 404, on any exception, or when the length
	 * is 2048 or less (which also turns an unknown length of -1 into 0).
	 */
	public static int getServerEpcSize(String bid) {
		int len = 0;
		String epcurl = new epcDownload().getEpcDownlaodUrl(URLConfig.book_EpcDownloadUrl,bid);

		try {
			URL url = new URL(epcurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Identity encoding keeps Content-Length equal to the raw file size rather than a
			// compressed size.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();

			int code = conn.getResponseCode();
			if (code == 404) {
				len = 0;
			} else {
				len = conn.getContentLength();
				if (len <= 2048) {
					len = 0;
				}
			}

		}
		// 网址异常
		catch (MalformedURLException e) {
			len = 0;
		}
		// 读取异常
		catch (IOException e) {
			len = 0;
		} catch (Exception e) {
			len = 0;
		}

		return len;
	}
	/**
	 * 图书下载
	 * @param context
	 * @param json 下载IJSON
	 */
	public void download(final Context context,final JSONObject json)
	{
		
		// A missing name, taskType, bid, dcount, scount (or timeunix when no local model exists)
		// throws JSONException, caught at the end, so no download starts.
		try {
			Log.d("图书下载", json.toString());						
			final String name = json.getString("name");	
			final int taskType = json.getInt("taskType");
			// Shelf-add tasks only register the book and never download.
			if(taskType==TaskConstants.ADD_SHELF||taskType==TaskConstants.WEIXIN_ADD){return;}
			final String bid = json.getString("bid");
			LogHelper.writeLog("图书下载", 4, bid);
		    // A bid found in cancelMaps keeps its saved value so a resumed download continues from
		    // it; otherwise its state starts at "0".
		    if (BookApplication.getInstance().cancelMaps.containsKey(bid)) {
		    	BookApplication.getInstance().downlaodMaps.put(bid, BookApplication.getInstance().cancelMaps.get(bid));
	
			} else {
				BookApplication.getInstance().downlaodMaps.put(bid, "0");
			}
		    String _epc = json.optString("epcPath", epcRead.GetDownloadEpcFile(context,bid));		    
			final epcModel epcmodel=epcRead.getEpcModelByPath(_epc);
			// An unparseable local file is deleted, so the stream below starts at seek 0.
			if(epcmodel==null)
			{
				File file = new File(_epc);
				if (file.exists()) {
					file.delete();
				}
			}
			
			if(taskType==TaskConstants.DOWNLOAD_BOOK){			
				 wxBook.updateEpcPath(context,bid, _epc);
			} 		
			// Pages already written were encrypted with the stored timeunix, so the local model's
			// value wins over the JSON one.
			String s=epcmodel==null?
					json.getString("timeunix"):
						epcmodel.getTimeunix();
					
			final String timeunix = s;
			final int dcount=json.getInt("dcount");
			final int scount=json.getInt("scount");
			// canpage defaults to the full page count.
			final int canpage = json.optInt("canpage", dcount);
			final String category=json.optString("category", "");
			String path = URLConfig.book_EpcDownloadUrl;
			final String epcServerIP=json.optString("path",null);
			// A "path" in the task replaces the configured URL host; the same value is passed on
			// to downloadSuccess.
			if(epcServerIP!=null){
				path = "http://"+epcServerIP+"/book/epc/%s/%s.epc";
			}
			final String epcurl = getEpcDownlaodUrl(path,bid);

				try {
					 // All network and disk work runs on this thread; the outer catch only covers
					 // starting it.
					 new Thread() {  

						@SuppressWarnings("resource")
						public void run() {
							// seek is the byte count already on disk, length the expected total;
							// both are read again in the FileNotFoundException handler.
							FileOutputStream fileOutputStream=null; long length=0;long seek=0;
							try {
								File  file = new File(_epc);	
								
								if(!file.exists()){
									file.createNewFile();
								}else{
									seek=file.length();//文件大小
								}

								HttpURLConnection conn = null;
 
								// A local "1.0" container is continued page by page, with no HTTP
								// request.
								if (epcmodel!=null&&epcmodel.getVerison().equals("1.0")){
									download(context,bid,dcount,scount,0,name,timeunix,taskType,canpage,category,epcmodel,_epc);
								
								}else{
									URL url = new URL(epcurl);
									conn = (HttpURLConnection) url.openConnection();
									conn.setRequestMethod("GET");
									conn.setRequestProperty("Accept-Encoding", "identity");


									// E.g. 5000 bytes on disk sends "bytes=5000-", so the server
									// returns only the rest.
									if (seek > 0) {

										String startPoint = "bytes=" + seek + "-";
										conn.setRequestProperty("Range", startPoint);
									}
									conn.connect();

									int code = conn.getResponseCode();
									if(code==404){
										download(context,bid,dcount,scount,0,name,timeunix,taskType,canpage,category,epcmodel,_epc);
									}else{
										// E.g. seek 5000 plus Content-Length 15000 gives 20000; a
										// Content-Length of 0 makes length equal seek, which
										// counts as already complete.
										length = conn.getContentLength() + seek;
										if(length==seek){ 
											downloadSuccess(_epc,bid,context,epcServerIP);
										}else{
											InputStream is = conn.getInputStream();
											if (is != null) {
												long count = 0;
												// On resume, progress is reported once before
												// reading, e.g. 5000 of 20000 gives -25.
												if(seek>0){//如果是断点下载先出一次在处理
													count=seek;
													_downloadMessage.DownloadProgress(bid, -(int)((count / (float) length) * 100));
												}
												
												boolean _dcanel=false;							
												
												
												if(seek<length){
													// Append mode puts new bytes after the resumed part.
													fileOutputStream = new FileOutputStream(file, true);				
													byte[] buf = new byte[1024];
													int ch = -1;
													int oldprgress = -1;
													do {													
														ch = is.read(buf);
														if (ch == -1) {
															break;
														}
														byte en_Buff[] = buf;
														fileOutputStream.write(en_Buff, 0, ch);
														count += ch;
														int progress = (int) ((count / (float) length) * 100);
														// Progress is sent only when the integer percent
														// rises, so at most about 101 callbacks.
														if (progress > oldprgress) {
															oldprgress = progress;
															_downloadMessage.DownloadProgress(bid, -progress);
														}
														
														// Cancel is checked after each chunk; the partial
														// file stays, and its length becomes the next seek.
														if(_downloadMessage.CancelDownload(bid)){
															_dcanel=true;
															break;
														}
													} while (true);
												}
												if(_dcanel){
													_downloadMessage.setCancelDownload(bid);
												}else{
													downloadSuccess(_epc,bid,context,epcServerIP);	
												}
												
											} 
											is.close();
											if(fileOutputStream!=null){
												fileOutputStream.flush();
												fileOutputStream.close();
											}
											// Called after both success and cancel in this branch.
											_downloadMessage.DeleteDownload(bid, _epc);
										}									
		
									}								
								}
								
							}
							// 文件找不到异常
							catch (FileNotFoundException e) {
								// A file that is over 1024 bytes, within 1024 bytes of the
								// expected length and not a "1.0" container counts as complete;
								// otherwise the page path is tried.
								if(length>0&&seek>1024&&Math.abs(length-seek)<1024&&epcmodel!=null&&!epcmodel.getVerison().equals("1.0")){
									downloadSuccess(_epc,bid,context,epcServerIP);
								}else{
									download(context,bid,dcount,scount,0,name,timeunix,taskType,canpage,category,epcmodel,_epc);
								}
							} catch (Exception e) {
								_downloadMessage.DownloadErr(bid, "<" + name + ">图书下载失败," + e.getMessage());
								_downloadMessage.DeleteDownload(bid, _epc);

							}

						}}.start();
				} catch (Exception e1) {
						e1.printStackTrace();
				}
			
			
			
		} catch (JSONException e) {			
			e.printStackTrace();
		}

	}
	/**
	 * Reloads the free list; a free book is rewritten by libepc.updateBookByKey with the device
	 * key, any other by epcRead.update with the server host. Both then report -100 and success,
	 * and an exception in either still reports success.
	 */
	void downloadSuccess(String _epc,String bid,Context context,String epcServerIP){
					try{
						CacheData.LoadEpcFree();
						// Wrapping the bid in commas avoids partial matches, e.g. ",12," is not
						// found in ",123,".
						if (CacheData.Free_BID.contains(","+bid+",")){
							libepc.updateBookByKey(_epc, bid, DeviceUtils.getDevicekey(context),epcUtils.getKey());
							_downloadMessage.DownloadProgress(bid,-100);
							_downloadMessage.DownlaodSuccess(bid);
							
							int[] r = CacheData.GetEpcFreePages(bid);
							if(r[0] > 0){
								int i = r[1];
							}
						}else{
							epcRead.update(_epc, bid, epcServerIP);
							 _downloadMessage.DownloadProgress(bid,-100);
							_downloadMessage.DownlaodSuccess(bid);
						}
					
					}catch(Exception e){
						 _downloadMessage.DownloadProgress(bid,-100);
						_downloadMessage.DownlaodSuccess(bid);	
					}	
	}
	
	
	/**
	 * Calls skip repeatedly until howMany bytes are passed, then returns the same stream.
	 */
	static public InputStream skipFully(InputStream in, long howMany) throws Exception {
	    for (long remainning = howMany, len; remainning > 0; remainning -= len) {
	      len= in.skip(remainning);
	      
	    }
	    return in;
	  }
	
	/**图书下载
	 * @param context
	 * @param dcount
	 * @param scount
	 * @param size
	 */
	void download(final Context context,final String bid,final int dcount,final int scount,float size,String name,String timeunix,int taskType,int canpage,String category,epcModel epcmodel,String epc_path){
		// A new container is sized to bookSeek, with the index at offset 0 and the info block at
		// bookIndex. An existing one continues after the last page recorded in its index's dindex.
		JSONObject _json_index=null;
		JSONObject _json_main=null;
		try {	
			if(epcmodel==null){
				_json_index=new JSONObject();
			}else{
				// The stored index JSON is reused, and Write advances its sindex and dindex in
				// place.
				_json_index=new JSONObject(epcmodel.getJsonVersion());
			}
			int _ksDownIndex=0;	
			if(epcmodel==null){
					File ff=new File(epc_path);
					if(ff.exists()){
						ff.delete();
					}
					 _json_main=new JSONObject();
					_json_main.put("bid",bid);
					_json_main.put("dcount",dcount);
					_json_main.put("scount",scount);
					_json_main.put("title", name);
					_json_main.put("timeunix", timeunix);			
					_json_main.put("wfindex", "2");
					_json_main.put("wqindex", "15");
					_json_main.put("category",category);
					_json_main.put("canpage",canpage);
					byte[] _mainByte=EncMainJson(_json_main);			
					
					_json_index.put("version", "1.0");
					_json_index.put("dindex", 0);
					// 1024 + 2048 = 3072, the first byte after the info block, where page entries
					// begin.
					_json_index.put("sindex", bookIndex + book_main_size);// bookIndex
					_json_index.put("mlength", book_main_size);
					
					RandomAccessFile randomFile = new RandomAccessFile(epc_path, "rw");
					// Preallocating leaves the entry area free; page images are appended after it,
					// at the file's end.
					randomFile.setLength(bookSeek);
					randomFile.write(epcRead.EncIndex(_json_index));
					randomFile.seek(bookIndex);
					randomFile.write(_mainByte);
					randomFile.close();
			}else{				
				_ksDownIndex=_json_index.getInt("dindex");
				
			}
			// E.g. dindex 0 starts at page 1; dindex 5 starts at page 6 and first reports 5.
			_ksDownIndex ++;//下一个需要下载的页码
			int _dload=0;
				try{
					
					if(_ksDownIndex>1&&_downloadMessage!=null)
					{
						_downloadMessage.DownloadProgress(bid, (_ksDownIndex-1));	
					}
					for(int i=_ksDownIndex;i<=dcount;i++)
					{
						if(_downloadMessage!=null&&_downloadMessage.CancelDownload(bid))
						{
							_downloadMessage.setCancelDownload(bid);
							//没下完
							break;
						}
						else
						{			
							// Without Wi-Fi or 3G permission the loop stops as cancelled, and
							// dindex lets a later call resume.
							if(CommonCache.isWIFI || CommonCache.is3gDownlaod){
								byte[] img =  HttpClientHelper.GetImage(String.format(URLConfig.book_downloadContentIamge, bid,i));
								
								// An empty page throws to the catch below, which cancels and
								// reports the error; pages already written stay recorded.
								if(img==null)
								{
									 FileUtil.Log("下载失败：图片为空 bid="+bid);
									 throw new Exception("获取书页为空");
								}
								if(img.length==0)
								{
									 FileUtil.Log("下载失败：图片长度为0 bid="+bid);
									 throw new Exception("获取书页大小为0");
								}
								byte[] _img=downloadBook.encryptImage_Byte(img, timeunix);
								
								//把图片写到epc文件
								Write(epc_path, _json_index, i, _img);
								_dload=i;
								if(_downloadMessage!=null)
								{
									_downloadMessage.DownloadProgress(bid,i);	
								}
							} else {								
								if(_downloadMessage!=null)
								{
									_downloadMessage.setCancelDownload(bid);
								}
								break;
							}
						}
					}
					// Success when the last page was fetched or none remained, e.g. dindex already
					// equal to dcount.
					if((_dload==dcount||_ksDownIndex>dcount)&&_downloadMessage!=null)
					{
						_downloadMessage.DownlaodSuccess(bid);						
					}
					
				}
				catch(Exception e){
					if(_downloadMessage!=null)
					{
						_downloadMessage.setCancelDownload(bid);
						_downloadMessage.DownloadErr(bid, "<" + name + ">图书下载失败," + e.getMessage());
					}
					 FileUtil.Log("下载失败： bid="+bid+","+e.getMessage());
				}				
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		 catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// Runs after every outcome, including the JSON and IO exceptions above.
		_downloadMessage.DeleteDownload(bid, epc_path);
	}
	/**更新JSONINFO
	 * 简单加密
	 * @param json
	 */
	static byte[] EncMainJson(JSONObject json)
	{
		 // Subtracts 32 from each byte with byte wraparound, then adds each byte of the
		 // Base64-encoded DesUtils.KEY at positions 3, 6, 9 and so on; the JSON must be long
		 // enough for the last position.
		 byte[] str=json.toString().getBytes();
		    for (int i = 0; i < str.length; i++)
		    {
		        str[i] -= 32;
		    }
		    // Flag 2 is NO_WRAP, so the key bytes contain no line breaks.
		    String key = Base64.encodeToString(DesUtils.KEY.getBytes(),2);
		    byte[] keys=key.getBytes();
		    int _sp=_startPoint;
		    for(int s=0;s<keys.length;s++){
		    	str[s+_sp]+=keys[s];
		    	_sp=_sp+1+1+1;

		    }
		    return str;
	}
	
	
	/**
	 * Each page adds the entry "[page,offset,size];" with every byte lowered by 47. offset is the
	 * file length before the image is appended. E.g. page 1 of 50000 bytes into a new 307200-byte
	 * file gives 17 bytes at 3072, and sindex becomes 3089.
	 */
	static void Write(String epc_path,JSONObject jindex,int dindex,byte[] img)
	{
		RandomAccessFile randomFile = null;
		try {
			//加密字符串
			randomFile = new RandomAccessFile(epc_path, "rw");
			byte[] _by= ("["+dindex+","+randomFile.length()+","+img.length+"];").getBytes();
			for(int i=0;i<_by.length;i++)
			{
				_by[i]-=47;
			}
			long sindex = jindex.getLong("sindex");
			// The caller's index is changed in place, so the next entry follows this one.
			jindex.put("sindex", sindex+_by.length);
			jindex.put("dindex", dindex);
			
			//索引写入
			randomFile.write(epcRead.EncIndex(jindex));
			//半页信息写入
			randomFile.seek(sindex);		
			randomFile.write(_by);
			
			//图片信息写入
			randomFile.seek(randomFile.length());			
			randomFile.write(img);
			randomFile.close();
			
		} catch (JSONException e) {			
			e.printStackTrace();
			// Errors are rethrown unchecked, so the page loop's catch stops the download and
			// reports it.
			throw new RuntimeException(e);
		}catch (FileNotFoundException e) {
		e.printStackTrace();
		throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// Closing a second time after a normal close has no effect, so this only matters when
			// a write threw.
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Replaces the listener used by both download paths and downloadSuccess.
	 */
	public void setOnDownloadMessage(IDownloadMessage _downloadmessage)
	{
		_downloadMessage=_downloadmessage;
		
	}
}
