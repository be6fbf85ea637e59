/*
 * Records the outcome of one location API call as an analytics event: the provider that served it,
 * the kind of call, how long it ran and what came back. The five-argument constructor delegates to
 * the four-argument one and then adds an error message only when one is given.
 */
package via.rider.analytics.events;

import com.mparticle.MParticle;

import via.rider.analytics.AnalyticsEvent;

public class LocationApiResponseEvent extends AnalyticsEvent {

    public LocationApiResponseEvent(LocationApiResponseEvent.MapsApiProvider mapsApiProvider, LocationApiResponseEvent.ApiType apiType, long runTime, String apiResponse, String errorMessage) {
        this(mapsApiProvider, apiType, runTime, apiResponse);
        // A null errorMessage leaves the error_msg key absent instead of mapping it to null.
        if (errorMessage != null) {
            getParams().put("error_msg", errorMessage);
        }
    }

    public LocationApiResponseEvent(LocationApiResponseEvent.MapsApiProvider mapsApiProvider, LocationApiResponseEvent.ApiType apiType, long runTime, String apiResponse) {
        // Enum names are lowercased, so SERVER_PROXY is sent as server_proxy and REVERSE_GEOCODE
        // as reverse_geocode. A null provider or type throws NullPointerException here.
        getParams().put("maps_api_provider", mapsApiProvider.name().toLowerCase());
        getParams().put("api_type", apiType.name().toLowerCase());
        getParams().put("run_time", String.valueOf(runTime));
        getParams().put("api_response", apiResponse);
    }

    @Override
    public String getName() {
        return "location_apis_response";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.Transaction.toString();
    }

    public enum MapsApiProvider {
        SERVER_PROXY, GOOGLE
    }

    public enum ApiType {
        AUTOCOMPLETE, REVERSE_GEOCODE, GEOCODE, DETAILS, SNAP_TO_ROADS, DIRECTIONS
    }
}
