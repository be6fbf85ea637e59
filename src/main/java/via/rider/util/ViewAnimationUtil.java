package via.rider.util;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;

import via.rider.AppConstants;

/**
 * A class to manage view animations
 */
public class ViewAnimationUtil {

    /**
     * Hides a view with fade transition effect
     *
     * @param view to hide
     */
    public static void hideWithFade(View view) {
        // Does nothing if the view is already GONE. Any running animation is cancelled so fades do
        // not stack. Visibility changes immediately, without waiting for the fade.
        if (view != null && view.getVisibility() != View.GONE) {
            if (view.getAnimation() != null) view.getAnimation().cancel();
            AlphaAnimation anim = new AlphaAnimation(AppConstants.defaultZoom, AppConstants.minZoom);
            anim.setDuration(100);
            view.startAnimation(anim);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a view with fade transition effect
     *
     * @param view to show
     */
    public static void showWithFade(View view) {
        // Uses 100 ms, the same duration as hideWithFade.
        showWithFadeDuration(view, 100);
    }

    /**
     * Shows a view with fade transition effect
     *
     * @param view     to show
     * @param duration of transition
     */
    public static void showWithFadeDuration(View view, long duration) {
        // Only VISIBLE is skipped, so both INVISIBLE and GONE views fade in.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            if (view.getAnimation() != null) view.getAnimation().cancel();
            AlphaAnimation anim = new AlphaAnimation(AppConstants.minZoom, AppConstants.defaultZoom);
            anim.setDuration(duration);
            view.startAnimation(anim);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces saturation and value of color
     *
     * @param color      color to convert
     * @param saturation new saturation value
     * @param value      new value
     * @return color with updated saturation and value
     */
    public static int withSaturationAndValue(float saturation, float value, int color) {
        float[] hsv = new float[3];
        int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);
        Color.RGBToHSV(red, green, blue, hsv);
        hsv[1] = saturation;
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

}
