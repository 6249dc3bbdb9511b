package com.lanvelor.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's host here: starts the manifest's launcher activity as Android would (the
 * Application is made first), runs its looper, creates and starts each service and activity that
 * the app starts, then prints the texts the screen shows and saves the window as a PNG.
 * Run: see README ("Start"). Properties: app.seconds (how long to run, default 15),
 * app.activity (another activity class to start), app.click (the id name of a view to click once
 * it shows, e.g. btn_kankan, the splash's Skip), app.png (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String cls = System.getProperty("app.activity");
		Intent start = cls != null ? new Intent().setClassName(app, cls)
				: app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("start: " + start.getComponent().getClassName());
		List<ActivityController<? extends Activity>> shown = new ArrayList<>();
		shown.add(launch(start));
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 15);
		String click = System.getProperty("app.click");
		while (System.currentTimeMillis() < end) {
			if (click != null) {
				View v = shown.get(shown.size() - 1).get().findViewById(
						app.getResources().getIdentifier(click, "id", app.getPackageName()));
				if (v != null && v.isShown()) {
					System.out.println("click: " + click);
					v.performClick();
					click = null;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null) {
				System.out.println("service: " + s.getComponent().getClassName());
				Robolectric.buildService(serviceClass(s), s).create().startCommand(0, 1);
			}
			Activity top = shown.get(shown.size() - 1).get();
			Intent a = shadowOf(top).getNextStartedActivity();
			if (a == null) a = shadowOf(app).getNextStartedActivity();
			if (a != null && a.getComponent() != null) shown.add(launch(a));
		}
		Activity top = shown.get(shown.size() - 1).get();
		System.out.println("screen: " + top.getClass().getName() + (top.isFinishing() ? " (finished)" : ""));
		View root = top.getWindow().getDecorView();
		for (String t : texts(root, new ArrayList<>())) System.out.println("  text: " + t);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(b));
			String png = System.getProperty("app.png", "target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("png: " + png);
		}
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> launch(Intent i) throws Exception {
		System.out.println("activity: " + i.getComponent().getClassName());
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(Intent i) throws Exception {
		return (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
	}

	private static List<String> texts(View v, List<String> out) {
		if (!v.isShown()) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}
}
