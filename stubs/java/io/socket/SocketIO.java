// Stand-in for the old Gottox socket.io client's SocketIO as changed by the app's fork (not served), handed on to the served io.socket.client 2.1.0; the System property socket.server, when set, replaces the server address.
package io.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.thread.EventThread;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SocketIO {
	/** Reconnections left after a failed connect or a dropped connection. */
	public static int ConnectErrCount = 3;
	private final String mUrl;
	private final Map<String, List<String>> mHeaders = new HashMap<String, List<String>>();
	private Socket mSocket;

	public SocketIO(String url) throws MalformedURLException {
		mUrl = new URL(System.getProperty("socket.server", url)).toString();
	}

	public void addHeader(String key, String value) {
		if (!mHeaders.containsKey(key)) mHeaders.put(key, new ArrayList<String>());
		mHeaders.get(key).add(ascii(value));
	}

	/** okhttp takes only printable ASCII in headers: other bytes go percent-encoded (UTF-8). */
	private static String ascii(String v) {
		StringBuilder b = new StringBuilder();
		for (byte x : v.getBytes(StandardCharsets.UTF_8))
			if (x >= 0x20 && x < 0x7f) b.append((char) x);
			else b.append(String.format("%%%02X", x & 0xff));
		return b.toString();
	}

	public void connect(final IOCallback callback) {
		IO.Options o = new IO.Options();
		o.forceNew = true;
		o.reconnection = false;
		o.extraHeaders = mHeaders;
		try {
			mSocket = IO.socket(mUrl, o);
		} catch (Exception e) {
			callback.onError(new SocketIOException(e.getMessage(), e));
			return;
		}
		mSocket.on(Socket.EVENT_CONNECT, a -> callback.onConnect());
		mSocket.on(Socket.EVENT_DISCONNECT, a -> {
			callback.onDisconnect();
			retry();
		});
		mSocket.on(Socket.EVENT_CONNECT_ERROR, a -> {
			Object e = a.length > 0 ? a[0] : null;
			callback.onError(new SocketIOException(e instanceof Throwable ? ((Throwable) e).getMessage() : String.valueOf(e),
					e instanceof Throwable ? (Throwable) e : null));
			retry();
		});
		mSocket.onAnyIncoming(a -> {
			String event = String.valueOf(a[0]);
			Ack ack = a.length > 1 && a[a.length - 1] instanceof Ack ? (Ack) a[a.length - 1] : null;
			Object[] args = Arrays.copyOfRange(a, 1, a.length - (ack != null ? 1 : 0));
			IOAcknowledge io = ack == null ? null : ack::call;
			if ("message".equals(event) && args.length > 0 && args[0] instanceof JSONObject) {
				callback.onMessage((JSONObject) args[0], io);
				return;
			}
			callback.on(event, io, args);
			callback.onMessage(event, args.length > 0 && args[0] != null ? args[0].toString() : null, io);
		});
		mSocket.connect();
	}

	private void retry() {
		if (ConnectErrCount <= 0) return;
		ConnectErrCount--;
		EventThread.nextTick(() -> mSocket.connect());
	}

	public void reconnect() {
		if (mSocket != null && !mSocket.connected()) mSocket.connect();
	}

	public void send(String event, Object... args) {
		mSocket.emit(event, args);
	}

	public void send(String event, IOAcknowledge ack, Object... args) {
		if (ack == null) mSocket.emit(event, args);
		else mSocket.emit(event, args, ack::ack);
	}
}
