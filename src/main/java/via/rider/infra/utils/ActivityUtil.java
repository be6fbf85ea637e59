/*
 * Static Android helpers: toolbar and status bar heights in pixels, a Runnable that widens a
 * view's touch area, a running-service check, and ways to run work on the main thread. The two
 * main-thread paths share one Looper check and post through a new Handler on the main Looper.
 */
package via.rider.infra.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Activity utility functions
 */

public class ActivityUtil {

    protected static final String STATUS_BAR_HEIGHT = "status_bar_height";
    protected static final String DEF_TYPE_DIMEN = "dimen";
    protected static final String DEF_TYPE_PACKAGE = "android";

    public static int getDefaultToolbarHieght(Activity activity) {
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not define actionBarSize; otherwise the complex dimension
        // is converted with the display metrics, so 56dp at density 2.0 gives 112 pixels.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier(STATUS_BAR_HEIGHT, DEF_TYPE_DIMEN, DEF_TYPE_PACKAGE);
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns null for a null view. The Runnable reads laid-out bounds, so it should run after
     * layout, and the view must have a View parent. Its hit rect is in parent coordinates, so with
     * useParent the rect is shifted into grandparent coordinates before the delegate is set there.
     */
    public static Runnable getTouchDelegateAction(View view, boolean useParent, int topPadding, int bottomPadding, int leftPadding, int rightPadding) {
        if (null != view) {
            return () -> {
                final View parent = (View) view.getParent();

                final View parent2 = (View) parent.getParent();
                Rect bounds = new Rect();

                view.getHitRect(bounds);

                if (useParent) {
                    bounds.top += parent.getTop();
                    bounds.left += parent.getLeft();
                    bounds.bottom += parent.getTop();
                    bounds.right += parent.getLeft();
                }

                // Negative paddings count as 0, so the area only grows. Example: a hit rect of
                // (10, 20, 50, 60) in a parent at left 100, top 200 becomes (110, 220, 150, 260)
                // with useParent, and topPadding 8 then moves top to 212.
                bounds.top -= Math.max(0, topPadding);
                bounds.bottom += Math.max(0, bottomPadding);
                bounds.left -= Math.max(0, leftPadding);
                bounds.right += Math.max(0, rightPadding);

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A View holds a single TouchDelegate, so this replaces any delegate already set
                // on that parent.
                if (useParent && null != parent2) {
                    parent2.setTouchDelegate(touchDelegate);
                } else {
                    parent.setTouchDelegate(touchDelegate);
                }
            };
        }

        return null;
    }

    /**
     * Returns if a {@link Service} is running.
     *
     * @param context      context
     * @param serviceClass service class
     * @return true if a {@link Service} is running, otherwise it returns false
     */
    @Deprecated
    public static boolean isServiceRunning(final @NonNull Context context, final @NonNull Class<?> serviceClass) {
        ActivityManager serviceManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != serviceManager) {
            // Matches by fully qualified class name; on newer Android releases getRunningServices
            // reports only the caller's own services.
            for (ActivityManager.RunningServiceInfo service : serviceManager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs an action on the main thread.
     * If the current thread is the main one, the action is run immediately, otherwise it is scheduled.
     *
     * @param action The action to run
     */
    public static void runOnMainThread(final @NonNull Runnable action) {
        if (isMainThread()) {
            action.run();
        } else {
            scheduleOnMainThread(action);
        }
    }

    private static boolean isMainThread() {
        // On a thread without a Looper myLooper() is null, so that thread counts as not main and
        // the action is posted.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void scheduleOnMainThread(final @NonNull Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Schedules an action on the main thread.
     *
     * @param action The action to run
     */
    public static void scheduleOnMainThread(final @NonNull Runnable action, final long delayMillis) {
        // Always posts, even when called on the main thread, so the action runs after the delay on
        // a later pass of the loop.
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }
}
