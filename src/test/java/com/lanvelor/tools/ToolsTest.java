package com.lanvelor.tools;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.Service.socketClient;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.host.Host;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.MainToolActivity;
import com.lanvelor.main.R;
import com.lanvelor.reader.ScrollViewActivity;
import com.lanvelor.test.ToolMainActivity;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.webServer.WebServerService;
import com.lanvelor.widget.ImageViewControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void mainToolActivitySweepsTheCardAndSaysDone() throws Exception {
		MainToolActivity a = Robolectric.buildActivity(MainToolActivity.class, new Intent(app, MainToolActivity.class)).setup().get();
		TextView t = a.findViewById(R.id.txt_message);
		assertTrue(Host.waitFor(() -> "完成......".contentEquals(t.getText()), 5000));
	}

	@Test
	public void toolMainActivityShowsItsLayout() {
		ToolMainActivity a = Robolectric.buildActivity(ToolMainActivity.class, new Intent(app, ToolMainActivity.class)).setup().get();
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
	}

	@Test
	public void scrollViewActivityStacksThreeScreenTallImages() {
		// ImageViewControl sizes by the metrics the launcher screen keeps (MainTabActivity.dm)
		MainTabActivity.dm = app.getResources().getDisplayMetrics();
		ScrollViewActivity a = Robolectric.buildActivity(ScrollViewActivity.class, new Intent(app, ScrollViewActivity.class)).setup().get();
		ViewGroup layout = a.findViewById(R.id.layout);
		assertEquals(3, layout.getChildCount());
		ImageViewControl first = (ImageViewControl) layout.getChildAt(0);
		assertNotNull(first.getDrawable());
		assertEquals(0xFFFF0000, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, first.getLayoutParams().height);
		MainTabActivity.dm = null;
	}

	static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection(Proxy.NO_PROXY);
	}

	@Test
	public void webServerServesAFileUnderItsRootAndAnErrorForAMissingOne() throws Exception {
		File f = new File(CommonCache.GetPath() + "web/a b.html");
		FileUtil.Write(f.getPath(), "<p>hello</p>", false);
		ServiceController<WebServerService> c = Robolectric.buildService(WebServerService.class,
				new Intent(app, WebServerService.class)).create().startCommand(0, 1);
		try {
			HttpURLConnection ok = null;
			for (long end = System.currentTimeMillis() + 5000; ok == null; Thread.sleep(100)) {
				try {
					ok = get(f.getPath().replace(" ", "%20"));
					ok.getResponseCode();
				} catch (java.net.ConnectException e) {
					ok = null;
					if (System.currentTimeMillis() > end) throw e;
				}
			}
			assertEquals(200, ok.getResponseCode());
			assertEquals("text/html", ok.getContentType());
			try (InputStream in = ok.getInputStream()) {
				assertEquals("<p>hello</p>", new String(in.readAllBytes(), "UTF-8"));
			}
			HttpURLConnection missing = get(f.getParent() + "/none.html");
			assertEquals(404, missing.getResponseCode());
			try (InputStream in = missing.getErrorStream()) {
				assertEquals("404 Not Found", new String(in.readAllBytes(), "UTF-8"));
			}
		} finally {
			c.destroy();
		}
		Thread.sleep(200);
		try (ServerSocket s = new ServerSocket(8080)) {
			assertEquals(8080, s.getLocalPort());
		}
	}

	@Test
	public void socketClientGreetsAndAnswersEachLine() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(5000);
			socketClient client = new socketClient("127.0.0.1", server.getLocalPort());
			Thread t = new Thread(client::run);
			t.start();
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				assertEquals("run android ", in.readLine());
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.println("ping");
				assertEquals("1", in.readLine());
			}
			((Socket) ReflectionHelpers.getStaticField(socketClient.class, "client")).close();
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}
}
