/*
 * Sets auto refill. The Boolean value and a PaymentNonce go into an AutoRefillRequest with the
 * session, counter and context, and getCall sends it to setAutoRefill.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.request2.AutoRefillRequest;
import via.rider.frontend.response.RiderMessageResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SetAutoRefillRequest extends ViaApiRequest<RiderMessageResponse, AutoRefillRequest> {

    public SetAutoRefillRequest(AuthSession authSession, Long messageCounter, Boolean value,
                                ClientContext clientContext, PaymentNonce paymentNonce,
                                ResponseListener<RiderMessageResponse> responseListener,
                                ErrorListener errorListener) {
        // value is a boxed Boolean passed on unchecked, so a null reaches the body as a third
        // state besides true and false.
        super(new AutoRefillRequest(authSession, messageCounter, value, clientContext, paymentNonce), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<RiderMessageResponse> getCall() {
        return getViaApi().setAutoRefill(getRequestBody());
    }

}
