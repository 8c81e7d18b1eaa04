// Stands in for the app's backend: the /alliance JSON API, the /alliance-upload files, the CC video bytes
// and the bank-card lookup, on 127.0.0.1 only, with in-memory state seeded from seed.json.
package alliance.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AllianceServer {
	public interface Handler {
		Reply handle(Call c);
	}

	public static final int PAGE_SIZE = 10;
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static AllianceServer shared;
	public final Store store = new Store();
	/** Bytes a second at which video files are sent; a test may slow it. */
	public volatile int videoRate = 320 * 1024;
	public int maxUpload = 10 << 20;
	private final Map<String, Handler> routes = new HashMap<>();
	private final HttpServer http;

	public static synchronized AllianceServer shared() {
		if (shared == null) {
			try {
				shared = new AllianceServer(0, true);
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("alliance.host", shared.host());
			System.setProperty("alliance.bankApi", "http://" + shared.host() + "/bank/cardinfo");
		}
		return shared;
	}

	public static void main(String[] args) throws Exception {
		AllianceServer s = new AllianceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, false);
		System.out.println("alliance server on http://" + s.host() + "/alliance");
	}

	AllianceServer(int port, boolean daemon) throws IOException, InterruptedException {
		AccountApi.register(this);
		VideoApi.register(this);
		UserApi.register(this);
		MoneyApi.register(this);
		TeamApi.register(this);
		CreditApi.register(this);
		store.reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "alliance-server");
			t.setDaemon(true);
			return t;
		}));
		Thread starter = new Thread(http::start);
		starter.setDaemon(daemon);
		starter.start();
		starter.join();
	}

	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public void post(String apiPath, Handler h) {
		routes.put(apiPath, h);
	}

	public void reset() {
		videoRate = 320 * 1024;
		synchronized (store) {
			store.reset();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/alliance/api/") && "POST".equals(ex.getRequestMethod())) {
				Handler h = routes.get(path.substring("/alliance".length()));
				if (h == null) {
					send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8), null);
					return;
				}
				Reply r;
				synchronized (store) {
					r = h.handle(new Call(this, parse(new String(body, StandardCharsets.UTF_8))));
				}
				json(ex, r);
			} else if (path.equals("/alliance-upload/admin/upload/user")) {
				if (body.length > maxUpload) {
					send(ex, 413, "text/plain", new byte[0], null);
					return;
				}
				byte[] img = multipartPart(ex.getRequestHeaders().getFirst("Content-Type"), body, "image");
				if (img == null || img.length == 0) {
					json(ex, Reply.fail(1, "no image"));
					return;
				}
				String p;
				synchronized (store) {
					p = "/user/u" + store.nextId() + ".png";
					store.uploads.put(p, img);
				}
				json(ex, Reply.ok(map("imgPath", p)));
			} else if (path.startsWith("/alliance-upload/")) {
				file(ex, path.substring("/alliance-upload".length()));
			} else if (path.equals("/bank/cardinfo")) {
				String q = ex.getRequestURI().getRawQuery();
				String num = "";
				for (String kv : (q == null ? "" : q).split("&"))
					if (kv.startsWith("cardnum=")) num = URLDecoder.decode(kv.substring(8), StandardCharsets.UTF_8);
				if (num.isEmpty()) num = new Call(this, parse(new String(body, StandardCharsets.UTF_8))).str("cardnum");
				String[] bank = num.length() >= 6 ? store.cardBins.get(num.substring(0, 6)) : null;
				Object res = bank == null ? map("status", 0, "msg", "卡号无效")
						: map("status", 1, "data", map("cardnum", num, "bankname", bank[0], "cardtype", bank[1], "cardprefixnum", num.substring(0, 6)));
				send(ex, 200, "application/json;charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8), null);
			} else {
				send(ex, 404, "text/plain", new byte[0], null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			ex.close();
		}
	}

	static JsonObject parse(String s) {
		for (int pass = 0; pass < 2; pass++) {
			try {
				JsonElement e = JsonParser.parseString(s.trim());
				if (e.isJsonObject()) return e.getAsJsonObject();
			} catch (RuntimeException ignored) {
			}
			try {
				s = URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (RuntimeException ignored) {
			}
			if (s.lastIndexOf('}') < s.indexOf('{') || s.indexOf('{') < 0) break;
			s = s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1);
		}
		return new JsonObject();
	}

	private void json(HttpExchange ex, Reply r) throws IOException {
		Map<String, Object> m = map("code", r.code, "msg", r.msg, "data", r.data);
		send(ex, 200, "application/json;charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8), null);
	}

	private void send(HttpExchange ex, int status, String type, byte[] b, String range) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		int from = 0;
		if (range != null && range.startsWith("bytes=") && status == 200) {
			String[] se = range.substring(6).split("-", -1);
			try {
				from = Integer.parseInt(se[0].trim());
				int to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Integer.parseInt(se[1].trim()), b.length - 1) : b.length - 1;
				if (from >= b.length || to < from) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
				byte[] part = new byte[to - from + 1];
				System.arraycopy(b, from, part, 0, part.length);
				b = part;
				status = 206;
			} catch (NumberFormatException ignored) {
			}
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : b.length == 0 ? -1 : b.length);
		if (head) return;
		try (OutputStream o = ex.getResponseBody()) {
			// Video bytes come at videoRate bytes a second, as over a network, so a download can be watched and paused.
			int chunk = type.equals("video/mp4") ? Math.max(1, videoRate / 10) : Math.max(1, b.length);
			for (int i = 0; i < b.length; i += chunk) {
				if (i > 0) sleep(100);
				o.write(b, i, Math.min(chunk, b.length - i));
				o.flush();
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void file(HttpExchange ex, String p) throws IOException {
		byte[] b;
		synchronized (store) {
			b = store.uploads.get(p);
			if (b == null && p.equals(store.appVersion.get("url_path").getAsString())) b = updateFile();
			if (b == null && p.startsWith("/video/") && p.endsWith(".mp4")) b = videoBytes(p.substring(7, p.length() - 4));
		}
		if (b == null && !p.contains("..")) {
			try (InputStream in = AllianceServer.class.getResourceAsStream("files" + p)) {
				if (in != null) b = in.readAllBytes();
			}
		}
		if (b == null) {
			send(ex, 404, "text/plain", new byte[0], null);
			return;
		}
		String type = p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") ? "image/jpeg" : p.endsWith(".mp4") ? "video/mp4"
				: p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, b, ex.getRequestHeaders().getFirst("Range"));
	}

	/**
	 * Unlike the CC video service, which sends the uploaded video, this sends pseudo-random bytes
	 * seeded from the id's hash. The result is 204800 to 409599 bytes, the same for the same id,
	 * and starts with a fixed header followed by the id. It gives null when no stored video has
	 * that cc_id.
	 */
	public byte[] videoBytes(String ccId) {
		if (store.videos.values().stream().noneMatch(v -> ccId.equals(v.cc_id))) return null;
		Random r = new Random(ccId.hashCode());
		byte[] b = new byte[200 * 1024 + r.nextInt(200 * 1024)];
		r.nextBytes(b);
		byte[] head = ("\0\0\0\u0018ftypmp42" + ccId).getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(head, 0, b, 0, head.length);
		return b;
	}

	private byte[] updateFile() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(("version_num=" + store.appVersion.get("version_num").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		return bo.toByteArray();
	}

	static byte[] multipartPart(String contentType, byte[] body, String name) {
		if (contentType == null || !contentType.contains("boundary=")) return null;
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0 || !part.substring(0, end).contains("name=\"" + name + "\"")) continue;
			String data = part.substring(end + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			return data.getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static Map<String, Object> page(List<?> all, int page) {
		int p = Math.max(1, page), from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
		return map("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))), "pageNumber", p,
				"pageSize", PAGE_SIZE, "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "totalRow", all.size());
	}

	public static final class Reply {
		public final int code;
		public final String msg;
		public final Object data;

		public Reply(int code, String msg, Object data) {
			this.code = code;
			this.msg = msg;
			this.data = data;
		}

		public static Reply ok(Object data) {
			return new Reply(0, "ok", data);
		}

		public static Reply ok() {
			return ok(null);
		}

		public static Reply fail(int code, String msg) {
			return new Reply(code, msg, null);
		}
	}

	public static final class Call {
		public final AllianceServer server;
		public final Store store;
		public final JsonObject body;

		Call(AllianceServer server, JsonObject body) {
			this.server = server;
			this.store = server.store;
			this.body = body;
		}

		public boolean has(String k) {
			return body.has(k) && !body.get(k).isJsonNull();
		}

		public String str(String k) {
			if (!has(k)) return "";
			JsonElement e = body.get(k);
			return (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
		}

		public long lng(String k) {
			try {
				return (long) Double.parseDouble(str(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public int integer(String k) {
			return (int) lng(k);
		}

		public double money(String k) {
			try {
				return Double.parseDouble(str(k));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		public int page() {
			return Math.max(1, integer("page"));
		}

		public Store.User user() {
			return store.users.get(lng("user_id"));
		}
	}
}
