/*
 * Finishes editing a saved payment method after a web payment flow hands back a nonce.
 * onWebPaymentFinished asks the owner for the card being edited and falls back to the card given
 * at construction. It sends an edit request that keeps that card's id and default flag, and hands
 * the outcome to EditPaymentMethodsViewModel. A cancelled web flow does nothing.
 */
package via.rider.activities;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.request.EditCreditCardRequest;
import via.rider.listeners.ActionListener;
import via.rider.model.login.EditPaymentMethodsViewModel;

class EditCardRequestHandler implements ActionListener {
    final BaseRiderActivity owner;
    final SavedPaymentMethod card;

    EditCardRequestHandler(BaseRiderActivity owner, SavedPaymentMethod card) {
        this.owner = owner;
        this.card = card;
    }

    @Override
    public void onWebPaymentFinished(BaseRiderActivity2 activity, String nonce, String paymentMethodType, boolean isDefault, View anchor, String fromScreen) {
        SavedPaymentMethod cardToEdit = this.owner.getCardToEdit(activity);
        // The owner's current card wins over the constructor's, so a card chosen after this
        // handler was built is still the one edited.
        final SavedPaymentMethod originCard = cardToEdit != null ? cardToEdit : this.card;
        // Only the type, the nonce, the id and the default flag come from the inputs; a card that
        // was the default stays the default after the edit.
        final PaymentMethodInit paymentMethodInit = new PaymentMethodInit(PaymentMethodType.forValue(paymentMethodType), null, null, originCard.isDefault(), originCard.getId(), nonce, null, null, false);
        new EditCreditCardRequest(activity.getCredentials(), activity.getCityId(), activity.getDeviceInfo(), originCard.getId(), paymentMethodInit, response -> {
            ViewModelProviders.of(activity).get(EditPaymentMethodsViewModel.class).setEditPaymentResult(activity, response, true, originCard, fromScreen, true, this.owner.getFromScreen(activity));
            // The anchor view is hidden only on success; on error it is passed to handleCardError
            // instead.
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
