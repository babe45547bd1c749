/*
 * Sends the kind and the since value as query parameters, with no body, to /update. It reads the
 * "files" array of the JSON answer into SQLUpdateData entries holding url and size, and hands the
 * list with the error code to the listener. start builds and executes a task in one step. cancel
 * returns null so that callers such as SQLParser can store the result in their task field.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;

/**
 * Asks the congress server for the files of a kind changed since the last update; a null list
 * means nothing to download.
 */
class UpdateListRequest extends ServerRequest {
	private final SQLParser.NewUserIDParserListenerSQL mListener;

	private UpdateListRequest(Context context, String kind, String lastUpdate,
			SQLParser.NewUserIDParserListenerSQL listener) {
		super(context, "/update", null, "kind", kind, "since", lastUpdate);
		mListener = listener;
	}

	static UpdateListRequest start(Context context, String kind, String lastUpdate,
			SQLParser.NewUserIDParserListenerSQL listener) {
		UpdateListRequest task = new UpdateListRequest(context, kind, lastUpdate, listener);
		task.execute();
		return task;
	}

	/**
	 * Cancels the task, if any; gives null to hold instead.
	 */
	static UpdateListRequest cancel(UpdateListRequest task) {
		if (task != null) {
			task.cancel(true);
		}
		return null;
	}

	@Override
	void onFinish(String body, int error) {
		ArrayList<SQLUpdateData> list = null;
		if (error == 0) {
			try {
				JSONArray files = new JSONObject(body).getJSONArray("files");
				for (int i = 0; i < files.length(); i++) {
					SQLUpdateData data = new SQLUpdateData();
					data.mURL = files.getJSONObject(i).getString("url");
					data.size = files.getJSONObject(i).getLong("size");
					// The list is created only when the first file is read, so an empty files
					// array yields null, the nothing-to-download case.
					if (list == null) {
						list = new ArrayList<SQLUpdateData>();
					}
					list.add(data);
				}
			} catch (JSONException e) {
				// On a parse failure the listener gets RESPONSE_ERROR, along with any entries
				// added before the failing element.
				error = RESPONSE_ERROR;
			}
		}
		mListener.onFinishParse(list, error);
	}
}
