/*
 * Creates geocoding requests for an address through ProxyRequestFactory, which chooses between a
 * direct Google request and a Via proxy request and reports timing and status to analytics. The
 * address and key are stored once and passed to either request type.
 */
package via.rider.frontend.googlemaps.requests;

import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GeocodeFactory extends ProxyRequestFactory<GeocodeRequest, GeocodeProxyRequest, GeocodeResponse> {
    private final String address;
    private final String apiKey;

    public GeocodeFactory(String address, String apiKey) {
        this.address = address;
        this.apiKey = apiKey;
    }

    @Override
    protected LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics() {
        return LocationApiResponseEvent.ApiType.GEOCODE;
    }

    @Override
    protected GeocodeRequest getDirectRequest(ResponseListener<GeocodeResponse> listener, ErrorListener errorListener) {
        // Both request constructors take the address before the key, although the shared body type
        // request2.GeocodeRequest takes the key first; the swap happens inside each constructor.
        return new GeocodeRequest(address, apiKey, listener, errorListener);
    }

    @Override
    protected String getGoogleStatus(GeocodeResponse geocodeResponse) {
        Enum status = geocodeResponse.getStatus();
        return status != null ? status.toString() : "";
    }

    @Override
    protected GeocodeProxyRequest getProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, ResponseListener<GeocodeResponse> listener, ErrorListener errorListener) {
        return new GeocodeProxyRequest(authSession, cityId, clientDetails, address, apiKey, listener, errorListener);
    }
}
