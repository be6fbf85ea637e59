/*
 * Callback for a rider profile update: onSuccess receives the response and onError receives the
 * API error.
 */
package via.rider.activities.profile;

import via.rider.frontend.response.UpdateRiderProfileResponse;
import via.rider.infra.frontend.error.APIError;

public interface RouteResultListener {
    void onSuccess(UpdateRiderProfileResponse riderProfile);
    void onError(APIError error);
}
