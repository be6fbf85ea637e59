/*
 * Board-ride announcement dialog. It fixes the kind to BOARD_RIDE and supplies its own layout,
 * leaving the rest of the behaviour to AnnouncementDialog.
 */
package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;

public class PassengersAnnouncementDialog extends AnnouncementDialog {

	public PassengersAnnouncementDialog(@NonNull Activity context, Announcement data,
										AnnouncementListener listener) {
		super(context, AnnouncementKind.BOARD_RIDE, data, listener);
	}

	@Override
	public int getLayoutId() {
		return R.layout.passengers_announcement_dialog;
	}
}
