package com.lanvelor.reader;

import android.content.Context;


import com.lanvelor.cache.URLConfig;
import com.lanvelor.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void showsSplashTakesHomeUrlAndFinishesAfterThreeSeconds() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE)
				.edit().putString("homeUrl", "http://home.example/").commit();
		String home = URLConfig.book_home;
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.welcome_view).getBackground());
		assertEquals("http://home.example/", URLConfig.book_home);
		assertFalse(a.isFinishing());
		Thread.sleep(3500);
		assertTrue(a.isFinishing());
		URLConfig.book_home = home;
	}
}
