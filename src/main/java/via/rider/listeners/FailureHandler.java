/*
 * Receives either a failure throwable or a loaded sharing options response.
 */
package via.rider.listeners;

import via.rider.frontend.response.SharingOptionsResponse;

public interface FailureHandler {
    void onFailure(Throwable throwable);

    void onStatusLoaded(SharingOptionsResponse response);
}
