/*
 * Builds a snap-to-road request that calls Google directly. The constructor stores the path, the
 * interpolation flag and the key in a DirectionsRequest2 body, and getCall reads all three back,
 * in that same order, to build the call.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import via.rider.frontend.request2.DirectionsRequest2;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.response.SnappedPointsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class SnapToRoadDirectRequest extends ViaApiRequest<SnappedPointsResponse, DirectionsRequest2>  {

    /**
     * The path is a single LatLng, so each request built here carries exactly one point.
     */
    SnapToRoadDirectRequest(LatLng path, boolean interpolate, String key, ResponseListener<SnappedPointsResponse> listener, ErrorListener errorListener) {
        super(new DirectionsRequest2(path, interpolate, key), listener,errorListener);
    }

    @NonNull
    @Override
    protected Call<SnappedPointsResponse> getCall() {
        return getGoogleApi().getSnapToRoad(getRequestBody().getPath(), getRequestBody().getInterpolate(), getRequestBody().getKey());
    }

}
