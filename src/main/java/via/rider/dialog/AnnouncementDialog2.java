/*
 * Announcement dialog that passes its constructor arguments straight to AnnouncementDialog and
 * differs from it only by supplying the passengers announcement layout.
 */
package via.rider.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.logging.ViaLogger;

/**
 * Dialog to show announcements to passengers
 */
public class AnnouncementDialog2 extends AnnouncementDialog implements View.OnClickListener {
    private static final ViaLogger logger = ViaLogger.getLogger(AnnouncementDialog2.class);

    /**
     * Kind, announcement and listener are handed to the superclass unchanged; nothing is stored
     * here.
     */
    public AnnouncementDialog2(@NonNull Activity context, AnnouncementKind kind,  Announcement announcement, AnnouncementListener listener) {
        super(context, kind, announcement, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.passengers_announcement_dialog;
    }
}
