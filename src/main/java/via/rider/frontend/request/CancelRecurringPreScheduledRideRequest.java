/*
 * Asks the backend to cancel a recurring pre-scheduled ride. The constructor packs the session,
 * ride id, passenger id, linked-ride flag and client context into a PrescheduledCancelRequest
 * body. getCall turns that body into a Retrofit call that expects a CancelStatusResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.PrescheduledCancelRequest;
import via.rider.frontend.response.CancelStatusResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CancelRecurringPreScheduledRideRequest extends ViaApiRequest<CancelStatusResponse, PrescheduledCancelRequest> {
  public CancelRecurringPreScheduledRideRequest(AuthSession authSession, Long rideId, Long passengerId, Boolean cancelNonSimultaneousLinkedRides, ClientContext clientContext, ResponseListener<CancelStatusResponse> responseListener, ErrorListener errorListener) {
    // cancelNonSimultaneousLinkedRides is a boxed Boolean, so null is accepted here and handed to
    // the body unchanged.
    super(new PrescheduledCancelRequest(authSession, rideId, passengerId, cancelNonSimultaneousLinkedRides, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<CancelStatusResponse> getCall() {
    return getViaApi().cancelRecurringPreScheduledRide(getRequestBody());
  }
}
