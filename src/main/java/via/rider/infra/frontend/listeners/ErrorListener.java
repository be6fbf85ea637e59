/*
 * Callback that receives an APIError when a request fails.
 */
package via.rider.infra.frontend.listeners;

import via.rider.infra.frontend.error.APIError;

public interface ErrorListener {

    void onErrorResponse(APIError error);
}
