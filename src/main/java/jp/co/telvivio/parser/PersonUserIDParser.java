/*
 * Collects the person numbers from the local bookmarks and sends them as kind "person" through
 * BookmarkRequest. It then rebuilds the merged numbers that the server returns into
 * PersonBookmarkData objects for the listener, together with the error code.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;

/**
 * Syncs the person bookmarks with the congress server.
 */
public class PersonUserIDParser {

	public interface NewUserIDParserListenerPerson {
		void onFinishParse(ArrayList<PersonBookmarkData> BookmarkId, int mPerseError);
	}

	public static void getData(final NewUserIDParserListenerPerson listener, String userId,
			ArrayList<PersonBookmarkData> bookmarks, Context context) {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (PersonBookmarkData data : bookmarks) {
			numbers.add(data.mPersonNo);
		}
		new BookmarkRequest(context, "person", userId, numbers, new BookmarkRequest.Listener() {
			public void onFinish(ArrayList<Integer> merged, int error) {
				ArrayList<PersonBookmarkData> list = null;
				// BookmarkRequest gives a null list whenever the transport, the server's error
				// field or the JSON reports a failure. The listener then gets null, not an empty
				// list.
				if (merged != null) {
					list = new ArrayList<PersonBookmarkData>();
					for (int no : merged) {
						PersonBookmarkData data = new PersonBookmarkData();
						data.mPersonNo = no;
						list.add(data);
					}
				}
				listener.onFinishParse(list, error);
			}
		});
	}
}
