/*
 * Builds the driver-call request. The constructor stores a body of session, counter and context in
 * ViaApiRequest, and getCall passes that body to the driverCall endpoint.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.CallRequestResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class DriverCallRequest extends ViaApiRequest<CallRequestResponse, CommonRequest> {

    public DriverCallRequest(
            AuthSession authSession,
            Long messageCounter,
            ClientContext clientContext,
            ResponseListener<CallRequestResponse> responseListener,
            ErrorListener errorListener
    ) {
        super(new CommonRequest(authSession, messageCounter, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CallRequestResponse> getCall() {
        // Creating the Retrofit Call sends nothing by itself; the request goes out only when the
        // call is executed or enqueued.
        return getViaApi().driverCall(getRequestBody());
    }

}
