/*
 * Re-enables the login controls whichever announcement dialog button is pressed, so the login
 * screen is usable again once the dialog is dismissed.
 */
package via.rider.activities;

import via.rider.dialog.AnnouncementDialog;

class LoginDialogListener implements AnnouncementDialog.AnnouncementListener {
    final LoginActivity activity;

    LoginDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // via.rider.dialog.AnnouncementDialog.AnnouncementListener
    public void onNegative() {
        activity.enableLoginControls();
    }

    @Override // via.rider.dialog.AnnouncementDialog.AnnouncementListener
    public void onPositive() {
        activity.enableLoginControls();
    }
}
