/*
 * Runs one support action on a passenger ride. The constructor bundles the status id, ride id and
 * action id with the session data into a RideActionRequest, and getCall posts it to
 * executeSupportAction.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request.payload.RideActionRequest;
import via.rider.frontend.response.SupportActionResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ExecuteSupportActionRequest extends ViaApiRequest<SupportActionResponse, RideActionRequest> {

    public ExecuteSupportActionRequest(AuthSession authSession,
                                       Long messageCounter,
                                       ClientContext clientContext,
                                       String statusId,
                                       Long passengerRideId,
                                       String id,
                                       ResponseListener<SupportActionResponse> responseListener,
                                       ErrorListener errorListener) {
        // RideActionRequest takes the client context before the message counter, the reverse of
        // this constructor's order. Those two differ in type, so swapping them fails to compile.
        // statusId and id are both Strings, however, so swapping those two compiles unnoticed.
        super(new RideActionRequest(authSession, clientContext, messageCounter, statusId, passengerRideId, id), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<SupportActionResponse> getCall() {
        return getViaApi().executeSupportAction(getRequestBody());
    }

}
