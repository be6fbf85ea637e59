/*
 * An RxJava Function that passes each incoming Boolean, together with the config it was built
 * with, to PaymentMethodHelper.access$3000, then emits that same config object.
 */
package via.rider.controllers;

import io.reactivex.functions.Function;

import via.rider.frontend.payment2.PaymentMethodConfig;

public final class BooleanMapper implements Function {
    private final PaymentMethodConfig target;

    public BooleanMapper(PaymentMethodConfig config) {
        this.target = config;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        PaymentMethodConfig paymentMethodConfig = this.target;
        PaymentMethodHelper.access$3000(paymentMethodConfig, (Boolean) obj);
        return paymentMethodConfig;
    }
}
