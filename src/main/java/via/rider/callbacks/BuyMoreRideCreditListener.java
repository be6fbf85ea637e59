/*
 * Callback that receives either a BuyMoreRideCreditResponse result or an APIError.
 */
package via.rider.callbacks;

import via.rider.frontend.response.BuyMoreRideCreditResponse;
import via.rider.infra.frontend.error.APIError;

public interface BuyMoreRideCreditListener {

    void onResult(BuyMoreRideCreditResponse result);

    void onBuyMoreRideCreditError(APIError apiError);
}
