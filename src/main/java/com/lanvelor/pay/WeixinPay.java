package com.lanvelor.pay;

import android.app.Activity;
import android.widget.Toast;

import com.lanvelor.cache.URLConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信支付：核对订单金额，向微信统一下单取得 prepay_id，再由微信客户端付款，结果见 WXPayEntryActivity
 */
public class WeixinPay {
	static final String UNIFIED_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	public interface OnPayListener {
		/** 核对后的订单金额（分） */
		int getPrice();

		/** 向服务器核对订单，可付款时为 true */
		boolean Verification();
	}

	private String mOrderNo;
	private OnPayListener mListener;

	public void setOrderNo(String orderNo) {
		mOrderNo = orderNo;
	}

	public void setOnPayListener(OnPayListener listener) {
		mListener = listener;
	}

	public void pay(final Activity activity) {
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mListener.Verification()) {
					toast(activity, "订单金额核对失败");
					return;
				}
				String prepayId = getPrepayId(mListener.getPrice());
				if (prepayId == null) {
					toast(activity, "微信下单失败");
					return;
				}
				final PayReq req = new PayReq();
				req.appId = Constants.APP_ID;
				req.partnerId = Constants.MCH_ID;
				req.prepayId = prepayId;
				req.packageValue = "Sign=WXPay";
				req.nonceStr = nonce();
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				Map<String, String> p = new TreeMap<String, String>();
				p.put("appid", req.appId);
				p.put("noncestr", req.nonceStr);
				p.put("package", req.packageValue);
				p.put("partnerid", req.partnerId);
				p.put("prepayid", req.prepayId);
				p.put("timestamp", req.timeStamp);
				req.sign = sign(p);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						api.sendReq(req);
					}
				});
			}
		}).start();
	}

	/** 统一下单，返回 prepay_id，失败为 null */
	String getPrepayId(int price) {
		Map<String, String> p = new TreeMap<String, String>();
		p.put("appid", Constants.APP_ID);
		p.put("body", "订单" + mOrderNo);
		p.put("mch_id", Constants.MCH_ID);
		p.put("nonce_str", nonce());
		p.put("notify_url", URLConfig.book_Weixin_PayBack);
		p.put("out_trade_no", mOrderNo);
		p.put("spbill_create_ip", "127.0.0.1");
		p.put("total_fee", String.valueOf(price));
		p.put("trade_type", "APP");
		p.put("sign", sign(p));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : p.entrySet())
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		xml.append("</xml>");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UNIFIED_ORDER).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			OutputStream out = conn.getOutputStream();
			out.write(xml.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bs.write(buf, 0, n);
			in.close();
			Matcher m = Pattern.compile("<prepay_id>(?:<!\\[CDATA\\[)?([^<\\]]+)").matcher(bs.toString("UTF-8"));
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 微信签名：参数按名排序，拼上 key 后取 MD5 大写 */
	static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		sb.append("key=").append(Constants.API_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	static String nonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static void toast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
