/*
 * Callback that receives either an AcceptProposalResponse result or an APIError.
 */
package via.rider.callbacks;

import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.infra.frontend.error.APIError;

public interface ResultErrorListener {

    void onResult(AcceptProposalResponse result);

    void onAcceptProposalError(APIError apiError);
}
