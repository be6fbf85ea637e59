/*
 * Deletes a persona. The session, user id, client context and persona id go into a
 * PersonaDetailsRequest, and deletePersonaRequest returns a PersonasListResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PersonaDetailsRequest;
import via.rider.frontend.response.PersonasListResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class DeletePersonaRequest extends ViaApiRequest<PersonasListResponse, PersonaDetailsRequest> {
  public DeletePersonaRequest(AuthSession authSession, Long userId, ClientContext clientContext, Long personaId, ResponseListener<PersonasListResponse> responseListener, ErrorListener errorListener) {
    // The parameter order matches the body constructor, with personaId last. userId and personaId
    // are both Long, so a swap would still compile.
    super(new PersonaDetailsRequest(authSession, userId, clientContext, personaId), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<PersonasListResponse> getCall() {
    return getViaApi().deletePersonaRequest(getRequestBody());
  }
}
