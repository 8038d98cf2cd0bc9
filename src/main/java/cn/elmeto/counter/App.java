/*
 * Stores the application instance in a static field during onCreate, so the static helpers can
 * read and write longs and strings in the default SharedPreferences without being passed a
 * Context. The helpers need that instance, so they can only be used after onCreate has run. Writes
 * go through apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package cn.elmeto.counter;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.HashSet;

public class App extends Application {
  private static App instance;

  private static HashSet keyCache = new HashSet();

  /**
   * Returns 0 when the key has never been stored.
   */
  public static long getPrefLong(String key) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
    return prefs.getLong(key, 0);
  }

  public static String getPrefString(String key, String def) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
    return prefs.getString(key, def);
  }

  public static void putPrefLong(String key, long val) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
    Editor ed = prefs.edit();
    ed.putLong(key, val);
    ed.apply();
  }

  public static void putPrefString(String key, String val) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
    Editor ed = prefs.edit();
    ed.putString(key, val);
    ed.apply();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Every getPref and putPref call reads this field, so it must be set before any of them runs.
    instance = this;
  }
}
