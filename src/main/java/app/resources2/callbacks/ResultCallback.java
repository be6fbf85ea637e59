/*
 * Receives the outcome of a validated challenge together with a context and the server's JWT
 * string.
 */
package app.resources2.callbacks;

import android.content.Context;

import app.resources2.model.ValidationResult;

public interface ResultCallback {
    void onValidated(Context context, ValidationResult result, String serverJwt);
}
