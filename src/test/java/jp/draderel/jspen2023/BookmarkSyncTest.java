/*
 * Checks bookmark sync between the app and a local CongressServer. Each test starts a fresh server
 * in a temporary folder and writes its URL to the default preferences. The sync helper rebuilds
 * the language-0 database with one session, one abstract and one person bookmark, stores a
 * bookmark ID, opens the settings screen and fires the sync entry's click listener. Sync finishes
 * asynchronously, so every call is followed by a wait for the expected toast. Merged bookmarks are
 * then read back through LibraryManager.
 */
package jp.draderel.jspen2023;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import server.CongressServer;

@RunWith(StubRunner.class)
public class BookmarkSyncTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	/**
	 * The tests rely on the "user1" passed at construction being an ID the server accepts, and on
	 * other IDs such as "nobody" being refused.
	 */
	private CongressServer mServer;

	@Before
	public void setUp() throws Exception {
		TestData.clear(mContext);
		mServer = new CongressServer(mTemp.getRoot(), 0, "user1");
		// The app takes the server address from this preference, so it has to be written before
		// any sync starts.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("CONGRESS_SERVER_URL", mServer.getURL()).commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** A device's database with its bookmarks, and a sync from its settings screen with the ID. */
	private void sync(String id, int session, int abstractNo, int person) throws Exception {
		// The database is rebuilt on every call, but the server lives for the whole test. That
		// lets a second call with new numbers merge with what the first call uploaded: 1/10/100
		// and then 2/20/200 give sessions "1 2" and abstracts "10 20".
		TestData.createDatabase(mContext, 0, "INSERT INTO tblAppSetting VALUES ('')",
				"INSERT INTO tblHomePage VALUES (1, 'Society', 'https://example.org/1')",
				"INSERT INTO tblBookmark (type, no) VALUES (1, " + session + "), (0, " + abstractNo + ")",
				"INSERT INTO tblPersonBookmark VALUES (" + person + ")");
		// The sync listener reads the ID from here. An empty string takes the no-ID path, which
		// shows MSG_NO_BOOKMARKID.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("bookmark_id", id).commit();
		// A new settings screen is opened on each call so that it sees the database and ID just
		// written.
		PreferenceActivity settings = SettingsTest.open();
		Preference sync = settings.findPreference("bookmark_sync");
		sync.getOnPreferenceClickListener().onPreferenceClick(sync);
	}

	/**
	 * Joins each bookmark's mNo with single spaces in list order; trim drops the trailing space,
	 * so an empty list gives "".
	 */
	private String numbers(ArrayList<BookmarkData> bookmarks) {
		StringBuilder sb = new StringBuilder();
		for (BookmarkData data : bookmarks) {
			sb.append(data.mNo).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void syncMergesTheBookmarksOfTwoDevices() throws Exception {
		sync("user1", 1, 10, 100);
		TestData.waitForToast(mContext.getString(R.string.MSG_SUCCESS_BOOKMARKSYNC));
		// Both syncs show the same success text, so the latest toast is cleared first; otherwise
		// the second wait would pass on the first sync's toast.
		ShadowToast.reset();
		sync("user1", 2, 20, 200);
		TestData.waitForToast(mContext.getString(R.string.MSG_SUCCESS_BOOKMARKSYNC));
		// Type 1 rows are sessions and type 0 rows are abstracts, following the INSERT in sync.
		assertEquals("1 2", numbers(LibraryManager.bookmarkSyncViewDidShow(mContext, 1)));
		assertEquals("10 20", numbers(LibraryManager.bookmarkSyncViewDidShow(mContext, 0)));
		assertEquals(2, LibraryManager.bookmarkDatasPerson(mContext).size());
	}

	@Test
	public void unknownIdEmptyIdAndNoNetworkAreTold() throws Exception {
		// A refused ID must leave the local bookmarks as they were: only session 1.
		sync("nobody", 1, 10, 100);
		TestData.waitForToast(mContext.getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT));
		assertEquals("1", numbers(LibraryManager.bookmarkSyncViewDidShow(mContext, 1)));

		sync("", 1, 10, 100);
		TestData.waitForToast(mContext.getString(R.string.MSG_NO_BOOKMARKID));

		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the sync stops before contacting the server. Each step here shows
		// a different text, so the waits need no toast reset between them.
		shadowOf(cm).setActiveNetworkInfo(null);
		sync("user1", 1, 10, 100);
		TestData.waitForToast(mContext.getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK));
	}

	@Test
	public void serverThatCantBeReachedIsACommunicationFailure() throws Exception {
		// Stopping the server before the sync makes the connection fail, which must give the
		// generic sync error rather than the incorrect-ID message.
		mServer.stop();
		sync("user1", 1, 10, 100);
		TestData.waitForToast(mContext.getString(R.string.MSG_ERR_BOOKMARKSYNC));
	}
}
