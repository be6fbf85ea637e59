/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static WeakReference<Context> context = new WeakReference<>(null);
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setContext(Context ctx) {
        context = new WeakReference<>(ctx);
    }

    public static void setActivity(Activity act) {
        activity = new WeakReference<>(act);
    }

    public static Activity getActivity() {
        return activity.get();
    }
}
