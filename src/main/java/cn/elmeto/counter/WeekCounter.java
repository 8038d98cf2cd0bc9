package cn.elmeto.counter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A week's worth of count data
 */
public final class WeekCounter {

  /**
   * Counts are stored as one comma-separated string of seven integers, with index 0 as today.
   * week_ts holds the local midnight of the day that index 0 belongs to.
   */
  private static String timestampKey = "week_ts";
  private static String countsKey = "week";
  private static int DAYS = 7;
  private static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

  /**
   * Record a visit to today
   */
  public static void recordVisit() {
    // A day shift already counts this visit as 1, so only increment when no shift happened.
    if (!shiftIfNewDay()) {
      Integer[] vals = loadCounts();

      vals[0] = vals[0] + 1;
      saveCounts(vals);
    }
  }

  /**
   * Get today's count
   * 
   * @return int
   */
  public static int getTodayCount() {
    // Does not shift, so this is the count of the last recorded day.
    Integer[] vals = loadCounts();
    return vals[0];
  }

  /**
   * Get yesterday count
   * 
   * @return int
   */
  public static int getYesterdayCount() {
    Integer[] vals = loadCounts();
    return vals[1];
  }

  /**
   * Get all counts
   * 
   * @return List<Integer>
   */
  public static List<Integer> getCounts() {
    shiftIfNewDay();
    List<Integer> out = new ArrayList<Integer>();
    Integer[] vals = loadCounts();
    for (Integer val : vals) {
      // Inserting at the front reverses the order, so the list runs oldest first and ends with
      // today.
      out.add(0, val);
    }
    return out;
  }

  private static synchronized boolean shiftIfNewDay() {
    long lastUpdate = App.getPrefLong(timestampKey);
    Calendar today = Calendar.getInstance();
    today.setTimeInMillis(System.currentTimeMillis());
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    long currDay = today.getTimeInMillis();

    // if new day started
    if (currDay > lastUpdate) {
      // Days since the stored midnight, rounded so that days of 23 or 25 hours count as one. For
      // example, stored Monday 00:00 and now Wednesday 09:00 gives 2.
      int shift = (int) Math.round((currDay - lastUpdate) / (double) MILLIS_PER_DAY);

      // Capped at seven so every slot is cleared and index - shift never goes below zero.
      if (shift > DAYS) {
        shift = DAYS;
      }

      // Move older counts towards the end; index 0 is today
      Integer[] vals = loadCounts();
      // Walks from the last slot down, so each source is read before it is overwritten. For
      // example, shift 2 moves slot 4 to 6 and zeroes slots 0 and 1.
      for (int i = 0; i < DAYS; i++) {
        int index = DAYS - i - 1;
        if (i < DAYS - shift) {
          vals[index] = vals[index - shift];
        } else {
          vals[index] = 0;
        }
      }
      vals[0] = 1; // count today's visit
      saveCounts(vals);
      // Store midnight, not the current time, so later calls on the same day see currDay equal to
      // lastUpdate.
      App.putPrefLong(timestampKey, currDay);
      return true;
    }
    return false;
  }

  /**
   * Missing, wrong-length or unparsable data falls back to zeros, so callers always get seven
   * non-null entries.
   */
  private static Integer[] loadCounts() {
    Integer[] vals = new Integer[DAYS];
    for (int i = 0; i < DAYS; i++) {
      vals[i] = 0;
    }
    String csv = App.getPrefString(countsKey, "");
    if (!TextUtils.isEmpty(csv)) {
      String[] strVals = csv.split(",");
      if (strVals.length == DAYS) {
        for (int i = 0; i < DAYS; i++) {
          try {
            vals[i] = Integer.valueOf(strVals[i]);
          } catch (Exception e) {
            vals[i] = 0;
          }
        }
      }
    }
    return vals;
  }

  private static void saveCounts(Integer[] vals) {
    // Arrays of any other length are dropped without storing anything.
    if (vals.length != DAYS) {
      return;
    }
    String out = "";
    boolean first = true;
    for (int i = 0; i < DAYS; i++) {
      if (!first) {
        out += ",";
      } else {
        first = false;
      }
      out += vals[i];
    }
    App.putPrefString(countsKey, out);
  }
}
