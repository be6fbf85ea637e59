/*
 * Edits a prescheduled recurring ride. The ride, the seriesEdit flag, the session, the counter and
 * the context go into one RecurringSeriesEditRequest body, which getCall sends to
 * editRecurringPreScheduledRide.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.RecurringSeriesEditRequest;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class EditRecurringPreScheduledRideRequest extends ViaApiRequest<PrescheduledRideResponse, RecurringSeriesEditRequest> {

    /**
     * Here the ride and seriesEdit parameters sit between the counter and the context, and the
     * body constructor also takes the context last. Keep that mapping in step if either parameter
     * list is reordered.
     */
    public EditRecurringPreScheduledRideRequest(
            AuthSession authSession,
            Long messageCounter,
            final PrescheduledRecurringSeriesRide ride,
            final Boolean seriesEdit,
            ClientContext clientContext,
            ResponseListener<PrescheduledRideResponse> responseListener,
            ErrorListener errorListener) {
        super(new RecurringSeriesEditRequest(authSession, messageCounter, ride, seriesEdit, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PrescheduledRideResponse> getCall() {
        return getViaApi().editRecurringPreScheduledRide(getRequestBody());
    }

}
