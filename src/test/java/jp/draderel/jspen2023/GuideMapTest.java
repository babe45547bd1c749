/*
 * Checks the guide and map lists of PdfListActivity and the IntentMap helpers that choose which
 * screen and file to open. tap builds the list for a list type, clicks one row and returns the
 * intent it started, or null. mLauncher is a bare activity used as the starting context for
 * IntentMap calls, and started() reads the intent it launched. Folders are cleared before each
 * test, and some tests switch to language 1 to check the English variants.
 */
package jp.draderel.jspen2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.logic.FileManager;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

@RunWith(StubRunner.class)
public class GuideMapTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private Activity mLauncher;

	@Before
	public void setUp() {
		TestData.clear(mContext);
		// A plain Activity, so anything IntentMap starts can be read back from its shadow.
		mLauncher = Robolectric.setupActivity(Activity.class);
	}

	/** Taps an item of the guide (0) or map (1) list and gives the activity it starts. */
	private Intent tap(int listType, int position) {
		Intent intent = new Intent(mContext, PdfListActivity.class).putExtra(PdfListActivity.LISTTYPE_INTENT, listType);
		Activity list = Robolectric.buildActivity(PdfListActivity.class, intent).setup().get();
		ListView view = list.findViewById(R.id.pdfList);
		// The row view, its position and an id equal to the position are passed on, as a real tap
		// would pass them to the list's item-click listener.
		view.performItemClick(view.getChildAt(position), position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	private Intent started() {
		return shadowOf(mLauncher).getNextStartedActivity();
	}

	@Test
	public void guideItemOpensItsPdfAndAMissingOneIsTold() throws Exception {
		// The PDF folder must exist before a1.pdf can be created in it. a1.pdf is the file the
		// first guide row expects.
		new File(FileManager.getPdfFilePath(mContext)).mkdirs();
		new File(FileManager.getPdfFilePath(mContext) + "a1.pdf").createNewFile();
		Intent pdf = tap(0, 0);
		assertEquals("a1.pdf", pdf.getStringExtra(PdfActivity.INTENT_FILE_NAME));

		// Opening PdfActivity with that intent must show the audience title, with the guide tab
		// selected.
		Activity screen = Robolectric.buildActivity(PdfActivity.class, pdf).setup().get();
		assertEquals(mContext.getString(R.string.TITLE_AUDIENCE), ((TextView) screen.findViewById(R.id.title_bar)).getText());
		assertTrue(screen.findViewById(R.id.tab_guide).isSelected());

		// The second row's file was never created, so nothing starts and a toast reports the
		// missing PDF.
		assertNull(tap(0, 1));
		assertEquals(mContext.getString(R.string.MESSAGE_NO_PDF_FILE), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapItemsOpenTheVenueAndExhibitionPdfs() {
		assertEquals("Venue.pdf", tap(1, 0).getStringExtra("FILE_NAME"));
		assertEquals("Exhibition.pdf", tap(1, 1).getStringExtra("FILE_NAME"));
	}

	@Test
	public void englishGuideOpensTheGreeting() {
		// In language 1 the first guide row opens the chairman's greeting screen instead of a PDF.
		LanguageManager.setLanguage(mContext, 1);
		Intent greeting = tap(0, 0);
		Activity screen = Robolectric.buildActivity(GreetingChairman_1.class, greeting).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.text)).getText().toString().contains("Welcome to the congress"));
	}

	@Test
	public void mapMoveOpensTheMapOrTheRoomPoint() throws Exception {
		AbstractBasicData session = new AbstractBasicData();
		session.mRoomNo = 2;
		session.mSessionNo = 5;
		// The database has no tblRoomPoint row for room 2 yet, so MapMove falls back to the
		// whole-venue map.
		IntentMap.MapMove(mLauncher, mLauncher, session);
		assertEquals("map_all.pdf", started().getStringExtra("FILE_NAME"));

		// Once room 2 has a point, MapMove opens PosterActivity with the room number as the string
		// "2". That screen shows the room name and coordinates, "Room B (120, 80)".
		TestData.createDatabase(mContext, 0, "INSERT INTO tblRoomPoint VALUES (2, 'Room B', 120, 80)");
		IntentMap.MapMove(mLauncher, mLauncher, session);
		Intent poster = started();
		assertEquals("2", poster.getStringExtra("ROOM_NO"));
		Activity screen = Robolectric.buildActivity(PosterActivity.class, poster).setup().get();
		assertEquals("Room B (120, 80)", ((TextView) screen.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void sponsorItemsInEachLanguage() {
		IntentMap.SponserPDF(mLauncher, mLauncher, 0);
		Intent audience = started();
		assertEquals(AudienceActivity.class.getName(), audience.getComponent().getClassName());
		assertEquals("hospitality.png", audience.getStringExtra("FILE_NAME"));
		// Running setup checks that AudienceActivity can start with this intent.
		Robolectric.buildActivity(AudienceActivity.class, audience).setup();

		LanguageManager.setLanguage(mContext, 1);
		// Switching to language 1 adds the "en_" prefix to item 0's file name.
		IntentMap.SponserPDF(mLauncher, mLauncher, 0);
		assertEquals("en_hospitality.png", started().getStringExtra("FILE_NAME"));
		IntentMap.SponserPDF(mLauncher, mLauncher, 3);
		// Item 3 leads to a search rather than a file, carried as an INTENT_SEARCH_NO extra.
		assertEquals(192, started().getIntExtra("INTENT_SEARCH_NO", 0));
		IntentMap.SponserPDF(mLauncher, mLauncher, 9);
		Intent pdf = started();
		assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("en_p1.pdf", pdf.getStringExtra("FILE_NAME"));
	}
}
