/*
 * Titles the screen by language. It then lists, one per line, the strings that selectRoomPoint
 * returns for the room number in the ROOM_NO extra.
 */
package jp.draderel.jspen2023;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * Shows the point of room ROOM_NO from tblRoomPoint.
 */
public class PosterActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		((TextView) findViewById(R.id.title_bar)).setText((LanguageManager.getLanguage(this) == 0)
				? R.string.TITLE_MAP : R.string.TITLE_MAP_EN);
		// ROOM_NO arrives as a string extra. A missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		int roomNo = Integer.parseInt(getIntent().getStringExtra("ROOM_NO"));
		((TextView) findViewById(R.id.text)).setText(String.join("\n",
				LibraryManager.getDatabase(this).selectRoomPoint(roomNo)));
	}
}
