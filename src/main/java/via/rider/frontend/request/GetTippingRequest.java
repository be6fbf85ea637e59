/*
 * Fetches tipping data. The set and availablePercentages values, the session, the counter and the
 * context go into a TipRequest, which getCall sends to getTipping.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.TipRequest;
import via.rider.frontend.response.TippingResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetTippingRequest extends ViaApiRequest<TippingResponse, TipRequest> {

    public GetTippingRequest(AuthSession authSession,
                             Long messageCounter,
                             ClientContext clientContext,
                             Integer set,
                             Integer availablePercentages,
                             ResponseListener<TippingResponse> responseListener,
                             ErrorListener errorListener) {
        // TipRequest takes set before the context and availablePercentages after it. The last
        // argument is always null here, so this request never fills that slot. Both Integers are
        // boxed and forwarded as given, null included.
        super(new TipRequest(authSession, messageCounter, set, clientContext, availablePercentages, null), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<TippingResponse> getCall() {
        return getViaApi().getTipping(getRequestBody());
    }
}
