package jp.co.telvivio.Auth;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jp.co.telvivio.endoscopic.society.logic.SettingManager;
import jp.draderel.jspen2023.R;

/**
 * Exchanges a server auth code at Google's token endpoint for the access and refresh tokens.
 */
public class GetGoogleToken extends AsyncTask<String, Void, JSONObject> {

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
		task.execute("authorization_code", "code", serverAuthCode);
		return task;
	}

	/**
	 * Posts a grant to the token endpoint: the grant type, then names and values of its fields.
	 * Gives the answer, or null when there is none.
	 */
	public static JSONObject requestToken(Context context, String... grant) {
		StringBuilder form = new StringBuilder("client_id=")
				.append(URLEncoder.encode(context.getString(R.string.GOOGLE_SERVER_CLIENT_ID), StandardCharsets.UTF_8))
				.append("&grant_type=").append(grant[0]);
		for (int i = 1; i + 1 < grant.length; i += 2) {
			form.append('&').append(grant[i]).append('=').append(URLEncoder.encode(grant[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SettingManager.getGoogleApiURL(context)
					+ "/oauth2/v4/token").openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(body);
			}
			return new JSONObject(body.toString(StandardCharsets.UTF_8));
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
			mLisner.onFinishParse(result.optString("access_token", null), result.optString("refresh_token", null));
		}
	}
}
