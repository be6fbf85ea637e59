/*
 * Extends ServiceAreaRequest and feeds it a SupportedFeaturesRequest body built from the session,
 * client context and id. Its only addition is the retry policy it installs when constructed.
 */
package via.rider.frontend.request;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.SupportedFeaturesRequest;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * A {@link ServiceAreaRequest} that is retried with exponential backoff.
 */
public class RetryingRideFlowRequest extends ServiceAreaRequest {
  public RetryingRideFlowRequest(AuthSession authSession, Long id, ClientContext clientContext, ResponseListener<PolygonsResponse> responseListener, ErrorListener errorListener) {
    super(new SupportedFeaturesRequest(authSession, clientContext, id), responseListener, errorListener);

    // Seven retries from an initial delay of 4 with multiplier 2; if each wait doubles, the waits
    // run 4, 8, 16, 32, 64, 128 and 256.
    setRetryPolicy(RetryPolicy.newBuilder()
            .withRetryMultiplier(2)
            .withMaxRetries(7)
            .withInitialDelay(4)
            .build()
    );
  }
}
