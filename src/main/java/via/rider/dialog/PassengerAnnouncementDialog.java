package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/**
 * Passenger announcement dialog
 */
public class PassengerAnnouncementDialog extends AnnouncementDialog {

    /**
     * Creates the dialog base on its type with its texts.
     *
     * @param activity activity
     * @param type announcement type
     * @param announcement announcement to display
     * @param listener callback for dialog events.
     */
    public PassengerAnnouncementDialog(@NonNull Activity activity, AnnouncementKind type, Announcement announcement, AnnouncementListener listener) {
        super(activity, type, announcement, listener);
    }

    /**
     * get negative action
     * @return negative action
     */
    @Override
    public AnnouncementButtonAction getNegativeAction() {
        // These actions are fixed whatever the announcement contains: the negative button
        // dismisses and the positive button opens SSO login. LoginAnnouncementDialog overrides
        // only the positive action.
        return AnnouncementButtonAction.DISMISS;
    }

    /**
     * get positive action
     * @return positive action
     */
    @Override
    public AnnouncementButtonAction getPositiveAction() {
        return AnnouncementButtonAction.OPEN_SSO_LOGIN;
    }

    /**
     * get layout id
     * @return layout id
     */
    @Override
    public int getLayoutId() {
        // DefaultAnnouncementDialog2 uses the same layout.
        return R.layout.passengers_announcement_dialog;
    }
}
