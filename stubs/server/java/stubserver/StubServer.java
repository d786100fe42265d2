package stubserver;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's own backend, on 127.0.0.1 only. GET or POST /api/&lt;Name&gt; with the parameters
 * in the query and/or an x-www-form-urlencoded body; every reply is HTTP 200 with a JSON object that
 * carries mberr and msg (an unknown name is 404), gzipped when the request asks for it. Pages for web
 * views are /api/&lt;Name&gt; of the URL-builder routes, /web/share and /shopping/gift; stored files are
 * /files/&lt;name&gt;. The data come from a seed folder copied into a working folder, the only place
 * written to.
 *
 * Run as its own process: {@code java stubserver.StubServer <port> <seed folder> [<working folder>]}.
 * In a test: {@code StubServer s = StubServer.start(); ... s.url() ... s.stop();}.
 */
public final class StubServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Routes routes;

	private StubServer(HttpServer http, ExecutorService pool, Store store) {
		this.http = http;
		this.pool = pool;
		this.store = store;
		this.routes = new Routes();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: StubServer <port> <seed folder> [<working folder>]");
			System.exit(2);
		}
		Path work = Paths.get(args.length > 2 ? args[2] : "target/stubserver-work");
		StubServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]), work);
		System.out.println("stub server on " + s.url() + ", data in " + work.toAbsolutePath());
	}

	/** Starts on a free port with the seed stubs/server/data and a new working folder under target/. */
	public static StubServer start() throws IOException {
		Path target = Paths.get("target");
		Files.createDirectories(target);
		return start(0, Paths.get("stubs/server/data"), Files.createTempDirectory(target, "stubserver"));
	}

	/** Starts on port (0: a free one) of 127.0.0.1; the working folder is filled from the seed first. */
	public static StubServer start(int port, Path seed, Path work) throws IOException {
		Store store = Store.open(seed, work);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		StubServer s = new StubServer(http, pool, store);
		http.createContext("/", s::handle);
		http.setExecutor(pool);
		http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL without a trailing slash, e.g. http://127.0.0.1:40123. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The working folder the server writes to. */
	public Path workFolder() {
		return store.dir;
	}

	/** The newest captcha sent to phone (the stand-in for reading the SMS), or null. */
	public String captcha(String phone) {
		synchronized (store) {
			String code = null;
			for (Map<String, Object> c : store.all("captchas")) {
				if (phone.equals(c.get("phone")))
					code = Store.str(c.get("code"));
			}
			return code;
		}
	}

	/** Puts a field (JSON text) into a stored document, as the backend's operators would, e.g. a new version. */
	public void putDoc(String name, String field, String json) {
		synchronized (store) {
			store.doc(name).put(field, Json.parse(json));
			store.saveDoc(name);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, List<String>> params = new LinkedHashMap<>();
			decode(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			if (path.startsWith("/files/")) {
				sendFile(ex, path.substring(7));
				return;
			}
			String name;
			if (path.startsWith("/api/"))
				name = path.substring(5);
			else if (path.equals("/shopping/gift"))
				name = "shoppingGift";
			else if (path.equals("/web/share"))
				name = "webShare";
			else if (path.equals("/oauth2/access_token"))
				name = "sinaToken";
			else if (path.equals("/2/statuses/update.json"))
				name = "sinaUpdate";
			else if (path.equals("/cgi-bin/oauth2/access_token"))
				name = "tencentToken";
			else
				name = null;
			Object out;
			synchronized (store) {
				out = name == null ? null : routes.call(new Req(name, params, base, store));
			}
			if (out == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
			else if (out instanceof Routes.Raw) {
				Routes.Raw raw = (Routes.Raw) out;
				send(ex, 200, raw.type, raw.text.getBytes(StandardCharsets.UTF_8));
			}
			else {
				String json = Json.write(out, s -> absolute(base, s));
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		finally {
			ex.close();
		}
	}

	/** Stored paths of this server become URLs on the host the client used. */
	static String absolute(String base, String s) {
		if (s.startsWith("files/") || s.startsWith("api/") || s.startsWith("web/") || s.startsWith("shopping/"))
			return base + "/" + s;
		return s;
	}

	private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.toLowerCase().contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private void sendFile(HttpExchange ex, String name) throws IOException {
		Path f = store.dir.resolve("files").resolve(name);
		if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(f)) {
			send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type;
		switch (ext) {
		case "png":
			type = "image/png";
			break;
		case "jpg":
			type = "image/jpeg";
			break;
		case "gif":
			type = "image/gif";
			break;
		case "aac":
			type = "audio/aac";
			break;
		case "mp4":
			type = "video/mp4";
			break;
		case "apk":
			type = "application/vnd.android.package-archive";
			break;
		default:
			type = "application/octet-stream";
		}
		send(ex, 200, type, Files.readAllBytes(f));
	}

	private static void decode(String query, Map<String, List<String>> into) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
