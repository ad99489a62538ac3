// Stand-in for the app's web server: HTTPS on port 443 answering /android2/<name>.php for every host the app calls.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the HTTPS server with the given keystore, reads each request (query and POST body) and
 * hands it to {@link GolfEndpoints}. The answers of getKML, reqscorecard, postscoredata and
 * emailRoundRecord are encoded as the app's HttpConnectionManager.decodeResponse reads them; the
 * rest are plain text.
 */
public class GolfServer {

	private static final Set<String> ENCODED = Set.of("getKML", "reqscorecard", "postscoredata", "emailRoundRecord");
	private static final String STARTED = "server.GolfServer.started";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void main(String[] args) {
		start(args[0], args[1], args[2]);
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static void start(String dataFile, String keystore, String password) {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null)
				return;
			try {
				GolfEndpoints endpoints = new GolfEndpoints(GolfData.load(dataFile));
				char[] pass = password.toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(KeyStore.getInstance(new File(keystore), pass), pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server.createContext("/", exchange -> handle(endpoints, exchange));
				server.start();
				System.setProperty(STARTED, "443");
				System.out.println("GolfServer: listening on https://127.0.0.1:443");
			} catch (Exception e) {
				throw new IllegalStateException("GolfServer could not start", e);
			}
		}
	}

	private static void handle(GolfEndpoints endpoints, HttpExchange exchange) {
		try (exchange) {
			String path = exchange.getRequestURI().getPath();
			String name = path.replaceFirst("^/android2/(\\w+)\\.php$", "$1");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
			if (!name.equals("postscoredata"))
				q.putAll(params(body));
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String answer = name.equals(path) ? null : endpoints.answer(name, host, q, body);
			System.out.println("GolfServer: " + host + path + " -> " + (answer == null ? "404" : answer.length() + " chars"));
			byte[] out;
			if (answer == null) {
				out = "Not found".getBytes(StandardCharsets.US_ASCII);
				exchange.sendResponseHeaders(404, out.length);
			} else {
				boolean encoded = ENCODED.contains(name);
				out = encoded ? encode(answer) : answer.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", encoded ? "application/octet-stream" : "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, out.length);
			}
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Query or form text to a map, decoded as a web server decodes it ('+' is a space). */
	static Map<String, String> params(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty())
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// a stray '%' is taken as it is
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * The inverse of HttpConnectionManager.decodeResponse: text of length L (at least 57, padded
	 * with spaces) is shifted by a random 24-bit key, character i by key - (int) (i / cos i), and
	 * the key's six hex digits are put, each shifted by its own constant, at the positions the
	 * decoder takes them from. Characters above ASCII are sent as XML character references.
	 */
	static byte[] encode(String text) {
		StringBuilder plain = new StringBuilder();
		for (char ch : text.toCharArray())
			plain.append(ch < 128 ? String.valueOf(ch) : "&#" + (int) ch + ";");
		while (plain.length() <= 56)
			plain.append(' ');
		int len = plain.length();
		int key = RANDOM.nextInt(0x1000000);
		String hex = String.format("%06X", key);
		int[] at = {len / 4 + 3, len / 3 + 3, len / 5 + 1, len / 9, len / 2 + 5, len / 8 + 1};
		int[] from = {len / 4, len / 3, len / 5, len / 9, len / 2, len / 8};
		int[] shift = {5204876, 7913955, 2920297, 14064975, 1848486, 1368792};
		byte[] out = new byte[len + 6];
		boolean[] taken = new boolean[len + 6];
		for (int j = 0; j < 6; j++) {
			out[at[j]] = (byte) (hex.charAt(j) - shift[j] + (int) (from[j] / Math.cos(from[j])));
			taken[at[j]] = true;
		}
		for (int i = 0, k = 0; k < out.length; k++)
			if (!taken[k]) {
				out[k] = (byte) (plain.charAt(i) - key + (int) (i / Math.cos(i)));
				i++;
			}
		return out;
	}
}
