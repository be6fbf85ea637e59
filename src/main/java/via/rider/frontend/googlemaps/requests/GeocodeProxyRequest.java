/*
 * Sends an address geocode through the Via proxy. Its getGoogleCall is not sent; createBody uses
 * that call's URL to collect the query parameters, drops the key and wraps the rest with session,
 * city and client details for getCall.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.GeocodeRequest;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class GeocodeProxyRequest extends ViaProxyRequest<GeocodeResponse, GeocodeRequest> {
    GeocodeProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, String address, String key,
                        ResponseListener<GeocodeResponse> responseListener, ErrorListener errorListener) {
        // The body constructor takes the key first, so address and key are swapped here relative
        // to this constructor's parameters.
        super(new GeocodeRequest(key, address), authSession, cityId, clientDetails, responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<GeocodeResponse> getCall() {
        return getViaApi().getGoogleGeocode(createBody());
    }

    @Override
    @NonNull
    protected Call<GeocodeResponse> getGoogleCall() {
        GeocodeRequest requestBody = getRequestBody();
        return getGoogleApi().getGoogleGeocode(requestBody.getKey(), requestBody.getAddress());
    }

    @Override
    protected String getApiKeyFromBody() {
        return getRequestBody().getKey();
    }

    @Override
    protected int getViaApiId() {
        // Id that createBody writes into the MapApiRequest.
        return 1;
    }
}
