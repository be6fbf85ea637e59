/*
 * Asks the backend to resend the email verification. It uses a CommonRequest of session, id and
 * client context and the resendEmailVerification endpoint, which answers with an
 * EmailVerificationResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.EmailVerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ResendEmailVerificationRequest extends ViaApiRequest<EmailVerificationResponse, CommonRequest> {
  public ResendEmailVerificationRequest(AuthSession authSession, Long id, ClientContext clientContext, ResponseListener<EmailVerificationResponse> responseListener, ErrorListener errorListener) {
    // Only the endpoint distinguishes this from GetPopupRequest, since both build the same
    // CommonRequest from the same three values.
    super(new CommonRequest(authSession, id, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<EmailVerificationResponse> getCall() {
    return getViaApi().resendEmailVerification(getRequestBody());
  }
}
