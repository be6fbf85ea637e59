/*
 * Holds the details of a single ride in a recurring series: opening and closing time slots, a
 * timeslot method name, a display status, pickup and dropoff stops, and a cost string. Jackson
 * sets every field through the creator. Pickup and dropoff are final, while the cost can be
 * replaced later through setRideCost. Only the closing slot and the timeslot method are marked to
 * be left out of the output when null.
 */
package via.rider.frontend.assignment.status;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.assignment.LegStop;

public class PrescheduledRecurringSeriesRideDetails implements Serializable {

    private String mDisplayStatus;
    private final LegStop mDropoff;
    /**
     * NON_NULL is set on both this field and its getter, so a null closing slot drops the
     * closing_timeslot_ts key from the output.
     */
    @JsonProperty("closing_timeslot_ts")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long mClosingTimeSlotsTs;
    private Long mOpeningTimeSlotsTs;
    private final LegStop mPickup;
    private String mRideCost;
    @JsonProperty("timeslot_method")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mTimeslotMethod;


    /**
     * Every parameter is a reference type, so a missing key simply leaves its field null.
     */
    @JsonCreator
    public PrescheduledRecurringSeriesRideDetails(@JsonProperty("opening_timeslot_ts") Long openingTimeSlotsTs,
                                                  @JsonProperty("closing_timeslot_ts") Long closingTimeSlotsTs,
                                                  @JsonProperty("timeslot_method") String timeslotMethod,
                                                  @JsonProperty("display_status") @Nullable String displayStatus,
                                                  @JsonProperty("pickup") LegStop pickup,
                                                  @JsonProperty("dropoff") LegStop dropoff,
                                                  @JsonProperty("ride_cost") String rideCost) {
        mOpeningTimeSlotsTs = openingTimeSlotsTs;
        mClosingTimeSlotsTs = closingTimeSlotsTs;
        mTimeslotMethod = timeslotMethod;
        mDisplayStatus = displayStatus;
        mPickup = pickup;
        mDropoff = dropoff;
        mRideCost = rideCost;
    }

    @JsonProperty("closing_timeslot_ts")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getClosingTimeSlotsTs() {
        return mClosingTimeSlotsTs;
    }

    @Nullable
    public String getDisplayStatus() {
        return mDisplayStatus;
    }

    @Nullable
    public LegStop getDropoff() {
        return mDropoff;
    }

    @Nullable
    @JsonProperty("opening_timeslot_ts")
    public Long getOpeningTimeSlotsTs() {
        return mOpeningTimeSlotsTs;
    }

    @Nullable
    public LegStop getPickup() {
        return mPickup;
    }

    @Nullable
    public String getRideCost() {
        return mRideCost;
    }

    @JsonProperty("timeslot_method")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getTimeslotMethod() {
        return mTimeslotMethod;
    }

    /**
     * Replaces the cost string after deserialization. The cost is the only field in this class
     * with a setter, so it is the only value that can change once the object is built.
     */
    public void setRideCost(String rideCost) {
        mRideCost = rideCost;
    }
}
