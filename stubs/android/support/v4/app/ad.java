/*
 * Stand-in for the support library's notification builder, which this app calls under a shrunk
 * name that no registry serves. Only the members the app calls; each hands on to the platform's
 * android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class ad {
  private final Context context;
  private final Notification.Builder builder;

  public ad(Context context) {
    this.context = context;
    this.builder = new Notification.Builder(context);
  }

  /** The small icon that every notification must have: the application's icon. */
  public ad a() {
    builder.setSmallIcon(context.getApplicationInfo().icon);
    return this;
  }

  /** The title. */
  public ad a(CharSequence title) {
    builder.setContentTitle(title);
    return this;
  }

  /** The text. */
  public ad b(CharSequence text) {
    builder.setContentText(text);
    return this;
  }

  /** The time shown with the notification. */
  public ad a(long when) {
    builder.setWhen(when);
    return this;
  }

  public Notification b() {
    return builder.build();
  }
}
