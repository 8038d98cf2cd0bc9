/*
 * Reloads the chart values, the counter target and the yesterday text on the given MainActivity,
 * without restarting any animation.
 */
package cn.elmeto.counter.activity;

import cn.elmeto.counter.WeekCounter;

final class RefreshRunnable implements Runnable {

  final MainActivity activity;

  RefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.chart.setValues(WeekCounter.getCounts());
    activity.counter.setTargetCount(WeekCounter.getTodayCount());
    activity.updateYesterdayText();
  }
}
