/*
 * Holds a ride's cancellation fee and the text that explains it, as read from JSON. The creator
 * constructor and the getters use the same snake_case keys, so an instance writes back out in the
 * shape it was read.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CancellationFeeInfo {
    private String cancellationFee;
    private String feeExplanation;
    private Long rideId;


    /**
     * Jackson builds instances only through this constructor, since there is no no-argument one. A
     * key missing from the input leaves its field null.
     */
    @JsonCreator
    public CancellationFeeInfo(@JsonProperty("ride_id") Long rideId,
                               @JsonProperty("cancellation_fee") String cancellationFee,
                               @JsonProperty("fee_explanation") String feeExplanation) {
        this.rideId = rideId;
        this.cancellationFee = cancellationFee;
        this.feeExplanation = feeExplanation;
    }

    @JsonProperty("cancellation_fee")
    public String getCancellationFee() {
        return cancellationFee;
    }


    @JsonProperty("fee_explanation")
    public String getFeeExplanation() {
        return feeExplanation;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return rideId;
    }
}
