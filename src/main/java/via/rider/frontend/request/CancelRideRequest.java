/*
 * Cancels a ride. The constructor builds a RideSupplierRequest from the session, id, passenger id,
 * client context and ride supplier, and getCall sends it as cancelRide, expecting a
 * CancellationFeedbackResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RideSupplierRequest;
import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CancelRideRequest extends ViaApiRequest<CancellationFeedbackResponse, RideSupplierRequest> {
  public CancelRideRequest(AuthSession authSession, Long id, Long passengerId, ClientContext clientContext, RideSupplier rideSupplier, ResponseListener<CancellationFeedbackResponse> responseListener, ErrorListener errorListener) {
    // rideSupplier comes after clientContext both here and in the body call, just ahead of the
    // listeners here and last in the body; keep the two lists aligned if either signature changes.
    super(new RideSupplierRequest(authSession, id, passengerId, clientContext, rideSupplier), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<CancellationFeedbackResponse> getCall() {
    return getViaApi().cancelRide(getRequestBody());
  }
}
