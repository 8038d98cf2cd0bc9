package cn.elmeto.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.elmeto.counter.ui.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen, started from the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Activity activity;

  /** Starts the launcher, draws its first frame as a display would and runs it two seconds. */
  private void start() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
    activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
        .setup().get();
    View window = activity.getWindow().getDecorView();
    window.draw(new Canvas(
        Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
  }

  /** What the chart draws: the height of the bar in each of its seven slots, and its texts. */
  static class ChartDrawing extends Canvas {
    final BarChart chart;
    final int[] bars = new int[7];
    final List<String> texts = new ArrayList<String>();

    ChartDrawing(BarChart chart) {
      super(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
      this.chart = chart;
      chart.draw(this);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
      if (bottom == chart.getHeight()) {
        bars[Math.round(left * 7 / chart.getWidth())] = Math.round(bottom - top);
      }
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
      texts.add(text);
    }
  }

  @Test
  public void showsTodayYesterdayAndTheWeek() throws Exception {
    ReceiverTest.store(app, 0, "5,2,0,1,0,0,4");
    start();
    assertEquals("5", ((TextView) activity.findViewById(R.id.count)).getText().toString());
    assertEquals(activity.getString(R.string.notification_yesterday, 2),
        ((TextView) activity.findViewById(R.id.tv_yesterday)).getText().toString());
    BarChart chart = (BarChart) activity.findViewById(R.id.chart);
    int h = chart.getHeight();
    assertArrayEquals(new int[] {4 * h / 5, 0, 0, h / 5, 0, 2 * h / 5, h},
        new ChartDrawing(chart).bars);
  }
}
