/*
 * Requests the rider configuration. The constructor sends the list of payment method types the
 * client supports inside a SupportedPaymentMethodsRequest and installs a retry policy. getCall
 * then posts the body to featureToggle.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.request2.SupportedPaymentMethodsRequest;
import via.rider.frontend.response.RiderConfigResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class FeatureToggleRequest extends ViaApiRequest<RiderConfigResponse, SupportedPaymentMethodsRequest> {

    public FeatureToggleRequest(AuthSession authSession, Long messageCounter, ClientContext clientContext,
                                List<PaymentMethodType> supportedPaymentMethods,
                                ResponseListener<RiderConfigResponse> responseListener, ErrorListener errorListener) {
        super(new SupportedPaymentMethodsRequest(authSession, messageCounter, clientContext, supportedPaymentMethods), responseListener, errorListener);
        // This runs after super() returns, once the base object exists. The policy is built with
        // an initial delay of 4, at most 7 retries and a multiplier of 2, the same values
        // GetAccountRequest uses when retry is true.
        setRetryPolicy(RetryPolicy.newBuilder().withInitialDelay(4).withMaxRetries(7).withRetryMultiplier(2).build());
    }

    @NonNull
    @Override
    protected Call<RiderConfigResponse> getCall() {
        return getViaApi().featureToggle(getRequestBody());
    }

}
