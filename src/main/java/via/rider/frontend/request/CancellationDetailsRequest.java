/*
 * Fetches cancellation details for a ride: the session, city id, ride id, client context and ride
 * supplier form a RideIdRequestBody, and getCall sends it to getCancellationDetails, with the
 * result going to the given listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RideIdRequestBody;
import via.rider.frontend.response.CancellationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CancellationDetailsRequest extends ViaApiRequest<CancellationResponse, RideIdRequestBody> {
    public CancellationDetailsRequest(AuthSession authSession, Long cityId, Long rideId,
                                      ClientContext clientContext, RideSupplier rideSupplier,
                                      ResponseListener<CancellationResponse> responseListener,
                                      ErrorListener errorListener) {
        // cityId and rideId are both Long, so swapping them compiles but asks about the wrong
        // ride; keep this order.
        super(new RideIdRequestBody(authSession, cityId, rideId, clientContext, rideSupplier),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CancellationResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getCancellationDetails(this.getRequestBody());
    }
}
