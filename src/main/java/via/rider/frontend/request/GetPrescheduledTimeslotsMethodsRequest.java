/*
 * Asks which booking types apply to a pickup and drop-off pair. A RouteGeopointRequest holding the
 * session, id, client context and both points goes to getPrescheduledTimeslotsMethods, which
 * returns a BookingTypesResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RouteGeopointRequest;
import via.rider.frontend.response.BookingTypesResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPrescheduledTimeslotsMethodsRequest extends ViaApiRequest<BookingTypesResponse, RouteGeopointRequest> {

  public GetPrescheduledTimeslotsMethodsRequest(AuthSession authSession, Long id, ClientContext clientContext, GeoPoint pickup, GeoPoint dropoff, ResponseListener<BookingTypesResponse> responseListener, ErrorListener errorListener) {
    // pickup and dropoff are both GeoPoint and keep the same order on each side, so swapping them
    // compiles but reverses the route that is sent.
    super(new RouteGeopointRequest(authSession, id, clientContext, pickup, dropoff), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<BookingTypesResponse> getCall() {
    return getViaApi().getPrescheduledTimeslotsMethods(getRequestBody());
  }
}
