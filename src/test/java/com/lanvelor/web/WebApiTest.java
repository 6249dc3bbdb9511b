package com.lanvelor.web;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvelor.Service.bookdownloadService;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcRead;
import com.lanvelor.host.Host;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.model.wxBook;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.webViewControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
	Application app = RuntimeEnvironment.getApplication();
	String net;
	WebViewActivity a;
	WebView wv;

	@Before
	public void online() {
		net = CommonCache.NetType;
		CommonCache.NetType = "WIFI";
	}

	@After
	public void restore() {
		CommonCache.NetType = net;
		CommonCache.isWIFI = true;
	}

	void open(String url) {
		a = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", url)).setup().get();
		wv = (WebView) a.findViewById(R.id.webView);
	}

	String api(String method, String params) throws Exception {
		return ((webViewControl.phonejs) shadowOf(wv).getJavascriptInterface("phone"))
				.api("{\"Method\":\"" + method + "\",\"Parameter\":" + params + "}");
	}

	/** The next download task of that type (a task a background thread queued earlier is passed over). */
	JSONObject task(int type) throws Exception {
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(bookdownloadService.class.getName(), s.getComponent().getClassName());
			JSONObject j = new JSONObject(s.getStringExtra("json"));
			if (j.optInt(TaskConstants.TASK_TYPE) == type) return j;
		}
		throw new AssertionError("no task " + type);
	}

	@Test
	public void bookMethodsGiveShelfStateAndQueueDownloads() throws Exception {
		File f = new File(CommonCache.GetPath(), "web-1001001.epc");
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(epcRead.bookSeek + 1); }
		wxBook b = new wxBook();
		b.SetBookID(1001001L);
		b.SetTitle("The Tester's Handbook");
		b.Setepctype(2);
		b.Setepath(f.getPath());
		b.Setisdownload(1);
		assertTrue(b.Save(app));
		open("http://m.lanvelor.com/book/1001001.html");
		assertEquals("{\"state\":1}", api("GetDownlaodBookInfo", "{\"bid\":\"1001001\"}"));
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(10); }
		assertEquals("{\"state\":-1}", api("GetDownlaodBookInfo", "{\"bid\":\"1001001\"}"));
		assertEquals("{\"state\":-2}", api("GetDownlaodBookInfo", "{\"bid\":\"9990001\"}"));

		api("AddShelf", "{\"bid\":\"1002005\"}");
		assertEquals("1002005", task(TaskConstants.ADD_SHELF).getString("bid"));
		api("BookDownload", "{\"bid\":\"1002005\",\"name\":\"Harbour Lights\",\"dcount\":20}");
		assertEquals("1002005", task(TaskConstants.DOWNLOAD_BOOK).getString("bid"));
		assertEquals("javascript:addshelf_new(1002005)", shadowOf(wv).getLastLoadedUrl());

		CommonCache.isWIFI = false;
		api("BookDownload", "{\"bid\":\"2003017\",\"name\":\"Garden Notes\",\"dcount\":20}");
		PopupWindow ask = shadowOf(app).getLatestPopupWindow();
		assertTrue(ask.isShowing());
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
			assertFalse(s.getStringExtra("json").contains("2003017"));
		ask.dismiss();
		assertEquals("javascript:canceldownload();", shadowOf(wv).getLastLoadedUrl());
		f.delete();
	}

	@Test
	public void appMethodsAnswerThePage() throws Exception {
		Host.startShopServer();
		open("http://m.lanvelor.com/u.html");
		String key = new JSONObject(api("getDevicekey", "{}")).getString("device");
		assertTrue(key.matches("[0-9a-f]{32}"));
		assertEquals(key, new JSONObject(api("getDevicekey", "{}")).getString("device"));
		String logo = CommonCache.userHeaderIamge;
		CommonCache.userHeaderIamge = "http%3A%2F%2Fimg.example%2Fu%2F7.png";
		assertEquals("http://img.example/u/7.png", new JSONObject(api("GetUserLogo", "{}")).getString("logourl"));
		CommonCache.userHeaderIamge = logo;

		api("ShowForm", "{\"activity\":\"" + BookNotesActivity.class.getName() + "\",\"bid\":\"1001001\"}");
		shadowOf(a.getMainLooper()).idle();
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(BookNotesActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("1001001", form.getStringExtra("bid"));

		api("AppShare", "{\"type\":\"wx\",\"title\":\"t\",\"link\":\"http://m.lanvelor.com/\",\"callback\":\"shared\"}");
		shadowOf(a.getMainLooper()).idle();
		assertEquals("javascript:shared();", shadowOf(wv).getLastLoadedUrl());

		api("PayReadCardOrder", "{\"OrderNo\":\"R77\",\"Details\":[{\"bid\":\"1001001\",\"num\":2,\"orderno\":\"R77\"}]}");
		assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
		assertEquals("R77", BookApplication.getInstance().order);
		assertEquals(2400, BookApplication.getInstance().price);
	}

	@Test
	public void offlinePageShows404AndRefresh405ReloadsIt() throws Exception {
		CommonCache.NetType = null;
		open("http://m.lanvelor.com/card/all.html");
		assertEquals("file:///android_asset/wap/404/404.html", shadowOf(wv).getLastLoadedUrl());
		api("Refresh405", "{}");
		shadowOf(a.getMainLooper()).idle();
		assertEquals("file:///android_asset/wap/404/404.html", shadowOf(wv).getLastLoadedUrl());
		CommonCache.NetType = "WIFI";
		api("Refresh405", "{}");
		shadowOf(a.getMainLooper()).idle();
		assertEquals("http://m.lanvelor.com/card/all.html", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void pageBridgeObjectsAreCallableAndTopMenuActs() throws Exception {
		open("http://m.lanvelor.com/book/1002005.html");
		for (String name : new String[] { "BookRead", "Login", "Share", "CheckLogin" })
			for (Method m : shadowOf(wv).getJavascriptInterface(name).getClass().getDeclaredMethods())
				assertNotNull(name + "." + m.getName(), m.getAnnotation(JavascriptInterface.class));
		Object login = shadowOf(wv).getJavascriptInterface("Login");
		Method weixin = login.getClass().getMethod("AndroidWeiXinLogin");
		weixin.setAccessible(true);
		// the page's call comes on the bridge's thread
		shadowOf(a.getMainLooper()).idle();
		Throwable[] failed = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				weixin.invoke(login);
			} catch (Exception e) {
				failed[0] = e.getCause();
			}
		});
		bridge.start();
		bridge.join();
		assertNull(failed[0]);
		shadowOf(a.getMainLooper()).runOneTask();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		shadowOf(a.getMainLooper()).idle();
		assertFalse(wait.isShowing());

		a.findViewById(R.id.btn_menu).performClick();
		TitlePopup menu = (TitlePopup) shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		assertEquals(7, menu.getCount());
		ListView list = (ListView) menu.getContentView().findViewById(R.id.title_list);
		list.performItemClick(null, 4, 4);
		assertFalse(menu.isShowing());
		assertEquals("javascript:addshelf_new(1002005)", shadowOf(wv).getLastLoadedUrl());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
