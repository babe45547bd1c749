/*
 * Runs a Google sign-in that asks for the user's email, a calendar scope and a server auth code.
 * It then trades that code for OAuth tokens through GetGoogleToken and returns the tokens to the
 * caller. onCreate builds the client and launches sign-in at once. onActivityResult passes the
 * outcome to handleSignInResult, which switches to the processing view and starts the token
 * request. The token listener switches back. With a token, it finishes with RESULT_OK and both
 * tokens as extras; without one, it shows a toast and stays open.
 */
package jp.draderel.jspen2023;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import jp.co.telvivio.Auth.GetGoogleToken;

public class OAuth2GoogleActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Built in onCreate with enableAutoManage, so its connection follows this activity's lifecycle
	 * and connection failures arrive at onConnectionFailed.
	 */
	private GoogleApiClient mGoogleApiClient;

	/** Google API サインインの結果コード. */
	private static final int RC_SIGN_IN = 9001;

    public static final int REQCODE_OAUTH = 0;

    /**
     * Extra keys under which onFinishParse returns the two tokens; callers read the result Intent
     * with these same constants.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

    /** サインイン画面と処理中画面を切り替えるビュー.  */
    ViewSwitcher viewSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth2google);

        // Needed before any sign-in result arrives, since handleSignInResult and the token
        // listener both switch this view.
        viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);

        // ログインボタン.
        findViewById(R.id.button_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});

        /** GoogleCalendarのAPIスコープURL.  */
        Scope scope = new Scope(this.getString(R.string.GOOGLE_CALENDAR_SCOPE_URL)) ;

        // GoogleSignInOptionsオブジェクトを生成
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(scope)
                .requestServerAuthCode(getString(R.string.GOOGLE_SERVER_CLIENT_ID))
                .build();


        // GoogleApiClientを生成
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // Sign-in starts as soon as the screen opens. The button only re-launches it after the
        // user cancels or sign-in fails and the sign-in view is left showing.
        signIn();
    }

    /** OAuth2 トークン取得リスナ.  */
    private final  GetGoogleToken.LisnerGetGoogleToken mLisnerGetGoogleToken
     = new GetGoogleToken.LisnerGetGoogleToken(){
		@Override
		public void onFinishParse(String accessToken, String refreshToken) {
            // Runs whether or not a token came back, so a failure returns to the sign-in view with
            // the button usable again.
            viewSwitcher.showPrevious();

			// Only the access token is checked; a null refreshToken is still put into the result.
			if(accessToken != null){

	            Intent data = new Intent();
	            data.putExtra(ACCESS_TOKEN, accessToken);
	            data.putExtra(REFRESH_TOKEN, refreshToken);

	            // The result must be set before finish so the caller receives it.
	            setResult(Activity.RESULT_OK,data);
	    		finish();

			}else{
                Toast.makeText(OAuth2GoogleActivity.this, "TOKEN GET ERROR", Toast.LENGTH_SHORT).show();
			}
		}};


    /**
     * ログイン画面へ
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

	/**
	 * Only shows a message; the activity stays open on the sign-in view.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
        //ネットワーク不調
        Toast.makeText(OAuth2GoogleActivity.this, "NETWORK ERROR", Toast.LENGTH_SHORT).show();
    }

    /**
     * ログイン結果処理
     */
    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes go only to the superclass.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        }
    }

    /**
     * ログイン結果処理
     */
    private void handleSignInResult(GoogleSignInResult result) {

        // A failed or cancelled sign-in does nothing here, so the sign-in view stays shown and the
        // button can retry.
        if (result.isSuccess()) {

			// サインイン成功時の処理
            // 認証用のコードを取得する
            final GoogleSignInAccount acct = result.getSignInAccount();
            // Present because the options in onCreate called requestServerAuthCode with the server
            // client ID.
            final String serverAuthCode = acct.getServerAuthCode();

            // Shows the processing view until the token listener calls showPrevious.
            viewSwitcher.showNext();

			// 認証コードからトークンを取得する.
			GetGoogleToken.newInstance(mLisnerGetGoogleToken, serverAuthCode,OAuth2GoogleActivity.this);

        }
    }

}
