// Stand-in for the Google Sign-In client (a sign-in service; play-services-auth is served only as an
// Android archive): getSignInIntent gives the intent of the sign-in screen, and the result succeeds
// only when the returned intent carries a server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
	private final GoogleSignInAccount mAccount;

	GoogleSignInResult(GoogleSignInAccount account) {
		mAccount = account;
	}

	public boolean isSuccess() {
		return mAccount != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return mAccount;
	}
}
