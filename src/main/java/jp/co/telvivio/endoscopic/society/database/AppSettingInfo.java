package jp.co.telvivio.endoscopic.society.database;

import java.util.ArrayList;

/**
 * A row of tblAppSetting with the home pages of tblHomePage.
 */
public class AppSettingInfo {
	/**
	 * Parallel lists: index i of each is the same home page.
	 */
	public ArrayList<String> mSocietyHomePageTitles = new ArrayList<String>();
	public ArrayList<String> mSocietyHomePageURLs = new ArrayList<String>();
	public String mQuestionnaireURL;
}
