/*
 * Callback that receives either a CancellationResponse result or an APIError.
 */
package via.rider.callbacks;

import via.rider.frontend.response.CancellationResponse;
import via.rider.infra.frontend.error.APIError;

public interface CancellationListener {

    void onResult(CancellationResponse result);

    void onCancellationError(APIError apiError);
}
