/*
 * Receipt summary for one ride: the origin and destination addresses, the charged amount as
 * ready-made text, the ride id, and a TimedText describing when the ride occurred. Jackson reads
 * it through the annotated constructor.
 */
package via.rider.frontend.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RideReceipt implements Serializable {

    private String mOrigin;
    private String mDestination;
    /**
     * Kept as display text, so no amount arithmetic or currency handling happens here.
     */
    private String mAmountChargedStr;
    /**
     * Boxed, so it stays null when ride_id is absent.
     */
    private Long mRideId;
    private TimedText mRideOccurrenceDescription;

    /**
     * The addresses are read from origin_address and destination_address, while getOrigin and
     * getDestination write them under origin and destination. Output keys therefore differ from
     * input keys.
     */
    @JsonCreator
    public RideReceipt(@JsonProperty(value = "origin_address") String origin,
                       @JsonProperty(value = "destination_address") String destination,
                       @JsonProperty(value = "amount_charged_str") String amountChargedStr,
                       @JsonProperty(value = "ride_id") Long rideId,
                       @JsonProperty(value = "ride_occurrence_descriptor") TimedText rideOccurrenceDescription) {
        mOrigin = origin;
        mDestination = destination;
        mAmountChargedStr = amountChargedStr;
        mRideId = rideId;
        mRideOccurrenceDescription = rideOccurrenceDescription;
    }

    @JsonProperty(value = "amount_charged_str")
    public String getAmountChargedStr() {
        return mAmountChargedStr;
    }

    @JsonProperty(value = "destination")
    public String getDestination() {
        return mDestination;
    }

    @JsonProperty(value = "origin")
    public String getOrigin() {
        return mOrigin;
    }

    @JsonProperty(value = "ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty(value = "ride_occurrence_descriptor")
    public TimedText getRideOccurrenceDescription() {
        return mRideOccurrenceDescription;
    }
}
