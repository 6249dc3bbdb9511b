package com.lanvelor.host;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in shop server (stubs/server) and waiting while the main looper runs. */
public final class Host {
	private static int shopPort;
	private static Process shop;

	private Host() {
	}

	/** Starts stubs/server/ShopServer.java once for the JVM and points the HTTP clients at it. */
	public static synchronized int startShopServer() throws Exception {
		if (shopPort == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				shopPort = s.getLocalPort();
			}
			startShop("stubs/server/data");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + shopPort);
		return shopPort;
	}

	/** Starts the shop server again on its port, now answering from the data folder dir (what the shop holds changed). */
	public static synchronized void restartShopServer(String dir) throws Exception {
		startShopServer();
		shop.destroy();
		shop.waitFor();
		startShop(dir);
	}

	private static void startShop(String dir) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		final Process p = shop = new ProcessBuilder(java, "stubs/server/ShopServer.java", "" + shopPort, dir)
				.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "shopserver-" + shopPort + ".log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket c = new Socket("127.0.0.1", shopPort)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !p.isAlive()) throw new IllegalStateException("shop server did not start");
				Thread.sleep(200);
			}
		}
	}

	/** Runs the main looper until the condition holds; false after the timeout. */
	public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
