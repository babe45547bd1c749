/*
 * Gives typed access to one database file, dbName inside the society download folder. Each read
 * goes through select, which opens the file, turns every row into an object through a RowReader
 * and closes the file again, so no connection stays open between calls. Writes go through execute,
 * which runs one statement over many argument rows in a single transaction.
 */
package jp.co.telvivio.endoscopic.society.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.logic.FileManager;

/**
 * Reads and writes one language's conference database (schema: assets/schema.sql).
 */
public class DatabaseManager {
	private final Context mContext;
	private final String mDbName;

	/**
	 * Turns the cursor's current row into one object. select calls it once per row and moves the
	 * cursor itself, so a reader should only read columns by index.
	 */
	interface RowReader<T> {
		T read(Cursor c);
	}

	/**
	 * dbName is appended to the folder path as it is, with no separator added.
	 */
	public DatabaseManager(Context context, String dbName) {
		mContext = context;
		mDbName = dbName;
	}

	/**
	 * The folder that holds the database file, created when missing.
	 */
	public String GetUserInfoDatabaseFolderPath(boolean isCreate) {
		return FileManager.getSocietyDownloadDirName(mContext);
	}

	private File getFile() {
		return new File(GetUserInfoDatabaseFolderPath(true) + mDbName);
	}

	private SQLiteDatabase open() {
		return SQLiteDatabase.openDatabase(getFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Gives an empty list when the file does not exist yet, rather than letting open fail. The
	 * arguments become strings because rawQuery binds only strings.
	 */
	private <T> ArrayList<T> select(String sql, RowReader<T> reader, Object... args) {
		ArrayList<T> list = new ArrayList<T>();
		if (!getFile().exists()) {
			return list;
		}
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = String.valueOf(args[i]);
		}
		SQLiteDatabase db = open();
		try {
			Cursor c = db.rawQuery(sql, params);
			while (c.moveToNext()) {
				list.add(reader.read(c));
			}
			c.close();
		} finally {
			// Closed in finally so the file is released even when the reader throws.
			db.close();
		}
		return list;
	}

	/**
	 * Runs each statement with its arguments in one transaction.
	 */
	public void execute(String sql, ArrayList<Object[]> argsList) {
		SQLiteDatabase db = open();
		try {
			// The statements become permanent only when setTransactionSuccessful comes before
			// endTransaction. An empty list opens the file and commits nothing.
			db.beginTransaction();
			for (Object[] args : argsList) {
				db.execSQL(sql, args);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} finally {
			db.close();
		}
	}

	public boolean hasTable(String tableName) {
		return select("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				c -> c.getString(0), tableName).size() > 0;
	}

	public ArrayList<AppSettingInfo> selectAppSettingInfoData() {
		ArrayList<AppSettingInfo> infos = select("SELECT questionnaire_url FROM tblAppSetting", c -> {
			AppSettingInfo info = new AppSettingInfo();
			info.mQuestionnaireURL = c.getString(0);
			return info;
		});
		ArrayList<String[]> pages = select("SELECT title, url FROM tblHomePage ORDER BY no",
				c -> new String[] { c.getString(0), c.getString(1) });
		// Every settings row gets the whole home page list: one settings row and three pages give
		// one info with three titles and three URLs.
		for (AppSettingInfo info : infos) {
			for (String[] page : pages) {
				info.mSocietyHomePageTitles.add(page[0]);
				info.mSocietyHomePageURLs.add(page[1]);
			}
		}
		return infos;
	}

	public ArrayList<CommonListData> selectCommonListAtType(int type, boolean isAscending) {
		// Only the sort direction is spliced into the SQL text; type is bound as an argument.
		return select("SELECT no, type, title, information FROM tblCommonList WHERE type = ? ORDER BY no "
				+ (isAscending ? "ASC" : "DESC"), c -> {
			CommonListData data = new CommonListData();
			data.mNo = c.getInt(0);
			data.mType = c.getInt(1);
			data.mTitle = c.getString(2);
			data.mInformation = c.getString(3);
			return data;
		}, type);
	}

	public ArrayList<BookmarkData> bookmarkDatasWithType(int type) {
		return select("SELECT type, no FROM tblBookmark WHERE type = ? ORDER BY no", c -> {
			BookmarkData data = new BookmarkData();
			data.mType = c.getInt(0);
			data.mNo = c.getInt(1);
			return data;
		}, type);
	}

	public ArrayList<PersonBookmarkData> bookmarkDatasPerson() {
		return select("SELECT person_no FROM tblPersonBookmark ORDER BY person_no", c -> {
			PersonBookmarkData data = new PersonBookmarkData();
			data.mPersonNo = c.getInt(0);
			return data;
		});
	}

	public ArrayList<AbstractBasicData> selectSessions(String where, Object... args) {
		// where is spliced in as text, so it must be empty or a complete WHERE clause whose ?
		// marks match args in order.
		return select("SELECT session_no, session_name, start_date, end_date, room_no, room_name FROM tblSession "
				+ where + " ORDER BY start_date, session_no", c -> {
			AbstractBasicData data = new AbstractBasicData();
			data.mSessionNo = c.getInt(0);
			data.mSessionName = c.getString(1);
			data.mStartDate = c.getString(2);
			data.mEndDate = c.getString(3);
			data.mRoomNo = c.getInt(4);
			data.mRoomName = c.getString(5);
			return data;
		}, args);
	}

	/**
	 * The room's name and point as "name (x, y)"; empty when the room has none.
	 */
	public ArrayList<String> selectRoomPoint(int roomNo) {
		// Gives one string per matching row, built with the default locale: a room named Hall B at
		// 120 and 45 gives "Hall B (120, 45)".
		return select("SELECT room_name, x, y FROM tblRoomPoint WHERE room_no = ?",
				c -> String.format("%s (%d, %d)", c.getString(0), c.getInt(1), c.getInt(2)), roomNo);
	}
}
