/*
 * Requests place details through the Via proxy. The constructor stores the place id, key and
 * session token in a request2.PlaceDetailsRequest. getCall posts the MapApiRequest built by
 * createBody, whose parameters come from the URL of the Google call in getGoogleCall with the key
 * removed.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PlaceDetailsRequest;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class PlaceDetailsProxyRequest extends ViaProxyRequest<PlaceDetailsResponse, PlaceDetailsRequest> {
    PlaceDetailsProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, String placeId, String key,
                             ResponseListener<PlaceDetailsResponse> responseListener, ErrorListener errorListener, String sessionToken) {
        super(new PlaceDetailsRequest(placeId, key, sessionToken), authSession, cityId, clientDetails, responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<PlaceDetailsResponse> getCall() {
        return getViaApi().getPlaces(createBody());
    }

    @Override
    @NonNull
    protected Call<PlaceDetailsResponse> getGoogleCall() {
        PlaceDetailsRequest requestBody = getRequestBody();
        // The session token is forwarded here so that it also reaches the proxy through the URL
        // parameters.
        return getGoogleApi().getPlaces(requestBody.getPlaceId(), requestBody.getKey(),
                requestBody.getSessionToken());
    }

    @Override
    protected String getApiKeyFromBody() {
        return getRequestBody().getKey();
    }

    @Override
    protected int getViaApiId() {
        // Id that createBody places in the MapApiRequest.
        return 3;
    }
}
