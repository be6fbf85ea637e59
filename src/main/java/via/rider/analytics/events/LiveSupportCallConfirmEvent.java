/*
 * Describes an analytics event named live_support_call_popup_confirm, carrying trip flag, region
 * id and phone number as string params and typed as an mParticle Navigation event.
 */
package via.rider.analytics.events;

import androidx.annotation.NonNull;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class LiveSupportCallConfirmEvent extends AnalyticsEvent {
    public LiveSupportCallConfirmEvent(@NonNull String hasTrip, @NonNull String regionId, @NonNull String phoneNumber) {
        super();
        // Keys are snake_case, and hasTrip arrives already as a String rather than a boolean.
        getParams().put("has_trip", hasTrip);
        getParams().put("region_id", regionId);
        getParams().put("phone_number", phoneNumber);
    }

    @Override
    public String getName() {
        return "live_support_call_popup_confirm";
    }

    @Override
    public String getEventType() {
        // Reports the type as the string form of mParticle's Navigation constant.
        return MParticle.EventType.Navigation.toString();
    }
}
