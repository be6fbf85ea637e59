/*
 * Creates a rider account from an already assembled sign-up object plus client context, user id,
 * fallback location and a trailing string. These are wrapped into a RiderProfileRequest and sent
 * via createAccount for an AccountInfoResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.account.SignUpRequest;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.request2.RiderProfileRequest;
import via.rider.frontend.response.AccountInfoResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CreateAccountRequest extends ViaApiRequest<AccountInfoResponse, RiderProfileRequest> {
  public CreateAccountRequest(SignUpRequest signUpRequest, ClientContext clientContext, Long userId, GeoPoint fallbackLocation, ResponseListener<AccountInfoResponse> responseListener, ErrorListener errorListener, String string) {
    super(new RiderProfileRequest(signUpRequest, clientContext, userId, fallbackLocation, string), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<AccountInfoResponse> getCall() {
    return getViaApi().createAccount(getRequestBody());
  }
}
