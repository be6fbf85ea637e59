/*
 * Fetches the available passenger types by wrapping the session, rider id and client context in a
 * SimpleRequestBody and sending it to getPassengersTypes.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.SimpleRequestBody;
import via.rider.frontend.response.PassengerConfirmationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PassengersTypesRequest extends ViaApiRequest<PassengerConfirmationResponse,
        SimpleRequestBody> {
    public PassengersTypesRequest(AuthSession authSession, Long riderId,
                                  ClientContext clientContext,
                                  ResponseListener<PassengerConfirmationResponse>
                                          responseListener,
                                  ErrorListener errorListener) {
        // This request uses SimpleRequestBody rather than CommonRequest, even though both receive
        // the same three values here.
        super(new SimpleRequestBody(authSession, riderId, clientContext)
                , responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PassengerConfirmationResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getPassengersTypes(this.getRequestBody());
    }
}
