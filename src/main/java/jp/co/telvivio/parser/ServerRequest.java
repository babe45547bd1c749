package jp.co.telvivio.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.SettingManager;

/**
 * One call to the congress server, answered on the UI thread with the body and an error code:
 * 0, the HTTP status when it is not 200, or NETWORK_ERROR when the server can't be reached.
 */
abstract class ServerRequest extends AsyncTask<Void, Void, String> {
	static final int NETWORK_ERROR = 9999;
	/** The server answered what can't be read. */
	static final int RESPONSE_ERROR = 9998;

	private final String mUrl;
	private final String mBody;
	private int mError = 0;

	/**
	 * path and query after the server's base URL; the language and the query's values are added.
	 */
	ServerRequest(Context context, String path, String body, String... query) {
		StringBuilder url = new StringBuilder(SettingManager.getCongressServerURL(context)).append(path)
				.append("?lang=").append((LanguageManager.getLanguage(context) == 0) ? "ja" : "en");
		for (int i = 0; i + 1 < query.length; i += 2) {
			url.append('&').append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], StandardCharsets.UTF_8));
		}
		mUrl = url.toString();
		mBody = body;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (mBody != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(mBody.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mError = conn.getResponseCode();
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(body);
			}
			return body.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			mError = NETWORK_ERROR;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String body) {
		onFinish(body, mError);
	}

	abstract void onFinish(String body, int error);
}
