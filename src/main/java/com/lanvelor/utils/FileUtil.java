package com.lanvelor.utils;

import com.lanvelor.cache.CommonCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
	static final String TAG = "lanvelor";

	/** Debug output to logcat only. */
	public static void Log(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	/** Logcat plus a dated line in lanvelor/log.txt. */
	public static void WriteLog(String msg) {
		Log(msg);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		Write(CommonCache.GetPath() + "log.txt", time + " " + msg + "\n", true);
	}

	/** Writes text as UTF-8, replacing or appending; the parent folders are made when missing. */
	public static void Write(String path, String txt, boolean append) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null && !f.getParentFile().exists())
				f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f, append);
			out.write(txt.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log("Write " + path + ":" + e.getMessage());
		}
	}

	public static void appendMethodB(String path, String content) {
		Write(path, content, true);
	}

	/** The file's text, or null when it cannot be read. */
	public static String Read(String path) {
		byte[] bs = loadFile2Bytes(path);
		if (bs == null)
			return null;
		try {
			return new String(bs, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** The file's bytes, or null when it is missing or unreadable. */
	public static byte[] loadFile2Bytes(String path) {
		try {
			return readAll(new FileInputStream(path));
		} catch (Exception e) {
			return null;
		}
	}

	/** Everything the stream gives, then closes it. */
	public static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bo.write(buf, 0, n);
			return bo.toByteArray();
		} finally {
			in.close();
		}
	}
}
