/*
 * Builds the analytics event for updating a public transport schedule. It sends the origin
 * station, the previous and new scheduled times as whole-number strings, and whether the server
 * reported an error.
 */
package via.rider.analytics.events.ride;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class PublicTransportUpdateScheduleEvent extends AnalyticsEvent {

    public PublicTransportUpdateScheduleEvent(String originStationName, long oldStationName, long newStationName, boolean isOkResponse, String errorMessage) {
        this.getParams().putAll(new HashMap<String, String>() {{
            put("origin_station_name", originStationName);
            put("old_scheduale_time", String.valueOf(oldStationName));
            put("new_scheduale_time", String.valueOf(newStationName));
            // A true isOkResponse is sent as server_error No and false as Yes. errorMessage goes
            // in unchanged, even when null.
            put("server_error", isOkResponse ? "No" : "Yes");
            put("error_msg", errorMessage);
        }});
    }

    @Override
    public String getName() {
        return "public_transport_update_scheduale";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }
}
