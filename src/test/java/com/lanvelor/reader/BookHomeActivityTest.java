package com.lanvelor.reader;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.host.Host;
import com.lanvelor.js.WebViewJS;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.turn.TurnPageWidget;
import com.lanvelor.view.BookHomeActivity;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.BookThunbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookHomeActivityTest {
	private static ShadowActivity.IntentForResult js(BookHomeActivity h, String method, String param) throws Exception {
		WebViewJS phone = (WebViewJS) shadowOf((WebView) h.findViewById(R.id.cwebView1)).getJavascriptInterface("phone");
		phone.api("{\"Method\":\"" + method + "\",\"Parameter\":" + param + "}");
		Host.waitFor(() -> false, 200);
		return shadowOf(h).getNextStartedActivityForResult();
	}

	@Test
	public void pageScriptOpensTheReaderAtAPageTheSpreadShownOrAThumbnailAndProgressGoesBack() throws Exception {
		epcModel m = Shelf.download("2003017");
		Shelf.shelfShown();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BookHomeActivity.class);
		in.putExtra("pindex", -1);
		in.putExtra("bid", m.getBid());
		in.putExtra("epc", m);
		BookHomeActivity h = Robolectric.buildActivity(BookHomeActivity.class, in).setup().get();
		assertTrue(Host.waitFor(() -> h.findViewById(R.id.lint_thurn) != null
				&& ((android.view.ViewGroup) h.findViewById(R.id.lint_thurn)).getChildCount() > 0, 5000));
		ShadowActivity.IntentForResult r = js(h, "GoBookRead", "{\"pnum\":\"4\",\"islast\":false}");
		assertEquals(BookReadActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(TaskConstants.REQUEST_CODE_SHELF_READ, r.requestCode);
		assertEquals(3, r.intent.getIntExtra("pindex", -9));
		assertEquals("2003017", r.intent.getStringExtra("bid"));
		// the preview turned one spread on: the reader opens in the turn view on the left page shown
		TurnPageWidget t = (TurnPageWidget) ((android.view.ViewGroup) h.findViewById(R.id.lint_thurn)).getChildAt(0);
		Shelf.tap(t, t.getWidth() - 3, t.getHeight() / 2);
		assertEquals(2, t.getCurrentItem());
		r = js(h, "GoBookTurnRead", "{\"pnum\":\"1\",\"islast\":false,\"type\":1006}");
		assertEquals(2, r.intent.getIntExtra("pindex", -9));
		assertEquals(BookReadActivity.VIEW_TYPE_TURN, r.intent.getIntExtra("type", 0));
		// the reader shows every page of the book
		BookReadActivity a = Robolectric.buildActivity(BookReadActivity.class, r.intent).setup().get();
		assertTrue(Host.waitFor(() -> ((com.lanvelor.widget.DrawSeekBar) a.findViewById(R.id.seekbar1_bookread)).getMax() == 10, 5000));
		// a thumbnail (1-based) opens the reader on that page
		r = js(h, "ThumbnailView", "{}");
		assertEquals(BookThunbActivity.class.getName(), r.intent.getComponent().getClassName());
		shadowOf(h).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("pindex", 6));
		r = shadowOf(h).getNextStartedActivityForResult();
		assertEquals(5, r.intent.getIntExtra("pindex", -9));
		// the reader's progress is handed on to the shelf
		shadowOf(h).receiveResult(r.intent, TaskConstants.RESULT_CODE_READ_PROGRESS,
				new Intent().putExtra("bid", "2003017").putExtra("progress", "60"));
		h.finish();
		assertEquals(TaskConstants.RESULT_CODE_READ_PROGRESS, shadowOf(h).getResultCode());
		assertEquals("60", shadowOf(h).getResultIntent().getStringExtra("progress"));
	}
}
