/*
 * Loads feedback details for a ride. The session, ride id, explanation id string, client context
 * and passenger id form a RideExplanationRequest, which getRideFeedbackDetails sends for a
 * FeedbackResponse2.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RideExplanationRequest;
import via.rider.frontend.response.FeedbackResponse2;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRideFeedbackDetailsRequest extends ViaApiRequest<FeedbackResponse2, RideExplanationRequest> {
  public GetRideFeedbackDetailsRequest(AuthSession authSession, Long rideId, String explanationId, ClientContext clientContext, Long passengerId, ResponseListener<FeedbackResponse2> responseListener, ErrorListener errorListener) {
    // explanationId is a String rather than a Long, and passengerId comes after clientContext;
    // this order matches the body constructor exactly.
    super(new RideExplanationRequest(authSession, rideId, explanationId, clientContext, passengerId), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<FeedbackResponse2> getCall() {
    return getViaApi().getRideFeedbackDetails(getRequestBody());
  }
}
