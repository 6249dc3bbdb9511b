// Stand-in for the shop's HTTP server: the hosts in com.lanvelor.cache.URLConfig and the literal URLs of the app.
// Start: java stubs/server/ShopServer.java [port] [datadir]   (or -Dport=8089 -Ddatadir=stubs/server/data; defaults shown)
// The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (absolute-URI requests) or with a Host header.
// Answers come from datadir (books.json, app.json, ...) and from what the app posts (kept in memory, dumped to
// ${java.io.tmpdir}/shopserver-PORT.json). Whole books (.epc) are built at start by MakeEpc.java next to datadir.
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.imageio.ImageIO;

public class ShopServer {
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
	static Path data, stateFile;
	static List<Object> books;
	static final Map<String, Object> st = new LinkedHashMap<>();
	static final Map<String, Path> epcs = new HashMap<>();
	static final Map<String, byte[]> images = new ConcurrentHashMap<>();
	static final long started = System.currentTimeMillis();
	static final long CH = 1L << 48;

	static class Req {
		String method, host, path, query = "", body = "", action;
		Object params;
		Map<String, String> head = new HashMap<>(), p = new LinkedHashMap<>(), cookie = new HashMap<>();
	}

	record Res(int code, String type, byte[] body, Map<String, String> head) {}

	public static void main(String[] a) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("port", 8089);
		data = Paths.get(a.length > 1 ? a[1] : System.getProperty("datadir", "stubs/server/data")).toAbsolutePath();
		books = L(json(read("books.json")));
		stateFile = Paths.get(System.getProperty("java.io.tmpdir"), "shopserver-" + port + ".json");
		buildEpc();
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("ShopServer on 127.0.0.1:" + port + ", data " + data);
		ExecutorService ex = Executors.newCachedThreadPool();
		while (true) {
			Socket s = ss.accept();
			ex.execute(() -> serve(s));
		}
	}

	// Whole books: datadir/epc/<bid>.epc if present, else built by stubs/server/MakeEpc.java into a temp dir.
	static void buildEpc() throws Exception {
		Path tmp = Files.createTempDirectory("shopserver-epc"), tool = data.getParent().resolve("MakeEpc.java");
		tmp.toFile().deleteOnExit();
		for (Object o : books) {
			Map<String, Object> b = M(o);
			if (!T(b.get("whole"))) continue;
			String bid = s(b.get("bid"));
			Path f = data.resolve("epc/" + bid + ".epc");
			if (!Files.exists(f) && Files.exists(tool)) {
				f = tmp.resolve(bid + ".epc");
				f.toFile().deleteOnExit();
				Process pr = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), tool.toString(),
						f.toString(), bid, s(b.get("name")), s(b.get("pages")), s(canread(b)), "0").inheritIO().start();
				if (pr.waitFor() != 0) continue;
			}
			if (Files.exists(f)) epcs.put(bid, f);
			else System.err.println("no epc for " + bid + " (" + tool + " missing): served page by page");
		}
	}

	static void serve(Socket s) {
		try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
			s.setSoTimeout(30000);
			for (String line; (line = line(in)) != null && !line.isEmpty();) {
				Req r = new Req();
				line = new String(line.getBytes(LATIN1), UTF8);
				int a = line.indexOf(' '), b = line.lastIndexOf(' ');
				r.method = line.substring(0, a);
				String t = line.substring(a + 1, b > a ? b : line.length()).trim();
				for (String h; (h = line(in)) != null && !h.isEmpty();) {
					int c = h.indexOf(':');
					if (c > 0) r.head.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
				r.body = new String(body(in, r.head), UTF8);
				if (t.regionMatches(true, 0, "http://", 0, 7)) {
					int i = t.indexOf('/', 7);
					r.host = t.substring(7, i < 0 ? t.length() : i);
					t = i < 0 ? "/" : t.substring(i);
				} else r.host = r.head.getOrDefault("host", "");
				r.host = r.host.replaceFirst(":\\d+$", "").trim().toLowerCase();
				int q = t.indexOf('?');
				r.path = q < 0 ? t : t.substring(0, q);
				if (q >= 0) r.query = t.substring(q + 1);
				Res res;
				try {
					parse(r);
					res = route(r);
				} catch (Exception e) {
					e.printStackTrace();
					res = text(500, "error " + e);
				}
				System.out.println(r.method + " " + r.host + r.path + (r.query.isEmpty() ? "" : "?" + r.query) + " -> " + res.code);
				StringBuilder sb = new StringBuilder("HTTP/1.1 " + res.code + " " + reason(res.code) + "\r\nContent-Type: " + res.type
						+ "\r\nContent-Length: " + res.body.length + "\r\n");
				res.head.forEach((k, v) -> sb.append(k).append(": ").append(v).append("\r\n"));
				out.write(sb.append("\r\n").toString().getBytes(UTF8));
				if (!r.method.equals("HEAD")) out.write(res.body);
				out.flush();
				if ("close".equalsIgnoreCase(r.head.get("connection"))) break;
			}
		} catch (Exception e) {
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) return b.size() == 0 ? null : b.toString(LATIN1);
			if (c != '\r') b.write(c);
		}
		return b.toString(LATIN1);
	}

	static byte[] body(InputStream in, Map<String, String> h) throws IOException {
		if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
			while (!line(in).isEmpty());
			return b.toByteArray();
		}
		return in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
	}

	static String reason(int c) {
		return Map.of(200, "OK", 206, "Partial Content", 400, "Bad Request", 401, "Unauthorized", 403, "Forbidden", 404, "Not Found",
				416, "Range Not Satisfiable").getOrDefault(c, "Server Error");
	}

	// Query and form fields into r.p; the JSON request {action, params} from aparams=, the body, or action=/params= fields.
	static void parse(Req r) {
		if (r.query.contains("=")) form(r.query, r.p);
		String b = r.body.trim(), ct = r.head.getOrDefault("content-type", "");
		if (!b.isEmpty() && (ct.contains("form") || !(b.startsWith("{") || b.startsWith("[")))) form(b, r.p);
		Object j = r.p.containsKey("aparams") ? json(r.p.get("aparams")) : b.startsWith("{") || b.startsWith("[") ? json(b) : null;
		if (j instanceof Map<?, ?> m && m.containsKey("action")) {
			r.action = s(m.get("action"));
			r.params = m.get("params");
		} else {
			r.action = r.p.get("action");
			r.params = r.p.containsKey("params") ? json(r.p.get("params")) : j;
		}
		if (r.params == null) r.params = new LinkedHashMap<String, Object>(r.p);
		String c = r.head.get("cookie");
		if (c != null) for (String kv : c.split(";")) {
			int i = kv.indexOf('=');
			if (i > 0) r.cookie.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
		}
	}

	static void form(String s, Map<String, String> m) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Res route(Req r) throws Exception {
		String k = r.host + r.path + (r.query.isEmpty() ? "" : "?" + r.query);
		String[] g;
		switch (r.host + r.path) {
			case "apidata.shop.example/app.json", "apidata.shop.example/adminapp.json": return file("app.json");
			case "apidata.shop.example/app/btmmenu.json", "apidata.shop.example/app/btmmenuadmin.json": return file("btmmenu.json");
			case "www.shop.example/upload/json/app/view_menu.json": return file("view_menu.json");
			case "www.shop.example/upload/json/app/welcome.json", "www.reader-app.example/upload/json/app/welcome.json": return file("welcome.json");
			case "www.shop.example/wx/loginappcommon.php": return login(r);
			case "apidata.shop.example/u/shelf.html": return sync(r);
			case "apidata.shop.example/u/shelf/getnotemark.html": return noteGroup(r);
			case "apidata.shop.example/u/shelf/addbookauto.html": return freeBooks(r);
			case "apidata.shop.example/u/package.html": return bookPackage(r);
			case "apidata.shop.example/u/u.html": return shops(r);
			case "apidata.shop.example/book.html": return fulltext(r);
			case "apidata.readerapp.example/book/epub.html": return epub(r);
			case "apidata.readerapp.example/u/u/hastips.html", "apidata.readerapp.example/u/u/gettips.html",
					"apidata.readerapp.example/u/u/delshelftips.html": return tips(r);
			case "data.shelfapp.example/u/permission/getcount.html": return libraries(r);
			case "apidata.example/live.html", "api.streams.example/live.html": return live(r);
			case "vcloud.163.com/app/videolist": return json(m("code", 200L, "ret", m("videoList", L(M(M(json(read("live.json"))).get("recordings")).get(first(M(r.params), "cid"))))));
		}
		if (k.startsWith("www.shop.example/api.php?a=u&b=shelf&c=getshelf")) return shelf(r);
		if ((g = match(k, "www\\.shop\\.example/api\\.php\\?u/shelf/getinfobyvip/bid_(\\d+)\\.html")) != null) return vipInfo(g[0]);
		if ((g = match(k, "apidata\\.shop\\.example/book/per/getbookinfo/bid_(\\d+)\\.html")) != null) return bookInfo(r, g[0]);
		if (k.equals("m.shop.example/api.php?order.html")) return order(r);
		if ((g = match(k, "m\\.readerapp\\.example/api\\.php\\?android/(.*)")) != null) return search(g[0]);
		if ((g = match(k, "apidata\\.shop\\.example/book/epc/(\\d+)/(\\d+)/(\\d+)/(\\d+)\\.epc")) != null) return epc(r, g);
		if ((g = match(k, "img\\.shop\\.example/book/page/(\\d+)/(\\d+)")) != null
				|| (g = match(k, "www\\.bookshop\\.example/book/page/img/(\\d+)/(\\d+)\\.html")) != null
				|| (g = match(k, "api\\.readerapp\\.example/api\\.php\\?book/page/img/(\\d+)/(\\d+)\\.html")) != null) return page(g[0], g[1]);
		if ((g = match(k, "img1\\.shop\\.example/c/(\\d+)/(\\d+)/(\\d+)/(\\d+)\\.jpg")) != null) return cover(g);
		if ((g = match(k, "img\\.shop\\.example/app/([\\w.-]+)")) != null) return image(g[0]);
		if ((g = match(k, "apidata\\.shop\\.example/app/pack/(\\w+)\\.zip")) != null) return pack(g[0]);
		return text(404, "not found");
	}

	static String[] match(String k, String re) {
		Matcher m = Pattern.compile(re).matcher(k);
		if (!m.matches()) return null;
		String[] g = new String[m.groupCount()];
		for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
		return g;
	}

	// ---- users: userid and usercode cookies (HttpClientHelper); usercode = code(userid), so no session store is needed
	static String uid(Req r) {
		String u = r.cookie.get("userid");
		return u != null && !u.equals("0") && code(u).equals(r.cookie.get("usercode")) ? u : null;
	}

	static String code(String uid) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(("lanvelor-shop:" + uid).getBytes(UTF8));
			return String.format("%032x", new java.math.BigInteger(1, Arrays.copyOf(h, 16)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The login post (loginHelper): key = the account id (query key, or unionid/openid/uid), nickname, headimgurl.
	static Res login(Req r) {
		String key = arg(r, "key", "unionid", "openid", "uid");
		if (key == null || key.isEmpty()) return json(400, m("state", "fail", "message", "no key"));
		synchronized (st) {
			Map<String, Object> users = sub(st, "users"), u = M(users.get(key));
			if (u == null) users.put(key, u = m("userid", String.valueOf(10001 + users.size()), "platid", "0"));
			String n = arg(r, "nickname", "screen_name", "username"), l = arg(r, "headimgurl", "profile_image_url", "ulogo");
			if (n != null && !n.isEmpty()) u.put("username", n);
			u.putIfAbsent("username", "reader" + u.get("userid"));
			u.put("ulogo", l != null && !l.isEmpty() ? l : u.getOrDefault("ulogo", "http://img.shop.example/app/ulogo.png"));
			u.put("usercode", code(s(u.get("userid"))));
			if (arg(r, "device") != null) u.put("device", arg(r, "device"));
			save();
			return json(u);
		}
	}

	// Per-user data; a new shelf holds the books marked "onshelf", counted as unseen tips.
	static Map<String, Object> ud(String uid) {
		Map<String, Object> all = sub(st, "user"), d = M(all.get(uid));
		if (d == null) {
			all.put(uid, d = m("shelf", new LinkedHashMap<String, Object>(), "groups", new ArrayList<>(), "notes", new ArrayList<>(), "tips", 0L));
			for (Object o : books) if (T(M(o).get("onshelf"))) addShelf(d, M(o));
		}
		return d;
	}

	static void addShelf(Map<String, Object> d, Map<String, Object> b) {
		if (sub(d, "shelf").putIfAbsent(s(b.get("bid")), m("bid", b.get("bid"), "t1", System.currentTimeMillis() / 1000)) == null)
			d.put("tips", n(d.get("tips")) + 1);
	}

	static Res noUser() {
		return text(401, "null");
	}

	// ---- books
	static Map<String, Object> book(Object bid) {
		for (Object o : books) if (s(M(o).get("bid")).equals(s(bid))) return M(o);
		return null;
	}

	// Pages anyone may read: all of a free book, else the trial pages (nothing is sold here: pay answers unpaid).
	static long canread(Map<String, Object> b) {
		return T(b.get("free")) ? n(b.get("pages")) : Math.min(n(b.get("canreadpages")), n(b.get("pages")));
	}

	static String state(Map<String, Object> b) {
		return canread(b) >= n(b.get("pages")) ? "1" : "2";
	}

	static String pageText(Map<String, Object> b, int i) {
		List<Object> t = L(b.get("text"));
		return i < t.size() ? s(t.get(i)) : "";
	}

	static Map<String, Object> shelfBook(Map<String, Object> row) {
		Map<String, Object> b = book(row.get("bid"));
		if (b == null) return null;
		Map<String, Object> o = m("bid", b.get("bid"), "name", b.get("name"), "category", b.get("category"), "pub", b.get("pub"),
				"author", b.get("author"), "state", state(b), "canreadpages", canread(b), "read", row.getOrDefault("read", 0L),
				"mark", row.getOrDefault("mark", ""), "pages", b.get("pages"), "t1", row.get("t1"), "endtime", T(b.get("free")) ? "null" : "0", "sgroup", row.get("sgroup"));
		if (row.get("orderindex") != null) o.put("orderindex", row.get("orderindex"));
		return o;
	}

	// book_postShelf: a POST carries bkshelf=[{bid,dtime}] of books deleted on the device; the reply is the user's shelf
	// (a free book has no end date: endtime "null", the text PHP makes of it).
	static Res shelf(Req r) {
		String u = uid(r);
		if (u == null) return text(200, "null");
		synchronized (st) {
			Map<String, Object> sh = sub(ud(u), "shelf");
			if (r.p.containsKey("bkshelf")) for (Object o : L(json(r.p.get("bkshelf")))) sh.remove(s(M(o).get("bid")));
			List<Object> out = new ArrayList<>();
			for (Object row : sh.values()) {
				Map<String, Object> b = shelfBook(M(row));
				if (b != null) out.add(b);
			}
			save();
			return json(m("book", out));
		}
	}

	static Res vipInfo(String bid) {
		Map<String, Object> b = book(bid);
		if (b == null) return text(200, "null");
		return json(m("bid", b.get("bid"), "state", state(b), "canreadpages", canread(b), "pages", b.get("pages"), "endtime", b.getOrDefault("endtime", "0")));
	}

	static Res bookInfo(Req r, String bid) {
		Map<String, Object> b = book(bid);
		if (b == null) return text(404, "null");
		String u = uid(r);
		Object read = 0L;
		if (u != null) synchronized (st) {
			Map<String, Object> row = M(sub(ud(u), "shelf").get(bid));
			if (row != null) read = row.getOrDefault("read", 0L);
		}
		return json(m("bid", b.get("bid"), "name", b.get("name"), "category", b.get("category"), "pages", b.get("pages"),
				"canreadpages", canread(b), "vipdate", "0", "read", read));
	}

	// ---- shelf, group and note sync (book_SyncBook / book_GroupShelf, one URL): rows with a bid are shelf rows
	// (dtime > 0 deleted, else added/changed), rows with a title are groups (p2/flg 3 deleted), a "mark" action
	// carries bookmarks and notes (flg 3 deleted). New groups and notes get a server sid.
	static Res sync(Req r) {
		String u = uid(r);
		if (u == null) return noUser();
		String a = r.action == null ? "" : r.action.toLowerCase();
		synchronized (st) {
			try {
				Map<String, Object> d = ud(u), sh = sub(d, "shelf");
				List<Object> groups = L(d.get("groups")), back = new ArrayList<>();
				if (a.contains("mark") || a.contains("bj") || a.contains("note")) {
					String bid = first(M(r.params), "bid");
					List<Object> notes = L(d.get("notes"));
					for (Object o : rows(r.params)) {
						Map<String, Object> x = M(o);
						String xb = first(x, "bid") != null ? first(x, "bid") : bid, id = first(x, "id", "_id", "cid");
						long sid = n(x.get("sid"));
						if (bid == null) bid = xb;
						notes.removeIf(z -> sid > 0 && n(M(z).get("sid")) == sid);
						if (n(first(x, "flg", "flag")) == 3) continue;
						long ns = sid > 0 ? sid : nextSid();
						notes.add(m("sid", ns, "cid", id, "bid", xb, "pnum", n(x.get("pnum")), "type", n(x.get("type")), "text", first(x, "text", "content")));
						back.add(m("id", n(id), "sid", ns));
					}
					return json(m("revalue", "SyncBookMark:" + bid, "notemark", back));
				}
				for (Object o : rows(r.params)) {
					Map<String, Object> x = M(o);
					String bid = first(x, "bid", "bookid");
					if (bid != null) {
						if (book(bid) == null) continue;
						if (n(x.get("dtime")) > 0) sh.remove(bid);
						else {
							Map<String, Object> row = M(sh.computeIfAbsent(bid, z -> m("bid", n(bid), "t1", System.currentTimeMillis() / 1000)));
							for (String f : new String[] {"sgroup", "orderindex", "read", "mark"}) if (x.containsKey(f)) row.put(f, x.get(f));
						}
					} else if (x.containsKey("title")) {
						long sid = n(first(x, "sid", "p1")), gid = n(first(x, "gid", "id", "_id", "cid"));
						Map<String, Object> old = null;
						for (Object z : groups) if (sid > 0 && n(M(z).get("sid")) == sid || sid <= 0 && n(M(z).get("cid")) == gid) old = M(z);
						groups.remove(old);
						if (n(first(x, "p2", "flg", "flag", "state")) == 3) continue;
						long ns = old != null ? n(old.get("sid")) : sid > 0 ? sid : nextSid();
						groups.add(m("cid", gid, "sid", ns, "title", x.get("title"), "orderindex", x.get("orderindex")));
						back.add(m("sid", ns, "gid", gid));
					}
				}
				return json(a.equals("getdetail") ? m("state", "success") : m("revalue", "SyncBookShelfGroup", "group", back));
			} finally {
				save();
			}
		}
	}

	// Row objects of a sync post: the list itself, or the lists among its values (one level down).
	static List<Object> rows(Object p) {
		List<Object> out = new ArrayList<>();
		if (p instanceof List<?> l) for (Object o : l) if (o instanceof Map) out.add(o);
		if (p instanceof Map<?, ?> m) for (Object v : m.values()) {
			if (v instanceof String sv && (sv.startsWith("[") || sv.startsWith("{"))) v = json(sv);
			if (v instanceof List) out.addAll(rows(v));
			else if (v instanceof Map<?, ?> vm && (vm.containsKey("bid") || vm.containsKey("title"))) out.add(v);
		}
		return out;
	}

	static long nextSid() {
		long n = n(st.get("sid")) + 1;
		st.put("sid", n);
		return n;
	}

	static Res noteGroup(Req r) {
		String u = uid(r);
		if (u == null) return noUser();
		synchronized (st) {
			Map<String, Object> d = ud(u);
			List<Object> notes = new ArrayList<>();
			for (Object o : L(d.get("notes"))) notes.add(m("type", s(M(o).get("type")), "pnum", s(M(o).get("pnum")), "cid", M(o).get("cid"),
					"bid", s(M(o).get("bid")), "sid", s(M(o).get("sid")), "text", M(o).get("text")));
			return json(m("bkgroup", d.get("groups"), "notemark", notes));
		}
	}

	// book_GetFreeBook: each device gets the free books once; a logged-in user also finds them on the shelf.
	static Res freeBooks(Req r) {
		String dev = r.p.getOrDefault("device", ""), u = uid(r);
		List<Object> out = new ArrayList<>();
		synchronized (st) {
			if (sub(st, "devices").putIfAbsent(dev, System.currentTimeMillis() / 1000) == null) for (Object o : books) {
				Map<String, Object> b = M(o);
				if (!T(b.get("free"))) continue;
				out.add(m("bid", b.get("bid"), "category", b.get("category"), "name", b.get("name"), "pages", b.get("pages"), "canreadpages", canread(b)));
				if (u != null) addShelf(ud(u), b);
			}
			save();
		}
		return json(m("book", out));
	}

	static Res bookPackage(Req r) {
		Map<String, Object> p = M(r.params);
		String u = uid(r), bids = first(p, "bids");
		if (u == null || !"add".equals(r.action) || !u.equals(first(p, "uid")) || bids == null) return json(m("state", "fail"));
		for (String b : bids.split(",")) if (book(b.trim()) == null) return json(m("state", "fail", "message", "unknown book " + b));
		synchronized (st) {
			List<Object> ps = L(st.computeIfAbsent("packages", z -> new ArrayList<>()));
			ps.add(m("pid", ps.size() + 1L, "uid", u, "pname", first(p, "pname"), "intro", first(p, "intro"), "bids", bids));
			save();
			return json(m("state", "success", "pid", (long) ps.size()));
		}
	}

	// book_GetShopList (getchannel): the shops the user follows ("followers"), with their channel ids; with params.bpid, that one shop or "null".
	static Res shops(Req r) throws IOException {
		if (!"getchannel".equals(r.action)) return text(404, "null");
		List<Object> shops = L(json(read("shops.json")));
		String bpid = first(M(r.params), "bpid");
		if (bpid == null) return json(shops.stream().filter(o -> L(M(o).get("followers")).contains(uid(r))).toList());
		for (Object o : shops) if (s(M(o).get("bpid")).equals(bpid)) return json(m("bpid", bpid, "title", M(o).get("title"), "ImageUrl", M(o).get("ImageUrl")));
		return text(200, "null");
	}

	static Res fulltext(Req r) {
		Map<String, Object> b = book(first(M(r.params), "bid"));
		if (b == null || !"gettextbybid".equals(r.action)) return text(404, "null");
		List<Object> docs = new ArrayList<>();
		for (int i = 0; i < canread(b); i++) docs.add(m("pnum", i + 1L, "bd01003", pageText(b, i)));
		return json(m("response", m("numFound", (long) docs.size(), "docs", docs)));
	}

	// epub.html: a catalog entry per page (cid = page << 48), and the page's paragraphs as content rows (cid + n).
	static Res epub(Req r) {
		Map<String, Object> b = book(first(M(r.params), "bid"));
		if (b == null) return text(404, "null");
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < canread(b); i++) {
			if ("getcatalog".equals(r.action)) out.add(m("cid", (i + 1) * CH, "pid", 0L, "catalog", "第" + (i + 1) + "页 " + pageText(b, i).split("\n")[0]));
			else if ("getcontbybid".equals(r.action)) {
				String[] ps = pageText(b, i).split("\n");
				for (int j = 0; j < ps.length; j++) out.add(m("bd01002", (i + 1) * CH + j + 1, "bd01003", ps[j]));
			} else return text(404, "null");
		}
		return json(out);
	}

	static Res tips(Req r) {
		String u = uid(r), what = r.path.substring(r.path.lastIndexOf('/') + 1);
		synchronized (st) {
			long n = u == null ? 0 : n(ud(u).get("tips"));
			if (what.startsWith("gettips")) return json(u == null ? List.of() : List.of(m("tablename", "wxbook", "cnt", String.valueOf(n))));
			if (what.startsWith("delshelftips") && u != null) {
				ud(u).put("tips", 0L);
				save();
				n = 0;
			}
			return text(200, String.valueOf(n));
		}
	}

	// getcount.html: libraries the user may use (days left > 0), and how many of them end within 30 days.
	static Res libraries(Req r) throws IOException {
		if (uid(r) == null) return json(m("total", 0L, "b", 0L));
		long total = 0, soon = 0;
		for (Object o : L(json(read("libraries.json")))) {
			double left = n(M(o).get("days")) - (System.currentTimeMillis() - started) / 86400000.0;
			if (left > 0) total++;
			if (left > 0 && left <= 30) soon++;
		}
		return json(m("total", total, "b", soon));
	}

	// order.html getorderprice: Details [{bid, num}] priced from books.json (fen); the order number is the one the
	// details carry (OrderNo/ordernum), else a new one. Orders stay unpaid.
	static Res order(Req r) {
		if (!"getorderprice".equals(r.action)) return text(404, "null");
		long total = 0;
		String no = null;
		List<Object> items = new ArrayList<>();
		for (Object o : r.params instanceof List ? L(r.params) : rows(r.params)) {
			Map<String, Object> x = M(o), b = book(first(x, "bid", "bookid", "id", "productid"));
			if (b == null) return json(400, m("state", "fail", "message", "unknown book"));
			long q = Math.max(1, n(first(x, "num", "count", "quantity")));
			total += n(b.get("price")) * q;
			if (no == null) no = first(x, "orderno", "ordernum");
			items.add(m("bid", b.get("bid"), "num", q));
		}
		if (items.isEmpty()) return json(400, m("state", "fail", "message", "no details"));
		synchronized (st) {
			Map<String, Object> orders = sub(st, "orders");
			if (no == null) no = "S" + System.currentTimeMillis() + orders.size();
			orders.put(no, m("ordernum", no, "totalprice", total, "items", items, "paid", false, "uid", uid(r)));
			save();
		}
		return json(m("ordernum", no, "totalprice", total));
	}

	// api.php?android/<words>: pages (readable ones) holding every word, hits wrapped in <em>.
	static Res search(String q) {
		List<String> words = new ArrayList<>();
		for (String w : dec(q).split("[/\\s]+")) if (!w.isEmpty()) words.add(w);
		List<Object> hits = new ArrayList<>();
		for (Object o : books) {
			Map<String, Object> b = M(o);
			page: for (int i = 0; i < canread(b); i++) {
				String t = pageText(b, i);
				for (String w : words) if (!t.toLowerCase().contains(w.toLowerCase())) continue page;
				for (String w : words) t = t.replaceAll("(?i)" + Pattern.quote(w), "<em>$0</em>");
				hits.add(m("bid", b.get("bid"), "title", b.get("name"), "content", t.replace("\n", " "), "pnum", i + 1L));
			}
		}
		return json(m("searchresult", hits, "pageinfo", m("TotalRecord", (long) hits.size())));
	}

	// ---- files and images
	static boolean dirOk(String[] g) {
		long bid = Long.parseLong(g[2]);
		return Long.parseLong(g[0]) == bid / 1000000 && Long.parseLong(g[1]) == bid / 1000 % 1000 && g[2].equals(g[3]);
	}

	// .../book/epc/{bid/1e6}/{bid/1000%1000}/{bid}/{bid}.epc; Range "bytes=a-[b]" gives 206, past the end 416; 404 = not whole.
	static Res epc(Req r, String[] g) throws IOException {
		Path f = dirOk(g) ? epcs.get(g[2]) : null;
		if (f == null) return text(404, "not served whole");
		byte[] all = Files.readAllBytes(f);
		int len = all.length;
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.head.getOrDefault("range", ""));
		if (!m.matches()) return new Res(200, "application/octet-stream", all, Map.of("Accept-Ranges", "bytes"));
		int from = m.group(1).isEmpty() ? Math.max(0, len - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
		int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
		if (from >= len || from > to) return new Res(416, "application/octet-stream", new byte[0], Map.of("Content-Range", "bytes */" + len));
		return new Res(206, "application/octet-stream", Arrays.copyOfRange(all, from, to + 1),
				Map.of("Content-Range", "bytes " + from + "-" + to + "/" + len, "Accept-Ranges", "bytes"));
	}

	// Page n as a JPEG showing its text (colours as MakeEpc's pages); pages past canread are refused.
	static Res page(String bid, String ns) {
		Map<String, Object> b = book(bid);
		int n = Integer.parseInt(ns);
		if (b == null || n < 1 || n > n(b.get("pages"))) return text(404, "no page");
		if (n > canread(b)) return text(403, "not bought");
		return new Res(200, "image/jpeg", images.computeIfAbsent(bid + "/" + n,
				z -> jpeg(Color.getHSBColor((n - 1f) / n(b.get("pages")), 0.6f, 0.9f), n + "\n" + pageText(b, n - 1))), Map.of());
	}

	static Res cover(String[] g) {
		Map<String, Object> b = dirOk(g) ? book(g[2]) : null;
		if (b == null) return text(404, "no cover");
		return new Res(200, "image/jpeg", images.computeIfAbsent("c" + g[2],
				z -> jpeg(Color.getHSBColor(Long.parseLong(g[2]) % 360 / 360f, 0.5f, 0.6f), b.get("name") + "\n\n" + b.get("author"))), Map.of());
	}

	static byte[] jpeg(Color bg, String text) {
		BufferedImage im = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, 480, 640);
		try {
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SERIF, Font.PLAIN, 24));
			int y = 40;
			for (String para : text.split("\n")) {
				StringBuilder l = new StringBuilder();
				for (String w : (para + " \u0000").split(" ")) {
					if (l.length() + w.length() > 32 || w.equals("\u0000")) {
						g.drawString(l.toString().trim(), 30, y += 32);
						l.setLength(0);
					}
					l.append(w).append(' ');
				}
			}
		} catch (Throwable e) {
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "jpg", o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return o.toByteArray();
	}

	static Res image(String name) throws IOException {
		Path f = data.resolve("img").resolve(name);
		if (!Files.isRegularFile(f)) return text(404, "no image");
		return new Res(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f), Map.of());
	}

	// A file pack (FileUpdateHelper): datadir/wap/<name>/ zipped as <name>/..., Last-Modified = newest file.
	static Res pack(String name) throws IOException {
		Path dir = data.resolve("wap");
		if (!Files.isDirectory(dir.resolve(name))) return text(404, "no pack");
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		long last = 0;
		try (ZipOutputStream z = new ZipOutputStream(bo); var files = Files.walk(dir.resolve(name))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				z.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
				z.write(Files.readAllBytes(f));
				last = Math.max(last, Files.getLastModifiedTime(f).toMillis());
			}
		}
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return new Res(200, "application/zip", bo.toByteArray(), Map.of("Last-Modified", f.format(new Date(last))));
	}

	// ---- live.html: getlivetype, getlist(category, index, pagesize), getlivestate(id), get_anchor_admin(uid),
	// live_start(id), live_end(id, videotime: then 录制中), updatevideolist(id, videoList: then 已结束). "start" in live.json =
	// hours from server start. vcloud videolist(cid): live.json "recordings" (the video service's recorded files).
	static Res live(Req r) throws IOException {
		Map<String, Object> lj = M(json(read("live.json")));
		String t = r.p.getOrDefault("type", ""), id = r.p.getOrDefault("id", "");
		synchronized (st) {
			Map<String, Object> ov = sub(st, "live");
			List<Object> list = new ArrayList<>();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Object o : L(lj.get("list"))) {
				Map<String, Object> it = new LinkedHashMap<>(M(o));
				it.put("time", f.format(new Date(started + (long) (n(it.remove("start")) * 3600000L))));
				if (ov.containsKey(s(it.get("id")))) it.putAll(M(ov.get(s(it.get("id")))));
				list.add(it);
			}
			Map<String, Object> item = null;
			for (Object o : list) if (s(M(o).get("id")).equals(id)) item = M(o);
			switch (t) {
				case "getlivetype": return json(lj.get("types"));
				case "get_anchor_admin": {
					List<Object> out = new ArrayList<>();
					for (Object o : L(lj.get("admins"))) if (L(M(o).get("uids")).contains(r.p.get("uid"))) out.add(m("anchorID", M(o).get("anchorID")));
					return json(out);
				}
				case "getlist": {
					String cat = r.p.getOrDefault("category", "");
					boolean known = false;
					for (Object o : L(lj.get("types")).subList(1, L(lj.get("types")).size())) known |= s(M(o).get("title")).equals(cat);
					List<Object> out = new ArrayList<>();
					for (Object o : list) if (!known || cat.equals(M(o).get("category"))) out.add(o);
					out.sort(Comparator.comparing(o -> s(M(o).get("time")), Comparator.reverseOrder()));
					int from = (int) Math.min(out.size(), n(r.p.get("index"))), size = (int) Math.max(1, n(r.p.getOrDefault("pagesize", "10")));
					return json(out.subList(from, Math.min(out.size(), from + size)));
				}
			}
			if (item == null) return text(404, "null");
			switch (t) {
				case "getlivestate": return json(m("state", item.get("state"), "playurl", item.get("playurl"), "videotime", item.get("videotime"), "cid", item.get("cid")));
				case "live_start": ov.put(id, m("state", "直播中"));
					break;
				case "live_end": ov.put(id, m("state", "录制中", "videotime", n(r.p.get("videotime"))));
					break;
				case "updatevideolist": {
					List<Object> v = L(M(r.params).get("videoList"));
					String url = v.isEmpty() ? null : first(M(v.get(0)), "origUrl", "url", "playurl");
					if (url == null) return text(400, "null");
					ov.put(id, m("state", "已结束", "playurl", url));
					save();
					return json(m("id", id, "playurl", url));
				}
				default: return text(404, "null");
			}
			save();
			return json(m("id", id, "state", M(ov.get(id)).get("state")));
		}
	}

	// ---- small helpers: data files, responses, a JSON reader/writer and typed getters
	static String read(String name) throws IOException {
		return Files.readString(data.resolve(name));
	}

	static Res file(String name) throws IOException {
		return new Res(200, "application/json; charset=utf-8", Files.readAllBytes(data.resolve(name)), Map.of());
	}

	static Res json(Object o) {
		return json(200, o);
	}

	static Res json(int code, Object o) {
		return new Res(code, "application/json; charset=utf-8", js(o).getBytes(UTF8), Map.of());
	}

	static Res text(int code, String s) {
		return new Res(code, "text/plain; charset=utf-8", s.getBytes(UTF8), Map.of());
	}

	static void save() {
		try {
			Files.writeString(stateFile, js(st));
		} catch (IOException e) {
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> M(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> L(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	static Map<String, Object> sub(Map<String, Object> m, String k) {
		return M(m.computeIfAbsent(k, z -> new LinkedHashMap<String, Object>()));
	}

	static String s(Object o) {
		return o == null ? null : o instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : o.toString();
	}

	static long n(Object o) {
		try {
			return o instanceof Number x ? x.longValue() : (long) Double.parseDouble(s(o).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean T(Object o) {
		return Boolean.TRUE.equals(o) || "true".equals(o) || "1".equals(s(o));
	}

	// The first of the keys (any case) in m with a non-empty value, as text.
	static String first(Map<String, ?> m, String... keys) {
		if (m != null) for (String k : keys) for (Map.Entry<String, ?> e : m.entrySet())
			if (e.getKey().equalsIgnoreCase(k) && e.getValue() != null && !s(e.getValue()).isEmpty()) return s(e.getValue());
		return null;
	}

	static String arg(Req r, String... keys) {
		String v = first(r.p, keys);
		return v != null ? v : first(M(r.params), keys);
	}

	static Object json(String src) {
		var j = new Object() {
			int p;

			void ws() {
				while (p < src.length() && src.charAt(p) <= ' ') p++;
			}

			Object v() {
				ws();
				char c = src.charAt(p);
				if (c == '{' || c == '[') {
					boolean obj = c == '{';
					Map<String, Object> m = new LinkedHashMap<>();
					List<Object> l = new ArrayList<>();
					p++;
					ws();
					if (src.charAt(p) == (obj ? '}' : ']')) p++;
					else do {
						if (obj) {
							String k = (String) v();
							ws();
							p++;
							m.put(k, v());
						} else l.add(v());
						ws();
					} while (src.charAt(p++) == ',');
					return obj ? m : l;
				}
				if (c == '"') {
					StringBuilder b = new StringBuilder();
					for (p++; (c = src.charAt(p++)) != '"';) {
						if (c == '\\') {
							c = src.charAt(p++);
							if (c == 'u') {
								c = (char) Integer.parseInt(src.substring(p, p + 4), 16);
								p += 4;
							} else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
						}
						b.append(c);
					}
					return b.toString();
				}
				int q = p;
				while (p < src.length() && ",]} \t\r\n".indexOf(src.charAt(p)) < 0) p++;
				String t = src.substring(q, p);
				return switch (t) {
					case "true" -> true;
					case "false" -> false;
					case "null" -> null;
					default -> t.matches("-?\\d{1,18}") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
				};
			}
		};
		return j.v();
	}

	static String js(Object o) {
		if (o == null) return "null";
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(js(k.toString()) + ":" + js(v)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			c.forEach(v -> j.add(js(v)));
			return j.toString();
		}
		if (o instanceof Number || o instanceof Boolean) return s(o);
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
