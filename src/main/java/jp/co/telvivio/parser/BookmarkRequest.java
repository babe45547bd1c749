package jp.co.telvivio.parser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the local bookmarks of a kind with the user's bookmark ID; the congress server answers
 * its error code (0 ok, 1 unknown ID) and the merged bookmarks.
 */
class BookmarkRequest extends ServerRequest {
	interface Listener {
		void onFinish(ArrayList<Integer> numbers, int error);
	}

	private final Listener mListener;

	BookmarkRequest(Context context, String kind, String userId, ArrayList<Integer> numbers, Listener listener) {
		// The local numbers go as the JSON body and the kind and user ID in the query. Example:
		// numbers 3 and 7 give the body {"items":[3,7]}.
		super(context, "/bookmark", "{\"items\":" + new JSONArray(numbers) + "}", "kind", kind, "id", userId);
		mListener = listener;
		// The request starts as soon as it is built, and callers keep no handle to it.
		execute();
	}

	@Override
	void onFinish(String body, int error) {
		ArrayList<Integer> numbers = null;
		if (error == 0) {
			try {
				JSONObject json = new JSONObject(body);
				// A readable answer replaces the transport's 0 with the server's own error code.
				error = json.getInt("error");
				if (error == 0) {
					numbers = new ArrayList<Integer>();
					JSONArray items = json.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						numbers.add(items.getInt(i));
					}
				}
			} catch (JSONException e) {
				error = RESPONSE_ERROR;
			}
		}
		// numbers is null whenever the transport or the server's error field reports an error.
		mListener.onFinish(numbers, error);
	}
}
