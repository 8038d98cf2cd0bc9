/*
 * Reads notifications_enabled, which defaults to true, and cancels any alarm already set with the
 * same PendingIntent. When notifications are enabled, it then schedules a repeating alarm for the
 * next noon that fires once a day. UserPresentBroadcastReceiver calls it on every unlock and boot,
 * so each call replaces the alarm rather than adding another.
 */
package cn.elmeto.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

/**
 * Sets the alarm for sending notification, it can be set/schedule/cancelled by
 * user choice
 */
public class AlarmScheduler {
  private static final String TAG = AlarmScheduler.class.getSimpleName();

  private final Context context;

  public AlarmScheduler(Context context) {
    this.context = context;
  }

  public final void setAlarm() {

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean notificationEnabled = prefs.getBoolean("notifications_enabled", true);

    Log.v(TAG, "setAlarm " + notificationEnabled);

    AlarmManager service = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The cancel matches the alarm through an equal PendingIntent from createPendingIntent.
    service.cancel(createPendingIntent());

    if (notificationEnabled) {
      // Set the alarm notifyTime
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());

      // From noon onward, the next noon is tomorrow. At 15:30 the date advances and the time
      // becomes 12:00:00; at 09:00 it stays on today.
      if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
        calendar.add(Calendar.DAY_OF_YEAR, 1);
      }

      calendar.set(Calendar.HOUR_OF_DAY, 12);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);

      Log.v(TAG, "Alarm set for " + calendar.getTime());

      // An RTC alarm does not wake a sleeping device, so the broadcast can arrive after noon.
      service.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
          AlarmManager.INTERVAL_DAY, createPendingIntent());
    }
  }

  private PendingIntent createPendingIntent() {
    return PendingIntent.getBroadcast(context, 0, new Intent("cn.elmeto.checky.action.NOTIFICATION_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
