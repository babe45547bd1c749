/*
 * Sends an event's start, end, title and location to the calendar API over HTTPS as a JSON PUT.
 * updateGoogleCalendar does this synchronously on the events collection and returns the parsed id.
 * updateSchedule runs a TaskUpdateGoogleCalendar against one event's URL and reports success to
 * the listener. Both paths read the calendar id and token from the PREFERENCES_FILE preferences
 * after CheckToken.checkRefreshToken runs, and both scan the response line by line for the id.
 * releaseData cancels a pending task, and that task's listener is then not called.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request state in static fields, so only one updateSchedule call is live at a time and
 * each new call overwrites the previous context, listener and data; each task keeps the context and
 * data that it was started with.
 */
public class GoogleCalendarUpdate {
    private static Context              mContext;
    private static UpdateCalendarListener   mLisner;
    private static GoogleCalendarData   mData;
    private static int                  mType;
    private static TaskUpdateGoogleCalendar         mUpdateTask;

    public interface UpdateCalendarListener {
        public void onFinishSync(Boolean result);
    }

    public static String updateGoogleCalendar(Context context,
  GoogleCalendarData data) {
        // Runs before the preferences are read, so the token used below is whatever is stored
        // after that call.
        CheckToken.checkRefreshToken(context);
        String     id = null;
        SharedPreferences pref = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
        String     calendar_id = pref.getString("CalendarID", "");
        String     token = pref.getString("Token", "");

        // The token goes both here, as a query parameter, and into the Authorization header below.
        String     url = SettingManager.getGoogleApiURL(context) + "/calendar/v3/calendars/" + calendar_id + "/events?access_token=" + token;
        // Takes digits by fixed position, so data.start needs at least 16 characters: year at 0-3,
        // month 5-6, day 8-9, hour 11-12, minute 14-15. The characters at 4, 7, 10 and 13 are
        // skipped, seconds are set to 00 and the offset is always +09:00.
        String     start = String.format("%s-%s-%sT%s:%s:00+09:00", data.start.substring(0, 4), data.start.substring(5, 7),
            data.start.substring(8, 10), data.start.substring(11, 13), data.start.substring(14, 16));
        String     end = String.format("%s-%s-%sT%s:%s:00+09:00", data.end.substring(0, 4), data.end.substring(5, 7),
            data.end.substring(8, 10), data.end.substring(11, 13), data.end.substring(14, 16));
        // JSONObject.quote adds the quotes and escapes, so a title or location holding quotes or
        // backslashes still gives valid JSON.
        String     json = "{" + String.format("\"start\": { \"dateTime\": \"%s\" },", start)+
            String.format("\"end\": { \"dateTime\": \"%s\" },", end)+
            String.format("\"summary\": %s,", JSONObject.quote(data.title)) +
            String.format("\"location\": %s", JSONObject.quote(data.location))+"}";
        // Content-Length below counts these UTF-8 bytes rather than characters, since non-ASCII
        // text takes several bytes per character.
        byte[] buf = json.getBytes(StandardCharsets.UTF_8);

        HttpsURLConnection conn = null;
        try {
            // Instance the connect object
            URL url1 = new URL(url);
            conn = (HttpsURLConnection) url1.openConnection();

            // set the request parameter of HTTPS
            conn.setRequestProperty("Authorization", "OAuth "+token);
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Content-Length", String.valueOf(buf.length));
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            // write the request body
            conn.getOutputStream().write(buf);
            conn.getOutputStream().flush();


            // get response data.
            BufferedReader response =
                new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = response.readLine()) != null) {
                // Takes the first line naming "id" in quotes. For example, the line "id":
                // "abc123", loses the key, quotes, spaces and commas and becomes abc123.
                if (line.matches(".*\"id\".*")) {
                    id = line.replace("\"id\":", "").replace("\"", "").replace(" ", "").replace(",", "");
                    break;
                }
            }
            response.close();
            return id;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Reached only after an exception; a response with no matching line has already returned
        // null above.
        return null;
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires.
     */
    public static void updateSchedule(UpdateCalendarListener lisner, Context context, GoogleCalendarData data) {
        mData = data;
        mContext = context;
        mLisner = lisner;
        // Cancels a previous task before starting another.
        if (mUpdateTask != null) {
            // cancel(true) may interrupt the running request, and a cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so only the newest task calls the listener.
            mUpdateTask.cancel(true);
            mUpdateTask = null;
        }
        mUpdateTask = new TaskUpdateGoogleCalendar();
        mUpdateTask.execute("");
    }

    public static void releaseData() {
        if (mUpdateTask != null) {
            mUpdateTask.cancel(true);
            mUpdateTask = null;
        }
    }

    protected static class TaskUpdateGoogleCalendar extends AsyncTask<String, Void, JSONObject> {
        // This task's own request: a later updateSchedule call sets the static fields, not these.
        private final Context              mContext = GoogleCalendarUpdate.mContext;
        private final GoogleCalendarData   mData = GoogleCalendarUpdate.mData;

        @Override
        protected JSONObject doInBackground(String... arg0) {
        	CheckToken.checkRefreshToken(mContext);
            JSONObject result = null;

            // This task edits an existing event, so the stored eventId goes into the URL path
            // rather than a new event being posted to the collection.
            String     id = mData.eventId;
            SharedPreferences pref = mContext.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
            String     calendar_id = pref.getString("CalendarID", "");
            String     token = pref.getString("Token", "");

            String     url = SettingManager.getGoogleApiURL(mContext) + "/calendar/v3/calendars/" + calendar_id + "/events/" + id + "?access_token=" + token;

            // Same fixed-position date layout and +09:00 offset as updateGoogleCalendar.
            String     start = mData.start.substring(0, 4) + "-" + mData.start.substring(5, 7) + "-" + mData.start.substring(8, 10) + "T" + mData.start.substring(11, 13) + ":" + mData.start.substring(14, 16) + ":00+09:00";
            String     end = mData.end.substring(0, 4) + "-" + mData.end.substring(5, 7) + "-" + mData.end.substring(8, 10) + "T" + mData.end.substring(11, 13) + ":" + mData.end.substring(14, 16) + ":00+09:00";
            String     json = "{"+
                "\"start\": { \"dateTime\": \"" + start + "\" }," +
                "\"end\": { \"dateTime\": \"" + end + "\"  }," +
                "\"summary\": " + JSONObject.quote(mData.title) + " ," +
                "\"location\": " + JSONObject.quote(mData.location) + "}";
            byte[] buf = json.getBytes(StandardCharsets.UTF_8);

            HttpsURLConnection conn = null;
            try {
                // Instance the connect object
                URL url1 = new URL(url);
                conn = (HttpsURLConnection) url1.openConnection();

                // set the request parameter of HTTPS
                conn.setRequestProperty("Authorization", "OAuth "+token);
                conn.setDoOutput(true);
                conn.setRequestMethod("PUT");
                conn.setRequestProperty("Content-Length", String.valueOf(buf.length));
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                // write the request body
                conn.getOutputStream().write(buf);
                conn.getOutputStream().flush();


                // read the whole response
                BufferedReader response =
                    new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // The loop does not stop at a match, so when several lines name "id" the last one
                // sets id and the result.
                while ((line = response.readLine()) != null) {
                    // Reads the whole response; the parsed id makes the result.
                    if (line.matches(".*\"id\".*")) {
                        id = line.replace("\"id\":", "").replace("\"", "").replace(" ", "").replace(",", "");
                        result = new JSONObject().put("id", id);
                    }
                }
                response.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            // null when the event was not changed.
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Clears the outer class's field. The listener used is the static one from the latest
            // updateSchedule call, and it gets true only when an id was parsed.
            mUpdateTask = null;
            mLisner.onFinishSync(result != null);
        }

    }

}
