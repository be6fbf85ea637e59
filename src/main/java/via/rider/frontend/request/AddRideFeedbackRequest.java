/*
 * Sends rider feedback about a ride: the session, city id, feedback object and client context form
 * a FeedbackRequestBody, and getCall routes it to addRideFeedback, with replies delivered to the
 * listeners passed in.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.assignment.Feedback;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.FeedbackRequestBody;
import via.rider.frontend.response.FeedbackResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class AddRideFeedbackRequest extends ViaApiRequest<FeedbackResponse,
        FeedbackRequestBody> {
    public AddRideFeedbackRequest(AuthSession authSession, Long cityId, Feedback feedback,
                                  ClientContext clientContext,
                                  ResponseListener<FeedbackResponse> responseListener,
                                  ErrorListener errorListener) {
        // The feedback object is handed to the body as given; this class neither checks nor copies
        // it.
        super(new FeedbackRequestBody(authSession, cityId, feedback, clientContext),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<FeedbackResponse> getCall() {
        // Returns the Call for the stored body without running it.
        return this.getViaApi().addRideFeedback(this.getRequestBody());
    }
}
