package jp.co.telvivio.endoscopic.society.database;

/**
 * A bookmark of tblPersonBookmark.
 */
public class PersonBookmarkData {
	/**
	 * Read in ascending order by DatabaseManager.bookmarkDatasPerson.
	 */
	public int mPersonNo;
}
