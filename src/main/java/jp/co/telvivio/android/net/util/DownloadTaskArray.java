/*
 * Runs the downloads on a background thread in list order and stops at the first file that fails,
 * keeping the files already written. The result is 0 or one of the ERROR codes. Listeners must be
 * set before execute. On success the update time is stored and onCompleted follows; on failure or
 * cancel, onError gets the code.
 */
package jp.co.telvivio.android.net.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.FileManager;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * Downloads the files of an update list one after another: the ".sql" entry becomes the conference
 * database of the folder, PDFs go to the PDF folder, other files to the folder.
 */
public class DownloadTaskArray extends AsyncTask<Void, Void, Integer> {
	/**
	 * Nonzero codes that doInBackground returns and onError receives; 0 stands for success.
	 */
	public static final int ERROR_CANCEL = 1;
	public static final int ERROR_CONNECT = 2;
	public static final int ERROR_NETWORK = 3;
	public static final int ERROR_DOWNLOAD = 4;
	public static final int ERROR_URL = 5;

	public interface OnProgressChangedEventListener {
		void onProgressChanged(double progress);

		void onCompleted();
	}

	public interface OnErrorEventListener {
		void onError(int errorCode);
	}

	private final ArrayList<SQLUpdateData> mDatas;
	private final String mDir;
	private final Context mContext;
	private OnProgressChangedEventListener mProgressListener = null;
	private OnErrorEventListener mErrorListener = null;

	public DownloadTaskArray(ArrayList<SQLUpdateData> datas, String dir, Context context) {
		mDatas = datas;
		mDir = dir;
		mContext = context;
	}

	public void setOnProgressChangedEventListener(OnProgressChangedEventListener listener) {
		mProgressListener = listener;
	}

	public void setOnErrorEventListener(OnErrorEventListener listener) {
		mErrorListener = listener;
	}

	/**
	 * Picks the file from the URL's last path segment, so "…/files/guide.pdf" gives guide.pdf in
	 * the PDF folder. Any .sql name is replaced by the society database name, and mDir is joined
	 * without adding a separator.
	 */
	private File getTarget(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.endsWith(".sql")) {
			return new File(mDir + FileManager.getSocietySqlFileName(mContext));
		}
		if (name.endsWith(".pdf")) {
			File dir = new File(FileManager.getPdfFilePath(mContext));
			dir.mkdirs();
			return new File(dir, name);
		}
		return new File(mDir + name);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		for (SQLUpdateData data : mDatas) {
			int error = download(data.mURL);
			if (error != 0) {
				return error;
			}
		}
		return 0;
	}

	/**
	 * Gives 0 or an error code. The body goes to a .part file beside the target, which is renamed
	 * over the target only after the whole stream is read, so a broken download never replaces an
	 * existing file.
	 */
	private int download(String fileUrl) {
		HttpURLConnection conn;
		InputStream in;
		try {
			conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ERROR_DOWNLOAD;
			}
			in = conn.getInputStream();
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so it must be caught first to
			// yield ERROR_URL rather than ERROR_CONNECT.
			return ERROR_URL;
		} catch (IOException e) {
			return ERROR_CONNECT;
		}
		File target = getTarget(fileUrl);
		File part = new File(target.getPath() + ".part");
		try (OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				// Checked once per buffer of up to 8192 bytes, so a cancel takes effect within one
				// read.
				if (isCancelled()) {
					return ERROR_CANCEL;
				}
				out.write(buf, 0, len);
				if (mProgressListener != null) {
					// Passes the byte count of this chunk, not a running total or a fraction; the
					// listener has to add the counts up itself.
					mProgressListener.onProgressChanged(len);
				}
			}
		} catch (IOException e) {
			return ERROR_NETWORK;
		} finally {
			conn.disconnect();
		}
		return part.renameTo(target) ? 0 : ERROR_DOWNLOAD;
	}

	@Override
	protected void onPostExecute(Integer error) {
		if (error != 0) {
			if (mErrorListener != null) {
				mErrorListener.onError(error);
			}
			return;
		}
		// The next update asks only for files newer than this one.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
		// The key is chosen by language: 0 means Japanese and any other value means English.
		// Locale.US keeps the date's digits ASCII whatever the device locale.
		editor.putString((LanguageManager.getLanguage(mContext) == 0) ? "webupdate_pref_JP" : "webupdate_pref_US",
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
		editor.commit();
		if (mProgressListener != null) {
			mProgressListener.onCompleted();
		}
	}

	@Override
	protected void onCancelled(Integer error) {
		if (mErrorListener != null) {
			mErrorListener.onError(ERROR_CANCEL);
		}
	}
}
