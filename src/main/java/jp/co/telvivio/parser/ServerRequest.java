package jp.co.telvivio.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.co.telvivio.android.net.util.HttpRequest;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.SettingManager;

/**
 * One call to the congress server, answered on the UI thread with the body and an error code:
 * 0, the HTTP status when it is not 200, or NETWORK_ERROR when the server can't be reached.
 */
abstract class ServerRequest extends AsyncTask<Void, Void, String> {
	/**
	 * Above any HTTP status, so callers can tell it from a server answer.
	 */
	static final int NETWORK_ERROR = 9999;
	/** The server answered what can't be read. */
	static final int RESPONSE_ERROR = 9998;

	private final String mUrl;
	private final String mBody;
	/**
	 * Set on the background thread and read in onPostExecute; AsyncTask makes the write visible
	 * there.
	 */
	private int mError = 0;

	/**
	 * path and query after the server's base URL; the language and the query's values are added.
	 */
	ServerRequest(Context context, String path, String body, String... query) {
		// Language 0 sends ja, and any other value sends en.
		String[] lang = { "lang", (LanguageManager.getLanguage(context) == 0) ? "ja" : "en" };
		// query holds names and values in turn, as lang does. Example: "kind", "session", "id",
		// userId.
		mUrl = SettingManager.getCongressServerURL(context) + path + "?" + HttpRequest.form(lang) + "&"
				+ HttpRequest.form(query);
		mBody = body;
	}

	@Override
	protected String doInBackground(Void... params) {
		StringBuilder answer = new StringBuilder();
		try {
			int status = HttpRequest.send(mUrl, mBody, "application/json; charset=utf-8", answer);
			// Any status but 200 is an error, including other 2xx codes, and its body is dropped.
			if (status != HttpURLConnection.HTTP_OK) {
				mError = status;
				return null;
			}
			return answer.toString();
		} catch (IOException e) {
			mError = NETWORK_ERROR;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String body) {
		// AsyncTask doesn't call onPostExecute for a cancelled task, so onFinish never runs after
		// cancel.
		onFinish(body, mError);
	}

	abstract void onFinish(String body, int error);
}
