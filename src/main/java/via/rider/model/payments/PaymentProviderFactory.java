/*
 * Maps a frontend provider type to the shared instance of its PaymentProvider implementation. A
 * null type or any type not listed falls back to Braintree, so the result is never null.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;


public class PaymentProviderFactory {
    @NonNull
    public static PaymentProvider getPaymentProvider(via.rider.frontend.payment2.PaymentProvider type) {
        // The null check must come first, because a switch on a null enum reference throws
        // NullPointerException.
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
