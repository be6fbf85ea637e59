package via.rider.model.payments;

import androidx.annotation.NonNull;

import f.b.u;

import java.io.IOException;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.frontend.ViaApi;
import via.rider.frontend.model.payment.EncryptedCardData;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.XmlWriter;

public class CreditGuardPaymentProvider implements PaymentProvider {

    private static CreditGuardPaymentProvider instance = null;
    private static final ViaLogger logger = ViaLogger.getLogger(CreditGuardPaymentProvider.class);

    public static CreditGuardPaymentProvider getInstance() {
        if (instance == null) {
            instance = new CreditGuardPaymentProvider();
        }

        return instance;
    }

    @Override
    public u<String> requestPaymentNonce(BaseRiderActivity2 mActivity, GooglePayPriceInfo priceInfo, PaymentMethodType paymentType, u<PaymentSessionConfig> config) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Credit Guard!!");
        return null;
    }

    @Override
    public u<Boolean> canAddPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethodType, u<PaymentSessionConfig> config) {
        logger.debug("canAddPaymentMethod start");

        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
                return u.b(true);

            case CASH:
            case OPAL_PAY:
            case VOUCHER:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentMethodType, !ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType)));
                return u.b(!ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType));

            case PAYPAL:
            case GOOGLE_PAY:
            default:
                logger.debug(String.format("canAddPaymentMethod - default - payment type is %s, so returning false", paymentMethodType));
                return u.b(false);
        }
    }

    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType) {
        return false;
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
    public u<String> getPaymentStringForMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethod, CreditCardData creditCard, PaymentOptions paymentOptions, u<PaymentSessionConfig> config) {
        return config.a(response -> requestCreditGuardPayment2(response.getApiUrl(), response.getPaymentSession(), response.getTerminalNumber(), response.getCurrencyName(), response.getProviderLocale(), creditCard));
    }

    @Override
    public u<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 mActivity, CreditCardData creditCard, u<PaymentSessionConfig> config) {
        return null;
    }

    // Get credit guard payment.
    private u<String> requestCreditGuardPayment2(String apiUrl, String paymentSession, String terminalNumber, String currencyName, String locale, CreditCardData creditCard) {
        return u.a(creditGuardPaymentEmitter -> APIManager.getInstance().getApi(ViaApi.class)
                .requestCreditGuardPayment(apiUrl, paymentSession, buildDealXml(creditCard, terminalNumber, currencyName, locale))
                .a(new CreditGuardCallback(this, creditGuardPaymentEmitter)));
    }

    private String buildDealXml(CreditCardData creditCard, String terminalNum, String currencyName, String locale) throws IOException {
        XmlWriter serilaizer = new XmlWriter("");

        serilaizer.openTag("ashrait");
        serilaizer.openTag("request");
        serilaizer.writeElement("command", "doDeal");
        serilaizer.writeElement("version", "2000");
        serilaizer.writeElement("language",  locale);
        serilaizer.writeElement("mayBeDuplicate", 0);
        serilaizer.openTag("doDeal");
        serilaizer.writeElement("terminalNumber", terminalNum);
        serilaizer.writeElement("cardNo", creditCard.getCardNumber().getDigits());
        serilaizer.writeElement("last4D", creditCard.getCardNumber().getLastFourDigits());
        serilaizer.writeElement("cardExpiration", creditCard.getExpiry().toString().replace("/", ""));
        serilaizer.writeElement("cvv", creditCard.getCvv().toString());
        serilaizer.writeElement("transactionType", "Debit");
        serilaizer.writeElement("creditType", "RegularCredit");
        serilaizer.writeElement("currency", currencyName);
        serilaizer.writeElement("transactionCode", "Phone");
        serilaizer.writeElement("validation", "AutoCommHold");
        serilaizer.writeElement("total", "100");
        serilaizer.closeTag("doDeal");
        serilaizer.closeTag("request");
        serilaizer.closeTag("ashrait");

        return serilaizer.toString();
    }

    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        logger.debug("getPaymentIdType paymentMethodType is CREDIT_CARD = " + PaymentMethodType.CREDIT_CARD.equals(paymentMethodType));
        return PaymentMethodType.CREDIT_CARD.equals(paymentMethodType) ? PaymentIdType.VISIBLE_DATA : PaymentIdType.NONE;
    }

    @Override
    public u<String> verifyWith3ds(BaseRiderActivity2 mActivity, String nonce, ThreeDsListener threeDsListener, u<PaymentSessionConfig> config, boolean forceVerification) {
        return u.b(nonce);
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.CREDIT_GUARD;
    }
}
