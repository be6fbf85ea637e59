package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/**
 * Announcement dialog whose button actions are not fixed but are taken from the inherited preset.
 * It shares the passengers announcement layout with PassengerAnnouncementDialog.
 */
public class DefaultAnnouncementDialog2 extends AnnouncementDialog {

    /**
     * Creates the dialog base on its type with its texts.
     *
     * @param activity activity
     * @param type announcement type
     * @param announcement announcement to display
     * @param listener callback for dialog events.
     */
    public DefaultAnnouncementDialog2(@NonNull Activity activity, AnnouncementDialog.AnnouncementKind type, Announcement announcement, AnnouncementDialog.AnnouncementListener listener) {
        super(activity, type, announcement, listener);
    }

    @Override
    public AnnouncementButtonAction getNegativeAction() {
        // Returns whatever the preset holds, so this can differ from one announcement to the next.
        return preset.getNegativeAction();
    }

    @Override
    public AnnouncementButtonAction getPositiveAction() {
        return preset.getPositiveAction();
    }

    @Override
    public int getLayoutId() {
        return R.layout.passengers_announcement_dialog;
    }

}
