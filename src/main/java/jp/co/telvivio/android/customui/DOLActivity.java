package jp.co.telvivio.android.customui;

import android.app.Activity;

/**
 * Base activity of the footer menu's list screens.
 */
public class DOLActivity extends Activity {
}
