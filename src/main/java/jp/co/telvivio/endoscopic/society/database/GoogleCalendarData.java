package jp.co.telvivio.endoscopic.society.database;

/**
 * An event of Google Calendar; start and end are "yyyy?MM?dd?HH?mm".
 */
public class GoogleCalendarData {
	/**
	 * SyncGoogleCalendar fills these from a session's fields as they are.
	 */
	public String start;
	public String end;
	public String title;
	public String location;
	public String eventId;
}
