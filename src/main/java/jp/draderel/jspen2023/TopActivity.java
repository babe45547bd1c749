/*
 * Checks the LOGINMODE flag in PREFERENCES_FILE first. Without it the activity opens
 * PasswordActivity and finishes before any layout is set. Otherwise it wires two buttons that
 * store language 0 or 1 and refresh the title. Each start that is not finishing sets the shared
 * mActivetiyName to "top" and builds a TabBarHelper on this screen.
 */
package jp.draderel.jspen2023;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * The launcher: the password gate until logged in, then the top screen with the language switch and
 * the footer menu.
 */
public class TopActivity extends Activity {
	/** The screen whose tab the footer menu marks. */
	public static String mActivetiyName = "top";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("LOGINMODE", false)) {
			startActivity(new Intent(this, PasswordActivity.class));
			finish();
			// The return keeps the layout and buttons from being set up on the login path.
			return;
		}
		setContentView(R.layout.activity_top);
		setLanguageButton(R.id.button_japanese, 0);
		setLanguageButton(R.id.button_english, 1);
		showTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The check skips the tab bar when finish() was called in onCreate and no layout was set.
		if (!isFinishing()) {
			mActivetiyName = "top";
			new TabBarHelper(this);
		}
	}

	private void setLanguageButton(int id, final int language) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguageManager.setLanguage(getApplicationContext(), language);
				showTitle();
			}
		});
	}

	private void showTitle() {
		// Also called from the language buttons, so the window title and the title bar follow the
		// language just stored.
		String title = getString((LanguageManager.getLanguage(this) == 0) ? R.string.TITLE_TOP : R.string.TITLE_TOP_EN);
		setTitle(title);
		((TextView) findViewById(R.id.title_bar)).setText(title);
	}
}
