/*
 * Submits a phone verification code. The session, client context, mobile number, verification
 * token, code, customer id and the trailing string go into a VerifyPhoneRequest, which
 * checkVerification sends and answers with a VerificationResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.VerifyPhoneRequest;
import via.rider.frontend.response.VerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CheckVerificationRequest extends ViaApiRequest<VerificationResponse, VerifyPhoneRequest> {
  public CheckVerificationRequest(AuthSession authSession, String mobilePhone, String phoneVerificationToken, String verificationCode,
                                  Long customerId, ClientContext clientContext, ResponseListener<VerificationResponse> responseListener, ErrorListener errorListener, String string) {
    // mobilePhone, phoneVerificationToken and verificationCode are all String, so the compiler
    // cannot catch a reordering; they must stay in this sequence. string moves from after the
    // listeners to last.
    super(new VerifyPhoneRequest(authSession, clientContext, mobilePhone, phoneVerificationToken, verificationCode, customerId, string),
            responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<VerificationResponse> getCall() {
    return getViaApi().checkVerification(getRequestBody());
  }
}
