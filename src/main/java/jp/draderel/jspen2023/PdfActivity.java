/*
 * Shows one PDF from the app's PDF folder in a PDFView. The file name comes from the FILE_NAME
 * extra and the title from INTENT_TITLE. The layout is chosen by language. On pause, a WebView's
 * cache, history and matches are cleared if the current layout contains one.
 */
package jp.draderel.jspen2023;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.logic.FileManager;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

public class PdfActivity extends Activity {

	public static final String INTENT_TITLE = "INTENT_TITLE";
	/**
	 * Holds the same key text as INTENT_TITLE, so both constants name one extra.
	 */
	public static final String INTENT_Socie = "INTENT_TITLE";
	public static final String INTENT_FILE_NAME = "FILE_NAME";
	private 		TabBarHelper mTabBarHelper = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = this.getIntent();
		// Required: without a FILE_NAME extra this is null and the indexOf call below throws.
		String filename = i.getStringExtra(INTENT_FILE_NAME);
		String title = i.getStringExtra(INTENT_TITLE);

		// Set before setContentView so the inflated layout uses this theme.
		setTheme(android.R.style.Theme_Black_NoTitleBar);
    	int languageType = LanguageManager.getLanguage(getApplicationContext());
    	if(languageType == 0){
			setContentView(R.layout.activity_pdf);

    	}else{
			setContentView(R.layout.activity_pdf_en);
    	}

		setTitle(title);

		TextView title_bar =(TextView) findViewById(R.id.title_bar);
		title_bar.setText(title);

		mTabBarHelper = new TabBarHelper(this);

		File path = new File(FileManager.getPdfFilePath(this));

        // Creates the PDF folder if it is absent, so the path it names exists before the file is
        // opened.
        if (!path.exists()) {
            // PDFフォルダ作る。
            path.mkdirs();
        }


        // Only a name with no slash gets one prefixed: "a1.pdf" becomes "/a1.pdf" and is joined to
        // the folder path. A name already holding a slash anywhere is appended as it is.
        int slashidx = filename.indexOf('/');

        if(slashidx== -1){
        	//　スラッシュがないファイル名
        	filename = "/" + filename;
        }

        File pdf = new File(path.getPath()+filename);
        PDFView pdfView = (PDFView) findViewById(R.id.pdfView);
        // Loads the file with 10 units of spacing between pages.
        pdfView.fromFile(pdf).spacing(10).load();


    }


	public void FileWebView(String Filename){

	}

    @Override
    public void onConfigurationChanged(Configuration newConfig){

    	super.onConfigurationChanged(newConfig);
    }

    @Override
	protected void onPause() {
		super.onPause();
		// The lookup returns null when the current layout has no such view, and clearing is then
		// skipped.
		WebViewLayout webViewLayout = (WebViewLayout) findViewById(R.id.WebViewAbstructImage);
		if(webViewLayout != null){
			WebView webView =webViewLayout.getWebView();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearMatches();
		}
	}
}
