/*
 * Callback for a web payment flow: either canceled, or finished with its nonce and method details.
 */
package via.rider.listeners;

import android.view.View;

import via.rider.activities.BaseRiderActivity2;

public interface ActionListener {
    void onWebPaymentCanceled();
    void onWebPaymentFinished(BaseRiderActivity2 activity, String nonce, String paymentMethodType, boolean isDefault, View anchor, String fromScreen);
}
