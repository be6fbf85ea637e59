/*
 * Buys credit. The amount, the batch flag and the PaymentNonce are packed with the session,
 * counter and context into a CreditPurchaseRequest. getCall submits it to makePurchase, and the
 * AccountMessageResponse or error comes back through the listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.request2.CreditPurchaseRequest;
import via.rider.frontend.response.AccountMessageResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class MakePurchaseRequest extends ViaApiRequest<AccountMessageResponse, CreditPurchaseRequest> {

    public MakePurchaseRequest(AuthSession authSession, Long messageCounter, Integer amountToPurchase,
                               Boolean isBatchPurchase, ClientContext clientContext, PaymentNonce paymentNonce,
                               ResponseListener<AccountMessageResponse> responseListener, ErrorListener errorListener) {
        // amountToPurchase and isBatchPurchase are boxed and passed on unchecked, so null or zero
        // values reach the body exactly as given.
        super(new CreditPurchaseRequest(authSession, messageCounter, amountToPurchase, isBatchPurchase, clientContext, paymentNonce),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<AccountMessageResponse> getCall() {
        return getViaApi().makePurchase(getRequestBody());
    }

}
