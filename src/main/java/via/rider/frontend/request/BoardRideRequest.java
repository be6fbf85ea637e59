/*
 * Builds a boarding call: the session, ride id, confirmation id, client context and a scanned QR
 * code string are wrapped in a QrCodeRideRequest, which getCall sends to boardRide.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.QrCodeRideRequest;
import via.rider.frontend.response.RideAnnouncementResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class BoardRideRequest extends ViaApiRequest<RideAnnouncementResponse, QrCodeRideRequest> {
    public BoardRideRequest(AuthSession authSession, Long rideId, Long confirmationId,
                            ClientContext clientContext, String qrCode,
                            ResponseListener<RideAnnouncementResponse> responseListener,
                            ErrorListener errorListener) {
        // rideId and confirmationId are both Long, so keep their order; the qrCode string is
        // forwarded unchanged.
        super(new QrCodeRideRequest(authSession, rideId, confirmationId, clientContext, qrCode),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<RideAnnouncementResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().boardRide(this.getRequestBody());
    }
}
