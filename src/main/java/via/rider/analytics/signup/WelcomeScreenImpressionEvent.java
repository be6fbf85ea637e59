/*
 * Navigation event welcome_screen_impression, recording whether the welcome screen came from an
 * app launch or from in-app navigation.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;
import via.rider.analytics.screen.LaunchSource;

public class WelcomeScreenImpressionEvent extends AnalyticsEvent {
    public WelcomeScreenImpressionEvent(LaunchSource launchSource) {
        // launchSource must be non-null; LaunchSource.resolve supplies the value for a fragment.
        getParams().put("launch_source", launchSource.getValue());
    }

    @Override
    public String getName() {
        return "welcome_screen_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
