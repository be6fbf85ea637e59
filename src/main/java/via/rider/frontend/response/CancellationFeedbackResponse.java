/*
 * Bundles the cancellation fee details with the feedback details from one server reply. The
 * creator takes both, keyed cancellation and feedback_details, and the getters return them under
 * the same keys, so serialization writes back what was read.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.CancellationFeeInfo;
import via.rider.frontend.assignment.FeedbackDetails;
import via.rider.infra.frontend.response.BaseResponse;

public class CancellationFeedbackResponse extends BaseResponse {

    /**
     * Either field is null when its key is missing from the reply.
     */
    private CancellationFeeInfo cancellation;
    private FeedbackDetails feedbackDetails;

    @JsonCreator
    public CancellationFeedbackResponse(@JsonProperty("uuid") String uuid,
                                        @JsonProperty("cancellation") CancellationFeeInfo cancellationFeeInfo,
                                        @JsonProperty("feedback_details") FeedbackDetails feedbackDetails) {
        super(uuid);
        this.cancellation = cancellationFeeInfo;
        this.feedbackDetails = feedbackDetails;
    }

    @JsonProperty("cancellation")
    public CancellationFeeInfo getCancellation() {
        return cancellation;
    }

    @JsonProperty("feedback_details")
    public FeedbackDetails getFeedbackDetails() {
        return feedbackDetails;
    }
}
