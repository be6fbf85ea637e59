/*
 * Starts a payment session from a body the caller has already built, sending it unchanged to
 * createPaymentSession.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.request2.PaymentClientDataRequest;
import via.rider.frontend.response.PaymentProviderResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CreatePaymentSessionRequest extends ViaApiRequest<PaymentProviderResponse,
        PaymentClientDataRequest> {
    public CreatePaymentSessionRequest(PaymentClientDataRequest requestBody,
                                       ResponseListener<PaymentProviderResponse> responseListener,
                                       ErrorListener errorListener) {
        // No body is built here, so every field, including any session or client data, must
        // already be set by the caller.
        super(requestBody, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PaymentProviderResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().createPaymentSession(this.getRequestBody());
    }
}
