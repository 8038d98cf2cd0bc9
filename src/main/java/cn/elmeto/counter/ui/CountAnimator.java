/*
 * Counts the text from 0 up to targetCount over 31 frames, 20 ms apart, in integer math. For
 * example, a target of 7 at frame 15 shows 3.
 */
package cn.elmeto.counter.ui;

final class CountAnimator implements Runnable {

  final Counter counter;

  CountAnimator(Counter counter) {
    this.counter = counter;
  }

  @Override
  public final void run() {
    if (counter.animFrame > 30) {
      counter.handler.removeCallbacks(counter.countAnimator);
    } else {
      int val = counter.targetCount * counter.animFrame / 30;
      counter.countText.setText(String.valueOf(val));
      counter.animFrame++;
      counter.handler.postDelayed(counter.countAnimator, 20L);
    }

  }
}
