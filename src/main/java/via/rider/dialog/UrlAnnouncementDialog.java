/*
 * Announcement dialog with fixed button actions: the negative button dismisses and the positive
 * one opens a URL, using the same passengers announcement layout as AnnouncementDialog2.
 */
package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/**
 * Open url announcement popup dialog
 */

public class UrlAnnouncementDialog extends AnnouncementDialog{

    public UrlAnnouncementDialog(@NonNull Activity context, AnnouncementKind kind, Announcement announcement, AnnouncementListener listener) {
        super(context, kind, announcement, listener);
    }

    @Override
    public AnnouncementButtonAction getNegativeAction() {
        return AnnouncementButtonAction.DISMISS;
    }

    @Override
    public AnnouncementButtonAction getPositiveAction() {
        // Returned whatever the announcement holds, so every instance offers the open-URL action.
        return AnnouncementButtonAction.OPEN_URL;
    }

    @Override
    public int getLayoutId() {
        return R.layout.passengers_announcement_dialog;
    }
}
