/*
 * Submits a post-ride tip: the session, city id, tip percentage, client context, tip amount and
 * payment nonce form a TipRequest, which getCall sends through getPostRideTipping.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.request2.TipRequest;
import via.rider.frontend.response.TippingResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PostRideTippingRequest extends ViaApiRequest<TippingResponse,
        TipRequest> {
    public PostRideTippingRequest(AuthSession authSession, Long cityId, ClientContext clientContext,
                                  Integer tipAmount, Integer tipPercentage,
                                  PaymentNonce paymentNonce,
                                  ResponseListener<TippingResponse> responseListener,
                                  ErrorListener errorListener) {
        // tipAmount and tipPercentage are both Integer and swap places between the constructor and
        // the body. Mixing them up compiles, so check this order before changing it.
        super(new TipRequest(authSession, cityId, tipPercentage, clientContext,
                tipAmount, paymentNonce), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<TippingResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getPostRideTipping(this.getRequestBody());
    }
}
