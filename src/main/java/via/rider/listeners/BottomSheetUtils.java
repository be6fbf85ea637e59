package via.rider.listeners;

import android.view.View;

/**
 * Static helpers taking a {@link BottomSheetCallback}; the update hooks do nothing.
 */
public final class BottomSheetUtils {

    /**
     * Always returns 4, and never reads the callback argument.
     */
    public static int getDefaultState(BottomSheetCallback ignored) {
        return 4;
    }

    public static void onSlide(BottomSheetCallback ignored, View bottomSheet, float slideOffset) {
    }

    public static void onStateChanged(BottomSheetCallback ignored, View bottomSheet, int newState) {
    }
}
