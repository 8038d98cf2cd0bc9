/*
 * Each run invalidates the chart and reposts itself 20 ms later until animFrame reaches 30, about
 * 600 ms.
 */
package cn.elmeto.counter.ui;

final class ChartAnimator implements Runnable {

  final BarChart chart;

  ChartAnimator(BarChart chart) {
    this.chart = chart;
  }

  @Override
  public final void run() {
    if (chart.animFrame >= 30) {
      chart.handler.removeCallbacks(chart.animator);
    } else {
      chart.invalidate();
      chart.handler.postDelayed(this, 20L);

      chart.animFrame++;
    }

  }
}
