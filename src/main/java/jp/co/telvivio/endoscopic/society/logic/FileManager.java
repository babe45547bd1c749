/*
 * Resolves and checks files the app keeps locally: text read from the app files directory or from
 * assets, and database and resource files in a databases folder under the package's data path.
 * File names follow the LanguageManager value. 0 selects the plain name and other values the _en
 * name, except in getResourcesFilePath, which adds en_ only for 1. The database and resource path
 * checks all build on getSocietyDownloadDirName, which creates that folder as a side effect, so
 * the existence, size and delete calls share one location.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.draderel.jspen2023.R;

public class FileManager {

	/**
	 * Get all text contents of file
	 * @param context
	 */
	public static String getHTMLStr(Context context, String fileName) {
		// The file is looked up in the app files directory, where openFileInput reads it.
		File file = new File(context.getFilesDir(), fileName);
		// A missing file yields an empty string rather than an exception, the same result as a
		// failed read below.
		if(!file.exists()) {
			return "";
		}
		String htmlStr = "";

		try (FileInputStream fis = context.openFileInput(fileName)) {
			// The buffer is sized by available(), the bytes left in the file stream, and filled by
			// one read; the bytes are decoded with the platform default charset.
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			htmlStr = new String(buf);

		} catch (IOException e) {
		}
		return htmlStr;

	}

	/**
	 * Get all text contents of asset file
	 * @param context
	 */
	public static String getHTMLStrAtAsset(Context context, String fileName) {
		AssetManager am = context.getResources().getAssets();
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = am.open(fileName);
			br = new BufferedReader(new InputStreamReader(is));
			String str;
			while ((str = br.readLine()) != null) {
				// Each line gets a newline back, so CRLF endings come out as \n and the result
				// ends with a newline even when the asset does not; an empty asset gives an empty
				// string.
				sb.append(str+"\n");
			}

		} catch (IOException e) {
			// return whatever has been read so far
		} finally {
			try {
				// Closing the BufferedReader also closes the asset stream under it; br stays null
				// when open fails, so nothing is closed then.
				if (br != null) br.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz" and "file." gives an empty
	 * string. A name with no dot comes back whole, and null stays null.
	 */
	public static String getSuffix(String filename) {
	    if(filename == null)
	        return null;
	    int point = filename.lastIndexOf(".");
	    if (point != -1) {
	        return filename.substring(point + 1);
	    }
	    return filename;
	}

	/** DBファイルの存在確認
	 * @param context
	 * @return
	 */
	public static boolean isSqlFilesDownload(Context context,
			Context languageContext) {
		String sqlFileName = getSocietyDownloadDirName(languageContext);
		// The language comes from context while the folder comes from languageContext; language 0
		// checks ConferenceDB. and any other value checks ConferenceDB_en.
		sqlFileName += (LanguageManager.getLanguage(context) == 0) ? "ConferenceDB."
				: "ConferenceDB_en.";
		File file = new File(sqlFileName);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/** DBファイルのファイルサイズを確認
	 * @param context
	 * @return
	 */
	public static boolean checkSqlFileSize(Context context,
			Context languageContext) {
		String sqlFileName = getSocietyDownloadDirName(languageContext);
		sqlFileName += (LanguageManager.getLanguage(context) == 0) ? "ConferenceDB."
				: "ConferenceDB_en.";
		File file = new File(sqlFileName);
		long fileLength = SettingManager.getSqlFileSize(context);
		// File.length() is 0 for a missing file, so a missing file passes only when the stored
		// size is 0 or less. For example, a stored size of 1000 accepts a 1000-byte file and
		// rejects 999 bytes.
		if (file.length() >= fileLength) {
			return true;
		} else {
			return false;
		}
	}

	/** DBファイルを削除
	 * @param context
	 */
	public static void deleteSqlFile(Context context,
			Context languageContext) {
		String sqlFileName = getSocietyDownloadDirName(languageContext);
		sqlFileName += (LanguageManager.getLanguage(context) == 0) ? "ConferenceDB."
				: "ConferenceDB_en.";
		File file = new File(sqlFileName);
		// The boolean result of delete is ignored, so a missing file is passed over silently.
		file.delete();
	}
	/** 展示会DBファイルの存在確認
	 * @param context
	 * @return
	 */
	public static boolean isExhibitorSqlFilesDownload(Context context,
			Context languageContext) {
		String sqlFileName = getSocietyDownloadDirName(languageContext);
		sqlFileName += (LanguageManager.getLanguage(context) == 0) ? "ExhibitorDB.sql"
				: "ExhibitorDB_en.sql";
		File file = new File(sqlFileName);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**	DBファイルの置き場になるパスを返す
	 * @param context
	 * @return
	 */
	public static String getSocietyDownloadDirName(Context context) {
		// Ends the path with a slash so callers can append file names directly; mkdirs runs on any
		// call that finds the folder absent, and its result is unchecked.
		String dirPath = String.format("/data/data/%s/databases/", context.getPackageName());
		File dir = new File(dirPath);
		if (!dir.exists()) dir.mkdirs();
		return dirPath;
	}

	/** 学会のDBファイル名を返す
	 * @param context
	 * @return
	 */
	public static String getSocietySqlFileName(Context context) {
		return (LanguageManager.getLanguage(context) == 0) ? "ConferenceDB."
				: "ConferenceDB_en.";
	}

	/** 展示会のDBファイル名を返す
	 * @param context
	 * @return
	 */
	public static String getExhibitorSqlFileName(Context context) {
		return (LanguageManager.getLanguage(context) == 0) ? "ExhibitorDB.sql"
				: "ExhibitorDB_en.sql";
	}

	/**
	 * Check file has exists
	 * @param filePath
	 * @param context
	 * @return existFlag
	 */
	public static boolean isFileExists(String filePath, Context context) {
		String fullFilePath = FileManager.getResourcesFilePath(filePath, context);
		File file = new File(fullFilePath);
		if (!file.exists()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 共通PDF格納場所を取得する
	 * @param context
	 * @return
	 */
	public static String getPdfFilePath(Context context) {
		// A dot-prefixed folder named after the app name string, under the app's external
		// Downloads directory and ending in a slash.
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/." +
			   context.getString(R.string.app_name) + "/";
	}

	/**
	 * Get file from filePath
	 *
	 * @param filePath
	 * @param context
	 * @return file instance
	 */
	public static File getFile(String filePath, Context context) {
		String fullFilePath = FileManager.getResourcesFilePath(filePath, context);
		return new File(fullFilePath);
	}

	public static String getResourcesFilePath(String filePath, Context context) {
		String fullFilePath = FileManager.getSocietyDownloadDirName(context);
		// Only language 1 gets the prefix here. For example, "map.pdf" at language 1 becomes the
		// databases path followed by en_map.pdf, while any other value keeps "map.pdf".
		if (LanguageManager.getLanguage(context) == 1) {
			filePath = "en_" + filePath;
		}
		fullFilePath += filePath;
		return fullFilePath;
	}

	/** 展示会のDBファイル名を返す
	 * @param language
	 * @return
	 */
	public static String getExhibitorSqlFileNameAtLanguage(int language) {
		// Same choice as getExhibitorSqlFileName, but with the language passed in instead of read
		// from LanguageManager.
		return (language == 0) ? "ExhibitorDB.sql"
				: "ExhibitorDB_en.sql";
	}

	/** 学会の日英別DBファイル名を返す
	 * @param language
	 * @return
	 */
	public static String getSocietySqlFileNameAtLanguage(int language) {
		return (language == 0) ? "ConferenceDB."
				: "ConferenceDB_en.";
	}


}
