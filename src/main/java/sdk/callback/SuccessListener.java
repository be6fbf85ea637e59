package sdk.callback;

import sdk.response.AuthResponse;

/**
 * Same onResult signature as CompletionListener, but with no cancellation callback.
 */
public interface SuccessListener {
    /**
     * Invokes Callback with response for performed operation .
     *
     * @param response : Common response class.
     */
    void onResult(AuthResponse response);
}
