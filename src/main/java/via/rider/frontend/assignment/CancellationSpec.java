/*
 * Carries a ride's cancellation terms: a fee that is already formatted as a string, plus three
 * numeric values read from issue_ts, cancellation_cliff_ts and time_to_cliff. Every field is final
 * and set once by the Jackson creator. Each getter maps back to the same key, so reading and
 * writing use one schema.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CancellationSpec implements Serializable {
    private final String cancellationFee;
    private final Double issueTimeStamp;
    private final Double cancellationCliffTimeStamp;
    private final Double timeToCliff;


    /**
     * All three numbers are boxed Doubles, so any of them is null when its key is missing; callers
     * must check for null before unboxing or comparing.
     */
    @JsonCreator
    public CancellationSpec(@JsonProperty("cancellation_fee_str") String cancellationFee,
                            @JsonProperty("issue_ts") Double issueTimeStamp,
                            @JsonProperty("cancellation_cliff_ts") Double cancellationCliffTimeStamp,
                            @JsonProperty("time_to_cliff") Double timeToCliff) {
        this.cancellationFee = cancellationFee;
        this.issueTimeStamp = issueTimeStamp;
        this.cancellationCliffTimeStamp = cancellationCliffTimeStamp;
        this.timeToCliff = timeToCliff;
    }

    @JsonProperty("cancellation_cliff_ts")
    public Double getCancellationCliffTimeStamp() {
        return cancellationCliffTimeStamp;
    }

    @JsonProperty("cancellation_fee_str")
    public String getCancellationFee() {
        return cancellationFee;
    }

    @JsonProperty("issue_ts")
    public Double getIssueTimeStamp() {
        return issueTimeStamp;
    }


    @JsonProperty("time_to_cliff")
    public Double getTimeToCliff() {
        return timeToCliff;
    }
}
