/*
 * Makes a direct geocode call when the proxy toggle is off; the address and key are stored in a
 * request2.GeocodeRequest and read back in getCall.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Direct request to Google's Geocode API.
 */
class GeocodeRequest extends ViaApiRequest<GeocodeResponse, via.rider.frontend.request2.GeocodeRequest> {
    GeocodeRequest(String address, String key, ResponseListener<GeocodeResponse> responseListener, ErrorListener errorListener) {
        // Parameters arrive address first, but the body takes the key first.
        super(new via.rider.frontend.request2.GeocodeRequest(key, address), responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<GeocodeResponse> getCall() {
        via.rider.frontend.request2.GeocodeRequest requestBody = getRequestBody();
        // Same call and argument order as GeocodeProxyRequest.getGoogleCall.
        return getGoogleApi().getGoogleGeocode(requestBody.getKey(), requestBody.getAddress());
    }
}
