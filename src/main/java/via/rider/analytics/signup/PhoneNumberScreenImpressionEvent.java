/*
 * Navigation event phone_number_screen_impression with no params, because its constructor adds
 * none.
 */
package via.rider.analytics.signup;

import com.mparticle.MParticle;
import via.rider.analytics.AnalyticsEvent;

public class PhoneNumberScreenImpressionEvent extends AnalyticsEvent {
    public PhoneNumberScreenImpressionEvent() {
    }

    @Override
    public String getName() {
        return "phone_number_screen_impression";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
