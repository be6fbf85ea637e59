/*
 * Lists the support actions for a passenger ride. statusId and passengerRideId, with the session,
 * context and counter, form a RideSimpleRequest, which getCall sends to getSupportActionsList for
 * an ActionsListResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request.payload.RideSimpleRequest;
import via.rider.frontend.response.ActionsListResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SupportActionsListRequest extends ViaApiRequest<ActionsListResponse, RideSimpleRequest> {

    public SupportActionsListRequest(AuthSession authSession,
                                     Long messageCounter,
                                     ClientContext clientContext,
                                     String statusId,
                                     Long passengerRideId,
                                     ResponseListener<ActionsListResponse> responseListener,
                                     ErrorListener errorListener) {
        // This uses the same order as the action requests, context before counter, without the
        // action id. passengerRideId is a boxed Long, so a null is passed on as is.
        super(new RideSimpleRequest(authSession, clientContext, messageCounter, statusId, passengerRideId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ActionsListResponse> getCall() {
        return getViaApi().getSupportActionsList(getRequestBody());
    }
}
