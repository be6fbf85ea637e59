/*
 * Launch-source values for analytics, with a resolver that tells an app launch from in-app
 * navigation.
 */
package via.rider.analytics.screen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public enum LaunchSource {
    AppLaunch("app_launch"),
    InApp("in_app");

    private final String value;

    LaunchSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static LaunchSource resolve(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // AppLaunch only when the fragment's activity is the root of its task; a detached
        // fragment, which has no activity, gives InApp.
        return activity != null && activity.isTaskRoot() ? AppLaunch : InApp;
    }
}
