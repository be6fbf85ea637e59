/*
 * Builds the map browse analytics event from the live support icon state and a flag saying whether
 * map calls go through the server proxy.
 */
package via.rider.analytics.events;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;
import via.rider.analytics.helpers.MapsApiProviderUtils;

public class MapBrowseEvent extends AnalyticsEvent {
    public MapBrowseEvent(String liveSupportIconState, boolean useServerProxy) {
        getParams().put("live_support_icon_state", liveSupportIconState);
        // A true flag maps to SERVER_PROXY, sent as server_proxy, and false maps to GOOGLE, sent
        // as google.
        getParams().put("maps_api_provider", MapsApiProviderUtils.mapsApiProviderFor(useServerProxy).toString().toLowerCase());
    }

    @Override
    public String getName() {
        return "map_activity_browse";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Other.toString();
    }
}
