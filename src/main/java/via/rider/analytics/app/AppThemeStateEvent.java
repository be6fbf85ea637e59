/*
 * Other-type event app_theme_state, with is_loaded and is_shown sent as Yes or No.
 */
package via.rider.analytics.app;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class AppThemeStateEvent extends AnalyticsEvent {
    public AppThemeStateEvent(boolean isLoaded, boolean isShown, String version) {
        getParams().put("is_loaded", isLoaded ? "Yes" : "No");
        getParams().put("is_shown", isShown ? "Yes" : "No");
        // The version is stored as given, null included.
        getParams().put("version", version);
    }

    @Override
    public String getName() {
        return "app_theme_state";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
