// Stand-in for the app's servers: one in-process HTTP server for every host the app calls. The JVM's
// http proxy points at it, so each http:// request (connectors, image loader, web pages) arrives here in
// proxy form and is routed by host and path; state lives in memory (Store), seeded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

	/** A reply that is not plain JSON with status 200. */
	static class Resp {
		int status = 200;
		String type, location;
		byte[] body;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final byte[] PNG = png(48, 48, 0xDDDDDD);
	private static HttpServer server;
	private static int port;
	private static Store store;

	/** Starts the server once per JVM and points the http proxy at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				store = new Store();
				final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				s.createContext("/", StubServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				// started from a daemon thread so that its dispatcher thread is a daemon too
				Thread starter = new Thread(s::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				server = s;
				port = s.getAddress().getPort();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		return port;
	}

	/** Throws away all state and seeds it again from the data file. */
	public static synchronized void reset() {
		try {
			store = new Store();
		} catch (IOException e) {
			throw new IllegalStateException("stub data not readable", e);
		}
	}

	/** The last auth code issued for that phone (or e-mail), null if none. */
	public static synchronized String authCode(String phone) {
		return store == null ? null : store.issued.get(phone);
	}

	private static void handle(HttpExchange ex) throws IOException {
		Resp resp;
		try {
			Req r = new Req(ex);
			Object out;
			synchronized (StubServer.class) {
				out = route(store, r);
			}
			resp = out instanceof Resp ? (Resp) out : json(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			resp = json(Store.obj("ret", 500, "msg", "stub server error: " + e));
			resp.status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", resp.type);
		if (resp.location != null)
			ex.getResponseHeaders().set("Location", resp.location);
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(resp.status, head ? -1 : resp.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head)
				os.write(resp.body);
		}
	}

	private static Object route(Store s, Req r) {
		String h = r.host;
		if (h.equals(s.img.replace("http://", "")) || r.path.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif)$")) {
			Resp img = new Resp();
			img.body = s.uploads.get(h + r.path);
			String ext = r.path.toLowerCase().replaceAll(".*\\.", "");
			img.type = img.body == null || ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
			if (img.body == null)
				img.body = PNG;
			return img;
		}
		Object out;
		if (h.equals("rpc.api.gamesite.example") && r.path.startsWith("/user/") || h.equals("passport.login-site.example"))
			out = UserApi.handle(s, r);
		else if (h.equals("ka.api.gamesite.example") || h.equals("api.gifts.example"))
			out = GiftApi.handle(s, r);
		else if (h.equals("api.bbs.forum.example") || h.equals("api.bbs.gamesite.example"))
			out = ForumApi.handle(s, r);
		else if (h.equals("app.api.gamesite.example") || h.equals("api.app.example") || h.equals("rpc.api.gamesite.example")
				|| h.equals("rpc.api.newsportal.example") || h.equals("api.newsportal.example") || h.equals("api.portal.example"))
			out = NewsApi.handle(s, r);
		else
			return html(h, "<h3>" + h + r.path + "</h3><p>页面内容</p>");
		if (out == null) {
			System.out.println("[stub-server] no endpoint: " + r.method + " " + h + r.path);
			Resp none = json(Store.obj("ret", 404, "msg", "no such endpoint: " + r.method + " " + h + r.path));
			none.status = 404;
			return none;
		}
		return out;
	}

	static Resp json(Object o) {
		Resp r = new Resp();
		r.type = "application/json; charset=utf-8";
		r.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	/** A minimal web page (pages the app shows in WebViews). */
	static Resp html(String title, String body) {
		Resp r = new Resp();
		r.type = "text/html; charset=utf-8";
		r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
		return r;
	}

	/** A plain one-colour RGB PNG. */
	private static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
