/*
 * Stand-in for the outside servers that the app calls and that can't be had here. As the club's
 * web server (http, port 80) it serves the files of a site folder by request path: the birthdays
 * file, the lineup pages and the team info XML. As the calendar feed service (https, port 443) it
 * answers /calendar/feeds/<calendar id>/public/full with the JSON feed of that calendar, built
 * from the events in <site>/calendar/<calendar id>.json: those not yet over, ordered by start.
 * The app reaches it under its own host names through the hosts file beside this folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	private static final Pattern FEED = Pattern.compile("/calendar/feeds/([^/]+)/public/full");

	private final File site;
	private final HttpServer http;
	private final HttpsServer https;

	/** Serves site on ports 80 and 443; keystore holds the https certificate (password changeit). */
	public static StubServer start(File site, File keystore) throws Exception {
		return new StubServer(site, keystore);
	}

	private StubServer(File site, File keystore) throws Exception {
		this.site = site;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(keystore, password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher feed = FEED.matcher(path);
		int status = 200;
		String type;
		byte[] body;
		try {
			if (feed.matches()) {
				body = feed(new File(site, "calendar/" + feed.group(1) + ".json"));
				type = "application/json";
			} else {
				body = Files.readAllBytes(new File(site, path).toPath());
				type = path.endsWith(".xml") ? "application/xml" : path.endsWith(".txt") ? "text/plain" : "text/html";
			}
		} catch (Exception e) {
			status = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] feed(File events) throws Exception {
		JSONArray all = new JSONArray(new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8));
		long now = System.currentTimeMillis();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (time(all.getJSONObject(i), "end") > now) {
				items.add(all.getJSONObject(i));
			}
		}
		items.sort(Comparator.comparingLong(item -> time(item, "start")));
		JSONObject data = new JSONObject().put("items", new JSONArray(items));
		return new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A start or end of the item's first "when": a full timestamp or, for all-day events, a date. */
	private static long time(JSONObject item, String key) {
		try {
			String value = item.getJSONArray("when").getJSONObject(0).getString(key);
			return new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd").parse(value).getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
