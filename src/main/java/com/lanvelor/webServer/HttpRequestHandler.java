package com.lanvelor.webServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 处理一个 HTTP/1.0、1.1 连接：GET/HEAD 返回根目录下的文件，找不到时返回错误页
 */
public class HttpRequestHandler implements Runnable {
	private final Socket mSocket;
	private final ServerParams mParams;
	private final String mVersion;

	public HttpRequestHandler(Socket socket, ServerParams params, String version) {
		mSocket = socket;
		mParams = params;
		mVersion = version;
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
			String line = in.readLine();
			while (line != null) {
				String h = in.readLine();
				if (h == null || h.length() == 0)
					break;
			}
			OutputStream out = mSocket.getOutputStream();
			String[] req = line == null ? new String[0] : line.split(" ");
			if (req.length < 2 || !(req[0].equals("GET") || req[0].equals("HEAD"))) {
				send(out, "501 Not Implemented", "text/html", text("501 Not Implemented"), false);
			} else {
				String path = URLDecoder.decode(req[1].split("\\?")[0], "UTF-8");
				serve(out, path, req[0].equals("HEAD"));
			}
			out.flush();
		} catch (IOException e) {
		} finally {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
		}
	}

	private void serve(OutputStream out, String path, boolean head) throws IOException {
		File root = new File(mParams.getWwwPath()).getCanonicalFile();
		File f = new File(root, path).getCanonicalFile();
		String rootPath = root.getPath().endsWith(File.separator) ? root.getPath() : root.getPath() + File.separator;
		if (!f.equals(root) && !f.getPath().startsWith(rootPath))
			f = null;
		else if (f.isDirectory() && new File(f, "index.html").isFile())
			f = new File(f, "index.html");
		if (f != null && f.isFile() && f.canRead()) {
			send(out, "200 OK", mime(f.getName()), new FileInputStream(f), head);
		} else if (f != null && f.isDirectory() && mParams.isFileIndexing()) {
			StringBuilder sb = new StringBuilder("<html><body><h3>" + path + "</h3>");
			String base = path.endsWith("/") ? path : path + "/";
			String[] names = f.list();
			for (int i = 0; names != null && i < names.length; i++)
				sb.append("<a href=\"").append(base).append(names[i]).append("\">").append(names[i]).append("</a><br/>");
			send(out, "200 OK", "text/html", text(sb.append("</body></html>").toString()), head);
		} else {
			File err = new File(mParams.getErrorPath(), "404.html");
			send(out, "404 Not Found", "text/html", err.isFile() ? new FileInputStream(err) : text("404 Not Found"), head);
		}
	}

	private void send(OutputStream out, String status, String type, InputStream body, boolean head) throws IOException {
		SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		long now = System.currentTimeMillis();
		String header = "HTTP/1.0 " + status + "\r\n"
				+ "Server: lanvelor" + (mVersion == null ? "" : "/" + mVersion) + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Date: " + fmt.format(new Date(now)) + "\r\n"
				+ "Expires: " + fmt.format(new Date(now + mParams.getExpirationCache() * 1000L)) + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(header.getBytes("UTF-8"));
		try {
			byte[] buf = new byte[8192];
			for (int n; !head && (n = body.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			body.close();
		}
	}

	private static InputStream text(String s) throws IOException {
		return new java.io.ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	private static String mime(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html";
		if (n.endsWith(".css")) return "text/css";
		if (n.endsWith(".js")) return "application/javascript";
		if (n.endsWith(".json")) return "application/json";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".txt")) return "text/plain";
		return "application/octet-stream";
	}
}
