/*
 * Turns a finished web payment into a saved payment method. It wraps the nonce and its type in a
 * PaymentMethodInit, sends an AddCreditCardRequest for the active persona, and passes success or
 * error to the EditPaymentMethodsViewModel scoped to the calling activity. Canceling does nothing.
 */
package via.rider.activities;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.request.AddCreditCardRequest;
import via.rider.listeners.ActionListener;
import via.rider.model.login.EditPaymentMethodsViewModel;
import via.rider.util.ProfilePaymentUtils;

class ServiceRequestHandler implements ActionListener {
    final BaseRiderActivity owner;

    ServiceRequestHandler(BaseRiderActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onWebPaymentFinished(BaseRiderActivity2 activity, String nonce, String paymentMethodType, boolean isDefault, View anchor, String fromScreen) {
        // The type string goes through PaymentMethodType.forValue; the nonce is the only other
        // value set, and the remaining fields are null, false or 0.
        final PaymentMethodInit paymentMethodInit = new PaymentMethodInit(PaymentMethodType.forValue(paymentMethodType), null, null, false, 0L, nonce, null, null, false);
        new AddCreditCardRequest(activity.getCredentials(), activity.getCityId(), activity.getDeviceInfo(), paymentMethodInit, ProfilePaymentUtils.getActivePersona2().getPersonaId(), response -> {
            ViewModelProviders.of(activity).get(EditPaymentMethodsViewModel.class).setEditPaymentResult(activity, response, false, null, fromScreen, true, this.owner.getFromScreen(activity));
            // The anchor view is hidden only after a successful response, and only when one was
            // given.
            if (anchor != null) {
                anchor.setVisibility(View.GONE);
            }
        }, error -> ViewModelProviders.of(activity).get(EditPaymentMethodsViewModel.class).handleCardError(activity, error, paymentMethodInit, null, anchor, fromScreen, this.owner.getFromScreen(activity))
        ).send();
    }

    @Override
    public void onWebPaymentCanceled() {
    }
}
