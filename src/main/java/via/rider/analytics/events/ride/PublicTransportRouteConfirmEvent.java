/*
 * Builds the analytics event for confirming a public transport route. It reports whether the legs
 * URL is valid, the proposal id, the number of legs and the optional confirmation text.
 */
package via.rider.analytics.events.ride;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class PublicTransportRouteConfirmEvent extends AnalyticsEvent {
    public PublicTransportRouteConfirmEvent(boolean isLegsUrlValid, String proposalId, int legsCount, @Nullable String confirmText) {
        this.getParams().putAll(new HashMap<String, String>() {{
            // The boolean and int values are sent as strings such as true and 3.
            put("url_valid", String.valueOf(isLegsUrlValid));
            put("proposal_id", proposalId);
            put("legs_number", String.valueOf(legsCount));
            // A null confirmText is stored as a null value under confirm_text, because HashMap
            // accepts null values.
            put("confirm_text", confirmText);
        }});
    }

    @Override
    public String getName() {
        return "public_transportation_route_confirm";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
