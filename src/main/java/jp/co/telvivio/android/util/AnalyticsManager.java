package jp.co.telvivio.android.util;

import android.content.Context;
import android.util.Log;

/**
 * Analytics is not rebuilt here: a view is only logged.
 */
public class AnalyticsManager {

	/**
	 * context is not used; the view name only goes to the log under the tag AnalyticsManager.
	 */
	public static void sendView(String viewName, Context context) {
		Log.i("AnalyticsManager", viewName);
	}
}
