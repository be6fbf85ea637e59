package sdk.callback;

import sdk.core.ErrorData;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface ErrorListener {
    /**
     * Invokes Callback with an error.
     *
     * @param error : Common error class.
     */
    void onError(ErrorData error);
}
