/*
 * Builds the settings screen from a language-specific preference layout and wires each entry to
 * its action. Entries that need the conference database are hidden when that file is missing or
 * smaller than the last recorded download size. Bookmark sync starts three parser requests
 * (session, abstract, person) at once; their listeners set shared completion and error flags, and
 * the message methods show one toast only when the flags line up. A database update runs
 * UpdateDialog, then a parser listener hands the file list to setTaskDownload, which starts a
 * DownloadTaskArray whose listeners drive the progress dialog until closeDialog reopens the
 * screen. Google Calendar linking goes through OAuth2GoogleActivity, onActivityResult and
 * TaskGetCalendarList, and stores tokens and the calendar ID in PREFERENCES_FILE.
 */
package jp.draderel.jspen2023;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.android.util.AnalyticsManager;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.SettingManager;
import jp.co.telvivio.endoscopic.society.logic.StorageManager;
import jp.co.telvivio.endoscopic.society.logic.SyncGoogleCalendar;
import jp.co.telvivio.parser.AbstractUserIDParser;
import jp.co.telvivio.parser.ExhibitorParser;
import jp.co.telvivio.parser.MargeDataBase;
import jp.co.telvivio.parser.PersonUserIDParser;
import jp.co.telvivio.parser.SQLParser;
import jp.co.telvivio.parser.SessionUserIDParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends PreferenceActivity {
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
		
		}
	};

	/**
	 * The language layout must be loaded before any findPreference call below. The title locals
	 * start as null and flag_home_page as 0, so later sections read a title only when the flag
	 * shows that enough titles were found.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancels the notification posted under the R.string.app_name ID, so opening this screen
		// clears it.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(R.string.app_name);
		String bookmark_id = null;
		boolean bookmarkMargeFlag = false;
		int flag_home_page = 0;
		String home_page_Title1 = null;
		String home_page_Title2 = null;
		String home_page_Title3 = null;
		String home_page_Title4 = null;
		String dbName = null;
		String dbLocalPath = null;

		// --------------------------------------------------------------------------
		// バックグラウンド移行判定フラグの初期化
		// --------------------------------------------------------------------------
		Activity_end_true(false);
		// A value of 0 selects the Japanese layout, database manager and file name; any other
		// value selects the English ones. The anonymous listeners below capture this value, so
		// they keep the language in effect when the screen was created.
		int lang = LanguageManager.getLanguage(getApplicationContext());
		// ------------------------------------------------------------------------------------------
		// 言語別の xml ファイルの読み込み
		// ------------------------------------------------------------------------------------------
		if (lang == 0) {
			// Both branches pair a layout with the matching database folder and file name;
			// dbLocalPath + dbName is the file every existence and size check below inspects.
			addPreferencesFromResource(R.drawable.settings);
			dbLocalPath = ((SocietyApplication) getApplication()).getDatabaseManager()
					.GetUserInfoDatabaseFolderPath(true);
			dbName = "ConferenceDB.";
		} else {
			addPreferencesFromResource(R.drawable.settings_en);
			dbLocalPath = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
					.GetUserInfoDatabaseFolderPath(true);
			dbName = "ConferenceDB_en.";
		}
		
		// 言語切替後の初回表示の判定
		SharedPreferences prefs = getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		// When the ChangeLanguage flag is true, this first display after a language switch starts
		// an update (only if online) and redoes push registration. The flag is then cleared so
		// this happens only once.
		boolean isLanguage = prefs.getBoolean("ChangeLanguage", false);
		if (isLanguage) {
        	if(isConnected(getApplicationContext())){
        		UpdateDialog();
        	}
        	GCMResist();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("ChangeLanguage", false);
			editor.commit();
		}

		// ------------------------------------------------------------------------------------------
		// データベースファイル名の用意
		// ------------------------------------------------------------------------------------------
		File appsetting_db = new File(dbLocalPath + dbName);
		// Reads the home page titles from the first app-setting row. Any exception, including an
		// empty result list, is treated as a damaged database: the file is deleted and the
		// last-update stamp is reset.
		if (appsetting_db.exists() && isSQLSize()) {
			// ------------------------------------------------------------------------------------------
			// アプリ設定データの読み込み
			// ------------------------------------------------------------------------------------------
			// 学会WEB URL の設定
			ArrayList<AppSettingInfo> aDatas_appsetting_url = null;

			try {
				if (lang == 0) {
					aDatas_appsetting_url = ((SocietyApplication) getApplication()).getDatabaseManager()
							.selectAppSettingInfoData();
				} else {
					aDatas_appsetting_url = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
							.selectAppSettingInfoData();
				}
				// Title1 is always read. A list of 2, 3 or 4 titles sets flag_home_page to that
				// size; a list of 1 or of more than 4 leaves it at 0. Example: with 3 titles,
				// Title2 and Title3 are set and the flag is 3, so support2 and support3 stay and
				// support4 is removed.
				home_page_Title1 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(0);
				if(aDatas_appsetting_url.get(0).mSocietyHomePageTitles.size()==2){
				home_page_Title2 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(1);
				flag_home_page = 2;
				}else if(aDatas_appsetting_url.get(0).mSocietyHomePageTitles.size()==3){
					home_page_Title2 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(1);
					home_page_Title3 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(2);
					flag_home_page = 3;
				}else if(aDatas_appsetting_url.get(0).mSocietyHomePageTitles.size()==4){
					home_page_Title2 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(1);
					home_page_Title3 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(2);
					home_page_Title4 = aDatas_appsetting_url.get(0).mSocietyHomePageTitles.get(3);
					flag_home_page = 4;
				}
			} catch (Exception e) {
				// The reset writes the same default that UpdateDialog falls back to when the key
				// is missing, so the next update request starts from that earliest stamp.
				SQLFileDelete();
				if (lang == 0) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("webupdate_pref_JP", "1900/01/01 00:00:00");
					editor.commit();
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("webupdate_pref_US", "1900/01/01 00:00:00");
					editor.commit();
				}
			}
		}
		// Handles a missing or undersized file. Because the catch branch above deletes the file,
		// this check also runs after a read failure. After a deletion every later exists() check
		// fails, so all database-dependent entries are removed and the null titles are never
		// touched.
		if (!appsetting_db.exists() || !isSQLSize()) {
			SQLFileDelete();
			if (lang == 0) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("webupdate_pref_JP", "1900/01/01 00:00:00");
				editor.commit();
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("webupdate_pref_US", "1900/01/01 00:00:00");
				editor.commit();
			}
		}
		// ------------------------------------------------------------------------------------------
		// 画面に表示するものの決定
		// ------------------------------------------------------------------------------------------
		setTitle(getString(R.string.TITLE_SETTINGS));
		// Root screen of the layout; every removePreference call below takes entries off it.
		PreferenceScreen menu_screen = (PreferenceScreen) findPreference("screen");
		SharedPreferences pref_Setting = PreferenceManager.getDefaultSharedPreferences(this);
		// ------------------------------------------------------------------------------------------
		// BOOKMARK(bookmark_id)の設定
		// ------------------------------------------------------------------------------------------
		PreferenceCategory target_category = (PreferenceCategory) findPreference("bookmark_category");
		// This resource flag decides whether the bookmark category is kept. It also decides which
		// of the two home-page entries (inside or outside the support category) is used.
		bookmarkMargeFlag = this.getResources().getBoolean(R.bool.bookmark_marge_flag);
		if (appsetting_db.exists() && isSQLSize() && bookmarkMargeFlag) {
			EditTextPreference userID;
			// The bookmark ID is stored under a separate key per language, so each language keeps
			// its own ID.
			if (LanguageManager.getLanguage(SettingsActivity.this) == 0) {
				bookmark_id = pref_Setting.getString("bookmark_id", "");
				userID = (EditTextPreference) findPreference("bookmark_id");
			} else {
				bookmark_id = pref_Setting.getString("bookmark_id_en", "");
				userID = (EditTextPreference) findPreference("bookmark_id_en");
			}
			// サマリの変更
			userID.setSummary(bookmark_id);
			// 入力変更時にサマリを更新
			userID.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				// Returning true lets the new value be saved after the summary is updated to show
				// it.
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					EditTextPreference userID;
					if (LanguageManager.getLanguage(SettingsActivity.this) == 0) {
						userID = (EditTextPreference) findPreference("bookmark_id");
					} else {
						userID = (EditTextPreference) findPreference("bookmark_id_en");
					}
					userID.setSummary(String.format("%s", newValue));
					return true;
				}
			});

			// OnClick
			Preference userBookmark = findPreference("bookmark_sync");
			// Reads the ID again at click time, so an edit made since onCreate is used.
			userBookmark.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					SharedPreferences pref_login = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
					String str_id = null;
					// BOOKMARKのID を取得
					if (LanguageManager.getLanguage(SettingsActivity.this) == 0) {
						str_id = pref_login.getString("bookmark_id", "");
					} else {
						str_id = pref_login.getString("bookmark_id_en", "");
					}
					// IDが未入力の場合
					if (str_id.length() == 0) {
						if (lang == 0) {
							// ID未入力の表示(JP)
							Toast.makeText(getApplicationContext(), getString(R.string.MSG_NO_BOOKMARKID),
									Toast.LENGTH_SHORT).show();
						} else {
							// ID未入力の表示(EN)
							Toast.makeText(getApplicationContext(), getString(R.string.MSG_NO_BOOKMARKID_EN),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (isConnected(getApplicationContext())) {
				    		// Every completion and error flag is cleared before the three
				    		// requests. Without this, results from an earlier sync could satisfy
				    		// the combined checks in finish_message and the error methods.
				    		Finish_flg_abstract = false;
				    		Finish_flg_session = false;
				    		Finish_flg_person = Message_OK_abstract = Message_OK_session = Message_OK_person = false;
				    		Error_flg_abstract = Error_flg_session = Error_flg_abstract_login = Error_flg_session_login = false;
							// ネットワーク接続時
							if (lang == 0) {
								// 同期中の表示(JP)
								Toast.makeText(getApplicationContext(), getString(R.string.TITLE_BOOKMARKDURINGSYNC),
										Toast.LENGTH_SHORT).show();
							} else {
								// 同期中の表示(EN)
								Toast.makeText(getApplicationContext(), getString(R.string.TITLE_BOOKMARKDURINGSYNC_EN),
										Toast.LENGTH_SHORT).show();
							}
							{

								// 口演BookmarkデータをDBから読み込み
								ArrayList<BookmarkData> Bookmark_Sessions = LibraryManager.bookmarkSyncViewDidShow(SettingsActivity.this, 1);

								// Each listener is created only once and then reused. The three
								// getData calls run one after another without waiting, and their
								// callbacks may arrive in any order. That is why every callback
								// re-checks the shared flags.
								createUserIDParserListener();
								SessionUserIDParser.getData(mUserIDParserListener, str_id, Bookmark_Sessions, getApplicationContext());

								// アブストラクトBookmarkデータをDBから読み込み
								ArrayList<BookmarkData> Bookmark_Abstracts = LibraryManager.bookmarkSyncViewDidShow(SettingsActivity.this, 0);

								createAbstractIDParserListener();
								AbstractUserIDParser.getData(mAbstractListner, str_id, Bookmark_Abstracts, getApplicationContext());

					            // パーソンBookmarkデータをDBから読み込み
								ArrayList<PersonBookmarkData> BookmarkPersons = LibraryManager.bookmarkDatasPerson(SettingsActivity.this);

								createUserIDPersonListener();
								PersonUserIDParser.getData(mPersonListner, str_id, BookmarkPersons, getApplicationContext());
							}

						} else {
							// 接続不可時
							if (lang == 0) {
								// 通信失敗時のエラー表示(JP)
								Toast.makeText(getApplicationContext(), getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK),
										Toast.LENGTH_SHORT).show();
							} else {
								// 通信失敗時のエラー表示(EN)
								Toast.makeText(getApplicationContext(), getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK_EN),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					// Returning true marks the click as handled in every branch, including the
					// empty-ID and offline cases.
					return true;
				}
			});

		} else {
			// The bookmark category is removed when the database is missing or too small, or when
			// the merge flag is off.
			menu_screen.removePreference(target_category);
		}
		// ------------------------------------------------------------------------------------------
		// 学会WEB ボタンの設定
		// ------------------------------------------------------------------------------------------
		// HOMEのカテゴリー表示
		PreferenceCategory target_category_kw = (PreferenceCategory) findPreference("support_category");
		// HOMEページ1の表示
		Preference menu_top_home_kw = findPreference("support");
		// HOMEページ1の表示（カテゴリー外）
		Preference menu_top_home_sup = findPreference("support_sup");
		// Only one of the two home-page entries remains: "support" inside the category when the
		// merge flag is on, "support_sup" outside it otherwise.
		if (bookmarkMargeFlag) {
			menu_screen.removePreference(menu_top_home_sup);
			// データベースが存在する場合のみ表示
			if (appsetting_db.exists() && isSQLSize()) {
				// ボタンのタイトルを変更
				home_page_Title1 = home_page_Title1.replaceAll("ホームページを開く", "");
				menu_top_home_kw.setSummary(home_page_Title1);
			} else {
				menu_screen.removePreference(target_category_kw);
			}
			// 詳細情報ボタン
			menu_top_home_kw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					AppSettingInfo appsetting_info = null;
					String link = null;
					// アプリ設定ページからHOMEページ表示ボタンの時URLを表す文字列を取得
					if (lang == 0) {
						appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManager()
								.selectAppSettingInfoData().get(0);
					} else {
						appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
								.selectAppSettingInfoData().get(0);
					}

					link = appsetting_info.mSocietyHomePageURLs.get(0);
					// URI型に変換
					Uri uri = Uri.parse(link);
					// Intentを生成
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// ボタンがクリックされたら
					startActivity(intent);
					return true;
				}
			});
		} else { 
			menu_screen.removePreference(target_category_kw);
			// データベースが存在する場合のみ表示
			if (appsetting_db.exists() && isSQLSize()) {
				// ボタンのタイトルを変更
				home_page_Title1 = home_page_Title1.replaceAll("ホームページを開く", "");
				// Same treatment as the in-category entry, applied to the entry outside the
				// category.
				menu_top_home_sup.setSummary(home_page_Title1);
			} else {
				// データベースがない場合非表示に
				menu_screen.removePreference(menu_top_home_sup);
			}
			// 詳細情報ボタン
			menu_top_home_sup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					AppSettingInfo appsetting_info = null;
					String link = null;
					// アプリ設定ページからHOMEページ表示ボタンの時URLを表す文字列を取得
					if (lang == 0) {
						appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManager()
								.selectAppSettingInfoData().get(0);
					} else {
						appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
								.selectAppSettingInfoData().get(0);
					}

					link = appsetting_info.mSocietyHomePageURLs.get(0);
					// URI型に変換
					Uri uri = Uri.parse(link);
					// Intentを生成
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// ボタンがクリックされたら
					startActivity(intent);
					return true;
				}
			});
		}

		// ------------------------------------------------------------------------------------------
		// 此度の学会 ボタンの設定
		// ------------------------------------------------------------------------------------------
		// HOMEページ2の設定
		this.getResources().getBoolean(R.bool.many_society);
		// 詳細情報2ボタン
		Preference menu_top_home_kw2 = findPreference("support2");
		// 詳細情報ボタン
		if (appsetting_db.exists() && isSQLSize() && flag_home_page>1) {
			// ボタンのタイトルを変更
			home_page_Title2 = home_page_Title2.replaceAll("ホームページを開く", "");
			menu_top_home_kw2.setSummary(home_page_Title2);
		} else {
			// データベースがない場合非表示に
			menu_screen.removePreference(menu_top_home_kw2);
		}
		// 詳細情報2ボタン
		menu_top_home_kw2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// ボタンがクリックされた時の処理
				// アプリ設定ページからHOMEページ表示ボタンの時URLを表す文字列を取得
				AppSettingInfo appsetting_info = null;
				if (lang == 0) {
					appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManager()
							.selectAppSettingInfoData().get(0);
				} else {
					appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
							.selectAppSettingInfoData().get(0);
				}
				String link2 = appsetting_info.mSocietyHomePageURLs.get(1);
				// URI型に変換
				Uri uri = Uri.parse(link2);
				// Intentを生成
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// ボタンがクリックされたら
				startActivity(intent);
				return true;
			}
		});
		// HOMEページ3の設定
		Preference menu_top_home_kw3 = findPreference("support3");

		// Kept only when at least three titles were read; on click it opens URL index 2.
		if (appsetting_db.exists() && isSQLSize() && flag_home_page>2) {
			// ボタンのタイトルを変更
			home_page_Title3 = home_page_Title3.replaceAll("ホームページを開く", "");
			menu_top_home_kw3.setSummary(home_page_Title3);
		} else {
			// データベースがない場合非表示に
			menu_screen.removePreference(menu_top_home_kw3);
			
		}
		// 詳細情報3ボタン
		menu_top_home_kw3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				AppSettingInfo appsetting_info = null;
				// アプリ設定ページからHOMEページ表示ボタンの時URLを表す文字列を取得
				if (lang == 0) {
					appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManager()
							.selectAppSettingInfoData().get(0);
				} else {
					appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
							.selectAppSettingInfoData().get(0);
				}
				String link2 = appsetting_info.mSocietyHomePageURLs.get(2);
				// URI型に変換
				Uri uri = Uri.parse(link2);
				// Intentを生成
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// ボタンがクリックされたら
				startActivity(intent);
				return true;
			}
		});
		// HOMEページ4の設定
		Preference menu_top_home_kw4 = findPreference("support4");
		// Kept only when four titles were read; on click it opens URL index 3.
		if (appsetting_db.exists() && isSQLSize() && flag_home_page>3) {
			// ボタンのタイトルを変更
			home_page_Title4 = home_page_Title4.replaceAll("ホームページを開く", "");
			menu_top_home_kw4.setSummary(home_page_Title4);
		} else {
			// データベースがない場合非表示に
			menu_screen.removePreference(menu_top_home_kw4);
		}
		// 詳細情報4ボタン
		menu_top_home_kw4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				AppSettingInfo appsetting_info = null;
				// アプリ設定ページからHOMEページ表示ボタンの時URLを表す文字列を取得
				if (lang == 0) {
					appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManager()
							.selectAppSettingInfoData().get(0);
				} else {
					appsetting_info = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
							.selectAppSettingInfoData().get(0);
				}
				String link2 = appsetting_info.mSocietyHomePageURLs.get(3);
				// URI型に変換
				Uri uri = Uri.parse(link2);
				// Intentを生成
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// ボタンがクリックされたら
				startActivity(intent);
				return true;
			}
		});
		// ------------------------------------------------------------------------------------------
		// アプリ使いかた ボタンの設定
		// ------------------------------------------------------------------------------------------
		// 詳細情報ボタン
		Preference Questionnaire = findPreference("howto");

		// Unlike the other entries, only file existence decides whether this one is shown; the
		// size check is not applied.
		if (!appsetting_db.exists() || !appsetting_db.exists()) {
			menu_screen.removePreference(Questionnaire);
		}

		// Opens mQuestionnaireURL from the first app-setting row of the current language's
		// database.
		Questionnaire.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				String link = null;
				// アプリ設定ページからHOMEページ表示ボタンの時URLを表す文字列を取得
				if (lang == 0) {
					link = ((SocietyApplication) getApplication()).getDatabaseManager()
									.selectAppSettingInfoData().get(0).mQuestionnaireURL;
				} else {
					link = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
							.selectAppSettingInfoData().get(0).mQuestionnaireURL;
				}
				// URI型に変換
				Uri uri = Uri.parse(link);
				// Intentを生成
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// ボタンがクリックされたら
				startActivity(intent);
				return true;
			}
		});

		// ------------------------------------------------------------------------------------------
		// プログラムとデータベースのアップデート
		// ------------------------------------------------------------------------------------------
		// 詳細情報ボタン
		Preference UpdateDB = findPreference("update_sql");

		// A new update starts only while no download task exists, so taps during a running
		// download are ignored. When offline, only a network error toast is shown.
		UpdateDB.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (isConnected(getApplicationContext())) {
					if (mTaskDownload == null) {
						UpdateDialog();
					}
				} else {
					String message = null;
					if (lang == 0) {
						message = getString(R.string.NETWORK_ERR);
					} else {
						message = getString(R.string.NETWORK_ERR_EN);
					}
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}

				return true;
			}
		});

		// ------------------------------------------------------------------------------------------
		// Beacon表示のバージョンアップ対応
		// ------------------------------------------------------------------------------------------
		final CheckBoxPreference CheckBeacon = (CheckBoxPreference) findPreference("setting_beacon");
		// The beacon toggle is kept only when the resource flag is on, the API level is at least
		// JELLY_BEAN_MR2, the database passes both checks, and both a Bluetooth adapter and the
		// BLE feature are present.
		boolean target_button_beacon_use = this.getResources().getBoolean(R.bool.beacon_flag);
		if (target_button_beacon_use) {
			boolean hasBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() != null;
			boolean hasBLESupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			// Android 4.3以上
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && appsetting_db.exists() && isSQLSize() && hasBluetoothAdapter && hasBLESupport) {
				// ボタンの状態変更時にサービスを開始・停止
				CheckBeacon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					// Starts or stops IBeaconService to match the new checkbox value; returning
					// true saves that value.
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						boolean setBoolValue = (Boolean) newValue;
						Intent iBeaconIntent = new Intent(SettingsActivity.this, IBeaconService.class);

						if (setBoolValue) {
							startService(iBeaconIntent);
						} else {
							stopService(iBeaconIntent);
						}

						return true;
					}
				});
			} else {
				menu_screen.removePreference(CheckBeacon);
			}
		} else {
			menu_screen.removePreference(CheckBeacon);
		}

		// ------------------------------------------------------------------------------------------
		final CheckBoxPreference CheckGoogle = (CheckBoxPreference) findPreference("setting_google_calendar");
		PreferenceCategory google_category = (PreferenceCategory) findPreference("google_calendar_category");
		final Preference syncCal = findPreference("google_calendar_sync");
		// With no stored calendar ID the checkbox is forced off, since no calendar is linked.
		String calID = prefs.getString("CalendarID", "");

		if (calID.length() == 0) {
			CheckGoogle.setChecked(false);
		}

		CheckGoogle.setSummary(prefs.getString("CalendarID", ""));

		if (appsetting_db.exists() && isSQLSize()) {
			// Turning the box on does not check it. The listener returns false so the saved value
			// stays off, then starts the OAuth flow; TaskGetCalendarList checks the box later on
			// success. Turning it off clears the stored calendar ID and token and disables the
			// sync entry.
			CheckGoogle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Boolean setBoolValue = (Boolean) newValue;
					if (setBoolValue) {
						CheckGoogle.setChecked(false);
						Intent intent = new Intent(getApplicationContext(), OAuth2GoogleActivity.class);
						startActivityForResult(intent, OAuth2GoogleActivity.REQCODE_OAUTH);
						return false;
					} else {
						syncCal.setEnabled(false);
						syncCal.setSelectable(false);
						SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE).edit();
						editor.putString("CalendarID", "");
						editor.putString("Token", "");
						editor.commit();
						CheckGoogle.setSummary("");
					}

					return true;
				}
			});

			// The sync entry is usable only when the box is checked and a calendar ID is stored.
			if (!CheckGoogle.isChecked()) {
				syncCal.setEnabled(false);
				syncCal.setSelectable(false);
			} else {
				if (calID.length() > 0) {
					syncCal.setEnabled(true);
					syncCal.setSelectable(true);
				} else {
					syncCal.setEnabled(false);
					syncCal.setSelectable(false);
				}
			}

			// Does nothing unless the box is checked. A new result listener is stored in
			// mSyncLisner on each click before syncData is called, and the click returns false in
			// every branch.
			syncCal.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					if (CheckGoogle.isChecked()) {
						if (isConnected(SettingsActivity.this)) {

							mSyncLisner = new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {
								public void onFinishSync(Boolean get_success) {
									String message = null;
									if (get_success) {
										if (lang == 0) {
											message = getString(R.string.MSG_SUCCESS_GOOGLE_CALENDAR_SYNC);
										} else {
											message = getString(R.string.MSG_SUCCESS_GOOGLE_CALENDAR_SYNC_EN);
										}
									} else {
										if (lang == 0) {
											message = getString(R.string.MSG_ERR_BOOKMARKSYNC);
										} else {
											message = getString(R.string.MSG_ERR_BOOKMARKSYNC_EN);
										}
									}
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
								}
							};

							String message = null;
							if (lang == 0) {
								// 同期中の表示(JP)
								message = getString(R.string.TITLE_BOOKMARKDURINGSYNC);
							} else {
								// 同期中の表示(EN)
								message = getString(R.string.TITLE_BOOKMARKDURINGSYNC_EN);
							}
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							
							SyncGoogleCalendar.syncData(mSyncLisner, SettingsActivity.this);
						} else {
							String strNoNetwork = null;
							if (lang == 0) {
								// 未接続時のエラー表示(JP)
								strNoNetwork = getString(R.string.NETWORK_NOCONNECT);
							} else {
								// 未接続時のエラー表示(EN)
								strNoNetwork = getString(R.string.NETWORK_NOCONNECT_EN);
							}
							Toast.makeText(getApplicationContext(), strNoNetwork, Toast.LENGTH_SHORT).show();
						}
					}

					return false;
				}
			});
		} else {
			// Without a usable database the whole Google Calendar category is removed.
			menu_screen.removePreference(google_category);
		}

		// ------------------------------------------------------------------------------------------
		// アプリのバージョン表示設定
		// ------------------------------------------------------------------------------------------
		// Versionナンバー表示ボタン
		Preference VersionButton = findPreference("version");
		// VersionNoの取得
		try {
			// Shows "Ver. " plus the package versionName. If the package lookup fails, the error
			// is only logged and the layout's default title stays.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			// VersionNoの設定
			String APPversionstr = "Ver. " + packageInfo.versionName;
			VersionButton.setTitle(APPversionstr);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Bookmarkデータの読み込み
		public ArrayList<BookmarkData> bookmarkSyncViewDidShow(int bookmark_type) {
			// -------------------------------------------------
			// DBからBookmarkデータを取得
			ArrayList<BookmarkData> Bookmarks = new ArrayList<BookmarkData>();
			// 言語別DBからデータの読み込み
			if (LanguageManager.getLanguage(getApplicationContext()) == 0) {
				// bookmark_type is passed straight to the current language's database query, and
				// whatever that query returns replaces the initial empty list.
				Bookmarks = ((SocietyApplication) getApplication()).getDatabaseManager()
						.bookmarkDatasWithType(bookmark_type);
			} else {

				Bookmarks = ((SocietyApplication) getApplication()).getDatabaseManagerEn().bookmarkDatasWithType(bookmark_type);
			}

			return Bookmarks;
		}
	
	// ------------------------------------------------------------------------------------------
	// Abstract　BookmarkIDパースリスナー　初期化
	// ------------------------------------------------------------------------------------------
	private void createAbstractIDParserListener() {
		// Built once and reused for every sync. Code 0 counts as success even when the data is
		// null, and the merge with type 0 runs only for non-null data. Codes 1, 103 and 104 set
		// the abstract login flag; any other code sets the abstract network flag.
		if (mAbstractListner == null) {
			mAbstractListner = new AbstractUserIDParser.NewUserIDParserListenerAbstract() {
				public void onFinishParse(ArrayList<BookmarkData> BookmarkId, int mPerseError) {

					// Finish and Message_OK are set together on every success path, which
					// finish_message relies on.
					if (mPerseError == 0) {
						// 通信OK
						if (BookmarkId != null) {

							// データベースのマージ
							MargeDataBase.perse(BookmarkId, SettingsActivity.this, 0);

							// 全データの取得が完了してるかの判定用
							Finish_flg_abstract = true;

							Message_OK_abstract = true;

							// メッセージ表示
							finish_message();

						} else {
							// 全データの取得が完了してるかの判定用
							Finish_flg_abstract = true;
							Message_OK_abstract = true;
							finish_message();

						}

					} else if(mPerseError == 1){
						Error_flg_abstract_login = true;
						error_message_login();
					}else if(mPerseError == 104 || mPerseError == 103){//エラー
						Error_flg_abstract_login = true;
						error_message_login();
					}else {
						Error_flg_abstract = true;
						error_message();
					}
				}
			};
		}
	}

	// ------------------------------------------------------------------------------------------
	// UserID BookmarkIDパースリスナー　初期化（セッション）
	// ------------------------------------------------------------------------------------------
	private void createUserIDParserListener() {
		// Same shape as the abstract listener, but it merges with type 1 and sets the session
		// flags. Codes 1, 103 and 104 go to the login path, and any other nonzero code goes to the
		// network-error path.
		if (mUserIDParserListener == null) {
			mUserIDParserListener = new SessionUserIDParser.NewUserIDParserListener() {
				public void onFinishParse(ArrayList<BookmarkData> BookmarkId, int mPerseError) {

					if (mPerseError == 0) {
						// 通信OK
						if (BookmarkId != null) {

							// データベースのマージ
							MargeDataBase.perse(BookmarkId, SettingsActivity.this, 1);

							// 全データの取得が完了してるかの判定用
							Finish_flg_session = true;

							Message_OK_session = true;

							// メッセージ表示
							finish_message();

						} else {
							// 全データの取得が完了してるかの判定用
							Finish_flg_session = true;
							Message_OK_session = true;
							finish_message();

						}

					} else if(mPerseError == 1){
								Error_flg_session_login = true;
								error_message_login();
					}else if(mPerseError == 104 || mPerseError == 103){//エラー
						Error_flg_session_login = true;
						error_message_login();
					}else {
						Error_flg_session = true;
						error_message();
					}
				}
			};
		}
	}

	// ------------------------------------------------------------------------------------------
	// Person BookmarkIDパースリスナー　初期化
	// ------------------------------------------------------------------------------------------
	private void createUserIDPersonListener() {
		// Success merges person bookmarks through MargeDatabasePerson and marks the person request
		// finished. Failures set the session-level error flags, so they combine with the abstract
		// flags in the error toasts.
		if (mPersonListner == null) {
			mPersonListner = new PersonUserIDParser.NewUserIDParserListenerPerson() {
				public void onFinishParse(ArrayList<PersonBookmarkData> BookmarkId, int mPerseError) {

					if (mPerseError == 0) {
						// 通信OK
						if (BookmarkId != null) {

							// データベースのマージ
							MargeDataBase.MargeDatabasePerson(SettingsActivity.this, BookmarkId);

							// 全データの取得が完了してるかの判定用
							Finish_flg_person = true;

							Message_OK_person = true;

							// メッセージ表示
							finish_message();

						} else {
							// 全データの取得が完了してるかの判定用
							Finish_flg_person = true;
							Message_OK_person = true;
							finish_message();

						}

					}else if(mPerseError == 1){
						Error_flg_session_login = true;
						error_message_login();
					} else if(mPerseError == 104 || mPerseError == 103){//エラー
						Error_flg_session_login = true;
						error_message_login();
					} else{
						Error_flg_session = true;
						error_message();
					}
				}
		};
	}
	}
		// 取得の最終判定
	boolean Finish_flg_abstract = false;
	/**
	 * Shared state between the three sync listeners and the message methods; all of it is reset on
	 * each sync click. Finish and Message_OK flags change only on success, and the Error flags
	 * only on failure.
	 */
	boolean Finish_flg_session = false;
	boolean Finish_flg_person = false;
	boolean Message_OK_abstract = false;
	boolean Message_OK_session = false;
	boolean Message_OK_person = false;
	boolean Error_flg_abstract = false;
	boolean Error_flg_session = false;
	boolean Error_flg_abstract_login = false;
	boolean Error_flg_session_login = false;
	
		/**
		 * The success toast appears only after all three requests have reported success, so it
		 * comes from whichever callback arrives last. Example: if session and abstract succeed but
		 * person fails, no success toast is shown.
		 */
		public void finish_message() {
			// 完了判定あればメッセージを表示
			if (Finish_flg_session && Finish_flg_abstract && Finish_flg_person) {
				if (Message_OK_abstract || Message_OK_session || Message_OK_person) {
					if (LanguageManager.getLanguage(getApplicationContext()) == 0) {
						// 同期成功時の表示(JP)
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_SUCCESS_BOOKMARKSYNC),
								Toast.LENGTH_SHORT).show();
					} else {
						// 同期成功時の表示(EN)
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_SUCCESS_BOOKMARKSYNC_EN),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	
		/**
		 * Needs both the session and abstract login flags. Example: if the session request reports
		 * code 1 and the abstract one succeeds, neither this toast nor the success toast appears.
		 */
		public void error_message_login() {
			// 完了判定あればメッセージを表示
			if (Error_flg_session_login && Error_flg_abstract_login) {
					if (LanguageManager.getLanguage(getApplicationContext()) == 0) {
						// ログイン失敗時のエラー表示(JP)
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT),
								Toast.LENGTH_SHORT).show();
					} else {
						// ログイン失敗時のエラー表示(EN)
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT_EN),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		
		/**
		 * Needs both the session and abstract network-error flags, so a single failed request
		 * shows nothing here.
		 */
		public void error_message() {
			// 完了判定あればメッセージを表示
			if (Error_flg_session && Error_flg_abstract) {
					if (LanguageManager.getLanguage(getApplicationContext()) == 0) {
						// 通信失敗時のエラー表示(JP)
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_ERR_BOOKMARKSYNC),
								Toast.LENGTH_SHORT).show();
					} else {
						// 通信失敗時のエラー表示(EN)
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_ERR_BOOKMARKSYNC_EN),
								Toast.LENGTH_SHORT).show();
					}
			}
		}
		
	// Google Calendarの連携
	private SyncGoogleCalendar.NewGoogleCalendarSyncListener mSyncLisner;
		
	
	// 全ファイルサイズ
	static int filesize_all = 0;
	// 現在の読み込みファイルサイズ
	static double total_size = 0;

	/**
	 * Created by UpdateDialog and replaced in setTaskDownload. The download listeners, closeDialog
	 * and the error path all dismiss whichever instance is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Non-null only while a download runs. The update click uses it as a guard, and closeDialog
	 * acts only after onCompleted clears it.
	 */
	DownloadTaskArray mTaskDownload = null;

	// ------------------------------------------------------------------------------------------
	// SQLパースリスナー　初期化
	// ------------------------------------------------------------------------------------------

	private SessionUserIDParser.NewUserIDParserListener mUserIDParserListener = null;
	private AbstractUserIDParser.NewUserIDParserListenerAbstract mAbstractListner = null;
	private PersonUserIDParser.NewUserIDParserListenerPerson mPersonListner = null;
	/**
	 * UpdateDialog sets these listener fields to null before recreating them, so each update
	 * passes a fresh listener.
	 */
	private SQLParser.NewUserIDParserListenerSQL mSQLDownloadListner = null;
	private ExhibitorParser.NewUserIDParserListenerExhibitor mExhibitorDownloadListner = null;

	/**
	 * The SQL listener only forwards its result to setTaskDownload, so the SQL and exhibitor
	 * sources share one download path.
	 */
	private void createParserListenerSQL() {
		if (mSQLDownloadListner == null) {
			mSQLDownloadListner = new SQLParser.NewUserIDParserListenerSQL() {
				public void onFinishParse(ArrayList<SQLUpdateData> SQLID, int perseError) {
					setTaskDownload(SQLID, perseError);
				}
			};
		}
	}

	// ------------------------------------------------------------------------------------------
	// 展示企業SQLデータのパースリスナ（初期化）
	// ------------------------------------------------------------------------------------------
	private void createParserListenerExhibitor() {
		// Same forwarding as the SQL listener, used when the exhibitor flag is on.
		if (mExhibitorDownloadListner == null) {
			mExhibitorDownloadListner = new ExhibitorParser.NewUserIDParserListenerExhibitor() {
				public void onFinishParse(ArrayList<SQLUpdateData> SQLID, int perseError) {
					setTaskDownload(SQLID, perseError);
				}
			};
		}
	}

	/**
	 * Receives the update list from either parser. Code 0 with a list records the .sql size,
	 * totals all sizes, replaces the waiting dialog with a percentage dialog and starts the
	 * download. Code 0 with null means there is nothing to download; 9999 shows the network error;
	 * any other code shows the download error.
	 */
	private void setTaskDownload(ArrayList<SQLUpdateData> SQLID, int perseError) {
		// ---------------------------------------------
		// 言語の判定
		// ---------------------------------------------
		int lang = LanguageManager.getLanguage(getApplicationContext());
		if (perseError == 0) {
			// -------------------------------------------------------
			// エラーなし:データが存在するので更新を実行
			// -------------------------------------------------------
			if (SQLID != null) {
				SocietyApplication mySocietyApplication = (SocietyApplication) getApplication();
				String path = null;
				String title = null;
				if (lang == 0) {
					path = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
					title = getString(R.string.TITLE_DOWNLOAD_PROGRESS_NOW);

				} else {
					path = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
					title = getString(R.string.TITLE_DOWNLOAD_PROGRESS_NOW_EN);
				}
				filesize_all = 0;
				total_size = 0;
				for (int i = 0; i < SQLID.size(); i++) {

					// Takes the last four characters of the URL, so a URL ending in .sql yields
					// ".sql". A URL shorter than four characters would throw here.
					String filetype = SQLID.get(i).mURL.substring(SQLID.get(i).mURL.length() - 4);

					if (filetype.equals(".sql")) {
						SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE).edit();
						if (lang == 0) {
							// The stored size is the minimum length isSQLSize later requires of
							// the local file. If several .sql entries appear, the last one wins.
							editor.putLong("sql_Size_JP", SQLID.get(i).size);
						} else {
							editor.putLong("sql_Size_US", SQLID.get(i).size);
						}
						editor.commit();
					}

					// filesize_all is the sum of every entry's size and is the denominator for the
					// progress percentage.
					filesize_all += SQLID.get(i).size;
				}

				String closeStr = null;
				if (lang == 0) {
					closeStr = getString(R.string.BTN_CANCEL);
				} else {
					closeStr = getString(R.string.BTN_CANCEL_EN);
				}

				// プログレスダイアログの表示
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(title); // メッセージ指定
				progressDialog.setIndeterminate(false); // 不定かどうか（false=しない）
				progressDialog.setCancelable(false); // キャンセルするかどうか（false=しない）
				progressDialog.setMax(100); //プログレスバーの最大値指定
				progressDialog.incrementProgressBy(0); // プログレスバーの初期値指定
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // プログレスダイアログのスタイル
				// setCancelable(false) blocks the default dismiss. Back cancels a running task and
				// closes the dialog; Search is consumed so it does nothing.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// オンキー設定（戻るボタンキャンセル用）
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// 戻るボタン
							if (mTaskDownload != null) {
								mTaskDownload.cancel(true);
								dialog.cancel();
							}
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							// 検索ボタン
							// 何もしない
							return true;
						}
						return false;
					}
				});
				progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, closeStr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// キャンセルボタン押し下げ時の処理
								// ---------------------------------
								if (mTaskDownload != null) {
									mTaskDownload.cancel(true);
									dialog.cancel();
								}
							}
						});

				progressDialog.show();

				// 直列ダウンロードタスクの実行
				mTaskDownload = new DownloadTaskArray(SQLID, path, getApplicationContext());

				// ダウンロード処理のリスナーイベントを設定
				// --------------------------------
				mTaskDownload.setOnProgressChangedEventListener(mProgressListener);
				mTaskDownload.setOnErrorEventListener(mErrorListener);

				// タスクの実行
				mTaskDownload.execute();
			} else {
				// 全く読み込むものがない場合
				progressDialog.dismiss();
				if (lang == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.MESSAGE_No_Download), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.MESSAGE_No_Download_EN),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (perseError == 9999) {
			progressDialog.dismiss();
			if (lang == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.NETWORK_ERR), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.NETWORK_ERR_EN), Toast.LENGTH_SHORT).show();
			}

		} else {
			progressDialog.dismiss();
			if (lang == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.NETWORK_ERR_DONWLOAD), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.NETWORK_ERR_DONWLOAD_EN), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Each progress value is an increment added to total_size; the bar shows total_size /
	 * filesize_all * 100. Example: increments totalling 500000 out of 2000000 show 25. If
	 * filesize_all is 0, the double division gives Infinity or NaN, which the cast turns into
	 * Integer.MAX_VALUE or 0.
	 */
	DownloadTaskArray.OnProgressChangedEventListener mProgressListener = new DownloadTaskArray.OnProgressChangedEventListener() {
		public void onProgressChanged(final double progress) {
			runOnUiThread(new Runnable() {
				public void run() {
					total_size += progress;
					progressDialog.setProgress((int) (total_size / filesize_all * 100));
				}
			});
		}

		// The listeners and the task reference are cleared first, because closeDialog only acts
		// when mTaskDownload is null.
		public void onCompleted() {
			runOnUiThread(new Runnable() {
				public void run() {
					mTaskDownload.setOnErrorEventListener(null);
					mTaskDownload.setOnProgressChangedEventListener(null);
					mTaskDownload = null;
					closeDialog();
				}
			});
		}
	};

	/**
	 * Codes 1 to 5 choose the cancel, network, download or URL message; any other code shows an
	 * empty toast. Only the toast is posted to the UI thread; the dismiss and cleanup run on the
	 * calling thread.
	 */
	DownloadTaskArray.OnErrorEventListener mErrorListener = new DownloadTaskArray.OnErrorEventListener() {
		public void onError(final int errorCode) {

			final Runnable errorMessage = new Runnable() {
				public void run() {
					String message = "";
					// 言語種類の取得
					int lang = LanguageManager.getLanguage(getApplicationContext());

					switch (errorCode) {
					case 1:
						if (lang == 0) {
							message = getString(R.string.NETWORK_CANCEL);
						} else {
							message = getString(R.string.NETWORK_CANCEL_EN);
						}
						break;
					case 2:
						if (lang == 0) {
							message = getString(R.string.NETWORK_ERR);
						} else {
							message = getString(R.string.NETWORK_ERR_EN);
						}
						break;
					case 3:
						if (lang == 0) {
							message = getString(R.string.NETWORK_ERR);
						} else {
							message = getString(R.string.NETWORK_ERR_EN);
						}
						break;
					case 4:
						if (lang == 0) {
							message = getString(R.string.NETWORK_ERR_DONWLOAD);
						} else {
							message = getString(R.string.NETWORK_ERR_DONWLOAD_EN);
						}
						break;
					case 5:
						if (lang == 0) {
							message = getString(R.string.NETWORK_ERR_URL);
						} else {
							message = getString(R.string.NETWORK_ERR_URL_EN);
						}
						break;
					}

					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			};
			runOnUiThread(errorMessage);

			progressDialog.dismiss();

			mTaskDownload.setOnErrorEventListener(null);
			mTaskDownload.setOnProgressChangedEventListener(null);
			mTaskDownload = null;
			// Deleting the file means the next onCreate finds it missing, resets the last-update
			// stamp and hides the database-dependent entries.
			SQLFileDelete();
		}
	};

	/**
	 * Returns at once when storage permission is missing. Otherwise it reads the current
	 * language's last-update stamp and shows the waiting dialog. It then asks the exhibitor or SQL
	 * parser, chosen by resource flag, for files newer than that stamp; the result reaches
	 * setTaskDownload.
	 */
	public void UpdateDialog() {
		
		if (StorageManager.checkPermission(this) == false) {
			Toast.makeText(this, "端末の「設定」から「アプリ」の「ストレージ」の許可をONにしてください。", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int language = LanguageManager.getLanguage(getApplicationContext());
		String btnText = "";
		String title = "";
		String lastUpdate = "";

		SharedPreferences prefs = getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		if (language == 0) {
			title = getString(R.string.TITLE_DOWNLOAD_PROGRESS);
			lastUpdate = prefs.getString("webupdate_pref_JP", "1900/01/01 00:00:00");
		} else {
			title = getString(R.string.TITLE_DOWNLOAD_PROGRESS_EN);
			lastUpdate = prefs.getString("webupdate_pref_US", "1900/01/01 00:00:00");
		}

		if (language == 0) {
			// ボタンテキスト設定
			btnText = getString(R.string.BTN_CANCEL);
		} else {
			// ボタンテキスト設定
			btnText = getString(R.string.BTN_CANCEL_EN);
		}

		// プログレスダイアログの表示
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(title); // メッセージ指定
		progressDialog.setIndeterminate(false); // 不定かどうか（false=しない）
		progressDialog.setCancelable(false); // キャンセルするかどうか（false=しない）
		progressDialog.setMax(100); 		 //プログレスバーの最大値指定
		progressDialog.incrementProgressBy(0); // プログレスバーの初期値指定
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // プログレスダイアログのスタイル
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// オンキー設定（戻るボタンキャンセル用）
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 戻るボタン
					if (mTaskDownload != null) {
						mTaskDownload.cancel(true);
						dialog.cancel();
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// 検索ボタン
					// 何もしない
					return true;
				}
				return false;
			}
		});
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, btnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// キャンセルボタン押し下げ時の処理
				// ---------------------------------
				if (mTaskDownload != null) {
					mTaskDownload.cancel(true);
					dialog.cancel();
				}
			}
		});

		progressDialog.show();

		// releaseData is called and the listener field is reset before getData, so each run starts
		// from a released parser with a freshly built listener.
		if (this.getResources().getBoolean(R.bool.exhibitor_flag)) {
			ExhibitorParser.releaseData();
			if (mExhibitorDownloadListner != null) {
				mExhibitorDownloadListner = null;
			}
			createParserListenerExhibitor();
			ExhibitorParser.getData(mExhibitorDownloadListner, getApplicationContext(), lastUpdate);
		} else {
			SQLParser.releaseData();
			if (mSQLDownloadListner != null) {
				mSQLDownloadListner = null;
			}
			createParserListenerSQL();
			SQLParser.getData(mSQLDownloadListner, getApplicationContext(), lastUpdate);
		}

	}

	/**
	 * After a finished download it records NEED_UPDATE as false and sets the per-language isInfo
	 * flag. It then reopens this screen and finishes the current one, so every entry is re-checked
	 * against the new database.
	 */
	public void closeDialog() {
		if (mTaskDownload == null) {
			// 言語種類の取得
			int lang = LanguageManager.getLanguage(getApplicationContext());
			// 更新状態の保存
			SharedPreferences prefs = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE);
			SharedPreferences.Editor Editor = prefs.edit();

			Editor.putBoolean("NEED_UPDATE", false);
			if (lang == 0) {
				Editor.putBoolean("isInfo_JP", true);
			} else {
				Editor.putBoolean("isInfo_US", true);
			}

			Editor.commit();

			progressDialog.dismiss();

			if (lang == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.TITLE_DOWNLOAD_FINISH),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.TITLE_DOWNLOAD_FINISH_EN),
						Toast.LENGTH_SHORT).show();
			}

			Intent intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, 0);     // 設定画面を開き直す
			finish();
		}
	}

	// ファイルサイズの取得
		public void FileSizeAll(String OpenURL) {
			// Opens a GET connection with a 3-second connect timeout. On HTTP 200 it adds the
			// Content-Length to filesize_all; a length of -1 (unknown) lowers the total by one.
			// Non-200 responses and every exception are swallowed, leaving the total unchanged.
			try {
			URL url = new URL(OpenURL); // URLオブジェクトを生成する。
			HttpURLConnection con = (HttpURLConnection) url.openConnection(); // コネクションを確立する。
			con.setAllowUserInteraction(false);
			con.setInstanceFollowRedirects(true);
			con.setRequestMethod("GET");
			con.setConnectTimeout(3000); //タイムアウト設定

				con.connect();

				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { // 接続に成功したら。
					int len = con.getContentLength();
					filesize_all = filesize_all + len;
				} else {
					throw new HttpException();
				}

			} catch (HttpException e) {

			} catch (Exception e) {
			
			}
		}

	// SQLファイルのサイズが保存済みのサイズ以上あるかの確認
	public boolean isSQLSize() {
		// File.length() returns 0 for a missing file, and the stored size defaults to 0, so with
		// no recorded size this always returns true. Example: a stored size of 1048576 and a file
		// of 1000000 bytes returns false.
		int lang = LanguageManager.getLanguage(getApplicationContext());
		String dbLocalPath = null;
		long filesize = 0;
		long filesize_version = 0;
		if (lang == 0) {
			dbLocalPath = ((SocietyApplication) getApplication()).getDatabaseManager()
					.GetUserInfoDatabaseFolderPath(true);

			File sql_jp = new File(dbLocalPath + "ConferenceDB.");

			filesize = sql_jp.length();
		} else {
			dbLocalPath = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
					.GetUserInfoDatabaseFolderPath(true);

			File sql_us = new File(dbLocalPath + "ConferenceDB_en.");

			filesize = sql_us.length();
		}

		SharedPreferences prefs = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE);

		if (lang == 0) {
			filesize_version = prefs.getLong("sql_Size_JP", 0);
		} else {
			filesize_version = prefs.getLong("sql_Size_US", 0);
		}

		if (filesize < filesize_version) {
			return false;
		}
		return true;
	}

	/**
	 * Deletes only the current language's database file; the result of delete() is ignored, so a
	 * missing file is not an error.
	 */
	public void SQLFileDelete() {

		int lang = LanguageManager.getLanguage(getApplicationContext());
		String dbLocalPath = null;
		String dbName = null;
		if (lang == 0) {
			dbLocalPath = ((SocietyApplication) getApplication()).getDatabaseManager()
					.GetUserInfoDatabaseFolderPath(true);
			dbName = "ConferenceDB.";
			File file = new File(dbLocalPath + dbName);
			file.delete();
		} else {
			dbLocalPath = ((SocietyApplication) getApplication()).getDatabaseManagerEn()
					.GetUserInfoDatabaseFolderPath(true);
			dbName = "ConferenceDB_en.";
			File file = new File(dbLocalPath + dbName);
			file.delete();
		}

	}

	/**
	 * Always starts with 1, then appends 2, 3 and 4 for each enabled search target. Missing keys
	 * default to true. Example: with only the abstract target off, the result is [1, 2, 4].
	 */
	public static ArrayList<Integer> setting_select(SharedPreferences setting) {
		ArrayList<Integer> Setting_Bookmark_onlyON = new ArrayList<Integer>();
		boolean setting_Session = setting.getBoolean("setting_serch_target_1", true);
		boolean setting_Abstract = setting.getBoolean("setting_serch_target_2", true);
		boolean setting_Person = setting.getBoolean("setting_serch_target_3", true);

		// 先頭の項目は常に追加
		Setting_Bookmark_onlyON.add(1);

		if (setting_Session) {
			Setting_Bookmark_onlyON.add(2);
		}

		if (setting_Abstract) {
			Setting_Bookmark_onlyON.add(3);
		}

		if (setting_Person) {
			Setting_Bookmark_onlyON.add(4);
		}

		return Setting_Bookmark_onlyON;
	}

	/**
	 * requestCode and resultCode are not checked; any returned intent carrying access_token stores
	 * the tokens and starts the calendar lookup. A null refresh token passed to putString makes
	 * the editor remove that key.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			final String access_token = intent.getStringExtra("access_token");
			String refresh_token = intent.getStringExtra("refresh_token");

			if (access_token != null) {
				SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE).edit();
				editor.putString("Token", access_token);
				editor.putString("Refresh_Token", refresh_token);
				editor.commit();
				new TaskGetCalendarList().execute(access_token);
			}
		}
	}

	/**
	 * doInBackground requests the user's owner-level calendar list and returns the parsed JSON, or
	 * null on any failure. The HTTP client is shut down in every case. onPostExecute runs on the
	 * UI thread and updates the checkbox and sync entry.
	 */
	protected class TaskGetCalendarList extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String url = SettingManager.getGoogleApiURL(SettingsActivity.this) + "/calendar/v3/users/me/calendarList?minAccessRole=owner&access_token="
					+ params[0];

			DefaultHttpClient client = new DefaultHttpClient();

			try {
				HttpGet method = new HttpGet(url);
				HttpResponse response = client.execute(method);
				HttpEntity entity = response.getEntity();

				String line = EntityUtils.toString(entity);
				JSONObject buff = new JSONObject(line);

				return buff;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			CheckBoxPreference CheckGoogle = (CheckBoxPreference) findPreference("setting_google_calendar");

			// A failed request leaves the box unchecked, matching the false returned by the change
			// listener that started the flow.
			if (data == null) {
				CheckGoogle.setChecked(false);
			} else {
				try {
					JSONArray items = data.getJSONArray("items");
					// The first listed calendar becomes the target. An empty items array throws
					// JSONException, which is only logged, so the box stays unchecked.
					String id = (String) items.getJSONObject(0).get("id");
					SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE).edit();
					editor.putString("CalendarID", id);
					editor.commit();
					CheckGoogle.setSummary(id);
					CheckGoogle.setChecked(true);

					Preference syncCal = findPreference("google_calendar_sync");
					syncCal.setEnabled(true);
					syncCal.setSelectable(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses mStartDate by fixed positions (year 0-4, month 5-7, day 8-10, hour 11-13, minute
	 * 14-16) and sets a wake-up alarm five minutes earlier. Using the session name as the intent
	 * type makes each session's PendingIntent distinct even though all use request code 0.
	 */
	private void AlarmCalendar(AbstractBasicData Session_Abstract_data) {
		// 通知先レシーバーの指定
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		// Type：MIMEのタイプ
		intent.setType(String.valueOf(Session_Abstract_data.mSessionName));

		// インテントに加えたい情報をputExtra(name, value)で格納
		intent.putExtra("Title", Session_Abstract_data.mSessionName + " " + Session_Abstract_data.mStartDate);
		intent.putExtra("Date", String.format("%s", Session_Abstract_data.mStartDate.substring(0, 10)));

		// ブロードキャストを送るPendingIntentの作成
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		int year = Integer.valueOf(Session_Abstract_data.mStartDate.substring(0, 4));
		int month = Integer.valueOf(Session_Abstract_data.mStartDate.substring(5, 7));
		int day = Integer.valueOf(Session_Abstract_data.mStartDate.substring(8, 10));
		int hour = Integer.valueOf(Session_Abstract_data.mStartDate.substring(11, 13));
		int minute = Integer.valueOf(Session_Abstract_data.mStartDate.substring(14, 16));

		// ============================
		// 通知時間の設定（開始5分前）
		// ============================
		minute = minute - 5;

		// Borrows an hour when the minute goes negative. Example: 09:03 becomes 08:58. At 00:03
		// the hour becomes -1, which the lenient default Calendar rolls back to 23:58 on the
		// previous day.
		if (minute < 0) {
			minute = 60 + minute;
			hour = hour - 1;
		}
		// ============================
		// 通知時間の設定
		// ============================
		Calendar calender = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1.
		calender.set(year, (month - 1), day, hour, minute, 0);
		am.set(AlarmManager.RTC_WAKEUP, calender.getTimeInMillis(), mPendingIntent);
	}

	/**
	 * Unregisters first, then checks the sender ID, the device and the manifest, and registers
	 * only when no registration ID is stored. Any exception on this path is only logged.
	 */
	public void GCMResist() {
		// GCMの登録解除
		GCMRegistrar.unregister(this);

		try {
			checkNotNull(getString(R.string.SENDER_ID), "SENDER_ID");

			checkNotNull("https://push-server.example/webUpdate/Society/PutToken", "SERVER_URL");

			GCMRegistrar.checkDevice(this);

			GCMRegistrar.checkManifest(this);

			final String regId = GCMRegistrar.getRegistrationId(this);

			if (regId.equals("")) {
				// 登録
				GCMRegistrar.register(this, getString(R.string.SENDER_ID));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws with the error_config message naming the missing setting when the reference is null.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config, name));
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reports a "Setting View" screen view each time the activity starts.
		AnalyticsManager.sendView("Setting View", this);
	}
	
	/**
	 * バックグランドへの移行判定フラグの変更
	 */
	private void Activity_end_true(boolean activity_end_true) {
		// Saves ACTIVITY_END in PREFERENCES_FILE; onCreate stores false through this method.
		SharedPreferences pref = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		//フォアグランドへの復帰を判断するフラグ
		editor.putBoolean("ACTIVITY_END", activity_end_true);
		editor.commit();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network returns false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni.isConnected();
		} else {
			return false;
		}
	}
}
