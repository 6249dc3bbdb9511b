package com.lanvelor.reader;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvelor.Service.bookdownloadService;
import com.lanvelor.api.BookUtils;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.host.Host;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.model.wxBook;
import com.lanvelor.view.BookReadActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: books the app downloads from the stand-in server, and the reader opened as the shelf opens it. */
final class Shelf {
	private Shelf() {
	}

	/** BookUtils.BookDownload → bookdownloadService → epcDownload, as the shop's download button runs it. */
	static epcModel download(String bid) throws Exception {
		Host.startShopServer();
		Application app = RuntimeEnvironment.getApplication();
		// the app's database file is named once per JVM (SqliteUtil.DATABASE_NAME): marks and reading records of earlier tests go
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ReflectionHelpers.getStaticField(SqliteUtil.class, "DATABASE_NAME"), null, 0)) {
			db.delete("bk_bookbj", "bid=?", new String[] { bid });
			db.delete("bk_readRecord", "bid=?", new String[] { bid });
		} catch (RuntimeException e) {
			// no database yet
		}
		new File(wxBook.getPath(app, bid)).delete();
		BookUtils.BookDownload(app, bid);
		Intent s = null;
		for (int i = 0; i < 200 && s == null; i++) {
			Host.waitFor(() -> false, 50);
			s = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(bookdownloadService.class, s).create().startCommand(0, 1);
		assertTrue(Host.waitFor(() -> BookApplication.getInstance().downlaodMaps.isEmpty()
				&& new File(wxBook.getPath(app, bid)).length() > epcRead.bookSeek, 30000));
		return epcRead.getEpcModelByBid(app, bid);
	}

	/** The intent bookShelfUI builds for a downloaded book (pindex -1 resumes). */
	static BookReadActivity open(epcModel m, int pindex) throws Exception {
		shelfShown();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BookReadActivity.class);
		in.putExtra("pindex", pindex);
		in.putExtra("bid", m.getBid());
		in.putExtra("epc", m);
		BookReadActivity a = Robolectric.buildActivity(BookReadActivity.class, in).setup().get();
		shadowOf(a).setIsTaskRoot(false);
		assertTrue(Host.waitFor(() -> a.findViewById(com.lanvelor.main.R.id.txt_bookLoading).getVisibility() == View.GONE
				&& a.GetViewPage().getChildCount() > 0, 10000));
		Host.waitFor(() -> false, 400);
		return a;
	}

	/** What MainTabActivity (the shelf's screen) has set when a book is opened from it. */
	static void shelfShown() {
		MainTabActivity.dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
	}

	/** A finger's tap at x, y on the reading area. */
	static void tap(BookReadActivity a, float x, float y) throws Exception {
		tap(a.findViewById(com.lanvelor.main.R.id.bv_viewPage), x, y);
	}

	/** A finger's tap at x, y on the view. */
	static void tap(View v, float x, float y) throws Exception {
		drag(v, x, y, y);
	}

	/** A finger put down at x, y0 on the view, moved to y1 and lifted. */
	static void drag(View v, float x, float y0, float y1) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		if (y1 != y0) {
			Thread.sleep(200);
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y1, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y1, 0));
		Host.waitFor(() -> false, 800);
	}
}
