package sdk.callback;

import sdk.response.AuthResponse;

/**
 * Callback pair: onResult carries the response and onCancel reports cancellation.
 */
public interface CompletionListener {



    /**
     * Invokes Callback with response for performed operation .
     *
     * @param response : Common response class.
     */
    void onResult(AuthResponse response);

    /**
     * Invokes on cancellation.
     */

    void onCancel();


}
