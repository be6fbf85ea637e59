/*
 * Turns an address chosen on the map screen into a prescheduled-ride validation request, built
 * with the session captured at construction, unless a booking is already in progress.
 */
package via.rider.activities;

import via.rider.frontend.identity.AuthSession;
import via.rider.listeners.ItemSelectListener;
import via.rider.model.AddressInfo;

class PrescheduledAddressCallback implements ItemSelectListener {
    final MapActivity activity;
    final AuthSession authSession;

    PrescheduledAddressCallback(MapActivity activity, AuthSession authSession) {
        this.activity = activity;
        this.authSession = authSession;
    }

    @Override // via.rider.listeners.ItemSelectListener
    public void onItemSelected(AddressInfo addressInfo) {
        MapActivity.logger.debug("requestPrescheduledRideValidation, onAddress: send proposal request");
        // An address that arrives while a booking is under way is dropped instead of starting a
        // second request.
        if (this.activity.isBookingInProgress) {
            MapActivity.logger.debug("address was returned after proposal was canceled, ignoring it");
            return;
        }
        // State is reset before the new request is built; the request is kept in
        // prescheduleRequest and then sent.
        this.activity.resetWithMessage("requestPrescheduledRideValidation");
        this.activity.prescheduleRequest = MapActivity.createPrescheduleRequest(this.activity, this.authSession, addressInfo, this.activity.proposalController.resolveTimeslotMethod());
        this.activity.prescheduleRequest.send();
    }
}
