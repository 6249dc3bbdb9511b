// Stand-in for the WeChat app's pay decision (WeChat SDK not served): unpaid (-2, cancelled by the user) unless a test sets the next result.
package com.tencent.mm.sdk.openapi;

public class WXPayStandIn {
	private static int next = -2;

	/** Test hook: the errCode WeChat gives the next pay (0 = paid); it applies once. */
	public static synchronized void setNextResult(int errCode) {
		next = errCode;
	}

	static synchronized int take() {
		int r = next;
		next = -2;
		return r;
	}
}
