/*
 * Builds the analytics event sent when a public transport departure time is picked. It carries the
 * origin station, the chosen time, the bounds of the offered window and the subtitle shown for
 * that time.
 */
package via.rider.analytics.events.ride;

import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsEvent;

public class PublicTransportSelectDepartureTimeEvent extends AnalyticsEvent {
    public PublicTransportSelectDepartureTimeEvent(String originStationName, long timestampSeconds, long fromTsSeconds, long toTsSeconds, String departureTimeSubtitle) {
        this.getParams().putAll(new HashMap<String, String>() {{
            put("origin_station_name", originStationName);
            put("schedule_time", String.valueOf(timestampSeconds / 1000.0));
            // The window bounds go out as whole-number strings, while schedule_time goes out as a
            // decimal string.
            put("from_ts", String.valueOf(fromTsSeconds));
            put("to_ts", String.valueOf(toTsSeconds));
            put("departure_time_subtitle", departureTimeSubtitle);
        }});
    }

    @Override
    public String getName() {
        return "public_transport_select_deprture_time";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Navigation.toString();
    }
}
