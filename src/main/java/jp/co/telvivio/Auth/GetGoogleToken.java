package jp.co.telvivio.Auth;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import jp.co.telvivio.android.net.util.HttpRequest;
import jp.co.telvivio.endoscopic.society.logic.SettingManager;
import jp.draderel.jspen2023.R;

/**
 * Exchanges a server auth code at Google's token endpoint for the access and refresh tokens.
 */
public class GetGoogleToken extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Either token is null when the answer lacks it; both are null when no answer came.
	 */
	public interface LisnerGetGoogleToken {
		void onFinishParse(String accessToken, String refreshToken);
	}

	private final LisnerGetGoogleToken mLisner;
	private final Context mContext;

	private GetGoogleToken(LisnerGetGoogleToken lisner, Context context) {
		mLisner = lisner;
		mContext = context;
	}

	public static GetGoogleToken newInstance(LisnerGetGoogleToken lisner, String serverAuthCode, Context context) {
		GetGoogleToken task = new GetGoogleToken(lisner, context);
		// The grant is its type followed by field name and value pairs, here "code" and the server
		// auth code.
		task.execute("authorization_code", "code", serverAuthCode);
		return task;
	}

	/**
	 * Posts a grant to the token endpoint: the grant type, then names and values of its fields.
	 * Gives the answer, or null when there is none.
	 */
	public static JSONObject requestToken(Context context, String... grant) {
		// client_id and grant_type lead; the rest of grant is read in name, value pairs, so
		// ("refresh_token", "refresh_token", r) adds "&refresh_token=r".
		String form = HttpRequest.form("client_id", context.getString(R.string.GOOGLE_SERVER_CLIENT_ID),
				"grant_type", grant[0]) + "&" + HttpRequest.form(Arrays.copyOfRange(grant, 1, grant.length));
		StringBuilder answer = new StringBuilder();
		try {
			if (HttpRequest.send(SettingManager.getGoogleApiURL(context) + "/oauth2/v4/token", form,
					"application/x-www-form-urlencoded", answer) != HttpURLConnection.HTTP_OK) {
				// Any status but 200 counts as no answer, as does a body that is not JSON.
				return null;
			}
			return new JSONObject(answer.toString());
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	@Override
	protected JSONObject doInBackground(String... grant) {
		return requestToken(mContext, grant);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (result == null) {
			mLisner.onFinishParse(null, null);
		} else {
			// A null fallback so a missing field reaches the listener as null, not as an empty
			// string.
			mLisner.onFinishParse(result.optString("access_token", null), result.optString("refresh_token", null));
		}
	}
}
