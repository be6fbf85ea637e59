/*
 * Holds the text the server sends back after feedback. It is read from "feedback_response_text"
 * and returned by getFeedbackText under the same key. uuid goes to BaseResponse, and the text is
 * null when the key is absent.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class FeedbackResponse2 extends BaseResponse {
    private final String feedbackResponseText;

    @JsonCreator
    public FeedbackResponse2(@JsonProperty("uuid") String uuid,
                             @JsonProperty("feedback_response_text") String feedbackText) {
        super(uuid);
        this.feedbackResponseText = feedbackText;
    }

    @JsonProperty("feedback_response_text")
    public String getFeedbackText() {
        return feedbackResponseText;
    }
}
