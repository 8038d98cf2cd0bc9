/*
 * Robolectric tests of the launched main screen, which check today's count, yesterday's line, the
 * week's bars, the white circle behind the counter, the tap tips on the chart and the size of the
 * picture. Each test stores a week with ReceiverTest.store first, then calls start, so the screen
 * is built from those counts. ChartDrawing replaces pixel checks for the chart: it is a Canvas
 * that records the rectangles and texts BarChart draws into it.
 */
package cn.elmeto.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmeto.counter.ui.BarChart;
import cn.elmeto.counter.ui.ScalingImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, started from the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
  /**
   * One application per test; ReceiverTest.store writes its preferences before the activity
   * exists.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private Activity activity;
  /**
   * Set by start, which must run before any test reads activity or screen.
   */
  private Bitmap screen;

  private void start() throws Exception {
    activity = StartApp.launch();
    screen = StartApp.draw(activity);
  }

  /** What the chart draws: the height of the bar in each of its seven slots, and its texts. */
  static class ChartDrawing extends Canvas {
    final BarChart chart;
    final int[] bars = new int[7];
    final List<String> texts = new ArrayList<String>();

    ChartDrawing(BarChart chart) {
      // The bitmap only gives the canvas a valid size; chart is assigned before chart.draw because
      // drawRect reads it. Everything is recorded inside the constructor, so each later state of
      // the chart needs a new ChartDrawing.
      super(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
      this.chart = chart;
      chart.draw(this);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
      // Only rectangles that reach the chart's bottom edge count as bars. The slot is taken from
      // the left edge, e.g. width 700 and left 300 give 300 * 7 / 700 = slot 3, with a height of
      // bottom - top.
      if (bottom == chart.getHeight()) {
        bars[Math.round(left * 7 / chart.getWidth())] = Math.round(bottom - top);
      }
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
      // Every text is kept in draw order, so the tap tests can expect exactly the tapped value and
      // nothing more.
      texts.add(text);
    }
  }

  @Test
  public void showsTodayYesterdayAndTheWeek() throws Exception {
    // Slot 0 is today, so today has 5 and yesterday 2.
    ReceiverTest.store(app, 0, "5,2,0,1,0,0,4");
    start();
    assertEquals("5", ((TextView) activity.findViewById(R.id.count)).getText().toString());
    assertEquals(activity.getString(R.string.notification_yesterday, 2),
        ((TextView) activity.findViewById(R.id.tv_yesterday)).getText().toString());
    BarChart chart = (BarChart) activity.findViewById(R.id.chart);
    int h = chart.getHeight();
    // The bars run oldest first and scale to the largest count, 5, e.g. the oldest stored count 4
    // gives 4h/5 and today's 5 gives the full height h.
    assertArrayEquals(new int[] {4 * h / 5, 0, 0, h / 5, 0, 2 * h / 5, h},
        new ChartDrawing(chart).bars);
  }

  @Test
  public void counterStandsOnAWhiteCircle() throws Exception {
    start();
    View counter = activity.findViewById(R.id.counter);
    int[] at = new int[2];
    // Window coordinates match the pixels of screen, which StartApp.draw renders from the whole
    // decor view.
    counter.getLocationInWindow(at);
    // Left of the centre: inside the circle and clear of the number.
    assertEquals(Color.WHITE,
        screen.getPixel(at[0] + counter.getWidth() / 5, at[1] + counter.getHeight() / 2));
  }

  /**
   * Only a down event at y = 1 is sent, with no up, so the chart is expected to react to the press
   * alone.
   */
  private static void tap(View view, float x) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
  }

  @Test
  public void tappingABarTipsItsValueUntilTappedAgainOrPastTheBars() throws Exception {
    ReceiverTest.store(app, 0, "5,0,0,0,0,0,0");
    start();
    BarChart chart = (BarChart) activity.findViewById(R.id.chart);
    // The centre of the last of seven slots, e.g. width 700 gives 650.
    float today = chart.getWidth() * 6.5f / 7;
    tap(chart, today);
    assertEquals(Arrays.asList("5"), new ChartDrawing(chart).texts);
    tap(chart, today);
    assertTrue(new ChartDrawing(chart).texts.isEmpty());

    tap(chart, today);
    // A tap just inside the right edge follows a tap that showed the tip, and is expected to leave
    // no text.
    tap(chart, chart.getWidth() - 0.5f);
    assertTrue(new ChartDrawing(chart).texts.isEmpty());
  }

  @Test
  public void pictureTakesTheOfferedWidthInItsAspectRatio() throws Exception {
    start();
    ViewGroup main = (ViewGroup) activity.findViewById(R.id.chart).getParent();
    // The picture is taken to be the last child of the chart's parent.
    ScalingImageView picture = (ScalingImageView) main.getChildAt(main.getChildCount() - 1);
    // The width the parent offers its children is its width minus its horizontal padding.
    int offered = main.getWidth() - main.getPaddingLeft() - main.getPaddingRight();
    Drawable d = picture.getDrawable();
    assertEquals(offered, picture.getWidth());
    // The expected height keeps the drawable's aspect ratio and is rounded up, e.g. 300 offered
    // for a 600 x 400 drawable gives 200.
    assertEquals((int) Math.ceil(offered * d.getIntrinsicHeight() / (double) d.getIntrinsicWidth()),
        picture.getHeight());

    // With no drawable there is no ratio to apply, and an exact width spec is still expected to
    // set the width.
    picture.setImageDrawable(null);
    picture.measure(View.MeasureSpec.makeMeasureSpec(offered, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    assertEquals(offered, picture.getMeasuredWidth());
  }
}
