/*
 * Handles the sign-up failure announcement dialog: the positive button logs a navigation analytics
 * event, and the negative button does nothing.
 */
package via.rider.activities;

import com.mparticle.MParticle;

import via.rider.dialog.AnnouncementDialog;
import via.rider.infra.analytics.AnalyticsLogger;

class SignUpFailureDialogListener implements AnnouncementDialog.AnnouncementListener {
    final SignUpActivity activity;

    SignUpFailureDialogListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        AnalyticsLogger.logCustomEvent("signup_rider_info_failure_cta_click", MParticle.EventType.Navigation);
    }

    @Override
    public void onNegative() {
        // do nothing
    }
}
