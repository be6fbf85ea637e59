/*
 * Fetches a public transport timetable using a PoiTimetableRequest that the caller prepares. The
 * body goes to the base class unchanged, and getPublicTransportTimetable sends it for a
 * TimetableResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.request2.PoiTimetableRequest;
import via.rider.frontend.response.TimetableResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPublicTransportTimetableRequest extends ViaApiRequest<TimetableResponse, PoiTimetableRequest> {

  public GetPublicTransportTimetableRequest(PoiTimetableRequest poiTimetableRequestBody, ResponseListener<TimetableResponse> responseListener, ErrorListener errorListener) {
    // No session or client context is added here, so the caller's body must already hold whatever
    // the endpoint needs.
    super(poiTimetableRequestBody, responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<TimetableResponse> getCall() {
    return getViaApi().getPublicTransportTimetable(getRequestBody());
  }
}
