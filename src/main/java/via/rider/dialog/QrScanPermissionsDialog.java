/*
 * Announcement dialog that only swaps in the QR scan permissions layout. The kind, announcement
 * and listener pass straight to AnnouncementDialog.
 */
package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.entity.announcement.Announcement;

public class QrScanPermissionsDialog extends AnnouncementDialog {

	public QrScanPermissionsDialog(@NonNull Activity context,
								   AnnouncementKind type,
								   Announcement data,
								   AnnouncementListener listener) {
		super(context, type, data, listener);
	}

	@Override
	public int getLayoutId() {
		return R.layout.qr_scan_permissions_announcment_dialog;
	}
}
