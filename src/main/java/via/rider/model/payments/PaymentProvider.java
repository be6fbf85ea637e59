package via.rider.model.payments;

import androidx.annotation.NonNull;

import f.b.u;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.frontend.model.payment.EncryptedCardData;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment2.PaymentSessionConfig;

public interface PaymentProvider {

    enum PaymentIdType {CREDIT_CARD, NONCE, VISIBLE_DATA, NONE}

    u<Boolean> isPaymentMethodSupported(u<PaymentSessionConfig> memberPaymentConfig);
    u<PaymentProviderClientData> getPaymentMethodToken(BaseRiderActivity2 activity, String paymentMethodNonce);
    u<String> request3dsVerification(BaseRiderActivity2 activity, String sessionIdentifier, ThreeDsListener threeDsListener, u<PaymentSessionConfig> memberPaymentConfig, boolean needEncryptedCardData);
    u<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 activity, CreditCardData creditCardData, u<PaymentSessionConfig> memberPaymentConfig);
    u<Boolean> canAddPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType type, u<PaymentSessionConfig> memberPaymentConfig);
    u<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType paymentMethodType, CreditCardData creditCardData, PaymentOptions paymentOptions, u<PaymentSessionConfig> memberPaymentConfig);
    u<String> requestPaymentNonce(BaseRiderActivity2 activity, GooglePayPriceInfo priceData, PaymentMethodType paymentMethodType, u<PaymentSessionConfig> memberPaymentConfig);
    via.rider.frontend.payment2.PaymentProvider getProviderType();
    PaymentIdType getPaymentDataType(PaymentMethodType paymentMethodType);
    boolean isWalletRestricted(@NonNull PaymentMethodType paymentMethodType);
}
