/*
 * Checks the password gate: PasswordActivity's dialog, the LOGINMODE flag in "PREFERENCES_FILE"
 * that records a login, and TopActivity sending the launcher to the gate until that flag is set.
 * With a database, the password comes from a tblCommonList row and the PASSWORD_1 resource is
 * refused. Without a database, a toast reports the missing file and PASSWORD_1 is accepted. enter
 * types into whichever dialog is latest and presses its positive button.
 */
package jp.draderel.jspen2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StubRunner.class)
public class LoginTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestData.clear(mContext);
	}

	private boolean isLoggedIn() {
		// Reads false when the flag was never written, which is the logged-out state.
		return mContext.getSharedPreferences("PREFERENCES_FILE", 0).getBoolean("LOGINMODE", false);
	}

	/** Types the password into the showing dialog and presses Login. */
	private AlertDialog enter(String password) {
		// A wrong or empty entry replaces the dialog with a new one, so each call must fetch the
		// latest dialog rather than reuse an earlier one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_ADD_TITLE)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread, such as toasts and the activity's finish,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void loginWithTheDatabasePassword() throws Exception {
		TestData.createDatabase(mContext, 0, "INSERT INTO tblCommonList VALUES (1, 130, 'pw', 'secret')");
		Activity activity = Robolectric.setupActivity(PasswordActivity.class);
		// With a database present, the resource password is refused and the refusal is shown as a
		// toast.
		enter(mContext.getString(R.string.PASSWORD_1));
		assertFalse(isLoggedIn());
		assertEquals(mContext.getString(R.string.MSG_PASSWORD_ERROR), ShadowToast.getTextOfLatestToast());

		enter("secret");
		assertTrue(isLoggedIn());
		// A correct password finishes the gate and opens TopActivity.
		assertTrue(activity.isFinishing());
		assertEquals(TopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutDatabaseTheFallbackPasswordWorks() {
		Activity activity = Robolectric.setupActivity(PasswordActivity.class);
		// With no database file, the gate reports this as a toast as soon as it starts.
		assertEquals(mContext.getString(R.string.MESSAGE_SQL_NOFILE), ShadowToast.getTextOfLatestToast());
		AlertDialog wrong = enter("nope");
		// A wrong password shows a new dialog in place of the old one.
		assertNotSame(wrong, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Enter on an empty field asks again, once, in place of the old dialog.
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(empty, again);
		assertFalse(empty.isShowing());
		// Only key-down acts: the key-up of the same Enter press leaves the new dialog in place,
		// so one press asks only once.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		// None of these failed attempts may start another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		enter(mContext.getString(R.string.PASSWORD_1));
		assertTrue(isLoggedIn());
	}

	@Test
	public void launcherOpensTheGateUntilLoggedIn() {
		Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		Activity gate = Robolectric.buildActivity(TopActivity.class, launch).setup().get();
		// While logged out, TopActivity finishes at once and starts the gate.
		assertTrue(gate.isFinishing());
		assertEquals(PasswordActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

		// Writing the flag directly stands for a completed login.
		mContext.getSharedPreferences("PREFERENCES_FILE", 0).edit().putBoolean("LOGINMODE", true).commit();
		Activity top = Robolectric.buildActivity(TopActivity.class, launch).setup().get();
		assertFalse(top.isFinishing());
		TextView title = top.findViewById(R.id.title_bar);
		assertEquals(mContext.getString(R.string.TITLE_TOP), title.getText());
		assertTrue(top.findViewById(R.id.tab_top).isSelected());

		// The English button both retitles the screen and stores language 1.
		top.findViewById(R.id.button_english).performClick();
		assertEquals(mContext.getString(R.string.TITLE_TOP_EN), title.getText());
		assertEquals(1, jp.co.telvivio.endoscopic.society.logic.LanguageManager.getLanguage(mContext));

		top.findViewById(R.id.tab_map).performClick();
		Intent map = shadowOf(top).getNextStartedActivity();
		assertEquals(PdfListActivity.class.getName(), map.getComponent().getClassName());
		// The map tab opens the list screen with list type 1, the map list.
		assertEquals(1, map.getIntExtra(PdfListActivity.LISTTYPE_INTENT, 0));
	}
}
