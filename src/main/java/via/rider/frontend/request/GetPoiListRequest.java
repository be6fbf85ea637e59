/*
 * Fetches points of interest using a PoiTypesRequest body that the caller builds in full. The
 * constructor passes it straight to the base class, and getPoiList wraps it into a call that
 * returns a PointsOfInterestResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.request2.PoiTypesRequest;
import via.rider.frontend.response.PointsOfInterestResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPoiListRequest extends ViaApiRequest<PointsOfInterestResponse, PoiTypesRequest> {

  public GetPoiListRequest(PoiTypesRequest poiTypesRequestBody, ResponseListener<PointsOfInterestResponse> responseListener, ErrorListener errorListener) {
    super(poiTypesRequestBody, responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<PointsOfInterestResponse> getCall() {
    return getViaApi().getPoiList(getRequestBody());
  }
}
