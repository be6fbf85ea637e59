/*
 * Sends a recurring pre-scheduled ride series to the back end and expects a
 * PricingProposalResponse back. The constructor packs the ride details, series details, end and
 * expiration timestamps, client context and both notes into a SupportedFeaturesRequest2 body.
 * getCall later hands the body returned by getRequestBody to the validateRecurringPreScheduledRide
 * endpoint.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.SupportedFeaturesRequest2;
import via.rider.frontend.response.PricingProposalResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ValidateRecurringPreScheduledRideRequest extends ViaApiRequest<PricingProposalResponse, SupportedFeaturesRequest2> {
    /**
     * Validate series data with back-end
     */
    public ValidateRecurringPreScheduledRideRequest(AuthSession whos_asking, Long city_id,
            PrescheduledRecurringSeriesRideDetails prescheduledRecurringSeriesRideDetails,
            PrescheduledRecurringSeriesDetails prescheduledRecurringSeriesDetails,
            Long endDateTimestamp,
            Long seriesExpirationTs,
            ClientContext client_details,
            String pickupNotes,
            String dropOffNotes,
            ResponseListener<PricingProposalResponse> responseListener, ErrorListener errorListener)
    {
        // Every argument except the two listeners passes into the body in the order it arrives.
        // The listeners go to the superclass instead of the body.
        super(new SupportedFeaturesRequest2(whos_asking, city_id, prescheduledRecurringSeriesRideDetails,
                        prescheduledRecurringSeriesDetails, endDateTimestamp, seriesExpirationTs, client_details,
                        pickupNotes, dropOffNotes), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PricingProposalResponse> getCall()
    {
        // Only builds the Retrofit Call and does not execute it. Running it and routing the
        // PricingProposalResponse or the error to the listeners is left to whoever executes the
        // Call.
        return getViaApi().validateRecurringPreScheduledRide(getRequestBody());
    }
}
