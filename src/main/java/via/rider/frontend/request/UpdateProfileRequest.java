/*
 * Saves a RiderProfile. The profile, with the session, counter and context, forms an
 * UpdateRiderProfileRequest. getCall sends it to updateProfile, and the UpdateRiderProfileResponse
 * comes back through the listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.UpdateRiderProfileRequest;
import via.rider.frontend.response.UpdateRiderProfileResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class UpdateProfileRequest extends ViaApiRequest<UpdateRiderProfileResponse, UpdateRiderProfileRequest> {

    public UpdateProfileRequest(AuthSession authSession, Long messageCounter, RiderProfile userProfile,
                                ClientContext clientContext, ResponseListener<UpdateRiderProfileResponse> responseListener,
                                ErrorListener errorListener) {
        // Arguments go to UpdateRiderProfileRequest in the order they arrive, and no field is
        // checked or defaulted here.
        super(new UpdateRiderProfileRequest(authSession, messageCounter, userProfile, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<UpdateRiderProfileResponse> getCall() {
        return getViaApi().updateProfile(getRequestBody());
    }

}
