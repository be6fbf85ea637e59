/*
 * Asks which passenger counts are possible after a change on a ride. The adult passenger values,
 * ride id, session, rider id, client context and concession list form a
 * ConcessionsCountChangeRequest, which getCall sends through updatePassengerCountChange.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;

import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.ConcessionsCountChangeRequest;
import via.rider.frontend.response.PossibleCountResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class UpdatePassengerCountChangeRequest extends ViaApiRequest<PossibleCountResponse,
        ConcessionsCountChangeRequest> {
    /**
     * adultPassengers and numAdults are both int and are forwarded in the same order. The code
     * does not relate them; it only passes both to the body.
     */
    public UpdatePassengerCountChangeRequest(int adultPassengers, int numAdults, Long rideId,
                                             AuthSession authSession, Long riderId,
                                             ClientContext clientContext,
                                             List<PlusOneType> passengerConcessions,
                                             ResponseListener<PossibleCountResponse>
                                                     responseListener, ErrorListener errorListener) {

        // A swap of the two ints, or of rideId and riderId, would compile without error. The
        // concessions list goes in as the same reference.
        super(new ConcessionsCountChangeRequest(adultPassengers, numAdults, rideId, authSession,
                riderId, clientContext, passengerConcessions), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PossibleCountResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().updatePassengerCountChange(this.getRequestBody());
    }
}
