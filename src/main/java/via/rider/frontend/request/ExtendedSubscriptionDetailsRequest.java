/*
 * Fetches extended subscription details by passing a caller-built SubscriptionRequestBody
 * unchanged to getExtendedSubscriptionDetails.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.request2.SubscriptionRequestBody;
import via.rider.frontend.response.ProductOptionResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ExtendedSubscriptionDetailsRequest extends ViaApiRequest<ProductOptionResponse,
        SubscriptionRequestBody> {
    public ExtendedSubscriptionDetailsRequest(SubscriptionRequestBody body,
                                              ResponseListener<ProductOptionResponse> responseListener,
                                              ErrorListener errorListener) {
        // Nothing is added to or checked in the body here.
        super(body, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ProductOptionResponse> getCall() {
        // Returns the Call without executing it.
        return getViaApi().getExtendedSubscriptionDetails(getRequestBody());
    }
}
