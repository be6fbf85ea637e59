/*
 * Fills the payment provider interface for the generic wallet without any payment flow of its own.
 * Operations that would produce a nonce, payment string, encrypted card or 3-D Secure result fail
 * on subscription with PaymentMethodNotSupportedException, some after logging an error. The query
 * methods return fixed answers: any type may be added, no setup is needed, no payment id is used
 * and nothing is tokenized.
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

/** Payment provider for a generic wallet; most payment operations are not supported. */
public class GenericWalletPaymentProvider implements PaymentProvider {

    /**
     * Shared instance, created by getInstance on its first call and returned on every later call;
     * it holds no state.
     */
    private static GenericWalletPaymentProvider instance = null;
    private static final ViaLogger logger = ViaLogger.getLogger(GenericWalletPaymentProvider.class);

    public static GenericWalletPaymentProvider getInstance() {
        if (instance == null) {
            instance = new GenericWalletPaymentProvider();
        }

        return instance;
    }

    @Override
    public Single<String> requestPaymentNonce(BaseRiderActivity2 mActivity, GooglePayPriceInfo priceInfo, PaymentMethodType paymentType, Single<PaymentSessionConfig> config) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    /**
     * Returns true for every type, including types already on the profile, without reading the
     * config.
     */
    @Override
    public Single<Boolean> canAddPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethodType, Single<PaymentSessionConfig> config) {
        logger.debug("canAddPaymentMethod start");
        logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
        return Single.just(true);
    }


    /**
     * Wraps the session token with the other two fields null; no request is made.
     */
    @Override
    public Single<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 mActivity, String sessionToken) {
        return Single.just(
                 new PaymentProviderClientData(sessionToken, null, null)
        );
    }

    @Override
    public Single<Boolean> needsSetup(Single<PaymentSessionConfig> config) {
        return Single.just(false);
    }

    @Override
    public Single<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentType, CreditCardData creditCard, PaymentOptions paymentOptions, Single<PaymentSessionConfig> config) {
        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error", paymentType));
        return Single.error(new PaymentMethodNotSupportedException());
    }

    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        return PaymentIdType.NONE;
    }

    @Override
    public Single<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 mActivity, CreditCardData creditCard, Single<PaymentSessionConfig> config) {
        logger.error("getEncryptedCreditCard was called unexpectedly!!  not supported by GENERIC WALLET!!");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    /**
     * Unlike the Credit Guard provider, which passes the nonce through, this fails every call with
     * PaymentMethodNotSupportedException whatever forceVerification is.
     */
    @Override
    public Single<String> verifyWith3ds(BaseRiderActivity2 mActivity, String nonce, ThreeDsListener threeDsListener, Single<PaymentSessionConfig> config, boolean forceVerification) {
        logger.error("Generic Wallet Provider connect should NOT ask for 3ds verification");
        return Single.error(new PaymentMethodNotSupportedException());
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
