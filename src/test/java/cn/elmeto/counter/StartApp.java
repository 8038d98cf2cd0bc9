package cn.elmeto.counter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device does, in its host Robolectric: App from the manifest, then the
 * launcher activity. Writes the window to target/screen.png and prints what it shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Activity activity = launch();
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("count: " + text(activity, R.id.count));
    System.out.println("yesterday: " + text(activity, R.id.tv_yesterday));
  }

  /** Starts the launcher activity, draws its first frame as a display would and runs two seconds. */
  static Activity launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
    launch.setClassName(app, launcher.activityInfo.name);
    Activity activity = Robolectric
        .buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
        .setup().get();
    // A display's first frame, which Robolectric does not draw by itself.
    draw(activity);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return activity;
  }

  /** The window as it is drawn now. */
  static Bitmap draw(Activity activity) {
    View window = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
        Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(screen));
    return screen;
  }

  private static CharSequence text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText();
  }
}
