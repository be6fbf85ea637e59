/*
 * Asks for an SSO login URL for the given orgUid. The body is an IntegrationRequest from the
 * request2 package, distinct from the payload class of the same name, and getCall sends it to
 * getSSOLoginUrl.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.IntegrationRequest;
import via.rider.frontend.response.SsoLoginUrlResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SsoLoginUrlRequest extends ViaApiRequest<SsoLoginUrlResponse, IntegrationRequest> {

    public SsoLoginUrlRequest(Long messageCounter,
                              ClientContext clientContext,
                              String orgUid,
                              ResponseListener<SsoLoginUrlResponse> responseListener,
                              ErrorListener errorListener) {
        // null fills the session slot, since this constructor accepts no AuthSession.
        super(new IntegrationRequest(null, messageCounter, clientContext, orgUid), responseListener, errorListener);

    }

    @NonNull
    @Override
    protected Call<SsoLoginUrlResponse> getCall() {
        return getViaApi().getSSOLoginUrl(getRequestBody());
    }

}
