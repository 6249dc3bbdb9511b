package com.lanvelor.download;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.Service.bookdownloadService;
import com.lanvelor.api.BookUtils;
import com.lanvelor.database.BookContentDB;
import com.lanvelor.epc.epcDownload;
import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.epc.epcUtils;
import com.lanvelor.host.HostApplication;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.view.BookDownloadManageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.lanvelor.download.Dl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Books from the shop through bookdownloadService and epcDownload, and the download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	Application app;
	BookApplication b;

	@Before
	public void setUp() throws Exception {
		app = start();
		b = BookApplication.getInstance();
	}

	@Test
	public void downloadsABookTheShopServesWhole() throws Exception {
		BookUtils.BookDownload(app, "1002005");
		assertTrue(until(app, () -> done(app, "1002005"), 30000));
		epcModel m = epcRead.getEpcModelByBid(app, "1002005");
		assertEquals("Harbour Lights", m.getTitle());
		assertEquals(epcDownload.getServerEpcSize("1002005"), new File(m.epcPath).length());
		List<Integer> p = progress(app, "1002005", TaskConstants.UPDATE_PROGRESS);
		assertEquals(100, (int) p.get(p.size() - 1));
		Intent shelf = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> TaskConstants.BookShelfReceive.equals(i.getAction())).findFirst().get();
		assertEquals(TaskConstants.ADD_SHELF, shelf.getIntExtra(TaskConstants.TASK_TYPE, -1));
		assertEquals(1002005, new JSONObject(shelf.getStringExtra("json")).getInt("bid"));
		assertTrue(b.downlaodMaps.isEmpty());
	}

	@Test
	public void buildsTheBookPageByPageWhereNoWholeFileIsServed() throws Exception {
		BookUtils.BookDownload(app, "2003017");
		assertTrue(until(app, () -> done(app, "2003017"), 30000));
		epcModel m = epcRead.getEpcModelByBid(app, "2003017");
		assertEquals("1.0", m.getVerison());
		assertEquals(10, m.getDownloadIndex());
		for (int i = 1; i <= 10; i++) {
			byte[] page = epcUtils.getPageImage(m, i);
			assertTrue("page " + i, page.length > 100 && (page[0] & 0xff) == 0xff && (page[1] & 0xff) == 0xd8);
		}
		List<Integer> p = progress(app, "2003017", TaskConstants.UPDATE_PROGRESS);
		assertEquals(18, (int) p.get(0));
		assertEquals(100, (int) p.get(p.size() - 1));
	}

	@Test
	public void aPausedDownloadGoesOnFromItsLastPageWhenResumedInTheManager() throws Exception {
		Hold hold = new Hold("2003017", 30);
		BookUtils.BookDownload(app, "2003017");
		until(app, () -> hold.reached.getCount() == 0, 30000);
		hold.await();
		app.sendBroadcast(new Intent(bookdownloadService.ACTION_BUTTON).putExtra(bookdownloadService.INTENT_BUTTONID_TAG,
				bookdownloadService.BUTTON_PALY_ID).putExtra(bookdownloadService.INTENT_BID, "2003017"));
		shadowOf(Looper.getMainLooper()).idle();
		hold.go.countDown();
		assertTrue(until(app, () -> "36".equals(b.cancelMaps.get("2003017")), 30000));
		assertEquals(3, epcRead.getEpcModelByBid(app, "2003017").getDownloadIndex());

		BookDownloadManageActivity a = Robolectric.buildActivity(BookDownloadManageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_dw);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("已暂停 36%", ((TextView) row.findViewById(R.id.txt_proess)).getText().toString());
		int sent = progress(app, "2003017", TaskConstants.UPDATE_PROGRESS).size();
		row.findViewById(R.id.btn_download).performClick();
		assertTrue(until(app, () -> done(app, "2003017"), 30000));
		List<Integer> p = progress(app, "2003017", TaskConstants.UPDATE_PROGRESS);
		assertEquals(36, (int) p.get(sent));
		assertEquals(100, (int) p.get(p.size() - 1));
		epcModel m = epcRead.getEpcModelByBid(app, "2003017");
		assertEquals(10, m.getDownloadIndex());
		assertEquals(10, m.getImageList().length);
		assertTrue(until(app, () -> list.getAdapter().getCount() == 0, 5000));
	}

	@Test
	public void deletesAPausedDownloadFromTheManager() throws Exception {
		Hold hold = new Hold("1001001", 1);
		BookUtils.BookDownload(app, "1001001");
		until(app, () -> hold.reached.getCount() == 0, 30000);
		hold.await();
		BookDownloadManageActivity a = Robolectric.buildActivity(BookDownloadManageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_dw);
		TextView pause = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_download);
		assertEquals("暂停", pause.getText().toString());
		pause.performClick();
		hold.go.countDown();
		assertTrue(until(app, () -> !b.downlaodMaps.containsKey("1001001"), 30000));
		String epc = epcRead.getEpcModelByBid(app, "1001001").epcPath;
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		assertTrue(until(app, () -> "0".equals(q(app, "select count(*) from bk_download where bid=?", "1001001")), 10000));
		assertFalse(new File(epc).exists());
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(b.cancelMaps.containsKey("1001001"));
		assertEquals("0", q(app, "select isdownload from wxbook where bookid=?", "1001001"));
	}

	@Test
	public void fullTextGoesIntoContentDb() throws Exception {
		JSONObject j = new JSONObject().put("bid", "1001001").put("title", "The Tester's Handbook")
				.put(TaskConstants.TASK_TYPE, TaskConstants.DOWNLOAD_EPC_FULLCONTENT);
		BookUtils.BookDownload(j, app);
		assertTrue(until(app, () -> BookContentDB.QueryCount(app, "bk_content", " and bid=1001001") == 3, 20000));
		assertTrue(until(app, () -> b.downloadEpcFullMaps.isEmpty(), 5000));
	}

	// ---- rules, branches and error paths

	@Test
	public void aRefusedPageStopsTheDownloadKeepsItsPagesAndTellsTheUser() throws Exception {
		// 1001001 sells 8 pages and lets 3 be read: a request for 5 fails at page 4
		JSONObject j = new JSONObject().put("bid", "1001001").put("name", "The Tester's Handbook").put("dcount", 5)
				.put("scount", 8).put("timeunix", "0").put(TaskConstants.TASK_TYPE, TaskConstants.DOWNLOAD_BOOK);
		BookUtils.BookDownload(j, app);
		assertTrue(until(app, () -> b.cancelMaps.containsKey("1001001"), 30000));
		assertTrue(until(app, () -> ShadowToast.getTextOfLatestToast().startsWith("<The Tester's Handbook>图书下载失败"), 5000));
		assertEquals(3, epcRead.getEpcModelByBid(app, "1001001").getDownloadIndex());
		assertEquals("1", q(app, "select count(*) from bk_download where bid=?", "1001001"));
		assertEquals(0, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
		// a repeat request while the bid counts as downloading is dropped before anything is stored
		b.downlaodMaps.put("1002005", "0");
		BookUtils.BookDownload(app, "1002005");
		until(app, () -> false, 1500);
		assertNull(q(app, "select bid from bk_download where bid=?", "1002005"));
		// off Wi-Fi the download is stored for later but not started
		b.downlaodMaps.clear();
		((HostApplication) app).setOffline();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		BookUtils.BookDownload(app, "1002005");
		assertTrue(until(app, () -> "当前不是wifi网络".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("1", q(app, "select count(*) from bk_download where bid=?", "1002005"));
		assertFalse(b.downlaodMaps.containsKey("1002005"));
	}

	@Test
	public void aWholeFilePausedEarlyIsFetchedAgainWhenTheNotificationResumesIt() throws Exception {
		Intent button = new Intent(bookdownloadService.ACTION_BUTTON).putExtra(bookdownloadService.INTENT_BUTTONID_TAG,
				bookdownloadService.BUTTON_PALY_ID).putExtra(bookdownloadService.INTENT_BID, "1002005");
		Hold hold = new Hold("1002005", 1);
		BookUtils.BookDownload(app, "1002005");
		until(app, () -> hold.reached.getCount() == 0, 30000);
		hold.await();
		app.sendBroadcast(button);
		shadowOf(Looper.getMainLooper()).idle();
		hold.go.countDown();
		assertTrue(until(app, () -> b.cancelMaps.containsKey("1002005") && !b.downlaodMaps.containsKey("1002005"), 30000));
		File epc = new File(epcRead.GetDownloadEpcFile(app, "1002005"));
		assertTrue(epc.length() > 0 && epc.length() < epcRead.bookSeek);
		// a part shorter than the index area cannot be read: it is dropped and the whole file fetched again
		app.sendBroadcast(button);
		assertTrue(until(app, () -> done(app, "1002005"), 30000));
		assertEquals(epcDownload.getServerEpcSize("1002005"), epc.length());
		assertEquals("Harbour Lights", epcRead.getEpcModelByBid(app, "1002005").getTitle());
	}

	@Test
	public void aDeleteWhileDownloadingWaitsForTheDownloadToStopAndThenRemovesIt() throws Exception {
		Hold hold = new Hold("2003017", 1);
		BookUtils.BookDownload(app, "2003017");
		until(app, () -> hold.reached.getCount() == 0, 30000);
		hold.await();
		String epc = epcRead.GetDownloadEpcFile(app, "2003017");
		JSONObject del = new JSONObject().put("bid", "2003017").put("epcPath", epc).put(TaskConstants.TASK_TYPE,
				TaskConstants.DELETE_DOWNLOAD);
		BookUtils.BookDownload(del, app);
		services(app);
		assertTrue(b.deletelMaps.containsKey("2003017"));
		assertTrue(new File(epc).exists());
		hold.go.countDown();
		assertTrue(until(app, () -> !new File(epc).exists() && b.deletelMaps.isEmpty(), 30000));
		assertEquals("0", q(app, "select count(*) from bk_download where bid=?", "2003017"));
		assertFalse(b.cancelMaps.containsKey("2003017") || b.downlaodMaps.containsKey("2003017"));
		// the notification's play button does not restart a download whose file is gone
		app.sendBroadcast(new Intent(bookdownloadService.ACTION_BUTTON).putExtra(bookdownloadService.INTENT_BUTTONID_TAG,
				bookdownloadService.BUTTON_PALY_ID).putExtra(bookdownloadService.INTENT_BID, "2003017"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", b.cancelMaps.get("2003017"));
		app.sendBroadcast(new Intent(bookdownloadService.ACTION_BUTTON).putExtra(bookdownloadService.INTENT_BUTTONID_TAG,
				bookdownloadService.BUTTON_PALY_ID).putExtra(bookdownloadService.INTENT_BID, "2003017"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(b.cancelMaps.containsKey("2003017"));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
