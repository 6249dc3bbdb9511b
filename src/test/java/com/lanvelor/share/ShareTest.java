package com.lanvelor.share;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvelor.main.R;
import com.lanvelor.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import static com.lanvelor.host.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from a shop page: the page's AppShare through phone.api, and the page's Share.AndroidUmeng board. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	static final String PAGE = "http://m.shop.example/book/2003017.html", IMG = "http://img.shop.example/app/c.png";

	static WebView page() {
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE)).setup().get();
		return (WebView) a.findViewById(R.id.webView);
	}

	/** What the page's script calls: window.<name>.<method>(args). */
	static Object js(WebView w, String name, String method, Object... args) throws Exception {
		Object o = shadowOf(w).getJavascriptInterface(name);
		for (Method m : o.getClass().getMethods())
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		throw new NoSuchMethodException(method);
	}

	static String shared() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("UMSocialService");
		return l.isEmpty() ? null : l.get(l.size() - 1).msg;
	}

	@Test
	public void appShareToEachTypeCallsThePageBack() throws Exception {
		WebView w = page();
		String[][] cases = {
				{"wx", "Garden Notes", "share to WEIXIN: title=Garden Notes, content=Sow peas early, url=" + PAGE},
				{"pyq", "Garden Notes", "share to WEIXIN_CIRCLE: title=Garden Notes, content=Garden Notes, url=" + PAGE},
				{"qq", "Garden Notes", "share to QQ: title=Garden Notes, content=Garden Notes, url=" + PAGE},
				{"qzone", "Garden Notes", "share to QZONE: title=Garden Notes, content=Garden Notes, url=" + PAGE},
				{"wx", "", "share to WEIXIN: title=, content=Sow peas early, url=" + PAGE}};
		for (String[] c : cases) {
			String cb = "shared_" + c[0] + c[1].length();
			js(w, "phone", "api", "{\"Method\":\"AppShare\",\"Parameter\":{\"type\":\"" + c[0] + "\",\"title\":\"" + c[1]
					+ "\",\"content\":\"Sow peas early\",\"imgUrl\":\"" + IMG + "\",\"link\":\"" + PAGE
					+ "\",\"callback\":\"" + cb + "\"}}");
			assertTrue(c[0], waitFor(() -> ("javascript:" + cb + "();").equals(shadowOf(w).getLastLoadedUrl()), 5000));
			assertEquals(c[2] + ", image=" + IMG, shared());
		}
	}

	@Test
	public void theShareBoardSharesToThePlatformPickedAndNamesAPageShareARecommendation() throws Exception {
		WebView w = page();
		String shown = w.getUrl();
		js(w, "Share", "AndroidUmeng", "Garden Notes", "第 3 页", IMG, "");
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, board.getListView().getCount());
		assertEquals("WEIXIN", board.getListView().getItemAtPosition(0));
		shadowOf(board).clickOnItem(0);
		assertTrue(waitFor(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("share to WEIXIN: title=我给您推荐一本书, content=Garden Notes 第 3 页, url=" + shown
				+ ", image=" + IMG, shared());
		js(w, "Share", "AndroidUmeng", "Garden Notes", "第页", IMG, PAGE);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != board, 5000));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(waitFor(() -> shared().startsWith("share to WEIXIN_CIRCLE"), 5000));
		assertEquals("share to WEIXIN_CIRCLE: title=Garden Notes, content=第页, url=" + PAGE
				+ ", image=" + IMG, shared());
	}
}
