/*
 * Opens at application start two DatabaseManager instances, one on the SQL file of language 0 and
 * one on that of language 1, and hands them out through two getters. Both fields are null until
 * onCreate has run.
 */
package jp.draderel.jspen2023;

import android.app.Application;

import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.logic.FileManager;

/**
 * Holds one conference database per language.
 */
public class SocietyApplication extends Application {
	private DatabaseManager mDatabaseManager = null;
	private DatabaseManager mDatabaseManagerEn = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mDatabaseManager = new DatabaseManager(this, FileManager.getSocietySqlFileNameAtLanguage(0));
		mDatabaseManagerEn = new DatabaseManager(this, FileManager.getSocietySqlFileNameAtLanguage(1));
	}

	public DatabaseManager getDatabaseManager() {
		return mDatabaseManager;
	}

	public DatabaseManager getDatabaseManagerEn() {
		return mDatabaseManagerEn;
	}
}
