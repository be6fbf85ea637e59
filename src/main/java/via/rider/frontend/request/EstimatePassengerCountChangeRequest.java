/*
 * Asks for a price estimate after changing a ride's passenger mix. The adult count, ride id,
 * session, rider id, client context and list of passenger concession types form a
 * ConcessionsEstimateRequest, which getCall sends to estimatePassengerCountChange.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;

import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.ConcessionsEstimateRequest;
import via.rider.frontend.response.EstimatedPriceResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class EstimatePassengerCountChangeRequest extends ViaApiRequest<EstimatedPriceResponse,
        ConcessionsEstimateRequest> {

    /**
     * adultCount is a primitive int, so it can never be null, while the Long ids can be.
     */
    public EstimatePassengerCountChangeRequest(int adultCount, Long rideId, AuthSession authSession,
                                               Long riderId, ClientContext clientContext,
                                               List<PlusOneType> passengerConcessions,
                                               ResponseListener<EstimatedPriceResponse> responseListener,
                                               ErrorListener errorListener) {
        // rideId and riderId are both Long, so a swap compiles silently. The concessions list is
        // passed as the same reference, so the caller should not change it before sending.
        super(new ConcessionsEstimateRequest(adultCount, rideId, authSession, riderId,
                clientContext, passengerConcessions), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<EstimatedPriceResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().estimatePassengerCountChange(this.getRequestBody());
    }
}
