/*
 * Selects a persona. A PersonaRequest holding the session, user id, client context and the id
 * argument is sent through choosePersonaRequest, which returns a PersonasResponse2.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PersonaRequest;
import via.rider.frontend.response.PersonasResponse2;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ChoosePersonaRequest extends ViaApiRequest<PersonasResponse2, PersonaRequest> {
  public ChoosePersonaRequest(AuthSession authSession, Long userId, ClientContext clientContext, Long id, ResponseListener<PersonasResponse2> responseListener, ErrorListener errorListener) {
    // userId and id are both Long and appear in the same order in both constructors; a swap would
    // still compile but send each value in the other's place.
    super(new PersonaRequest(authSession, userId, clientContext, id), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<PersonasResponse2> getCall() {
    return getViaApi().choosePersonaRequest(getRequestBody());
  }
}
