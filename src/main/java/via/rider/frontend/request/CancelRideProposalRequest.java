/*
 * Withdraws a ride proposal. The session, proposal id, ride id and client context are wrapped in a
 * ProposalRequest2 body and sent through the shared ViaApi service as a cancelRideProposal call
 * with a MessageResponse result.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.ProposalRequest2;
import via.rider.frontend.response.MessageResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CancelRideProposalRequest extends ViaApiRequest<MessageResponse, ProposalRequest2> {
  public CancelRideProposalRequest(AuthSession authSession, Long proposalId, Long rideId, ClientContext clientContext, ResponseListener<MessageResponse> responseListener, ErrorListener errorListener) {
    // The argument order matches the body constructor exactly, with proposalId before rideId; both
    // are nullable Long values.
    super(new ProposalRequest2(authSession, proposalId, rideId, clientContext), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<MessageResponse> getCall() {
    return getViaApi().cancelRideProposal(getRequestBody());
  }
}
