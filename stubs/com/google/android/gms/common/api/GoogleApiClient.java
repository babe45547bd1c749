// Stand-in for the Google Sign-In client (a sign-in service; play-services-auth is served only as an
// Android archive): getSignInIntent gives the intent of the sign-in screen, and the result succeeds
// only when the returned intent carries a server auth code.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	private final GoogleSignInOptions mOptions;

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	GoogleApiClient(GoogleSignInOptions options) {
		mOptions = options;
	}

	public GoogleSignInOptions getOptions() {
		return mOptions;
	}

	public static class Builder {
		private GoogleSignInOptions mOptions;

		public Builder(Context context) {
		}

		/**
		 * Ignored here; Google's client connects and disconnects with the activity.
		 */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Object api, GoogleSignInOptions options) {
			mOptions = options;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mOptions);
		}
	}
}
