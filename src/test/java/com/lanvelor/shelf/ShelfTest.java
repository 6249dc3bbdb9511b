package com.lanvelor.shelf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lanvelor.Service.bookdownloadService;
import com.lanvelor.api.BookUtils;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.fragment.BookShelfView;
import com.lanvelor.host.Host;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.MipcaActivityCapture;
import com.lanvelor.main.R;
import com.lanvelor.api.jsonApi;
import com.lanvelor.login.loginHelper;
import com.lanvelor.model.bk_bookupdate;
import com.lanvelor.utils.CookieUtil;
import com.lanvelor.utils.SharedSetting;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.efc.efcRead;
import com.lanvelor.epc.epcRead;
import com.lanvelor.host.HostApplication;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.view.BookGroupActivity;
import com.lanvelor.view.BookHomeActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.BookReadHtmlActivity;
import com.lanvelor.view.BookShelfGroupActivity;
import com.lanvelor.widget.AlertPopupDialog;
import com.lanvelor.widget.DragGridView;
import com.lanvelor.model.wxBook;
import com.lanvelor.viewdo.bookShelfUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	Application app;
	MainTabActivity act;
	BookShelfView shelf;
	bookShelfUI ui;
	GridView grid;
	String netType = CommonCache.NetType;
	boolean wifi = CommonCache.isWIFI;
	java.util.List<org.apache.http.cookie.Cookie> cookies = HttpClientHelper.cookies;

	/** uid 0 with an empty shelf: the shelf tab fetches the free books (ADD_SHELF), then the app adds one more. */
	@Before
	public void shelfOfThreeBooks() throws Exception {
		Host.startShopServer();
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
		CommonCache.uid = "0";
		// lanvelor.db lies under CommonCache.appCachePath, fixed for the JVM: start from an empty shelf
		SQLiteDatabase.deleteDatabase(new File((String) ReflectionHelpers.getStaticField(SqliteUtil.class, "DATABASE_NAME")));
		act = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(act, "fragment_shelfView") != null
				&& ((BookShelfView) ReflectionHelpers.getField(act, "fragment_shelfView")).getView() != null, 20000));
		shelf = ReflectionHelpers.getField(act, "fragment_shelfView");
		ui = ReflectionHelpers.getField(shelf, "Ui");
		grid = (GridView) shelf.getView().findViewById(R.id.grid_view);
		assertTrue(services(() -> ui.getCount() == 3));
		BookUtils.AddShelf("1001001", act);
		assertTrue(services(() -> ui.getCount() == 4));
	}

	@After
	public void reset() {
		CommonCache.uid = "0";
		CommonCache.NetType = netType;
		CommonCache.isWIFI = wifi;
		HttpClientHelper.cookies = cookies;
	}

	String titles() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ui.getCount(); i++)
			b.append(ui.GetBook(i)._isGroup ? "[" + ui.GetBook(i).GetTitle() + ":" + ui.GetBook(i).getItems().size() + "]" : ui.GetBook(i).GetTitle()).append('|');
		return b.toString();
	}

	/** The free books for uid 0 are on the shelf and in lanvelor.db; the two receivers update the grid. */
	@Test
	public void freeBooksForUidZeroAndTheTwoReceivers() throws Exception {
		assertEquals("|The Tester's Handbook|Garden Notes|Harbour Lights|", titles());
		assertEquals(titles(), saved());
		assertEquals(",1002005,2003017,", app.getSharedPreferences("epcfree", 0).getString("bid", ""));
		assertEquals("2", ui.GetBook(at("The Tester's Handbook")).Getstate());
		// com.lanvelor.BookShelf 3: a book whose json lacks isdownload, with an empty dcount and a long bid, is shown and opens the popup
		shelfCast(TaskConstants.ADD_SHELF, "json", "{\"bid\":\"4000000001\",\"name\":\"Big\",\"dcount\":\"\"}");
		assertEquals(1, at("Big"));
		click(grid, 1);
		assertTrue(popup().isShowing());
		popup().dismiss();
		shelfCast(TaskConstants.UPDATE_STATE, "bid", "1001001", "state", "-1");
		assertEquals("-1", ui.GetBook(at("The Tester's Handbook")).Getstate());
		// com.lanvelor.downloadProgress 5, 7, 6
		int h = at("Harbour Lights");
		progressCast(TaskConstants.UPDATE_PROGRESS, "1002005", "progress", 40);
		assertEquals("下载中40%", ((TextView) grid.getChildAt(h).findViewById(R.id.gridview_tip)).getText().toString());
		progressCast(TaskConstants.DOWNLOAD_SUCCESS, "1002005");
		assertEquals(1, ui.GetBook(h).Getisdownload().intValue());
		shelfCast(TaskConstants.UPDATE_STATE, "bid", "1002005", "state", "100");
		progressCast(TaskConstants.UPDATE_DOWNLOAD_BOOK, "1002005", "state", "1");
		assertEquals("1", ui.GetBook(h).Getstate());
		shelfCast(TaskConstants.UPDATE_SHELF);
		assertEquals("|The Tester's Handbook|Garden Notes|Harbour Lights|", titles());
	}

	void shelfCast(int type, String... kv) {
		Intent i = new Intent(TaskConstants.BookShelfReceive).putExtra(TaskConstants.TASK_TYPE, type);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void progressCast(int type, String bid, Object... kv) {
		Intent i = new Intent("com.lanvelor.downloadProgress").putExtra(TaskConstants.TASK_TYPE, type).putExtra("bid", bid);
		for (int k = 0; k < kv.length; k += 2)
			if (kv[k + 1] instanceof Integer) i.putExtra((String) kv[k], (Integer) kv[k + 1]);
			else i.putExtra((String) kv[k], (String) kv[k + 1]);
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Not downloaded: popup, download through bookdownloadService; then online → BookHomeActivity, offline → BookReadActivity. */
	@Test
	public void openBookDownloadsThenOpensOnlineAndOffline() throws Exception {
		download("Harbour Lights");
		int h = at("Harbour Lights");
		click(grid, h);
		Intent home = next();
		assertEquals(BookHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1002005", home.getStringExtra("bid"));
		((HostApplication) app).setOffline();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		click(grid, h);
		Intent read = next();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertNotNull(read.getSerializableExtra("epc"));
		// not downloaded: "在线试读" opens the web reader
		click(grid, at("Garden Notes"));
		popupButton(popup(), R.id.radio2);
		assertEquals("http://m.reader.example/book/read/2003017.html", next().getStringExtra("url"));
	}

	void download(String title) throws Exception {
		int h = at(title);
		click(grid, h);
		assertTrue(popup().isShowing());
		assertTrue(((TextView) popup().getContentView().findViewById(R.id.title)).getText().toString().contains("是否下载图书"));
		popupButton(popup(), R.id.radio1);
		wxBook b = ui.GetBook(h);
		assertTrue(services(() -> b.Getisdownload() == 1 && epcRead.getEpcModelByBid(app, b.GetBid()) != null));
	}

	/** EPC type 1 (a book added with epctype 1): the popup downloads it with efcRead, then it opens in BookReadHtmlActivity. */
	@Test
	public void epcType1OpensTheHtmlReader() throws Exception {
		shelfCast(TaskConstants.ADD_SHELF, "json", "{\"bid\":\"3004021\",\"name\":\"网络程序设计\",\"epctype\":1,\"isdownload\":-1}");
		int n = at("网络程序设计");
		click(grid, n);
		popupButton(popup(), R.id.radio1);
		assertTrue(Host.waitFor(() -> ui.GetBook(n).Getisdownload() == 1, 20000));
		click(grid, n);
		Intent i = next();
		assertEquals(BookReadHtmlActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3004021", i.getStringExtra("bid"));
		// a book the shop does not serve: no reply comes, and the download ends without a crash or a readable book
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			efcRead.download(app, "9990001");
			Host.waitFor(() -> false, 2000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(h);
		}
		assertNull(crash[0]);
		assertFalse(efcRead.isReadBook(app, "9990001"));
	}

	/** Drop a book on a book (new group), open it inline, rename it, drop a third book on the group. */
	@Test
	public void groupsByDropOpenInlineAndRename() throws Exception {
		DragGridView.OnDragItemListener l = drag(grid);
		int a = at("Garden Notes"), b = at("Harbour Lights");
		l.DragItem(a);
		l.DragGroup(a, b);
		assertEquals("|The Tester's Handbook|[未命名书包:2]|", titles());
		assertEquals("|The Tester's Handbook|[未命名书包:Garden Notes,Harbour Lights,]|", saved());
		assertFalse(shelf.isEdit());
		click(grid, 2);
		bookShelfUI g = ReflectionHelpers.getField(shelf, "Ui_g");
		assertEquals(2, g.getCount());
		TextView label = ReflectionHelpers.getField(shelf, "_lableTitle");
		label.performClick();
		EditText edt = ReflectionHelpers.getField(shelf, "_edt");
		assertEquals(View.VISIBLE, edt.getVisibility());
		edt.setText("园艺");
		back();
		assertEquals("园艺", label.getText().toString());
		back();
		assertNull(ReflectionHelpers.getField(shelf, "Ui_g"));
		l.DragItem(1);
		l.DragGroup(1, 2);
		assertEquals("|[园艺:3]|", titles());
		assertEquals("|[园艺:The Tester's Handbook,Garden Notes,Harbour Lights,]|", saved());
		// the bag dropped onto a new book takes it in, and the database keeps it there
		BookUtils.AddShelf("3004021", act);
		assertTrue(services(() -> ui.getCount() == 3));
		assertEquals("|网络程序设计|[园艺:3]|", titles());
		l.DragItem(2);
		l.DragGroup(2, 1);
		assertTrue(saved(), saved().matches("\\|\\[园艺:[^]]*网络程序设计,[^]]*\\]\\|"));
	}

	void back() {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Edit bars: select all, move to a new group with BookGroupActivity (request 15; an empty title is refused), delete. */
	@Test
	public void selectAllMoveToNewGroupAndDelete() throws Exception {
		drag(grid).DragItem(at("Garden Notes"));
		assertTrue(shelf.isEdit());
		View top = ReflectionHelpers.getField(shelf, "book_edit_top"), bottom = ReflectionHelpers.getField(shelf, "book_edit_bottom");
		top.findViewById(R.id.t_selectAll).performClick();
		assertEquals("已选择3本图书", ((TextView) top.findViewById(R.id.t_title)).getText().toString());
		bottom.findViewById(R.id.radio2).performClick();
		ShadowActivity.IntentForResult fr = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(15, fr.requestCode);
		assertEquals(BookGroupActivity.class.getName(), fr.intent.getComponent().getClassName());
		assertEquals(3, fr.intent.getStringArrayListExtra("ids").size());
		BookGroupActivity ga = Robolectric.buildActivity(BookGroupActivity.class, fr.intent).setup().get();
		((GridView) ga.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		AlertPopupDialog d = ReflectionHelpers.getField(ga, "mPopupWindow");
		d.getContentView().findViewById(R.id.radio2).performClick();
		assertFalse(ga.isFinishing());
		((EditText) d.getContentView().findViewById(R.id.editText)).setText("都读");
		d.getContentView().findViewById(R.id.radio2).performClick();
		assertTrue(ga.isFinishing());
		shadowOf(act).receiveResult(fr.intent, Activity.RESULT_OK, shadowOf(ga).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("|[都读:3]|", titles());
		assertEquals("|[都读:The Tester's Handbook,Garden Notes,Harbour Lights,]|", saved());
		// open the group, long-press its first book, delete it
		click(grid, 1);
		bookShelfUI g = ReflectionHelpers.getField(shelf, "Ui_g");
		GridView ggv = ReflectionHelpers.getField(g, "_GridView");
		drag(ggv).DragItem(0);
		bottom.findViewById(R.id.radio3).performClick();
		popupButton(popup(), R.id.radio2);
		assertEquals("|[都读:Garden Notes,Harbour Lights,]|", saved());
	}

	/** Reorder by dragging with MotionEvents on the DragGridView: the new place is kept in orderindex. */
	@Test
	public void reorderByDrag() throws Exception {
		View from = grid.getChildAt(1), to = grid.getChildAt(3);
		touch(MotionEvent.ACTION_DOWN, from, 0.5f);
		Host.waitFor(() -> false, ViewConfiguration.getLongPressTimeout() + 200);
		assertTrue(shelf.isEdit());
		touch(MotionEvent.ACTION_MOVE, to, 0.1f);
		Host.waitFor(() -> false, 600);
		touch(MotionEvent.ACTION_UP, to, 0.1f);
		assertEquals("|Garden Notes|Harbour Lights|The Tester's Handbook|", titles());
		assertEquals(titles(), saved());
	}

	void touch(int action, View over, float fx) {
		float x = over.getLeft() + over.getWidth() * fx, y = over.getTop() + over.getHeight() / 2f;
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Toolbar: log-in page, scan (request 13) turns a scanned word into a shop search, shelf search, notes; after log-in the button reads 签到. */
	@Test
	public void toolbarLoginScanSearchNotes() throws Exception {
		View v = shelf.getView();
		v.findViewById(R.id.btn_login).performClick();
		assertEquals("http://m.reader.example/login.html", next().getStringExtra("url"));
		v.findViewById(R.id.btn_SCAN).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), next().getComponent().getClassName());
		ShadowActivity.IntentForResult scan = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(13, scan.requestCode);
		shadowOf(act).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "garden"));
		assertEquals("https://m.readerapp.example/s/kw_garden.html", next().getStringExtra("url"));
		v.findViewById(R.id.btn_query).performClick();
		assertEquals(BookFullSearchActivity.class.getName(), next().getComponent().getClassName());
		v.findViewById(R.id.btn_bj).performClick();
		Intent notes = next();
		assertEquals(BookNotesActivity.class.getName(), notes.getComponent().getClassName());
		assertEquals(2, notes.getIntExtra("index", 0));
		login();
		shelf.LoginRefresh();
		assertEquals("签到", ((TextView) v.findViewById(R.id.btn_login)).getText().toString());
	}

	void login() {
		app.getSharedPreferences("userifno", 0).edit().putString("openid", "p5-shelf").commit();
		assertNotNull(loginHelper.LoginApp(app));
		assertTrue(CookieUtil.SynchCookie(app, false));
	}

	/** Share an opened group as a package (POST book_BookPackage "add", off the UI thread): needs an intro and a log-in. */
	@Test
	public void shareAGroupAsAPackage() throws Exception {
		drag(grid).DragItem(2);
		drag(grid).DragGroup(2, 3);
		click(grid, 2);
		View content = ((ViewGroup) shelf.getView().findViewById(R.id.s_group)).getChildAt(0);
		content.findViewById(R.id.btn_share).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		popupButton(share, R.id.radio2);
		assertEquals("请输入书包介绍", ShadowToast.getTextOfLatestToast());
		((EditText) share.getContentView().findViewById(R.id.txt_content)).setText("two gentle books");
		popupButton(share, R.id.radio2);
		assertEquals("未登录状态不允许发布书包", ShadowToast.getTextOfLatestToast());
		login();
		popupButton(share, R.id.radio2);
		assertTrue(Host.waitFor(() -> "发布书包成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertFalse(share.isShowing());
	}

	/** Quick group (after the shelf is reloaded, as categories come from the database): a 计算机 book goes into a new 计算机 group. */
	@Test
	public void quickGroupByCategory() throws Exception {
		BookUtils.AddShelf("3004021", act);
		assertTrue(services(() -> ui.getCount() == 5));
		shelfCast(TaskConstants.UPDATE_SHELF);
		shelf.QuickGroup();
		assertEquals("|[计算机:1]|The Tester's Handbook|Garden Notes|Harbour Lights|", titles());
		assertTrue(saved(), saved().contains("|[计算机:网络程序设计,]|"));
	}

	/** Card shelf (type 11, the served menu's tab for tablets): Sweep_SD_EPC lists the card's EPC files by folder; its search finds them. */
	@Test
	public void cardShelfSweepsTheCardAndSearches() throws Exception {
		File card = new File(Environment.getExternalStorageDirectory(), "card"), dir = new File(card, ".lanvelor/地图");
		assertTrue(dir.mkdirs());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/MakeEpc.java",
				new File(dir, "7007001.epc").getPath(), "7007001", "Card Atlas", "3", "3", "0").inheritIO().start();
		assertEquals(0, p.waitFor());
		shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("card", card, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
		SharedSetting.saveSetting(app, "cid_" + card.getPath(), "C1D");
		RuntimeEnvironment.setQualifiers("+large");
		assertTrue(jsonApi.DownloadMainMenu());
		act = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ((ViewPager) act.findViewById(R.id.main_Pages)).getAdapter() != null, 20000));
		((ViewPager) act.findViewById(R.id.main_Pages)).setCurrentItem(4);
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(act, "mPadSheflView") != null
				&& ((BookShelfView) ReflectionHelpers.getField(act, "mPadSheflView")).getView() != null, 20000));
		BookShelfView pad = ReflectionHelpers.getField(act, "mPadSheflView");
		bookShelfUI pui = ReflectionHelpers.getField(pad, "Ui");
		EditText key = (EditText) pad.getView().findViewById(R.id.et_input);
		assertTrue(Host.waitFor(() -> pui.getCount() == 1, 20000));
		assertEquals("地图", pui.GetBook(0).GetTitle());
		assertEquals("Card Atlas", pui.GetBook(0).getItems().get(0).GetTitle());
		assertEquals("书派搜索(共1本书)...", key.getHint().toString());
		// a card group opens in BookShelfGroupActivity, whose book opens in BookReadActivity
		GridView pg = (GridView) pad.getView().findViewById(R.id.grid_view);
		pg.performItemClick(pg.getChildAt(0), 0, 0);
		Intent gi = next();
		assertEquals(BookShelfGroupActivity.class.getName(), gi.getComponent().getClassName());
		BookShelfGroupActivity ga = Robolectric.buildActivity(BookShelfGroupActivity.class, gi).setup().get();
		GridView gg = (GridView) ga.findViewById(R.id.grid_view);
		assertTrue(Host.waitFor(() -> gg.getAdapter() != null && gg.getChildCount() == 1, 5000));
		gg.performItemClick(gg.getChildAt(0), 0, 0);
		Intent read = shadowOf(ga).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("7007001", read.getStringExtra("bid"));
		key.setText("Atlas");
		pad.getView().findViewById(R.id.btnSearch).performClick();
		assertEquals("Card Atlas", pui.GetBook(0).GetTitle());
		key.setText("nothing");
		pad.getView().findViewById(R.id.btnSearch).performClick();
		assertEquals(0, pui.getCount());
	}

	/** CheckBookUpdate (logged in): a local EPC that differs from the server's is marked in bk_bookupdate; the update popup downloads it again. */
	@Test
	public void checkBookUpdateMarksAChangedBookAndUpdates() throws Exception {
		login();
		download("Harbour Lights");
		int h = at("Harbour Lights");
		File epc = new File(epcRead.getEpcModelByBid(app, "1002005").epcPath);
		long size = epc.length();
		try (FileOutputStream out = new FileOutputStream(epc, true)) {
			out.write(new byte[4096]);
		}
		click(grid, h);
		assertEquals(BookHomeActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(Host.waitFor(() -> "100".equals(ui.GetBook(h).Getstate()), 15000));
		assertEquals("1", new bk_bookupdate().Get(app, "1002005").Getp1());
		click(grid, h);
		assertTrue(popup().isShowing());
		popupButton(popup(), R.id.radio1);
		assertTrue(services(() -> epc.length() == size));
		assertNull(new bk_bookupdate().Get(app, "1002005").Getp1());
	}

	/** The shop sells pages 4-5 of a downloaded book and moves another's end time: opening each rewrites its file
	 *  (libepc.updateBook), and 更新 fetches the new pages; page 6 still shows the buy page. */
	@Test
	public void soldPagesAndAMovedEndTimeReachTheFileAndUpdateFetchesThePages() throws Exception {
		login();
		download("The Tester's Handbook");
		download("Garden Notes");
		Path data = Files.createTempDirectory("shop").resolve("data");
		try (java.util.stream.Stream<Path> all = Files.walk(Paths.get("stubs/server/data"))) {
			for (Path f : (Iterable<Path>) all::iterator) Files.copy(f, data.resolve(Paths.get("stubs/server/data").relativize(f).toString()));
		}
		Files.writeString(data.resolve("books.json"), Files.readString(data.resolve("books.json"))
				.replace("\"pages\": 8, \"canreadpages\": 3,", "\"pages\": 8, \"canreadpages\": 5,")
				.replace("\"pages\": 10, \"canreadpages\": 10,", "\"pages\": 10, \"canreadpages\": 10, \"endtime\": \"1900000000\","));
		Host.restartShopServer(data.toString());
		try {
			int g = at("Garden Notes"), h = at("The Tester's Handbook");
			click(grid, g);
			assertTrue(Host.waitFor(() -> "1900000000".equals(epcRead.getEpcModelByBid(app, "2003017").getTimeunix()), 15000));
			assertEquals(10, epcRead.getEpcModelByBid(app, "2003017").getCanpage());
			click(grid, h);
			assertTrue(Host.waitFor(() -> "100".equals(ui.GetBook(h).Getstate()), 15000));
			assertEquals(5, epcRead.getEpcModelByBid(app, "1001001").getCanpage());
			next();
			click(grid, h);
			popupButton(popup(), R.id.radio1);
			assertTrue(services(() -> epcRead.getEpcModelByBid(app, "1001001").getDownloadIndex() == 5));
			((HostApplication) app).setOffline();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			click(grid, h);
			Intent read = next();
			read.putExtra("pindex", 4);
			MainTabActivity.dm = app.getResources().getDisplayMetrics();
			BookReadActivity r = Robolectric.buildActivity(BookReadActivity.class, read).setup().get();
			ViewGroup v = (ViewGroup) r.GetViewPage();
			assertTrue(Host.waitFor(() -> v.getChildCount() > 1, 10000));
			for (int i = 0; i < v.getChildCount(); i++)
				assertEquals(v.getChildAt(i).getLeft() / v.getWidth() >= 5, v.getChildAt(i).findViewById(R.id.btn_buy) != null);
		} finally {
			Host.restartShopServer("stubs/server/data");
		}
	}


	boolean services(java.util.function.BooleanSupplier done) throws Exception {
		return Host.waitFor(() -> {
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null)
				if (s.getComponent().getClassName().equals(bookdownloadService.class.getName()))
					Robolectric.buildService(bookdownloadService.class, s).create().startCommand(0, 1);
			return done.getAsBoolean();
		}, 20000);
	}

	/** The shelf as the app reads it back from lanvelor.db: "title|[group:title,title]|..." (placeholder first). */
	String saved() {
		StringBuilder b = new StringBuilder("|");
		for (wxBook w : wxBook.getList(app)) {
			if (!w._isGroup) b.append(w.GetTitle()).append('|');
			else {
				b.append('[').append(w.GetTitle()).append(':');
				for (wxBook m : w.getItems()) b.append(m.GetTitle()).append(',');
				b.append("]|");
			}
		}
		return b.toString();
	}

	int at(String title) {
		for (int i = 0; i < ui.getCount(); i++) if (title.equals(ui.GetBook(i).GetTitle())) return i;
		return -1;
	}

	void click(GridView g, int position) {
		g.performItemClick(g.getChildAt(position - g.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	PopupWindow popup() {
		return ReflectionHelpers.getField(shelf, "mPopupWindow");
	}

	void popupButton(PopupWindow p, int id) {
		p.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent next() {
		Intent i = shadowOf(act).getNextStartedActivity();
		return i != null ? i : shadowOf(app).getNextStartedActivity();
	}

	DragGridView.OnDragItemListener drag(GridView g) {
		return ReflectionHelpers.getField(g, "mListener");
	}
}
