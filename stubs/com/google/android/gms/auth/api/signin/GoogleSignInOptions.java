// Stand-in for the Google Sign-In client (a sign-in service; play-services-auth is served only as an
// Android archive): getSignInIntent gives the intent of the sign-in screen, and the result succeeds
// only when the returned intent carries a server auth code.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

	final String mServerClientId;

	GoogleSignInOptions(String serverClientId) {
		mServerClientId = serverClientId;
	}

	public static class Builder {
		private String mServerClientId;

		public Builder(GoogleSignInOptions options) {
			mServerClientId = options.mServerClientId;
		}

		/**
		 * Ignored here; Google's builder adds the email scope.
		 */
		public Builder requestEmail() {
			return this;
		}

		public Builder requestScopes(Scope scope) {
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId) {
			mServerClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(mServerClientId);
		}
	}
}
