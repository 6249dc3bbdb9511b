// Stand-in for netuml's FileSizeUtil (not served): size of a file or a whole folder, in B (1), KB (2), MB (3) or GB (4), to two decimals.
package com.netuml.utils;

import java.io.File;

public class FileSizeUtil {
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		double s = size(new File(filePath));
		for (int i = 1; i < sizeType && i < 4; i++) s /= 1024;
		return Math.round(s * 100) / 100.0;
	}

	private static long size(File f) {
		File[] fs = f.listFiles();
		if (fs == null) return f.length();
		long n = 0;
		for (File c : fs) n += size(c);
		return n;
	}
}
