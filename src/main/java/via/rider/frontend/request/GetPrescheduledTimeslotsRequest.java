/*
 * Loads pre-schedule timeslots for a trip. The session, user id, client context, pickup, dropoff
 * and a timezone string become a TimeslotRequest, and getPrescheduledTimeslots returns a
 * TimeslotSelectorResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.TimeslotRequest;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPrescheduledTimeslotsRequest extends ViaApiRequest<TimeslotSelectorResponse, TimeslotRequest> {

  public GetPrescheduledTimeslotsRequest(AuthSession authSession, Long userId, ClientContext clientContext, GeoPoint pickup, GeoPoint dropoff, String timezone, ResponseListener<TimeslotSelectorResponse> responseListener, ErrorListener errorListener) {
    // The timezone string is forwarded without any check here; unlike the booking-types lookup,
    // this body carries it alongside the two GeoPoint values.
    super(new TimeslotRequest(authSession, userId, clientContext, pickup, dropoff, timezone), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<TimeslotSelectorResponse> getCall() {
    return getViaApi().getPrescheduledTimeslots(getRequestBody());
  }
}
