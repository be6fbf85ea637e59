/*
 * Updates a persona. The Persona and a PaymentNonce go with the session, counter and context into
 * the request2 UpdatePersonaRequest, which getCall sends to updatePersonaRequest for a
 * PersonasResponse3.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.response.PersonasResponse3;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * The body class shares this class's simple name, so it is written fully qualified both here and
 * in the constructor, because importing it would clash.
 */
public class UpdatePersonaRequest extends ViaApiRequest<PersonasResponse3, via.rider.frontend.request2.UpdatePersonaRequest> {

    public UpdatePersonaRequest(AuthSession authSession, Long messageCounter, ClientContext clientContext, Persona persona,
                                PaymentNonce paymentNonce, ResponseListener<PersonasResponse3> responseListener,
                                ErrorListener errorListener) {
        super(new via.rider.frontend.request2.UpdatePersonaRequest(authSession, messageCounter, clientContext, persona, paymentNonce), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PersonasResponse3> getCall() {
        return getViaApi().updatePersonaRequest(getRequestBody());
    }

}
