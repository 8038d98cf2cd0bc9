/*
 * Shows three things from WeekCounter: today's count in the Counter view, the week's counts in the
 * BarChart and yesterday's count as text. All three are reloaded on each resume. onCreate binds
 * the two views that onResume and RefreshRunnable later use. One second after resuming, a
 * RefreshRunnable reloads the values again without replaying the animations.
 */
package cn.elmeto.counter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.elmeto.counter.R;
import cn.elmeto.counter.WeekCounter;
import cn.elmeto.counter.ui.BarChart;
import cn.elmeto.counter.ui.Counter;

public class MainActivity extends BaseActivity {

  Counter counter;
  BarChart chart;

  final void updateYesterdayText() {
    TextView tv = (TextView) findViewById(R.id.tv_yesterday);
    // The string resource is formatted with yesterday's stored count.
    tv.setText(getString(R.string.notification_yesterday, WeekCounter.getYesterdayCount()));
  }

  /*******************************
   * Lifecycle
   ********************************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    counter = (Counter) findViewById(R.id.counter);
    chart = (BarChart) findViewById(R.id.chart);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // getCounts can roll the stored week forward when a new day has begun, so it runs before
    // getTodayCount and getYesterdayCount read the counts.
    chart.setValues(WeekCounter.getCounts());
    chart.startAnimation();
    counter.setTargetCount(WeekCounter.getTodayCount());
    counter.playEntryAnimation();
    updateYesterdayText();

    // Refresh the displayed counts again after one second
    new Handler().postDelayed(new RefreshRunnable(this), 1000L);
  }
}
