/*
 * Builds a reverse-geocode request that can reach either the app's own API or Google, both from
 * one GeocodeRequest2 body. getCall sends the payload produced by the inherited createBody to the
 * Via API. getGoogleCall sends the key and coordinates from the body straight to the Google API.
 * getApiKeyFromBody hands the key back to the superclass.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.GeocodeRequest2;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class ReverseGeocodeProxyRequest extends ViaProxyRequest<GeocodeResponse, GeocodeRequest2>  {

    /**
     * The ViaApiId argument goes only to the superclass and plays no part in getViaApiId below.
     */
    ReverseGeocodeProxyRequest(AuthSession authSession, Long ViaApiId, ClientContext clientContext, String latLng, String apiKey, ResponseListener<GeocodeResponse> listener, ErrorListener errorListener) {
        super(new GeocodeRequest2(apiKey, latLng), authSession, ViaApiId, clientContext, listener, errorListener);
    }

    @Override
    protected String getApiKeyFromBody() {
        return getRequestBody().getKey();
    }

    @NonNull
    @Override
    protected Call<GeocodeResponse> getCall() {
        return getViaApi().getGoogleReverseGeocode(createBody());
    }

    @NonNull
    @Override
    protected Call<GeocodeResponse> getGoogleCall() {
        return getGoogleApi().getGoogleReverseGeocode(getRequestBody().getKey(), getRequestBody().getLatLng());
    }

    @Override
    protected int getViaApiId() {
        // A fixed id for this request type, returned no matter what ViaApiId the constructor
        // received.
        return 2;
    }
}
