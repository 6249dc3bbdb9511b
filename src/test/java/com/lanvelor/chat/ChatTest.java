package com.lanvelor.chat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.Service.socketServer;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.host.Host;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.model.ms_Message;
import com.lanvelor.model.ms_Shop;
import com.lanvelor.view.ChatActivity;
import com.lanvelor.view.ChatSettingActivity;
import com.lanvelor.widget.ChatWebView;

import chatserver.ChatServer;
import io.socket.SocketIO;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static int port;
	ServiceController<socketServer> svc;

	@BeforeClass
	public static void servers() throws Exception {
		Host.startShopServer();
		if (port == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			new ChatServer(port).start();
		}
		System.setProperty("socket.server", "http://127.0.0.1:" + port);
	}

	static final List<Shop> open = new CopyOnWriteArrayList<>();

	@Before
	public void emptyDb() {
		new File(CommonCache.appCachePath + "msshop.db").delete();
	}

	@After
	public void close() {
		for (Shop s : open) s.s.disconnect();
		open.clear();
		CommonCache.uid = "0";
		SocketIO.ConnectErrCount = 3;
	}

	/** A shop's side: answers each user message with "re: " + the text. */
	static class Shop {
		final Socket s;
		final List<JSONObject> got = new CopyOnWriteArrayList<>();

		Shop(String bpid) throws Exception {
			IO.Options o = new IO.Options();
			o.forceNew = true;
			o.query = "bpid=" + bpid;
			s = IO.socket("http://127.0.0.1:" + port, o);
			s.on("message", a -> {
				got.add((JSONObject) a[0]);
				((Ack) a[a.length - 1]).call("re: " + ((JSONObject) a[0]).optString("msg"));
			});
			s.connect();
			open.add(this);
		}

		void emit(String event, String uid, String msg) throws Exception {
			s.emit(event, new JSONObject().put("uid", uid).put("msg", msg));
		}
	}

	/** Hands the services the app started to the one running socketServer, as Android does. */
	void services() {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (svc == null) svc = Robolectric.buildService(socketServer.class, i).create();
			svc.withIntent(i).startCommand(0, 1);
		}
	}

	boolean waitServices(java.util.function.BooleanSupplier done) throws Exception {
		return Host.waitFor(() -> {
			services();
			return done.getAsBoolean();
		}, 15000);
	}

	@Test
	public void twoShopsWriteAndTheTabShowsUnreadCounts() throws Exception {
		CommonCache.uid = "20001";
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = c.get();
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(main, "viewPager") != null
				&& ((ViewPager) ReflectionHelpers.getField(main, "viewPager")).getAdapter() != null, 15000));
		((ViewPager) ReflectionHelpers.getField(main, "viewPager")).setCurrentItem(3);
		Shop a = new Shop("501"), b = new Shop("502");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertTrue(waitServices(() -> svc != null && ((List<?>) ReflectionHelpers.getStaticField(socketServer.class, "MessageList")).isEmpty()));
		a.emit("scancard", "20001", "Welcome to Lanvelor Bookshop");
		b.emit("scancard", "20001", "Welcome to Harbour Reading Club");
		Thread.sleep(1500);
		a.emit("send", "20001", "New arrivals this week");
		// the tab sorts the shops by receive time: b's last messages come over a second after a's
		assertTrue(waitServices(() -> new ms_Message().GetJson(main, "501", 0, 10).length() == 2
				&& new ms_Message().GetJson(main, "502", 0, 10).length() == 1));
		Thread.sleep(1100);
		b.emit("send", "20001", "Club meets Friday");
		b.emit("send", "20001", "Bring your copy");
		View tab = ((android.support.v4.app.Fragment) ReflectionHelpers.getField(main, "mShopMessageView")).getView();
		ListView list = (ListView) tab.findViewById(R.id.listView);
		assertTrue(waitServices(() -> list.getAdapter().getCount() == 2 && "3".equals(num(list, 0))));
		assertEquals("Harbour Reading Club", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2", num(list, 1));
	}

	/** Shop 501 follows the user's scan and writes; the notification opens its chat. */
	ChatActivity openChat(String uid, Shop a) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CommonCache.uid = uid;
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertTrue(waitServices(() -> svc != null && ((List<?>) ReflectionHelpers.getStaticField(socketServer.class, "MessageList")).isEmpty()));
		a.emit("scancard", uid, "Welcome to Lanvelor Bookshop");
		assertTrue(waitServices(() -> ms_Shop.Get(app, "501") != null && new ms_Message().GetJson(app, "501", 0, 10).length() == 1));
		a.emit("send", uid, "Your order is ready");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitServices(() -> shadowOf(nm).size() == 1));
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
	}

	@Test
	public void openReadAndReply() throws Exception {
		Shop a = new Shop("501");
		ChatActivity chat = openChat("20002", a);
		assertTrue(new ms_Message().GetMsgRead(chat).isEmpty());
		ChatWebView web = (ChatWebView) chat.findViewById(R.id.chartWebView);
		ChatActivity.webChatjs js = (ChatActivity.webChatjs) shadowOf(web).getJavascriptInterface("Chat");
		JSONArray rows = new JSONArray(js.getList(0));
		assertEquals("Your order is ready", rows.getJSONObject(1).getString("msg"));
		js.sendMsg("Is it gift-wrapped?");
		assertTrue(waitServices(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("re: Is it gift-wrapped?")));
		assertEquals("20002", a.got.get(0).getString("uid"));
		rows = new JSONArray(js.getList(0));
		assertEquals("Is it gift-wrapped?", rows.getJSONObject(2).getString("msg"));
		assertEquals("0", rows.getJSONObject(2).getString("mid"));
		assertEquals("-1", rows.getJSONObject(3).getString("mid"));
		rows = new JSONArray(js.getList(2));
		assertEquals(2, rows.length());
		assertEquals("Welcome to Lanvelor Bookshop", rows.getJSONObject(0).getString("msg"));
	}

	@Test
	public void emptyMessageIsNotRelayed() throws Exception {
		Shop a = new Shop("501");
		ChatActivity chat = openChat("20003", a);
		ChatWebView web = (ChatWebView) chat.findViewById(R.id.chartWebView);
		((ChatActivity.webChatjs) shadowOf(web).getJavascriptInterface("Chat")).sendMsg("");
		Host.waitFor(() -> {
			services();
			return false;
		}, 2000);
		assertTrue(a.got.isEmpty());
	}

	@Test
	public void mutedShopWritesWithoutNotification() throws Exception {
		Shop a = new Shop("501");
		ChatActivity chat = openChat("20004", a);
		chat.findViewById(R.id.btn_menu).performClick();
		TitlePopup menu = ReflectionHelpers.getField(chat, "titlePopup");
		ListView items = (ListView) find(menu.getContentView(), ListView.class);
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent set = shadowOf(chat).getNextStartedActivity();
		ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, set).setup().get();
		setting.findViewById(R.id.swt_msgti).performClick();
		assertEquals(1, ms_Shop.Get(setting, "501").Getp1());
		a.emit("send", "20004", "Sale ends today");
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(waitServices(() -> new ms_Message().GetJson(app, "501", 0, 10).length() == 3));
		Host.waitFor(() -> false, 500);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void screenOffAndMainTabCloseSendTheirSocketIntents() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		SocketIO.ConnectErrCount = 3;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(waitServices(() -> SocketIO.ConnectErrCount == 0));
		c.destroy();
		assertEquals("reconnect", shadowOf(app).getNextStartedService().getStringExtra(TaskConstants.TASK_TYPE));
	}

	static View find(View v, Class<?> c) {
		if (c.isInstance(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null) return f;
			}
		return null;
	}

	static String num(ListView list, int row) {
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		View v = list.getChildAt(row);
		return v == null ? null : ((TextView) v.findViewById(R.id.txt_num)).getText().toString();
	}
}
