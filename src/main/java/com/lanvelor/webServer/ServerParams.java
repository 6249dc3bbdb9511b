package com.lanvelor.webServer;

/**
 * 本地网页服务的参数
 */
public class ServerParams {
	private final String mWwwPath;
	private final String mErrorPath;
	private final int mExpirationCache;
	private final boolean mFileIndexing;
	private final int mPort;
	private final int mMaxClients;

	/**
	 * @param wwwPath 网页根目录
	 * @param errorPath 错误页目录（含 404.html）
	 * @param expirationCache 缓存有效秒数
	 * @param fileIndexing 目录无 index.html 时是否列出文件
	 */
	public ServerParams(String wwwPath, String errorPath, int expirationCache, boolean fileIndexing, int port, int maxClients) {
		mWwwPath = wwwPath;
		mErrorPath = errorPath;
		mExpirationCache = expirationCache;
		mFileIndexing = fileIndexing;
		mPort = port;
		mMaxClients = maxClients;
	}

	public String getWwwPath() {
		return mWwwPath;
	}

	public String getErrorPath() {
		return mErrorPath;
	}

	public int getExpirationCache() {
		return mExpirationCache;
	}

	public boolean isFileIndexing() {
		return mFileIndexing;
	}

	public int getPort() {
		return mPort;
	}

	public int getMaxClients() {
		return mMaxClients;
	}
}
