/*
 * Sends a place autocomplete query through the Via proxy instead of straight to Google. The
 * constructor packs the query into a PlaceSearchRequest. getCall then has
 * ViaProxyRequest.createBody build the equivalent Google call, read its URL parameters and wrap
 * them, so getGoogleCall must pass exactly the parameters the proxy should receive.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PlaceSearchRequest;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class AutocompleteProxyRequest extends ViaProxyRequest<PlacePredictionsResponse, PlaceSearchRequest> {
    AutocompleteProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, String address, String key,
                             String radius, String location, ResponseListener<PlacePredictionsResponse> responseListener,
                             ErrorListener errorListener, String sessionToken) {
        super(new PlaceSearchRequest(key, address, radius, location, sessionToken), authSession, cityId, clientDetails, responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<PlacePredictionsResponse> getCall() {
        // Only this call is sent; the Google call is built just for its URL and is not executed
        // here.
        return getViaApi().getAutocomplete(createBody());
    }

    @Override
    @NonNull
    protected Call<PlacePredictionsResponse> getGoogleCall() {
        PlaceSearchRequest requestBody = getRequestBody();
        return getGoogleApi().getAutocomplete(requestBody.getAddress(), requestBody.getKey(), requestBody.getLocation(), requestBody.getRadius(), requestBody.getSessionToken());
    }

    @Override
    protected String getApiKeyFromBody() {
        return getRequestBody().getKey();
    }

    @Override
    protected int getViaApiId() {
        // Fixed identifier that createBody passes to MapApiRequest; each proxy request type in
        // this package returns a different value.
        return 0;
    }
}
