/*
 * Starts sending a verification code. The session, context, device and push uids, ContactMethod,
 * counter and locale form a SendVerificationCodeRequest, which getCall sends to startVerification.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.SendVerificationCodeRequest;
import via.rider.frontend.response.VerificationResponse;
import via.rider.frontend.verification.ContactMethod;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class StartVerificationRequest extends ViaApiRequest<VerificationResponse, SendVerificationCodeRequest> {

    /**
     * locale follows the listeners instead of preceding them, and the body constructor expects it
     * last too. deviceUid, pushUid and locale are all Strings, so putting them in the wrong order
     * still compiles.
     */
    public StartVerificationRequest(AuthSession authSession, String deviceUid, String pushUid,
                                    ContactMethod contactMethod, Long messageCounter, ClientContext clientContext,
                                    ResponseListener<VerificationResponse> responseListener,
                                    ErrorListener errorListener, String locale) {
        super(new SendVerificationCodeRequest(authSession, clientContext, deviceUid, pushUid, contactMethod, messageCounter, locale), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<VerificationResponse> getCall() {
        return getViaApi().startVerification(getRequestBody());
    }

}
