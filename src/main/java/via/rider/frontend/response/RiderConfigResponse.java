/*
 * Holds rider configuration from the server: pickup and prescheduling switches, passenger and
 * credit card limits, per-payment-method auto refill and renew maps, and several feature toggle
 * objects. Jackson fills it through the annotated constructor, and every field is final, so none
 * can be reassigned after parsing. Getters repeat each key, which also lets Jackson treat
 * accessors not named get or is, such as allowPreschedulingRides, as properties when serializing.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import via.rider.frontend.account.KioskBookingOptions;
import via.rider.frontend.assignment.RiderFeatures;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.support.SupportVisibility;
import via.rider.infra.frontend.response.BaseResponse;

public class RiderConfigResponse extends BaseResponse {

    /**
     * Primitive flags and the passenger limit cannot represent a missing value; callers see only
     * true, false or a number.
     */
    private final boolean skipSetPickup;
    private final int maxAllowedPassengersCount;
    /**
     * Declared Integer but filled from an int parameter, so it is autoboxed and never null for an
     * instance built by this constructor.
     */
    private final Integer maxNumOfCC;
    /**
     * Keys are PaymentMethodType constants, which Jackson derives from the JSON object's field
     * names. A payment method not in the map yields null from get, not false.
     */
    private final Map<PaymentMethodType, Boolean> mPaymentMethodsAutoRefill;
    private final Map<PaymentMethodType, Boolean> mPaymentMethodsAutoRenew;
    private final boolean mAllowPreschedulingRides;
    private final boolean mShowPoiInRide;
    private final SupportVisibility mSupportFeatureToggles;
    private final RiderFeatures mTripFeatureToggle;
    private final boolean mShowDriverInfoInWaitForRide;
    private final KioskBookingOptions mFeatureToggles;
    private final boolean mEnableFraundSystem;

    /**
     * Argument order differs from both field order and assignment order below. Binding is by key
     * name only, so reordering here has no effect on parsing.
     */
    @JsonCreator
    public RiderConfigResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("skip_set_pickup") boolean skipSetPickup,
                               @JsonProperty("max_allowed_passengers_count") int maxAllowedPassengersCount,
                               @JsonProperty("max_number_of_credit_cards_per_rider") int maxNumOfCC,
                               @JsonProperty("payment_methods_auto_renew") Map<PaymentMethodType, Boolean> paymentMethodsAutoRenew,
                               @JsonProperty("payment_methods_auto_refill") Map<PaymentMethodType, Boolean> paymentMethodsAutoRefill,
                               @JsonProperty("allow_prescheduling_rides") boolean allowPreschedulingRides,
                               @JsonProperty("show_map_points_of_interest_in_ride") boolean showPoiInRide,
                               @JsonProperty("trip_feature_toggles") RiderFeatures riderFeatures,
                               @JsonProperty("live_support_fts") SupportVisibility mSupportFeatureToggles,
                               @JsonProperty("show_driver_info_in_wait_for_ride") boolean showDriverInfoInWaitForRide,
                               @JsonProperty("feature_toggles") KioskBookingOptions kioskBookingOptions,
                               @JsonProperty("should_enable_forter_sdk") boolean enableFraundSystem){
        super(uuid);
        this.skipSetPickup = skipSetPickup;
        this.maxAllowedPassengersCount = maxAllowedPassengersCount;
        this.maxNumOfCC = maxNumOfCC;
        mPaymentMethodsAutoRefill = paymentMethodsAutoRefill;
        mPaymentMethodsAutoRenew = paymentMethodsAutoRenew;
        mEnableFraundSystem = enableFraundSystem;
        mAllowPreschedulingRides = allowPreschedulingRides;
        mShowPoiInRide = showPoiInRide;
        // this. is needed because the parameter shares the field's name mSupportFeatureToggles;
        // without it the assignment would write the parameter to itself.
        this.mSupportFeatureToggles = mSupportFeatureToggles;
        mTripFeatureToggle = riderFeatures;
        mShowDriverInfoInWaitForRide = showDriverInfoInWaitForRide;
        mFeatureToggles = kioskBookingOptions;
    }

    @JsonProperty("allow_prescheduling_rides")
    public boolean allowPreschedulingRides()
    {
        return mAllowPreschedulingRides;
    }

    @JsonProperty("feature_toggles")
    public KioskBookingOptions getFeatureToggles() {
        return mFeatureToggles;
    }

    @JsonProperty("max_allowed_passengers_count")
    public int getMaxAllowedPassengersCount()
    {
        return maxAllowedPassengersCount;
    }

    @JsonProperty("max_number_of_credit_cards_per_rider")
    public Integer getMaxNumOfCC()
    {
        return maxNumOfCC;
    }

    @JsonProperty("payment_methods_auto_refill")
    public Map<PaymentMethodType, Boolean> getPaymentMethodsAutoRefill()
    {
        return mPaymentMethodsAutoRefill;
    }

    @JsonProperty("payment_methods_auto_renew")
    public Map<PaymentMethodType, Boolean> getPaymentMethodsAutoRenew()
    {
        return mPaymentMethodsAutoRenew;
    }

    @JsonProperty("live_support_fts")
    public SupportVisibility getSupportFeatureToggles(){
        return mSupportFeatureToggles;
    }

    @JsonProperty("trip_feature_toggles")
    @Nullable
    public RiderFeatures getTripFeatureToggle() {
        return mTripFeatureToggle;
    }

    @JsonProperty("show_map_points_of_interest_in_ride")
    public boolean isShowPoiInRide() {
        return mShowPoiInRide;
    }

    @JsonProperty("should_enable_forter_sdk")
    public boolean shouldEnableForterSdk()
    {
        return mEnableFraundSystem;
    }

    @JsonProperty("show_driver_info_in_wait_for_ride")
    public boolean showDriverInfoInWaitForRide()
    {
        return mShowDriverInfoInWaitForRide;
    }

    @JsonProperty("skip_set_pickup")
    public boolean skipSetPikup()
    {
        return skipSetPickup;
    }
}
