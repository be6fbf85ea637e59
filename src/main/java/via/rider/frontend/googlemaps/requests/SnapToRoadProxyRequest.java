/*
 * Builds a snap-to-road request that can reach either the app's own API or Google, both from one
 * DirectionsRequest2 body holding the path, the interpolation flag and the key. getCall sends the
 * inherited createBody payload to the Via API. getGoogleCall passes the three body values straight
 * to the Google API. getApiKeyFromBody exposes the key to the superclass.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.DirectionsRequest2;
import via.rider.frontend.response.SnappedPointsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class SnapToRoadProxyRequest extends ViaProxyRequest<SnappedPointsResponse, DirectionsRequest2>  {

    SnapToRoadProxyRequest(AuthSession authSession, Long viaApiId, ClientContext clientContext, LatLng path, boolean interpolate, String key, ResponseListener<SnappedPointsResponse> listener, ErrorListener errorListener) {
        // The viaApiId argument is handed to the superclass only; getViaApiId below ignores it.
        super(new DirectionsRequest2(path, interpolate, key), authSession, viaApiId, clientContext, listener, errorListener);
    }

    @Override
    protected String getApiKeyFromBody() {
        return getRequestBody().getKey();
    }

    @NonNull
    @Override
    protected Call<SnappedPointsResponse> getCall() {
        return getViaApi().getSnapToRoad(createBody());
    }

    @NonNull
    @Override
    protected Call<SnappedPointsResponse> getGoogleCall() {
        return getGoogleApi().getSnapToRoad(getRequestBody().getPath(), getRequestBody().getInterpolate(), getRequestBody().getKey());
    }

    @Override
    protected int getViaApiId() {
        // A fixed id for this request type, independent of the viaApiId given to the constructor.
        return 4;
    }
}
