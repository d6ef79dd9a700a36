/*
 * Routes every HTTP and HTTPS request through handle. Avatar and picture PNGs are checked first,
 * then the /stub/ test hooks, then the APK download, then the API paths looked up in
 * ApiData.routes. An API request's params come from the query string plus a urlencoded or
 * multipart body. The token param is taken out and compared with sign of the rest, and the route
 * runs while holding the ApiData lock, so two routes never change the rows at once. Answers are
 * hand-built JSON.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (key from the PKCS12
 * keystore named by the system property stub.keystore, password changeit), answering every endpoint from the
 * data in the seed file named by stub.seed (see ApiData). Each API request's token is checked like SignUtil.sign.
 */
public final class ApiServer {

	private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
	private static ApiData data;
	private static volatile boolean down;

	private ApiServer() {
	}

	/** Starts both listeners once per JVM (the flag is a system property, shared by all class loaders). */
	public static synchronized void start() throws Exception {
		if (System.getProperty("stub.server.running") != null) {
			return;
		}
		data = seed();
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// The server uses the JDK's TLS (SunJSSE). Under Robolectric, Conscrypt becomes the first provider; the JDK's
		// TLS builds its table of EC groups once, on its first engine, from the first EC provider, and Conscrypt's
		// rejects the binary curves (every handshake then fails). So the first engine is made here, with Conscrypt
		// set aside if present.
		Provider conscrypt = Security.getProvider("Conscrypt");
		int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
		Security.removeProvider("Conscrypt");
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, at);
			}
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50), https)) {
			server.createContext("/", ApiServer::handle);
			server.start();
		}
		System.setProperty("stub.server.running", "1");
	}

	private static ApiData seed() throws IOException {
		return new ApiData(Path.of(System.getProperty("stub.seed", "stubs/seed.txt")));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API stand-in listening on 127.0.0.1:80 and 127.0.0.1:443");
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.endsWith(".png") && (path.contains("/avatar/") || path.contains("/pic/"))) {
				send(x, 200, "image/png", data.uploads.containsKey(path) ? data.uploads.get(path) : png(path));
				return;
			}
			if (path.equals("/stub/reset")) {
				// Tests start each case from the seed again.
				data = seed();
				down = false;
				send(x, 200, "text/plain", "ok".getBytes());
				return;
			}
			if (path.equals("/stub/down") || path.equals("/stub/up")) {
				// Tests take the server off the air (every other request is closed unanswered) and back.
				down = path.equals("/stub/down");
				send(x, 200, "text/plain", "ok".getBytes());
				return;
			}
			if (down) {
				return;
			}
			if (path.equals(data.apkPath())) {
				// The download is fixed filler text repeated 256 times, not a real package.
				send(x, 200, "application/vnd.android.package-archive", "PK stand-in APK\n".repeat(256).getBytes());
				return;
			}
			int api = path.indexOf("/api/");
			Function<ApiData.Req, Map<String, Object>> route = api < 0 ? null : data.routes.get(path.substring(api + 5));
			if (route == null) {
				send(x, 404, "text/plain", "not found".getBytes());
				return;
			}
			Map<String, String> p = new HashMap<>();
			form(p, x.getRequestURI().getRawQuery());
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = x.getRequestBody().readAllBytes(), file = null;
			if (type.startsWith("multipart/form-data")) {
				file = multipart(p, body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
			} else if (type.contains("x-www-form-urlencoded")) {
				form(p, new String(body, StandardCharsets.UTF_8));
			}
			// The token is removed before signing, so the digest covers only the other params. A
			// mismatch answers errno -1 without running the route.
			String token = p.remove("token");
			Map<String, Object> answer;
			synchronized (data) {
				answer = sign(p).equals(token) ? route.apply(new ApiData.Req(p, String.valueOf(
						x.getRequestHeaders().getFirst("Host")), file)) : ApiData.err(-1, "token error");
			}
			send(x, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	/** SignUtil's rule: MD5 hex (lower case) of the params sorted by key as k=v joined by &. */
	static String sign(Map<String, String> params) {
		StringJoiner j = new StringJoiner("&");
		new TreeMap<>(params).forEach((k, v) -> j.add(k + "=" + (v == null ? "" : v)));
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(j.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void form(Map<String, String> p, String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Puts the text fields of a multipart/form-data body into p; answers the bytes of the file field "avatar". */
	private static byte[] multipart(Map<String, String> p, byte[] body, String boundary) {
		byte[] file = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find() || !part.endsWith("\r\n")) {
				continue;
			}
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				file = name.group(1).equals("avatar") ? value : file;
			} else {
				p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/** A 48-pixel square PNG of one colour, chosen by the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xFFFFFF | 0x303030;
		for (int i = 0; i < 48 * 48; i++) {
			image.setRGB(i % 48, i / 48, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
	}

	/** JSON of maps, lists, numbers, booleans and text (null is ""). */
	static String json(Object o) {
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List<?> l) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			l.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}
}
