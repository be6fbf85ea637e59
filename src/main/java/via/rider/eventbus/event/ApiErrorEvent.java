/*
 * Wraps one APIError, set once in the constructor, for delivery as an event.
 */
package via.rider.eventbus.event;

import via.rider.infra.frontend.error.APIError;

public class ApiErrorEvent {
    private APIError error;

    public ApiErrorEvent(APIError error) {
        this.error = error;
    }

    public APIError getError() {
        return this.error;
    }
}
