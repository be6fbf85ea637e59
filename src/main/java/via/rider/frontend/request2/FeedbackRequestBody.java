/*
 * Wraps a single Feedback object together with the shared session, city and client fields, and
 * serializes it under the feedback key. Jackson can rebuild the body through the @JsonCreator
 * constructor, whose authSession parameter is read from whos_asking.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.Feedback;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class FeedbackRequestBody extends CommonRequest {

    private Feedback feedback;

    @JsonCreator
    public FeedbackRequestBody(@JsonProperty("whos_asking") AuthSession authSession,
                               @JsonProperty("city_id") Long city_id,
                               @JsonProperty("feedback")Feedback feedback,
                               @JsonProperty("client_details") ClientContext client_details) {

        super(authSession, city_id, client_details);
        this.feedback = feedback;
    }

    @JsonProperty("feedback")
    public Feedback getFeedback() {
        return feedback;
    }
}
