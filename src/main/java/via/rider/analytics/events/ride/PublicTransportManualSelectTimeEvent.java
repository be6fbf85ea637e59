/*
 * Builds the analytics event for a manually chosen public transport time, sending the origin
 * station name and the chosen time.
 */
package via.rider.analytics.events.ride;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class PublicTransportManualSelectTimeEvent extends AnalyticsEvent {
    public PublicTransportManualSelectTimeEvent(String originStationName, long localTimestamp) {
        this.getParams().putAll(new HashMap<String, String>() {{
            put("origin_station_name", originStationName);
            // Dividing by 1000.0 gives a double, which String.valueOf writes in scientific
            // notation from 10^7 up, so 1700000000123 becomes 1.700000000123E9.
            put("schedule_time", String.valueOf(localTimestamp / 1000.0));
        }});
    }

    @Override
    public String getName() {
        return "public_transport_manual_select_time";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
