/*
 * Announcement dialog that gives AnnouncementDialog no kind and supplies its layout and fixed
 * actions: the negative button cancels a prescheduled ride and the positive one dismisses.
 */
package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

public class DefaultAnnouncementDialog extends AnnouncementDialog {

    public DefaultAnnouncementDialog(@NonNull Activity activity,
                                     Announcement announcement, AnnouncementListener confirmDialogListener) {
        // The null argument is the AnnouncementKind, which this subclass does not provide.
        super(activity, null, announcement, confirmDialogListener);
    }

    @Override
    public AnnouncementButtonAction getNegativeAction() {
        return AnnouncementButtonAction.CANCEL_PRESCHEDULED_RIDE;
    }

    @Override
    public AnnouncementButtonAction getPositiveAction() {
        return AnnouncementButtonAction.DISMISS;
    }

    @Override
    public int getLayoutId() {
        return R.layout.default_announcement_dialog;
    }
}
