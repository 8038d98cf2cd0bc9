/*
 * Converts pixels to sp by dividing by the display's scaledDensity.
 */
package cn.elmeto.util;

import android.content.Context;

public final class DisplayUtils {
  
  public static float pxToSp(Context context, float pxValue) {
    return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
  }
}
