/*
 * Routes a directions query through the Via proxy. The constructor wraps origin, destination and
 * key in a request2.DirectionsRequest. getCall sends the Via API the MapApiRequest from
 * createBody, which takes its parameters from the URL of the Google call built in getGoogleCall,
 * minus the key.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.DirectionsRequest;
import via.rider.frontend.response.RoutesResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

class DirectionsProxyRequest extends ViaProxyRequest<RoutesResponse, DirectionsRequest> {
    DirectionsProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, LatLng origin,
                           LatLng destination, String apiKey,
                           ResponseListener<RoutesResponse> responseListener, ErrorListener errorListener) {
        super(new DirectionsRequest(origin, destination, apiKey), authSession, cityId, clientDetails, responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<RoutesResponse> getCall() {
        return getViaApi().getDirections(createBody());
    }

    @Override
    @NonNull
    protected Call<RoutesResponse> getGoogleCall() {
        DirectionsRequest requestBody = getRequestBody();
        // Built so createBody can copy its URL parameters; changing these arguments changes what
        // the proxy receives.
        return getGoogleApi().getDirections(requestBody.getOrigin(), requestBody.getDestination(), requestBody.getApiKey());
    }

    @Override
    protected String getApiKeyFromBody() {
        return getRequestBody().getApiKey();
    }

    @Override
    protected int getViaApiId() {
        // Fixed id that createBody places in the MapApiRequest.
        return 5;
    }
}
