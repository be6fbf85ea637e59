/*
 * Pages through payment history: the session, client context, latest update time, result limit and
 * rider id form an EventsRequestBody, which getCall sends to getPaymentHistory.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.EventsRequestBody;
import via.rider.frontend.response.PaymentEventsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PaymentHistoryRequest extends ViaApiRequest<PaymentEventsResponse, EventsRequestBody> {
    public PaymentHistoryRequest(AuthSession authSession, double latestUpdateTime, int limit,
                                 Long riderId, ClientContext clientContext,
                                 ResponseListener<PaymentEventsResponse> responseListener,
                                 ErrorListener errorListener) {
        // The body's order differs from the constructor's: the client context comes second and
        // riderId last. Keep latestUpdateTime, a double, ahead of limit, an int.
        super(new EventsRequestBody(authSession, clientContext, latestUpdateTime, limit, riderId),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PaymentEventsResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getPaymentHistory(this.getRequestBody());
    }
}
