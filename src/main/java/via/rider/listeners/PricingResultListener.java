/*
 * Receives either the loaded tipping response or the API error from that request.
 */
package via.rider.listeners;

import via.rider.frontend.response.TippingResponse;
import via.rider.infra.frontend.error.APIError;

public interface PricingResultListener {
  void onPricingLoaded(TippingResponse response);
  void onPricingError(APIError error);
}
