/*
 * Callback that receives either a CreditPurchaseResponse result or an APIError.
 */
package via.rider.callbacks;

import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;

public interface CreditPurchaseListener {

    void onResult(CreditPurchaseResponse result);

    void onCreditPurchaseError(APIError apiError);
}
