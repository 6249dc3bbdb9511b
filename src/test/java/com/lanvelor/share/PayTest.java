package com.lanvelor.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvelor.host.Host;
import com.lanvelor.main.R;
import com.lanvelor.main.wxapi.WXPayEntryActivity;
import com.lanvelor.view.WebViewActivity;
import com.tencent.mm.sdk.openapi.WXPayStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanvelor.host.Host.waitFor;
import static com.lanvelor.share.ShareTest.js;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A shop page's PayReadCardOrder: the shop prices the order, WeChat (stand-in) pays it, WXPayEntryActivity shows the result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/** Runs the page's order and returns the WeChat answer screen, or null when no pay was sent. */
	static WXPayEntryActivity order(String no, String details) throws Exception {
		Host.startShopServer();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://m.shop.example/")).setup().get();
		js((WebView) page.findViewById(R.id.webView), "phone", "api",
				"{\"Method\":\"PayReadCardOrder\",\"Parameter\":{\"OrderNo\":\"" + no + "\",\"Details\":" + details + "}}");
		Intent[] wx = {null};
		assertTrue(waitFor(() -> {
			for (Intent i; wx[0] == null && (i = shadowOf(page).getNextStartedActivity()) != null; )
				if (i.getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) wx[0] = i;
			return wx[0] != null || "订单金额核对失败".equals(ShadowToast.getTextOfLatestToast());
		}, 20000));
		return wx[0] == null ? null : Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().get();
	}

	@Test
	public void anOrderStaysUnpaidUnlessWeChatPaysIt() throws Exception {
		WXPayEntryActivity unpaid = order("R100", "[{\"bid\":\"1001001\",\"num\":2,\"ordernum\":\"R100\"}]");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信支付失败或者取消,请再次尝试微信或者其他支付方式", shadowOf(d).getMessage().toString());
		assertNull(shadowOf(unpaid).getNextStartedActivity());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unpaid.isFinishing());

		WXPayStandIn.setNextResult(0);
		WXPayEntryActivity paid = order("R101", "[{\"bid\":\"1001001\",\"num\":2,\"ordernum\":\"R101\"}]");
		assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
		Intent suc = shadowOf(paid).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), suc.getComponent().getClassName());
		assertEquals("http://m.shop.example/order/suc/ordernum_R101.html?totalprice=2400", suc.getStringExtra("url"));
		assertTrue(paid.isFinishing());
	}

	@Test
	public void noPayIsSentForAnOrderTheShopDoesNotConfirmOrPricesAtNothing() throws Exception {
		WXPayStandIn.setNextResult(0);
		assertNull(order("R200", "[{\"bid\":\"1001001\",\"num\":1}]"));
		assertEquals("订单金额核对失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		WXPayStandIn.setNextResult(0);
		assertNull(order("R201", "[{\"bid\":\"2003017\",\"num\":1,\"ordernum\":\"R201\"}]"));
		assertEquals("订单金额核对失败", ShadowToast.getTextOfLatestToast());
	}

	@After
	public void unpaidAgain() {
		WXPayStandIn.setNextResult(-2);
	}
}
