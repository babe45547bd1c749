/*
 * Checks the settings screen, whose entries depend on whether a conference database exists and
 * what it holds. It also covers the beacon switch, the first display after a language switch, and
 * the alarm receiver's notification. open() is package-visible and static, so the bookmark-sync
 * and calendar tests use it to build settings on top of whatever database and preferences they
 * prepared. setUp clears the app folders and declares Bluetooth LE present for every test.
 */
package jp.draderel.jspen2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.CongressServer;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

@RunWith(StubRunner.class)
public class SettingsTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Before
	public void setUp() {
		TestData.clear(mContext);
		shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/**
	 * setupActivity takes the activity through create, start and resume, so preference listeners
	 * are in place when this returns.
	 */
	static PreferenceActivity open() {
		return Robolectric.setupActivity(SettingsActivity.class);
	}

	@Test
	public void withoutDatabaseOnlyTheLocalEntriesShow() {
		PreferenceActivity settings = open();
		// These entries work without any database, so they must always be present.
		for (String key : new String[] { "update_sql", "setting_serch_target_1", "setting_serch_target_3",
				mContext.getString(R.string.settings_fontsize) }) {
			assertNotNull(key, settings.findPreference(key));
		}
		assertEquals("Ver. 1.0", settings.findPreference("version").getTitle());
		// These entries depend on the database, so none of them may appear without one.
		for (String key : new String[] { "bookmark_category", "support_category", "support_sup", "support2", "howto",
				"setting_beacon", "google_calendar_category" }) {
			assertNull(key, settings.findPreference(key));
		}
	}

	@Test
	public void withDatabaseItsEntriesShowAndOpenTheirPages() throws Exception {
		// The second argument picks the file for language 1. The two tblHomePage rows become the
		// support and support2 entries, each showing its row's name as summary; with no third row
		// there is no support3.
		TestData.createDatabase(mContext, 1, "INSERT INTO tblAppSetting VALUES ('https://example.org/q')",
				"INSERT INTO tblHomePage VALUES (1, 'Society', 'https://example.org/1'), (2, 'Congress', 'https://example.org/2')");
		LanguageManager.setLanguage(mContext, 1);
		// With ChangeLanguage already false, this display does not count as the first after a
		// language switch; that case is tested separately below.
		mContext.getSharedPreferences("PREFERENCES_FILE", 0).edit().putBoolean("ChangeLanguage", false).commit();
		PreferenceActivity settings = open();
		assertNotNull(settings.findPreference("bookmark_id_en"));
		assertEquals("Society", settings.findPreference("support").getSummary());
		assertEquals("Congress", settings.findPreference("support2").getSummary());
		assertNull(settings.findPreference("support3"));
		assertNotNull(settings.findPreference("howto"));
		assertNotNull(settings.findPreference("google_calendar_category"));

		Preference second = settings.findPreference("support2");
		// Clicking a support entry opens its row's URL through an ACTION_VIEW intent.
		second.getOnPreferenceClickListener().onPreferenceClick(second);
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/2", browser.getDataString());
	}

	@Test
	public void beaconSwitchStartsAndStopsTheScan() throws Exception {
		TestData.createDatabase(mContext, 0, "INSERT INTO tblAppSetting VALUES ('')",
				"INSERT INTO tblHomePage VALUES (1, 'Society', 'https://example.org/1')");
		PreferenceActivity settings = open();
		Preference beacon = settings.findPreference("setting_beacon");
		// Switching the beacon on starts IBeaconService. Robolectric only records the start, so
		// the service is then built by hand from the recorded intent.
		beacon.getOnPreferenceChangeListener().onPreferenceChange(beacon, true);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IBeaconService.class.getName(), start.getComponent().getClassName());

		BluetoothManager bluetooth = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		// startCommand passes flags 0 and start ID 1. Starting the service must register exactly
		// one Bluetooth LE scan callback.
		ServiceController<IBeaconService> service = Robolectric.buildService(IBeaconService.class, start).create().startCommand(0, 1);
		assertEquals(1, shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
		// Switching off stops the service. Only destroy then removes the scan callback, so the
		// list is empty after it.
		beacon.getOnPreferenceChangeListener().onPreferenceChange(beacon, false);
		assertEquals(IBeaconService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertTrue(shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
	}

	@Test
	public void firstDisplayAfterALanguageSwitchUpdatesAndRegistersOnce() throws Exception {
		// This server is built without a user argument; here it is only needed for the download
		// attempt on first display.
		CongressServer server = new CongressServer(mTemp.getRoot(), 0);
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("CONGRESS_SERVER_URL", server.getURL()).commit();
		LanguageManager.setLanguage(mContext, 1);
		open();
		// The first display after switching to language 1 registers for GCM and clears
		// ChangeLanguage. A getBoolean default of true makes sure a missing key would fail the
		// check.
		assertFalse(GCMRegistrar.getRegistrationId(mContext).isEmpty());
		assertFalse(mContext.getSharedPreferences("PREFERENCES_FILE", 0).getBoolean("ChangeLanguage", true));
		TestData.waitForToast(mContext.getString(R.string.MESSAGE_No_Download_EN));
		server.stop();
	}

	@Test
	public void alarmPostsTheSessionReminder() {
		// The receiver takes the notification title from the "Title" extra. The notification is
		// posted with a null tag and R.string.app_name as its ID.
		new AlarmReceiver().onReceive(mContext, new Intent().putExtra("Title", "Session 1 2023-06-01 09:00")
				.putExtra("Date", "2023-06-01"));
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Session 1 2023-06-01 09:00",
				shadowOf(nm).getNotification(null, R.string.app_name).extras.getString("android.title"));
		// Opening settings removes the posted reminder, leaving no notifications.
		open();
		assertEquals(0, shadowOf(nm).size());
	}
}
