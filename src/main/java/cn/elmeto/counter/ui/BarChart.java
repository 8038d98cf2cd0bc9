/*
 * A custom view that draws one vertical bar per value, scaled so that the largest value can reach
 * the full view height. The bars grow over 30 frames, which ChartAnimator drives by invalidating
 * the view. Touching a bar selects it, and onDraw then draws a highlighted tip that shows its
 * number. Width and height come from onSizeChanged; onDraw recomputes the bar and gap widths,
 * which onTouch reuses.
 */
package cn.elmeto.counter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.elmeto.counter.R;

import java.util.List;

public class BarChart extends View implements View.OnTouchListener {

  long animStartTime;

  /**
   * Frame of the grow animation, from 0 to 30. onDraw scales bar heights by animFrame/30.
   */
  int animFrame = 0;

  private int height;

  private List<Integer> values;

  private int width;
  private int maxValue;

  /**
   * The gap and bar width are set in each onDraw and read by onTouch to map an x position to a
   * bar.
   */
  private int gap = 0;
  private int barWidth = 0;

  Handler handler = new Handler();
  /**
   * -1 means that no bar is selected.
   */
  private int selectedIndex = -1;

  Runnable animator = new ChartAnimator(this);

  private int topPadding = 0;

  private Paint barPaint;
  private Paint selectedPaint;

  private Paint tipPaint;

  public BarChart(Context context, AttributeSet attrs) {
    super(context, attrs);

    // These are static/predetermined:
    topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.bar_top_padding);

    barPaint = new Paint();
    barPaint.setStyle(Paint.Style.FILL);
    barPaint.setAntiAlias(true);
    barPaint.setColor(getContext().getResources().getColor(R.color.green_bar));

    selectedPaint = new Paint();
    selectedPaint.setStyle(Paint.Style.FILL);
    selectedPaint.setAntiAlias(true);
    selectedPaint.setColor(getContext().getResources().getColor(R.color.yellow));

    tipPaint = new Paint();
    tipPaint.setStyle(Paint.Style.FILL);
    tipPaint.setAntiAlias(true);
    tipPaint.setColor(getContext().getResources().getColor(R.color.green_bg));
    tipPaint.setTextSize(
        getContext().getResources().getDimensionPixelSize(R.dimen.bar_tip_text_size));

    tipPaint.setTextAlign(Paint.Align.CENTER);

    setOnTouchListener(this);
  }

  /**
   * Removing any pending animator first keeps a single chain running. Resetting animFrame after
   * the post is still in time, because the posted run happens later on the handler's thread.
   */
  public final void startAnimation() {
    animStartTime = SystemClock.uptimeMillis();
    handler.removeCallbacks(animator);
    handler.post(animator);
    animFrame = 0;
  }

  /**
   * maxValue ends up as the largest value, or 0 for an empty or all-zero list. Bars are drawn only
   * for nonzero values, which, for positive counts, keeps maxValue above zero when it is used as a
   * divisor.
   */
  public final void setValues(List<Integer> values) {
    this.values = values;
    maxValue = 0;
    for (int i = 0; i < this.values.size(); i++) {
      if (this.values.get(i) > maxValue) {
        maxValue = this.values.get(i);
      }
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (values == null || values.size() == 0)
      return;

    // Animate the movement
    int max = (int) (height * animFrame / 30.0);

    // width and gap
    barWidth = width / values.size();
    // Each slot is width/size pixels: 10% becomes the gap and the rest the bar. For example, width
    // 700 with 7 values gives slots of 100, a gap of 10 and a bar of 90.
    gap = (int) (0.1 * barWidth);
    barWidth -= gap;
    int left = 0;

    for (int i = 0; i < values.size(); i++) {
      int val = values.get(i);
      if (val != 0) {
        // The bar top is height minus val*max/maxValue in integer math. With height 300, max 150
        // (frame 15), maxValue 10 and val 10, the top is at 150.
        canvas.drawRect(left, height - val * max / maxValue, left + barWidth, height, barPaint);
      }
      left += barWidth + gap;
    }

    if (selectedIndex >= 0) {
      int val = values.get(selectedIndex);
      if (val != 0) {
        float tipHeight = topPadding;
        float selectedWidth = barWidth;
        float tipLeft = selectedIndex * (barWidth + gap);
        // The tip sits at the bar's full-grown top rather than at the animated one, so it can show
        // above the bar while the bars are still growing.
        float tipTop = height - height * val / maxValue;
        float tipBottom = tipTop + tipHeight;
        canvas.drawRect(tipLeft, tipTop, tipLeft + selectedWidth, tipBottom, selectedPaint);
        // The baseline is the tip's vertical centre plus a third of the text size, which roughly
        // centres the digits.
        canvas.drawText(String.valueOf(val), tipLeft + selectedWidth / 2f,
            tipBottom - tipHeight / 2f + tipPaint.getTextSize() / 3f, tipPaint);
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.width = w;
    this.height = h;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:

        // The slot index is x divided by the slot width. Touching the selected bar again, or
        // touching beyond the last bar, clears the selection.
        int index = (int) (event.getX() / (barWidth + gap));

        if (index != selectedIndex && index < values.size()) {
          selectedIndex = index;
        } else {
          selectedIndex = -1;
        }

        invalidate();
        break;
      default:
        break;
    }
    // Returning false lets the event go on to the view's own onTouchEvent.
    return false;
  }
}
