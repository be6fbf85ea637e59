/*
 * Dialog button listener that opens the promo link for the stored WavCodeResponse and then
 * finishes the activity reached through the UsePromoCodeResponseListener.
 */
package via.rider.activities;

import android.content.DialogInterface;

import via.rider.frontend.response.WavCodeResponse;

class PaymentDialogClickListener implements DialogInterface.OnClickListener {
    final PromoCodesActivity.UsePromoCodeResponseListener parent;
    final WavCodeResponse paymentMethod;

    PaymentDialogClickListener(PromoCodesActivity.UsePromoCodeResponseListener parent, WavCodeResponse paymentMethod) {
        this.parent = parent;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored. The link is opened first, and finish follows.
        this.parent.activity.openPromoLink(this.paymentMethod);
        this.parent.activity.finish();
    }
}
