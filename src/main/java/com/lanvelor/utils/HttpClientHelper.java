package com.lanvelor.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;

/**
 * HTTP over HttpURLConnection (which follows the http.proxyHost/http.proxyPort settings); keeps the
 * login cookies that CookieUtil and the login screens set.
 */
public class HttpClientHelper {
	public static String SESSIONID = "";
	public static List<Cookie> cookies = new ArrayList<Cookie>();
	static final int TIMEOUT = 20000;

	/**
	 * GET when post is null, else POST of the form-encoded body. Returns the body, or null on a
	 * failure or a non-2xx reply.
	 */
	public static byte[] Request(String url, String post, boolean withCookie, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (withCookie) {
				String c = CookieHeader();
				if (c.length() > 0)
					conn.setRequestProperty("Cookie", c);
			}
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(post.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2)
				return null;
			return FileUtil.readAll(conn.getInputStream());
		} catch (Exception e) {
			FileUtil.Log("http " + url + ":" + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	static String CookieHeader() {
		StringBuilder sb = new StringBuilder();
		List<Cookie> list = cookies;
		if (list != null) {
			for (Cookie c : list) {
				if (sb.length() > 0)
					sb.append("; ");
				sb.append(c.getName()).append('=').append(c.getValue());
			}
		}
		return sb.toString();
	}

	public static byte[] GetByCookie(String url) {
		return Request(url, null, true, TIMEOUT);
	}

	public static byte[] GetImage(String url) {
		return GetByCookie(url);
	}

	/** Plain GET without cookies, body as UTF-8 text or null. */
	public static String HttpGet(String url) {
		byte[] bs = Request(url, null, false, TIMEOUT);
		return bs == null ? null : new String(bs, Charset.forName("UTF-8"));
	}

	public static byte[] CookiePost(String url, List<NameValuePair> params) {
		return Request(url, URLEncodedUtils.format(params, "UTF-8"), true, TIMEOUT);
	}
}
