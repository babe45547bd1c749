/*
 * Shows the asset greeting_en.html, parsed as HTML in legacy mode, in the text view of the
 * text_screen layout. The title is TITLE_AUDIENCE_EN, whatever the current language.
 */
package jp.draderel.jspen2023;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.logic.FileManager;

/**
 * The congress president's greeting, from the asset greeting_en.html.
 */
public class GreetingChairman_1 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		((TextView) findViewById(R.id.title_bar)).setText(R.string.TITLE_AUDIENCE_EN);
		((TextView) findViewById(R.id.text)).setText(Html.fromHtml(
				FileManager.getHTMLStrAtAsset(this, "greeting_en.html"), Html.FROM_HTML_MODE_LEGACY));
	}
}
