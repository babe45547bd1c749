/*
 * Keeps the font size setting as a string in the default shared preferences, under a key from
 * resources, and turns it into an index, an enum value or a point size. The int constants serve
 * both as indices into the settings values array and as switch labels, so their values 0, 1 and 2
 * must match that array's order.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.draderel.jspen2023.R;

public class FontSizeManager {
	public static final int FONT_SIZE_SMALL = 0;
	public static final int FONT_SIZE_MEDIUM = 1;
	public static final int FONT_SIZE_LARGE = 2;

	public enum FontSizeType {
		FONT_SIZE_SMALL, FONT_SIZE_MEDIUM, FONT_SIZE_LARGE,
	}

	public static String getFontSizeString(Context context) {
		String key = context.getString(R.string.settings_fontsize);
		String defaultVal = context.getString(R.string.settings_fontsize_default);
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultVal);
	}

	public static void saveFontSize(Context context, int size) {
		String key = context.getString(R.string.settings_fontsize);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, String.valueOf(size));
		// commit writes synchronously and its result is ignored; the value is stored as the
		// decimal string of size.
		editor.commit();
	}

	public static int getFontSize(Context context) {
		// Parses the stored string, so the stored value and the default string must both be
		// numeric.
		return Integer.parseInt(getFontSizeString(context));
	}

	public static FontSizeType getFontSizeType(Context context) {
		String key = context.getString(R.string.settings_fontsize);
		String defaultVal = context.getString(R.string.settings_fontsize_default);
		String str = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultVal);
		String[] arr = context.getResources().getStringArray(R.array.settings_fontsize_values);
		int size = FONT_SIZE_MEDIUM;
		// The matched index becomes the size. With duplicate values the last match wins, and with
		// no match the size stays MEDIUM.
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(str)) {
				size = i;
			}
		}
		FontSizeType ret;
		switch (size) {
		case FONT_SIZE_SMALL:
			ret = FontSizeType.FONT_SIZE_SMALL;
			break;
		case FONT_SIZE_MEDIUM:
			ret = FontSizeType.FONT_SIZE_MEDIUM;
			break;
		case FONT_SIZE_LARGE:
			ret = FontSizeType.FONT_SIZE_LARGE;
			break;
		default:
			ret = FontSizeType.FONT_SIZE_MEDIUM;
			break;

		}
		return ret;
	}

	/**
	 * Setting size
	 * @param size
	 */
	public static int getSize(int size) {
		int ret;
		switch (size) {
		// Maps the index to a size: 0 gives 12, 1 gives 16 and 2 gives 20. Any other value gives
		// 12, not the medium size.
		case FONT_SIZE_SMALL:
			ret = 12;
			break;
		case FONT_SIZE_MEDIUM:
			ret = 16;
			break;
		case FONT_SIZE_LARGE:
			ret = 20;
			break;
		default:
			ret = 12;
			break;
		}

		return ret;
	}

}
