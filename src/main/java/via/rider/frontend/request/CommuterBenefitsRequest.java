package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.BaseRequest3;
import via.rider.frontend.response.CommuterBenefitsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CommuterBenefitsRequest extends ViaApiRequest<CommuterBenefitsResponse,
        BaseRequest3> {
    public CommuterBenefitsRequest(AuthSession authSession, Long riderId,
                                   ClientContext clientContext,
                                   ResponseListener<CommuterBenefitsResponse> responseListener,
                                   ErrorListener errorListener) {
        super(new BaseRequest3(authSession, riderId, clientContext), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<CommuterBenefitsResponse> getCall() {
        return this.getViaApi().getCommuterBenefits(this.getRequestBody());
    }
}
