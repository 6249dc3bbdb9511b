package com.lanvelor.download;

import android.app.Application;
import android.content.Intent;

import com.lanvelor.api.DataApi;
import com.lanvelor.api.ShelfUtils;
import com.lanvelor.api.SyncHttp;
import com.lanvelor.api.httpApi;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.login.loginHelper;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.bk_group;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.CookieUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanvelor.download.Dl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shelf, its groups and the marks kept in step with the shop (ShelfUtils, SyncHttp, HttpSyncService). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = start();
	}

	/** As the login screens leave it: the platform's id stored, the shop's login post, the cookies. */
	void login(String openid) {
		app.getSharedPreferences("userifno", 0).edit().putString("loginType", "QQ").putString("openid", openid).commit();
		assertNotNull(loginHelper.LoginApp(app));
		assertTrue(CookieUtil.SynchCookie(app, false));
	}

	@Test
	public void syncsTheShelfAndItsGroupsWithTheServer() throws Exception {
		login("p7-shelf");
		ShelfUtils.Shelf(app);
		// the new user's shelf: 1001001 and 2003017 (free, no end date)
		assertTrue(until(app, () -> "2".equals(q(app, "select count(*) from wxbook")), 20000));
		bk_group g = new bk_group();
		g.Settitle("Sea");
		g.Save(app);
		new wxBook().deleteByBid(app, "2003017");
		SyncHttp.BookShelfAndGroup(app);
		assertTrue(until(app, () -> "0".equals(q(app, "select count(*) from wxbook where bookid=?", "2003017")), 20000));
		assertTrue(Long.parseLong(q(app, "select p1 from bk_group where title=?", "Sea")) > 0);
		assertEquals("0", q(app, "select p2 from bk_group where title=?", "Sea"));
		String server = new String(httpApi.Get(URLConfig.book_SyncNoteGroup, true), "UTF-8");
		assertTrue(server, server.contains("\"Sea\""));
		assertTrue(until(app, () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> TaskConstants.BookShelfReceive.equals(i.getAction())
				&& i.getIntExtra(TaskConstants.TASK_TYPE, -1) == TaskConstants.UPDATE_SHELF), 20000));
		// the shelf's order goes up too
		SqliteUtil db = new SqliteUtil(app);
		db.open();
		db.ExecSQL("update wxbook set orderindex=7 where bookid=1001001");
		db.close();
		DataApi.api_ShelfOrderIndex(app);
		String order = new String(httpApi.Get(URLConfig.book_postShelf, true), "UTF-8");
		assertTrue(order, order.matches("(?s).*\"orderindex\":7(\\.0)?[,}].*"));
	}

	@Test
	public void aMarkOnTheSamePageOfAnotherBookDoesNotHideTheServersMark() throws Exception {
		login("p7-marks");
		bk_bookbj m = new bk_bookbj();
		m.Setbid(1001001);
		m.Setpnum(2);
		m.Settype(1);
		m.Setcontent("p2");
		m.Save(app);
		SyncHttp.SyncBookBj(app, "1001001", bk_bookbj.GetList(app, "1001001"));
		assertTrue(until(app, () -> "0".equals(q(app, "select flg from bk_bookbj where bid=1001001")), 20000));
		// another phone of the same reader: without that mark, but with its own on page 2 of 2003017
		SqliteUtil db = new SqliteUtil(app);
		db.open();
		db.ExecSQL("delete from bk_bookbj");
		m.Setbid(2003017);
		m.Save(app);
		ShelfUtils.SyncServerData(app, db);
		db.close();
		assertEquals("1", q(app, "select count(*) from bk_bookbj where bid=1001001 and pnum=2 and type=1"));
		// the shelf came too, the free book without an end date included
		assertEquals("1", q(app, "select count(*) from wxbook where bookid=?", "2003017"));
	}

	@Test
	public void aNoteFromTheServerIsAddedOnceOverRepeatedSyncs() throws Exception {
		login("p7-notes");
		for (int p = 1; p <= 3; p++) {
			bk_bookbj m = new bk_bookbj();
			m.Setbid(1001001);
			m.Setpnum(p);
			m.Settype(p < 3 ? 1 : 2);
			m.Setcontent("n" + p);
			m.Save(app);
		}
		SyncHttp.SyncBookBj(app, "1001001", bk_bookbj.GetList(app, "1001001"));
		assertTrue(until(app, () -> "0".equals(q(app, "select count(*) from bk_bookbj where flg!=0")), 20000));
		// another phone of the same reader, with nothing stored yet, syncs twice
		SqliteUtil db = new SqliteUtil(app);
		db.open();
		db.ExecSQL("delete from bk_bookbj");
		ShelfUtils.SyncServerData(app, db);
		ShelfUtils.SyncServerData(app, db);
		db.close();
		assertEquals("1", q(app, "select count(*) from bk_bookbj where type=2 and content=?", "n3"));
	}
}
