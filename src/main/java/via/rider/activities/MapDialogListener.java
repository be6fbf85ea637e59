/*
 * Handles both announcement dialog buttons the same way on the map screen: the ride state is reset
 * first, and the booking is then reset if it is idle.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementDialog;

class MapDialogListener implements AnnouncementDialog.AnnouncementListener {
    final MapActivity activity;

    MapDialogListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override // via.rider.dialog.AnnouncementDialog.AnnouncementListener
    public void onNegative() {
        this.activity.resetRideState2();
        this.activity.resetBookingIfIdle();
    }

    @Override // via.rider.dialog.AnnouncementDialog.AnnouncementListener
    public void onPositive() {
        this.activity.resetRideState2();
        this.activity.resetBookingIfIdle();
    }
}
