/*
 * Polls the ride status. Each heartbeat carries the device location history, ride id, status
 * version and a retry flag in a ProposalLocationRequest. getCall sends it to heartBeat along with
 * a per-request timeout that is kept outside the body.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.LocationFix;
import via.rider.frontend.request2.ProposalLocationRequest;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class HeartBeatRequest extends ViaApiRequest<RideStatusResponse, ProposalLocationRequest> {

    /**
     * The timeout is given to heartBeat as its own argument, not inside the request body. It is
     * assigned after super() returns.
     */
    private long mTimeout;

    public HeartBeatRequest(AuthSession authSession,
                            Long messageCounter,
                            List<LocationFix> deviceLocationHistory,
                            ClientContext clientContext,
                            Long rideId,
                            Integer passengerRideStatusVersion,
                            boolean retry,
                            long timeout,
                            ResponseListener<RideStatusResponse> responseListener,
                            ErrorListener errorListener) {
        // The retry flag travels only in the body; unlike GetAccountRequest, no RetryPolicy is set
        // here.
        super(new ProposalLocationRequest(authSession, messageCounter, deviceLocationHistory, clientContext, rideId, passengerRideStatusVersion, retry), responseListener, errorListener);
        mTimeout = timeout;
    }

    @NonNull
    @Override
    protected Call<RideStatusResponse> getCall() {
        return getViaApi().heartBeat(mTimeout, getRequestBody());
    }

}
