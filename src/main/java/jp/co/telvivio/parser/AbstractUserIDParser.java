/*
 * Forwards abstract bookmarks to SessionUserIDParser.sync under the name "abstract" and type 0.
 * Its listener interface only renames SessionUserIDParser's listener and adds no methods.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * Syncs the abstract bookmarks (type 0) with the congress server.
 */
public class AbstractUserIDParser {

	public interface NewUserIDParserListenerAbstract extends SessionUserIDParser.NewUserIDParserListener {
	}

	public static void getData(NewUserIDParserListenerAbstract listener, String userId,
			ArrayList<BookmarkData> bookmarks, Context context) {
		SessionUserIDParser.sync(listener, "abstract", 0, userId, bookmarks, context);
	}
}
