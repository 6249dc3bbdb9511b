package com.lanvelor.notes;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.database.SqliteUtil;
import com.lanvelor.epc.epcRead;
import com.lanvelor.fragment.BookNotesView;
import com.lanvelor.main.R;
import com.lanvelor.model.bd02;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.wxBook;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.view.BookReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookNotesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void twoBooksWithMarksAndNotes() throws IOException {
		SQLiteDatabase.deleteDatabase(new File((String) ReflectionHelpers.getStaticField(SqliteUtil.class, "DATABASE_NAME")));
		book(1001001L, "The Tester's Handbook");
		book(2003017L, "Garden Notes");
		bj(1001001, 1, 3, "");
		bj(1001001, 1, 7, "");
		bj(2003017, 1, 2, "");
		bj(1001001, 2, 4, "check the edges");
		bj(2003017, 2, 5, "prune in spring");
		bj(2003017, 2, 9, "water weekly");
		bd02 m = new bd02();
		m.Setbd02002("2003017");
		m.Setbd02003("c12");
		m.Setbd02004(40);
		m.Setbd02005("Roses");
		m.Save(app);
		cover("1001001");
	}

	/** A blue cover file where the app looks for the book's cover. */
	static void cover(String bid) throws IOException {
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(epcRead.getBookCover(bid))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static boolean showsCover(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE;
	}

	private void book(long bid, String title) {
		wxBook b = new wxBook();
		b.SetBookID(bid);
		b.SetTitle(title);
		b.Setepctype(1);
		b.Save(app);
	}

	private void bj(int bid, int type, int pnum, String text) {
		bk_bookbj b = new bk_bookbj();
		b.Setbid(bid);
		b.Setuid(0);
		b.Setpnum(pnum);
		b.Settype(type);
		b.Setcontent(text);
		b.Save(app);
	}

	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BookNotesView.Item it = (BookNotesView.Item) list.getAdapter().getItem(i);
			r.add((it.type == BookNotesView.Item.SECTION ? "# " : "") + it.text);
		}
		return r;
	}

	private static ListView list(BookNotesActivity a) {
		return (ListView) a.findViewById(R.id.gr_listView);
	}

	private static void touch(ListView list, int row, float toX) {
		shadowOf(Looper.getMainLooper()).idle();
		float y = list.getChildAt(row - list.getFirstVisiblePosition()).getTop() + 5, x = 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (toX != x)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void marksAreGroupedByBookAndATapOpensTheReaderAtThatPage() {
		BookNotesActivity a = Robolectric.buildActivity(BookNotesActivity.class).setup().get();
		ListView list = list(a);
		assertEquals(List.of("# The Tester's Handbook", "第 3 页", "第 7 页", "# Garden Notes", "第 2 页", "# Garden Notes", "Roses"), rows(list));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showsCover((ImageView) list.getChildAt(0).findViewById(R.id.content_icon)));
		touch(list, 2, 5);
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1001001", read.getStringExtra("bid"));
		assertEquals(6, read.getIntExtra("pindex", -9));
	}

	@Test
	public void swipingANoteDeletesItAndSwipingABookDeletesItsNotes() {
		BookNotesActivity a = Robolectric.buildActivity(BookNotesActivity.class,
				new Intent(app, BookNotesActivity.class).putExtra("index", 2)).setup().get();
		ListView list = list(a);
		assertEquals(List.of("# The Tester's Handbook", "check the edges", "# Garden Notes", "prune in spring", "water weekly"), rows(list));
		shadowOf(Looper.getMainLooper()).idle();
		TextView page = (TextView) list.getChildAt(1).findViewById(R.id.br_pindex);
		assertEquals("第 4 页", page.getText().toString());
		assertEquals(a.getResources().getColor(R.color.bv_catatop_1), page.getCurrentTextColor());
		touch(list, 3, list.getWidth() / 2f);
		assertEquals(List.of("# The Tester's Handbook", "check the edges", "# Garden Notes", "water weekly"), rows(list));
		a.findViewById(R.id.radio1).performClick();
		a.findViewById(R.id.radio2).performClick();
		assertEquals(List.of("# The Tester's Handbook", "check the edges", "# Garden Notes", "water weekly"), rows(list));
		touch(list, 0, list.getWidth() / 2f);
		assertEquals(List.of("# Garden Notes", "water weekly"), rows(list));
		assertEquals(0, bk_bookbj.GetListNoDel(app, "1001001", 2).size());
		assertEquals(2, bk_bookbj.GetListNoDel(app, "1001001", 1).size());
	}
}
