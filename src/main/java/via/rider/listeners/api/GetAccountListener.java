/*
 * Receives either the account response or the APIError from an account request.
 */
package via.rider.listeners.api;

import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;

public interface GetAccountListener {
    void onGetAccountResponse(CreditPurchaseResponse orderResponse);

    void onGetAccountError(APIError error);
}
