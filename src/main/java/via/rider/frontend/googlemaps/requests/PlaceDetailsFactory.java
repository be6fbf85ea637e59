/*
 * Produces place-details requests for one place id through ProxyRequestFactory, which picks the
 * direct or proxied path from a feature toggle and reports each outcome to analytics. The place
 * id, key and session token are stored once and passed to whichever request is built.
 */
package via.rider.frontend.googlemaps.requests;

import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PlaceDetailsFactory extends ProxyRequestFactory<PlaceDetailsRequest, PlaceDetailsProxyRequest, PlaceDetailsResponse> {
    private final String placeId;
    private final String key;
    private final String sessionToken;

    public PlaceDetailsFactory(String placeId, String key, String sessionToken) {
        this.placeId = placeId;
        this.key = key;
        this.sessionToken = sessionToken;
    }

    @Override
    protected LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics() {
        return LocationApiResponseEvent.ApiType.DETAILS;
    }

    @Override
    protected PlaceDetailsRequest getDirectRequest(ResponseListener<PlaceDetailsResponse> listener, ErrorListener errorListener) {
        // In both request constructors the session token is the last argument, after the
        // listeners.
        return new PlaceDetailsRequest(placeId, key, listener, errorListener, sessionToken);
    }

    @Override
    protected String getGoogleStatus(PlaceDetailsResponse placeDetailsResponse) {
        // Unlike the other factories, the status is a GeocodeStatus and is reported by name(),
        // which gives the constant's declared name even if toString is overridden; null becomes an
        // empty string.
        GeocodeStatus status = placeDetailsResponse.getStatus();
        return status != null ? status.name() : "";
    }

    @Override
    protected PlaceDetailsProxyRequest getProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, ResponseListener<PlaceDetailsResponse> listener, ErrorListener errorListener) {
        return new PlaceDetailsProxyRequest(authSession, cityId, clientDetails, placeId, key, listener, errorListener, sessionToken);
    }
}
