/*
 * Retrieves the history details of one ride by sending a RideIdRequest with the session, client
 * context, ride id and passenger id to getRideHistoryDetails, which returns a RideHistoryResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RideIdRequest;
import via.rider.frontend.response.RideHistoryResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRideHistoryDetailsRequest extends ViaApiRequest<RideHistoryResponse, RideIdRequest> {
  public GetRideHistoryDetailsRequest(AuthSession authSession, Long rideId, Long passengerId, ClientContext clientContext, ResponseListener<RideHistoryResponse> responseListener, ErrorListener errorListener) {
    // The body takes clientContext before the two ids, unlike this constructor. rideId and
    // passengerId are both Long, so keep them in this order.
    super(new RideIdRequest(authSession, clientContext, rideId, passengerId), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<RideHistoryResponse> getCall() {
    return getViaApi().getRideHistoryDetails(getRequestBody());
  }
}
