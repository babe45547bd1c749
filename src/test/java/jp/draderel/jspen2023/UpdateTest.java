/*
 * Drives the settings screen's database update against a local CongressServer and checks what the
 * update leaves behind. Each test starts from cleared app data and a served folder that holds
 * conference/ja/ConferenceDB.sql and an 8 MiB PDF. The server's address is stored in the default
 * preferences under CONGRESS_SERVER_URL. The first test checks a full download, the restart of
 * SettingsActivity and that a second update finds nothing new. The second test checks the toasts
 * for a stopped server and for a cancelled download.
 */
package jp.draderel.jspen2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import jp.co.telvivio.endoscopic.society.logic.FileManager;
import server.CongressServer;

@RunWith(StubRunner.class)
public class UpdateTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	private CongressServer mServer;
	private File mDatabase;

	@Before
	public void setUp() throws Exception {
		TestData.clear(mContext);
		File ja = new File(mTemp.getRoot(), "conference/ja");
		ja.mkdirs();
		// The served database, and a PDF large enough that a download can be cancelled on its way.
		TestData.createDatabase(mContext, 0, "INSERT INTO tblAppSetting VALUES ('')",
				"INSERT INTO tblHomePage VALUES (1, 'Society', 'https://example.org/1')")
				.renameTo(new File(ja, "ConferenceDB.sql"));
		// 8 << 20 is 8,388,608 zero bytes.
		Files.write(new File(ja, "a1.pdf").toPath(), new byte[8 << 20]);
		// The database file expected in the app's download folder; the second test checks that a
		// cancelled download leaves nothing here.
		mDatabase = new File(FileManager.getSocietyDownloadDirName(mContext) + "ConferenceDB.");
		// Port 0 lets the system pick a free port, so the URL is only known once the server has
		// started, and it is stored next.
		mServer = new CongressServer(mTemp.getRoot(), 0);
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("CONGRESS_SERVER_URL", mServer.getURL()).commit();
	}

	@After
	public void tearDown() {
		// Stops whichever server mServer holds at the end, including the one the second test
		// starts anew.
		mServer.stop();
	}

	/**
	 * Calls the update_sql preference's click listener directly, as a tap would.
	 */
	private static void update(PreferenceActivity settings) {
		Preference update = settings.findPreference("update_sql");
		update.getOnPreferenceClickListener().onPreferenceClick(update);
	}

	@Test
	public void updateBringsTheDatabaseAndAPdfThenNothingNew() throws Exception {
		PreferenceActivity settings = SettingsTest.open();
		assertNull(settings.findPreference("support_category"));
		update(settings);
		// The update finishes in the background, so the test polls until the screen asks to start
		// an activity.
		TestData.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent reopen = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), reopen.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals(mContext.getString(R.string.TITLE_DOWNLOAD_FINISH), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(FileManager.getPdfFilePath(mContext) + "a1.pdf").exists());
		// The stored size of the JP database must equal the size of the file that arrived.
		assertEquals(mDatabase.length(), mContext.getSharedPreferences("PREFERENCES_FILE", 0).getLong("sql_Size_JP", 0));
		assertNotEquals("1900/01/01 00:00:00",
				mContext.getSharedPreferences("PREFERENCES_FILE", 0).getString("webupdate_pref_JP", "1900/01/01 00:00:00"));

		PreferenceActivity reopened = Robolectric.buildActivity(SettingsActivity.class, reopen).setup().get();
		assertEquals("Society", reopened.findPreference("support").getSummary());
		update(reopened);
		// The server lists only files modified after the stored time, to the second, so this
		// second update must find nothing new.
		TestData.waitForToast(mContext.getString(R.string.MESSAGE_No_Download));
	}

	@Test
	public void unreachableServerAndCancelledDownload() throws Exception {
		PreferenceActivity settings = SettingsTest.open();
		// With the server stopped, the update cannot connect.
		mServer.stop();
		update(settings);
		TestData.waitForToast(mContext.getString(R.string.NETWORK_ERR));

		// A new server gets a new port, so its URL must be stored again.
		mServer = new CongressServer(mTemp.getRoot(), 0);
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("CONGRESS_SERVER_URL", mServer.getURL()).commit();
		update(settings);
		// The dialog shown while the update list is fetched; waiting for a different dialog
		// catches the download dialog.
		Dialog checking = ShadowProgressDialog.getLatestDialog();
		TestData.waitFor(() -> ShadowProgressDialog.getLatestDialog() != checking);
		ProgressDialog download = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
		download.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		TestData.waitForToast(mContext.getString(R.string.NETWORK_CANCEL));
		assertFalse(download.isShowing());
		// A cancelled download must leave no database file and must not restart the screen.
		assertFalse(mDatabase.exists());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
