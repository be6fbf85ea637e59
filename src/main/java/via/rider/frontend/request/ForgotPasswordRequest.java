/*
 * Starts a forgot-password exchange without an AuthSession. The body is a ContactRequest built
 * from the device uid, push uid, context and counter, and getCall sends it to forgotPassword.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.ContactRequest;
import via.rider.frontend.response.MessageResponse2;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ForgotPasswordRequest extends ViaApiRequest<MessageResponse2, ContactRequest> {

    public ForgotPasswordRequest(String deviceUid, String pushUid, ClientContext clientContext, Long messageCounter,
                                 ResponseListener<MessageResponse2> responseListener, ErrorListener errorListener) {
        // Both uids are Strings passed in parameter order, so swapping them at a call site still
        // compiles.
        super(new ContactRequest(deviceUid, pushUid, clientContext, messageCounter), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<MessageResponse2> getCall() {
        return getViaApi().forgotPassword(getRequestBody());
    }

}
