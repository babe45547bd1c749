package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's language: 0 Japanese, 1 English.
 */
public class LanguageManager {

	/**
	 * A missing setting counts as Japanese (0).
	 */
	public static int getLanguage(Context context) {
		return context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).getInt("LANGUAGE", 0);
	}

	/**
	 * Stores the language; a switch also sets "ChangeLanguage" for the settings screen's next display.
	 */
	public static void setLanguage(Context context, int language) {
		SharedPreferences prefs = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		// Setting the same language writes nothing and leaves ChangeLanguage as it is.
		if (prefs.getInt("LANGUAGE", 0) == language) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LANGUAGE", language);
		editor.putBoolean("ChangeLanguage", true);
		editor.commit();
	}
}
