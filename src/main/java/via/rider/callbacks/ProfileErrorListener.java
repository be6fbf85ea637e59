/*
 * Callback that receives either a CancellationFeedbackResponse result or an APIError.
 */
package via.rider.callbacks;

import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.infra.frontend.error.APIError;

public interface ProfileErrorListener {

    void onResult(CancellationFeedbackResponse result);

    void onCancellationFeedbackError(APIError apiError);
}
