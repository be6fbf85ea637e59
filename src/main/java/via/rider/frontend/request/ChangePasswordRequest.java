/*
 * Changes the account password by sending the session, id, confirmation string and new password
 * through the changePassword endpoint, which answers with a NewIdentityResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.NewIdentityResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * The body type shares this class's simple name, so it is referenced by its full package path;
 * importing it would clash with the declaring class.
 */
public class ChangePasswordRequest extends ViaApiRequest<NewIdentityResponse, via.rider.frontend.request2.ChangePasswordRequest> {
  public ChangePasswordRequest(AuthSession authSession, Long id, String confirm, String newPassword, ClientContext clientContext, ResponseListener<NewIdentityResponse> responseListener, ErrorListener errorListener) {
    super(new via.rider.frontend.request2.ChangePasswordRequest(authSession, id, confirm, newPassword, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<NewIdentityResponse> getCall() {
    return getViaApi().changePassword(getRequestBody());
  }
}
