/*
 * Holds the inputs for one reverse-geocode lookup and, through ProxyRequestFactory, turns them
 * into either the direct or the proxied request on demand. Each call to getDirectRequest or
 * getProxyRequest creates a new request object with the listeners supplied to that call. The
 * factory also tags analytics with the REVERSE_GEOCODE type and reduces a GeocodeResponse to a
 * status string for the superclass.
 */
package via.rider.frontend.googlemaps.requests;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * A proxy request factory for the reverse geocode API.
 * Creates either a {@link ReverseGeocodeDirectRequest} or a {@link ReverseGeocodeProxyRequest}.
 */
public class ReverseGeocodeRequest extends ProxyRequestFactory<ReverseGeocodeDirectRequest, ReverseGeocodeProxyRequest, GeocodeResponse> {
    /**
     * Both inputs are final and set once, so every request this factory produces targets the same
     * coordinates with the same key.
     */
    private final String latLng;
    private final String apiKey;

    public ReverseGeocodeRequest(String latLng, String key) {
        this.latLng = latLng;
        this.apiKey = key;
    }

    @Override
    protected LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics() {
        return LocationApiResponseEvent.ApiType.REVERSE_GEOCODE;
    }

    @Override
    public ReverseGeocodeDirectRequest getDirectRequest(ResponseListener<GeocodeResponse> listener, ErrorListener errorListener) {
        return new ReverseGeocodeDirectRequest(latLng, apiKey, listener, errorListener);
    }

    @Override
    protected String getGoogleStatus(GeocodeResponse response) {
        // Turns the response's status enum into its string form, so the superclass can handle this
        // response and the snap-to-road one the same way.
        return response.getStatus().toString();
    }

    @Override
    protected ReverseGeocodeProxyRequest getProxyRequest(AuthSession authSession, Long ViaApiId, ClientContext clientContext, ResponseListener<GeocodeResponse> listener, ErrorListener errorListener) {
        return new ReverseGeocodeProxyRequest(authSession, ViaApiId, clientContext, latLng, apiKey, listener, errorListener);
    }
}
