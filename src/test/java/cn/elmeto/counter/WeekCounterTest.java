/*
 * Robolectric tests of how WeekCounter moves its stored counts to the current day, seeded with
 * ReceiverTest.store. getCounts returns seven counts, oldest first; the first read of a new day
 * also counts that day's first visit.
 */
package cn.elmeto.counter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeekCounterTest {

  @Test
  public void newDayMovesCountsByTheDaysPassedAndDropsOlderThanAWeek() {
    // The week is stored two midnights ago, so it should move two slots: stored slots 4 to 0 (5,
    // 4, 3, 2, 1) come first, then 0 for yesterday and 1 for today, while 6 and 7 drop out.
    ReceiverTest.store(RuntimeEnvironment.getApplication(), 2, "1,2,3,4,5,6,7");

    // Oldest first, today last; today's slot counts the first visit of the day.
    assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0, 1), WeekCounter.getCounts());
    assertEquals(1, WeekCounter.getTodayCount());
  }

  @Test
  public void theDayAfterClocksGoForwardIsStillANewDay() {
    // Saved so that the finally block can restore the default zone for the other tests.
    TimeZone zone = TimeZone.getDefault();
    Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    // Clocks went from GMT-1 to GMT at 01:00 yesterday, so today's midnight came 23 hours later.
    TimeZone.setDefault(new SimpleTimeZone(-3600000, "SpringForward",
        yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH), 0, 3600000,
        (yesterday.get(Calendar.MONTH) + 6) % 12, 1, 0, 3600000));
    try {
      // One midnight back is only 23 hours ago, yet the counts should still move by one day:
      // stored slots 5 to 0 give 7 down to 2, today becomes 1, and 8 drops out.
      ReceiverTest.store(RuntimeEnvironment.getApplication(), 1, "2,3,4,5,6,7,8");
      assertEquals(Arrays.asList(7, 6, 5, 4, 3, 2, 1), WeekCounter.getCounts());
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
