package jp.co.telvivio.endoscopic.society.logic;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class StorageManager {

	/**
	 * True when the app may write its downloads; below Android 10 that needs the storage permission,
	 * which is asked for when missing.
	 */
	public static boolean checkPermission(Activity activity) {
		// From API 29 on, no permission is checked or asked for.
		if (Build.VERSION.SDK_INT >= 29 || activity.checkSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Returns false at once; the answer reaches the activity's onRequestPermissionsResult with
		// request code 0.
		activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		return false;
	}
}
