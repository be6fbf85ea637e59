/*
 * Builds a credit-card add call: the constructor wraps the session, rider id, client context, card
 * setup data and rider account id in a PaymentMethodRequestBody. getCall sends that body to
 * addCreditCard, and the outcome reaches the given response or error listener.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.request2.PaymentMethodRequestBody;
import via.rider.frontend.response.CreditCardResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class AddCreditCardRequest extends ViaApiRequest<CreditCardResponse,
        PaymentMethodRequestBody> {
    public AddCreditCardRequest(AuthSession authSession, Long riderId, ClientContext clientContext,
                                PaymentMethodInit paymentMethodInit, Long riderAccountId,
                                ResponseListener<CreditCardResponse> responseListener,
                                ErrorListener errorListener) {
        // riderId and riderAccountId are both Long and go in different slots; a swap compiles
        // silently, so keep this order.
        super(new PaymentMethodRequestBody(authSession, riderId, clientContext, paymentMethodInit,
                riderAccountId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CreditCardResponse> getCall() {
        // Returns the Call for the stored body without executing it.
        return this.getViaApi().addCreditCard(this.getRequestBody());
    }
}
