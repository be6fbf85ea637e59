/*
 * Dialog button listener that finishes the activity reached through the given
 * UsePromoCodeResponseListener, whichever button is pressed.
 */
package via.rider.activities;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final PromoCodesActivity.UsePromoCodeResponseListener parent;

    DismissDialogClickListener(PromoCodesActivity.UsePromoCodeResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.parent.activity.finish();
    }
}
