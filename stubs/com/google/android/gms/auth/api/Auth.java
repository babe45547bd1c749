// Stand-in for the Google Sign-In client (a sign-in service; play-services-auth is served only as an
// Android archive): getSignInIntent gives the intent of the sign-in screen, and the result succeeds
// only when the returned intent carries a server auth code.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
	public static final Object GOOGLE_SIGN_IN_API = new Object();
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
