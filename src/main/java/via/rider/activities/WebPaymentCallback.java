package via.rider.activities;

import android.view.View;

import f.b.v;

import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.infra.utils.Optional;
import via.rider.listeners.ActionListener;
import via.rider.model.payments.NonceCreationException;

class WebPaymentCallback implements ActionListener {
    final BasePaymentActivity activityRef;
    final v nonceEmitter;

    WebPaymentCallback(BasePaymentActivity activityRef, v nonceEmitter) {
        this.activityRef = activityRef;
        this.nonceEmitter = nonceEmitter;
    }

    @Override
    public void onWebPaymentFinished(PaymentWebActivity paymentActivity, String nonce, String paymentMethodType, boolean isDefault, View anchor, String fromScreen) {
        BasePaymentActivity.LOGGER.debug("onWebPaymentFinished");
        this.nonceEmitter.onSuccess(Optional.of(new PaymentNonce(nonce, PaymentMethodType.forValue(paymentMethodType))));
        paymentActivity.finish();
    }

    @Override
    public void onWebPaymentCanceled() {
        BasePaymentActivity.LOGGER.debug("onWebPaymentCanceled");
        this.nonceEmitter.a(new NonceCreationException(null, 0));
    }
}
