/*
 * Handles the two answers of an announcement dialog about a passenger-count change estimate for a
 * booked ride. Both answers log "change_pax_result_possible" with the ride id and estimated price,
 * tagged "accept" or "no_change".
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementDialog;
import via.rider.eventbus.event.PassengerCountChangeEstimate;
import via.rider.eventbus.event.PassengerCountChangedEvent;
import via.rider.frontend.response.EstimatedPriceResponse;

class PassengerCountAcceptListener implements AnnouncementDialog.AnnouncementListener
{
   final MapActivity activity;
   final PassengerCountChangeEstimate estimate;
   final EstimatedPriceResponse ride;

   PassengerCountAcceptListener(final MapActivity activity, final PassengerCountChangeEstimate estimate, final EstimatedPriceResponse ride)
   {
      this.activity = activity;
      this.estimate = estimate;
      this.ride = ride;
   }

   @Override
   public void onPositive()
   {
      MapActivity.logger.debug("PassengerCountChangeEstimateRequest, accept");
      activity.logPassengerChange("change_pax_result_possible", estimate.getPassengerCount(), estimate.getPassengerDetails(), ride.getRideId(), ride.getEstimatedPrice(), "accept", null, null);

      // The change is applied through the activity's post-booking update, with an event built from
      // the estimate's count and details.
      activity.onUpdatePassengersCountPostBooking(new PassengerCountChangedEvent(estimate.getPassengerCount(), estimate.getPassengerDetails()));
   }

   @Override
   public void onNegative()
   {
      MapActivity.logger.debug("PassengerCountChangeEstimateRequest, decline");
      // On decline, the controller's count is still set to the estimate's count, and this happens
      // before the result is logged.
      activity.getWfrSupportController().setPassengerCount(estimate.getPassengerCount(), true);
      activity.logPassengerChange("change_pax_result_possible", estimate.getPassengerCount(), estimate.getPassengerDetails(), ride.getRideId(), ride.getEstimatedPrice(), "no_change", null, null);
   }
}
