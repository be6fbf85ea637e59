/*
 * Wraps the accept-proposal endpoint: the constructor packs the session, ride and rider ids, ride
 * supplier, client context, payment nonce and the proposal's id and token into one
 * ProposalRequestBody. getCall then hands that body to acceptProposal, and results go to the
 * listeners given here.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.request2.ProposalRequestBody;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class AcceptProposalRequest extends ViaApiRequest<AcceptProposalResponse,
        ProposalRequestBody> {
    public AcceptProposalRequest(AuthSession authSession, Long rideId, Long riderId,
                                 RideSupplier rideSupplier, ClientContext clientContext,
                                 PaymentNonce paymentNonce, String proposalId,
                                 String proposalToken,
                                 ResponseListener<AcceptProposalResponse> responseListener,
                                 ErrorListener errorListener) {
        // rideId and riderId are both Long, so swapping them here would still compile and send the
        // wrong ids; keep the body's argument order exactly as written.
        super(new ProposalRequestBody(authSession, rideId, riderId,
                rideSupplier, clientContext, paymentNonce,
                proposalId, proposalToken), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<AcceptProposalResponse> getCall() {
        // Only builds and returns the Retrofit Call from the stored body; nothing in this class
        // runs it.
        return this.getViaApi().acceptProposal(this.getRequestBody());
    }
}
