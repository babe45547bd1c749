/*
 * Blocks entry to the app behind a password dialog. The expected password comes from the first
 * entry of common list type 130, with a string resource as fallback. A match stores LOGINMODE=true
 * in preferences, opens TopActivity and closes this screen. A wrong or empty entry rebuilds the
 * dialog, adding an error toast when the entry was wrong. Language 0 selects the Japanese texts;
 * any other value selects English.
 */
package jp.draderel.jspen2023;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

public class PasswordActivity extends Activity {

	/**
	 * Set once in onCreate and compared with exact equals, so case and spaces must match.
	 */
	String password = null;
	TextView editView = null;
	/* ログインしたか1:login */
	int trylogin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		// Loaded before the dialog is built, because both dialog listeners compare against this
		// field.
		password = getPassword();
		dialog_pass();
	}

	private String getPassword()
	{
		// Without the tblCommonList table, the else branch shows a localized toast and the
		// fallback password is used.
		if(LibraryManager.checkTable(this,"tblCommonList")){
			// パスワード種別(130)の共通リストを取得する
			ArrayList<CommonListData> pwds = LibraryManager.selectCommonListAtType(
					this, 130,true);
			// Only the first row counts. A null or empty mInformation falls back to PASSWORD_1
			// instead of accepting an empty password.
			if(pwds.size()>0){
				CommonListData pwd = pwds.get(0);
				if(pwd.mInformation!=null && pwd.mInformation.length()!=0){
					return pwd.mInformation;
				}
				return getString( R.string.PASSWORD_1);
			}
			// An empty list opens CommonListActivity to edit type 130. This method still returns
			// the fallback below, and the dialog opens right away.
			if(pwds.size()==0){
				// 共通リスト画面を開く
				Intent i = new Intent(PasswordActivity.this, CommonListActivity.class);
				i.putExtra("TITLE", "");
				i.putExtra("LISTTYPE", 130);
				startActivityForResult(i, 0);
			}
		}else{
			String mess;
			if(LanguageManager.getLanguage(getBaseContext())== 0){
				mess=getString(R.string.MESSAGE_SQL_NOFILE);
			}else{
				mess=getString(R.string.MESSAGE_SQL_NOFILE_EN);
			}
			Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
		}
		// Reached on every path that does not return a stored value.
		return getString( R.string.PASSWORD_1);
	}

	//ログイン画面
	public void dialog_pass(){
		//ログイン画面を表示　→　ログイン処理
		final LayoutInflater factory = LayoutInflater.from(this);
		final View mview = factory.inflate(R.layout.dialog_pass, null);
		String message;
		String strLogin;
		//言語設定取得 日本：0
		final int lang = LanguageManager.getLanguage(getApplicationContext());
		// Language 0 picks the Japanese title and button; any other value picks English.
		if(lang  == 0){
			message = "パスワード入力";
			strLogin = "ログイン";
		}else{
			message = "Password";
			strLogin = "Login";
		}
		final EditText mInput = (EditText)mview.findViewById(R.id.editText_ADD_TITLE);
		//ヒントをセット
		if(lang == 0){
			mInput.setHint(R.string.PLACEHOLDER_PASSWORD);
		}else{
			mInput.setHint(R.string.PLACEHOLDER_PASSWORD_EN);
		}

		mInput.setFocusableInTouchMode(true);

		// Not cancelable, so the dialog cannot be dismissed by touching outside it. The Back key
		// reaches the key listener below, which closes the whole activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(message).setView(mview).setCancelable(false)
			.setPositiveButton(strLogin, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String pass = mInput.getText().toString();
					// On a mismatch the button has already closed this dialog, so dialog_pass
					// builds and shows a new one.
					if(pass.equals(password)){
						tryLogin();
					}else{
						if(lang == 0){
							Toast.makeText(PasswordActivity.this,getText(R.string.MSG_PASSWORD_ERROR),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(PasswordActivity.this,getText(R.string.MSG_PASSWORD_ERROR_EN),Toast.LENGTH_LONG).show();
						}
						dialog_pass();
					}
				}
	        })
	        .setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
					String pass_s ="";
					switch (keyCode) {
					// Returning true consumes Search so it has no further effect while the dialog
					// is up.
					case KeyEvent.KEYCODE_SEARCH:  // Search
						return true;
					case KeyEvent.KEYCODE_BACK:  // Back
				    	// Back closes the activity rather than the dialog, so the user cannot get
				    	// past the prompt that way.
				    	finish();
						break;
					case KeyEvent.KEYCODE_ENTER:  // Enter
						// Acts on the key press alone, and in place of this dialog.
						if (event.getAction() != KeyEvent.ACTION_DOWN) {
							break;
						}
						// Closed first so that each retry path shows a single fresh dialog in its
						// place.
						dialog.dismiss();
						pass_s = mInput.getText().toString();
						// 文字数チェック
						if(pass_s.length()>0 ){
							if(pass_s.equals(password)){
								tryLogin();
							}else{
								if(lang == 0){
									Toast.makeText(PasswordActivity.this,getText(R.string.MSG_PASSWORD_ERROR),Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(PasswordActivity.this,getText(R.string.MSG_PASSWORD_ERROR_EN),Toast.LENGTH_LONG).show();
								}
								dialog_pass();
							}
						}else{
							// Empty input re-shows the dialog without an error toast.
							dialog_pass();
						}
						break;
					default:
						break;
					}
					// Returning false lets the dialog's default key handling run as well,
					// including for Back and Enter.
					return false;
				}

				});

		final AlertDialog dlg = dialog.create();
		dlg.setOnShowListener
        (new DialogInterface.OnShowListener()
            {
                public void onShow(DialogInterface dialog)
                {
                    InputMethodManager imgr = (InputMethodManager) PasswordActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Opens the soft keyboard for the field once the dialog is visible, so typing
                    // can start without a tap.
                    imgr.showSoftInput(mInput, 0);
                }
            }
        );

		dlg.show();
	}

	private void tryLogin(){
		//ログインフラグをセットする
		saveLoginStatus();
        //メインメニュー画面を表示するインテントを生成
 		trylogin = 1;
		// Started and then this activity finishes at once, so no result comes back here and Back
		// from TopActivity does not return to the prompt.
		Intent i = new Intent(this, TopActivity.class);
		startActivityForResult(i,0);
 		finish();
	}
	/*** ログイン状態　セット ***/
	 private void saveLoginStatus(){
		 final String FILE_NAME = "PREFERENCES_FILE";
		 // プリファレンスのオブジェクトを取得
		 SharedPreferences prefs = getSharedPreferences(FILE_NAME,MODE_PRIVATE);
		 // データの書き込み
		 SharedPreferences.Editor editor = prefs.edit();
		 // commit writes synchronously, so the flag is stored before TopActivity starts.
		 editor.putBoolean("LOGINMODE", true);
		 editor.commit();
	 }

}
