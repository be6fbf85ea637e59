package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/**
 * Passenger login announcement dialog
 */
public class LoginAnnouncementDialog extends PassengerAnnouncementDialog {

    /**
     * Creates the dialog base on its type with its texts.
     * @param activity activity
     * @param type announcement type
     * @param announcement announcement to display
     * @param listener callback for dialog events.
     */
    public LoginAnnouncementDialog(@NonNull Activity activity, AnnouncementKind type, Announcement announcement, AnnouncementListener listener) {
        super(activity, type, announcement, listener);
    }

    /**
     * Overrides the default positive action
     * @return positive action
     */
    @Override
    public AnnouncementButtonAction getPositiveAction() {
        // Replaces the inherited OPEN_SSO_LOGIN. The negative action (DISMISS) and the layout are
        // still inherited from PassengerAnnouncementDialog.
        return AnnouncementButtonAction.OPEN_LOGIN_SCREEN;
    }
}
