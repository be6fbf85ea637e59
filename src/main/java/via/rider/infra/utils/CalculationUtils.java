/*
 * Unit helpers: dp to pixels by the display's density, and seconds to whole minutes.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.util.TypedValue;

public class CalculationUtils {

    private static final int SECONDS_IN_MINUTE = 60;

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @return the minutes, rounded up, that the given seconds take
     */
    public static int secondsToMinutes(double seconds) {
        // E.g. 61 s is about 1.017 min, which the ceiling turns into 2; 0 s gives 0.
        return (int) Math.ceil(seconds / SECONDS_IN_MINUTE);
    }
}
