/*
 * Logs the rider out by sending a CommonRequest of session, counter and context to logOut. Success
 * and failure are reported through the given listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.EmptyResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class LogOutRequest extends ViaApiRequest<EmptyResponse, CommonRequest> {

    public LogOutRequest(AuthSession authSession, Long messageCounter, ClientContext clientContext, ResponseListener<EmptyResponse> responseListener, ErrorListener errorListener) {
        super(new CommonRequest(authSession, messageCounter, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<EmptyResponse> getCall() {
        // The Call is only created here; nothing is sent until it is executed or enqueued.
        return getViaApi().logOut(getRequestBody());
    }

}
