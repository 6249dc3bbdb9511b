/*
 * Manages web packages unpacked under CommonCache.GetPath() + "wap/" and tells callers whether to
 * load a package from there or from the bundled assets. update downloads a zip when the server's
 * Last-Modified time differs from the stored one, extracts it, then records the time and the
 * unpacked folder size in the "filePack" preferences. getPackPath uses a local package only while
 * both the "static" package and the requested one still measure their recorded size. Otherwise it
 * resets the stored time to 0, so the next update downloads again, and returns the asset URL.
 * Extraction rejects any entry whose canonical path leaves the target folder.
 */
package com.lanvelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.netuml.utils.FileSizeUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUpdateHelper {

	private final static String SETING_NAME = "filePack";

	public static void update(Context context, String url, String filepack) {

		// Any IOException ends the update silently, before the time is saved, so a later call
		// retries the download.
		try {

			// Keeps the leading slash: a URL ending in /a/pack.zip gives "/pack.zip".
			String fileName = url.substring(url.lastIndexOf("/"));
			URL myURL = new URL(url);
			URLConnection conn = (HttpURLConnection) myURL.openConnection();
			((HttpURLConnection) conn).setRequestMethod("GET");
			((HttpURLConnection) conn).setRequestProperty("Accept-Encoding",
					"identity");
			int code = ((HttpURLConnection) conn).getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// A missing header yields 0, which equals the default for a pack never recorded,
				// so that pair counts as up to date.
				long mtime = ((HttpURLConnection) conn).getHeaderFieldDate(
						"Last-Modified", 0);
				long stime = GetFileModified(context, filepack);
				if (mtime == stime) {
					((HttpURLConnection) conn).disconnect();// 断开HttpUrlConnection
				} else {
					InputStream is = conn.getInputStream();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(CommonCache.GetPath() + "wap/"
								+ fileName);
						// The old file is removed before being recreated, so append mode starts
						// writing into an empty file.
						if (file.exists())
							file.delete();
						file.getParentFile().mkdirs();
						file.createNewFile();
						fileOutputStream = new FileOutputStream(file, true);
						byte[] buf = new byte[1024];
						while (true) {
							int ch = is.read(buf);
							if (ch == -1)
								break;
							fileOutputStream.write(buf, 0, ch);
						}
						is.close();

						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
						// The archive is expected to unpack into a folder named after filepack,
						// since that is the folder measured below.
						upZipFile(CommonCache.GetPath() + "wap/" + fileName,
								CommonCache.GetPath() + "wap/");						
						SaveFileModified(context, filepack, mtime);
						
						// The size is stored as its String form because getPackPath compares it by
						// exact text equality with a fresh measurement.
						double size=FileSizeUtil.getFileOrFilesSize(CommonCache.GetPath() + "wap/" + filepack+"/", 1);
						SaveFileModified(context, filepack+"_Size", String.valueOf(size));
						
						// Only the unpacked folder is kept; the downloaded zip is removed.
						file.delete();
					}
				}
			}
		} catch (IOException e) {
		}
	}

	public static String getPackPath(Context context, String filepack) {

		try {
			// Local packages are used only while the shared "static" package is intact.
			if (getStatic(context) == false)
				return "file:///android_asset/wap/" + filepack + "/index.html";

			String path = CommonCache.GetPath() + "wap/" + filepack
					+ "/index.html";
			
			File file = null;
			file = new File(path);
			if (file.exists()) {
				double size=FileSizeUtil.getFileOrFilesSize(CommonCache.GetPath() + "wap/" + filepack+"/", 1);
				String gsize=GetFileModifiedString(context, filepack+"_Size");
				if(gsize.equals(String.valueOf(size)))		
				  return "file://" + path;
			}
			// Resetting the stored time to 0 makes the next update see a different Last-Modified
			// time and download the pack again.
			SaveFileModified(context, filepack, 0);
		} catch (Exception ex) {

		}
		return "file:///android_asset/wap/" + filepack + "/index.html";
	}
	/**
	 * Treats the "static" package as intact only if jquery.min.js exists there and the folder
	 * still measures its recorded size. Any exception counts as not intact.
	 */
	private static  boolean getStatic(Context context) {
		boolean res=false;
		try {

			String filepack = "static";
			String path = CommonCache.GetPath() + "wap/" + filepack
					+ "/jquery.min.js";

			

			File file = null;
			file = new File(path);
			if (file.exists()) {
				double size=FileSizeUtil.getFileOrFilesSize(CommonCache.GetPath() + "wap/" + filepack+"/", 1);
				String gsize=GetFileModifiedString(context, filepack+"_Size");
				if(gsize.equals(String.valueOf(size)))
					return true;
			}
			
			// Forces the "static" package to be downloaded again on the next update.
			SaveFileModified(context, filepack, 0);
			res= false;
		} catch (Exception ex) {
			res= false;

		}
		return res;
	}
	/**
	 * Extracts every entry under outpathstring and returns 0 on success; any failure or escaping
	 * entry is thrown, with the zip closed first.
	 */
	public static int upZipFile(String zipfilestring, String outpathstring)
			throws ZipException, IOException {
		java.util.zip.ZipFile zfile = new java.util.zip.ZipFile(zipfilestring);
		Enumeration zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement();
			if (ze.isDirectory()) {
				Log.d("upZipFile", "ze.getName() = " + ze.getName());
				String dirstr = outpathstring + ze.getName();
				// Turns the name, read as ISO-8859-1, back into its raw bytes and reads them as
				// GB2312. Only directory entries get this conversion.
				dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
				Log.d("upZipFile", "str = " + dirstr);
				File f = new File(dirstr);
				if (!isInsideDir(outpathstring, f)) {
					zfile.close();
					throw new ZipException("Entry outside target directory: " + ze.getName());
				}
				f.mkdir();
				continue;
			}
			Log.d("upZipFile", "ze.getName() = " + ze.getName());
			// This check must come before getRealFileName, because that call creates parent
			// directories as a side effect.
			if (!isInsideDir(outpathstring, new File(outpathstring, ze.getName()))) {
				zfile.close();
				throw new ZipException("Entry outside target directory: " + ze.getName());
			}
			File outFile = getRealFileName(outpathstring, ze.getName());
			// Checked again on the path actually built by string joining, which can differ from
			// the File-based join above.
			if (!isInsideDir(outpathstring, outFile)) {
				zfile.close();
				throw new ZipException("Entry outside target directory: " + ze.getName());
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					outFile));
			InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
			int readLen = 0;
			while ((readLen = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		zfile.close();
		Log.d("upZipFile", "finishssssssssssssssssssss");
		return 0;
	}

	/**
	 * Canonical paths resolve "..". The separator suffix stops a sibling such as base + "2/f" from
	 * passing as a prefix match, and an entry "../a" resolves outside the base and is rejected.
	 */
	private static boolean isInsideDir(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * Joins by plain concatenation, so baseDir must end with "/". For "pack/css/a.css" it creates
	 * base/pack/ and base/pack/css/, then returns a.css inside the latter. A name with no "/" is
	 * placed directly in baseDir.
	 */
	public static File getRealFileName(String baseDir, String absFileName) {
		String[] dirs = absFileName.split("/");
		String lastDir = baseDir;
		File ret = null;
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				lastDir = lastDir + dirs[i] + "/";
				File dir = new File(lastDir);
				if (!dir.exists()) {
					dir.mkdirs();
					Log.d("getRealFileName", "create dir = " + lastDir + "/" + dirs[i]);
				}
			}
			ret = new File(lastDir, dirs[dirs.length - 1]);
			Log.d("upZipFile", "2ret = " + ret);
			return ret;
		}
		ret = new File(baseDir, absFileName);
		return ret;
	}

	/**
	 * Time and size share one preferences file under different keys (packName and packName +
	 * "_Size"). commit() writes synchronously, before the method returns.
	 */
	public static void SaveFileModified(Context context, String packName,
			long date) {
		SharedPreferences settings = context.getSharedPreferences(SETING_NAME,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putLong(packName, date);
		editor.commit();
	}

	public static void SaveFileModified(Context context, String packName,
			String date) {
		SharedPreferences settings = context.getSharedPreferences(SETING_NAME,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putString(packName, date);
		editor.commit();
	}

	public static long GetFileModified(Context context, String packName) {
		SharedPreferences settings = context.getSharedPreferences(SETING_NAME,
				Context.MODE_PRIVATE);
		return settings.getLong(packName, 0);
	}
	/**
	 * Returns "" when nothing is recorded, which never equals a measured size string, so an
	 * unrecorded package is never treated as intact.
	 */
	public static String GetFileModifiedString(Context context, String packName) {
		SharedPreferences settings = context.getSharedPreferences(SETING_NAME,
				Context.MODE_PRIVATE);
		return settings.getString(packName, "");
	}
}
