package jp.co.telvivio.endoscopic.society.database;

/**
 * A session row of tblSession.
 */
public class AbstractBasicData {
	/**
	 * DatabaseManager.selectSessions reads these ordered by start date, then session number.
	 */
	public int mSessionNo;
	public String mSessionName;
	/** "yyyy-MM-dd HH:mm" */
	public String mStartDate;
	public String mEndDate;
	public int mRoomNo;
	public String mRoomName;
}
