package jp.co.telvivio.endoscopic.society.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

import jp.draderel.jspen2023.PdfActivity;
import jp.draderel.jspen2023.R;

/**
 * Opens PDFs from the PDF folder, with messages in the current language.
 */
public class PdfManager {

	/**
	 * Opens the PDF of the PDF folder in PdfActivity, or says in a toast that it is not there.
	 */
	public static void showPdf(Context context, Activity activity, String fileName) {
		int lang = LanguageManager.getLanguage(context);
		// The folder path and fileName are joined directly, so the path must end with a separator.
		if (!new File(FileManager.getPdfFilePath(context) + fileName).exists()) {
			Toast.makeText(context, (lang == 0) ? R.string.MESSAGE_NO_PDF_FILE : R.string.MESSAGE_NO_PDF_FILE_EN,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, PdfActivity.class);
		// The title follows the current language.
		intent.putExtra(PdfActivity.INTENT_TITLE, context.getString((lang == 0) ? R.string.TITLE_AUDIENCE
				: R.string.TITLE_AUDIENCE_EN));
		intent.putExtra(PdfActivity.INTENT_FILE_NAME, fileName);
		activity.startActivity(intent);
	}
}
