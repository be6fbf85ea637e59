/*
 * Fetches travel reasons using a DefaultRequest that the caller builds in full. This class only
 * hands it to ViaApiRequest and sends it to getTravelReasons.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.request2.DefaultRequest;
import via.rider.frontend.response.TravelReasonsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class TravelReasonsRequest extends ViaApiRequest<TravelReasonsResponse, DefaultRequest> {

    public TravelReasonsRequest(DefaultRequest defaultRequest, ResponseListener<TravelReasonsResponse> responseListener, ErrorListener errorListener) {
        // No session or counter is added here, so the content of defaultRequest is exactly what is
        // sent.
        super(defaultRequest, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<TravelReasonsResponse> getCall() {
        return getViaApi().getTravelReasons(getRequestBody());
    }
}
