/*
 * Callback that receives a non-null RideStatusResponse with an isFromActivation flag, or an
 * APIError.
 */
package via.rider.callbacks;

import androidx.annotation.NonNull;

import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.frontend.error.APIError;

public interface RideStatusListener {

    void onResult(@NonNull RideStatusResponse result, boolean isFromActivation);

    void onRideStatusError(APIError apiError);
}
