/*
 * Holds the server's ride status reply: current ride, pending status, prescheduled rides, app and
 * account commands, pricing, boarding pass and several display settings. Jackson builds it through
 * the single annotated constructor, which takes every value. Each getter is annotated with the
 * same key, so serializing the object emits the names it was read from. There are no setters, so
 * an instance keeps the values it was constructed with. Any field may be null when its key is
 * absent, since all are reference types.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.assignment.BoardingPass;
import via.rider.frontend.assignment.DropoffDrawerInfo;
import via.rider.frontend.assignment.PassengerCountConfig;
import via.rider.frontend.assignment.PriceBreakdown;
import via.rider.frontend.assignment.RideDetails2;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.payload.AppCommands;
import via.rider.frontend.support.HelpSettings;
import via.rider.infra.frontend.response.BaseResponse;

public class RideStatusResponse extends BaseResponse implements Serializable {

    /**
     * Elements are typed as Object, so Jackson leaves each entry as generic JSON values (maps,
     * lists, strings, numbers) rather than a domain type, and callers must inspect or convert
     * them.
     */
    private List<Object> prescheduledRides;

    private RideDetails2 currentRideDetails;

    private AppCommands appCommands;

    /**
     * Nested AccountCommands parsed from "account_commands"; its boxed flags may be null even when
     * this object is present.
     */
    private AccountCommands accountCommands;

    /**
     * Declared final like the persona id and inter-modal data, though the other fields are also
     * assigned only in the constructor.
     */
    private final PriceBreakdown pricingBreakDown;

    private RideStatus pendingRideStatus;

    private String noAvailableDriverMessage;

    private Long proposalId;

    private RideSupplier rideSupplier;

    private String mLongEtaDissMsg;

    /**
     * The count comes from its own key and is not derived from prescheduledRides, so the two can
     * disagree, or one can be null while the other is set.
     */
    private Integer mPrescheduledRidesCount;

    private Long mFeedbackRide;

    private String mRouteIdentifier;

    private BoardingPass boardingPass;

    private PassengerCountConfig passengerCountChangeInfo;

    private HelpSettings mTripSupport;

    private DropoffDrawerInfo mTaboolaNewsfeedConfig;

    private final Long mActivePersonaId;

    @Nullable
    private final InterModalData interModalData;

    @JsonCreator
    public RideStatusResponse(@JsonProperty("uuid") String uuid,
                              @JsonProperty("current_ride_details") RideDetails2 currentRideDetails,
                              @JsonProperty("prescheduled_rides") List<Object> prescheduledRides,
                              @JsonProperty("app_commands") AppCommands appCommands,
                              @JsonProperty("account_commands") AccountCommands accountCommands,
                              @JsonProperty("pricing_breakdown") PriceBreakdown pricingBreakDown,
                              @JsonProperty("pending_ride_status") RideStatus pendingRideStatus,
                              @JsonProperty("no_available_driver_message") String noAvailableDriverMessage,
                              @JsonProperty("proposal_id") Long proposalId,
                              @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                              @JsonProperty("long_eta_diff_msg") String longEtaDissMsg,
                              @JsonProperty("prescheduled_rides_count") Integer prescheduledRidesCount,
                              @JsonProperty("feedback_ride") Long feedbackRide,
                              @JsonProperty("route_identifier") String routeIdentifier,
                              @JsonProperty("boarding_pass") BoardingPass boardingPass,
                              @JsonProperty("passenger_count_change") PassengerCountConfig passengerCountChangeInfo,
                              @JsonProperty("trip_support") HelpSettings tripSupport,
                              @JsonProperty("taboola_newsfeed") DropoffDrawerInfo tabolaNewsfeedConfig,
                              @JsonProperty("active_persona_id") Long activePersonaId,
                              @JsonProperty("inter_modal_data") @Nullable InterModalData interModalData) {
        super(uuid);
        this.prescheduledRides = prescheduledRides;
        this.currentRideDetails = currentRideDetails;
        this.appCommands = appCommands;
        this.accountCommands = accountCommands;
        this.pricingBreakDown = pricingBreakDown;
        this.pendingRideStatus = pendingRideStatus;
        this.noAvailableDriverMessage = noAvailableDriverMessage;
        this.proposalId = proposalId;
        this.rideSupplier = rideSupplier;
        mLongEtaDissMsg = longEtaDissMsg;
        mPrescheduledRidesCount = prescheduledRidesCount;
        mFeedbackRide = feedbackRide;
        mRouteIdentifier = routeIdentifier;
        this.boardingPass = boardingPass;
        this.passengerCountChangeInfo = passengerCountChangeInfo;
        mTripSupport = tripSupport;
        mTaboolaNewsfeedConfig = tabolaNewsfeedConfig;
        mActivePersonaId = activePersonaId;
        this.interModalData = interModalData;
    }

    @JsonProperty("account_commands")
    public AccountCommands getAccountCommands() {
        return accountCommands;
    }

    @JsonProperty("active_persona_id")
    @Nullable
    public Long getActivePersonaId() {
        return mActivePersonaId;
    }

    @JsonProperty("app_commands")
    public AppCommands getAppCommands() {
        return appCommands;
    }

    @JsonProperty("boarding_pass")
    public BoardingPass getBoardingPass() {
        return boardingPass;
    }

    @JsonProperty("current_ride_details")
    @Nullable
    public RideDetails2 getCurrentRideDetails() {
        return currentRideDetails;
    }

    @JsonProperty("feedback_ride")
    public Long getFeedbackRide() {
        return mFeedbackRide;
    }

    @JsonProperty("inter_modal_data")
    @Nullable
    public InterModalData getInterModalData() {
        return interModalData;
    }

    @JsonProperty("long_eta_diff_msg")
    public String getLongEtaDissMsg() {
        return mLongEtaDissMsg;
    }

    @JsonProperty("no_available_driver_message")
    public String getNoAvailableDriverMessage() {
        return noAvailableDriverMessage;
    }

    @JsonProperty("passenger_count_change")
    @Nullable
    public PassengerCountConfig getPassengerCountChangeInfo() {
        return passengerCountChangeInfo;
    }

    @JsonProperty("pending_ride_status")
    public RideStatus getPendingRideStatus() {
        return pendingRideStatus;
    }

    /**
     * Returns the same list reference stored by the constructor, so changes made through it show
     * up in later reads.
     */
    @JsonProperty("prescheduled_rides")
    public List<Object> getPrescheduledRides() {
        return prescheduledRides;
    }

    @JsonProperty("prescheduled_rides_count")
    public Integer getPrescheduledRidesCount() {
        return mPrescheduledRidesCount;
    }

    @JsonProperty("pricing_breakdown")
    public PriceBreakdown getPricingBreakDown() {
        return pricingBreakDown;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return proposalId;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }

    @JsonProperty("route_identifier")
    public String getRouteIdentifier() {
        return mRouteIdentifier;
    }

    @JsonProperty("trip_support")
    public HelpSettings getTripSupport() {
        return mTripSupport;
    }

    @JsonProperty("taboola_newsfeed")
    public DropoffDrawerInfo getTaboolaNewsfeedConfig() {
        return mTaboolaNewsfeedConfig;
    }
}
