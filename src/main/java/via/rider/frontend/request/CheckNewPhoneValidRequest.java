/*
 * Validates a new mobile number for a user. A PhoneVerificationRequest carrying the session,
 * client context, user id, phone string and phone details is sent to checkNewPhoneValid, which
 * returns an EditMessageResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.persona.PhoneDetails;
import via.rider.frontend.request2.PhoneVerificationRequest;
import via.rider.frontend.response.EditMessageResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CheckNewPhoneValidRequest extends ViaApiRequest<EditMessageResponse, PhoneVerificationRequest> {
  public CheckNewPhoneValidRequest(AuthSession authSession, Long userId, ClientContext clientContext, String mobilePhone, PhoneDetails phoneDetails, ResponseListener<EditMessageResponse> responseListener, ErrorListener errorListener) {
    // The body constructor takes clientContext before userId, the reverse of this constructor's
    // order; because the two types differ, a mix-up would not compile.
    super(new PhoneVerificationRequest(authSession, clientContext, userId, mobilePhone, phoneDetails), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<EditMessageResponse> getCall() {
    return getViaApi().checkNewPhoneValid(getRequestBody());
  }
}
