/*
 * Robolectric tests of the broadcast receivers, counting unlocks and boots, and of
 * AlarmScheduler's daily noon reminder. The helpers send and store are shared with the other
 * tests. send delivers a broadcast to this package only and drains the main looper, so the
 * receivers have run before any assertion. store seeds the week's counts in the default shared
 * preferences under week_ts and week. After each test, reflection puts the receiver's static boot
 * time back to -1, so no test inherits another's boot.
 */
package cn.elmeto.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.elmeto.counter.activity.MainActivity;
import cn.elmeto.counter.receiver.UserPresentBroadcastReceiver;
import cn.elmeto.util.AlarmScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** The broadcasts, sent to the manifest's receivers, and the noon reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The shadow records each alarm that is set, so tests can read its time and interval or fire it.
   */
  private final ShadowAlarmManager alarms =
      shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

  static void send(Application app, String action) {
    // setPackage limits delivery to this app's own receivers.
    app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
    // Receivers run on the main looper; idling it delivers the broadcast before send returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Seven counts, slot 0 for the day that began daysAgo midnights ago. */
  static void store(Application app, int daysAgo, String week) {
    // Midnight in the default time zone, daysAgo days back, e.g. daysAgo 2 gives the start of the
    // day before yesterday.
    Calendar midnight = Calendar.getInstance();
    midnight.add(Calendar.DAY_OF_YEAR, -daysAgo);
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    // commit writes synchronously, so the code under test reads the new values at once; week holds
    // seven comma-separated counts, slot 0 for the day starting at week_ts.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putLong("week_ts", midnight.getTimeInMillis()).putString("week", week).commit();
  }

  /**
   * lastTriggerTime is static and so outlives a test within the same JVM.
   */
  @After
  public void restartProcess() throws Exception {
    // The receiver's boot time is static: a new process starts without it.
    java.lang.reflect.Field boot =
        UserPresentBroadcastReceiver.class.getDeclaredField("lastTriggerTime");
    boot.setAccessible(true);
    boot.setLong(null, -1);
  }

  @Test
  public void unlockCountsAVisitAndSchedulesTheReminder() {
    // Today starts at 4, so one unlock should make it 5.
    store(app, 0, "4,0,0,0,0,0,0");
    send(app, Intent.ACTION_USER_PRESENT);
    assertEquals(5, WeekCounter.getTodayCount());
    assertNotNull(alarms.peekNextScheduledAlarm());
  }

  @Test
  public void bootCountsAVisitAndSkipsUnlocksForAMinute() {
    // Nothing is stored, so the boot is the day's first visit.
    send(app, Intent.ACTION_BOOT_COMPLETED);
    assertEquals(1, WeekCounter.getTodayCount());
    assertNotNull(alarms.peekNextScheduledAlarm());
    // The unlock comes within a minute of the boot and is expected to leave the count at 1.
    send(app, Intent.ACTION_USER_PRESENT);
    assertEquals(1, WeekCounter.getTodayCount());
  }

  @Test
  public void scheduleRepeatsDailyFromNextNoonUntilTurnedOff() {
    // Taken before scheduling, so the trigger time must be strictly later.
    long now = System.currentTimeMillis();
    new AlarmScheduler(app).setAlarm();
    // Scheduling twice must still leave a single alarm.
    new AlarmScheduler(app).setAlarm();
    List<ScheduledAlarm> set = alarms.getScheduledAlarms();
    assertEquals(1, set.size());
    assertEquals(AlarmManager.INTERVAL_DAY, set.get(0).getIntervalMs());
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(set.get(0).getTriggerAtMs());
    assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, at.get(Calendar.MINUTE));
    assertEquals(0, at.get(Calendar.SECOND));
    // The next noon lies after now and at most one day ahead.
    assertTrue(at.getTimeInMillis() > now && at.getTimeInMillis() <= now + AlarmManager.INTERVAL_DAY);

    // With the reminder turned off, setAlarm is expected to remove the alarm it set.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("notifications_enabled", false).commit();
    new AlarmScheduler(app).setAlarm();
    assertTrue(alarms.getScheduledAlarms().isEmpty());
  }

  @Test
  public void reminderTellsYesterdaysCountAndOpensTheMainScreen() {
    NotificationManager manager =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    new AlarmScheduler(app).setAlarm();

    // Yesterday, slot 1, is 0, so the fired reminder should post nothing.
    store(app, 0, "1,0,5,0,0,0,0");
    // fireAlarm sends the alarm's pending intent; idling the looper runs its receiver.
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

    // Yesterday is now 3, and the posted text should contain it.
    store(app, 0, "1,3,5,0,0,0,0");
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    shadowOf(Looper.getMainLooper()).idle();
    List<Notification> posted = shadowOf(manager).getAllNotifications();
    assertEquals(1, posted.size());
    assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        .contains("3"));
    // The saved intent is the one the notification's content intent would start.
    Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
  }
}
