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
import via.rider.util.ProfilePaymentUtils;

public class OpalConnectPaymentProvider implements PaymentProvider {
    private ViaLogger logger = ViaLogger.getLogger(OpalConnectPaymentProvider.class);
    private static OpalConnectPaymentProvider instance;

    public static OpalConnectPaymentProvider getInstance() {
        if (instance == null) {
            instance = new OpalConnectPaymentProvider();
        }
        return instance;
    }

    @Override
    public boolean isWalletRestricted(@NonNull PaymentMethodType paymentMethodType) {
        return false;
    }

    @Override
    public u<Boolean> isPaymentMethodSupported(u<PaymentSessionConfig> memberPaymentConfig) {
        return u.b(false);
    }

    @Override
    public u<PaymentProviderClientData> getPaymentMethodToken(BaseRiderActivity2 activity, String opalConnectFirstRide) {
            return u.b(new PaymentProviderClientData(opalConnectFirstRide, null, null));
    }

    @Override
    public u<String> request3dsVerification(BaseRiderActivity2 activity, String transactionId, ThreeDsListener threeDsListener, u<PaymentSessionConfig> memberPaymentConfig, boolean fromPaymentMethodScreen) {
        logger.error("Opal connect should NOT ask for 3ds verification");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 activity, CreditCardData creditCardData, u<PaymentSessionConfig> memberPaymentConfig) {
        logger.error("getEncryptedCreditCard was called unexpectedly!!  not supported by Opal Connect!!");
        return  u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<Boolean> canAddPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType type, u<PaymentSessionConfig> memberPaymentConfig) {
        logger.debug("canAddPaymentMethod start");
        switch (type) {

            case WALLET:
                boolean bypassValidations = !(ProfilePaymentUtils.hasPaymentMethodOfType(type));
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", type, bypassValidations));
                return u.b(bypassValidations);

            default:
                logger.debug(String.format("canAddPaymentMethod, type is %s, return false", type));
                return u.b(false);

        }
    }

    @Override
    public u<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType paymentMethodType, CreditCardData creditCardData, PaymentOptions paymentOptions, u<PaymentSessionConfig> memberPaymentConfig) {
        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error", paymentMethodType));
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<String> requestPaymentNonce(BaseRiderActivity2 activity, GooglePayPriceInfo priceData, PaymentMethodType paymentMethodType, u<PaymentSessionConfig> memberPaymentConfig) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Opal Connect!!");
        return  u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentIdType getPaymentDataType(PaymentMethodType paymentMethodType) {
        return PaymentIdType.NONE;
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.OPAL_CONNECT;
    }
}
