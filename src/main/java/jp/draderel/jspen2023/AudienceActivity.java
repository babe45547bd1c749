package jp.draderel.jspen2023;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.logic.FileManager;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

/**
 * Shows the downloaded file FILE_NAME under INTENT_TITLE.
 */
public class AudienceActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audience);
		((TextView) findViewById(R.id.title_bar)).setText(getIntent().getStringExtra("INTENT_TITLE"));
		WebViewLayout layout = (WebViewLayout) findViewById(R.id.WebViewAbstructImage);
		// No separator is inserted between the directory name and the file name.
		layout.getWebView().loadUrl("file://" + FileManager.getSocietyDownloadDirName(this)
				+ getIntent().getStringExtra("FILE_NAME"));
	}
}
