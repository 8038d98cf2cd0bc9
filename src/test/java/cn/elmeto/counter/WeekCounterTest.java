package cn.elmeto.counter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeekCounterTest {

  @Test
  public void newDayMovesCountsByTheDaysPassedAndDropsOlderThanAWeek() {
    ReceiverTest.store(RuntimeEnvironment.getApplication(), 2, "1,2,3,4,5,6,7");

    // Oldest first, today last; today's slot counts the first visit of the day.
    assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0, 1), WeekCounter.getCounts());
    assertEquals(1, WeekCounter.getTodayCount());
  }
}
