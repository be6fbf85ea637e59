/*
 * Sets subscription auto-renewal by sending the Boolean value, session, counter and context as an
 * AutoRenewRequest to setAutoRenewSubscription. The response or error is delivered through the
 * listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.AutoRenewRequest;
import via.rider.frontend.response.RiderNoticeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SetAutoRenewSubscriptionRequest extends ViaApiRequest<RiderNoticeResponse, AutoRenewRequest> {

    /**
     * Here value comes right after the session, but AutoRenewRequest takes it after the client
     * context and before the counter. Boolean and Long differ in type, so a mix-up in that mapping
     * will not compile.
     */
    public SetAutoRenewSubscriptionRequest(AuthSession authSession,
                                           Boolean value,
                                           Long messageCounter,
                                           ClientContext clientContext,
                                           ResponseListener<RiderNoticeResponse> responseListener,
                                           ErrorListener errorListener) {
        super(new AutoRenewRequest(authSession, clientContext, value, messageCounter), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<RiderNoticeResponse> getCall() {
        return getViaApi().setAutoRenewSubscription(getRequestBody());
    }

}
