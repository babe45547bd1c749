package jp.co.telvivio.android.net.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP call: a form or query of names and values, and a request that posts a body when it has one.
 */
public class HttpRequest {

	/** Names and values as "name=value&...", the values URL-encoded. */
	public static String form(String... namesAndValues) {
		StringBuilder form = new StringBuilder();
		// Values are read two at a time; a trailing name without a value is dropped: ("a", "1",
		// "b") gives "a=1". Names are not encoded.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			form.append((i == 0) ? "" : "&").append(namesAndValues[i]).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
		}
		return form.toString();
	}

	/**
	 * Gets the URL, or posts the body of the content type when there is one; gives the status code and
	 * appends the answer of a 200 to answer.
	 */
	public static int send(String url, String body, String contentType, StringBuilder answer) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A null body sends a GET; any body turns the request into a POST.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Only a 200 body is read; other statuses leave answer unchanged.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(bytes);
			}
			answer.append(bytes.toString(StandardCharsets.UTF_8));
		}
		return conn.getResponseCode();
	}
}
