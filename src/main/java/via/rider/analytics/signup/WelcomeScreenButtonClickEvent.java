/*
 * Navigation event welcome_screen_button_click, with the chosen login type and its result, both as
 * given.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class WelcomeScreenButtonClickEvent extends AnalyticsEvent {
    public WelcomeScreenButtonClickEvent(String loginType, String result) {
        getParams().put("login_type", loginType);
        getParams().put("result", result);
    }

    @Override
    public String getName() {
        return "welcome_screen_button_click";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
