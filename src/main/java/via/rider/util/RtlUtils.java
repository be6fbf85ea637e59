/*
 * Checks whether right-to-left layout applies and wraps text with right-to-left direction marks.
 */
package via.rider.util;

import android.content.Context;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import pickup.carts.R;

public class RtlUtils {

  public static boolean isRtlEnabled(Context context) {
    // Both the default locale must be right-to-left and the app's resource flag must be on.
    return BidiFormatter.getInstance().isRtlContext()
        && context.getResources().getBoolean(R.bool.bool_rtl_enabled);
  }

  public static String wrapInRtl(String text) {
    return BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristicsCompat.RTL);
  }
}
