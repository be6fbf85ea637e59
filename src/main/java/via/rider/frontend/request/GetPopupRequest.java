/*
 * Requests a popup with a CommonRequest made only of the session, an id and the client context,
 * sent through getPopup for a PopupResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.PopupResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPopupRequest extends ViaApiRequest<PopupResponse, CommonRequest> {
  public GetPopupRequest(AuthSession authSession, Long id, ClientContext clientContext, ResponseListener<PopupResponse> responseListener, ErrorListener errorListener) {
    // CommonRequest is also the body of the recurring-ride lookup, configuration and email resend
    // requests; only the endpoint chosen in getCall tells them apart.
    super(new CommonRequest(authSession, id, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<PopupResponse> getCall() {
    return getViaApi().getPopup(getRequestBody());
  }
}
