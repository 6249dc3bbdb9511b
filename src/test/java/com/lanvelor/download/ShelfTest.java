package com.lanvelor.download;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.api.CacheData;
import com.lanvelor.epc.epcRead;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.lanvelor.download.Dl.*;
import static org.junit.Assert.*;

/** The shelf of the running program: the free books it is given, a download from its popup, the covers. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = start();
		CacheData.Free_BID = "";
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static int tile(GridView grid, String title) {
		if (grid == null)
			return -1;
		for (int i = 0; i < grid.getChildCount(); i++)
			if (shows(grid.getChildAt(i), title))
				return i;
		return -1;
	}

	@Test
	public void aFreeBookOnTheShelfDownloadsFromItsPopupAndTheShelfShowsIt() throws Exception {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(until(app, () -> tile((GridView) a.findViewById(R.id.grid_view), "Garden Notes") >= 0
				&& tile((GridView) a.findViewById(R.id.grid_view), "Harbour Lights") >= 0, 40000));
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		View t = grid.getChildAt(tile(grid, "Harbour Lights"));
		assertTrue(shows(t, "未下载"));
		// the covers come from the shop
		assertTrue(until(app, () -> new File(epcRead.getBookCover("2003017")).length() > 0
				&& new File(epcRead.getBookCover("1002005")).length() > 0, 20000));

		int p = grid.getFirstVisiblePosition() + tile(grid, "Harbour Lights");
		grid.performItemClick(t, p, p);
		PopupWindow pop = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.radio1).performClick();
		assertTrue(until(app, () -> done(app, "1002005"), 40000));
		// a free book (listed in "epcfree" by the shelf) served whole takes the free branch at the end
		assertTrue(CacheData.Free_BID, CacheData.Free_BID.contains(",1002005,"));
		assertTrue(until(app, () -> !shows(grid.getChildAt(tile(grid, "Harbour Lights")), "未下载"), 5000));
	}
}
