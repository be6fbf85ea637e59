/*
 * Describes one price change read from JSON: cent amounts as Long, three extra multipliers as
 * Float, a type string and an id. The constructor binds each snake_case key, and the getters emit
 * the same keys. The fields are not final, but no method assigns them after construction, and
 * every value may be null.
 */
package via.rider.frontend.pricing;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PriceChange {
    /**
     * Cent amounts use a boxed Long, so a missing key gives null, not 0. Check for null before
     * unboxing to do arithmetic.
     */
    private Long mPriceChangeCents;
    /**
     * The three multipliers are boxed single-precision Floats. A JSON value such as 1.1 is stored
     * as the nearest float, so exact equality checks on these can fail.
     */
    private Float mFirstExtraPriceMultiplier;
    private Float mSecondExtraPriceMultiplier;
    private Float mThirdExtraPriceMultiplier;
    /**
     * The type arrives as text and is not converted to PricingType here.
     */
    private String mPriceChangeType;
    private Long mPaymentTypeSurchargeCents;
    private Long mBasePriceCents;
    private Long mId;

    /**
     * A blank first line inside the parameter list has no effect. Jackson binds all eight
     * arguments by key, whatever their position.
     */
    @JsonCreator
    public PriceChange(

          @JsonProperty("price_change_cents")  Long priceChangeCents,
          @JsonProperty("first_extra_price_multiplier")  Float firstExtraPriceMultiplier,
          @JsonProperty("second_extra_price_multiplier")  Float secondExtraPriceMultiplier,
          @JsonProperty("third_extra_price_multiplier")  Float thirdExtraPriceMultiplier,
          @JsonProperty("price_change_type")  String priceChangeType,
          @JsonProperty("payment_type_surcharge_cents")  Long paymentTypeSurchargeCents,
          @JsonProperty("base_price_cents")  Long basePriceCents,
          @JsonProperty("id")  Long id
    ) {
        mPriceChangeCents = priceChangeCents;
        mFirstExtraPriceMultiplier = firstExtraPriceMultiplier;
        mSecondExtraPriceMultiplier = secondExtraPriceMultiplier;
        mThirdExtraPriceMultiplier = thirdExtraPriceMultiplier;
        mPriceChangeType = priceChangeType;
        mPaymentTypeSurchargeCents = paymentTypeSurchargeCents;
        mBasePriceCents = basePriceCents;
        mId = id;
    }

    /**
     * The getters are ordered alphabetically by key, not in constructor order.
     */
    @JsonProperty("base_price_cents")
    public Long getBasePriceCents() { return mBasePriceCents; }

    @JsonProperty("first_extra_price_multiplier")
    public Float getFirstExtraPriceMultiplier() { return mFirstExtraPriceMultiplier; }

    @JsonProperty("id")
    public Long getId() { return mId; }

    @JsonProperty("payment_type_surcharge_cents")
    public Long getPaymentTypeSurchargeCents() { return mPaymentTypeSurchargeCents; }

    @JsonProperty("price_change_cents")
    public Long getPriceChangeCents() { return mPriceChangeCents; }

    @JsonProperty("price_change_type")
    public String getPriceChangeType() { return mPriceChangeType; }

    @JsonProperty("second_extra_price_multiplier")
    public Float getSecondExtraPriceMultiplier() { return mSecondExtraPriceMultiplier; }

    @JsonProperty("third_extra_price_multiplier")
    public Float getThirdExtraPriceMultiplier() { return mThirdExtraPriceMultiplier; }

}
