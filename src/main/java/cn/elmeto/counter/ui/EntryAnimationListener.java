/*
 * When the entry scale animation ends, restarts CountAnimator from frame 0 and shows the subtext.
 * Removing any pending callback first keeps a single counting chain running.
 */
package cn.elmeto.counter.ui;

import android.view.View;
import android.view.animation.Animation;

final class EntryAnimationListener implements Animation.AnimationListener {

  final Counter counter;

  EntryAnimationListener(Counter counter) {
    this.counter = counter;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    counter.handler.removeCallbacks(counter.countAnimator);
    counter.handler.post(counter.countAnimator);
    counter.animFrame = 0;
    counter.subtextView.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {

  }

  @Override
  public final void onAnimationStart(Animation animation) {

  }
}
