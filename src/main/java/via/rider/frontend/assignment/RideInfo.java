/*
 * Carries what the rider screens need about one proposed or booked ride: the pickup and drop-off
 * LegStops, origin and destination spots, pickup window, and cost and original price as numbers
 * and as preformatted strings. It also holds driver and rider ids, driver state, recurrence,
 * display texts, flags, van and driver info, and how to show the time. Jackson builds it through
 * the single annotated constructor, whose 35 parameters map one to one onto final fields, and each
 * getter repeats its key so serialization writes the same names back. Every field is a reference
 * type, so any missing key leaves that field null.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.frontend.geo.PickupSpot;

/**
 * The details of a proposed or booked ride.
 */
public class RideInfo implements Serializable {

    /**
     * Pickup and drop-off are LegStops that carry location, timing and walking distance for each
     * stop, while origin and destination below are bare PickupSpots. Both pairs are stored
     * independently, and nothing here keeps them consistent.
     */
    private final LegStop mPickup;
    private final LegStop mDropoff;
    private final PickupSpot mOrigin;
    private final PickupSpot mDestination;
    /**
     * The pickup window is two separate boxed Longs. No check makes the start come before the end,
     * and either can be null on its own.
     */
    private final Long mPickupStartTs;
    private final Long mPickupEndTs;
    /**
     * Each price arrives twice, as an Integer and as a preformatted string. This class never
     * derives one from the other, so the two are only as consistent as the JSON that supplied
     * them.
     */
    private final Integer mRideCost;
    private final String mRideCostAsString;
    private final String mRideCostDescription;
    private final Integer mOriginalPrice;
    private final String mOriginalPriceAsString;
    /**
     * Plain boxed Longs; driver_id may be null independently of driver_info and driver_state.
     */
    private final Long mDriverId;
    private final Long mRiderId;
    private final Integer mPassengers;
    private final MeterCurrency mPersonalMeter;
    private final DriverState mDriverState;
    /**
     * A boxed Long that is null when absent, which differs from a value of zero.
     */
    private final Long mSecondsToNoShow;
    /**
     * Recurrence arrives twice: frequency_str as one text and frequency as a list of
     * FrequencyEntry numbers. They are stored separately and not checked against each other.
     */
    private final String mFrequencyStr;
    private final List<FrequencyEntry> mFrequency;
    /**
     * The text fields from here through the button labels are display strings passed through as
     * received; none is formatted or validated here.
     */
    private final String mTollRoadText;
    private final String mTitle;
    private final String mDuration;
    private final String mNearStartPointText;
    private final String mNearEndPointText;
    private final String mBookingPickupHeader;
    private final String mBookingEtaHeader;
    private final String mBookingCostHeader;
    private final String mHeader;
    private final String mCancelRideButtonText;
    private final String mBoardRideButtonText;
    /**
     * These two flags are boxed, so callers must treat null, which means the key was absent,
     * separately from false.
     */
    private final Boolean mShouldShowBookingConfirmation;
    private final Boolean mShowTipping;
    private final VanInfo mVanInfo;
    private final DriverInfo mDriverInfo;
    /**
     * An enum value read from time_display_type. Under Jackson's default settings, an unrecognised
     * string fails deserialization.
     */
    private final EtaDisplayMode mTimeDisplayType;

    @JsonCreator
    public RideInfo(@JsonProperty("pickup") LegStop pickup,
                    @JsonProperty("dropoff") LegStop dropoff,
                    @JsonProperty("origin") PickupSpot origin,
                    @JsonProperty("destination") PickupSpot destination,
                    @JsonProperty("pickup_start_ts") Long pickupStartTs,
                    @JsonProperty("pickup_end_ts") Long pickupEndTs,
                    @JsonProperty("ride_cost") Integer rideCost,
                    @JsonProperty("ride_cost_as_string") String rideCostAsString,
                    @JsonProperty("ride_cost_description") String rideCostDescription,
                    @JsonProperty("original_price") Integer originalPrice,
                    @JsonProperty("original_price_as_string") String originalPriceAsString,
                    @JsonProperty("driver_id") Long driverId,
                    @JsonProperty("rider_id") Long riderId,
                    @JsonProperty("passengers") Integer passengers,
                    @JsonProperty("personal_meter") MeterCurrency personalMeter,
                    @JsonProperty("driver_state") DriverState driverState,
                    @JsonProperty("seconds_to_no_show") Long secondsToNoShow,
                    @JsonProperty("frequency_str") String frequencyStr,
                    @JsonProperty("frequency") List<FrequencyEntry> frequency,
                    @JsonProperty("toll_road_text") String tollRoadText,
                    @JsonProperty("title") String title,
                    @JsonProperty("duration") String duration,
                    @JsonProperty("near_start_point_text") String nearStartPointText,
                    @JsonProperty("near_end_point_text") String nearEndPointText,
                    @JsonProperty("booking_pickup_header") String bookingPickupHeader,
                    @JsonProperty("booking_eta_header") String bookingEtaHeader,
                    @JsonProperty("booking_cost_header") String bookingCostHeader,
                    @JsonProperty("header") String header,
                    @JsonProperty("cancel_ride_button_text") String cancelRideButtonText,
                    @JsonProperty("board_ride_button_text") String boardRideButtonText,
                    @JsonProperty("should_show_booking_confirmation") Boolean shouldShowBookingConfirmation,
                    @JsonProperty("show_tipping") Boolean showTipping,
                    @JsonProperty("van_info") VanInfo vanInfo,
                    @JsonProperty("driver_info") DriverInfo driverInfo,
                    @JsonProperty("time_display_type") EtaDisplayMode timeDisplayType) {
        // Every parameter goes to its own field with no conversion or defaulting, so a null in the
        // JSON stays null here.
        mPickup = pickup;
        mDropoff = dropoff;
        mOrigin = origin;
        mDestination = destination;
        mPickupStartTs = pickupStartTs;
        mPickupEndTs = pickupEndTs;
        mRideCost = rideCost;
        mRideCostAsString = rideCostAsString;
        mRideCostDescription = rideCostDescription;
        mOriginalPrice = originalPrice;
        mOriginalPriceAsString = originalPriceAsString;
        mDriverId = driverId;
        mRiderId = riderId;
        mPassengers = passengers;
        mPersonalMeter = personalMeter;
        mDriverState = driverState;
        mSecondsToNoShow = secondsToNoShow;
        mFrequencyStr = frequencyStr;
        mFrequency = frequency;
        mTollRoadText = tollRoadText;
        mTitle = title;
        mDuration = duration;
        mNearStartPointText = nearStartPointText;
        mNearEndPointText = nearEndPointText;
        mBookingPickupHeader = bookingPickupHeader;
        mBookingEtaHeader = bookingEtaHeader;
        mBookingCostHeader = bookingCostHeader;
        mHeader = header;
        mCancelRideButtonText = cancelRideButtonText;
        mBoardRideButtonText = boardRideButtonText;
        mShouldShowBookingConfirmation = shouldShowBookingConfirmation;
        mShowTipping = showTipping;
        mVanInfo = vanInfo;
        mDriverInfo = driverInfo;
        mTimeDisplayType = timeDisplayType;
    }

    /**
     * Returns the stored LegStop itself; pickup timing is read from that object rather than from
     * this one.
     */
    @JsonProperty("pickup")
    public LegStop getPickup() {
        return mPickup;
    }

    @JsonProperty("dropoff")
    public LegStop getDropoff() {
        return mDropoff;
    }

    @JsonProperty("origin")
    public PickupSpot getOrigin() {
        return mOrigin;
    }

    @JsonProperty("destination")
    public PickupSpot getDestination() {
        return mDestination;
    }

    /**
     * Returns the boxed start of the pickup window. Pair it with getPickupEndTs, since neither
     * value is computed from the other.
     */
    @JsonProperty("pickup_start_ts")
    public Long getPickupStartTs() {
        return mPickupStartTs;
    }

    @JsonProperty("pickup_end_ts")
    public Long getPickupEndTs() {
        return mPickupEndTs;
    }

    /**
     * Null when ride_cost was absent, even if ride_cost_as_string is present.
     */
    @JsonProperty("ride_cost")
    public Integer getRideCost() {
        return mRideCost;
    }

    @JsonProperty("ride_cost_as_string")
    public String getRideCostAsString() {
        return mRideCostAsString;
    }

    @JsonProperty("ride_cost_description")
    public String getRideCostDescription() {
        return mRideCostDescription;
    }

    @JsonProperty("original_price")
    public Integer getOriginalPrice() {
        return mOriginalPrice;
    }

    @JsonProperty("original_price_as_string")
    public String getOriginalPriceAsString() {
        return mOriginalPriceAsString;
    }

    @JsonProperty("driver_id")
    public Long getDriverId() {
        return mDriverId;
    }

    @JsonProperty("rider_id")
    public Long getRiderId() {
        return mRiderId;
    }

    @JsonProperty("passengers")
    public Integer getPassengers() {
        return mPassengers;
    }

    @JsonProperty("personal_meter")
    public MeterCurrency getPersonalMeter() {
        return mPersonalMeter;
    }

    @JsonProperty("driver_state")
    public DriverState getDriverState() {
        return mDriverState;
    }

    @JsonProperty("seconds_to_no_show")
    public Long getSecondsToNoShow() {
        return mSecondsToNoShow;
    }

    @JsonProperty("frequency_str")
    public String getFrequencyStr() {
        return mFrequencyStr;
    }

    /**
     * Returns the stored list, not a copy, so changes a caller makes to it are seen through this
     * object.
     */
    @JsonProperty("frequency")
    public List<FrequencyEntry> getFrequency() {
        return mFrequency;
    }

    @JsonProperty("toll_road_text")
    public String getTollRoadText() {
        return mTollRoadText;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("duration")
    public String getDuration() {
        return mDuration;
    }

    @JsonProperty("near_start_point_text")
    public String getNearStartPointText() {
        return mNearStartPointText;
    }

    @JsonProperty("near_end_point_text")
    public String getNearEndPointText() {
        return mNearEndPointText;
    }

    @JsonProperty("booking_pickup_header")
    public String getBookingPickupHeader() {
        return mBookingPickupHeader;
    }

    @JsonProperty("booking_eta_header")
    public String getBookingEtaHeader() {
        return mBookingEtaHeader;
    }

    @JsonProperty("booking_cost_header")
    public String getBookingCostHeader() {
        return mBookingCostHeader;
    }

    @JsonProperty("header")
    public String getHeader() {
        return mHeader;
    }

    @JsonProperty("cancel_ride_button_text")
    public String getCancelRideButtonText() {
        return mCancelRideButtonText;
    }

    @JsonProperty("board_ride_button_text")
    public String getBoardRideButtonText() {
        return mBoardRideButtonText;
    }

    /**
     * Uses a get prefix while isShowTipping uses is; both return boxed Booleans that can be null.
     */
    @JsonProperty("should_show_booking_confirmation")
    public Boolean getShouldShowBookingConfirmation() {
        return mShouldShowBookingConfirmation;
    }

    @JsonProperty("show_tipping")
    public Boolean isShowTipping() {
        return mShowTipping;
    }

    @JsonProperty("van_info")
    public VanInfo getVanInfo() {
        return mVanInfo;
    }

    /**
     * Null when driver_info is absent; it is not derived from driver_id.
     */
    @JsonProperty("driver_info")
    public DriverInfo getDriverInfo() {
        return mDriverInfo;
    }

    /**
     * Null when time_display_type is absent, so callers that choose a display mode need their own
     * fallback.
     */
    @JsonProperty("time_display_type")
    public EtaDisplayMode getTimeDisplayType() {
        return mTimeDisplayType;
    }
}
