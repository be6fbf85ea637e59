/*
 * Fetches a recurring pre-scheduled ride schedule by sending a CommonRequest of session, request
 * id and client context to getRecurringPreScheduledRide, which returns a RideScheduleResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.RideScheduleResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRecurringPreScheduledRideRequest extends ViaApiRequest<RideScheduleResponse, CommonRequest> {
  public GetRecurringPreScheduledRideRequest(AuthSession authSession, Long requestId, ClientContext clientContext, ResponseListener<RideScheduleResponse> responseListener, ErrorListener errorListener) {
    // requestId fills the same CommonRequest slot that GetRiderConfigurationsRequest fills with a
    // user id; only the endpoint differs.
    super(new CommonRequest(authSession, requestId, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<RideScheduleResponse> getCall() {
    return getViaApi().getRecurringPreScheduledRide(getRequestBody());
  }
}
