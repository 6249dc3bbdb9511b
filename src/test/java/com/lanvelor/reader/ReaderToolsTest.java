package com.lanvelor.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.Service.bookdownloadService;
import com.lanvelor.database.BookContentDB;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.host.Host;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.model.DataSearch;
import com.lanvelor.model.bk_Content;
import com.lanvelor.model.bk_scaler;
import com.lanvelor.singleThread.FulltextDownlaod;
import com.lanvelor.view.BookCutActivity;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.viewdo.bookReadUI;
import com.lanvelor.widget.IPagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reader's tools bar: search in the book, page cut, full-text download and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderToolsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The book as the shop's download leaves it: the finished download also fetches the full text. */
	private epcModel book() throws Exception {
		ReflectionHelpers.setStaticField(FulltextDownlaod.class, "mInstance", null);
		epcModel m = Shelf.download("2003017");
		assertTrue(Host.waitFor(() -> BookApplication.getInstance().downloadEpcFullMaps.isEmpty()
				&& BookContentDB.QueryCount(app, "bk_contextRecord", " and bid=2003017") == 1, 20000));
		return m;
	}

	private static BookReadActivity tools(epcModel m, int pindex) throws Exception {
		BookReadActivity a = Shelf.open(m, pindex);
		View v = (View) a.GetViewPage();
		Shelf.tap(a, v.getWidth() / 2, v.getHeight() / 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bookread_top).getVisibility());
		return a;
	}

	/** The started screen run to its result, which comes back to the reader. */
	private static <T extends Activity> void answer(BookReadActivity a, ShadowActivity.IntentForResult f, Class<T> c,
			ThrowingConsumer<T> user) throws Exception {
		assertEquals(c.getName(), f.intent.getComponent().getClassName());
		T t = Robolectric.buildActivity(c, f.intent).setup().get();
		user.accept(t);
		assertTrue(t.isFinishing());
		shadowOf(a).receiveResult(f.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		Host.waitFor(() -> false, 300);
	}

	interface ThrowingConsumer<T> {
		void accept(T t) throws Exception;
	}

	private static Bitmap shown(BookReadActivity a) {
		View v = ((bookReadUI.ViewPageAdapter) ((IPagerAdapter) a.GetViewPage()).getAdapter()).getView(a.GetViewPage().getCurrentItem());
		return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.img_item)).getDrawable()).getBitmap();
	}

	@Test
	public void searchInTheBookOpensTheHitsPage() throws Exception {
		BookReadActivity a = tools(book(), 0);
		a.findViewById(R.id.bv_search).performClick();
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(100, f.requestCode);
		answer(a, f, BookFullSearchActivity.class, s -> {
			((EditText) s.findViewById(R.id.et_input)).setText("garlic");
			s.findViewById(R.id.btnSearch).performClick();
			ListView l = (ListView) s.findViewById(R.id.mListView);
			assertTrue(Host.waitFor(() -> l.getAdapter().getCount() == 2 && s.findViewById(R.id.btnSearch).isEnabled(), 10000));
			shadowOf(l).performItemClick(0);
		});
		assertEquals(7, a.GetViewPage().getCurrentItem());
		assertEquals(View.GONE, a.findViewById(R.id.bookread_top).getVisibility());
	}

	@Test
	public void cutRegionIsSavedAppliedAndReadBackOnTheNextOpen() throws Exception {
		epcModel m = Shelf.download("2003017");
		new bk_scaler().DeleteType(app, "2003017", 1);
		Bitmap whole = epcRead.getPageImage(m, 3);
		BookReadActivity a = tools(m, 2);
		a.findViewById(R.id.bv_light).performClick();
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1003, f.requestCode);
		assertEquals(3, f.intent.getIntExtra("pindex", 0));
		float[] box = new float[4];
		answer(a, f, BookCutActivity.class, c -> {
			ViewGroup frame = (ViewGroup) c.findViewById(R.id.cutpage);
			View cut = frame.getChildAt(frame.getChildCount() - 1);
			Host.waitFor(() -> cut.getWidth() > 0, 2000);
			long t = SystemClock.uptimeMillis();
			float w = cut.getWidth(), h = cut.getHeight();
			cut.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.25f, h * 0.25f, 0));
			cut.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.5f, 0));
			cut.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.75f, h * 0.75f, 0));
			c.findViewById(R.id.ooook).performClick();
			Intent r = shadowOf(c).getResultIntent();
			box[0] = r.getFloatExtra("x", -1);
			box[1] = r.getFloatExtra("y", -1);
			box[2] = r.getFloatExtra("w", -1);
			box[3] = r.getFloatExtra("h", -1);
			assertEquals(-1, r.getIntExtra("type", 0));
		});
		assertTrue(box[2] > 0.2f && box[2] < 0.9f && box[3] > 0.2f && box[3] < 0.9f);
		JSONObject j = new JSONObject(new bk_scaler().GetMapScaler(app, "2003017").get(1));
		assertEquals(box[0], j.getDouble("x"), 1e-5);
		assertEquals(box[3], j.getDouble("h"), 1e-5);
		assertEquals((int) (box[2] * whole.getWidth()), shown(a).getWidth());
		a.finish();
		BookReadActivity b = Shelf.open(epcRead.getEpcModelByBid(app, "2003017"), 2);
		assertEquals((int) (box[3] * whole.getHeight()), shown(b).getHeight());
	}

	@Test
	public void fullTextIsDownloadedFromTheCatalogueIntoContentDb() throws Exception {
		epcModel m = book();
		// a book whose full text is missing (deleteBook's way of dropping it)
		FulltextDownlaod.getInstance(app).delete("2003017");
		BookReadActivity a = Shelf.open(m, 0);
		a.findViewById(R.id.bv_catalogue).performClick();
		TextView full = (TextView) a.findViewById(R.id.btn_downloadfull);
		assertEquals(View.VISIBLE, full.getVisibility());
		while (shadowOf(app).getNextStartedService() != null) ;
		full.performClick();
		assertEquals("正在下载", full.getText().toString());
		assertFalse(full.isEnabled());
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(9, new JSONObject(s.getStringExtra("json")).getInt("taskType"));
		Robolectric.buildService(bookdownloadService.class, s).create().startCommand(0, 1);
		assertTrue(Host.waitFor(() -> BookApplication.getInstance().downloadEpcFullMaps.isEmpty(), 20000));
		assertEquals(10, BookContentDB.QueryCount(app, "bk_content", " and bid=2003017"));
		List<DataSearch> hits = bk_Content.GetList(app, "garlic", 0, 20, "2003017", 0L);
		assertEquals(1, hits.size());
		assertEquals("Garden Notes", hits.get(0).GeTitle());
		a.finish();
		// downloaded again (an update) with its full text there: nothing is left downloading
		assertEquals(View.GONE, Shelf.open(book(), 0).findViewById(R.id.btn_downloadfull).getVisibility());
	}

	@Test
	public void shareSendsTheBooksPageToThePlatformPicked() throws Exception {
		epcModel m = Shelf.download("2003017");
		BookReadActivity a = tools(m, 3);
		a.findViewById(R.id.bv_share).performClick();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WEIXIN", board.getListView().getItemAtPosition(0));
		shadowOf(board).clickOnItem(0);
		assertTrue(Host.waitFor(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("UMSocialService");
		assertEquals("share to WEIXIN: title=我给您推荐一本书, content=Garden Notes 第4页, url=http://m.reader.example/book/2003017/4.html,"
				+ " image=http://www.reader.example/book/page/img/2003017/4.html", l.get(l.size() - 1).msg);
	}
}
