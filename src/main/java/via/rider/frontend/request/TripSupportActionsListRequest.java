/*
 * Pages through the support actions for a trip. The ride status string, ride id and page index
 * join the session, context and counter in a RideStatusRequest, and getCall sends it to
 * getTripSupportActionsList.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.RideStatusRequest;
import via.rider.frontend.response.SupportActionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class TripSupportActionsListRequest extends ViaApiRequest<SupportActionsResponse, RideStatusRequest> {

    /**
     * passengerRideId and pageIndex are primitives, so callers cannot pass null for them, unlike
     * the boxed ids in SupportActionsListRequest. The page index is not range-checked here.
     */
    public TripSupportActionsListRequest(AuthSession authSession,
                                         Long messageCounter,
                                         ClientContext clientContext,
                                         String passengerRideStatus,
                                         long passengerRideId,
                                         int pageIndex,
                                         ResponseListener<SupportActionsResponse> responseListener,
                                         ErrorListener errorListener) {
        // The body takes the context before the counter, the reverse of this constructor's
        // parameter order.
        super(new RideStatusRequest(authSession, clientContext, messageCounter, passengerRideStatus, passengerRideId, pageIndex), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<SupportActionsResponse> getCall() {
        return getViaApi().getTripSupportActionsList(getRequestBody());
    }
}
