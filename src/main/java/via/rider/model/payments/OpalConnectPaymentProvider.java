/*
 * Payment provider for the OPAL_CONNECT type, kept as one shared instance, that supports only a
 * few PaymentProvider operations. It reports that no setup is needed and no method is tokenized.
 * It hands the given string back as client data and allows adding a wallet only while the profile
 * has none. Every 3DS, card encryption, payment string and nonce request ends in a failed Single
 * carrying PaymentMethodNotSupportedException. No method reads the activity or the session config
 * it is given.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.Single;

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
    /**
     * Created lazily by the first getInstance call and returned to every later caller.
     */
    private static OpalConnectPaymentProvider instance;

    public static OpalConnectPaymentProvider getInstance() {
        if (instance == null) {
            instance = new OpalConnectPaymentProvider();
        }
        return instance;
    }

    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType) {
        // No payment method type is treated as tokenized by this provider.
        return false;
    }

    @Override
    public Single<Boolean> needsSetup(Single<PaymentSessionConfig> memberPaymentConfig) {
        // Answers false at once without subscribing to the config Single.
        return Single.just(false);
    }

    @Override
    public Single<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 activity, String opalConnectFirstRide) {
            // The incoming string becomes the first field of the client data, and the other two
            // fields are null.
            return Single.just(new PaymentProviderClientData(opalConnectFirstRide, null, null));
    }

    @Override
    public Single<String> verifyWith3ds(BaseRiderActivity2 activity, String transactionId, ThreeDsListener threeDsListener, Single<PaymentSessionConfig> memberPaymentConfig, boolean fromPaymentMethodScreen) {
        logger.error("Opal connect should NOT ask for 3ds verification");
        // Callers get an error Single rather than an exception, so failures arrive through
        // onError.
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public Single<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 activity, CreditCardData creditCardData, Single<PaymentSessionConfig> memberPaymentConfig) {
        logger.error("getEncryptedCreditCard was called unexpectedly!!  not supported by Opal Connect!!");
        return  Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public Single<Boolean> canAddPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType type, Single<PaymentSessionConfig> memberPaymentConfig) {
        logger.debug("canAddPaymentMethod start");
        // Only WALLET can be allowed; every other type yields false.
        switch (type) {

            case WALLET:
                // The answer depends only on what the profile already holds. If the profile has no
                // WALLET method the result is true; if it already has one the result is false, so
                // at most one wallet is added this way.
                boolean bypassValidations = !(ProfilePaymentUtils.hasPaymentMethodOfType(type));
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", type, bypassValidations));
                return Single.just(bypassValidations);

            default:
                logger.debug(String.format("canAddPaymentMethod, type is %s, return false", type));
                return Single.just(false);

        }
    }

    @Override
    public Single<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType paymentMethodType, CreditCardData creditCardData, PaymentOptions paymentOptions, Single<PaymentSessionConfig> memberPaymentConfig) {
        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error", paymentMethodType));
        // Fails for every payment method type, including WALLET.
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public Single<String> requestPaymentNonce(BaseRiderActivity2 activity, GooglePayPriceInfo priceData, PaymentMethodType paymentMethodType, Single<PaymentSessionConfig> memberPaymentConfig) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Opal Connect!!");
        return  Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        // No identifier kind is produced for any payment method type.
        return PaymentIdType.NONE;
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        // This is the constant PaymentProviderFactory switches on to return this class.
        return via.rider.frontend.payment2.PaymentProvider.OPAL_CONNECT;
    }
}
