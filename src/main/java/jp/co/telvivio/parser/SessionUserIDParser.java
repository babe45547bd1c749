/*
 * Sends the numbers of the local bookmarks through BookmarkRequest and turns the merged numbers
 * from the server back into BookmarkData objects for the listener. getData fixes kind "session"
 * and type 1. sync is package-visible and takes the kind and the type as arguments, and each
 * rebuilt entry carries that type.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * Syncs the session bookmarks (type 1) with the congress server.
 */
public class SessionUserIDParser {

	public interface NewUserIDParserListener {
		void onFinishParse(ArrayList<BookmarkData> BookmarkId, int mPerseError);
	}

	public static void getData(NewUserIDParserListener listener, String userId, ArrayList<BookmarkData> bookmarks,
			Context context) {
		sync(listener, "session", 1, userId, bookmarks, context);
	}

	static void sync(final NewUserIDParserListener listener, String kind, final int type, String userId,
			ArrayList<BookmarkData> bookmarks, Context context) {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (BookmarkData data : bookmarks) {
			numbers.add(data.mNo);
		}
		new BookmarkRequest(context, kind, userId, numbers, new BookmarkRequest.Listener() {
			public void onFinish(ArrayList<Integer> merged, int error) {
				ArrayList<BookmarkData> list = null;
				// A null merged list comes with any request, server or parse error. It is passed
				// on as null along with the error code.
				if (merged != null) {
					list = new ArrayList<BookmarkData>();
					for (int no : merged) {
						BookmarkData data = new BookmarkData();
						data.mType = type;
						data.mNo = no;
						list.add(data);
					}
				}
				listener.onFinishParse(list, error);
			}
		});
	}
}
