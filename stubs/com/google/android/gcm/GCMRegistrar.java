// Stand-in for the GCM client library (a push service, not served): the registration state is kept
// in the app's preferences, and register() makes a new registration ID for the sender.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(REGISTRATION_ID, "");
	}

	/**
	 * Stores an ID at once; real GCM registration is asynchronous.
	 */
	public static void register(Context context, String... senderIds) {
		getPreferences(context).edit().putString(REGISTRATION_ID, senderIds[0] + ":" + UUID.randomUUID()).commit();
	}

	public static void unregister(Context context) {
		getPreferences(context).edit().remove(REGISTRATION_ID).commit();
	}
}
