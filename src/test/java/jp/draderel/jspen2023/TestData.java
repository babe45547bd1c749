package jp.draderel.jspen2023;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import jp.co.telvivio.endoscopic.society.logic.FileManager;

/**
 * Test data: conference databases built from the shipped schema, and the app's folders cleared.
 */
public class TestData {

	/** Removes both databases and the PDF folder. */
	public static void clear(Context context) {
		// Only entries directly in each folder are removed, and a non-empty subfolder stays. A
		// folder that doesn't exist gives null and is skipped.
		for (File dir : new File[] { new File(FileManager.getSocietyDownloadDirName(context)),
				new File(FileManager.getPdfFilePath(context)) }) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/** Builds a language's database from assets/schema.sql, then runs the given statements. */
	public static File createDatabase(Context context, int language, String... statements) throws IOException {
		File file = new File(FileManager.getSocietyDownloadDirName(context)
				+ FileManager.getSocietySqlFileNameAtLanguage(language));
		// Deleting the file first means the statements always run on a fresh schema, never on rows
		// from an earlier call.
		file.delete();
		String schema;
		try (InputStream in = context.getAssets().open("schema.sql")) {
			schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Comments are dropped before splitting on ";", so a ";" in a comment can't cut a
		// statement. A ";" inside a quoted value would still split it, and so would a "--" in the
		// schema. Empty pieces from doubled ";" are skipped.
		for (String sql : (schema.replaceAll("--[^\n]*", "") + ";" + String.join(";", statements)).split(";")) {
			if (sql.trim().length() > 0) {
				db.execSQL(sql);
			}
		}
		db.close();
		return file;
	}

	/** The texts and hints of a view tree, one a line. */
	public static String dump(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				sb.append(text.getText()).append('\n');
			} else if (text.getHint() != null) {
				sb.append('[').append(text.getHint()).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(dump(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Runs the main looper's tasks one at a time until the condition holds, while background tasks go
	 * on; fails after 10 s.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 10 000 ms from the first check.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// When the main looper is idle, a short sleep lets background threads post. Otherwise
			// one task runs, so the condition is checked again after each task.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// A deadline that passes without the condition shows up as a test failure.
		assertTrue(condition.getAsBoolean());
	}

	/** Waits as waitFor does until the latest toast says the text. */
	public static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
