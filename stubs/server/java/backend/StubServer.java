// Part of the stand-in for the app's backend server: start, routing, envelope, passport.
// Seeded accounts: mobile 13800000001 / password 123456 (uid 10001), mobile 13800000002 / 123456 (uid 10002).
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StubServer {
	static final String BASE = "http://open.videoapp.example";
	private static final String SECRET = "selbemex-stub-secret";
	private static boolean started;
	private static final Map<String, Handler> routes = new HashMap<>();

	interface Handler { Object run(Req r) throws Exception; }

	static final class Blob {
		final byte[] data; final String type;
		Blob(byte[] d, String t) { data = d; type = t; }
	}

	static final class Req {
		String method, path, issue;
		final Map<String, String> p = new HashMap<>();
		byte[] body;
		Headers headers;
		Store.User me;
		boolean stale;
		String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
		int i(String k, int d) { return num(p.get(k), d); }
	}

	public static synchronized void start() {
		if (started) return;
		try {
			Store.load();
			Users.register(routes); Videos.register(routes); Home.register(routes); Comments.register(routes);
			Parties.register(routes); Notices.register(routes); Uploads.register(routes); MediaFiles.register(routes);
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 64);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
			s.start();
			started = true;
			System.out.println("[stub-server] listening on 127.0.0.1:80");
		} catch (BindException e) {
			started = true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** The SMS code last sent to this mobile (kept in system properties so every class loader sees it). */
	public static String lastSmsCode(String mobile) { return System.getProperty("backend.sms." + mobile); }

	/** The passport the server issues to this user id; valid across restarts. */
	public static String passportOf(int uid) { return "p" + uid + "-" + md5(uid + SECRET); }

	static Store.User byPassport(String tok) {
		if (tok == null || !tok.startsWith("p") || tok.indexOf('-') < 0) return null;
		int uid = num(tok.substring(1, tok.indexOf('-')), -1);
		return passportOf(uid).equals(tok) ? Store.users.get(uid) : null;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	static int num(String s, int d) {
		if (s == null) return d;
		s = s.trim();
		int e = s.startsWith("-") ? 1 : 0;
		while (e < s.length() && Character.isDigit(s.charAt(e))) e++;
		try { return Integer.parseInt(s.substring(0, e)); } catch (Exception x) { return d; }
	}

	static JSONObject env(String code, String msg, Object body) {
		JSONObject o = new JSONObject();
		try { o.put("code", code); o.put("msg", msg); if (body != null) o.put("body", body); } catch (Exception e) { throw new IllegalStateException(e); }
		return o;
	}
	static JSONObject ok(Object body) { return env("1000", "成功", body); }
	static JSONObject err(String code, String msg, Object body) { return env(code, msg, body); }
	static JSONObject needLogin(Object body) { return err("1003", "请先登录", body); }

	static <T> List<T> slice(List<T> l, int page, int size) {
		int a = Math.min((Math.max(page, 1) - 1) * size, l.size());
		return l.subList(a, Math.min(a + size, l.size()));
	}
	static int size(Req r, String k, int d) { int s = r.i(k, d); return s <= 0 ? d : Math.min(s, 100); }
	static int pages(int total, int size) { return (total + size - 1) / size; }

	private static void parse(String q, Map<String, String> into) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			into.put(dec(k), dec(v));
		}
	}
	private static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	private static void handle(HttpExchange x) {
		try {
			Req r = new Req();
			r.method = x.getRequestMethod();
			r.headers = x.getRequestHeaders();
			String uri = x.getRequestURI().toString();
			int qm = uri.indexOf('?');
			String q = qm < 0 ? null : uri.substring(qm + 1);
			r.path = (qm < 0 ? uri : uri.substring(0, qm)).replaceAll("/{2,}", "/");
			if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
			System.out.println("[stub-server] " + r.method + " " + r.headers.getFirst("Host") + r.path + (q == null ? "" : "?" + q));
			parse(q, r.p);
			r.body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(r.headers.getFirst("Content-Type"));
			if (ct.startsWith("application/x-www-form-urlencoded")) parse(new String(r.body, StandardCharsets.UTF_8), r.p);
			else if (ct.startsWith("application/json") && r.body.length > 0) {
				try {
					JSONObject j = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
					for (Iterator<String> it = j.keys(); it.hasNext(); ) { String k = it.next(); r.p.put(k, j.optString(k)); }
				} catch (Exception ignored) { }
			}
			String tok = r.headers.getFirst("selbemex-passport");
			if (tok == null && r.headers.getFirst("Cookie") != null)
				for (String c : r.headers.getFirst("Cookie").split(";"))
					if (c.trim().startsWith("selbemex-passport=")) tok = c.trim().substring(18);
			Object out;
			synchronized (Store.class) {
				r.me = byPassport(tok);
				r.stale = tok != null && !tok.trim().isEmpty() && r.me == null;
				Handler h = routes.get(r.path);
				if (h == null && r.path.lastIndexOf('/') > 0) h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
				try {
					out = h == null ? err("1004", "接口不存在", new JSONObject()) : h.run(r);
				} catch (Exception e) {
					e.printStackTrace();
					out = err("1500", "服务器错误", new JSONObject());
				}
			}
			if (out instanceof Blob) sendMedia(x, (Blob) out);
			else {
				byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
				x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				if (r.issue == null) x.sendResponseHeaders(200, b.length);
				else sendWithPassport(x, r.issue, b.length);
				try (OutputStream o = x.getResponseBody()) { o.write(b); }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	/**
	 * The app looks the header up by its exact lower-case name in the JVM's case-sensitive header map, while
	 * Headers capitalises names; the line is therefore added after another header's value. A JDK that rejects
	 * that gets the header under its capitalised name.
	 */
	private static void sendWithPassport(HttpExchange x, String passport, int len) throws IOException {
		Headers h = x.getResponseHeaders();
		h.set("X-Stub", "1");
		h.get("X-Stub").set(0, "1\r\nselbemex-passport: " + passport);
		try {
			x.sendResponseHeaders(200, len);
		} catch (IllegalArgumentException e) {
			h.set("X-Stub", "1");
			h.set("selbemex-passport", passport);
			x.sendResponseHeaders(200, len);
		}
	}

	private static void sendMedia(HttpExchange x, Blob m) throws IOException {
		int len = m.data.length, from = 0, to = len - 1;
		String range = x.getRequestHeaders().getFirst("Range");
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.trim().startsWith("bytes=")) { send(x, 200, m.type, m.data, 0, len); return; }
		String[] a = range.trim().substring(6).split(",")[0].split("-", 2);
		if (a[0].trim().isEmpty()) from = Math.max(0, len - num(a.length > 1 ? a[1] : "", 0));
		else {
			from = num(a[0], 0);
			if (a.length > 1 && !a[1].trim().isEmpty()) to = Math.min(num(a[1], to), to);
		}
		if (from >= len || from > to) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(x, 416, m.type, new byte[0], 0, 0);
			return;
		}
		x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		send(x, 206, m.type, m.data, from, to + 1);
	}

	private static void send(HttpExchange x, int status, String type, byte[] b, int from, int to) throws IOException {
		if (to < 0) to = b.length;
		x.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(x.getRequestMethod());
		if (head) x.getResponseHeaders().set("Content-Length", String.valueOf(to - from));
		x.sendResponseHeaders(status, head || to == from ? -1 : to - from);
		// Downloads go out at about 50 KB/s, as from a real server, so that they can be paused part way.
		int step = type.equals("video/mp4") || type.equals("audio/mpeg") ? 8192 : Math.max(to - from, 1);
		if (!head && to > from) try (OutputStream o = x.getResponseBody()) {
			for (int at = from; at < to; at += step) {
				if (at > from) try { Thread.sleep(150); } catch (InterruptedException e) { return; }
				o.write(b, at, Math.min(step, to - at));
				o.flush();
			}
		}
	}

	/** Bytes of the first multipart part that carries a filename; the whole body when it is not multipart. */
	static byte[] filePart(Req r) {
		String ct = String.valueOf(r.headers.getFirst("Content-Type"));
		int bi = ct.indexOf("boundary=");
		if (bi < 0) return r.body == null || r.body.length == 0 ? null : r.body;
		String bound = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		byte[] b = r.body, delim = ("--" + bound).getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(b, delim, 0); at >= 0; ) {
			int next = indexOf(b, delim, at + delim.length);
			if (next < 0) break;
			int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
			if (hdrEnd > 0 && hdrEnd < next) {
				String hdr = new String(b, at, hdrEnd - at, StandardCharsets.ISO_8859_1);
				if (hdr.contains("filename=")) {
					ByteArrayOutputStream o = new ByteArrayOutputStream();
					o.write(b, hdrEnd + 4, Math.max(0, next - 2 - (hdrEnd + 4)));
					return o.toByteArray();
				}
			}
			at = next;
		}
		return null;
	}
	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}
}
