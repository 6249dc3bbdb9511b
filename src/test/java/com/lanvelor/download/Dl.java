package com.lanvelor.download;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.database.SqliteUtil;
import com.lanvelor.host.Host;
import com.lanvelor.main.BookApplication;
import com.lanvelor.singleThread.FulltextDownlaod;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.sdCard;

import org.apache.http.cookie.Cookie;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the download and sync tests: the host's services, the app's tables, a held download. */
final class Dl {
	private Dl() {
	}

	/** A fresh test: the shop server, the card folders, nobody logged in, Wi-Fi downloads only. */
	static Application start() throws Exception {
		Host.startShopServer();
		Application app = RuntimeEnvironment.getApplication();
		// the card's folder and the databases on it are fixed when the classes load: empty them for each test
		for (File f : new File[] { new File(CommonCache.appCachePath), new File(sdCard.getpath_reflect(app)) }) {
			wipe(f);
			f.mkdirs();
		}
		ReflectionHelpers.setStaticField(FulltextDownlaod.class, "mInstance", null);
		SqliteUtil db = new SqliteUtil(app); // made at start, as the app's first screen does, before any worker opens it
		db.open();
		db.close();
		CommonCache.uid = "0";
		CommonCache.is3gDownlaod = false;
		HttpClientHelper.cookies = new ArrayList<Cookie>();
		HttpClientHelper.SESSIONID = "";
		running.clear();
		return app;
	}

	static final Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();

	/** Starts each service the app asked for, as Android would: one instance a class, created once. */
	@SuppressWarnings("unchecked")
	static void services(Application app) {
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null)
			try {
				String c = s.getComponent().getClassName();
				ServiceController<? extends Service> sc = running.get(c);
				if (sc == null)
					running.put(c, sc = Robolectric.buildService((Class<? extends Service>) Class.forName(c), s).create());
				sc.withIntent(s).startCommand(0, running.size());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
	}

	/** Runs the looper and the started services until cond holds. */
	static boolean until(Application app, BooleanSupplier cond, long ms) throws InterruptedException {
		return Host.waitFor(() -> {
			services(app);
			return cond.getAsBoolean();
		}, ms);
	}

	/** First column of the first row in lanvelor.db, or null. */
	static String q(Application app, String sql, String... args) {
		SqliteUtil db = new SqliteUtil(app);
		db.open();
		Cursor c = db.rawQuery(sql, args);
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return r;
	}

	static void wipe(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				wipe(c);
		f.delete();
	}

	static boolean done(Application app, String bid) {
		return "1".equals(q(app, "select isdownload from wxbook where bookid=?", bid))
				&& "0".equals(q(app, "select count(*) from bk_download where bid=?", bid));
	}

	/** The progress values (com.lanvelor.downloadProgress) sent for bid with the given task type. */
	static List<Integer> progress(Application app, String bid, int type) {
		List<Integer> out = new ArrayList<Integer>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.lanvelor.downloadProgress".equals(i.getAction()) && bid.equals(i.getStringExtra("bid"))
					&& i.getIntExtra("taskType", -1) == type)
				out.add(i.getIntExtra("progress", -1));
		return out;
	}

	/**
	 * Stands in for the app's map of running downloads and holds the download of bid inside its
	 * progress report once it reaches the percent, until the test lets it go: what the user does
	 * then (pause, delete) lands while that page is being fetched.
	 */
	static class Hold extends HashMap<String, String> {
		final String bid;
		final int at;
		final CountDownLatch reached = new CountDownLatch(1), go = new CountDownLatch(1);

		Hold(String bid, int at) {
			this.bid = bid;
			this.at = at;
			BookApplication.getInstance().downlaodMaps = this;
		}

		@Override
		public String put(String k, String v) {
			if (k.equals(bid) && v != null && reached.getCount() > 0 && Integer.parseInt(v) >= at) {
				reached.countDown();
				try {
					go.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			return super.put(k, v);
		}

		void await() throws InterruptedException {
			if (!reached.await(30, TimeUnit.SECONDS))
				throw new AssertionError("download of " + bid + " never reached " + at + "%");
		}
	}
}
