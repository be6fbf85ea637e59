/*
 * Requests configuration values by key: the session, client context, rider id and the list of
 * wanted keys form a KeysRequestBody, which getCall sends to getConfiguration.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.KeysRequestBody;
import via.rider.frontend.response.ShareConfigurationsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ConfigurationRequest extends ViaApiRequest<ShareConfigurationsResponse,
        KeysRequestBody> {
    public ConfigurationRequest(AuthSession authSession, Long riderId,
                                ClientContext clientContext, List<String> keysList,
                                ResponseListener<ShareConfigurationsResponse> responseListener,
                                ErrorListener errorListener) {
        // The client context moves ahead of riderId compared with the constructor's order. The
        // keys list is passed as the same reference, so changing it before the request is sent may
        // change what is sent.
        super(new KeysRequestBody(authSession, clientContext, riderId, keysList),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ShareConfigurationsResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getConfiguration(this.getRequestBody());
    }
}
