/*
 * Sends an edit to a stored credit card. The constructor packs the session, counter, context,
 * payment profile id and PaymentMethodInit into a PaymentMethodInitRequest. getCall submits that
 * body to editCreditCard, and the result arrives as a CreditCardResponse through the given
 * listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.request2.PaymentMethodInitRequest;
import via.rider.frontend.response.CreditCardResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class EditCreditCardRequest extends ViaApiRequest<CreditCardResponse, PaymentMethodInitRequest> {

    public EditCreditCardRequest(AuthSession authSession,
                                 Long messageCounter,
                                 ClientContext clientContext,
                                 Long paymentProfileId,
                                 PaymentMethodInit paymentMethodInit,
                                 ResponseListener<CreditCardResponse> responseListener,
                                 ErrorListener errorListener) {
        // paymentProfileId is a boxed Long passed straight through, so this class does not reject
        // a null value.
        super(new PaymentMethodInitRequest(authSession, messageCounter, clientContext, paymentProfileId, paymentMethodInit),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CreditCardResponse> getCall() {
        return getViaApi().editCreditCard(getRequestBody());
    }

}
