/*
 * Holds the path, interpolation flag and key for a snap-to-road lookup and, as a
 * ProxyRequestFactory, builds either the direct or the proxied request from them. Each request
 * gets the listeners passed to that call. The factory labels analytics as SNAP_TO_ROADS and
 * reduces a SnappedPointsResponse to a status string, since this response has no status field of
 * its own.
 */
package via.rider.frontend.googlemaps.requests;

import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.SnappedPointsResponse;
import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.client.ClientContext;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * A proxy request factory for the snap-to-road API.
 * Creates either a {@link SnapToRoadDirectRequest} or a {@link SnapToRoadProxyRequest}.
 */
public class SnapToRoadRequest extends ProxyRequestFactory<SnapToRoadDirectRequest, SnapToRoadProxyRequest, SnappedPointsResponse> {
    /**
     * These fields are assigned only in the constructor, so every request the factory makes uses
     * the same three values.
     */
    private LatLng path;
    private boolean interpolate;
    private String key;

    public SnapToRoadRequest(LatLng path, boolean interpolate, String key) {
        this.path = path;
        this.interpolate = interpolate;
        this.key = key;
    }

    @Override
    protected LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics() {
        return LocationApiResponseEvent.ApiType.SNAP_TO_ROADS;
    }

    @Override
    protected SnapToRoadDirectRequest getDirectRequest(ResponseListener<SnappedPointsResponse> listener, ErrorListener errorListener) {
        return new SnapToRoadDirectRequest(path, interpolate, key, listener, errorListener);
    }

    @Override
    protected String getGoogleStatus(SnappedPointsResponse response) {
        // The status is derived from the error object. With no error, the result is
        // GeocodeStatus.OK as a string. With an error, its own status string is passed through
        // unchanged, so both factories give the superclass a comparable string.
        return response.getError() != null ? response.getError().getStatus() : GeocodeStatus.OK.toString();
    }

    @Override
    protected SnapToRoadProxyRequest getProxyRequest(AuthSession authSession, Long viaApiId, ClientContext clientContext, ResponseListener<SnappedPointsResponse> listener, ErrorListener errorListener) {
        return new SnapToRoadProxyRequest(authSession, viaApiId, clientContext, path, interpolate, key, listener, errorListener);
    }

}
