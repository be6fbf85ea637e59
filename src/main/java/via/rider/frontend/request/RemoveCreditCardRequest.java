/*
 * Removes a stored payment method. A PaymentMethodRequest built from the session, id, user id and
 * client context goes to removeCreditCard, which returns a DefaultPaymentResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PaymentMethodRequest;
import via.rider.frontend.response.DefaultPaymentResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class RemoveCreditCardRequest extends ViaApiRequest<DefaultPaymentResponse, PaymentMethodRequest> {
  public RemoveCreditCardRequest(AuthSession authSession, long id, Long userId, ClientContext clientContext, ResponseListener<DefaultPaymentResponse> responseListener, ErrorListener errorListener) {
    // id is a primitive long, so a caller cannot pass null for it, while userId stays a nullable
    // Long.
    super(new PaymentMethodRequest(authSession, id, userId, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<DefaultPaymentResponse> getCall() {
    return getViaApi().removeCreditCard(getRequestBody());
  }
}
