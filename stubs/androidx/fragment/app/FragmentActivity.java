// Stand-in for androidx.fragment's FragmentActivity: the library is served only as an Android
// archive whose resources need Android's Gradle build. OAuth2GoogleActivity needs no fragment, so a
// plain Activity serves.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Has no fragment manager, unlike androidx's FragmentActivity.
 */
public class FragmentActivity extends Activity {
}
