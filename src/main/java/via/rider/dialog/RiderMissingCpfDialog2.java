package via.rider.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;

public class RiderMissingCpfDialog2 extends AnnouncementDialog implements View.OnClickListener {

     public RiderMissingCpfDialog2(@NonNull Activity activity, AnnouncementKind kind, Announcement announcement, ConfirmDialogListener confirmDialogListener) {
        super(activity, kind, announcement, confirmDialogListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rider_missing_cpf_dialog;
    }
}
