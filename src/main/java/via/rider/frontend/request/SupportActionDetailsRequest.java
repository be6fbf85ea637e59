/*
 * Fetches the details of one support action on a passenger ride. The status id, ride id and action
 * id, plus the session data, form a RideStatusActionRequest. getCall sends it to
 * getSupportActionDetails, and the answer is a RideSummaryResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request.payload.RideStatusActionRequest;
import via.rider.frontend.response.RideSummaryResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SupportActionDetailsRequest extends ViaApiRequest<RideSummaryResponse, RideStatusActionRequest> {

    public SupportActionDetailsRequest(AuthSession authSession,
                                       Long messageCounter,
                                       ClientContext clientContext,
                                       String statusId,
                                       Long passengerRideId,
                                       String id,
                                       ResponseListener<RideSummaryResponse> responseListener,
                                       ErrorListener errorListener) {
        // As in ExecuteSupportActionRequest, the body takes the context before the counter.
        // statusId and id are both Strings, so swapping those two compiles unnoticed.
        super(new RideStatusActionRequest(authSession, clientContext, messageCounter, statusId, passengerRideId, id), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<RideSummaryResponse> getCall() {
        return getViaApi().getSupportActionDetails(getRequestBody());
    }

}
