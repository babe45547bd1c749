/*
 * Routes each read to the DatabaseManager of the language stored at that moment, so a language
 * switch applies from the next call on. The remaining methods only forward to it.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.draderel.jspen2023.SocietyApplication;

/**
 * Reads the conference database of the current language.
 */
public class LibraryManager {

	public static DatabaseManager getDatabase(Context context) {
		// The application context must be a SocietyApplication. Language 0 takes the Japanese
		// manager, and any other value takes the English one.
		SocietyApplication app = (SocietyApplication) context.getApplicationContext();
		return (LanguageManager.getLanguage(context) == 0) ? app.getDatabaseManager() : app.getDatabaseManagerEn();
	}

	public static boolean checkTable(Context context, String tableName) {
		// True only when the table exists in the current language's database; also false when that
		// file is missing.
		return getDatabase(context).hasTable(tableName);
	}

	public static ArrayList<CommonListData> selectCommonListAtType(Context context, int type, boolean isAscending) {
		return getDatabase(context).selectCommonListAtType(type, isAscending);
	}

	public static ArrayList<BookmarkData> bookmarkSyncViewDidShow(Context context, int type) {
		return getDatabase(context).bookmarkDatasWithType(type);
	}

	public static ArrayList<PersonBookmarkData> bookmarkDatasPerson(Context context) {
		return getDatabase(context).bookmarkDatasPerson();
	}
}
