/*
 * Keeps each downloaded book in one container file on external storage, plus a cover image beside
 * it. The file starts with an index JSON at offset 0 and an encoded book description at offset
 * 1024. A table of page entries follows from offset 3072, and page images are appended after the
 * first 300 KB. download_sssssssssssss reads or creates this header, then a background thread
 * fetches the cover and each missing page. Each page goes through downloadBook.encryptImage_Byte
 * and Write, and progress, errors and cancellation pass through the IDownloadMessage listener.
 * decryptImage_Byte__2 uses a page entry's offset and length to undo the key mixing and decode one
 * page.
 */
package com.lanvelor.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.utils.DesUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.sdCard;
import com.lanvelor.utils.urlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUtils {

	/**
	 * 书页开始的偏移量
	 */
	public static int bookSeek = 300 * 1024;
	/**
	 * 书证索引开始的偏移量
	 */
	static int bookIndex = 1024;
	/**
	 * 书证主题json的偏移量
	 */
	static int book_main_size = 2 * 1024;
	/**
	 * 预留书证主体的大小
	 */
	static int book_main_list = 100;
	/**
	 * 书页的索引的长度
	 */
	static int book_pindexSize = 50;
	/**
	 * 密钥混入数据的起始位置
	 */
	static int _startPoint = 3;

	/**
	 * 下载图书的接口
	 * 
	 * @param context
	 *            上下文
	 * @param bid
	 *            书号
	 * @param dcount
	 *            页数
	 * @param scount
	 * @param size
	 *            图书大小
	 * @param name
	 *            书名称
	 * @param timeunix
	 *            过期时间
	 * @param taskType
	 */
	public void download_sssssssssssss(Context context, String bid, int dcount,
			int scount, float size, String name, String timeunix, int taskType,String canpage,String category) {
		// JSON and file errors on the calling thread are only printed here; failures inside the
		// worker thread are reported through DownloadErr instead.
		try {
			// 获取本地文件的索引的文件
			JSONObject _j = GetBookIndexMainJson(bid);
			JSONObject _json_index;
			int dindex = 0;
			// 更新图书为空
			if (_j == null) {
				// A null result means the header is missing or unreadable, so a new index is built
				// and the whole header is rewritten below.
				_json_index = new JSONObject();
			} else {
				_json_index = _j.getJSONObject("index");
			}
			// 现在还没下载图书
			if (_j == null) {
				File ff = new File(GetBookFile(bid));
				if (ff.exists()) {
					// deleteOnExit does not remove the file now; the RandomAccessFile below opens
					// the same path and resizes it.
					ff.deleteOnExit();
				}
				// 新建立的
				JSONObject _json_main = new JSONObject();
				_json_main.put("bid", bid);
				_json_main.put("dcount", dcount);
				_json_main.put("scount", scount);
				_json_main.put("title", name);
				_json_main.put("timeunix", timeunix);
				_json_main.put("wfindex", "2");
				_json_main.put("wqindex", "15");
				_json_main.put("category", category);
				_json_main.put("canpage", canpage);

				// The description must be encoded before it is written at bookIndex;
				// GetBookIndexMainJson reads it back from that offset.
				byte[] _mainByte = EncMainJson(_json_main);
				_json_index.put("version", "1.0");
				_json_index.put("dindex", 0);
				// The first page entry goes right after the reserved description area: 1024 + 2048
				// = 3072.
				_json_index.put("sindex", bookIndex + book_main_size);
				_json_index.put("mlength", book_main_size);
				RandomAccessFile randomFile = new RandomAccessFile(
						GetBookFile(bid), "rw");
				// 创建文件，初始化文件大小为目录索引的大小
				randomFile.setLength(bookSeek);
				// 把图书索引信息写到文件
				randomFile.write(EncIndex(_json_index));
				randomFile.seek(bookIndex);
				randomFile.write(_mainByte);
				randomFile.close();
			} else {
				// On resume, dindex is the last page already stored, so downloading continues from
				// the next one.
				dindex = _json_index.getInt("dindex");
				JSONObject _json_main = _j.getJSONObject("main");
				// 验证过期（不做处理）
				if (timeunix != _json_main.getString("timeunix")
						&& !timeunix.equals(_json_main.getString("timeunix"))) {
				}
			}

			final int _ksDownIndex = dindex + 1;
			// The worker keeps this same index object; Write advances its sindex and dindex after
			// every page, so later entries follow earlier ones.
			final JSONObject object = _json_index;
			new Thread() {
				public void run() {
					try {
						File fb = new File(
								GetBookPath(bid) + "/m.jpg");
						// The cover is fetched only when m.jpg is absent. For ADD_SHELF and
						// WEIXIN_ADD tasks the thread stops right after that first fetch, and
						// pages are downloaded only on a later call, once the cover exists.
						if (!fb.exists()) {
							Bitmap bp = urlHelper.GetBitmap(epcRead
									.getUrlBookConver(bid));
							fb.createNewFile();
							FileOutputStream out = new FileOutputStream(fb);
							// If compress throws, the flag stays false and the partial cover is
							// deleted, so the next call fetches it again.
							boolean coverOk = false;
							try {
								bp.compress(Bitmap.CompressFormat.JPEG, 90, out);
								out.flush();
								coverOk = true;
							} finally {
								out.close();
								if (!coverOk)
									fb.delete();
							}
							// 书架下载数据
							if (taskType == TaskConstants.ADD_SHELF||taskType==TaskConstants.WEIXIN_ADD)
								return;
						}
						int _dload = 0;
						// 开始下
						if (_ksDownIndex > 1) {
							// A resumed download first reports the pages already stored.
							if (_downloadMessage != null) {
								_downloadMessage.DownloadProgress(bid,
										_ksDownIndex - 1);
							}
						}
	
						// Pages are 1-based and dcount is inclusive: with dindex 3 and dcount 10
						// this fetches pages 4 to 10.
						for (int i = _ksDownIndex; i <= dcount; i++) {
							if (_downloadMessage != null
									&& _downloadMessage.CancelDownload(bid)) {
								// 不下载了，结束
								break;
							}
							// Pages are downloaded only on Wi-Fi or when mobile-data downloading
							// is allowed; otherwise the task is marked cancelled, and the pages
							// already written stay for a later resume.
							if (CommonCache.isWIFI || CommonCache.is3gDownlaod) {
								String url = String.format(
										URLConfig.book_downloadContentIamge,
										bid, i);
								byte[] img = HttpClientHelper.GetImage(url);
	
								if (img == null) {
									FileUtil.Log("下载失败：图片为空 bid=" + bid);
									// The throw goes to the catch at the end of run, which marks
									// the task cancelled and reports the error; the stored dindex
									// still lets the download resume.
									throw new Exception("获取书页为空");
								}
								if (img.length == 0) {
									FileUtil.Log("下载失败：图片长度为0 bid=" + bid);
									throw new Exception("获取书页大小为0");
								}
								byte[] _img = downloadBook.encryptImage_Byte(img,
										timeunix);
								BookUtils.Write(bid, object, i, _img);
								// _dload is the last page written during this run; it decides
								// whether success is reported.
								_dload = i;
								if (_downloadMessage != null)
									_downloadMessage.DownloadProgress(bid, i);
	
							} else {
								if (_downloadMessage != null)
									_downloadMessage.setCancelDownload(bid);
								break;
							}
						}
						// Success is reported when the loop wrote page dcount, or when nothing was
						// left to fetch (dindex 10, dcount 10 gives 11 > 10). A cancel or break
						// partway leaves _dload below dcount.
						if ((_dload == dcount || _ksDownIndex > dcount))
							if (_downloadMessage != null)
								_downloadMessage.DownlaodSuccess(bid);
	
					} catch (Exception e) {
						if (_downloadMessage != null) {
							_downloadMessage.setCancelDownload(bid);
							_downloadMessage.DownloadErr(bid, "<" + name + ">"
									+ "图书下载失败," + e.getMessage());
	
						}
						FileUtil.Log("下载失败： bid=" + bid + "," + e.getMessage());
					}
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 写数据到文件
	 * 
	 * @param bid
	 *            书id
	 * @param jindex
	 *            书索引信息
	 * @param dindex
	 *            当前页数
	 * @param img
	 *            图片
	 */
	static void Write(String bid, JSONObject jindex, int dindex, byte[] img) {
		try {
			RandomAccessFile randomFile = new RandomAccessFile(
					GetBookFile(bid), "rw");
			// The entry text is "[page,offset,length];", with offset set to the current file
			// length where the image will be appended. For the first page of a new file that is
			// "[1,307200,L];". Each byte is then lowered by 47.
			byte[] _by = ("[" + dindex + "," + randomFile.length() + ","
					+ img.length + "];").getBytes();
			for (int i = 0; i < _by.length; i++) {
				_by[i] -= 47;
			}
			// The entry goes at the old sindex, and sindex moves past it so the next entry follows
			// directly.
			long sindex = jindex.getLong("sindex");
			jindex.put("sindex", sindex + _by.length);
			jindex.put("dindex", dindex);
			// The index is rewritten at offset 0 with the new sindex and dindex before the entry
			// and image are written.
			randomFile.write(EncIndex(jindex));
			randomFile.seek(sindex);
			randomFile.write(_by);
			// The image is appended at the end, matching the offset recorded in the entry.
			randomFile.seek(randomFile.length());
			// 写书的内容
			randomFile.write(img);
			randomFile.close();
		} catch (JSONException e) {
			e.printStackTrace();
			// Rethrowing lets the download thread's catch report the failure and stop the loop.
			throw new RuntimeException(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 生成编码后的索引信息
	 * 
	 * @param dindex
	 *            当前下载的序列
	 * @param sindex
	 * @param msize
	 * @return
	 */
	static byte[] EncIndex(int dindex, long sindex, long msize) {
		// Builds an index with dindex and sindex only, adds mlength only when msize is positive,
		// and shifts the bytes by 45 like the other overload.
		JSONObject json = new JSONObject();
		try {
			json.put("dindex", dindex);
			json.put("sindex", sindex);
			if (msize > 0) {
				json.put("mlength", msize);
			}
			byte[] bytes = json.toString().getBytes();
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] -= 45;
			}
			return bytes;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every byte of the JSON text is lowered by 45; GetBookIndexMainJson adds 45 back after
	 * reading the first 1024 bytes.
	 */
	static byte[] EncIndex(JSONObject json) {
		byte[] bytes = json.toString().getBytes();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] -= 45;
		}
		return bytes;
	}

	/**
	 * 编码并混入密钥，生成书证主体内容
	 * 
	 * @param json
	 * @return
	 */
	static byte[] EncMainJson(JSONObject json) {
		// Lowers each byte by 32, then adds the Base64 form of DesUtils.KEY into selected bytes.
		// DecMainJson undoes both steps.
		byte[] bytes = json.toString().getBytes();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] -= 32;
		}
		// 生成加密字
		String key = Base64.encodeToString(DesUtils.KEY.getBytes(),
				Base64.NO_WRAP);
		byte[] keys = key.getBytes();
		// i grows by 3 and s by 1 on each pass, so key byte s lands at position 3 + 4s (3, 7, 11,
		// ...). The JSON text must be longer than 3 + 4 × (key length − 1) bytes.
		int i = _startPoint;
		for (int s = 0; s < keys.length; s++) {
			bytes[s + i] = (byte) (bytes[s + i] + keys[s]);
			i++;
			i++;
			i++;
		}
		return bytes;
	}

	static JSONObject DecMainJson(byte[] buffer2) {// 字节解码 + 解密部分
		// The buffer is decoded in place, so the caller's array is changed. Zero padding after the
		// JSON becomes spaces after the +32 shift.
		for (int i = 0; i < buffer2.length; i++) {
			buffer2[i] += 32;
		}
		// 生成加密字
		String key = Base64.encodeToString(DesUtils.KEY.getBytes(),
				Base64.NO_WRAP);
		byte[] keys = key.getBytes();
		// The key is subtracted at the same positions, 3 + 4s, where EncMainJson added it; byte
		// arithmetic wraps, so the order of the two steps does not matter.
		int i = _startPoint;
		for (int s = 0; s < keys.length; s++) {
			buffer2[s + i] = (byte) (buffer2[s + i] - keys[s]);
			i++;
			i++;
			i++;
		}

		JSONObject json2 = null;
		try {
			// json(buffer2做json解析   转字符串)
			json2 = new JSONObject(new String(buffer2));
			String _time = json2.getString("timeunix");
			int dcount = json2.getInt("dcount");
			int scount = json2.getInt("scount");
			// 已过期的完整图书只保留20%的页数
			if (dcount == scount) {
				// For a complete book whose timeunix (seconds) has passed, dcount becomes scount ×
				// 0.2 as a double, so 50 pages becomes 10.0.
				Long tsLong = System.currentTimeMillis() / 1000;
				if (Long.parseLong(_time) < tsLong) {
					json2.put("dcount", scount * 0.2);
				}
			}

		} catch (JSONException e) {
			json2 = null;
		}
		return json2;
	}

	/**
	 * 获取图书文件的路径
	 * 
	 * @param bid
	 *            图书的编号
	 * @return
	 * @throws IOException
	 */
	static String GetBookFile(String bid) throws IOException {
		// Returns <sd>/lanvelor/epc/<bid>/<bid>.epc and creates the directory as a side effect.
		String path = GetBookPath(bid);
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		path = path + "/" + bid + ".epc";
		return path;
	}

	/**
	 * 获取书的目录
	 * 
	 * @param bid
	 *            图书的编号
	 * @return
	 * @throws IOException
	 */
	static String GetBookPath(String bid) throws IOException {
		// mkdirs' result is not checked, so the returned path may not exist.
		String path = sdCard.getSdCardPath() + "/lanvelor/epc/" + bid;
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取目录，m/n/bid/
	 * 
	 * @param bid
	 * @return
	 */
	static String GetBookDirByBid(long bid) {
		// Groups ids by thousands: bid 1234567 gives th 1234, th_1 1, th_2 234, so the result is
		// "/1/234/1234567/".
		long th = bid / 1000;
		long th_1 = th / 1000;
		long th_2 = th % 1000;
		String picdir = String.format("/%s/%s/%s/", th_1, th_2, bid);
		return picdir;
	}

	/**
	 * 获取图书的索引和主体信息
	 * 
	 * @param bid
	 */
	static JSONObject GetBookIndexMainJson(String bid) {
		// Opening in "rw" mode creates an empty file when none exists; length 0 then returns null,
		// which the download treats as a new book.
		try {
			// 读取文件的内容
			RandomAccessFile randomFile = new RandomAccessFile(
					GetBookFile(bid), "rw");
			if (randomFile.length() == 0)
				return null;
			// 读取索引信息
			byte[] buffer = new byte[bookIndex];
			// The index always occupies the first 1024 bytes; adding 45 back restores its JSON
			// text.
			randomFile.read(buffer, 0, bookIndex);

			// 解码索引信息
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] += 45;
			}
			JSONObject json = new JSONObject(new String(buffer));
			Log.d("图书算法", "索引：" + json.toString());
			// An mlength below 2048 gets 100 extra bytes read. A new header stores mlength 2048,
			// so exactly 2048 bytes are read from offset 1024.
			int length = json.getInt("mlength") < book_main_size ? json
					.getInt("mlength") + book_main_list : json
					.getInt("mlength");
			byte[] buffer2 = new byte[length];
			randomFile.seek(bookIndex);
			randomFile.read(buffer2);
			JSONObject json2 = DecMainJson(buffer2);
			if (json2 == null)
				return null;
			Log.d("图书算法", "main：" + json2.toString());
			randomFile.close();
			JSONObject object = new JSONObject();
			object.put("main", json2);
			object.put("index", json);
			return object;
		} catch (FileNotFoundException e) {
		} catch (IOException | JSONException e) {
		}
		// Any read, IO or JSON failure gives null, so download_sssssssssssss rebuilds the header.
		return null;
	}

	/**
	 * 读取并解密书页图片
	 * 
	 * @param bid
	 * @param page
	 *            书页索引，格式为 页号,位置,长度
	 * @return
	 */
	static Bitmap decryptImage_Byte__2(String bid, String page) throws Exception {
		Bitmap bm = null;
		// 读取索引信息
		byte[] buffer = null;
		// page holds "page,offset,length" as text; only the offset (second field) and the length
		// (third field) are used.
		String[] _paras = page.split(",");
		// 获取图片的读的位置
		RandomAccessFile randomFile = new RandomAccessFile(GetBookFile(bid),
				"rw");
		randomFile.seek(Integer.parseInt(_paras[1]));
		buffer = new byte[Integer.parseInt(_paras[2])];
		randomFile.read(buffer, 0, Integer.parseInt(_paras[2]));
		randomFile.close();
		// 生成加密字
		String key = Base64.encodeToString(DesUtils.KEY.getBytes(),
				Base64.NO_WRAP);
		byte[] keys = key.getBytes();
		// Removes the key bytes at positions 3 + 4s, the same layout EncMainJson uses.
		int i = _startPoint;
		for (int s = 0; s < keys.length; s++) {
			buffer[s + i] = (byte) (buffer[s + i] - keys[s]);
			i++;
			i++;
			i++;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inTempStorage = new byte[16 * 1024];
		options.inDither = false;
		// This overrides the RGB_565 set above, so the decoder picks the bitmap config itself.
		options.inPreferredConfig = null;
		options.inSampleSize = 1;
		bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		return bm;
	}

	/**
	 * 用于下载的接口
	 * 
	 * @param _downloadmessage
	 */
	public void setOnDownloadMessage(IDownloadMessage _downloadmessage) {
		_downloadMessage = _downloadmessage;
	}

	/**
	 * Read by the download thread; while it is null, progress is not reported and no cancellation
	 * is ever requested.
	 */
	IDownloadMessage _downloadMessage = null;

	/**
	 * 下载接口
	 * 
	 */
	public interface IDownloadMessage {
		/**
		 * 下载图书的进度
		 * 
		 * @param _prgDownlaod
		 */
		public void DownloadProgress(String bid, int _prgDownlaod);

		/**
		 * 下载结束的处理
		 */
		public void DownlaodSuccess(String bid);

		/**
		 * 下载出错的提示消息
		 * 
		 */
		public void DownloadErr(String bid, String err);

		/**
		 * 设置为需要经行取消的下载任务
		 * 
		 * @param _pid
		 */
		public void setCancelDownload(String _pid);

		/**
		 * 判断当前的下载是不是要取消
		 * 
		 * @param _pid
		 *            图书标号
		 * @return
		 */
		public boolean CancelDownload(String _pid);

	}

}
