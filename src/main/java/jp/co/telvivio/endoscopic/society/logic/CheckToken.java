package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import jp.co.telvivio.Auth.GetGoogleToken;

/**
 * Refreshes the stored Google access token ("Token") with the stored refresh token; call it off the
 * UI thread.
 */
public class CheckToken {

	public static void checkRefreshToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		String refreshToken = pref.getString("Refresh_Token", null);
		// Without a stored refresh token there is nothing to refresh.
		if (refreshToken == null || refreshToken.length() == 0) {
			return;
		}
		// Blocks on the network; a failed refresh leaves the stored Token as it was.
		JSONObject result = GetGoogleToken.requestToken(context, "refresh_token", "refresh_token", refreshToken);
		if (result != null && result.optString("access_token", null) != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("Token", result.optString("access_token"));
			editor.commit();
		}
	}
}
