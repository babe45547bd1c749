package jp.co.telvivio.endoscopic.society.database;

/**
 * A bookmark of tblBookmark: type 0 abstract, 1 session.
 */
public class BookmarkData {
	public int mType;
	/**
	 * The abstract's or the session's number, as mType says.
	 */
	public int mNo;
}
