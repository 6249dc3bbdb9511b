package com.lanvelor.reader;

import android.content.Context;
import android.view.View;

import com.lanvelor.epc.epcModel;
import com.lanvelor.main.R;
import com.lanvelor.turn.TurnPageWidget;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.widget.DrawSeekBar;
import com.lanvelor.widget.GridViewViewPager;
import com.lanvelor.widget.IViewPager;
import com.lanvelor.widget.VerticalDragBar;
import com.lanvelor.widget.VerticalViewPager;
import com.lanvelor.widget.ViewPagerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReadViewsTest {
	private static BookReadActivity openAs(epcModel m, int type) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("readSetting", Context.MODE_PRIVATE).edit()
				.putInt("scrollType", type).commit();
		return Shelf.open(m, 0);
	}

	@Test
	public void eachViewTurnsPagesByEdgeTapsAndJumpsBySeekBarAndDragBar() throws Exception {
		epcModel m = Shelf.download("2003017");
		assertEquals(10, m.getTotalpages());
		assertEquals(10, m.getCanpage());
		Class<?>[] views = { ViewPagerControl.class, VerticalViewPager.class, GridViewViewPager.class };
		for (int i = 0; i < 3; i++) {
			BookReadActivity a = openAs(m, 1003 + i);
			IViewPager p = a.GetViewPage();
			assertEquals(views[i], p.getClass());
			View v = (View) p;
			int w = v.getWidth();
			if (i < 2) {
				Shelf.tap(a, w - 20, 200);
				assertEquals(1, p.getCurrentItem());
				Shelf.tap(a, 20, 200);
				assertEquals(0, p.getCurrentItem());
			}
			VerticalDragBar bar = (VerticalDragBar) a.findViewById(R.id.br_vdragBar);
			Shelf.drag(bar, bar.getWidth() / 2, bar.getWidth() * 1.3f, bar.getHeight() / 2);
			assertEquals(4, p.getCurrentItem());
			Shelf.tap(a, w / 2, 200);
			DrawSeekBar sb = (DrawSeekBar) a.findViewById(R.id.seekbar1_bookread);
			assertTrue(sb.isShown());
			assertEquals(10, sb.getMax());
			Shelf.tap(sb, sb.getWidth() - 1, sb.getHeight() / 2);
			assertEquals(10, p.getCurrentItem());
			a.finish();
		}
		RuntimeEnvironment.setQualifiers("land");
		BookReadActivity a = openAs(m, 1006);
		TurnPageWidget t = (TurnPageWidget) a.GetViewPage();
		Shelf.tap(a, t.getRight() - 5, 100);
		assertEquals(2, t.getCurrentItem());
		Shelf.tap(a, t.getLeft() + 5, 100);
		assertEquals(0, t.getCurrentItem());
	}
}
