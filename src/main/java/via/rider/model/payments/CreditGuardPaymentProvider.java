/*
 * Sends card payments to Credit Guard as an XML deal request and reports the reply as a String
 * Single. getPaymentStringForPaymentMethod waits for the session config and takes the API URL,
 * session, terminal number, currency and locale from it. It builds the XML from the card and posts
 * it through the ViaApi Retrofit service, and CreditGuardCallback completes the Single with the
 * raw response body. Card payments are identified by visible card data rather than a nonce, and
 * 3-D Secure passes the nonce through.
 */
package via.rider.model.payments;

import androidx.annotation.NonNull;

import io.reactivex.Single;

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

    /**
     * Shared instance, created by getInstance on its first call and returned on every later call.
     */
    private static CreditGuardPaymentProvider instance = null;
    private static final ViaLogger logger = ViaLogger.getLogger(CreditGuardPaymentProvider.class);

    public static CreditGuardPaymentProvider getInstance() {
        if (instance == null) {
            instance = new CreditGuardPaymentProvider();
        }

        return instance;
    }

    @Override
    public Single<String> requestPaymentNonce(BaseRiderActivity2 mActivity, GooglePayPriceInfo priceInfo, PaymentMethodType paymentType, Single<PaymentSessionConfig> config) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Credit Guard!!");
        return null;
    }

    /**
     * Cards can always be added; CASH, OPAL_PAY and VOUCHER only while the profile holds none of
     * that type. PAYPAL, GOOGLE_PAY and any other type are refused.
     */
    @Override
    public Single<Boolean> canAddPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethodType, Single<PaymentSessionConfig> config) {
        logger.debug("canAddPaymentMethod start");

        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", paymentMethodType));
                return Single.just(true);

            case CASH:
            case OPAL_PAY:
            case VOUCHER:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentMethodType, !ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType)));
                return Single.just(!ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType));

            case PAYPAL:
            case GOOGLE_PAY:
            default:
                logger.debug(String.format("canAddPaymentMethod - default - payment type is %s, so returning false", paymentMethodType));
                return Single.just(false);
        }
    }

    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType) {
        return false;
    }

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


    /**
     * Every payment type takes the card deal path, so creditCard must be non-null with all parts
     * set.
     */
    @Override
    public Single<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethod, CreditCardData creditCard, PaymentOptions paymentOptions, Single<PaymentSessionConfig> config) {
        return config.flatMap(response -> requestCreditGuardPayment2(response.getApiUrl(), response.getPaymentSession(), response.getTerminalNumber(), response.getCurrencyName(), response.getProviderLocale(), creditCard));
    }

    @Override
    public Single<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 mActivity, CreditCardData creditCard, Single<PaymentSessionConfig> config) {
        return null;
    }

    // Get credit guard payment.
    private Single<String> requestCreditGuardPayment2(String apiUrl, String paymentSession, String terminalNumber, String currencyName, String locale, CreditCardData creditCard) {
        // The request is queued only when the Single is subscribed. An IOException from
        // buildDealXml is thrown inside Single.create and becomes the Single's error, and the
        // reply arrives through CreditGuardCallback.
        return Single.create(creditGuardPaymentEmitter -> APIManager.getInstance().getApi(ViaApi.class)
                .requestCreditGuardPayment(apiUrl, paymentSession, buildDealXml(creditCard, terminalNumber, currencyName, locale))
                .enqueue(new CreditGuardCallback(this, creditGuardPaymentEmitter)));
    }

    /**
     * Builds ashrait, then request, then doDeal, closing the tags in reverse of their opening
     * order so the elements nest correctly. Card number, last four digits, expiry and CVV are
     * written from the card data.
     */
    private String buildDealXml(CreditCardData creditCard, String terminalNum, String currencyName, String locale) throws IOException {
        XmlWriter serilaizer = new XmlWriter("");

        serilaizer.startTag("ashrait");
        serilaizer.startTag("request");
        serilaizer.writeElement("command", "doDeal");
        serilaizer.writeElement("version", "2000");
        serilaizer.writeElement("language",  locale);
        serilaizer.writeElement("mayBeDuplicate", 0);
        serilaizer.startTag("doDeal");
        serilaizer.writeElement("terminalNumber", terminalNum);
        serilaizer.writeElement("cardNo", creditCard.getCardNumber().getNumber());
        serilaizer.writeElement("last4D", creditCard.getCardNumber().getLastFour());
        // The slash is stripped from the expiry text, so an MM/YY value becomes MMYY.
        serilaizer.writeElement("cardExpiration", creditCard.getExpiry().toString().replace("/", ""));
        serilaizer.writeElement("cvv", creditCard.getCvv().toString());
        serilaizer.writeElement("transactionType", "Debit");
        serilaizer.writeElement("creditType", "RegularCredit");
        serilaizer.writeElement("currency", currencyName);
        serilaizer.writeElement("transactionCode", "Phone");
        serilaizer.writeElement("validation", "AutoCommHold");
        serilaizer.writeElement("total", "100");
        serilaizer.endTag("doDeal");
        serilaizer.endTag("request");
        serilaizer.endTag("ashrait");

        return serilaizer.toString();
    }

    /**
     * Only CREDIT_CARD maps to VISIBLE_DATA; every other type maps to NONE.
     */
    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        logger.debug("getPaymentIdType paymentMethodType is CREDIT_CARD = " + PaymentMethodType.CREDIT_CARD.equals(paymentMethodType));
        return PaymentMethodType.CREDIT_CARD.equals(paymentMethodType) ? PaymentIdType.VISIBLE_DATA : PaymentIdType.NONE;
    }

    /**
     * No 3-D Secure step here: the given nonce is emitted as is.
     */
    @Override
    public Single<String> verifyWith3ds(BaseRiderActivity2 mActivity, String nonce, ThreeDsListener threeDsListener, Single<PaymentSessionConfig> config, boolean forceVerification) {
        return Single.just(nonce);
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.CREDIT_GUARD;
    }
}
