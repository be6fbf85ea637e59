/*
 * Handles the two buttons of an announcement dialog about changing the passenger count in
 * MapActivity. Accepting shows a progress overlay and sends a ride status request with the
 * requested count. Declining sets the support controller's passenger count to the count from the
 * response. Either way, an analytics event is logged first when the request was an increase.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementDialog;
import via.rider.eventbus.event.PassengerCountChangedEvent;
import via.rider.frontend.response.PossibleCountResponse;
import via.rider.util.RideLogger;

class PassengerCountChangeRequestListener implements AnnouncementDialog.AnnouncementListener {
    final MapActivity activity;
    final PassengerCountChangedEvent passengerChangeRequest;
    final PossibleCountResponse rideUpdateResponse;

    PassengerCountChangeRequestListener(MapActivity activity, final PassengerCountChangedEvent passengerChangeRequest, final PossibleCountResponse rideUpdateResponse) {
        this.activity = activity;
        this.passengerChangeRequest = passengerChangeRequest;
        this.rideUpdateResponse = rideUpdateResponse;
    }

    @Override
    public void onPositive() {
        MapActivity.logger.debug("PassengerCountChangeUpdateRequest, accept");
        // Logged only for increases, for example a current count of 2 and a requested count of 3;
        // accept records result "cancel" and decline records "no_change".
        if (this.passengerChangeRequest.getRequestedCount() > this.passengerChangeRequest.getCurrentCount()) {
            this.activity.logPassengerChange("change_pax_result_impossible", this.passengerChangeRequest.getCurrentCount(), this.passengerChangeRequest.getRequestedCount(), this.rideUpdateResponse.getRideId(), null, "cancel", null, null);
        }
        this.activity.showProgressOverlay();
        RideLogger.logPassengerCountUpdate();
        // The requested count, for example 3, is passed on with the flag true.
        this.activity.sendRideStatusRequest(true, this.passengerChangeRequest.getRequestedCount());
    }

    @Override
    public void onNegative() {
        MapActivity.logger.debug("PassengerCountChangeUpdateRequest, decline");
        if (this.passengerChangeRequest.getRequestedCount() > this.passengerChangeRequest.getCurrentCount()) {
            this.activity.logPassengerChange("change_pax_result_impossible", this.passengerChangeRequest.getCurrentCount(), this.passengerChangeRequest.getRequestedCount(), this.rideUpdateResponse.getRideId(), null, "no_change", null, null);
        }
        // Declining sets the count from the response, with the flag true.
        this.activity.getWfrSupportController().setPassengerCount(this.rideUpdateResponse.getNewCount(), true);
    }
}
