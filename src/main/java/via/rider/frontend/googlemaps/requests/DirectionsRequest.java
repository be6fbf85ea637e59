/*
 * Calls Google Directions directly when the proxy toggle is off. The class shares its simple name
 * with request2.DirectionsRequest, so the body type is written fully qualified throughout.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.response.RoutesResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class DirectionsRequest extends ViaApiRequest<RoutesResponse, via.rider.frontend.request2.DirectionsRequest> {
    DirectionsRequest(LatLng origin, LatLng destination, String apiKey,
                      ResponseListener<RoutesResponse> responseListener, ErrorListener errorListener) {
        super(new via.rider.frontend.request2.DirectionsRequest(origin, destination, apiKey), responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<RoutesResponse> getCall() {
        via.rider.frontend.request2.DirectionsRequest body = getRequestBody();
        // Same arguments and order as DirectionsProxyRequest.getGoogleCall, which keeps both paths
        // equivalent.
        return getGoogleApi().getDirections(body.getOrigin(), body.getDestination(), body.getApiKey());
    }
}
