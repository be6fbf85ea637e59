/*
 * Asks the back end for the manual-selection whitelists of a city. The caller's arguments are
 * packed into a PolygonWhitelistRequest body, and getCall later sends that body through the
 * getManualSelectionWhitelists endpoint. Results and errors go to the listeners passed in.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.StopType;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PolygonWhitelistRequest;
import via.rider.frontend.response.ServiceLocationsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ManualSelectionWhitelistRequest extends ViaApiRequest<ServiceLocationsResponse, PolygonWhitelistRequest> {

    public ManualSelectionWhitelistRequest(AuthSession whos_asking, int whitelistType, Long city_id, ClientContext client_details,
            StopType stopType, ResponseListener<ServiceLocationsResponse> responseListener, ErrorListener errorListener) {
        // The body constructor takes the arguments in its own order: client context before
        // whitelist type, and city id last. The parameters are therefore reordered here rather
        // than passed straight through.
        super(new PolygonWhitelistRequest(whos_asking, client_details, whitelistType,stopType, city_id), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ServiceLocationsResponse> getCall() {
        // Returns a Retrofit Call without running it, so the caller decides when it is executed.
        return getViaApi().getManualSelectionWhitelists(getRequestBody());
    }
}
