/*
 * Picks the database of the current language at call time. In the background, it sends each
 * bookmarked session that has no event id yet to GoogleCalendarUpdate and writes back the ids it
 * got in one batch. The listener hears the outcome on the UI thread.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;

/**
 * Puts the bookmarked sessions into the linked Google Calendar, each once: the event id that comes
 * back is kept with its bookmark.
 */
public class SyncGoogleCalendar {

	public interface NewGoogleCalendarSyncListener {
		void onFinishSync(Boolean result);
	}

	public static void syncData(final NewGoogleCalendarSyncListener listener, final Context context) {
		final DatabaseManager database = LibraryManager.getDatabase(context);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				ArrayList<Object[]> eventIds = new ArrayList<Object[]>();
				boolean success = true;
				for (AbstractBasicData session : database.selectSessions("WHERE session_no IN (SELECT no FROM "
						+ "tblBookmark WHERE type = 1 AND event_id IS NULL)")) {
					GoogleCalendarData data = new GoogleCalendarData();
					data.start = session.mStartDate;
					data.end = session.mEndDate;
					data.title = session.mSessionName;
					data.location = session.mRoomName;
					String id = GoogleCalendarUpdate.updateGoogleCalendar(context, data);
					// A null id stops the loop and reports false, but the ids already gathered are
					// still written below, so those sessions are not sent again.
					if (id == null) {
						success = false;
						break;
					}
					// The order matches the UPDATE's placeholders: event id first, then session
					// number.
					eventIds.add(new Object[] { id, session.mSessionNo });
				}
				database.execute("UPDATE tblBookmark SET event_id = ? WHERE type = 1 AND no = ?", eventIds);
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				listener.onFinishSync(result);
			}
		}.execute();
	}
}
