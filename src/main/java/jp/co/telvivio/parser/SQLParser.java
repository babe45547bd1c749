/*
 * Keeps at most one UpdateListRequest of kind "conference" in the static mTask field. getData
 * cancels the held task before starting a new one, and releaseData cancels it and clears the
 * field.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;

/**
 * The congress server's list of conference files changed since the last update.
 */
public class SQLParser {
	private static UpdateListRequest mTask = null;

	public interface NewUserIDParserListenerSQL {
		void onFinishParse(ArrayList<SQLUpdateData> SQLID, int perseError);
	}

	public static void getData(NewUserIDParserListenerSQL listener, Context context, String lastUpdate) {
		releaseData();
		mTask = UpdateListRequest.start(context, "conference", lastUpdate, listener);
	}

	public static void releaseData() {
		mTask = UpdateListRequest.cancel(mTask);
	}
}
