package jp.draderel.jspen2023;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its launcher does and prints what its first screen shows
 * (README: mvn -q test -Dtest=StartApp). Not one of the tests.
 */
@RunWith(StubRunner.class)
public class StartApp {

	@Test
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		// Follows the activities that the launcher hands on to, until one stays.
		while (intent != null) {
			System.out.println("Started " + intent.getComponent().getShortClassName());
			activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			// A finishing activity hands on to whatever it started. The loop ends at the first one
			// that stays, or at a finishing one that started nothing, which is then printed.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		System.out.print(TestData.dump(activity.getWindow().getDecorView()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still showing is printed; one already dismissed may still be the latest.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			System.out.print(TestData.dump(dialog.getWindow().getDecorView()));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// A class missing from the test class path becomes an unchecked failure, so start()
			// needs no throws clause.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
