/*
 * Fetches the stops of a route named by a string id. A RouteRequest of session, user id, route id
 * and client context is sent to getRoute for a RouteStopsResponse, and a retry policy is always
 * set.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RouteRequest;
import via.rider.frontend.response.RouteStopsResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRouteRequest extends ViaApiRequest<RouteStopsResponse, RouteRequest> {
  public GetRouteRequest(AuthSession authSession, Long userId, String routeId, ClientContext clientContext, ResponseListener<RouteStopsResponse> responseListener, ErrorListener errorListener) {
    super(new RouteRequest(authSession, userId, routeId, clientContext), responseListener, errorListener);
    // The policy allows three retries from an initial delay of 3 with multiplier 2; if each wait
    // doubles, the waits run 3, 6 and 12.
    setRetryPolicy(RetryPolicy.newBuilder().withInitialDelay(3).withRetryMultiplier(2).withMaxRetries(3).build());
  }

  @NonNull
  @Override
  protected Call<RouteStopsResponse> getCall() {
    return getViaApi().getRoute(getRequestBody());
  }
}
