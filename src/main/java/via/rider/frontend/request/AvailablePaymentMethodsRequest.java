/*
 * Fetches the payment methods available to the rider. The constructor wraps the session, message
 * counter and client context in a CommonRequest body and hands it, with both listeners, to
 * ViaApiRequest. getCall then turns that body into a Retrofit call.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.PaymentMethodsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class AvailablePaymentMethodsRequest extends ViaApiRequest<PaymentMethodsResponse, CommonRequest> {

    public AvailablePaymentMethodsRequest(AuthSession authSession,
                                          Long messageCounter,
                                          ClientContext clientContext,
                                          ResponseListener<PaymentMethodsResponse> responseListener,
                                          ErrorListener errorListener) {
        // No extra fields are sent: the body holds only the shared session, counter and context.
        super(new CommonRequest(authSession, messageCounter, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PaymentMethodsResponse> getCall() {
        return getViaApi().getAvailablePaymentMethods(getRequestBody());
    }
}
