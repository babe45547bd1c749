// Stand-in for the Google Sign-In client (a sign-in service; play-services-auth is served only as an
// Android archive): getSignInIntent gives the intent of the sign-in screen, and the result succeeds
// only when the returned intent carries a server auth code.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
	public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SERVER_CLIENT_ID, client.getOptions().mServerClientId);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String code = (data == null) ? null : data.getStringExtra(EXTRA_SERVER_AUTH_CODE);
		return new GoogleSignInResult((code == null) ? null : new GoogleSignInAccount(code));
	}
}
