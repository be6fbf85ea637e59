package via.rider.model.payments;

import androidx.annotation.NonNull;

import f.b.u;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.frontend.model.payment.EncryptedCardData;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.infra.logging.ViaLogger;

/** Payment provider for a generic wallet; most payment operations are not supported. */
public class GenericWalletPaymentProvider implements PaymentProvider {

    private static GenericWalletPaymentProvider instance = null;
    private static final ViaLogger logger = ViaLogger.getLogger(GenericWalletPaymentProvider.class);

    public static GenericWalletPaymentProvider getInstance() {
        if (instance == null) {
            instance = new GenericWalletPaymentProvider();
        }

        return instance;
    }

    @Override
    public u<String> requestPaymentNonce(BaseRiderActivity2 mActivity, GooglePayPriceInfo priceInfo, PaymentMethodType paymentType, u<PaymentSessionConfig> config) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<Boolean> canAddPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethodType, u<PaymentSessionConfig> config) {
        logger.debug("canAddPaymentMethod start");
        logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
        return u.b(true);
    }


    @Override
    public u<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 mActivity, String sessionToken) {
        return u.b(
                 new PaymentProviderClientData(sessionToken, null, null)
        );
    }

    @Override
    public u<Boolean> needsSetup(u<PaymentSessionConfig> config) {
        return u.b(false);
    }

    @Override
    public u<String> getPaymentStringForMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentType, CreditCardData creditCard, PaymentOptions paymentOptions, u<PaymentSessionConfig> config) {
        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error", paymentType));
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        return PaymentIdType.NONE;
    }

    @Override
    public u<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 mActivity, CreditCardData creditCard, u<PaymentSessionConfig> config) {
        logger.error("getEncryptedCreditCard was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<String> verifyWith3ds(BaseRiderActivity2 mActivity, String nonce, ThreeDsListener threeDsListener, u<PaymentSessionConfig> config, boolean forceVerification) {
        logger.error("Generic Wallet Provider connect should NOT ask for 3ds verification");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.GENERIC_WALLET;
    }

    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType) {
        return false;
    }
}
