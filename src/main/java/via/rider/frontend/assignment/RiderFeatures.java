/*
 * Holds the feature flags sent for a rider. The annotated constructor reads each boolean from one
 * snake_case JSON key, and the matching getter writes it back under that key. Most flags are
 * primitive, so a key missing from the JSON gives false under Jackson's default settings. Only
 * block_on_demand_booking arrives boxed, so an absent or null value for it falls back to the
 * field's false default. Getter names often differ from their keys, so search by key when tracing
 * a flag.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable with no extra handling, since all state is primitive boolean.
 */
public class RiderFeatures implements Serializable {

    /**
     * Annotated on both the field and the getter with the same key, so Jackson treats them as one
     * property.
     */
    @JsonProperty("show_internal_poi_overlay_on_rider_map")
    private boolean showInternalPoiOverlayOnRiderMap;

    /**
     * Set from prescheduling_rides_v2 and exposed by isPreschedulingV2. It is separate from
     * preschedulingRidesV3, and nothing here ties the two together.
     */
    private boolean isPreschedulingRidesV2;

    /**
     * True when prevent_riders_from_cancelling_a_live_ride is true; read through
     * isCancellingLiveRideForbidden.
     */
    private boolean isCancellingLiveRideNotAllowed;

    /**
     * Set from the enable_map_api key, whatever the field name suggests.
     */
    private boolean enableGoogleProxyApi;

    /**
     * Final flags like this one are set only in the constructor. The non-final flags have no
     * setters either, so every flag keeps the value it was read with.
     */
    private final boolean enablePickupAndDropoffNotes;
    private final boolean addExtraPassengersInBookingFlow;

    private boolean enablePlusOneTypes;

    /**
     * Read from passenger_count_change_enabled_with_plus_one_types; nothing here makes it depend
     * on enablePlusOneTypes.
     */
    private final boolean passengerCountChangeEnabled;

    private boolean supportTravelReasons;

    /**
     * Starts false and keeps that value unless the constructor receives a non-null Boolean.
     */
    private boolean shouldBlockOnDemandBooking = false;

    private boolean callPlusOneTypesOnLaunch;

    private boolean blockEditRecurringRides;

    private boolean allowTippingOptOut;

    private boolean preschedulingRidesV3;

    private final boolean removePriceBreakdown;

    @JsonCreator
    public RiderFeatures(@JsonProperty("show_internal_poi_overlay_on_rider_map") boolean showInternalPoiOverlayOnRiderMap,
                         @JsonProperty("prescheduling_rides_v2") boolean doesPreschedulingRidesV2,
                         @JsonProperty("prevent_riders_from_cancelling_a_live_ride") boolean isCancellingLiveRideNotAllowed,
                         @JsonProperty("block_on_demand_booking") Boolean shouldBlockOnDemandBooking,
                         @JsonProperty("enable_plus_one_types") boolean enablePlusOneTypes,
                         @JsonProperty("passenger_count_change_enabled_with_plus_one_types") boolean isPassengerCountChangeEnabled,
                         @JsonProperty("support_travel_reasons") boolean supportTravelReasons,
                         @JsonProperty("call_plus_one_types_on_launch") boolean callPlusOneTypesOnLaunch,
                         @JsonProperty("block_edit_prescheduled_recurring_rides") boolean blockEditRecurringRides,
                         @JsonProperty("allow_rider_tipping_opt_out") boolean allowTippingOptOut,
                         @JsonProperty("enable_map_api") boolean enableGoogleProxyApi,
                         @JsonProperty("prescheduling_rides_v3") boolean preschedulingRidesV3,
                         @JsonProperty("enable_pickup_and_dropoff_notes") boolean enablePickupAndDropoffNotes,
                         @JsonProperty("add_extra_passengers_in_booking_flow") boolean addExtraPassengersInBookingFlow,
                         @JsonProperty("remove_price_breakdown") boolean removePriceBreakdown) {

        this.showInternalPoiOverlayOnRiderMap = showInternalPoiOverlayOnRiderMap;
        this.isPreschedulingRidesV2 = doesPreschedulingRidesV2;
        this.isCancellingLiveRideNotAllowed = isCancellingLiveRideNotAllowed;
        this.enableGoogleProxyApi = enableGoogleProxyApi;
        this.enablePickupAndDropoffNotes = enablePickupAndDropoffNotes;
        this.addExtraPassengersInBookingFlow = addExtraPassengersInBookingFlow;

        // Unboxing a null Boolean would throw NullPointerException, so the null case skips the
        // assignment and keeps the false default. An explicit true or false overwrites it.
        if (shouldBlockOnDemandBooking != null){
            this.shouldBlockOnDemandBooking = shouldBlockOnDemandBooking;
        }

        this.enablePlusOneTypes = enablePlusOneTypes;
        this.passengerCountChangeEnabled = isPassengerCountChangeEnabled;
        this.supportTravelReasons = supportTravelReasons;
        this.callPlusOneTypesOnLaunch = callPlusOneTypesOnLaunch;
        this.blockEditRecurringRides = blockEditRecurringRides;
        this.allowTippingOptOut = allowTippingOptOut;
        this.preschedulingRidesV3 = preschedulingRidesV3;
        this.removePriceBreakdown = removePriceBreakdown;
    }

    /**
     * Uses a get prefix, unlike the other flags; the explicit key keeps serialization on
     * prescheduling_rides_v3 regardless.
     */
    @JsonProperty("prescheduling_rides_v3")
    public boolean getPreschedulingRidesV3() {
        return preschedulingRidesV3;
    }

    @JsonProperty("add_extra_passengers_in_booking_flow")
    public boolean isAddExtraPassengersInBookingFlowEnabled() {
        return addExtraPassengersInBookingFlow;
    }

    @JsonProperty("block_edit_prescheduled_recurring_rides")
    public boolean isBlockEditRecurringRides() {
        return blockEditRecurringRides;
    }

    @JsonProperty("call_plus_one_types_on_launch")
    public boolean isCallPlusOneTypesOnLaunch() {
        return callPlusOneTypesOnLaunch;
    }

    @JsonProperty("prevent_riders_from_cancelling_a_live_ride")
    public boolean isCancellingLiveRideForbidden() {
        return isCancellingLiveRideNotAllowed;
    }

    @JsonProperty("enable_map_api")
    public boolean isGoogleProxyApiEnabled() {
        return enableGoogleProxyApi;
    }

    @JsonProperty("passenger_count_change_enabled_with_plus_one_types")
    public boolean isPassengerCountChangeEnabled() {
        return passengerCountChangeEnabled;
    }

    @JsonProperty("enable_pickup_and_dropoff_notes")
    public boolean isPickupAndDropoffNotesEnabled() {
        return enablePickupAndDropoffNotes;
    }

    @JsonProperty("enable_plus_one_types")
    public boolean isPlusOneTypesEnabled() {
        return enablePlusOneTypes;
    }

    @JsonProperty("prescheduling_rides_v2")
    public boolean isPreschedulingV2() {
        return isPreschedulingRidesV2;
    }

    @JsonProperty("show_internal_poi_overlay_on_rider_map")
    public boolean isShowInternalPoiOverlayOnRiderMap() {
        return showInternalPoiOverlayOnRiderMap;
    }

    @JsonProperty("support_travel_reasons")
    public boolean isSupportTravelReasons() {
        return supportTravelReasons;
    }

    @JsonProperty("allow_rider_tipping_opt_out")
    public boolean shouldAllowRiderTippingOptOut() {
        return allowTippingOptOut;
    }

    @JsonProperty("block_on_demand_booking")
    public boolean shouldBlockOnDemandBooking() {
        return shouldBlockOnDemandBooking;
    }

    @JsonProperty("remove_price_breakdown")
    public boolean shouldRemovePriceBreakdown() { return removePriceBreakdown; }

}
