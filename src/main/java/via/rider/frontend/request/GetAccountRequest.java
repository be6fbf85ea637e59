/*
 * Loads the rider's account as a CreditPurchaseResponse from a plain CommonRequest body. The
 * caller decides whether a retry policy is attached.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetAccountRequest extends ViaApiRequest<CreditPurchaseResponse, CommonRequest> {

    public GetAccountRequest(AuthSession authSession,
                             Long messageCounter,
                             ClientContext clientContext,
                             boolean retry,
                             ResponseListener<CreditPurchaseResponse> responseListener,
                             ErrorListener errorListener) {
        super(new CommonRequest(authSession, messageCounter, clientContext), responseListener, errorListener);
        // With retry false no policy is set, so the request keeps whatever ViaApiRequest holds by
        // default. With retry true it gets an initial delay of 4, up to 7 retries and a multiplier
        // of 2, matching FeatureToggleRequest.
        if (retry) {
            setRetryPolicy(RetryPolicy.newBuilder().withInitialDelay(4).withMaxRetries(7).withRetryMultiplier(2).build());
        }
    }

    @NonNull
    @Override
    protected Call<CreditPurchaseResponse> getCall() {
        return getViaApi().getAccount(getRequestBody());
    }

}
