/*
 * Opens the viewer screens for maps, floor PDFs and sponsor entries, picking a file name or search
 * target from the tapped position and the language value. NoPDF shows a dialog that offers an app
 * store page for a PDF viewer. A PDF is handed over by name alone in FILE_NAME. The hidden app
 * folder under external Downloads is created here, but only MapMove checks a file in it. File
 * names take the language from languageContext, while the titles read it from context.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import jp.co.telvivio.android.util.AnalyticsManager;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.draderel.jspen2023.AudienceActivity;
import jp.draderel.jspen2023.PdfActivity;
import jp.draderel.jspen2023.PosterActivity;
import jp.draderel.jspen2023.R;
import jp.draderel.jspen2023.SearchSubListExpandAnimeActivity;

public class IntentMap {
	static public void MapMove(Context context, Context languageContext, AbstractBasicData session) {
		AnalyticsManager.sendView("Map View", context);
		// Makes sure the dot-prefixed app folder under external Downloads exists before a file in
		// it is checked.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/." + context.getString(R.string.app_name) + "/");
		if (!file.exists()) file.mkdirs();
		int lang = LanguageManager.getLanguage(languageContext);
		String fileName;
		if (lang == 0) {
			// A per-room map is used only when there is a session and the many_map resource flag
			// is set. For example, room 3 gives map_3.pdf, or en_map_3.pdf for a non-zero
			// language.
			if (session != null && languageContext.getResources().getBoolean(R.bool.many_map)) {
				fileName = String.format("map_%d.pdf", session.mRoomNo);
			} else {
				fileName = "map_all.pdf";
			}
		} else {
			if (session != null && languageContext.getResources().getBoolean(R.bool.many_map)) {
				fileName = String.format("en_map_%d.pdf", session.mRoomNo);
			} else {
				fileName = "en_map_all.pdf";
			}
		}

		file = new File(file.getPath() + "/" + fileName);
		// When the per-room file is not in the folder, the name falls back to the all-rooms map of
		// the same language.
		if (!file.exists()) {
			if (lang == 0) {
				fileName = "map_all.pdf";
			} else {
				fileName = "en_map_all.pdf";
			}
			file = new File(file.getPath() + "/" + fileName);
		}

		// With a session and a passing tblRoomPoint check, the poster screen opens with the room
		// number as a string and the session number. The PDF name chosen above then goes unused.
		if ((session != null) && LibraryManager.checkTable(context, "tblRoomPoint")) {
			Intent dialogIntent = new Intent(context, PosterActivity.class);
			String roomName = String.format("%d", session.mRoomNo);
			dialogIntent.putExtra("ROOM_NO", roomName);
			dialogIntent.putExtra("INTENT_SESSION_NO", session.mSessionNo);
			context.startActivity(dialogIntent);
		} else {
    		String title = (LanguageManager.getLanguage(context)==0) ?
    				context.getString(R.string.TITLE_MAP):context.getString(R.string.TITLE_MAP_EN);
			Intent dialogIntent = new Intent(context, PdfActivity.class);
			dialogIntent.putExtra("INTENT_TITLE", title);
			dialogIntent.putExtra("FILE_NAME", fileName);
			context.startActivity(dialogIntent);
		}
	}

	static public void PDFListMove(Context context, Context languageContext, int position, int mapType) {
		AnalyticsManager.sendView("Map View", context);
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/." + context.getString(R.string.app_name) + "/");
		if (!file.exists()) file.mkdirs();
		String fileName;
		// mapType 0 maps positions 0 to 6 onto p1.pdf to p7.pdf, so position 4 gives p5.pdf, and
		// any other position gives p1.pdf. Any other mapType gives Exhibition.pdf for position 1
		// and Venue.pdf otherwise.
		if(mapType == 0) {
			switch(position){
			case 0:
				fileName ="p1.pdf";
				break;
			case 1:
				fileName ="p2.pdf";
				break;
			case 2:
				fileName ="p3.pdf";
				break;
			case 3:
				fileName ="p4.pdf";
				break;
			case 4:
				fileName ="p5.pdf";
				break;
			case 5:
				fileName ="p6.pdf";
				break;
			case 6:
				fileName ="p7.pdf";
				break;
			default:
				fileName ="p1.pdf";
				break;
			}
		}else{
			if(position == 1){
				fileName ="Exhibition.pdf";
			}else
				fileName ="Venue.pdf";
		}
		String title = (LanguageManager.getLanguage(context)==0) ?
				context.getString(R.string.TITLE_MAP):context.getString(R.string.TITLE_MAP_EN);
		Intent dialogIntent = new Intent(context, PdfActivity.class);
		dialogIntent.putExtra("INTENT_TITLE", title);
		dialogIntent.putExtra("FILE_NAME", fileName);
		context.startActivity(dialogIntent);
	}

	static public void SponserPDF(Context context, Context languageContext,int postion) {
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/." + context.getString(R.string.app_name) + "/");
		if (!file.exists()) file.mkdirs();
		String fileName = "";
		// Shared by positions 1 to 3, which add search numbers 175, 177 and 192; search type 11
		// and the calendar flag apply to each of them.
		Intent intent = new Intent(context,SearchSubListExpandAnimeActivity.class);
		// 1 when the selection was already handled and no PDF is to be shown
		int type = 0;
		String title ="";
		intent.putExtra("INTENT_SEARCH_TYPE", 11);
		intent.putExtra("INTENT_CALENDAR", true);

		if(LanguageManager.getLanguage(languageContext)==0){
			// For language 0, position 0 and every unlisted position open this screen; the default
			// case starts it with no extras.
			Intent itnt = new Intent(context, AudienceActivity.class);
			switch(postion){
			case 0:

				itnt.putExtra("FILE_NAME", "hospitality.png");
				itnt.putExtra("INTENT_TYPE", 0);
				itnt.putExtra("INTENT_ISAUDIENCE", 1);
				itnt.putExtra("INTENT_TITLE", "\u30db\u30b9\u30d4\u30bf\u30ea\u30c6\u30a3\u30fc\u30d6\u30fc\u30b9\u306e\u3054\u6848\u5185");
				context.startActivity(itnt);
				break;
			case 1:
				type = 1;
				intent.putExtra("INTENT_SEARCH_NO", 175);
				title = "\u30e9\u30f3\u30c1\u30e7\u30f3\u30bb\u30df\u30ca\u30fc3\u306e\u3054\u6848\u5185";
				intent.putExtra("INTENT_TITLE_TEXT", title);
				context.startActivity(intent);
				break;
			case 2:
				type = 1;
				intent.putExtra("INTENT_SEARCH_NO", 177);
				title = "\u30e9\u30f3\u30c1\u30e7\u30f3\u30bb\u30df\u30ca\u30fc5\u306e\u3054\u6848\u5185";
				intent.putExtra("INTENT_TITLE_TEXT", title);
				context.startActivity(intent);
				break;
			case 3:
				type = 1;
				intent.putExtra("INTENT_SEARCH_NO", 192);
				title = "\u30e9\u30f3\u30c1\u30e7\u30f3\u30bb\u30df\u30ca\u30fc20\u306e\u3054\u6848\u5185";
				intent.putExtra("INTENT_TITLE_TEXT", title);
				context.startActivity(intent);
				break;
			default:
				context.startActivity(itnt);
				break;
			}
			// Setting type here means language 0 never reaches the PDF viewer below, whatever the
			// position.
			type = 1;
		}else{
			switch(postion){
			case 0:
				fileName ="en_hospitality.png";
				Intent itnt = new Intent(context, AudienceActivity.class);
				itnt.putExtra("FILE_NAME", fileName);
				itnt.putExtra("INTENT_TYPE", 0);
				itnt.putExtra("INTENT_ISAUDIENCE", 1);
				itnt.putExtra("INTENT_TITLE", "Hospitality Lounge");
				context.startActivity(itnt);
				type = 1;
				break;
			case 1:
				type = 1;
				intent.putExtra("INTENT_SEARCH_NO", 175);
				title = "Luncheon Seminar 3";
				intent.putExtra("INTENT_TITLE_TEXT", title);
				context.startActivity(intent);
				break;
			case 2:
				type = 1;
				intent.putExtra("INTENT_SEARCH_NO", 177);
				title = "Luncheon Seminar 5";
				intent.putExtra("INTENT_TITLE_TEXT", title);
				context.startActivity(intent);
				break;
			case 3:
				type = 1;
				intent.putExtra("INTENT_SEARCH_NO", 192);
				title = "Luncheon Seminar 20";
				intent.putExtra("INTENT_TITLE_TEXT", title);
				context.startActivity(intent);
				break;
			default:
				// Only this branch leaves type at 0, so the PDF viewer below opens en_p1.pdf for
				// unlisted positions in other languages.
				fileName ="en_p1.pdf";
				break;
			}

		}
		if(type == 0 ){
			title = (LanguageManager.getLanguage(context)==0)?
					context.getString(R.string.TITLE_MAP):context.getString(R.string.TITLE_MAP_EN);
			Intent dialogIntent = new Intent(context, PdfActivity.class);
			dialogIntent.putExtra("INTENT_TITLE", title);
			dialogIntent.putExtra("FILE_NAME", fileName);
			context.startActivity(dialogIntent);
		}
	}

	static public void NoPDF(final Context context, final Context dialogContext){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
		String alertMessage;
		String positiveMessage;
		String negativeMessage;
		final String url;
		// Each language picks its own message and button strings and store id; the language-0 id
		// also carries an hl=ja parameter.
		if (LanguageManager.getLanguage(context) == 0) {
			alertMessage = context.getString(R.string.MASSAGE_NO_PDF);
			positiveMessage = context.getString(R.string.INSTALL_NO_PDF);
			negativeMessage = context.getString(R.string.BTN_CANCEL);
			url ="com.adobe.reader&hl=ja";
		}else {
			alertMessage = context.getString(R.string.MASSAGE_NO_PDF_EN);
			positiveMessage = context.getString(R.string.INSTALL_NO_PDF_EN);
			negativeMessage = context.getString(R.string.BTN_CANCEL_EN);
			url="com.adobe.reader";
		}
		alertDialogBuilder.setMessage(alertMessage);
		alertDialogBuilder.setPositiveButton(positiveMessage,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the app store details page through the market scheme, using the id
						// chosen above.
						Uri uri = Uri.parse("market://details?id="+url);
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							// Started from dialogContext, the same context the dialog was built
							// with, while the strings came from context.
							dialogContext.startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							// No app store on the device: the dialog closes as Cancel does.
						}
					}
				});
		alertDialogBuilder.setNegativeButton(negativeMessage,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
		// Back closes the dialog without action, as Cancel does.
		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		// ダイアログの表示
		alertDialog.show();
	}
}
