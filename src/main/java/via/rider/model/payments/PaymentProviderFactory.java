package via.rider.model.payments;

import androidx.annotation.NonNull;

import via.rider.frontend.model.payment2.PaymentProviderType;

public class PaymentProviderFactory {
    @NonNull
    public static PaymentProvider getPaymentProvider(PaymentProviderType type) {
        if (type == null) {
            return BraintreePaymentProvider.getInstance();
        }
        switch (type) {
            case OPAL_CONNECT:
                return OpalConnectPaymentProvider.getInstance();

            case GENERIC_WALLET:
                return GenericWalletPaymentProvider.getInstance();

            case ADYEN:
                return AdyenPaymentProvider.getInstance();

            case CREDIT_GUARD:
                return CreditGuardPaymentProvider.getInstance();
            default:
                return BraintreePaymentProvider.getInstance();
        }
    }
}
