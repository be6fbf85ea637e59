package via.rider.eventbus.event;

import via.rider.infra.frontend.error.APIError;

public class ApiErrorEvent2 {
    private APIError error;

    public ApiErrorEvent2(APIError error) {
        this.error = error;
    }

    public APIError getError() {
        return this.error;
    }
}
