/*
 * Intent that opens the given activity class with a URL and a title as extras. When the title is
 * empty, the app name from the dialog's context is used instead.
 */
package via.rider.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import pickup.carts.R;

class PoiSelectionDialogClosure extends Intent {
	final PoiDetailDialog dialog;
	final String url;
	final String title;

	PoiSelectionDialogClosure(PoiDetailDialog dialog, Context context, Class activityClass, String url, String title) {
		super(context, activityClass);
		this.dialog = dialog;
		this.url = url;
		this.title = title;
		// The extra keys are literal strings, so they must match the keys the receiving activity
		// reads.
		putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", this.url);
		putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", TextUtils.isEmpty(this.title) ? this.dialog.getContext().getString(R.string.app_name) : this.title);
	}
}
