/*
 * Checks whether a sign-up would be accepted. Contact, referral code, name, client context, id,
 * external account, the signUpForUpdates flag, the supported card types and the trailing string go
 * into a request2 SignUpRequest. checkNewAccountValid returns a CreditCardConfigResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;

import via.rider.frontend.account.ExternalAccount;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;
import via.rider.frontend.request2.SignUpRequest;
import via.rider.frontend.response.CreditCardConfigResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CheckNewAccountValidRequest extends ViaApiRequest<CreditCardConfigResponse, SignUpRequest> {
  public CheckNewAccountValidRequest(ContactInfo contact, String referralCode, PersonName name, ClientContext clientContext, Long id, ExternalAccount externalAccount, boolean signUpForUpdates, List<String> supportedCreditCardTypes, ResponseListener<CreditCardConfigResponse> responseListener, ErrorListener errorListener, String string) {
    // The string parameter, listed after the listeners, is forwarded as the last body argument. No
    // AuthSession goes into this body, unlike most requests in this package.
    super(new SignUpRequest(contact, referralCode, name, clientContext, id, externalAccount, signUpForUpdates, supportedCreditCardTypes, string), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<CreditCardConfigResponse> getCall() {
    return getViaApi().checkNewAccountValid(getRequestBody());
  }
}
