// Stand-in server tool: builds a sample EPC v1.0 book laid out as epc/epcDownload writes one page by page.
// Usage: java stubs/server/MakeEpc.java out.epc bid title pages canpage timeunix
// (pages solid-colour JPEGs; main JSON dcount = canpage = canpage, scount = pages; timeunix "0" = no expiry)
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.imageio.ImageIO;

public class MakeEpc {
	static final String KEY = "lanvelorEpc1"; // com.lanvelor.utils.DesUtils.KEY

	public static void main(String[] a) throws Exception {
		if (a.length != 6) {
			System.err.println("usage: java MakeEpc.java out.epc bid title pages canpage timeunix");
			System.exit(2);
		}
		System.setProperty("java.awt.headless", "true");
		int pages = Integer.parseInt(a[3]), canpage = Integer.parseInt(a[4]);
		byte[] k = Base64.getEncoder().encode(KEY.getBytes(StandardCharsets.UTF_8));
		String main = "{\"bid\":" + q(a[1]) + ",\"dcount\":" + canpage + ",\"scount\":" + pages + ",\"title\":" + q(a[2])
				+ ",\"timeunix\":" + q(a[5]) + ",\"wfindex\":\"2\",\"wqindex\":\"15\",\"category\":\"\",\"canpage\":" + canpage + "}";
		try (RandomAccessFile f = new RandomAccessFile(a[0], "rw")) {
			f.setLength(0);
			f.setLength(307200);
			f.seek(1024);
			f.write(mix(shift(main, 32), k));
			long sindex = 3072;
			for (int i = 1; i <= pages; i++) {
				BufferedImage im = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = im.createGraphics();
				g.setColor(Color.getHSBColor((i - 1f) / pages, 0.6f, 0.9f));
				g.fillRect(0, 0, 480, 640);
				g.dispose();
				ByteArrayOutputStream jpg = new ByteArrayOutputStream();
				ImageIO.write(im, "jpg", jpg);
				byte[] img = mix(jpg.toByteArray(), k);
				byte[] rec = shift("[" + i + "," + f.length() + "," + img.length + "];", 47);
				f.seek(sindex);
				f.write(rec);
				sindex += rec.length;
				f.seek(f.length());
				f.write(img);
			}
			f.seek(0);
			f.write(shift("{\"version\":\"1.0\",\"dindex\":" + pages + ",\"sindex\":" + sindex + ",\"mlength\":2048}", 0x2d));
		}
	}

	static byte[] shift(String s, int d) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) b[i] -= d;
		return b;
	}

	static byte[] mix(byte[] b, byte[] k) {
		for (int s = 0; s < k.length; s++) b[3 + 4 * s] += k[s];
		return b;
	}

	// a JSON string as Android's JSONObject writes it
	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\' || c == '/') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
