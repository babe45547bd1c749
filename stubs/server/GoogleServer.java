// Stand-in for Google's token and calendar endpoints, which can't be had here: an https server
// that issues tokens for the auth codes it is given, refreshes them, refuses calls without a valid
// token, and keeps the calendars and their events.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GoogleServer {
	private final HttpsServer mServer;
	private final Set<String> mAuthCodes;
	private final Set<String> mAccessTokens = new HashSet<String>();
	private final Set<String> mRefreshTokens = new HashSet<String>();
	/** Events by id, by calendar. */
	private final Map<String, Map<String, String>> mCalendars = new LinkedHashMap<String, Map<String, String>>();

	public GoogleServer(File keyStore, char[] password, String calendarId, String... authCodes)
			throws IOException, GeneralSecurityException {
		mAuthCodes = new HashSet<String>(Arrays.asList(authCodes));
		mCalendars.put(calendarId, new LinkedHashMap<String, String>());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String getURL() {
		return "https://localhost:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The events of a calendar: their ids and request bodies. */
	public synchronized Map<String, String> getEvents(String calendarId) {
		return new LinkedHashMap<String, String>(mCalendars.get(calendarId));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String[] path = exchange.getRequestURI().getPath().split("/");
		String answer;
		int status = 200;
		if (exchange.getRequestURI().getPath().equals("/oauth2/v4/token")) {
			answer = token(CongressServer.form(body));
		} else if (!mAccessTokens.contains(CongressServer.form(exchange.getRequestURI().getRawQuery()).get("access_token"))) {
			status = 401;
			answer = "{\"error\": \"invalid_token\"}";
		} else if (exchange.getRequestURI().getPath().equals("/calendar/v3/users/me/calendarList")) {
			StringBuilder items = new StringBuilder();
			for (String id : mCalendars.keySet()) {
				items.append((items.length() == 0) ? "" : ",").append("{\"id\": \"").append(id).append("\"}");
			}
			answer = "{\"items\": [" + items + "]}";
		} else if (path.length >= 6 && path[5].equals("events") && mCalendars.containsKey(path[4])
				&& exchange.getRequestMethod().equals("PUT")) {
			answer = event(mCalendars.get(path[4]), (path.length > 6) ? path[6] : null, body);
		} else {
			answer = null;
		}
		if (answer == null) {
			status = (status == 200) ? 404 : status;
			answer = "{\"error\": \"not_found\"}";
		} else if (answer.startsWith("{\"error\"")) {
			status = 400;
		}
		CongressServer.answer(exchange, status, answer);
	}

	private String token(Map<String, String> form) {
		String accessToken = UUID.randomUUID().toString();
		if ("authorization_code".equals(form.get("grant_type")) && mAuthCodes.remove(form.get("code"))) {
			String refreshToken = UUID.randomUUID().toString();
			mRefreshTokens.add(refreshToken);
			mAccessTokens.add(accessToken);
			return String.format("{\"access_token\": \"%s\", \"refresh_token\": \"%s\", \"expires_in\": 3600}",
					accessToken, refreshToken);
		}
		if ("refresh_token".equals(form.get("grant_type")) && mRefreshTokens.contains(form.get("refresh_token"))) {
			// Access tokens issued here are never dropped, so despite expires_in 3600 they stay
			// valid until the server stops.
			mAccessTokens.add(accessToken);
			return String.format("{\"access_token\": \"%s\", \"expires_in\": 3600}", accessToken);
		}
		return "{\"error\": \"invalid_grant\"}";
	}

	/** Adds an event, or changes the event of the id; null for an unknown id. Answers with "id" on a line of its own. */
	private String event(Map<String, String> events, String eventId, String body) {
		if (eventId == null) {
			eventId = UUID.randomUUID().toString().replace("-", "");
		} else if (!events.containsKey(eventId)) {
			return null;
		}
		events.put(eventId, body);
		return "{\n \"kind\": \"calendar#event\",\n \"id\": \"" + eventId + "\",\n \"status\": \"confirmed\"\n}\n";
	}
}
