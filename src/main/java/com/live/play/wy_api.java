package com.live.play;

import com.lanvelor.api.httpApi;
import com.lanvelor.utils.FileUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网易视频云接口：查询直播频道的录像文件
 */
public class wy_api {
	public static final String AppKey = "YOUR_APP_KEY";
	public static final String AppSecret = "YOUR_APP_SECRET";
	static final String VIDEO_LIST = "http://vcloud.163.com/app/videolist";
	static final String LIVE_API = "http://apidata.example/live.html?id=%s&type=updatevideolist";

	/** 频道 cid 的录像列表，返回 {code, ret:{videoList:[...]}}，失败为 null */
	public static String GetVideolist(String cid) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("cid", cid);
		try {
			String nonce = UUID.randomUUID().toString().replace("-", "");
			String curTime = String.valueOf(System.currentTimeMillis() / 1000);
			HttpURLConnection conn = (HttpURLConnection) new URL(VIDEO_LIST).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			conn.setRequestProperty("AppKey", AppKey);
			conn.setRequestProperty("Nonce", nonce);
			conn.setRequestProperty("CurTime", curTime);
			conn.setRequestProperty("CheckSum", sha1(AppSecret + nonce + curTime));
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			byte[] bs = FileUtil.readAll(conn.getInputStream());
			conn.disconnect();
			return new String(bs, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** 把录像列表（含直播 id "lid"）交给服务器，返回录像的播放地址 */
	public static String UpdateVideoList(String json) throws JSONException {
		String lid = new JSONObject(json).optString("lid");
		byte[] bs = httpApi.Post(String.format(LIVE_API, lid), json, true);
		if (bs == null)
			return null;
		return new JSONObject(new String(bs)).optString("playurl");
	}

	static String sha1(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8")))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
