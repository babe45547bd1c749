package jp.co.telvivio.endoscopic.society.database;

/**
 * A file of the congress server's update list.
 */
public class SQLUpdateData {
	/**
	 * The file name after the last '/' decides where DownloadTaskArray saves it.
	 */
	public String mURL;
	public long size;
}
