/*
 * Announcement dialog for a rider missing a CPF. It only supplies its own layout; kind,
 * announcement and listener pass straight to AnnouncementDialog.
 */
package via.rider.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;

public class RiderMissingCpfDialog extends AnnouncementDialog
		implements View.OnClickListener {

	public RiderMissingCpfDialog(@NonNull Activity context,
								 AnnouncementKind type,
								 Announcement data,
								 AnnouncementListener listener) {
		super(context, type, data, listener);
	}

	@Override
	public int getLayoutId() {
		return R.layout.rider_missing_cpf_dialog;
	}
}
