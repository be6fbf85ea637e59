/*
 * Builds Directions requests between two coordinates for ProxyRequestFactory, which picks the
 * direct or proxied variant when the request is created and wraps the listeners for analytics. The
 * origin, destination and key are held unchanged and handed to whichever request is built.
 */
package via.rider.frontend.googlemaps.requests;

import com.google.android.gms.maps.model.LatLng;

import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.RoutesResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class DirectionsFactory extends ProxyRequestFactory<DirectionsRequest, DirectionsProxyRequest, RoutesResponse> {
    /**
     * These are final, so every request created from this factory uses the same route endpoints.
     */
    private final LatLng origin;
    private final LatLng destination;
    private final String apiKey;

    public DirectionsFactory(LatLng origin, LatLng destination, String apiKey) {
        this.origin = origin;
        this.destination = destination;
        this.apiKey = apiKey;
    }

    @Override
    protected LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics() {
        return LocationApiResponseEvent.ApiType.DIRECTIONS;
    }

    @Override
    protected DirectionsRequest getDirectRequest(ResponseListener<RoutesResponse> listener, ErrorListener errorListener) {
        return new DirectionsRequest(origin, destination, apiKey, listener, errorListener);
    }

    @Override
    protected String getGoogleStatus(RoutesResponse routesResponse) {
        // A null status maps to an empty string for the analytics event.
        Enum status = routesResponse.getStatus();
        return status != null ? status.toString() : "";
    }

    @Override
    protected DirectionsProxyRequest getProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, ResponseListener<RoutesResponse> listener, ErrorListener errorListener) {
        // The proxied variant takes the same route data plus the session, city and client context.
        return new DirectionsProxyRequest(authSession, cityId, clientDetails, origin, destination, apiKey, listener, errorListener);
    }
}
