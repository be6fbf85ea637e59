/*
 * Caches rider feature switches and limits from a RiderConfigResponse in a local key-value store
 * named by FEATURE_TOGGLE_PREFS, so other code can read them without the response. save() copies
 * the response into the store. It replaces non-positive counts with defaults, turns a missing
 * nested toggle group into fixed values, and skips some keys when their source is null. Getters
 * read the stored values back, with defaults that apply before anything is saved. A few getters
 * also combine a stored value with the rider's payment profile or the app's framework
 * configuration.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import via.rider.environment.AppConfigHolder;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.response.RiderConfigResponse;
import via.rider.infra.repository.BaseRepository;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.ProfilePaymentUtils;

public class FeatureToggleRepository extends BaseRepository {

    private static final String FEATURE_TOGGLE_PREFS = "via.rider.repository.FEATURE_TOGGLE_PREFS";
    private static final String FEATURE_MAX_ALLOWED_PASSENGERS_COUNT = "via.rider.repository.FEATURE_MAX_ALLOWED_PASSENGERS_COUNT";
    /**
     * Fallback used when the server sends a non-positive passenger limit and when nothing has been
     * stored yet.
     */
    private static final int DEFAULT_MAX_PASSENGERS_COUNT = 4;
    /**
     * Fallback for the card limit, used for a non-positive server value and before any card limit
     * is saved.
     */
    private static final int DEFAULT_MAX_NUMBER_CC_COUNT = 5;

    private static final String FEATURE_MAX_NUM_OF_CC = "via.rider.repository.FEATURE_MAX_NUM_OF_CC";
    /**
     * These two keys hold maps from payment type to boolean, each saved whole from the config
     * response.
     */
    private static final String FEATURE_PAYMENT_METHODS_AUTORENEW_MAP = "via.rider.repository.FEATURE_PAYMENT_METHODS_AUTORENEW_MAP";
    private static final String FEATURE_PAYMENT_METHODS_AUTOREFILL_MAP = "via.rider.repository.FEATURE_PAYMENT_METHODS_AUTOREFILL_MAP";

    private static final String FEATURE_ALLOW_PRESCHEDULING_RIDES = "via.rider.repository.FEATURE_ALLOW_PRESCHEDULING_RIDES";
    private static final String FEATURE_SHOW_POI_IN_RIDE = "via.rider.repository.FEATURE_SHOW_POI_IN_RIDE";
    private static final String FEATURE_SHOW_POI_OVERLAY = "via.rider.repository.FEATURE_SHOW_POI_OVERLAY";
    private static final String FEATURE_SHOW_DRIVER_INFO_IN_WAIT_FOR_RIDE =
            "via.rider.repository.FEATURE_SHOW_DRIVER_INFO_IN_WAIT_FOR_RIDE";
    private static final String FEATURE_ALLOW_KIOSK_BOOKING = "via.rider.repository.FEATURE_ALLOW_KIOSK_BOOKING";
    private static final String FEATURE_SHOW_ADDITIONAL_SUPPORT_OPTIONS = "via.rider.repository.FEATURE_SHOW_ADDITIONAL_SUPPORT_OPTIONS";
    private static final String FEATURE_ENABLE_FORTER_SDK = "via.rider.repository.FEATURE_ENABLE_FORTER_SDK";
    private static final String FEATURE_PRESCHEDULING_V3 = "via.rider.repository.FEATURE_PRESCHEDULING_V3";
    private static final String FEATURE_BLOCK_ON_DEMAND_BOOKING = "via.rider.repository.FEATURE_BLOCK_ON_DEMAND_BOOKING";
    private static final String FEATURE_SUPPORT_TRAVEL_REASONS = "via.rider.repository.FEATURE_SUPPORT_TRAVEL_REASONS";
    private static final String FEATURE_SHOW_SUPPORT_SHORTCUT_IN_RIDE = "via.rider.repository.FEATURE_SHOW_SUPPORT_SHORTCUT_IN_RIDE";
    private static final String FEATURE_SHOW_SUPPORT_SHORTCUT_IN_WFR = "via.rider.repository.FEATURE_SHOW_SUPPORT_SHORTCUT_IN_WFR";
    private static final String FEATURE_CALL_PLUS_ONE_TYPE_ON_LAUNCH = "via.rider.repository.FEATURE_CALL_PLUS_ONE_TYPE_ON_LAUNCH";
    private static final String FEATURE_BLOCK_EDIT_RECURRING_RIDES = "via.rider.repository.FEATURE_BLOCK_EDIT_RECURRING_RIDES";
    private static final String FEATURE_ENABLE_MAP_API = "via.rider.repository.FEATURE_ENABLE_MAP_API";
    private static final String FEATURE_VERIFY_WITH_3DS = "via.rider.repository.FEATURE_VERIFY_WITH_3DS";
    private static final String FEATURE_ALLOW_RIDER_TIPPING_OPT_OUT = "via.rider.repository.FEATURE_ALLOW_RIDER_TIPPING_OPT_OUT";
    private static final String FEATURE_ENABLE_PICKUP_AND_DROPOFF_NOTES = "via.rider.repository.FEATURE_ENABLE_PICKUP_AND_DROPOFF_NOTES";
    private static final String FEATURE_ADD_EXTRA_PASSENGERS_IN_BOOKING_FLOW = "via.rider.repository.FEATURE_ADD_EXTRA_PASSENGERS_IN_BOOKING_FLOW";
    private static final String FEATURE_REMOVE_PRICE_BREAKDOWN = "via.rider.repository.FEATURE_REMOVE_PRICE_BREAKDOWN";
    private static final String FEATURE_IS_PLUS_ONE_TYPES_AVAILABLE = "via.rider.repository.FEATURE_IS_PLUS_ONE_TYPES_AVAILABLE";
    private static final String FEATURE_PASSENGER_COUNT_CHANGE_ENABLED = "via.rider.repository.FEATURE_PASSENGER_COUNT_CHANGE_ENABLED";
    private static final String FEATURE_SWAP_NAMES = "via.rider.repository.FEATURE_SWAP_NAMES";

    private static final String FEATURE_TOGGLE_SKIP_SET_PICKUP = "via.rider.repository.FEATURE_TOGGLE_SKIP_SET_PICKUP";

    public FeatureToggleRepository(Context context) {
        // Passes the application context instead of whatever context the caller holds.
        super(context.getApplicationContext(), FEATURE_TOGGLE_PREFS);
    }

    private Map getPaymentMethodsAutoRefillMap() {
        return getObject(FEATURE_PAYMENT_METHODS_AUTOREFILL_MAP, Map.class);
    }

    private Map getPaymentMethodsAutoRenewMap() {
        return getObject(FEATURE_PAYMENT_METHODS_AUTORENEW_MAP, Map.class);
    }

    /**
     * Looks up the type by its toString() text in the stored refill map. A missing map or a
     * missing key means disabled. A present entry is cast to boolean, so the map is expected to
     * hold booleans.
     */
    private boolean isAutoRefillWithPaymentMethodEnabled(@NonNull PaymentMethodType paymentMethod) {
        final Map paymentMethodsAutoRefill = getPaymentMethodsAutoRefillMap();

        if (paymentMethodsAutoRefill != null && paymentMethodsAutoRefill.containsKey(paymentMethod.toString())) {
            return (boolean) paymentMethodsAutoRefill.get(paymentMethod.toString());
        }

        return false;
    }

    /**
     * Same lookup as the refill check, made against the stored renew map.
     */
    private boolean isAutoRenewWithPaymentMethodEnabled(@NonNull PaymentMethodType paymentMethod) {
        final Map paymentMethodsAutoRenew = getPaymentMethodsAutoRenewMap();

        if (paymentMethodsAutoRenew != null && paymentMethodsAutoRenew.containsKey(paymentMethod.toString())) {
            return (boolean) paymentMethodsAutoRenew.get(paymentMethod.toString());
        }

        return false;
    }

    /**
     * Getters only see what the most recent call stored, so this should run after each config
     * fetch. Keys whose source is null keep their earlier value, so a field missing from a later
     * response does not reset them.
     */
    public void save(@NonNull RiderConfigResponse configResponse) {
        setBoolean(FEATURE_TOGGLE_SKIP_SET_PICKUP, configResponse.skipSetPikup());

        // A non-positive server value falls back to the default. For example, 6 stores 6, while 0
        // or -1 stores 4.
        int maxAllowedPassengers = configResponse.getMaxAllowedPassengersCount() > 0 ? configResponse.getMaxAllowedPassengersCount() : DEFAULT_MAX_PASSENGERS_COUNT;
        setInt(FEATURE_MAX_ALLOWED_PASSENGERS_COUNT, maxAllowedPassengers);

        // A null card limit skips the write, which leaves the earlier value or the default 5 in
        // place. Otherwise 0 stores 5 and 3 stores 3.
        if (configResponse.getMaxNumOfCC() != null) {
            int maxNumberOfCC = configResponse.getMaxNumOfCC() > 0 ? configResponse.getMaxNumOfCC() : DEFAULT_MAX_NUMBER_CC_COUNT;
            setInt(FEATURE_MAX_NUM_OF_CC, maxNumberOfCC);
        }

        // A null map is not written, so the map saved earlier keeps answering the auto-renew and
        // auto-refill checks.
        if (configResponse.getPaymentMethodsAutoRenew() != null) {
            saveObject(FEATURE_PAYMENT_METHODS_AUTORENEW_MAP, configResponse.getPaymentMethodsAutoRenew());
        }

        if (configResponse.getPaymentMethodsAutoRefill() != null) {
            saveObject(FEATURE_PAYMENT_METHODS_AUTOREFILL_MAP, configResponse.getPaymentMethodsAutoRefill());
        }

        setBoolean(FEATURE_ALLOW_PRESCHEDULING_RIDES, configResponse.allowPreschedulingRides());
        setBoolean(FEATURE_SHOW_POI_IN_RIDE, configResponse.isShowPoiInRide());
        // For each flag taken from the trip toggle group, a missing group stores false instead of
        // keeping the old value.
        setBoolean(FEATURE_SHOW_POI_OVERLAY,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isShowInternalPoiOverlayOnRiderMap());
        setBoolean(FEATURE_SHOW_DRIVER_INFO_IN_WAIT_FOR_RIDE, configResponse.showDriverInfoInWaitForRide());
        setBoolean(FEATURE_ENABLE_FORTER_SDK, configResponse.shouldEnableForterSdk());
        setBoolean(FEATURE_PRESCHEDULING_V3, null != configResponse.getTripFeatureToggle() &&
                configResponse.getTripFeatureToggle().getPreschedulingRidesV3());
        // Unlike the other trip flags, a missing trip toggle group stores true here, which blocks
        // on-demand booking. The getter's false default only applies before the first save.
        setBoolean(FEATURE_BLOCK_ON_DEMAND_BOOKING, null == configResponse.getTripFeatureToggle() ||
                configResponse.getTripFeatureToggle().shouldBlockOnDemandBooking());
        setBoolean(FEATURE_SUPPORT_TRAVEL_REASONS,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isSupportTravelReasons());
        setBoolean(FEATURE_CALL_PLUS_ONE_TYPE_ON_LAUNCH,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isCallPlusOneTypesOnLaunch());
        setBoolean(FEATURE_BLOCK_EDIT_RECURRING_RIDES,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isBlockEditRecurringRides());
        setBoolean(FEATURE_ENABLE_MAP_API,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isGoogleProxyApiEnabled());
        // This flag comes from the general feature toggle group, not the trip group, and a missing
        // group stores false.
        setBoolean(FEATURE_VERIFY_WITH_3DS,
                null != configResponse.getFeatureToggles() && configResponse.getFeatureToggles().shouldPerform3ds());
        setBoolean(FEATURE_ALLOW_RIDER_TIPPING_OPT_OUT,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().shouldAllowRiderTippingOptOut());
        setBoolean(FEATURE_ENABLE_PICKUP_AND_DROPOFF_NOTES,
                null != configResponse.getTripFeatureToggle() &&
                        configResponse.getTripFeatureToggle().isPickupAndDropoffNotesEnabled());
        setBoolean(FEATURE_ADD_EXTRA_PASSENGERS_IN_BOOKING_FLOW,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isAddExtraPassengersInBookingFlowEnabled());
        setBoolean(FEATURE_IS_PLUS_ONE_TYPES_AVAILABLE,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isPlusOneTypesEnabled());
        setBoolean(FEATURE_PASSENGER_COUNT_CHANGE_ENABLED,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().isPassengerCountChangeEnabled());
        setBoolean(FEATURE_REMOVE_PRICE_BREAKDOWN,
                null != configResponse.getTripFeatureToggle() && configResponse.getTripFeatureToggle().shouldRemovePriceBreakdown());
        // Unlike the flags above, kiosk booking and additional support options are written only
        // when their group exists; otherwise the old value stays.
        if (null != configResponse.getFeatureToggles()) {
            setBoolean(FEATURE_ALLOW_KIOSK_BOOKING, configResponse.getFeatureToggles().allowKioskBooking());
        }

        if (null != configResponse.getSupportFeatureToggles()) {
            setBoolean(FEATURE_SHOW_ADDITIONAL_SUPPORT_OPTIONS, configResponse.getSupportFeatureToggles().showAdditionalSupportOptions());
        }
    }

    public boolean allowKioskBooking() {
        return getBoolean(FEATURE_ALLOW_KIOSK_BOOKING, false);
    }

    public boolean allowPreschedulingRides() {
        return getBoolean(FEATURE_ALLOW_PRESCHEDULING_RIDES, false);
    }

    /**
     * Returns 4 before any save. Afterwards it is always positive, because both save() and the
     * reset method store either a positive server value or 4.
     */
    public int getMaxAllowedPassengersCount() {
        return getInt(FEATURE_MAX_ALLOWED_PASSENGERS_COUNT, DEFAULT_MAX_PASSENGERS_COUNT);
    }

    /**
     * Returns 5 until a response with a non-null card limit has been saved.
     */
    public int getMaxNumOfCC() {
        return getInt(FEATURE_MAX_NUM_OF_CC, DEFAULT_MAX_NUMBER_CC_COUNT);
    }

    /**
     * Resolves the active persona's default payment type through ObjectUtils.resolve. An empty
     * result gives false; otherwise the type is checked against the refill map.
     */
    public boolean isAutoRefillWithDefaultPMEnabled() {
        final Optional<PaymentMethodType> defaultPaymentMethodType = ObjectUtils.resolve(() ->
                ProfilePaymentUtils.getDefaultPaymentMethodOfPersona(ProfilePaymentUtils.getActivePersona2())
                        .getPaymentMethod());

        return defaultPaymentMethodType.isPresent() && isAutoRefillWithPaymentMethodEnabled(defaultPaymentMethodType.get());
    }

    /**
     * Checks the fixed GOOGLE_PAY type, whatever the rider's default payment method is.
     */
    public boolean isAutoRefillWithGooglePayEnabled() {
        return isAutoRefillWithPaymentMethodEnabled(PaymentMethodType.GOOGLE_PAY);
    }

    /**
     * Takes the default from ProfilePaymentUtils.getDefaultPaymentMethod(), not from the active
     * persona as the refill check does. A null default gives false before the map is consulted.
     */
    public boolean isAutoRenewWithDefaultPMEnabled() {
        return null != ProfilePaymentUtils.getDefaultPaymentMethod() &&
                isAutoRenewWithPaymentMethodEnabled(ProfilePaymentUtils.getDefaultPaymentMethod().getPaymentMethod());
    }

    /**
     * Checks the fixed GOOGLE_PAY type against the renew map, independent of the default payment
     * method.
     */
    public boolean isAutoRenewWithGooglePayEnabled() {
        return isAutoRenewWithPaymentMethodEnabled(PaymentMethodType.GOOGLE_PAY);
    }

    public boolean isShowPoiDuringRide() {
        return getBoolean(FEATURE_SHOW_POI_IN_RIDE, false);
    }

    public boolean isShowPoiOverlay() {
        return getBoolean(FEATURE_SHOW_POI_OVERLAY, false);
    }

    public boolean showDriverInfoInWaitForRide() {
        // Unlike the other flags, this one reads true until a saved response stores a value for
        // it.
        return getBoolean(FEATURE_SHOW_DRIVER_INFO_IN_WAIT_FOR_RIDE, true);
    }

    public boolean showAdditionalSupportOptions() {
        return getBoolean(FEATURE_SHOW_ADDITIONAL_SUPPORT_OPTIONS, false);
    }

    /**
     * Resets the limit to 4, the same value save() stores for a non-positive server count.
     */
    public void setDefaultMaxPassengersCount() {
        setInt(FEATURE_MAX_ALLOWED_PASSENGERS_COUNT, DEFAULT_MAX_PASSENGERS_COUNT);
    }

    /**
     * True only when the stored toggle is on and the FrameworksConfig check in AppConfigHolder
     * also passes, so the server toggle alone cannot turn it on.
     */
    public boolean isFortedSdkEnabled() {
        return getBoolean(FEATURE_ENABLE_FORTER_SDK, false) && AppConfigHolder.FrameworksConfig.hasForter();
    }

    public boolean isPreschedulingV3Enabled() {
        return getBoolean(FEATURE_PRESCHEDULING_V3, false);
    }

    /**
     * Reads false only before the first save. Once save() runs on a response without a trip toggle
     * group, this reads true.
     */
    public boolean shouldBlockOnDemandBooking() {
        return getBoolean(FEATURE_BLOCK_ON_DEMAND_BOOKING, false);
    }

    public boolean isShowTravelReasonPopup() {
        return getBoolean(FEATURE_SUPPORT_TRAVEL_REASONS, false);
    }

    public boolean showSupportShortcutInRide() {
        return false;
    }

    public boolean showSupportShortcutInWfr() {
        return false;
    }

    public boolean isCallPlusOneTypesOnLaunch() {
        return getBoolean(FEATURE_CALL_PLUS_ONE_TYPE_ON_LAUNCH, false);
    }

    public boolean isBlockEditRecurringRides() {
        return getBoolean(FEATURE_BLOCK_EDIT_RECURRING_RIDES, false);
    }

    public boolean isGoogleProxyEnabled() {
        return getBoolean(FEATURE_ENABLE_MAP_API, false);
    }

    public boolean shouldVerifyWith3ds() {
        return getBoolean(FEATURE_VERIFY_WITH_3DS, false);
    }

    public boolean shouldAllowRiderTippingOptOut() {
        return getBoolean(FEATURE_ALLOW_RIDER_TIPPING_OPT_OUT, false);
    }

    public boolean isPickupAndDropoffNotesEnabled() {
        return getBoolean(FEATURE_ENABLE_PICKUP_AND_DROPOFF_NOTES, false);
    }

    public boolean isAddExtraPassengersInBookingFlowEnabled() {
        return getBoolean(FEATURE_ADD_EXTRA_PASSENGERS_IN_BOOKING_FLOW, false);
    }

    public boolean isPassengerCountChangeEnabled() {
        return getBoolean(FEATURE_PASSENGER_COUNT_CHANGE_ENABLED, false);
    }

    public boolean shouldRemovePriceBreakdown() {
        return getBoolean(FEATURE_REMOVE_PRICE_BREAKDOWN, false);
    }

    public boolean isPlusOneTypesEnabled() {
        return getBoolean(FEATURE_IS_PLUS_ONE_TYPES_AVAILABLE, false);
    }

    /**
     * Requires both the booking-flow flag and the plus-one types flag; if either is false, the
     * result is false.
     */
    public boolean isAddExtraPassengerStepAllowed() {
        return isAddExtraPassengersInBookingFlowEnabled() && isPlusOneTypesEnabled();
    }

    public Boolean isSkipSetPickupEnabled() {
        return getBoolean(FEATURE_TOGGLE_SKIP_SET_PICKUP, false);
    }
}
