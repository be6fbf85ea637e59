/*
 * Loads the rider app configuration through getRiderConfigurations, using a CommonRequest of
 * session, user id and client context. It returns an AppConfigurationResponse, and a constructor
 * flag decides whether a retry policy is attached.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRiderConfigurationsRequest extends ViaApiRequest<AppConfigurationResponse, CommonRequest> {

  public GetRiderConfigurationsRequest(AuthSession authSession, Long userId, ClientContext clientContext, ResponseListener<AppConfigurationResponse> responseListener, ErrorListener errorListener, boolean shouldSendAdvisorId) {
    super(new CommonRequest(authSession, userId, clientContext), responseListener, errorListener);
    // A policy is set only when shouldSendAdvisorId is true: five retries from an initial delay of
    // 1 with multiplier 2. If each wait doubles, the waits run 1, 2, 4, 8 and 16. When the flag is
    // false, no policy is set here.
    if (shouldSendAdvisorId) {
      // Retry with backoff before giving up
      setRetryPolicy(RetryPolicy.newBuilder().withInitialDelay(1).withMaxRetries(5).withRetryMultiplier(2).build());
    }
  }

  @NonNull
  @Override
  protected Call<AppConfigurationResponse> getCall() {
    return getViaApi().getRiderConfigurations(getRequestBody());
  }
}
