package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.preference.PreferenceManager;

import jp.draderel.jspen2023.R;

public class SettingManager {

	/**
	 * The size of this language's database that the last update announced.
	 */
	public static long getSqlFileSize(Context context) {
		// 0 when no update has stored a size for this language.
		return context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE)
				.getLong((LanguageManager.getLanguage(context) == 0) ? "sql_Size_JP" : "sql_Size_US", 0);
	}

	/**
	 * A server's base URL: the default preference named key, else the string resource of the same name.
	 */
	private static String getServerURL(Context context, String key, int defaultId) {
		// A stored preference overrides the server named in the resources.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, context.getString(defaultId));
	}

	public static String getCongressServerURL(Context context) {
		return getServerURL(context, "CONGRESS_SERVER_URL", R.string.CONGRESS_SERVER_URL);
	}

	public static String getGoogleApiURL(Context context) {
		return getServerURL(context, "GOOGLE_API_URL", R.string.GOOGLE_API_URL);
	}
}
