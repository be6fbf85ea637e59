/*
 * Fetches post-ride data by wrapping the session, ride id, city id and client context in a
 * RideIdRequest2 and sending it to getPostRideData.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RideIdRequest2;
import via.rider.frontend.response.FeedbackTippingResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PostRideDataRequest extends ViaApiRequest<FeedbackTippingResponse,
        RideIdRequest2> {
    public PostRideDataRequest(AuthSession authSession, Long rideId, ClientContext clientContext,
                               Long cityId,
                               ResponseListener<FeedbackTippingResponse> responseListener,
                               ErrorListener errorListener) {
        // cityId comes last in the constructor but third here, before the client context. cityId
        // and rideId are both Long, so a swap compiles silently.
        super(new RideIdRequest2(authSession, rideId, cityId, clientContext),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<FeedbackTippingResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getPostRideData(this.getRequestBody());
    }
}
