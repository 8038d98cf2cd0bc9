/*
 * Runs on each alarm broadcast. It reads yesterday's count from WeekCounter and, only when it is
 * nonzero, posts a notification that shows the count. Tapping the notification opens MainActivity,
 * and the notification is dismissed after the tap.
 */
package cn.elmeto.counter.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.elmeto.counter.R;
import cn.elmeto.counter.WeekCounter;
import cn.elmeto.counter.activity.MainActivity;

/*
 * A BroadcastReceiver that is triggered by the daily notification alarm and
 * sends a reminder notification with yesterday's count
 */
public class AlarmNotifyBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = AlarmNotifyBroadcastReceiver.class.getSimpleName();
  private NotificationManager notificationManager;

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.v(TAG, "onReceive");

    int count = WeekCounter.getYesterdayCount();

    // Nothing is posted for a day with no recorded visits.
    if (count == 0) {
      return;
    }

    String text = context.getString(R.string.notification_text, count);

    notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Intent notifyIntent = new Intent(context, MainActivity.class);

    Notification notification = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(context.getString(R.string.notification_title))
        .setContentText(text)
        .setWhen(System.currentTimeMillis())
        .build();

    // DEFAULT_ALL turns on the default sound, vibration and lights.
    notification.defaults |= Notification.DEFAULT_ALL;
    // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front instead of
    // stacking a new copy.
    notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.contentIntent = pendingIntent;
    // The fixed id 0 makes each new notification replace the previous one.
    notificationManager.notify(0, notification);
  }

}
