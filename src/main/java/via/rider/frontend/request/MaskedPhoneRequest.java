/*
 * Fetches a masked phone number by sending a CommonRequest of session, rider id and client context
 * to getMaskedPhone, with the response or error going to the listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.MaskedPhoneResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class MaskedPhoneRequest extends ViaApiRequest<MaskedPhoneResponse, CommonRequest> {
    public MaskedPhoneRequest(AuthSession authSession, Long riderId, ClientContext clientContext,
                              ResponseListener<MaskedPhoneResponse> responseListener,
                              ErrorListener errorListener) {
        // This body carries no ride id, so which number comes back is left to the endpoint.
        super(new CommonRequest(authSession, riderId, clientContext), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<MaskedPhoneResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getMaskedPhone(this.getRequestBody());
    }
}
