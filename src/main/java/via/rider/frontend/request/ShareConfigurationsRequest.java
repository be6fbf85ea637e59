/*
 * Fetches sharing options. ViaApiRequest stores a ClientRequest of session, counter and context,
 * and getCall sends it to getShareConfigurations; the result arrives as a SharingOptionsResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.ClientRequest;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ShareConfigurationsRequest extends ViaApiRequest<SharingOptionsResponse, ClientRequest> {

    public ShareConfigurationsRequest(AuthSession authSession,
                                      Long messageCounter,
                                      ClientContext clientContext,
                                      ResponseListener<SharingOptionsResponse> responseListener,
                                      ErrorListener errorListener) {
        // Unlike the other session-only requests here, the body is a ClientRequest rather than a
        // CommonRequest, so the endpoint's parameter type must accept a ClientRequest.
        super(new ClientRequest(authSession, messageCounter, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<SharingOptionsResponse> getCall() {
        return getViaApi().getShareConfigurations(getRequestBody());
    }
}
