package jp.co.telvivio.endoscopic.society.database;

/**
 * A row of tblCommonList.
 */
public class CommonListData {
	/**
	 * Lists read by type are ordered by this number.
	 */
	public int mNo;
	public int mType;
	public String mTitle;
	public String mInformation;
}
