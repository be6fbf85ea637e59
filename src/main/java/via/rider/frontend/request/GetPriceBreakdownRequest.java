/*
 * Retrieves the price breakdown for a proposal. The session, proposal id, client context and ride
 * id are wrapped in a ProposalIdRequestBody and sent by getPriceBreakdown, which yields a
 * PricingBreakdownResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.ProposalIdRequestBody;
import via.rider.frontend.response.PricingBreakdownResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPriceBreakdownRequest extends ViaApiRequest<PricingBreakdownResponse, ProposalIdRequestBody> {
  public GetPriceBreakdownRequest(AuthSession authSession, Long proposalId, ClientContext clientContext, Long rideId, ResponseListener<PricingBreakdownResponse> responseListener, ErrorListener errorListener) {
    // proposalId and rideId are both Long and are separated by clientContext in each constructor.
    // Both are boxed, so either can reach the body as null.
    super(new ProposalIdRequestBody(authSession, proposalId, clientContext, rideId), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<PricingBreakdownResponse> getCall() {
    return getViaApi().getPriceBreakdown(getRequestBody());
  }
}
