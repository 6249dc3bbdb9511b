package com.lanvelor.live;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.api.httpApi;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.host.Host;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.view.WebViewActivity;

import net.calvetix.view.PublisherStreamActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	MainTabActivity main;

	@BeforeClass
	public static void server() throws Exception {
		Host.startShopServer();
	}

	@After
	public void reset() {
		CommonCache.uid = "0";
		ReflectionHelpers.setStaticField(LiveHomeFragment.class, "mCategory", "最新");
	}

	/** The app's start screen, then its live tab, once the categories and the first page are in. */
	LiveHomeFragment openTab() throws Exception {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(main, "viewPager") != null
				&& ((ViewPager) ReflectionHelpers.getField(main, "viewPager")).getAdapter() != null, 15000));
		((ViewPager) ReflectionHelpers.getField(main, "viewPager")).setCurrentItem(4);
		LiveHomeFragment f = ReflectionHelpers.getField(main, "mLiveHomeFragment");
		assertTrue(Host.waitFor(() -> f.ListData.size() == 10 && f.mRadioGroup_content.getChildCount() == 3, 15000));
		return f;
	}

	static void tap(LiveHomeFragment f, String id) {
		for (int i = 0; i < f.ListData.size(); i++)
			if (f.ListData.get(i).id.equals(id)) f.list.performItemClick(null, i, 0);
	}

	Intent started() throws Exception {
		Intent[] i = new Intent[1];
		Host.waitFor(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null, 10000);
		return i[0];
	}

	static JSONObject state(String id) throws Exception {
		return new JSONObject(new String(httpApi.Get("http://apidata.example/live.html?id=" + id + "&type=getlivestate", false)));
	}

	@Test
	public void categoriesListAndPaging() throws Exception {
		LiveHomeFragment f = openTab();
		assertEquals("讲座", ((TextView) f.mRadioGroup_content.getChildAt(2)).getText().toString());
		f.onScroll(f.list, 0, 11, 11);
		f.onScrollStateChanged(f.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Host.waitFor(() -> f.ListData.size() == 12, 10000));
		f.mRadioGroup_content.getChildAt(2).performClick();
		assertTrue(Host.waitFor(() -> f.ListData.size() == 6, 10000));
		assertTrue(f.mRadioGroup_content.getChildAt(2).isSelected());
		assertEquals("How to test your garden soil", f.ListData.get(0).title);
	}

	@Test
	public void openLiveRecordingAndEnded() throws Exception {
		LiveHomeFragment f = openTab();
		tap(f, "306");
		Intent web = started();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("直播中", web.getStringExtra("state"));
		assertTrue(web.getStringExtra("url").endsWith("id=306"));
		tap(f, "304");
		LiveHomeFragment.ListModel rec = null;
		for (LiveHomeFragment.ListModel m : f.ListData) if (m.id.equals("304")) rec = m;
		LiveHomeFragment.ListModel r = rec;
		assertTrue(Host.waitFor(() -> "已结束".equals(r.state), 10000));
		assertEquals("http://vod.example/7002_304.mp4", rec.playUrl);
		assertEquals("已结束", state("304").getString("state"));
		tap(f, "304");
		assertEquals("已结束", started().getStringExtra("state"));
		tap(f, "305");
		assertTrue(Host.waitFor(() -> "录制中，请稍候。".equals(ShadowToast.getTextOfLatestToast()), 10000));
		tap(f, "303");
		assertTrue(started().getStringExtra("url").endsWith("id=303"));
	}

	@Test
	public void anchorStartsAndEndsALive() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("userifno", 0).edit()
				.putString("version", "2.0").putString("userid", "10001").commit();
		LiveHomeFragment f = openTab();
		assertTrue(Host.waitFor(() -> LiveHomeFragment.mAnchorAdminList.containsKey("7001"), 10000));
		tap(f, "307");
		Intent pub = started();
		assertEquals(PublisherStreamActivity.class.getName(), pub.getComponent().getClassName());
		ActivityController<PublisherStreamActivity> c = Robolectric.buildActivity(PublisherStreamActivity.class, pub).setup();
		Button take = (Button) c.get().findViewById(R.id.take_button);
		take.performClick();
		assertTrue(Host.waitFor(() -> "结束直播".equals(take.getText().toString()), 10000));
		assertEquals("直播中", state("307").getString("state"));
		c.pause().resume();
		take.performClick();
		assertEquals("录制中", state("307").getString("state"));
		take.performClick();
		assertTrue(Host.waitFor(() -> "结束直播".equals(take.getText().toString()), 10000));
	}

	@Test
	public void playerExitClosesThePlayer() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
				.putExtra("url", "rtmp://live.example/live/7003_306").putExtra("state", "直播中");
		LivePlayActivity a = Robolectric.buildActivity(LivePlayActivity.class, i).setup().get();
		a.findViewById(R.id.player_exit).performClick();
		assertTrue(a.isFinishing());
	}
}
