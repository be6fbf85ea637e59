/*
 * Validates an external login. The login verification token and code, together with the session,
 * counter and context, form an IntegrationRequest from the payload package. getCall sends it to
 * getExternalLoginValidate and expects a RiderAccountResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request.payload.IntegrationRequest;
import via.rider.frontend.response.RiderAccountResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ExternalLoginValidateRequest extends ViaApiRequest<RiderAccountResponse, IntegrationRequest> {

    public ExternalLoginValidateRequest(AuthSession authSession, Long messageCounter, ClientContext clientContext,
                                        String loginVerificationToken, String code,
                                        ResponseListener<RiderAccountResponse> responseListener,
                                        ErrorListener errorListener) {
        // The token and code are both Strings passed in parameter order, so swapping them at a
        // call site still compiles.
        super(new IntegrationRequest(authSession, messageCounter, clientContext, loginVerificationToken, code), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<RiderAccountResponse> getCall() {
        return getViaApi().getExternalLoginValidate(getRequestBody());
    }
}
