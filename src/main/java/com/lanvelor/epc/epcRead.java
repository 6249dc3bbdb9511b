/*
 * Locates book .epc files and cover paths on external storage, reads a book's header and turns
 * page bytes into Bitmaps. The path helpers check that a directory is really writable by creating
 * and deleting a.txt, and fall back to GetBookFile under the SD card root. getEpcModelByPath only
 * hands files larger than bookSeek to epcUtils. getPageImage fetches raw page bytes from epcUtils,
 * decodes them and crops them using the epcModel fields. The first bookIndex bytes of a file hold
 * JSON stored with every byte shifted by 0x2d: EncIndex produces that form and getVersionByPath
 * reverses it.
 */
package com.lanvelor.epc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.model.lib_EpcDownload;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.CookieUtil;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.sdCard;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class epcRead {

	/**
	 * Subtracts 0x2d from each byte of the JSON text encoded in the platform default charset,
	 * wrapping within the byte range. getVersionByPath adds 0x2d back when reading.
	 */
	public static byte[] EncIndex(JSONObject jo) {
		byte[] resultB = jo.toString().getBytes();
		for (int j = 0; j < resultB.length; j++) {
			resultB[j] = (byte) (resultB[j] - 0x2d);
		}
		return resultB;
	}

	/**
	 * Creates the directory up front so callers can write into the returned path at once.
	 */
	public static String GetBookPath(String bid) {
		String path = sdCard.getSdCardPath() + "/lanvelor/epc/" + bid;
		File filetest1 = new File(path);
		if (!filetest1.exists()) {
			filetest1.mkdirs();
		}
		return path;
	}

	/**
	 * Returns null when the storage root cannot be written or the a.txt probe fails. Otherwise it
	 * returns a writable directory, ending in "/lanvelor/" only when that segment had to be
	 * appended.
	 */
	public static String getDownloadEpcPath(Context context) {
		String path = sdCard.getpath_reflect(context);

		File f = new File(path);
		if (!f.canWrite())
			return null;
		if (!path.contains("lanvelor")) {
			File filetest1 = new File(path + "/lanvelor");
			if (!filetest1.exists())
				filetest1.mkdir();
			path = path + "/lanvelor/";
		}
		File filetest1 = new File(path);
		if (!filetest1.exists())
			filetest1.mkdir();
		try {
			// Creating and then deleting a real file checks actual writability. An exception at
			// this point makes the method return null.
			File fff = new File(path + "/a.txt");
			fff.createNewFile();
			fff.delete();
			return path;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Runs the same writability probe as getDownloadEpcPath, but inside an epc subdirectory. For a
	 * root such as /x without "lanvelor" in it, the result is /x/lanvelor/epc/<bid>.epc. On an
	 * unwritable root, a failed probe or any exception, it returns GetBookFile(bid) instead.
	 */
	public static String GetDownloadEpcFile(Context context, String bid) {
		try {
			String path = sdCard.getpath_reflect(context);

			File f = new File(path);
			if (!f.canWrite())
				return GetBookFile(bid);
			if (!path.contains("lanvelor")) {
				File filetest1 = new File(path + "/lanvelor");
				if (!filetest1.exists())
					filetest1.mkdir();
			}
			if (path.contains("lanvelor"))
				path = path + "/epc";
			else
				path = path + "/lanvelor/epc";
			File filetest1 = new File(path);
			if (!filetest1.exists())
				filetest1.mkdir();
			try {
				File fff = new File(path + "/a.txt");
				fff.createNewFile();
				fff.delete();
			} catch (Exception ex) {
				return GetBookFile(bid);
			}
			return path + "/" + bid + ".epc";
		} catch (Exception ex) {
			FileUtil.Log("GetDownloadEpcFile:" + ex.getMessage());
			return GetBookFile(bid);
		}
	}

	/**
	 * Parses bid as a long, so a non-numeric bid throws NumberFormatException to the caller.
	 */
	public static String getUrlBookConver(String bid) {
		String path = String.format(URLConfig.book_conver_middle, GetBookDirByBid_2(Long.parseLong(bid)), bid);
		return path;
	}

	/**
	 * 根据bid生成分级目录
	 */
	static String GetBookDirByBid(long bid) {
		long th = bid / 1000;
		long th_1 = th / 1000;
		long th_2 = th % 1000;
		String picdir = String.format("/%s/%s/%s/", th_1, th_2, bid);
		return picdir;
	}

	/**
	 * Same split without the leading and trailing slash: bid 1234567 gives "1/234/1234567", as the
	 * URL format in getUrlBookConver expects.
	 */
	public static String GetBookDirByBid_2(long bid) {
		long th = bid / 1000;
		long th_1 = th / 1000;
		long th_2 = th % 1000;
		String picdir = String.format("%s/%s/%s", th_1, th_2, bid);
		return picdir;
	}

	public static String getBookCover(String bid) {
		String path = sdCard.getSdCardPath() + "/lanvelor/cover/";
		File filetest1 = new File(path);
		if (!filetest1.exists()) {
			filetest1.mkdirs();
		}
		return path + bid + ".m";
	}

	/**
	 * Returns null instead of throwing if building the directory fails.
	 */
	public static String GetBookFile(String bid) {
		try {
			String path = GetBookPath(bid);
			File filetest1 = new File(path);
			if (!filetest1.exists()) {
				filetest1.mkdirs();
			}
			return path + "/" + bid + ".epc";
		} catch (Exception ex) {
			Log.d("EX", "GetBookFile:" + ex.getMessage());
			return null;
		}
	}

	/**
	 * Treats a zero-length file the same as a missing one, and treats any exception as false.
	 */
	public static boolean existsEpc(String path) {
		try {
			File filetest1 = new File(path);
			if (filetest1.exists() && filetest1.length() > 0) {
				return true;
			}
		} catch (Exception ex) {
		}

		return false;
	}

	/**
	 * 页数转换为大小
	 * 
	 * @param dcount
	 *            页数
	 * @return 大小
	 */
	public static float GetSize(int dcount) {
		// Multiplies the page count by CommonCache.downloadPageSize and rounds half-up to two
		// decimal places.
		BigDecimal b1 = new BigDecimal(dcount * CommonCache.downloadPageSize);
		return (float) b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * bookIndex is the length in bytes of the shifted JSON header that getVersionByPath reads.
	 */
	static int bookIndex = 1024;
	static int book_main_size = 2048;
	static int book_pindexSize = 50;

	/**
	 * A file must be longer than this many bytes to count as a readable book in isReadBook and
	 * getEpcModelByPath. getVersionByPath returns "" for a file of exactly this length.
	 */
	public static int bookSeek = 307200;

	public static boolean isReadBook(Context context, String bid) {
		try {
			String epc = wxBook.getPath(context, bid);
			File ff = new File(epc);
			if (ff.exists() && ff.length() > bookSeek) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			Log.d("EX", "isReadBook-bid-" + bid + "-" + ex.getMessage());
			return false;
		}
	}

	/**
	 * The bid and epcPath come from the caller's values, overriding whatever epcUtils parsed.
	 */
	public static epcModel getEpcModelByBid(Context context, String bid) {
		String epc = wxBook.getPath(context, bid);
		epcModel m = getEpcModelByPath(epc);
		if (m != null) {
			m.setBid(bid);
			m.epcPath = epc;
			Log.d("epc", m.getTitle() + ",path=" + epc);
		}
		return m;
	}

	/**
	 * Deletes the file when it is missing, empty or not larger than bookSeek, so a short partial
	 * file is removed as well as rejected.
	 */
	public static epcModel getEpcModelByPath(String epc) {
		File ff = new File(epc);
		if (ff.exists() && ff.length() > bookSeek) {
			return epcUtils.getEpcModelByPath(epc);
		} else
			ff.delete();
		return null;

	}

	public static Bitmap getPageImage(epcModel epc, int index) {
		return getPageImage(epc, index, 1);
	}

	/**
	 * Cropping example for a 1000 px wide page with x1 0.05 and w1 0.8. Unmirrored, the crop
	 * starts at x 50 and is 800 px wide. Mirrored, it starts at 1000 - 50 - 800 = 150. With cstype
	 * 0, odd pages are the mirrored ones. y works the same way.
	 */
	public static Bitmap getPageImage(epcModel epc, int index, int scale) {
		byte[] _image = epcUtils.getPageImage(epc, index);
		Bitmap bp = getPageImage(_image, scale);
		if (bp != null && (epc.w1 != 1f || epc.h1 != 1f) && epc.w1 > 0f && epc.h1 > 0f) {
			int ww = bp.getWidth();
			int hh = bp.getHeight();
			// 奇偶页裁剪区域镜像
			if (epc.cstype >= 0 && epc.cstype != index % 2) {
				int xx = (int) (ww - epc.x1 * ww - epc.w1 * ww);
				int yy = (int) (hh - epc.y1 * hh - epc.h1 * hh);
				bp = Bitmap.createBitmap(bp, xx, yy, (int) (epc.w1 * ww), (int) (epc.h1 * hh));
			} else {
				bp = Bitmap.createBitmap(bp, (int) (epc.x1 * ww), (int) (epc.y1 * hh), (int) (epc.w1 * ww), (int) (epc.h1 * hh));
			}
		}
		return bp;
	}

	/**
	 * Decodes only the bounds of pages 2, 4, 6 and 7 and returns the width/height ratio that
	 * occurs most often. Ratios must match exactly as floats to count together. A tie goes to
	 * whichever ratio the HashMap yields first, because the comparison is strict. If every sample
	 * gives 0, the result is 0.
	 */
	public static float getWHScale(epcModel _epc) {
		int[] bt1 = new int[2];
		Map<Float, Integer> map = new HashMap<Float, Integer>();
		getPageImageByWH(_epc, 2, bt1);
		int[] bt2 = new int[2];
		getPageImageByWH(_epc, 4, bt2);
		int[] bt3 = new int[2];
		getPageImageByWH(_epc, 6, bt3);

		int[] bt4 = new int[2];
		getPageImageByWH(_epc, 7, bt4);
		float s1 = bt1[0] * 1f / bt1[1] * 1f;
		put(map, s1);
		float s2 = bt2[0] * 1f / bt2[1] * 1f;
		put(map, s2);
		float s3 = bt3[0] * 1f / bt3[1] * 1f;
		put(map, s3);
		float s4 = bt4[0] * 1f / bt4[1] * 1f;
		put(map, s4);
		// 取出现次数最多的宽高比
		Iterator<Map.Entry<Float, Integer>> iter = map.entrySet().iterator();
		float k = 0;
		int v = 0;
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();

			float key = Float.parseFloat(entry.getKey().toString());

			int val = Integer.parseInt(entry.getValue().toString());
			if (val > v) {
				k = key;
				v = val;
			}
		}

		return k;
	}

	/**
	 * Counts how often each ratio occurs and skips 0, which getPageImageWH produces for data too
	 * short to decode.
	 */
	static void put(Map<Float, Integer> map, float k) {

		if (k != 0) {
			if (map.containsKey(k)) {
				int c = map.get(k);
				c += 1;
				map.put(k, c);
			} else
				map.put(k, 1);
		}
	}

	public static void getPageImageByWH(epcModel epc, int index, int[] whs) {
		byte[] _image = epcUtils.getPageImage(epc, index);
		getPageImageWH(_image, whs);

	}

	/**
	 * Passes the current session cookie and the epcUtils key to libepc.updateBook. Only when
	 * mainIp is non-empty does it read the "libkey" metadata and save it with the bid through
	 * lib_EpcDownload.
	 */
	public static void update(String epc, String bid, String mainIp) {
		String cook = CookieUtil.SESSIONID;
		String key = epcUtils.getKey();
		libepc.updateBook(epc, bid, cook, key, mainIp);
		if(mainIp !=null && !mainIp.isEmpty())
		{
			byte[] libkey = libepc.getEpcMetadata(epc, key, "libkey");	
			if(libkey!=null)
			{	
				String skey = new String(libkey);
				if(!skey.isEmpty())
				{
					lib_EpcDownload xbooklib = new lib_EpcDownload();
					xbooklib.Setbid(bid);
					xbooklib.SetKey(skey);
					xbooklib.Save(BookApplication.getContextObject());
				}
			}
			
			
		}
		
	}

	public static void updateKeyByPath(String epc, int canpage, int readpage, String unixtime, String key) {
		String verison = getVersionByPath(epc);
		if (!verison.equals("1.1")) {
			verison.equals("1.2");
		}
	}

	/**
	 * Opening in "rw" mode creates the file if it is missing, and that empty file then returns "".
	 * Otherwise it reads bookIndex bytes, adds 0x2d back to each and returns the JSON "version"
	 * value. Any failure returns "".
	 */
	public static String getVersionByPath(String epc) {
		RandomAccessFile randomFile = null;
		try {
			// 打开一个随机访问文件流，按读写方式
			randomFile = new RandomAccessFile(epc, "rw");
			if (randomFile.length() == 0 || randomFile.length() == epcRead.bookSeek) {

				return "";
			}

			byte[] temp = new byte[epcRead.bookIndex];
			randomFile.read(temp, 0, epcRead.bookIndex);
			randomFile.close();

			for (int j = 0; j < temp.length; j++) {
				temp[j] = (byte) (temp[j] + 0x2d);
			}
			String str = new String(temp);
			JSONObject jo = new JSONObject(str);
			return jo.getString("version");

		} catch (FileNotFoundException e) {

			return "";
		} catch (IOException e) {

			return "";
		} catch (JSONException e) {

			return "";
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
			return "";
		} finally {
			try {
				// This close also runs after the early return for an empty or bookSeek-length
				// file, which skips the earlier close.
				if (randomFile != null)
					randomFile.close();
			} catch (IOException e) {

			}
		}

	}

	/**
	 * Reads only the image dimensions, with inJustDecodeBounds set, into whs[0] and whs[1]. Data
	 * under 10 bytes gives 0 by 1, so the ratio becomes 0 and put ignores it.
	 */
	static void getPageImageWH(byte[] _image, int[] whs) {
		try {

			if (_image.length < 10) {

				whs[0] = 0;
				whs[1] = 1;

			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTempStorage = new byte[16 * 1024];
				options.inDither = false;
				options.inPreferredConfig = null;

				// 图片像素压缩比
				options.inSampleSize = 1;
				InputStream sbs = new ByteArrayInputStream(_image);
				BitmapFactory.decodeStream(sbs, null, options);
				whs[0] = options.outWidth;
				whs[1] = options.outHeight;
				sbs.close();

			}
		} catch (FileNotFoundException e) {
			Log.d("getPageImage", "err");
		} catch (IOException e) {
			Log.d("getPageImage", "err");
		} catch (OutOfMemoryError e) {
			Log.d("内存溢出", "epc1.1" + "=" + "2=" + e.getMessage());

		} catch (Exception e) {
			Log.d("getPageImage", "err :" + e.getMessage());
		}
	}

	/**
	 * Decodes page bytes at 1/scale of the width and height: scale 2 halves both. Null input,
	 * decode errors and OutOfMemoryError all give null.
	 */
	static Bitmap getPageImage(byte[] _image, int scale) {
		if (_image == null) {
			Log.d("getPageImage", "err");
			return null;
		}

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inTempStorage = new byte[16 * 1024];
			options.inDither = false;
			options.inPreferredConfig = null;

			// 图片像素压缩比
			options.inSampleSize = scale;

			// 数据过短时显示插页占位图
			if (_image.length < 10) {
				// Short data stands for an inserted page. The bundled insertpage drawable is shown
				// instead, at 1/3 size when the caller asked for full size.
				if (scale == 1)
					scale = 3;
				options.inSampleSize = scale;
				return BitmapFactory.decodeResource(BookApplication.getContextObject().getResources(), R.drawable.insertpage, options);
			}
			InputStream sbs = new ByteArrayInputStream(_image);
			Bitmap bpp = BitmapFactory.decodeStream(sbs, null, options);
			sbs.close();
			return bpp;
		} catch (FileNotFoundException e) {
			Log.d("getPageImage", "err");
		} catch (IOException e) {
			Log.d("getPageImage", "err");
		} catch (OutOfMemoryError e) {
			Log.d("内存溢出", "epc1.1" + "=" + "2=" + e.getMessage());

		} catch (Exception e) {
			Log.d("getPageImage", "err");
		}

		return null;

	}

}
