/*
 * Checks an email for a persona. The session, email, counter and context form an EmailRequest,
 * which getCall sends to validateEmailForPersonaRequest; a SimpleResponse or error is delivered
 * through the listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.EmailRequest;
import via.rider.frontend.response.SimpleResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ValidateEmailForPersonaRequest extends ViaApiRequest<SimpleResponse, EmailRequest> {

    public ValidateEmailForPersonaRequest(AuthSession authSession, String email, Long messageCounter, ClientContext clientContext,
                                          ResponseListener<SimpleResponse> responseListener, ErrorListener errorListener) {
        // This class does no format check on the email; it is forwarded unchanged.
        super(new EmailRequest(authSession, email, messageCounter, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<SimpleResponse> getCall() {
        return getViaApi().validateEmailForPersonaRequest(getRequestBody());
    }

}
