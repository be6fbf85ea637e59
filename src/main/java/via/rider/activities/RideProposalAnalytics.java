/*
 * Analytics property map that describes the ride proposal shown on the map screen. It is filled
 * once at construction from the activity's current proposal id, cost estimate and currency and
 * from its proposal controller. Keys that need the offer's proposal or ride info are added only
 * when those resolve, so a missing offer leaves them out.
 */
package via.rider.activities;

import java.util.HashMap;

import via.rider.controllers.ProposalPresenter;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.assignment.Proposal;
import via.rider.frontend.assignment.RideInfo;
import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;

class RideProposalAnalytics extends HashMap<String, String> {
    final MapActivity activity;
    final String flow;
    final String origin;

    RideProposalAnalytics(MapActivity activity, String origin, String flow) {
        this.activity = activity;
        this.origin = origin;
        this.flow = flow;
        put("origin", this.origin);
        put("proposal_id", String.valueOf(this.activity.proposalId));
        put("flow", this.flow);
        ProposalPresenter presenter = this.activity.proposalController;
        // A null presenter counts as "No".
        put("is_prescheduled", (presenter == null || !presenter.isPrescheduled()) ? "No" : "Yes");
        put("ride_cost", String.valueOf(this.activity.rideCostEstimate));
        put("ride_cost_currency", this.activity.currencyCode);
        final RideOffer rideOffer = this.activity.proposalController.getProposalById(this.activity.proposalId);
        // getRideSupplier below is called only after a proposal has been found through the offer.
        Proposal proposal = ObjectUtils.resolveOrNull(() -> rideOffer.getProposal());
        if (proposal != null) {
            RideSupplier rideSupplier = rideOffer.getRideSupplier();
            put("proposal_uuid", proposal.getProposalUUID());
            put("proposal_ride_type", MapActivity.getProposalRideType(this.activity, proposal, rideSupplier));
            Long prescheduledRideId = proposal.getPrescheduledRideId();
            // The key is written only when the proposal has a prescheduled ride id.
            if (prescheduledRideId != null) {
                put("prescheduled_recurring_series_id", prescheduledRideId.toString());
            }
        }
        Optional rideInfoResult = ObjectUtils.resolve(() -> rideOffer.getProposal().getRideInfo());
        if (rideInfoResult.isPresent()) {
            RideInfo rideInfo = (RideInfo) rideInfoResult.get();
            // The integer price is divided by 100.0, so a price of 1250 becomes "12.5".
            Optional originalCost = ObjectUtils.resolve(() -> rideInfo.getOriginalPrice().intValue() / 100.0d);
            if (originalCost.isPresent()) {
                put("original_ride_cost", String.valueOf(originalCost.get()));
            }
            Optional walkingDistance = ObjectUtils.resolve(() -> rideInfo.getPickup().getWalkingDistanceInMeters());
            if (walkingDistance.isPresent()) {
                put("walking_distance", String.valueOf(walkingDistance.get()));
            }
        }
        // Outside kiosk mode the value is the literal string "null" rather than a missing key.
        put("source", AppConfigHolder.KioskModeConfig.isKioskModeEnabled() ? "kiosk" : "null");
    }
}
