/*
 * Dialog button listener that finishes the activity reached through the given
 * UsePromoCodeResponseListener, whichever button is pressed.
 */
package via.rider.activities;

import android.content.DialogInterface;

class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    final PromoCodesActivity.UsePromoCodeResponseListener parent;

    DismissDialogClickListener2(PromoCodesActivity.UsePromoCodeResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.parent.activity.finish();
    }
}
