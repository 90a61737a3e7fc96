/*
 * Stand-in for the social networks' servers and the gift service, which can't be reached here.
 * It listens on 127.0.0.1 at a free port, answers each request with the text its caller registered
 * for it, and keeps the requests it got so that a caller can read what was sent. pointAll() sets
 * the settings that point the SDK stand-ins, twitter4j and NetUtil at it, each network under a
 * path of its own (/facebook, /renren, /sina, /tencent, /twitter, /gift).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

	private final HttpServer server;
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start() throws IOException {
		return new StubServer();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void pointAll() {
		System.setProperty("facebook.url", url() + "/facebook");
		System.setProperty("renren.url", url() + "/renren");
		System.setProperty("weibo.url", url() + "/sina");
		System.setProperty("tencent.url", url() + "/tencent");
		System.setProperty("gift.url", url() + "/gift/index.php?");
		System.setProperty("twitter4j.restBaseURL", url() + "/twitter/1/");
		System.setProperty("twitter4j.uploadBaseURL", url() + "/twitter/1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url() + "/twitter/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", url() + "/twitter/oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url() + "/twitter/oauth/authorize");
	}

	/**
	 * The answer to requests for a path, or, when the key is "path?name=value", to those whose
	 * query also carries that parameter (e.g. "/gift/index.php?a=send").
	 */
	public void answer(String key, String text) {
		answers.put(key, text);
	}

	/** Each request as "METHOD path?query", a line break and its body. */
	public List<String> requests() {
		return requests;
	}

	/** The last request for the path, or null. */
	public String request(String path) {
		String found = null;
		for (String request : requests) {
			String target = request.substring(request.indexOf(' ') + 1).split("[?\n]", 2)[0];
			if (target.equals(path)) {
				found = request;
			}
		}
		return found;
	}

	public void reset() {
		answers.clear();
		requests.clear();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			body = URLDecoder.decode(body, StandardCharsets.UTF_8);
		}
		String query = uri.getRawQuery() == null ? "" : URLDecoder.decode(uri.getRawQuery(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestMethod() + " " + uri.getPath() + (query.isEmpty() ? "" : "?" + query)
				+ "\n" + body);
		String answer = null;
		for (String pair : query.split("&")) {
			if (answer == null && !pair.isEmpty()) {
				answer = answers.get(uri.getPath() + "?" + pair);
			}
		}
		if (answer == null) {
			answer = answers.get(uri.getPath());
		}
		int status = answer == null ? 404 : 200;
		if (answer == null) {
			answer = "{\"error_code\":404,\"error\":\"no answer for " + uri.getPath() + "\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
