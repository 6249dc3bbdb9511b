package com.lanvelor.main;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.Service.HttpSyncService;
import com.lanvelor.Service.ListenNetStateService;
import com.lanvelor.api.jsonApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.host.Host;
import com.lanvelor.host.HostApplication;
import com.lanvelor.model.ToolBarMenuProperty;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.VersonDownloader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<Intent> started = new ArrayList<>();
	final String proxyHost = System.getProperty("http.proxyHost"), proxyPort = System.getProperty("http.proxyPort");

	/** As with the stand-in server stopped: the proxy port refuses. */
	static void noServer() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + s.getLocalPort());
		}
	}

	@After
	public void reset() {
		if (proxyHost == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", proxyHost);
		if (proxyPort == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", proxyPort);
		CommonCache.uid = "0";
		CommonCache.ADMIN_Socket = true;
		CommonCache.isWIFI = true;
		CommonCache.NetType = "null";
		HttpClientHelper.cookies = new ArrayList<>();
	}

	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The launcher as Android starts it; the card path of this test's host. */
	static ActivityController<MainTabActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		CommonCache.appCachePath = CommonCache.GetPath();
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainTabActivity.class, start).setup();
	}

	Intent startedService(Class<?> c) {
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) started.add(s);
		for (Intent s : started) if (s.getComponent().getClassName().equals(c.getName())) return s;
		return null;
	}

	List<String> tabs(MainTabActivity a) {
		return texts(a.findViewById(R.id.main_bottom), new ArrayList<>());
	}

	@Test
	public void startRunsSplashTabsAppConfigUpdateCheckAndSyncThenRestartUsesWhatItStored() throws Exception {
		Host.startShopServer();
		app.getSharedPreferences("userifno", 0).edit().putString("userid", "7").putString("usercode", "c7")
				.putString("username", "reader").putString("version", "1.1").commit();
		ActivityController<MainTabActivity> c = launch();
		MainTabActivity a = c.get();
		View splash = a.getFragmentManager().findFragmentById(R.id.fragment_welcomefView).getView();
		assertTrue(splash.isShown());
		// first start: welcome.json's pager with the log-in and skip buttons
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.btn_kankan) != null && a.findViewById(R.id.btn_kankan).isShown(), 20000));
		a.findViewById(R.id.btn_kankan).performClick();
		assertTrue(Host.waitFor(() -> startedService(ListenNetStateService.class) != null, 10000));
		assertFalse(splash.isShown());
		assertTrue(tabs(a).containsAll(List.of("书架", "书城", "书库", "消息", "直播")));
		SharedPreferences conf = app.getSharedPreferences("appconfig", 0);
		assertTrue(Host.waitFor(() -> startedService(HttpSyncService.class) != null, 20000));
		assertEquals("1", conf.getString("loginImgNo", ""));
		assertTrue(conf.getString("filepacks", "").contains("static.zip"));
		assertTrue(new File(CommonCache.GetPath() + "w/w.m").exists());
		assertTrue(new File(CommonCache.GetPath() + "w/w_1.m").exists());
		assertTrue(conf.getString("ad", "").contains("w_1.m"));
		assertEquals("1.0", VersonDownloader.getInstance().getDownloadVersion());
		assertFalse(VersonDownloader.getInstance().isUpdate());
		Intent sync = startedService(HttpSyncService.class);
		assertEquals("SyncBookShelfGroup", sync.getStringExtra("action"));
		assertEquals(URLConfig.book_SyncBook, sync.getStringExtra("url"));
		c.pause().stop().destroy();

		// restart: the tabs the server sent, the splash closes by itself, the file packs are unpacked
		started.clear();
		MainTabActivity b = launch().get();
		assertTrue(Host.waitFor(() -> startedService(ListenNetStateService.class) != null, 20000));
		assertTrue(tabs(b).containsAll(List.of("书架", "书城", "直播", "发现")));
		assertFalse(tabs(b).contains("消息"));
		assertTrue(Host.waitFor(() -> new File(CommonCache.GetPath() + "wap/static").isDirectory()
				&& new File(CommonCache.GetPath() + "wap/library").isDirectory(), 20000));
	}

	@Test
	public void offlineStartEndsOnTheNoNetworkTabWithoutAppConfig() throws Exception {
		noServer();
		((HostApplication) app).setOffline();
		// the card's menu opens on tab 1 with a network, on its "nowanselected" tab 0 without
		JSONObject menu = jsonApi.getJson(app.getAssets(), "m_BtmMenu.json");
		FileUtil.Write(CommonCache.GetPath() + "System/m_BtmMenu.json", menu.put("selected", 1).toString(), false);
		MainTabActivity a = launch().get();
		View splash = a.getFragmentManager().findFragmentById(R.id.fragment_welcomefView).getView();
		assertTrue(Host.waitFor(() -> startedService(ListenNetStateService.class) != null, 20000));
		assertFalse(splash.isShown());
		assertTrue(tabs(a).containsAll(List.of("书架", "书城", "书库", "消息", "直播")));
		assertEquals(0, ((ViewPager) a.findViewById(R.id.main_Pages)).getCurrentItem());
		assertTrue(Host.waitFor(() -> !CommonCache.ADMIN_Socket, 5000));
		assertNull(app.getSharedPreferences("appconfig", 0).getString("filepacks", null));
	}

	@Test
	public void menuIsReadFromTheCardBeforeTheAssetAndAStaleCardMenuIsDropped() throws Exception {
		noServer();
		String path = CommonCache.GetPath() + "System/m_BtmMenu.json";
		JSONObject menu = jsonApi.getJson(app.getAssets(), "m_BtmMenu.json");
		menu.getJSONArray("items").getJSONObject(1).put("text", "书店");
		FileUtil.Write(path, menu.toString(), false);
		ToolBarMenuProperty p = jsonApi.GetToolBarMenuProperty(app.getAssets());
		assertEquals("书店", p.GetItems().get(1).getText());
		menu.put("vesrion", "2.0");
		FileUtil.Write(path, menu.toString(), false);
		assertEquals("书城", jsonApi.GetToolBarMenuProperty(app.getAssets()).GetItems().get(1).getText());
		assertFalse(new File(path).exists());
	}
}
