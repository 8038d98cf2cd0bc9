/*
 * One Robolectric test through the screens: an unlock schedules the reminder, the options item
 * starts SettingsActivity, a click on the first settings row clears notifications_enabled, and the
 * next unlock is expected to leave no alarm. ReceiverTest.send is used for both unlocks, so each
 * one's receiver has finished before the next step.
 */
package cn.elmeto.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;

import cn.elmeto.counter.activity.MainActivity;
import cn.elmeto.counter.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  @Test
  public void menuOpensSettingsWhereUntickingTheReminderCancelsItAtTheNextUnlock() {
    Application app = RuntimeEnvironment.getApplication();
    // This first unlock gives the later unlock an alarm to cancel.
    ReceiverTest.send(app, Intent.ACTION_USER_PRESENT);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
        R.id.action_settings, 0);
    // Robolectric only records the intent, so the settings screen is built from it by hand.
    Intent opened = shadowOf(main).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

    SettingsActivity settings =
        Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
    ListView list = (ListView) settings.findViewById(android.R.id.list);
    // The first row is expected to be the reminder switch, which is on by default.
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
        .getBoolean("notifications_enabled", true));

    // Unticking alone is not checked to cancel anything; the cancel is expected when the next
    // unlock reschedules.
    ReceiverTest.send(app, Intent.ACTION_USER_PRESENT);
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
  }
}
