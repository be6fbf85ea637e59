/*
 * Wraps the PriceBreakdown the server sends under pricing_breakdown. It is set once in the
 * creator, kept final, and returned by getPricingBreakdown under the same key, or null when the
 * key is absent.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.PriceBreakdown;
import via.rider.infra.frontend.response.BaseResponse;

public class PricingBreakdownResponse extends BaseResponse {

    private final PriceBreakdown mPricingBreakdown;

    @JsonCreator
    public PricingBreakdownResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("pricing_breakdown") PriceBreakdown pricingBreakdown) {
        super(uuid);
        this.mPricingBreakdown = pricingBreakdown;
    }

    @JsonProperty("pricing_breakdown")
    public PriceBreakdown getPricingBreakdown() {
        return mPricingBreakdown;
    }
}
