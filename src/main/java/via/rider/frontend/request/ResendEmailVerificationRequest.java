package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.BaseRequest3;
import via.rider.frontend.response.EmailVerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ResendEmailVerificationRequest extends ViaApiRequest<EmailVerificationResponse, BaseRequest3> {
  public ResendEmailVerificationRequest(AuthSession authSession, Long id, ClientContext clientContext, ResponseListener<EmailVerificationResponse> responseListener, ErrorListener errorListener) {
    super(new BaseRequest3(authSession, id, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<EmailVerificationResponse> getCall() {
    return getViaApi().resendEmailVerification(getRequestBody());
  }
}
