/*
 * Turns an authentication response into either a handoff to a_2.a or a reported validation error.
 * handleResult checks the transaction status first and the challenge completion indicator second,
 * and routes every error case through notifyError.
 */
package app.auth.ui;

import android.app.Activity;
import app.resources2.auth.logging.DebugLogger;
import app.resources2.callbacks.ResultCallback;
import app.resources2.model.ChallengeRequest;
import app.resources2.model.ResultType;
import app.resources2.model.ValidationResult;
import sdk.response.AuthResponse;
import com.cardinalcommerce.shared.cs.userinterfaces.a_2;

class ChallengeResultHandler extends a_2 {
    private static final DebugLogger logger = DebugLogger.getInstance();

    /**
     * The error is logged whether or not a callback exists. Only with a callback is the request
     * payload logged and a failed ValidationResult delivered, with an empty string as the last
     * argument.
     */
    private static void notifyError(ResultCallback resultCallback, ValidationError validationError, Activity activity, ChallengeRequest challengeRequest, String str) {
        logger.logError(validationError, str);
        if (resultCallback != null) {
            ValidationResult validationResult = new ValidationResult(false, ResultType.ERROR, validationError);
            logger.log(challengeRequest.getPayload().toString());
            resultCallback.onValidated(activity.getApplicationContext(), validationResult, "");
        }
    }

    static void handleResult(AuthResponse authResponse, Activity activity, ChallengeRequest challengeRequest, ResultCallback resultCallback, String str) {
        // A final status ("Y"/"N") yields error 10607; otherwise an incomplete challenge ("N") is shown again, anything else yields 10608.
        ValidationError validationError;
        // Both getters must return non-null, since equalsIgnoreCase is called on them. Matching
        // ignores case, so "y" counts as "Y".
        if (authResponse.getTransactionStatus().equalsIgnoreCase("Y") || authResponse.getTransactionStatus().equalsIgnoreCase("N")) {
            validationError = new ValidationError(10607);
        } else if (authResponse.getChallengeCompletionIndicator().equalsIgnoreCase("N")) {
            a_2.a(activity, authResponse, challengeRequest.getOptions());
            // Returning here skips notifyError, so the callback is not invoked on this path.
            return;
        } else {
            // For example, a status of "U" with an indicator of "Y" reaches this branch.
            validationError = new ValidationError(10608);
        }
        notifyError(resultCallback, validationError, activity, challengeRequest, str);
    }
}
