/*
 * An immutable holder that keeps exactly the success flag, result type and error passed to its
 * constructor. The constructor doesn't check that the three agree, so readers get back whatever
 * the caller supplied.
 */
package app.resources2.model;

import app.auth.ui.ValidationError;

/**
 * The outcome of a challenge handed to a {@link app.resources2.callbacks.ResultCallback}.
 */
public class ValidationResult {

    private final boolean successful;
    private final ResultType resultType;
    /**
     * May be null; the constructor accepts any value, including for a successful result.
     */
    private final ValidationError error;

    public ValidationResult(boolean successful, ResultType resultType, ValidationError error) {
        this.successful = successful;
        this.resultType = resultType;
        this.error = error;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public ValidationError getError() {
        return error;
    }
}
