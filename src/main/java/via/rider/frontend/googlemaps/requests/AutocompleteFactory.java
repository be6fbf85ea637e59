/*
 * Supplies the Places autocomplete pieces that ProxyRequestFactory.createRequest needs: a direct
 * Google request or a proxied one, both built from the same five stored values, plus the analytics
 * type and a status string for the wrapped listeners. The base class decides which builder to
 * call, so this class only captures the input and forwards it unchanged.
 */
package via.rider.frontend.googlemaps.requests;

import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class AutocompleteFactory extends ProxyRequestFactory<AutocompleteRequest, AutocompleteProxyRequest, PlacePredictionsResponse> {
    /**
     * These query inputs are final and are copied into every request this factory builds, so one
     * factory can create several requests with identical parameters.
     */
    private final String address;
    private final String key;
    private final String radius;
    private final String location;
    private final String sessionToken;

    public AutocompleteFactory(String address, String key, String radius, String location, String sessionToken) {
        this.address = address;
        this.key = key;
        this.radius = radius;
        this.location = location;
        this.sessionToken = sessionToken;
    }

    @Override
    protected LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics() {
        return LocationApiResponseEvent.ApiType.AUTOCOMPLETE;
    }

    @Override
    protected AutocompleteRequest getDirectRequest(ResponseListener<PlacePredictionsResponse> listener, ErrorListener errorListener) {
        return new AutocompleteRequest(address, key, radius, location, listener, errorListener, sessionToken);
    }

    @Override
    protected String getGoogleStatus(PlacePredictionsResponse placePredictionsResponse) {
        // A null status becomes an empty string, so analytics gets an empty status instead of
        // failing on null; otherwise the enum's toString is used.
        Enum status = placePredictionsResponse.getStatus();
        return status != null ? status.toString() : "";
    }

    @Override
    protected AutocompleteProxyRequest getProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, ResponseListener<PlacePredictionsResponse> listener, ErrorListener errorListener) {
        // The session, city and client details come from the base class, which loads them only
        // when the proxy toggle is on.
        return new AutocompleteProxyRequest(authSession, cityId, clientDetails, address, key, radius, location, listener, errorListener, sessionToken);
    }
}
