/*
 * The common parent of the rider API's named error types. Its three constructors add no state;
 * they hand message, and optionally error type and uuid, to APIError.
 */
package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * A typed error the server answered with.
 */
public class TException extends APIError {

    public TException(String msg) {
        super(msg);
    }

    public TException(String msg, String error) {
        super(msg, error);
    }

    public TException(String msg, String error, String uuid) {
        super(msg, error, uuid);
    }
}
