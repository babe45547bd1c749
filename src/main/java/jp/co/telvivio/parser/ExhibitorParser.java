package jp.co.telvivio.parser;

import android.content.Context;

/**
 * The congress server's list of conference and exhibitor files changed since the last update.
 */
public class ExhibitorParser {
	/**
	 * Holds the running request so that a new getData or releaseData can cancel it. It is null
	 * when none runs.
	 */
	private static UpdateListRequest mTask = null;

	/**
	 * Same callback as the conference list; only the name differs.
	 */
	public interface NewUserIDParserListenerExhibitor extends SQLParser.NewUserIDParserListenerSQL {
	}

	public static void getData(NewUserIDParserListenerExhibitor listener, Context context, String lastUpdate) {
		releaseData();
		mTask = UpdateListRequest.start(context, "exhibitor", lastUpdate, listener);
	}

	public static void releaseData() {
		mTask = UpdateListRequest.cancel(mTask);
	}
}
