/*
 * Fetches the rider's commuter benefits by sending a CommonRequest of session, rider id and client
 * context to getCommuterBenefits. The same body type also serves EnjoyTheRideScreenStringsRequest
 * and MaskedPhoneRequest.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.CommuterBenefitsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CommuterBenefitsRequest extends ViaApiRequest<CommuterBenefitsResponse,
        CommonRequest> {
    public CommuterBenefitsRequest(AuthSession authSession, Long riderId,
                                   ClientContext clientContext,
                                   ResponseListener<CommuterBenefitsResponse> responseListener,
                                   ErrorListener errorListener) {
        // The body holds only identity and client data, so the endpoint alone decides what is
        // returned.
        super(new CommonRequest(authSession, riderId, clientContext), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<CommuterBenefitsResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getCommuterBenefits(this.getRequestBody());
    }
}
