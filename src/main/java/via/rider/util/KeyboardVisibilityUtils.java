/*
 * Infers whether the soft keyboard is open by comparing the window root view's height with the
 * height of its visible display frame. A gap larger than 100 dp counts as an open keyboard.
 * setKeyboardVisibilityListener runs this test on every global layout and reports only changes,
 * while isKeyboardVisible runs it once on demand. Both need the activity's content view to be set
 * already.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityUtils
{
    /**
     * Returns the root of the layout set with setContentView; before that, the content frame has
     * no child and this returns null.
     */
    private static View getContentView(Activity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    /**
     * Registers a global layout listener on the activity's content view and notifies the given listener
     * whenever the keyboard visibility changes.
     */
    public static void setKeyboardVisibilityListener(final Activity activity, final KeyboardVisibilityListener listener)
    {
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }
        final View view = getContentView(activity);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private final Rect visibleFrame = new Rect();
            // 100 dp in pixels, e.g. 300 px on a 480 dpi screen.
            private final int threshold = Math.round(dpToPx(activity, 100));
            // Starts as hidden, so a first layout with the keyboard closed reports nothing.
            private boolean keyboardVisible = false;

            @Override
            public void onGlobalLayout()
            {
                view.getWindowVisibleDisplayFrame(visibleFrame);

                // E.g. a root height of 2000 px and a visible frame of 1200 px leave a gap of 800
                // px, above a 300 px threshold, so the keyboard counts as visible.
                boolean nextKeyboardVisible = view.getRootView().getHeight() - visibleFrame.height() > threshold;

                if (nextKeyboardVisible == keyboardVisible)
                {
                    return; // Visibility state hasn't changed.
                }

                keyboardVisible = nextKeyboardVisible; // Save the new visibility state.
                listener.onVisibilityChanged(nextKeyboardVisible, visibleFrame.height());
            }
        });

    }

    /**
     * Stateless one-off version of the listener's test, with the same 100 dp threshold.
     */
    public static boolean isKeyboardVisible(Activity activity) {
        Rect visibleFrame = new Rect();
        View view = getContentView(activity);

        final int threshold = Math.round(dpToPx(activity, 100));

        view.getWindowVisibleDisplayFrame(visibleFrame);
        boolean nextKeyboardVisible = view.getRootView().getHeight() - visibleFrame.height() > threshold;

        return nextKeyboardVisible;
    }

    /**
     * Notified when the keyboard visibility changes.
     */
    public interface KeyboardVisibilityListener
    {
        void onVisibilityChanged(boolean isOpen, int visibleFrameHeight);
    }

    /**
     * Conversion from dp units to pixels
     */
    public static float dpToPx(Context context, float dp)
    {
        float px = 0;
        Resources r = context.getResources();
        // densityDpi / 160 is pixels per dp, e.g. 480 dpi gives 3, so 100 dp becomes 300 px.
        px = dp * (r.getDisplayMetrics().densityDpi / 160f);
        return px;
    }
}
