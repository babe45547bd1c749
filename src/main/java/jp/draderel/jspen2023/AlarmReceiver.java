/*
 * Posts a notification on the channel "alarm". Its title and text come from the intent's Title and
 * Date extras, and the channel is created on every broadcast before the notification is built.
 */
package jp.draderel.jspen2023;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the session reminder that SettingsActivity.AlarmCalendar schedules.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose ID already exists does not fail, so this runs safely on each
		// alarm.
		nm.createNotificationChannel(new NotificationChannel("alarm", context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, "alarm")
				.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(intent.getStringExtra("Title"))
				.setContentText(intent.getStringExtra("Date"))
				.build();
		// The ID that SettingsActivity cancels when it opens.
		nm.notify(R.string.app_name, notification);
	}
}
