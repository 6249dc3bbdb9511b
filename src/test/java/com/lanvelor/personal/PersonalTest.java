package com.lanvelor.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvelor.Service.HttpSyncService;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.fragment.PersonalView;
import com.lanvelor.fragment.ShopMessageView;
import com.lanvelor.host.Host;
import com.lanvelor.login.loginHelper;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.SharedSetting;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.utils.sdCard;
import com.lanvelor.view.BookDownloadManageActivity;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.view.PersionalSettingActivity;
import com.lanvelor.view.WebLoginActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.CustomDrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.startShopServer();
		System.setProperty("umeng.user.uid", "wx-p9");
		System.setProperty("umeng.user.name", "Tester");
		System.setProperty("umeng.user.logo", "http://img.shop.example/u/p9.png");
		sdCard.setDownloadPath("");
	}

	@After
	public void tearDown() {
		for (String k : new String[] { "uid", "name", "logo" }) System.clearProperty("umeng.user." + k);
		CommonCache.uid = "0";
		CommonCache.isLoginSuccess = false;
		CommonCache.isLoginOut = false;
		CommonCache.nickname = "";
		CommonCache.userHeaderIamge = "";
		HttpClientHelper.cookies.clear();
		HttpClientHelper.SESSIONID = "";
		ShopMessageView.NeedRefresh = false;
		sdCard.setDownloadPath("");
	}

	SharedPreferences user() {
		return app.getSharedPreferences("userifno", Context.MODE_PRIVATE);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(R.id.personal_menu_left).findViewById(id)).getText().toString();
	}

	static Object bridge(WebView w, String name, String method, Object... args) throws Exception {
		Object o = shadowOf(w).getJavascriptInterface(name);
		for (Method m : o.getClass().getMethods())
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		throw new AssertionError(name + "." + method);
	}

	static List<View> all(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** A user signed in before: the server's answer stored as LoginApp stores it. */
	void logInStored() {
		user().edit().putString("loginType", "WEIXIN").putString("unionid", "wx-stored").putString("nickname", "Stored").commit();
		assertNotNull(loginHelper.LoginApp(app));
		PersonalView.getUserInfo(app);
	}

	@Test
	public void drawerOpensAndEachRowOpensItsScreen() throws Exception {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		CustomDrawerLayout d = (CustomDrawerLayout) a.findViewById(R.id.drawer_layout);
		a.OpenLogin();
		Host.waitFor(() -> d.isDrawerOpen(3), 2000);
		assertTrue(d.isDrawerOpen(3));
		View m = a.findViewById(R.id.personal_menu_left);
		Object[][] rows = { { R.id.row_bookmark, BookNotesActivity.class, null }, { R.id.row_comment, BookNotesActivity.class, null },
				{ R.id.row_seting, PersionalSettingActivity.class, null }, { R.id.row_search, BookFullSearchActivity.class, null },
				{ R.id.row_download, BookDownloadManageActivity.class, null },
				{ R.id.row_history, WebViewActivity.class, "http://m.shelfapp.example/u/readhis.html" },
				{ R.id.row_collect, WebViewActivity.class, "http://m.shelfapp.example/u/store.html" },
				{ R.id.row_share, WebViewActivity.class, "http://m.shelfapp.example/u/share.html" },
				{ R.id.btn_topRight, WebLoginActivity.class, "http://m.shelfapp.example/login.html" } };
		for (Object[] r : rows) {
			m.findViewById((Integer) r[0]).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) r[1]).getName(), i.getComponent().getClassName());
			assertEquals(r[2], i.getStringExtra("url"));
			if ((Integer) r[0] == R.id.row_comment) assertEquals(2, i.getIntExtra("index", 0));
		}
		for (int id : new int[] { R.id.row_myShuku, R.id.row_buycard, R.id.row_vip }) {
			m.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		m.findViewById(R.id.row_account).performClick();
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.row_myShelf).performClick();
		assertFalse(d.isDrawerOpen(3));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signInFromWebTabShowsUserInDrawerAndSyncsShelf() throws Exception {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		WebView[] tab = new WebView[1];
		assertTrue("a web tab", Host.waitFor(() -> {
			for (View v : all(a.getWindow().getDecorView(), new ArrayList<>()))
				if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("Login") != null) tab[0] = (WebView) v;
			return tab[0] != null;
		}, 5000));
		bridge(tab[0], "Login", "AndroidWeiXinLogin");
		assertTrue(Host.waitFor(() -> "Tester".equals(text(a, R.id.btn_topRight)), 10000));
		String uid = user().getString("userid", "0");
		assertNotEquals("0", uid);
		assertEquals("id号：" + uid, text(a, R.id.txt_idnum));
		assertEquals("http://img.shop.example/u/p9.png", user().getString("ulogo", ""));
		assertTrue(CommonCache.isLoginSuccess);
		assertTrue(ShopMessageView.NeedRefresh);
		assertTrue(CookieManager.getInstance().getCookie(URLConfig.book_home).contains("userid=" + uid));
		List<String> added = new ArrayList<>();
		// the sync service posts on its own thread, which then queues the shelf's books
		assertTrue("the shelf's book is queued", Host.waitFor(() -> {
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;)
				if (HttpSyncService.class.getName().equals(s.getComponent().getClassName()))
					Robolectric.buildService(HttpSyncService.class, s).create().startCommand(0, 1);
				else if (s.getStringExtra("json") != null)
					added.add(s.getStringExtra("json"));
			return added.stream().anyMatch(j -> j.contains("\"bid\":1001001") && j.contains("\"taskType\":0"));
		}, 20000));
	}

	/** The drawer's and the shelf's log-in pages sign in; back on the main screen the drawer and the shelf show the user. */
	@Test
	public void logInPageSignsInAndTheMainScreenShowsTheUser() throws Exception {
		ActivityController<MainTabActivity> main = skipSplash();
		String first = logInFromDrawer(main);
		assertTrue(HttpClientHelper.SESSIONID.contains("userid=" + first));
		assertTrue(CookieManager.getInstance().getCookie(URLConfig.book_home).contains("usercode=" + user().getString("usercode", "?")));
		assertEquals("Tester", CommonCache.nickname);
		View bar = main.get().findViewById(R.id.shelf_tool);
		assertEquals("签到", ((TextView) bar.findViewById(R.id.btn_login)).getText().toString());
		assertEquals("", ((TextView) bar.findViewById(R.id.txt_tip_tool)).getText().toString());
		main.pause();
		Robolectric.buildActivity(PersionalSettingActivity.class).setup().get().findViewById(R.id.row_loginout).performClick();
		main.stop().destroy();
		main = skipSplash();
		MainTabActivity a = main.get();
		bar = a.findViewById(R.id.shelf_tool);
		System.setProperty("umeng.user.uid", "wx-p10");
		System.setProperty("umeng.user.name", "Second");
		String second = logIn(main, bar.findViewById(R.id.btn_login));
		assertNotEquals(first, second);
		assertEquals("Second", text(a, R.id.btn_topRight));
		assertEquals("签到", ((TextView) bar.findViewById(R.id.btn_login)).getText().toString());
		main.pause();
		Robolectric.buildActivity(PersionalSettingActivity.class).setup().get().findViewById(R.id.row_loginout).performClick();
		main.resume();
		System.clearProperty("umeng.user.uid");
		assertEquals("0", logInFromDrawer(main));
		assertFalse(CommonCache.isLoginSuccess);
		assertEquals("用户登录", text(a, R.id.btn_topRight));
	}

	/** The app's start (a new process), past the splash: through 随便看看 where the splash shows it. */
	ActivityController<MainTabActivity> skipSplash() throws Exception {
		ReflectionHelpers.setStaticField(MainTabActivity.class, "WELCOME_FINISH", false);
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		BooleanSupplier kankan = () -> main.get().findViewById(R.id.btn_kankan) != null && main.get().findViewById(R.id.btn_kankan).isShown();
		BooleanSupplier finished = () -> ReflectionHelpers.getStaticField(MainTabActivity.class, "WELCOME_FINISH");
		Host.waitFor(() -> kankan.getAsBoolean() || finished.getAsBoolean(), 20000);
		if (kankan.getAsBoolean())
			main.get().findViewById(R.id.btn_kankan).performClick();
		assertTrue(Host.waitFor(finished, 20000));
		return main;
	}

	/** Drawer → 用户登录 → the page's WeChat log-in, then back to the main screen; the drawer's id. */
	String logInFromDrawer(ActivityController<MainTabActivity> main) throws Exception {
		return logIn(main, main.get().findViewById(R.id.personal_menu_left).findViewById(R.id.btn_topRight));
	}

	/** The log-in page that the button opens signs in through its WeChat button. */
	@SuppressWarnings("unchecked")
	String logIn(ActivityController<MainTabActivity> main, View button) throws Exception {
		button.performClick();
		main.pause();
		Intent page = shadowOf(main.get()).getNextStartedActivity();
		Activity w = Robolectric.buildActivity((Class<Activity>) Class.forName(page.getComponent().getClassName()), page).setup().get();
		bridge((WebView) w.findViewById(R.id.webView), "Login", "AndroidWeiXinLogin");
		String uid = System.getProperty("umeng.user.uid") == null ? "0" : null;
		Host.waitFor(() -> uid != null || !"0".equals(CommonCache.uid) && !"".equals(CommonCache.nickname), 10000);
		w.finish();
		main.resume();
		Host.waitFor(() -> false, 500);
		assertEquals(CommonCache.uid, user().getString("userid", "0"));
		assertEquals("id号：" + CommonCache.uid, text(main.get(), R.id.txt_idnum));
		return CommonCache.uid;
	}

	@Test
	public void logOutFromSettingsClearsUserAndDrawer() throws Exception {
		logInStored();
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		assertTrue(Host.waitFor(() -> "共有2个书库".equals(text(main.get(), R.id.txt_shukuNum)), 5000));
		assertEquals("1个书库即将到期", text(main.get(), R.id.txt_dqiShuku));
		PersionalSettingActivity s = Robolectric.buildActivity(PersionalSettingActivity.class).setup().get();
		main.pause();
		s.findViewById(R.id.row_loginout).performClick();
		assertTrue(s.isFinishing());
		assertFalse(user().contains("userid"));
		assertEquals("0", CommonCache.uid);
		assertFalse(CommonCache.isLoginSuccess);
		main.resume();
		assertTrue(Host.waitFor(() -> "id号：0".equals(text(main.get(), R.id.txt_idnum)), 3000));
		assertEquals("用户登录", text(main.get(), R.id.btn_topRight));
	}

	@Test
	public void logOutFromDrawerPageRunsAppLoginOut() throws Exception {
		logInStored();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDrawerLayout d = new CustomDrawerLayout(a, null);
		FrameLayout menu = new FrameLayout(a);
		menu.setId(R.id.personal_menu_left);
		WebView page = new WebView(a);
		page.setId(R.id.webView3);
		menu.addView(page);
		d.addView(menu, new ViewGroup.LayoutParams(300, -1));
		a.setContentView(d);
		new PersonalView().OnLoad(a, d, null);
		bridge(page, "phone", "api", "{\"Method\":\"GetUserLogo\"}");
		assertTrue(user().contains("userid"));
		bridge(page, "phone", "api", "{\"Method\":\"AppLoginOut\"}");
		Host.waitFor(a::isFinishing, 2000);
		assertTrue(a.isFinishing());
		assertFalse(user().contains("userid"));
		assertEquals("0", CommonCache.uid);
		assertTrue(CommonCache.isLoginOut);
	}

	@Test
	public void downloadFolderChoiceIsSaved() throws Exception {
		File card = Environment.getExternalStorageDirectory(), other = Files.createTempDirectory("p9card").toFile();
		StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("a", card, "card", Process.myUserHandle(), "mounted").build());
		shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("b", other, "other", Process.myUserHandle(), "mounted").build());
		PersionalSettingActivity s = Robolectric.buildActivity(PersionalSettingActivity.class).setup().get();
		s.findViewById(R.id.row_editdownloadpath).performClick();
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		assertTrue(p.isShowing());
		RadioGroup g = (RadioGroup) p.getContentView().findViewById(R.id.radioGroup);
		assertEquals(2, g.getChildCount());
		((RadioButton) g.getChildAt(1)).performClick();
		p.getContentView().findViewById(R.id.radio2).performClick();
		assertFalse(p.isShowing());
		String want = other.getPath() + "/lanvelor";
		assertEquals(want, SharedSetting.getSetting(s, SharedSetting.P_SAVE_EPC_PATH, "0"));
		assertEquals(want, ((TextView) s.findViewById(R.id.txt_downloadPath)).getText().toString());
		assertEquals(want, sdCard.getpath_reflect(s));
	}

	@Test
	public void checkForUpdateOffersOnlyNewerVersion() throws Exception {
		PersionalSettingActivity s = Robolectric.buildActivity(PersionalSettingActivity.class).setup().get();
		TextView check = (TextView) s.findViewById(R.id.txt_checkupdate);
		assertEquals("检查更新(当前版本：1.0)", check.getText().toString());
		check.performClick();
		assertTrue(Host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(shadowOf(app).getLatestPopupWindow());
		newerServer();
		try {
			check.performClick();
			assertTrue(Host.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null, 10000));
		} finally {
			Host.restartShopServer("stubs/server/data");
		}
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		assertTrue(p.isShowing());
		boolean msg = false;
		for (View v : all(p.getContentView(), new ArrayList<>()))
			msg |= v instanceof TextView && ((TextView) v).getText().toString().contains("有新版本1.1");
		assertTrue(msg);
		assertEquals("1.0", VersonDownloader.getInstance().getVersion());
		assertEquals("1.1", VersonDownloader.getInstance().getDownloadVersion());
	}

	/** The stand-in server started again on data whose app.json names version 1.1. */
	void newerServer() throws Exception {
		Path data = Paths.get("stubs/server/data"), dir = Files.createTempDirectory("p9data");
		Files.copy(data.resolve("books.json"), dir.resolve("books.json"));
		Files.writeString(dir.resolve("app.json"), Files.readString(data.resolve("app.json"))
				.replaceFirst("\"v\": \"1.0\"", "\"v\": \"1.1\"").replace("当前已是最新版本", "有新版本1.1"));
		Host.restartShopServer(dir.toString());
	}
}
