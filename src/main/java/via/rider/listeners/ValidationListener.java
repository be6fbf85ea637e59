/*
 * Receives either a non-null SSO login URL response after validation or the API error from that
 * request.
 */
package via.rider.listeners;

import androidx.annotation.NonNull;

import via.rider.frontend.response.SsoLoginUrlResponse;
import via.rider.infra.frontend.error.APIError;

public interface ValidationListener {
  void onValidated(@NonNull SsoLoginUrlResponse response);
  void onError(APIError error);
}
