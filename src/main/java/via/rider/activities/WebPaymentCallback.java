/*
 * Turns the web payment result into a signal on an RxJava Single. Finishing emits an Optional
 * holding a PaymentNonce of the nonce and type, then closes the payment activity; canceling fails
 * the Single with NonceCreationException. A SingleEmitter passes on only its first terminal
 * signal.
 */
package via.rider.activities;

import android.view.View;

import io.reactivex.SingleEmitter;

import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.infra.utils.Optional;
import via.rider.listeners.ActionListener;
import via.rider.model.payments.NonceCreationException;

class WebPaymentCallback implements ActionListener {
    final BasePaymentActivity activityRef;
    final SingleEmitter nonceEmitter;

    WebPaymentCallback(BasePaymentActivity activityRef, SingleEmitter nonceEmitter) {
        this.activityRef = activityRef;
        this.nonceEmitter = nonceEmitter;
    }

    @Override
    public void onWebPaymentFinished(BaseRiderActivity2 paymentActivity, String nonce, String paymentMethodType, boolean isDefault, View anchor, String fromScreen) {
        BasePaymentActivity.LOGGER.debug("onWebPaymentFinished");
        this.nonceEmitter.onSuccess(Optional.of(new PaymentNonce(nonce, PaymentMethodType.forValue(paymentMethodType))));
        // The nonce is emitted before the payment activity is finished.
        paymentActivity.finish();
    }

    @Override
    public void onWebPaymentCanceled() {
        BasePaymentActivity.LOGGER.debug("onWebPaymentCanceled");
        this.nonceEmitter.onError(new NonceCreationException(null, 0));
    }
}
