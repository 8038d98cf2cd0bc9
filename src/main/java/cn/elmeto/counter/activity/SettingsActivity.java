/*
 * Fills the activity's content area with a PreferenceFragment built from R.xml.preferences. The
 * framework saves the preference values that the fragment edits in the default SharedPreferences.
 */
package cn.elmeto.counter.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import cn.elmeto.counter.R;

/**
 * Shows the preference screen, stored in the default SharedPreferences that AlarmScheduler reads.
 */
public class SettingsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // replace swaps out any fragment already in android.R.id.content.
    getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new SettingsFragment()).commit();
  }

  public static class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preferences);
    }
  }
}
