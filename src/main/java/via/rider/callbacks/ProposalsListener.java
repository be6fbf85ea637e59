/*
 * Callback that receives either a ProposalsResponse result or an APIError.
 */
package via.rider.callbacks;

import via.rider.frontend.response.ProposalsResponse;
import via.rider.infra.frontend.error.APIError;

public interface ProposalsListener {

    void onResult(ProposalsResponse result);

    void onProposalsError(APIError apiError);
}
