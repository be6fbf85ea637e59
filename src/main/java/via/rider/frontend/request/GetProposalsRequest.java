/*
 * Requests ride proposals for a trip. The constructor passes the session, id, ride details, acting
 * passenger id, client context, a geo-validation switch, an extras map and a run of feature flags
 * into a RideRequestOptionsBody. getCall sends it as getProposals, expecting a ProposalsResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.Map;

import retrofit2.Call;

import via.rider.frontend.assignment.RideDetails;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.RideRequestOptionsBody;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetProposalsRequest extends ViaApiRequest<ProposalsResponse, RideRequestOptionsBody> {
  public GetProposalsRequest(AuthSession authSession, Long id, RideDetails rideDetails, Long asPassengerId, ClientContext clientContext,
                             boolean disableGeoValidation, Boolean enablePurchaseOffers, Map<String, ? extends Object> genericExtras,
                             Boolean shouldIncludeTimeslotProposals, Boolean includePurchase, Boolean showDiscountsToPassenger, Boolean enableCustomCharges,
                             Boolean enableTiers, Boolean showOptionPopups, ResponseListener<ProposalsResponse> responseListener, ErrorListener errorListener) {
    // Arguments are forwarded in the order they arrive. disableGeoValidation is a primitive, so it
    // always has a value. The seven Boolean flags are boxed and may reach the body as null.
    // Because those flags share one type, reordering any two of them still compiles.
    super(new RideRequestOptionsBody(authSession, id, rideDetails, asPassengerId, clientContext,
            disableGeoValidation, enablePurchaseOffers, genericExtras, shouldIncludeTimeslotProposals, includePurchase, showDiscountsToPassenger,
            enableCustomCharges, enableTiers, showOptionPopups), responseListener, errorListener);
  }

  @NonNull
  @Override
  protected Call<ProposalsResponse> getCall() {
    return getViaApi().getProposals(getRequestBody());
  }
}
