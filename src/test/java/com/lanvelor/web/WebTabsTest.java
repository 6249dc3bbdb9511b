package com.lanvelor.web;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcRead;
import com.lanvelor.fragment.MainWebView;
import com.lanvelor.host.Host;
import com.lanvelor.host.HostApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.ToolBarItemProperty;
import com.lanvelor.model.ToolBarMenuProperty;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.UrlOpenActivity;
import com.lanvelor.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
	static MainTabActivity start(Intent i) throws Exception {
		Host.startShopServer();
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_Pages);
		assertTrue(Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 20000));
		return a;
	}

	static int tab(MainTabActivity a, String url) {
		ToolBarMenuProperty menu = ReflectionHelpers.getField(a, "mTabbarMenu");
		for (ToolBarItemProperty p : menu.GetItems())
			if (p.getUrl() != null && p.getUrl().contains(url)) return menu.GetItems().indexOf(p);
		throw new AssertionError(url);
	}

	static WebView web(MainTabActivity a, int index) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_Pages);
		pager.setCurrentItem(index);
		shadowOf(a.getMainLooper()).idle();
		MainWebView f = (MainWebView) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
		return (WebView) f.getView().findViewById(R.id.webView_fragment);
	}

	@Test
	public void webTabLoadsMenuUrlAndLinksOpenReaderWebScreenOrTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File book = new File(epcRead.GetBookFile("4321"));
		book.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(book, "rw")) { f.setLength(epcRead.bookSeek + 1); }
		MainTabActivity a = start(new Intent(app, MainTabActivity.class));
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_Pages);
		int shop = tab(a, "m.lanvelor.com/"), card = tab(a, "/card/all");
		WebView wv = web(a, shop);
		assertEquals("http://m.lanvelor.com/", shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "书城");
		WebViewClient client = shadowOf(wv).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(wv, "http://m.lanvelor.com/book/read/4321.html"));
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("4321", read.getStringExtra("bid"));

		assertTrue(client.shouldOverrideUrlLoading(wv, "http://m.lanvelor.com/book/4321.html"));
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.lanvelor.com/book/4321.html", page.getStringExtra("url"));

		assertTrue(client.shouldOverrideUrlLoading(wv, "http://m.lanvelor.com/card/all.html"));
		shadowOf(a.getMainLooper()).idle();
		assertEquals(card, pager.getCurrentItem());
		assertNull(shadowOf(a).getNextStartedActivity());
		book.delete();
	}

	@Test
	public void offlineTabShows404PageAndReloadsWhenNetworkReturns() throws Exception {
		HostApplication app = (HostApplication) RuntimeEnvironment.getApplication();
		MainTabActivity a = start(new Intent(app, MainTabActivity.class));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		app.setOffline();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(a.getMainLooper()).idle();
		assertNull(CommonCache.NetType);
		int card = tab(a, "/card/all");
		WebView wv = web(a, card);
		assertEquals("file:///android_asset/wap/404/404.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals("http://m.lanvelor.com/card/all.html", wv.getTag(R.string.Refresh405));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(a.getMainLooper()).idle();
		assertEquals("http://m.lanvelor.com/card/all.html", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void deepLinksOpenTheNamedTabOrPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainTabActivity a = start(new Intent(app, MainTabActivity.class));
		int card = tab(a, "/card/all");
		web(a, card);
		((ViewPager) a.findViewById(R.id.main_Pages)).setCurrentItem(0);
		UrlOpenActivity o = Robolectric.buildActivity(UrlOpenActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("lanvelor://main/PAGE_BOOKVIP"))).setup().get();
		assertTrue(o.isFinishing());
		Intent back = shadowOf(o).getNextStartedActivity();
		assertEquals(card, back.getIntExtra("PAGE_G0", -1));
		new File(CommonCache.GetPath() + "System/m_BtmMenu.json").delete(); // B builds the tabs A had
		MainTabActivity b = start(back);
		assertEquals(card, ((ViewPager) b.findViewById(R.id.main_Pages)).getCurrentItem());

		o = Robolectric.buildActivity(UrlOpenActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("lanvelor://baweb/book/12.html"))).setup().get();
		Intent web = shadowOf(o).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.readingapp.example/book/12.html", web.getStringExtra("url"));

		o = Robolectric.buildActivity(UrlOpenActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("lanvelor:open"))).setup().get();
		assertEquals(MainTabActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
	}
}
