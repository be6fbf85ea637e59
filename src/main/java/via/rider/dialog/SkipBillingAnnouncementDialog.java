/*
 * Announcement dialog that keeps all AnnouncementDialog behavior, passing its kind through
 * unchanged, and supplies only the skip-billing layout.
 */
package via.rider.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;

public class SkipBillingAnnouncementDialog extends AnnouncementDialog implements View.OnClickListener {

    public SkipBillingAnnouncementDialog(@NonNull Activity activity, AnnouncementKind kind,
                                         Announcement announcement, AnnouncementListener confirmDialogListener) {
        super(activity, kind, announcement, confirmDialogListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.skip_billing_announcement_dialog;
    }
}
