/*
 * Carries the reply to ride feedback: the constructor takes a uuid, a response text and a
 * FeedbackDetails object from JSON, and the getters return them under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.FeedbackDetails;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The ride feedback response object
 */
public class FeedbackResponse extends BaseResponse {
    private String feedbackResponseText;
    private FeedbackDetails feedbackDetails;

    @JsonCreator
    public FeedbackResponse(@JsonProperty("uuid") String uuid,
                            @JsonProperty("feedback_response_text") String feedbackResponseText,
                            @JsonProperty("feedback_details") FeedbackDetails feedbackDetails) {
        super(uuid);
        this.feedbackResponseText = feedbackResponseText;
        this.feedbackDetails = feedbackDetails;
    }

    @JsonProperty("feedback_response_text")
    public String getFeedbackResponseText() {
        return feedbackResponseText;
    }

    @JsonProperty("feedback_details")
    public FeedbackDetails getRiderFeedbackDetailsOptions() {
        return feedbackDetails;
    }
}
