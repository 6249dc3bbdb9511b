package com.lanvelor.reader;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.Service.HttpSyncService;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.host.Host;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.wxBook;
import com.lanvelor.singleThread.BookThumbLoader;
import com.lanvelor.turn.TurnPageWidget;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.BookThunbActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.DrawSeekBar;
import com.lanvelor.widget.IViewPager;
import com.lanvelor.widget.SegmentView;
import com.lanvelor.widget.VerticalDragBar;
import com.lanvelor.widget.VerticalViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReadActivityTest {
	private static void tools(BookReadActivity a) throws Exception {
		View v = (View) a.GetViewPage();
		Shelf.tap(a, v.getWidth() / 2, v.getHeight() / 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bookread_top).getVisibility());
	}

	/** Waits, without running the main looper, for a task that another thread posts to it. */
	private static boolean posted(ShadowLooper ui) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; ui.isIdle(); Thread.sleep(20))
			if (System.currentTimeMillis() > end) return false;
		return true;
	}

	static View find(View v, Class<?> c) {
		if (c.isInstance(v)) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), c);
				if (f != null) return f;
			}
		return null;
	}

	private static int marks(List<bk_bookbj> l, int pnum) {
		int n = 0;
		for (bk_bookbj b : l)
			if (b.Gettype() == 1 && b.Getpnum() == pnum && b.Getflg() != 3) n++;
		return n;
	}

	@Test
	public void markIsAddedRemovedShownOnSeekBarAndSyncedWithProgressOnBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		epcModel m = Shelf.download("2003017");
		BookReadActivity a = Shelf.open(m, 2);
		IViewPager p = a.GetViewPage();
		Shelf.tap(a, ((View) p).getWidth() - 10, 200);
		assertEquals(3, p.getCurrentItem());
		TextView mark = (TextView) a.findViewById(R.id.bv_bookmarm1);
		tools(a);
		mark.performClick();
		assertEquals(a.getString(R.string.bookmark2), mark.getText().toString());
		assertEquals(1, marks(bk_bookbj.GetList(app, "2003017"), 4));
		tools(a);
		mark.performClick();
		assertEquals(a.getString(R.string.bookmark1), mark.getText().toString());
		assertEquals(0, marks(bk_bookbj.GetList(app, "2003017"), 4));
		tools(a);
		mark.performClick();
		// a tap on the seek bar a few pages off snaps to the mark it shows
		tools(a);
		DrawSeekBar sb = (DrawSeekBar) a.findViewById(R.id.seekbar1_bookread);
		Shelf.tap(sb, sb.getWidth() * 0.6f, sb.getHeight() / 2);
		assertEquals(3, p.getCurrentItem());
		String uid = CommonCache.uid;
		CommonCache.uid = "7";
		try {
			while (shadowOf(app).getNextStartedService() != null) ;
			a.findViewById(R.id.bv_back).performClick();
		} finally {
			CommonCache.uid = uid;
		}
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(HttpSyncService.class.getName(), sync.getComponent().getClassName());
		JSONObject j = new JSONObject(sync.getStringExtra("params"));
		assertEquals("2003017", j.getString("bid"));
		assertEquals(4, j.getJSONArray("notemark").getJSONObject(0).getInt("pnum"));
		// Android's Activity.onBackPressed ends in the activity's finish(); Robolectric's shadow skips that override
		a.finish();
		assertEquals(TaskConstants.RESULT_CODE_READ_PROGRESS, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("2003017", r.getStringExtra("bid"));
		assertEquals("20", r.getStringExtra("progress"));
	}

	@Test
	public void catalogueMarksThumbnailsAndPageNumberOpenPages() throws Exception {
		epcModel m = Shelf.download("2003017");
		BookReadActivity a = Shelf.open(m, 4);
		IViewPager p = a.GetViewPage();
		tools(a);
		a.findViewById(R.id.bv_bookmarm1).performClick();
		p.setCurrentItem(0);
		a.findViewById(R.id.bv_catalogue).performClick();
		a.findViewById(R.id.radio2).performClick();
		ListView marks = (ListView) a.findViewById(R.id.bv_listView);
		Host.waitFor(() -> false, 300);
		assertEquals(1, marks.getAdapter().getCount());
		marks.performItemClick(marks.getAdapter().getView(0, null, marks), 0, 0);
		assertEquals(4, p.getCurrentItem());
		// the catalogue grid asks for a page number
		a.findViewById(R.id.bv_catalogue).performClick();
		a.findViewById(R.id.radio1).performClick();
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		assertEquals(m.getCatalogto() - m.getCatalogfrom() + 1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(d.getWindow().getDecorView(), EditText.class)).setText("8");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> false, 300);
		assertEquals(7, p.getCurrentItem());
		// a tap on the drag bar opens the thumbnails; the picked one (1-based) opens
		VerticalDragBar bar = (VerticalDragBar) a.findViewById(R.id.br_vdragBar);
		bar.performClick();
		Intent ti = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BookThunbActivity.class.getName(), ti.getComponent().getClassName());
		BookThunbActivity t = Robolectric.buildActivity(BookThunbActivity.class, ti).setup().get();
		GridView thumbs = (GridView) t.findViewById(R.id.grid_thumb);
		assertEquals(10, thumbs.getAdapter().getCount());
		thumbs.performItemClick(thumbs.getAdapter().getView(5, null, thumbs), 5, 5);
		assertTrue(t.isFinishing());
		shadowOf(a).receiveResult(ti, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		assertEquals(5, p.getCurrentItem());
		// a thumbnail view bound again to a shown page while its first page still loads keeps the new page
		ShadowLooper ui = shadowOf(a.getMainLooper());
		Host.waitFor(() -> false, 1000);
		ui.idle();
		BookThumbLoader thumbLoader = new BookThumbLoader(a);
		thumbLoader.setEpcModel(m);
		ImageView two = new ImageView(a), reused = new ImageView(a);
		thumbLoader.DisplayImage(2, two, null, null);
		assertTrue(posted(ui));
		ui.idle();
		thumbLoader.DisplayImage(1, reused, null, null);
		assertTrue(posted(ui));
		thumbLoader.DisplayImage(2, reused, null, null);
		ui.idle();
		assertSame(((BitmapDrawable) two.getDrawable()).getBitmap(), ((BitmapDrawable) reused.getDrawable()).getBitmap());
	}

	@Test
	public void settingsPopupIsKeptInReadSettingAndChangesTheView() throws Exception {
		epcModel m = Shelf.download("2003017");
		BookReadActivity a = Shelf.open(m, 3);
		tools(a);
		a.findViewById(R.id.bv_setting).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View c = pw.getContentView();
		c.findViewById(R.id.swt_eyeshield).performClick();
		assertTrue(a.isEyeType());
		c.findViewById(R.id.s_syslingth).performClick();
		((SegmentView) c.findViewById(R.id.s_scrolltype)).getChildAt(1).performClick();
		pw.dismiss();
		Host.waitFor(() -> false, 500);
		assertTrue(a.GetViewPage() instanceof VerticalViewPager);
		assertEquals(3, a.GetViewPage().getCurrentItem());
		SharedPreferences s = a.getSharedPreferences("readSetting", Context.MODE_PRIVATE);
		assertEquals(1004, s.getInt("scrollType", 0));
		assertFalse(s.getBoolean("isSystemLinght", true));
		a.finish();
		assertTrue(Shelf.open(m, 0).GetViewPage() instanceof VerticalViewPager);
	}

	@Test
	public void blankPageIsInsertedAndDeletedInTheTurnView() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		epcModel m = Shelf.download("2003017");
		RuntimeEnvironment.setQualifiers("land");
		app.getSharedPreferences("readSetting", Context.MODE_PRIVATE).edit().putInt("scrollType", 1006).commit();
		BookReadActivity a = Shelf.open(m, 2);
		assertTrue(a.GetViewPage() instanceof TurnPageWidget);
		TextView add = (TextView) a.findViewById(R.id.bv_add);
		byte[] page4 = com.lanvelor.epc.epcUtils.getPageImage(m, 4);
		tools(a);
		assertEquals(a.getString(R.string.ico_add), add.getText().toString());
		add.performClick();
		Host.waitFor(() -> false, 300);
		epcModel f = epcRead.getEpcModelByBid(app, "2003017");
		assertEquals(11, f.getTotalpages());
		assertEquals(3, a.GetViewPage().getCurrentItem());
		assertEquals(1, com.lanvelor.epc.epcUtils.getPageImage(f, 4).length);
		assertArrayEquals(page4, com.lanvelor.epc.epcUtils.getPageImage(f, 5));
		tools(a);
		assertEquals(a.getString(R.string.ico_delete), add.getText().toString());
		add.performClick();
		assertEquals(10, epcRead.getEpcModelByBid(app, "2003017").getTotalpages());
	}

	@Test
	public void pagesPastWhatTheBookAllowsShowTheBuyPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		epcModel m = Shelf.download("1001001");
		assertEquals(8, m.getTotalpages());
		assertEquals(3, m.getCanpage());
		BookReadActivity a = Shelf.open(m, 2);
		android.view.ViewGroup v = (android.view.ViewGroup) a.GetViewPage();
		for (int i = 0; i < v.getChildCount(); i++) {
			View c = v.getChildAt(i);
			boolean past = c.getLeft() / v.getWidth() >= 3;
			assertEquals(past, c.findViewById(R.id.btn_buy) != null);
			assertEquals(!past, c.findViewById(R.id.img_item) != null);
		}
		Shelf.tap(a, v.getWidth() - 10, 200);
		assertEquals(3, a.GetViewPage().getCurrentItem());
		View buy = v.findViewById(R.id.btn_buy);
		assertNotNull(buy);
		buy.performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// an expired book (timeunix in the past) keeps 20% of its pages
		String path = wxBook.getPath(app, "1001001");
		Process mk = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/MakeEpc.java", path,
				"1001001", "Old", "10", "10", "1000000000").inheritIO().start();
		assertEquals(0, mk.waitFor());
		epcModel old = epcRead.getEpcModelByBid(app, "1001001");
		assertTrue(old.isOutDate());
		assertEquals(2, old.getCanpage());
	}
}
