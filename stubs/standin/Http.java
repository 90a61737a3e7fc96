/*
 * Stand-in support, not part of any SDK: the plain HTTP client that the SDK stand-ins in stubs/
 * share. It sends a request and gives back the answer's text, whatever its status; each stand-in
 * tells an error answer by its own rule. A failed connection is an IOException.
 */
package standin;

import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Http {

	private static final String BOUNDARY = "----standin-boundary";

	private Http() {
	}

	/** The base address a system property names, or the network's own. */
	public static String base(String property, String network) {
		return System.getProperty(property, network);
	}

	/** Names and values in turn: a String, a byte[] or a File; a null value is left out. */
	public static Map<String, Object> params(Object... pairs) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				params.put((String) pairs[i], pairs[i + 1]);
			}
		}
		return params;
	}

	/** A Bundle's values, copied at once so that later changes to it are not sent. */
	public static Map<String, Object> params(Bundle bundle) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value != null) {
					params.put(key, value instanceof byte[] ? value : String.valueOf(value));
				}
			}
		}
		return params;
	}

	/** The fields of a form-encoded answer such as "oauth_token=a&oauth_token_secret=b". */
	public static Map<String, String> fields(String answer) {
		Uri uri = Uri.parse("form://answer?" + answer.trim());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String name : uri.getQueryParameterNames()) {
			fields.put(name, uri.getQueryParameter(name));
		}
		return fields;
	}

	public static String get(String url, Map<String, Object> params) throws IOException {
		String query = form(params);
		String address = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		return read((HttpURLConnection) new URL(address).openConnection());
	}

	/** Form-encoded, or multipart/form-data when a value is a byte[] or a File. */
	public static String post(String url, Map<String, Object> params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		byte[] body;
		if (params.values().stream().allMatch(v -> v instanceof String)) {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			body = form(params).getBytes(StandardCharsets.UTF_8);
		} else {
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			body = multipart(params);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return read(connection);
	}

	private static String form(Map<String, Object> params) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof String) {
				form.append(form.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=')
						.append(encode((String) entry.getValue()));
			}
		}
		return form.toString();
	}

	private static byte[] multipart(Map<String, Object> params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
			if (value instanceof String) {
				out.write((head + "\r\n\r\n" + value + "\r\n").getBytes(StandardCharsets.UTF_8));
				continue;
			}
			String fileName = value instanceof File ? ((File) value).getName() : entry.getKey();
			out.write((head + "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(value instanceof File ? Files.readAllBytes(((File) value).toPath()) : (byte[]) value);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
				: connection.getInputStream();
		try {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
