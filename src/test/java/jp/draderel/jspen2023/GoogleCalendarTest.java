/*
 * Checks linking a Google calendar from the settings screen, and pushing bookmarked sessions to
 * it, against a local GoogleServer reached over TLS with the JVM's trust store. setUp builds a
 * database with two bookmarked sessions, points GOOGLE_API_URL at the server and opens settings.
 * signIn drives the checkbox listener into OAuth2GoogleActivity and feeds it a fake sign-in result
 * that carries an auth code. link then hands that activity's result back to settings and waits
 * until the box is checked. Outcomes are read from "PREFERENCES_FILE" and from the server's stored
 * events.
 */
package jp.draderel.jspen2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;
import jp.co.telvivio.endoscopic.society.logic.GoogleCalendarUpdate;
import server.GoogleServer;

@RunWith(StubRunner.class)
public class GoogleCalendarTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * The app keeps CalendarID and Token in this file, as the assertions below read them.
	 */
	private final SharedPreferences mPrefs = mContext.getSharedPreferences("PREFERENCES_FILE", 0);
	private GoogleServer mServer;
	private PreferenceActivity mSettings;
	private CheckBoxPreference mCheck;

	@Before
	public void setUp() throws Exception {
		TestData.clear(mContext);
		TestData.createDatabase(mContext, 0, "INSERT INTO tblAppSetting VALUES ('')",
				"INSERT INTO tblHomePage VALUES (1, 'Society', 'https://example.org/1')",
				"INSERT INTO tblSession VALUES (1, 'Opening', '2023-06-01 09:00', '2023-06-01 09:30', 1, 'Hall A'),"
						+ " (2, 'Lecture', '2023-06-01 10:00', '2023-06-01 11:00', 2, 'Hall B')",
				"INSERT INTO tblBookmark (type, no) VALUES (1, 1), (1, 2)");
		// Both javax.net.ssl properties must be set when the tests run; System.getProperty returns
		// null otherwise, and toCharArray would throw. The server accepts the code "code1" and
		// owns the calendar "cal@example".
		mServer = new GoogleServer(new File(System.getProperty("javax.net.ssl.trustStore")),
				System.getProperty("javax.net.ssl.trustStorePassword").toCharArray(), "cal@example", "code1");
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("GOOGLE_API_URL", mServer.getURL()).commit();
		mSettings = SettingsTest.open();
		mCheck = (CheckBoxPreference) mSettings.findPreference("setting_google_calendar");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Checks the box and signs in with the code; gives the sign-in screen. */
	private Activity signIn(String code) {
		// The listener returns false, which leaves the box unchanged; instead of toggling it, the
		// listener starts the OAuth activity, read on the next line.
		assertFalse(mCheck.getOnPreferenceChangeListener().onPreferenceChange(mCheck, true));
		Intent oauth = shadowOf(mSettings).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(OAuth2GoogleActivity.class, oauth).setup().get();
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
		// Delivers the sign-in result straight to the activity's onActivityResult, with the auth
		// code the server is to exchange.
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, code));
		return activity;
	}

	private void link() throws InterruptedException {
		Activity oauth = signIn("code1");
		// The activity exchanges the code off the main thread and finishes on success. waitFor
		// keeps running main-looper tasks until that happens.
		TestData.waitFor(oauth::isFinishing);
		// Robolectric does not route a finished activity's result back to its caller, so the test
		// hands it to settings itself.
		shadowOf(mSettings).receiveResult(new Intent(mContext, OAuth2GoogleActivity.class), Activity.RESULT_OK,
				shadowOf(oauth).getResultIntent());
		TestData.waitFor(mCheck::isChecked);
	}

	@Test
	public void linkingStoresTheFirstOwnedCalendarAndUncheckingClearsIt() throws Exception {
		link();
		assertEquals("cal@example", mPrefs.getString("CalendarID", ""));
		assertEquals("cal@example", mCheck.getSummary());
		assertTrue(mSettings.findPreference("google_calendar_sync").isEnabled());

		// Unchecking is accepted (returns true). It sets CalendarID and Token to empty strings
		// rather than removing them, which is why null defaults are used to tell the two apart.
		assertTrue(mCheck.getOnPreferenceChangeListener().onPreferenceChange(mCheck, false));
		assertEquals("", mPrefs.getString("CalendarID", null));
		assertEquals("", mPrefs.getString("Token", null));
		assertFalse(mSettings.findPreference("google_calendar_sync").isEnabled());
	}

	@Test
	public void failedTokenExchangeKeepsTheSignInScreen() throws Exception {
		Activity oauth = signIn("unknown");
		TestData.waitForToast("TOKEN GET ERROR");
		// After a failed token exchange the activity must stay open, so the user can try again.
		assertFalse(oauth.isFinishing());
	}

	@Test
	public void syncPutsEachBookmarkedSessionOnceAndUpdateScheduleChangesIt() throws Exception {
		link();
		Preference sync = mSettings.findPreference("google_calendar_sync");
		// Two syncs of the same two bookmarks must still leave exactly two events: a session
		// already on the calendar is not added again.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			sync.getOnPreferenceClickListener().onPreferenceClick(sync);
			TestData.waitForToast(mContext.getString(R.string.MSG_SUCCESS_GOOGLE_CALENDAR_SYNC));
		}
		Map<String, String> events = mServer.getEvents("cal@example");
		assertEquals(2, events.size());
		String eventId = events.keySet().iterator().next();
		// The stored event holds the start converted to RFC 3339 with a +09:00 offset: "2023-06-01
		// 09:00" becomes "2023-06-01T09:00:00+09:00".
		assertTrue(events.get(eventId).contains("\"2023-06-01T09:00:00+09:00\""));

		GoogleCalendarData data = new GoogleCalendarData();
		data.eventId = eventId;
		data.start = "2023-06-01 09:15";
		data.end = "2023-06-01 09:45";
		data.title = "Opening (moved)";
		data.location = "Hall A";
		// A one-element array holds the callback's result, because the lambda cannot assign a
		// local variable. null means no callback yet.
		Boolean[] result = new Boolean[1];
		GoogleCalendarUpdate.updateSchedule(success -> result[0] = success, mContext, data);
		TestData.waitFor(() -> result[0] != null);
		assertTrue(result[0]);
		assertTrue(mServer.getEvents("cal@example").get(eventId).contains("Opening (moved)"));

		// An event ID the server does not know makes the update report false.
		data.eventId = "nothing";
		result[0] = null;
		GoogleCalendarUpdate.updateSchedule(success -> result[0] = success, mContext, data);
		TestData.waitFor(() -> result[0] != null);
		assertFalse(result[0]);

		// releaseData cancels the running update, which then tells its listener nothing.
		result[0] = null;
		GoogleCalendarUpdate.updateSchedule(success -> result[0] = success, mContext, data);
		GoogleCalendarUpdate.releaseData();
		Boolean[] drained = new Boolean[1];
		// A marker task is queued on AsyncTask's serial executor, which runs tasks in the order
		// they were queued. After it runs, the main looper is idled so that any result the update
		// posted would be delivered before the null check.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
		TestData.waitFor(() -> drained[0] != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result[0]);
	}
}
