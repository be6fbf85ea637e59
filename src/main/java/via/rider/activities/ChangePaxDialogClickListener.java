/*
 * Dialog click listener that sets the Wfr support controller's passenger count to the estimate's
 * count, passing true.
 */
package via.rider.activities;

import android.content.DialogInterface;

import via.rider.eventbus.event.PassengerCountChangeEstimate;

class ChangePaxDialogClickListener implements DialogInterface.OnClickListener
{
   final MapActivity activity;
   final PassengerCountChangeEstimate estimate;

   ChangePaxDialogClickListener(final MapActivity activity, final PassengerCountChangeEstimate estimate)
   {
      this.activity = activity;
      this.estimate = estimate;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which)
   {
      // The button index which is ignored, so every dialog button has this same effect.
      activity.getWfrSupportController().setPassengerCount(estimate.getPassengerCount(), true);
   }
}
