/*
 * Announcement dialog listener whose positive and negative answers do the same thing. Each sets
 * the Wfr support controller's passenger count to the estimate's count with true, and neither logs
 * anything.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementDialog;
import via.rider.eventbus.event.PassengerCountChangeEstimate;

class PassengerCountDeclineListener implements AnnouncementDialog.AnnouncementListener
{
   final MapActivity activity;
   final PassengerCountChangeEstimate estimate;

   PassengerCountDeclineListener(final MapActivity activity, final PassengerCountChangeEstimate estimate)
   {
      this.activity = activity;
      this.estimate = estimate;
   }

   @Override
   public void onPositive()
   {
      activity.getWfrSupportController().setPassengerCount(estimate.getPassengerCount(), true);
   }

   @Override
   public void onNegative()
   {
      activity.getWfrSupportController().setPassengerCount(estimate.getPassengerCount(), true);
   }
}
