package com.lanvelor.reader;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvelor.efc.efcRead;
import com.lanvelor.host.Host;
import com.lanvelor.main.R;
import com.lanvelor.view.BookReadHtmlActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReadHtmlActivityTest {
	private static String call(ShadowWebView w, String bridge, String method, String... args) throws Exception {
		Object o = w.getJavascriptInterface(bridge);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method f = o.getClass().getMethod(method, types);
		f.setAccessible(true);
		Object r = f.invoke(o, (Object[]) args);
		return r == null ? null : r.toString();
	}

	@Test
	public void textBookPageReadsChaptersKeepsThePlaceAndMarks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shelf.download("2003017");
		Shelf.shelfShown();
		efcRead.download(app, "2003017");
		assertTrue(Host.waitFor(() -> efcRead.isReadBook(app, "2003017"), 10000));
		Intent in = new Intent(app, BookReadHtmlActivity.class);
		in.putExtra("url", "http://m.shelfapp.example/read/a/2003017.html");
		in.putExtra("bid", "2003017");
		in.putExtra("title", "Garden Notes");
		BookReadHtmlActivity a = Robolectric.buildActivity(BookReadHtmlActivity.class, in).setup().get();
		ShadowWebView w = shadowOf((WebView) a.findViewById(R.id.webView1));
		assertEquals("file:///android_asset/bookread/index.html", w.getLastLoadedUrl());
		try (InputStream page = app.getAssets().open("bookread/index.html")) {
			assertTrue(page.read() > 0);
		}
		assertEquals("Garden Notes", call(w, "aphion_efc", "getBookTitle"));
		// the page's first call: where reading stopped (nothing yet: the first chapter), then the chapter's text
		String loc = call(w, "efcReadLocation", "readlocation", "2003017");
		assertTrue(loc, loc.contains("281474976710656"));
		String max = call(w, "efcMaxsjcid", "Maxsjcid");
		assertEquals(String.valueOf(10L << 48), max);
		JSONObject got = new JSONObject(call(w, "efcGet", "getc",
				"{\"cid\":\"281474976710656\",\"direct\":\"up\",\"issel\":true,\"maxsjcid\":\"" + max + "\"}"));
		assertTrue(got.getJSONArray("result").getJSONObject(0).getString("content").startsWith("Spring"));
		String next = got.getString("maxcid");
		got = new JSONObject(call(w, "efcGet", "getc", "{\"cid\":\"" + next + "\",\"direct\":\"up\",\"issel\":null,\"maxsjcid\":\"" + max + "\"}"));
		assertTrue(got.getJSONArray("result").getJSONObject(0).getString("content").startsWith("Sow peas"));
		// the place is kept in wxBook and read back
		call(w, "efcSavePageIndex", "SavePageIndex", got.getString("mincid"), "matrix(1, 0, 0, 1, 0, -350)");
		assertEquals("{\"cid\":" + got.getString("mincid") + ",\"top\":-350}", call(w, "efcReadLocation", "readlocation", "2003017"));
		// a mark on the shown text, then off again
		String c = got.getString("mincid");
		assertEquals("1", call(w, "aphion_efc", "addmark", c, "0", "Sow", c, "10", "climb"));
		Host.waitFor(() -> false, 200);
		TextView mark = (TextView) a.findViewById(R.id.bv_bookmarm1);
		assertEquals(a.getString(R.string.bookmark2), mark.getText().toString());
		assertTrue(call(w, "aphion_efc", "getmark", "2003017").contains(c));
		assertEquals("0", call(w, "aphion_efc", "addmark", c, "0", "Sow", c, "10", "climb"));
		Host.waitFor(() -> false, 200);
		assertEquals("[]", call(w, "aphion_efc", "getmark", "2003017"));
	}
}
