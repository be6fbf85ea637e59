/*
 * Calls Google's autocomplete endpoint directly, used when the proxy toggle is off. The query is
 * stored as a PlaceSearchRequest body and unpacked again in getCall, so the body is the single
 * source for the call's parameters.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.request2.PlaceSearchRequest;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Direct request to Google's Places Autocomplete API.
 */
class AutocompleteRequest extends ViaApiRequest<PlacePredictionsResponse, PlaceSearchRequest> {
    AutocompleteRequest(String address, String key, String radius, String location,
                        ResponseListener<PlacePredictionsResponse> responseListener, ErrorListener errorListener, String sessionToken) {
        super(new PlaceSearchRequest(key, address, radius, location, sessionToken), responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<PlacePredictionsResponse> getCall() {
        PlaceSearchRequest requestBody = getRequestBody();
        // The argument order matches AutocompleteProxyRequest.getGoogleCall, with location before
        // radius, so both paths send the same query.
        return getGoogleApi().getAutocomplete(requestBody.getAddress(), requestBody.getKey(),
                requestBody.getLocation(), requestBody.getRadius(), requestBody.getSessionToken());
    }
}
