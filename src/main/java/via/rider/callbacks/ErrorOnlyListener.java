/*
 * Callback with a single method that receives an APIError.
 */
package via.rider.callbacks;

import via.rider.infra.frontend.error.APIError;

public interface ErrorOnlyListener {

    void onError(APIError apiError);
}
