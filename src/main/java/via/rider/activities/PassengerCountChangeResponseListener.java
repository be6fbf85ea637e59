/*
 * Handles both buttons of the dialog that reports the result of a passenger count change; the two
 * buttons do the same thing. On success the support controller gets the new count from the
 * response with the flag false; otherwise it falls back to the count before the request with the
 * flag true.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementDialog;
import via.rider.eventbus.event.PassengerCountChangedEvent;
import via.rider.frontend.response.PossibleCountResponse;

class PassengerCountChangeResponseListener implements AnnouncementDialog.AnnouncementListener {

    final MapActivity activity;
    final PossibleCountResponse rideUpdateResponse;
    final PassengerCountChangedEvent passengerChangeRequest;

    PassengerCountChangeResponseListener(MapActivity activity,
                                         PossibleCountResponse rideUpdateResponse,
                                         PassengerCountChangedEvent passengerChangeRequest) {
        this.activity = activity;
        this.rideUpdateResponse = rideUpdateResponse;
        this.passengerChangeRequest = passengerChangeRequest;
    }

    @Override
    public void onPositive() {
        if (this.rideUpdateResponse.isSuccess()) {
            this.activity.getWfrSupportController().setPassengerCount(this.rideUpdateResponse.getNewCount(), false);
        } else {
            // For example, if the count was 2, 4 was requested and the response is not a success,
            // the count is set back to 2.
            this.activity.getWfrSupportController().setPassengerCount(this.passengerChangeRequest.getCurrentCount(), true);
        }
    }

    @Override
    public void onNegative() {
        if (this.rideUpdateResponse.isSuccess()) {
            this.activity.getWfrSupportController().setPassengerCount(this.rideUpdateResponse.getNewCount(), false);
        } else {
            this.activity.getWfrSupportController().setPassengerCount(this.passengerChangeRequest.getCurrentCount(), true);
        }
    }
}
