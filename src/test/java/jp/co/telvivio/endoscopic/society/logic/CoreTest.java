/*
 * Robolectric tests of the logic classes against files and preferences made by TestData. They
 * cover the database presence and size checks for each language, reading HTML from a file and an
 * asset, the font size setting, and LibraryManager queries that follow the current language. Each
 * test starts from TestData.clear in setUp.
 */
package jp.co.telvivio.endoscopic.society.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.draderel.jspen2023.StubRunner;
import jp.draderel.jspen2023.TestData;

@RunWith(StubRunner.class)
public class CoreTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestData.clear(mContext);
	}

	@Test
	public void databaseChecksFollowTheLanguage() throws Exception {
		// The index is the language: sql_Size_JP is checked under language 0 and sql_Size_US under
		// language 1, and the loop repeats the same checks for both.
		String[] sizeKeys = { "sql_Size_JP", "sql_Size_US" };
		for (int lang = 0; lang < 2; lang++) {
			LanguageManager.setLanguage(mContext, lang);
			// The download check is false until createDatabase has written the file of the current
			// language.
			assertFalse(FileManager.isSqlFilesDownload(mContext, mContext));
			File file = TestData.createDatabase(mContext, lang);
			assertTrue(FileManager.isSqlFilesDownload(mContext, mContext));

			// A file shorter than the size the update announced is incomplete.
			mContext.getSharedPreferences("PREFERENCES_FILE", 0).edit().putLong(sizeKeys[lang], file.length() + 1).commit();
			assertFalse(FileManager.checkSqlFileSize(mContext, mContext));
			// An announced size equal to the file's length counts as complete.
			mContext.getSharedPreferences("PREFERENCES_FILE", 0).edit().putLong(sizeKeys[lang], file.length()).commit();
			assertTrue(FileManager.checkSqlFileSize(mContext, mContext));

			// Under language 1 the resource name gets the en_ prefix, so map.pdf becomes
			// en_map.pdf.
			assertTrue(FileManager.getResourcesFilePath("map.pdf", mContext).endsWith(lang == 0 ? "/map.pdf" : "/en_map.pdf"));
			// Deleting here leaves no language 0 file behind, so the check for language 1 in the
			// next pass starts false without depending on it.
			FileManager.deleteSqlFile(mContext, mContext);
			assertFalse(file.exists());
		}
		// Switching the language is what the settings screen's first display looks for.
		assertTrue(mContext.getSharedPreferences("PREFERENCES_FILE", 0).getBoolean("ChangeLanguage", false));
	}

	@Test
	public void textOfAFileAndOfAnAsset() throws Exception {
		// A file that does not exist gives an empty string, not an exception.
		assertEquals("", FileManager.getHTMLStr(mContext, "info.html"));
		try (FileOutputStream out = mContext.openFileOutput("info.html", 0)) {
			// The text is written as UTF-8 bytes. Reading back the same Japanese text shows that
			// getHTMLStr decodes it as UTF-8.
			out.write("<p>会場</p>".getBytes("UTF-8"));
		}
		assertEquals("<p>会場</p>", FileManager.getHTMLStr(mContext, "info.html"));
		assertTrue(FileManager.getHTMLStrAtAsset(mContext, "greeting_en.html").contains("Welcome to the congress"));
	}

	@Test
	public void fontSizeRoundTrip() {
		// With nothing saved the type is medium, which maps to size 16.
		assertEquals(FontSizeManager.FontSizeType.FONT_SIZE_MEDIUM, FontSizeManager.getFontSizeType(mContext));
		assertEquals(16, FontSizeManager.getSize(FontSizeManager.getFontSize(mContext)));
		FontSizeManager.saveFontSize(mContext, FontSizeManager.FONT_SIZE_LARGE);
		// Large is stored as "2". The sizes run 12, 16 and 20 for small, medium and large.
		assertEquals("2", FontSizeManager.getFontSizeString(mContext));
		assertEquals(FontSizeManager.FontSizeType.FONT_SIZE_LARGE, FontSizeManager.getFontSizeType(mContext));
		assertEquals(20, FontSizeManager.getSize(FontSizeManager.getFontSize(mContext)));
		FontSizeManager.saveFontSize(mContext, FontSizeManager.FONT_SIZE_SMALL);
		assertEquals(12, FontSizeManager.getSize(FontSizeManager.getFontSize(mContext)));
	}

	@Test
	public void libraryManagerReadsTheDatabaseOfTheLanguage() throws Exception {
		// With no database created yet, the table check is false.
		assertFalse(LibraryManager.checkTable(mContext, "tblCommonList"));
		TestData.createDatabase(mContext, 0,
				"INSERT INTO tblCommonList VALUES (2, 130, 'b', 'pass-b'), (1, 130, 'a', 'pass-a'), (3, 5, 'c', '')",
				"INSERT INTO tblBookmark (type, no) VALUES (1, 7), (0, 8)", "INSERT INTO tblPersonBookmark VALUES (9)");
		// The English database holds one row of the same type 130, so each result shows which
		// database was read.
		TestData.createDatabase(mContext, 1, "INSERT INTO tblCommonList VALUES (1, 130, 'en', 'pass-en')");
		assertTrue(LibraryManager.checkTable(mContext, "tblCommonList"));
		assertFalse(LibraryManager.checkTable(mContext, "tblNothing"));

		ArrayList<CommonListData> rows = LibraryManager.selectCommonListAtType(mContext, 130, true);
		// Only the two type 130 rows of the three come back.
		assertEquals(2, rows.size());
		assertEquals("pass-a", rows.get(0).mInformation);
		assertEquals("b", LibraryManager.selectCommonListAtType(mContext, 130, false).get(0).mTitle);
		// The argument selects the tblBookmark type: 1 gives number 7 and 0 gives number 8.
		assertEquals(7, LibraryManager.bookmarkSyncViewDidShow(mContext, 1).get(0).mNo);
		assertEquals(8, LibraryManager.bookmarkSyncViewDidShow(mContext, 0).get(0).mNo);
		assertEquals(9, LibraryManager.bookmarkDatasPerson(mContext).get(0).mPersonNo);

		LanguageManager.setLanguage(mContext, 1);
		assertEquals("pass-en", LibraryManager.selectCommonListAtType(mContext, 130, true).get(0).mInformation);
		// After switching to language 1, bookmarks are read from the English database, which holds
		// none.
		assertTrue(LibraryManager.bookmarkSyncViewDidShow(mContext, 1).isEmpty());
	}
}
