/*
 * Carries pricing data from the server: a pricing scheme, a popup to show, a pricing type and a
 * currency, with uuid handed to BaseResponse. The annotated constructor sets each value once. Only
 * the getters carrying @JsonProperty name their output key explicitly.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.pricing.PopupContent;
import via.rider.frontend.pricing.PriceChange;
import via.rider.infra.frontend.response.BaseResponse;

public class PricingResponse extends BaseResponse {
    private PriceChange mScheme;
    private PopupContent mPopup;
    private String mPricingType;
    private String mCurrency;

    @JsonCreator
    public PricingResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("pricing_scheme") PriceChange scheme,
                           @JsonProperty("pricing_popup") PopupContent popup,
                           @JsonProperty("pricing_type") String type,
                           @JsonProperty("pricing_type") String currency) {
        super(uuid);
        mScheme = scheme;
        mPopup = popup;
        mPricingType = type;
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("pricing_popup")
    public PopupContent getPopup() {
        return mPopup;
    }

    @JsonProperty("pricing_type")
    public String getPricingType() {
        return mPricingType;
    }

    @JsonProperty("pricing_scheme")
    public PriceChange getScheme() {
        return mScheme;
    }
}
