package via.rider.frontend;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import via.rider.frontend.payment2.PaymentMethodType;

public final class ApiConstants {

    /** How long a heartbeat may take before it counts as lost; sent to the server as the call's timeout. */
    public static final long HEART_BEAT_TIMEOUT_IN_MILLIS = 10000L;

    /** The payment methods this app can handle, as the server is told when it asks for the feature toggles. */
    public static final List<PaymentMethodType> SUPPORTED_PAYMENT_METHODS = Collections.unmodifiableList(Arrays.asList(
            PaymentMethodType.CREDIT_CARD,
            PaymentMethodType.GOOGLE_PAY,
            PaymentMethodType.PAYPAL,
            PaymentMethodType.VENMO,
            PaymentMethodType.OPAL_PAY,
            PaymentMethodType.CASH,
            PaymentMethodType.VAULTED_CREDIT_CARD,
            PaymentMethodType.VOUCHER,
            PaymentMethodType.WALLET,
            PaymentMethodType.SEPA,
            PaymentMethodType.NRCC));

    private ApiConstants() {
    }
}
