package com.lanvelor.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.database.BookContentDB;
import com.lanvelor.host.Host;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.DataSearch;
import com.lanvelor.model.bk_Content;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.share.ScanTest;
import com.lanvelor.view.BookSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookSearchTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final File db = new File((String) ReflectionHelpers.getStaticField(BookContentDB.class, "DATABASE_NAME"));

	@Before
	public void fullTextOfTwoBooks() {
		SQLiteDatabase.deleteDatabase(db);
		page("1001001", "The Tester's Handbook", 15);
		page("2003017", "Garden Notes", 10);
	}

	private void page(String bid, String title, int pages) {
		for (int p = 1; p <= pages; p++) {
			bk_Content c = new bk_Content();
			c.Setbid(bid);
			c.Settitle(title);
			c.Setpindex(p);
			c.Settype("1");
			c.Setcontent("Page " + p + " of " + title + ": a lantern by the gate.");
			c.Save(app);
		}
	}

	private static void search(Activity a, String words) {
		((EditText) a.findViewById(R.id.et_input)).setText(words);
		a.findViewById(R.id.btnSearch).performClick();
	}

	private static List<String> hits(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof DataSearch)
				r.add(((DataSearch) o).getBid() + "/" + ((DataSearch) o).GetPnum());
		}
		return r;
	}

	@Test
	public void fullTextSearchPagesTwentyHitsAndOpensTheReaderAtTheHit() throws Exception {
		BookFullSearchActivity a = Robolectric.buildActivity(BookFullSearchActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		Button go = (Button) a.findViewById(R.id.btnSearch);
		search(a, "lantern");
		assertTrue(Host.waitFor(() -> hits(list).size() == 20 && go.isEnabled(), 10000));
		assertTrue(hits(list).containsAll(List.of("1001001/1", "1001001/15", "2003017/5")));
		list.setSelection(20);
		Host.waitFor(() -> false, 300);
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Host.waitFor(() -> hits(list).size() == 25, 10000));
		assertEquals("没有数据", ((TextView) a.findViewById(R.id.tv_load_more)).getText().toString());
		shadowOf(list).performItemClick(21);
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(hits(list).get(21), read.getStringExtra("bid") + "/" + (read.getIntExtra("pindex", -9) + 1));
	}

	@Test
	public void searchInOneBookShowsTheCoverAndHitAndReturnsTheOneBasedPage() throws Exception {
		BookNotesTest.cover("2003017");
		BookFullSearchActivity a = Robolectric.buildActivity(BookFullSearchActivity.class,
				new Intent(app, BookFullSearchActivity.class).putExtra("bid", "2003017")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		search(a, "lantern");
		assertTrue(Host.waitFor(() -> hits(list).size() == 10, 10000));
		assertTrue(hits(list).stream().allMatch(h -> h.startsWith("2003017/")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BookNotesTest.showsCover((ImageView) list.getChildAt(0).findViewById(R.id.img_book)));
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString().contains("lantern by the gate"));
		shadowOf(list).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("pindex", -9));
	}

	@Test
	public void aWordInNoBookAnEmptySearchAndAFailedSearchLeaveTheButtonUsable() throws Exception {
		BookFullSearchActivity a = Robolectric.buildActivity(BookFullSearchActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		Button go = (Button) a.findViewById(R.id.btnSearch);
		search(a, "zebra");
		assertTrue(Host.waitFor(go::isEnabled, 10000));
		assertEquals(0, hits(list).size());
		assertTrue(a.findViewById(R.id.noSmsData).isShown());
		search(a, "   ");
		assertTrue(go.isEnabled());
		assertEquals(0, hits(list).size());
		SQLiteDatabase.deleteDatabase(db);
		assertTrue(db.mkdir());
		try {
			search(a, "lantern");
			assertTrue(Host.waitFor(go::isEnabled, 10000));
			assertEquals("查询失败,请重试！", ShadowToast.getTextOfLatestToast());
			assertEquals(0, hits(list).size());
		} finally {
			db.delete();
		}
	}

	@Test
	public void onlineSearchFromTheTopPopupSendsTheWordsTyped() throws Exception {
		MainTabActivity main = ScanTest.main();
		ScanTest.popup(main, "在线搜索");
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(BookSearchActivity.class.getName(), start.getComponent().getClassName());
		BookSearchActivity a = Robolectric.buildActivity(BookSearchActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		TextView more = (TextView) a.findViewById(R.id.tv_load_more);
		String done = a.getString(R.string.load_more_data);
		assertTrue(Host.waitFor(() -> done.contentEquals(more.getText()), 20000));
		search(a, "test");
		assertTrue(Host.waitFor(() -> done.contentEquals(more.getText()) && list.getAdapter().getCount() > 1, 20000));
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			texts.add(((DataSearch) list.getAdapter().getItem(i)).GetContent());
		assertTrue(texts.toString(), texts.stream().allMatch(t -> t.toLowerCase().contains("<em>test</em>")));
		assertTrue(texts.stream().anyMatch(t -> t.contains("the soil")));
		assertTrue(texts.stream().anyMatch(t -> t.contains("ask the code")));
		search(a, "协议");
		assertTrue(Host.waitFor(() -> done.contentEquals(more.getText()) && list.getAdapter().getCount() == 2, 20000));
		assertTrue(((DataSearch) list.getAdapter().getItem(0)).GetContent().contains("<em>协议</em>"));
		search(a, "zebra");
		assertTrue(Host.waitFor(() -> done.contentEquals(more.getText()) && list.getAdapter().getCount() == 1, 20000));
	}
}
