/*
 * Books one ride of a recurring pre-scheduled series. The constructor gathers the session, rider
 * id, proposal id, recurring id, ride and series details, optional pickup and dropoff place ids,
 * client context, pickup and dropoff ETA texts and account context into a single ProposalRequest.
 * getCall submits that body through bookRecurringPreScheduledRide, and the listeners receive
 * either a PrescheduledRideResponse or an error.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;

import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.AccountContext;
import via.rider.frontend.request2.ProposalRequest;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class BookRecurringPreScheduledRideRequest extends ViaApiRequest<PrescheduledRideResponse,
        ProposalRequest> {
    /**
     * riderPickupPlaceId and riderDropoffPlaceId may be null and are passed through unchanged;
     * this class adds no default for them.
     */
    public BookRecurringPreScheduledRideRequest(AuthSession authSession, Long riderId,
                                                String proposalId, Long recurringId,
                                                PrescheduledRecurringSeriesRideDetails rideDetails,
                                                PrescheduledRecurringSeriesDetails seriesDetails,
                                                @Nullable Long riderPickupPlaceId,
                                                @Nullable Long riderDropoffPlaceId,
                                                ClientContext clientContext,
                                                String pickupEtaText,
                                                String dropoffEtaText,
                                                AccountContext accountContext,
                                                ResponseListener<PrescheduledRideResponse> responseListener,
                                                ErrorListener errorListener) {
        // Several arguments share a type: riderId and recurringId, the two nullable place ids, and
        // the two ETA strings. Any swap among them compiles without error, so this order must
        // match ProposalRequest's constructor exactly.
        super(new ProposalRequest(authSession, riderId, proposalId, recurringId,
                rideDetails, seriesDetails, riderPickupPlaceId,
                riderDropoffPlaceId, clientContext, pickupEtaText,
                dropoffEtaText, accountContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PrescheduledRideResponse> getCall() {
        // Returns the Call without running it.
        return this.getViaApi().bookRecurringPreScheduledRide(this.getRequestBody());
    }
}
