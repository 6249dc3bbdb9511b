package com.lanvelor.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.host.Host;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.MipcaActivityCapture;
import com.lanvelor.main.R;
import com.lanvelor.menu.ActionItem;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.widget.ToolTopMenu;
import com.lanvelor.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import static com.lanvelor.host.Host.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shelf's scan button and the top popup's: the camera (shadow) shows a QR code made by zxing; MainTabActivity opens what it reads. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	/** A preview frame (NV21, the camera's preview format) of a QR code holding text. */
	static byte[] frame(String text, int w, int h) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] f = new byte[w * h * 3 / 2];
		Arrays.fill(f, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				f[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
		return f;
	}

	static Intent scan(Intent start, String code) throws Exception {
		MipcaActivityCapture c = Robolectric.buildActivity(MipcaActivityCapture.class, start).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) c.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		Camera cam = ReflectionHelpers.getField(c, "mCamera");
		Camera.Size s = cam.getParameters().getPreviewSize();
		byte[] blank = new byte[s.width * s.height * 3 / 2], qr = frame(code, s.width, s.height);
		shadowOf(cam).invokePreviewCallback(blank);
		assertTrue(waitFor(() -> {
			if (!c.isFinishing()) shadowOf(cam).invokePreviewCallback(qr);
			return c.isFinishing();
		}, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		return shadowOf(c).getResultIntent();
	}

	/** The app as started from the launcher, with the shelf tab shown. */
	public static MainTabActivity main() throws Exception {
		Host.startShopServer();
		Application app = RuntimeEnvironment.getApplication();
		CommonCache.appCachePath = CommonCache.GetPath();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		assertTrue(waitFor(() -> main.findViewById(R.id.btn_SCAN) != null && popup(main).getAdapter().getCount() > 0, 20000));
		return main;
	}

	static ListView popup(MainTabActivity main) {
		TitlePopup p = ((ToolTopMenu) main.getFragmentManager().findFragmentById(R.id.fragment_topfView)).GetTitlePopup();
		return (ListView) p.getContentView().findViewById(R.id.title_list);
	}

	/** Taps the top popup's item with that text. */
	public static void popup(MainTabActivity main, String text) {
		ListView l = popup(main);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (text.contentEquals(((ActionItem) l.getAdapter().getItem(i)).mTitle)) shadowOf(l).performItemClick(i);
	}

	@Test
	public void aScannedLinkOpensInTheWebViewAndAWordIsSearched() throws Exception {
		MainTabActivity main = main();
		String[][] cases = {{"http://m.shop.example/book/2003017.html", "http://m.shop.example/book/2003017.html"},
				{"http://weixin.qq.com/r/abc", "http://apidata.shop.example/qrcode/scan.html?content=http://weixin.qq.com/r/abc"},
				{"花园", "https://m.readerapp.example/s/kw_花园.html"}};
		for (String[] c : cases) {
			if (c[0].startsWith("http")) main.findViewById(R.id.btn_SCAN).performClick();
			else popup(main, "扫一扫");
			ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(MipcaActivityCapture.class.getName(), req.intent.getComponent().getClassName());
			Intent result = scan(req.intent, c[0]);
			assertEquals(c[0], result.getStringExtra("result"));
			shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, result);
			Intent web = null;
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
				if (i.getComponent() != null && i.getComponent().getClassName().equals(WebViewActivity.class.getName())) web = i;
			assertNotNull(web);
			assertEquals(c[1], web.getStringExtra("url"));
		}
	}
}
