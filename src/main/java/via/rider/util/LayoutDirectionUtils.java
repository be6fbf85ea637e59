/*
 * Chooses between a left-to-right and a right-to-left value supplied by the caller. The RTL value
 * is returned only when the app's RTL resource flag is true and the application configuration's
 * layout direction is RTL; otherwise the LTR value is returned.
 */
package via.rider.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import pickup.carts.R;

/**
 * Utils to support layout directions workflow.
 */
public class LayoutDirectionUtils {

    public interface RtlValueProvider<Type> {
        Type getLtrValue();

        Type getRtlValue();
    }

    public static <Type> Type chooseByLayoutDirection(Context context, RtlValueProvider<Type> valueProvider) {
        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        int layoutDirection = resources.getConfiguration().getLayoutDirection();

        if (resources.getBoolean(R.bool.bool_rtl_enabled) && layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return valueProvider.getRtlValue();
        }
        return valueProvider.getLtrValue();
    }
}
