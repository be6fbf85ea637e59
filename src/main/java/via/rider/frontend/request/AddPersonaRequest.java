/*
 * Builds an add-persona call: the session, persona, rider id and client context become a
 * NewPersonaRequestBody, which getCall posts through addPersonaRequest. Unlike most requests here,
 * this one installs its own retry policy in the constructor.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.request2.NewPersonaRequestBody;
import via.rider.frontend.response.PersonasResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class AddPersonaRequest extends ViaApiRequest<PersonasResponse, NewPersonaRequestBody> {
    public AddPersonaRequest(AuthSession authSession, Persona persona, Long riderId,
                             ClientContext clientContext,
                             ResponseListener<PersonasResponse> responseListener,
                             ErrorListener errorListener) {
        super(new NewPersonaRequestBody(authSession, persona, riderId, clientContext), responseListener,
                errorListener);
        // Sets an initial delay of 3, at most 2 retries and a multiplier of 2; the time unit and
        // how the delay grows between attempts are decided inside RetryPolicy.
        setRetryPolicy(RetryPolicy.newBuilder()
                .withInitialDelay(3)
                .withMaxRetries(2)
                .withRetryMultiplier(2)
                .build());
    }

    @NonNull
    @Override
    protected Call<PersonasResponse> getCall() {
        // Returns the Call without running it; retries are handled outside this method.
        return this.getViaApi().addPersonaRequest(this.getRequestBody());
    }
}
