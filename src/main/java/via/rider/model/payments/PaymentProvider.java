/*
 * Contract each payment backend implements so callers can obtain one from PaymentProviderFactory
 * and use it without knowing which it is. Every operation except the last three returns an RxJava
 * Single, so results and failures both arrive asynchronously. Most operations also take the
 * member's payment session config as a Single, so an implementation can skip subscribing to it
 * when it has no use for it.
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

public interface PaymentProvider {

    /**
     * Kind of identifier a provider yields for a payment method; the Opal Connect provider returns
     * NONE for every type.
     */
    enum PaymentIdType {CREDIT_CARD, NONCE, VISIBLE_DATA, NONE}

    Single<Boolean> needsSetup(Single<PaymentSessionConfig> memberPaymentConfig);
    Single<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 activity, String paymentMethodNonce);
    /**
     * The listener passed here collects the values that 3DS analytics events report.
     */
    Single<String> verifyWith3ds(BaseRiderActivity2 activity, String sessionIdentifier, ThreeDsListener threeDsListener, Single<PaymentSessionConfig> memberPaymentConfig, boolean needEncryptedCardData);
    Single<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 activity, CreditCardData creditCardData, Single<PaymentSessionConfig> memberPaymentConfig);
    Single<Boolean> canAddPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType type, Single<PaymentSessionConfig> memberPaymentConfig);
    Single<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType paymentMethodType, CreditCardData creditCardData, PaymentOptions paymentOptions, Single<PaymentSessionConfig> memberPaymentConfig);
    Single<String> requestPaymentNonce(BaseRiderActivity2 activity, GooglePayPriceInfo priceData, PaymentMethodType paymentMethodType, Single<PaymentSessionConfig> memberPaymentConfig);
    /**
     * Returns the frontend enum constant that PaymentProviderFactory maps to this implementation.
     */
    via.rider.frontend.payment2.PaymentProvider getProviderType();
    PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType);
    boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType);
}
