/*
 * Receives either the app configuration response or the API error from that request.
 */
package via.rider.listeners;

import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.infra.frontend.error.APIError;

public interface ResponseListener2 {
  void onSuccess(AppConfigurationResponse response);
  void onError2(APIError error);
}
