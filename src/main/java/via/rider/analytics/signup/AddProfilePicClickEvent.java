/*
 * Navigation event add_profile_pic_click that carries no params, because its constructor adds
 * none.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class AddProfilePicClickEvent extends AnalyticsEvent {
    public AddProfilePicClickEvent() {
    }

    @Override
    public String getName() {
        return "add_profile_pic_click";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
