/*
 * Turns the merged bookmark lists into rows of parameters and passes each batch to the database's
 * execute with a single INSERT OR IGNORE statement. Numbers that are already stored are skipped
 * rather than duplicated. Abstract and session bookmarks share tblBookmark and are told apart by
 * the type column, while person bookmarks go to tblPersonBookmark.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * Writes the bookmarks that the congress server merged into the local database.
 */
public class MargeDataBase {

	/**
	 * @param type 0 abstract, 1 session
	 */
	public static void perse(ArrayList<BookmarkData> bookmarks, Context context, int type) {
		ArrayList<Object[]> args = new ArrayList<Object[]>();
		for (BookmarkData data : bookmarks) {
			// Each row binds the type first and then the number, matching the order of the two
			// placeholders.
			args.add(new Object[] { type, data.mNo });
		}
		LibraryManager.getDatabase(context).execute("INSERT OR IGNORE INTO tblBookmark (type, no) VALUES (?, ?)", args);
	}

	public static void MargeDatabasePerson(Context context, ArrayList<PersonBookmarkData> bookmarks) {
		ArrayList<Object[]> args = new ArrayList<Object[]>();
		for (PersonBookmarkData data : bookmarks) {
			args.add(new Object[] { data.mPersonNo });
		}
		LibraryManager.getDatabase(context).execute("INSERT OR IGNORE INTO tblPersonBookmark (person_no) VALUES (?)", args);
	}
}
