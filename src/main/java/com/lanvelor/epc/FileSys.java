package com.lanvelor.epc;

/**
 * Each instance method forwards to a static native function. The int returned by MjFileOpen is the
 * handle that every other call takes.
 */
public class FileSys {
	static {
		// The native library loads once, when the class is first initialized.
		System.loadLibrary("JNI_FileSys");
	}
	/**
	 * 取得文件句柄
	 * @param strFileName 文件名称
	 * @param openMode 0-只读 1-只写 2-读写 3-追加 4-创建覆盖 5-全独占
	 * @return 文件句柄
	 */
	public int MjFileOpen(String strFileName, int openMode)
	{
		// openMode takes the FILEMODE_* values in FileSysConst, and origin takes the FILESEEK_*
		// values.
		return FileOpen(strFileName, openMode);
	}
	/**
	 * 取得文件大小
	 * @param fp
	 * @return
	 */
	public int MjFileLength(int fp)
	{
		return FileLength(fp);
	}
	/**
	 * 文件游标控制
	 * @param fp
	 * @param offset
	 * @param origin
	 * @return
	 */
	public int MjFileSeek(int fp, int offset, int origin)
	{
		return FileSeek(fp,offset,origin);
	}
	/**
	 * 读取数据
	 * @param fp
	 * @param nCount
	 * @return
	 */
	public CusBuffer MjFileRead(int fp, int nCount)
	{
		return FileRead(fp, nCount);
	}
    /**
     * 写数据到文件中
     * @param fp
     * @param buf
     * @param nCount
     * @return
     */
	public int MjFileWrite( int fp, byte[] buf, int nCount)
	{
		return FileWrite(fp, buf, nCount);
	}

	/**
	 * 关闭文件
	 * @param fp
	 * @return
	 */
	public int MjFileClose( int fp)
	{
		return FileClose(fp);
	}
	public static native int FileClose(int fp);
	public static native int FileLength(int fp);
	public static native int FileOpen(String filename, int openMode);
	public static native CusBuffer FileRead(int fp, int nCount);
	public static native int FileSeek(int fp, int offset, int origin);
	public static native int FileWrite(int fp, byte[] buf, int nCount);
}
