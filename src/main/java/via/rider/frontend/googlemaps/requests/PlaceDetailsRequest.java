/*
 * Fetches place details directly from Google when the proxy toggle is off. It stores the place id,
 * key and session token in the shared body type and reads them back when the call is built.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class PlaceDetailsRequest extends ViaApiRequest<PlaceDetailsResponse, via.rider.frontend.request2.PlaceDetailsRequest> {
    PlaceDetailsRequest(String placeId, String key, ResponseListener<PlaceDetailsResponse> responseListener, ErrorListener errorListener, String sessionToken) {
        super(new via.rider.frontend.request2.PlaceDetailsRequest(placeId, key, sessionToken), responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<PlaceDetailsResponse> getCall() {
        via.rider.frontend.request2.PlaceDetailsRequest requestBody = getRequestBody();
        // Same call and arguments as PlaceDetailsProxyRequest.getGoogleCall, so both paths send
        // identical queries.
        return getGoogleApi().getPlaces(requestBody.getPlaceId(), requestBody.getKey(),
                requestBody.getSessionToken());
    }

}
