// Stand-in for the chat server at http://socket.example:3000 (not to be had), on netty-socketio (Socket.IO v4, as the
// io.socket client 2.1.0 speaks). It relays messages between the app's users and shops. The app reaches it with
// -Dsocket.server=http://127.0.0.1:PORT. Start: java -cp <netty-socketio with its deps> stubs/chatserver/chatserver/ChatServer.java [port]
// Users connect as the app does (cookie uid=..;nick=..;time=..). Shops connect with ?bpid=ID and emit
//   "send" {uid, msg[, title]}: the user gets "BroadcastMsg" (kept, and sent again on connect when newer than the cookie's time);
//   "scancard" {uid, msg}: the user gets "scancard". The user's ack goes back as the shop's ack.
// Users emit "message" {uid, bpid, msg}: the shop gets "message" {uid, nick, msg} (held while it is away; empty text is
// dropped), and the shop's ack text goes back as the user's ack {msg}; "concerned" bpid: ack (bpid, that shop's last
// message to the user).
package chatserver;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ChatServer {
	private final SocketIOServer server;
	private final Map<String, List<Map<String, Object>>> kept = new HashMap<>();
	private final Map<String, List<Runnable>> held = new HashMap<>();
	private long lastId;

	public ChatServer(int port) {
		Configuration c = new Configuration();
		c.setHostname("127.0.0.1");
		c.setPort(port);
		c.setAckMode(AckMode.MANUAL);
		server = new SocketIOServer(c);
		server.addConnectListener(this::connect);
		server.addEventListener("send", Map.class, (cl, d, ack) -> toUser(cl, d, ack, "BroadcastMsg"));
		server.addEventListener("scancard", Map.class, (cl, d, ack) -> toUser(cl, d, ack, "scancard"));
		server.addEventListener("message", Map.class, this::toShop);
		server.addEventListener("concerned", String.class, (cl, bpid, ack) -> {
			Map<String, Object> last = null;
			synchronized (this) {
				for (Map<String, Object> m : kept.getOrDefault(cookie(cl, "uid"), List.of())) if (bpid.equals(m.get("BpID"))) last = m;
			}
			if (ack.isAckRequested()) ack.sendAckData(bpid, last);
		});
	}

	public ChatServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop();
	}

	static String cookie(SocketIOClient cl, String name) {
		String h = cl.getHandshakeData().getHttpHeaders().get("cookie");
		for (String p : h == null ? new String[0] : h.split(";")) {
			int i = p.indexOf('=');
			if (i > 0 && p.substring(0, i).trim().equals(name)) return p.substring(i + 1).trim();
		}
		return "";
	}

	private void connect(SocketIOClient cl) {
		String bpid = cl.getHandshakeData().getSingleUrlParam("bpid");
		if (bpid != null) {
			cl.joinRoom("s:" + bpid);
			List<Runnable> h;
			synchronized (this) {
				h = held.remove(bpid);
			}
			if (h != null) h.forEach(Runnable::run);
			return;
		}
		String uid = cookie(cl, "uid");
		cl.joinRoom("u:" + uid);
		long time = 0;
		try {
			time = Long.parseLong(cookie(cl, "time"));
		} catch (NumberFormatException e) {
		}
		List<Map<String, Object>> newer = new ArrayList<>();
		synchronized (this) {
			for (Map<String, Object> m : kept.getOrDefault(uid, List.of())) if ((Long) m.get("CreateTime") > time) newer.add(m);
		}
		for (Map<String, Object> m : newer) cl.sendEvent("BroadcastMsg", m);
	}

	private void toUser(SocketIOClient shop, Map<?, ?> d, AckRequest ack, String event) {
		String uid = String.valueOf(d.get("uid")), text = String.valueOf(d.get("msg"));
		Map<String, Object> m = new LinkedHashMap<>();
		synchronized (this) {
			long now = Math.max(System.currentTimeMillis(), lastId + 1);
			lastId = now;
			m.put("BpID", shop.getHandshakeData().getSingleUrlParam("bpid"));
			m.put("MsgId", String.valueOf(now));
			m.put("_id", now % 1000000000L);
			m.put("Content", text);
			m.put("title", d.get("title") != null ? String.valueOf(d.get("title")) : text);
			m.put("MsgType", 0);
			m.put("CreateTime", now);
			kept.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
		}
		boolean[] done = new boolean[1];
		for (SocketIOClient u : server.getRoomOperations("u:" + uid).getClients())
			u.sendEvent(event, ackOnce(done, r -> {
				if (ack.isAckRequested()) ack.sendAckData(r);
			}), m);
	}

	private void toShop(SocketIOClient user, Map<?, ?> d, AckRequest ack) {
		String bpid = String.valueOf(d.get("bpid")), text = d.get("msg") == null ? "" : String.valueOf(d.get("msg"));
		if (text.isEmpty()) return;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uid", String.valueOf(d.get("uid")));
		m.put("nick", cookie(user, "nick"));
		m.put("msg", text);
		Runnable deliver = () -> {
			boolean[] done = new boolean[1];
			for (SocketIOClient s : server.getRoomOperations("s:" + bpid).getClients())
				s.sendEvent("message", ackOnce(done, r -> {
					if (ack.isAckRequested() && r != null) ack.sendAckData(Map.of("msg", String.valueOf(r)));
				}), m);
		};
		synchronized (this) {
			if (server.getRoomOperations("s:" + bpid).getClients().isEmpty()) {
				held.computeIfAbsent(bpid, k -> new ArrayList<>()).add(deliver);
				return;
			}
		}
		deliver.run();
	}

	private static AckCallback<Object> ackOnce(boolean[] done, Consumer<Object> then) {
		return new AckCallback<Object>(Object.class, 30) {
			@Override
			public void onSuccess(Object r) {
				synchronized (done) {
					if (done[0]) return;
					done[0] = true;
				}
				then.accept(r);
			}
		};
	}

	public static void main(String[] a) {
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 3000;
		new ChatServer(port).start();
		System.out.println("ChatServer on 127.0.0.1:" + port);
	}
}
