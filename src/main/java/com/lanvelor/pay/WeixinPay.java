package com.lanvelor.pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：核对订单金额后由微信客户端为该订单付款，结果见 WXPayEntryActivity
 */
public class WeixinPay {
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
				final PayReq req = new PayReq();
				req.appId = Constants.APP_ID;
				req.partnerId = Constants.MCH_ID;
				req.prepayId = mOrderNo;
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
