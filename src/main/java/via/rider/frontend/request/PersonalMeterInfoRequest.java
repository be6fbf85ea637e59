/*
 * Fetches personal meter info for a ride: the ride id, session, client context and rider id form a
 * RiderIdRequestBody, which getCall passes to getPersonalMeterInfo.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RiderIdRequestBody;
import via.rider.frontend.response.PersonalMeterResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PersonalMeterInfoRequest extends ViaApiRequest<PersonalMeterResponse,
        RiderIdRequestBody> {
    public PersonalMeterInfoRequest(Long rideId, AuthSession authSession, Long riderId,
                                    ClientContext clientContext,
                                    ResponseListener<PersonalMeterResponse>
                                            responseListener, ErrorListener errorListener) {
        // rideId and riderId are both Long and sit at opposite ends of this call. Swapping them
        // compiles but sends the wrong ids, and the client context comes before riderId here.
        super(new RiderIdRequestBody(rideId, authSession, clientContext, riderId), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<PersonalMeterResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getPersonalMeterInfo(this.getRequestBody());
    }
}
