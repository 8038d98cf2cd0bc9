package cn.elmeto.counter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.elmeto.counter.WeekCounter;
import cn.elmeto.util.AlarmScheduler;

/**
 * A BroadcastReceiver that listens intents: ACTION_USER_PRESENT(when user
 * returns to interact with the device) and BOOT_COMPLETED(when device is
 * started)
 */
public class UserPresentBroadcastReceiver extends BroadcastReceiver {

  public static final String TAG = UserPresentBroadcastReceiver.class.getSimpleName();

  /**
   * -1 means no trigger yet. Being static, it resets whenever the process restarts.
   */
  private static long lastTriggerTime = -1;

  @Override
  public void onReceive(Context context, Intent intent) {

    boolean isBootCompleted = intent.getAction().equals("android.intent.action.BOOT_COMPLETED");
    boolean isUserPresent = intent.getAction().equals("android.intent.action.USER_PRESENT");

    if (isUserPresent || isBootCompleted) {

      // Reschedules on every boot and unlock, since alarms do not survive a reboot.
      new AlarmScheduler(context).setAlarm();

      // Skip USER_PRESENT events within one minute of the last recorded
      // trigger time.
      if (!isUserPresent || lastTriggerTime <= 0 || //
          lastTriggerTime <= System.currentTimeMillis() - 1 * 60 * 1000) {
        // Only boot sets lastTriggerTime, so the one-minute window runs from the last boot.
        if (isBootCompleted) {
          // If we just booted, trigger the update without debouncing.
          lastTriggerTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastTriggerTime < 1 * 60 * 1000) {
          return;
        }
        // A boot also counts as a visit.
        WeekCounter.recordVisit();
      }
    }
  }

}
