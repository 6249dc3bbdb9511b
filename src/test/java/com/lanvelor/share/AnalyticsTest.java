package com.lanvelor.share;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;

import com.lanvelor.host.Host;
import com.lanvelor.utils.AnalyticsUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import static com.lanvelor.host.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reader's reading-time event through the served umeng analytics jar (its upload goes to the stand-in server and fails, so it stays cached). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Test
	public void aReadingSessionIsRecordedWithTheBookTitle() throws Exception {
		Host.startShopServer();
		Application app = RuntimeEnvironment.getApplication();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
			ks.load(in, null);
		}
		// a phone's app is signed; umeng reads the signature
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(ks.getCertificate(ks.aliases().nextElement()).getEncoded())};
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		MobclickAgent.onResume(reader);
		AnalyticsUtils.ReadBook_Begin(reader, "Garden Notes");
		Thread.sleep(1100);
		AnalyticsUtils.ReadBook_End(reader);
		MobclickAgent.onPause(reader);
		File cache = new File(app.getFilesDir(), "mobclick_agent_cached_" + app.getPackageName() + "1");
		assertTrue(waitFor(() -> {
			try {
				String s = new String(Files.readAllBytes(cache.toPath()), "ISO-8859-1");
				return s.contains("ReadBook") && s.contains("Garden Notes") && s.contains("__ct__");
			} catch (Exception e) {
				return false;
			}
		}, 15000));
	}
}
