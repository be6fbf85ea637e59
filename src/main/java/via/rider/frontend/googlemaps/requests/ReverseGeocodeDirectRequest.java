/*
 * Builds a reverse-geocode request that calls the Google endpoint directly. The constructor packs
 * the coordinate string and the key into a GeocodeRequest2 body, and getCall later reads both back
 * out of that body to build the call.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.request2.GeocodeRequest2;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class ReverseGeocodeDirectRequest extends ViaApiRequest<GeocodeResponse, GeocodeRequest2>  {

    /**
     * The argument order flips here: this constructor takes coordinates first, but the body is
     * built with the key first and the coordinates second.
     */
    ReverseGeocodeDirectRequest(String latLng, String apiKey, ResponseListener<GeocodeResponse> listener, ErrorListener errorListener){
        super(new GeocodeRequest2(apiKey, latLng), listener,errorListener);
    }

    @NonNull
    @Override
    protected Call<GeocodeResponse> getCall() {
        return getGoogleApi().getGoogleReverseGeocode(getRequestBody().getKey(), getRequestBody().getLatLng());
    }
}
