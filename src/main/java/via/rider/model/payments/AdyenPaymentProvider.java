/*
 * Implements the payment-provider contract for Adyen. It decides which payment method types can be
 * added and maps each type to an id type. PayPal payment strings come from a redirect driven by
 * the session config's payment action, and SEPA strings come from serializing the payment options
 * to JSON. Card details are encrypted locally with the session's client encryption key and
 * converted to EncryptedCardData. 3DS verification reuses the same payment-action redirect, after
 * first reporting amount, session id and tracking to the listener.
 */
package via.rider.model.payments;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adyen.checkout.cse.Card;
import com.adyen.checkout.cse.EncryptedCard;
import com.adyen.checkout.cse.internal.CardEncryptorImpl;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;

import io.reactivex.Single;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.fragments.AdyenRedirectFragment;
import via.rider.frontend.model.payment.EncryptedCardData;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.payment.card.CardExpiry;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.RxUtils;

public class AdyenPaymentProvider implements PaymentProvider {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AdyenPaymentProvider instance;
    private static final ViaLogger logger = ViaLogger.getLogger(AdyenPaymentProvider.class);

    public static AdyenPaymentProvider getInstance() {
        if (instance == null) {
            instance = new AdyenPaymentProvider();
        }
        return instance;
    }

    @Override
    public Single<Boolean> canAddPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType type, Single<PaymentSessionConfig> paymentSessionConfigSingle){
        logger.debug("canAddPaymentMethod start");
        // CREDIT_CARD and PAYPAL can always be added, even if the profile already has one. The
        // listed single-instance types are allowed only while the profile holds none of that type,
        // so adding SEPA when a SEPA method exists yields false. Any other type yields false.
        switch (type) {
            case CREDIT_CARD:
            case PAYPAL:
                logger.debug(String.format("canAddPaymentMethod payment type is %s, so returning true", type));
                return Single.just(true);
            case NRCC:
            case CASH:
            case VOUCHER:
            case OPAL_PAY:
            case SEPA:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", type, !ProfilePaymentUtils.hasPaymentMethodOfType(type)));
                return Single.just(!ProfilePaymentUtils.hasPaymentMethodOfType(type));
            default:
                logger.debug(String.format("canAddPaymentMethod - default - payment type is %s, so returning false", type));
                return Single.just(false);
        }
    }

    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType type){
        // Only CREDIT_CARD counts as tokenized; PAYPAL, SEPA and every other type return false.
        return PaymentMethodType.CREDIT_CARD.equals(type);
    }

    @Override
    public Single<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 activity, String url) {
        // Wraps the given url with a fixed URI constant and a null middle value, with no network
        // call.
        return Single.just(new PaymentProviderClientData(url, null, "pickup.carts.adyen://"));
    }

    @Override
    public Single<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 activity, PaymentMethodType paymentMethodType, CreditCardData creditCardData, PaymentOptions paymentOptions, Single<PaymentSessionConfig> configSingle) {
        // Only PAYPAL and SEPA produce a string. Any other type, credit card included, gets an
        // error Single rather than a thrown exception.
        if (PaymentMethodType.PAYPAL.equals(paymentMethodType)) {
            return getPayPalPaymentString(activity, configSingle);
        } else if (PaymentMethodType.SEPA.equals(paymentMethodType)){
            return toJsonString(paymentOptions);
        }
        logger.debug("getPaymentStringForPaymentMethod, adyen does not support PM as string any more, throwing exception");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    private Single<String> toJsonString(PaymentOptions paymentOptions) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
            // A serialization failure is delivered through the Single's error path instead of
            // propagating as an exception.
            return Single.just(mapper.writeValueAsString(paymentOptions));
        } catch (JsonProcessingException e) {
            return Single.error(e);
        }
    }

    private Single<String> getPayPalPaymentString(BaseRiderActivity2 activity, Single<PaymentSessionConfig> configSingle) {
        // Waits for the session config. It starts the redirect only when the config carries a
        // non-empty payment action, and otherwise fails with PaymentMethodNotSupportedException.
        return configSingle.flatMap(config -> {
            String paymentAction = getPaymentActionString(config);
            if (!TextUtils.isEmpty(paymentAction)) {
                return AdyenRedirectFragment.startRedirect(activity,  paymentAction);
            } else
                return Single.error(new PaymentMethodNotSupportedException());
        });
    }

    private String getPaymentActionString(PaymentSessionConfig config) {
        // A missing action and a JSON null node both map to null, so callers can test the result
        // with TextUtils.isEmpty. Otherwise the node's JSON text is returned.
        JsonNode paymentAction = ObjectUtils.resolveOrNull( () -> config.getPaymentAction());
        if (paymentAction != null && !(paymentAction instanceof NullNode))
            return paymentAction.toString();
        else
            return null;
    }

    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        // PAYPAL and SEPA both map to NONCE, while only CREDIT_CARD maps to CREDIT_CARD.
        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug("getPaymentIdType paymentMethodType is CREDIT_CARD");
                return PaymentIdType.CREDIT_CARD;
            case PAYPAL:
                logger.debug("getPaymentIdType paymentMethodType is PAYPAL");
                return PaymentIdType.NONCE;
            case SEPA:
                return PaymentIdType.NONCE;
            default:
                logger.debug("getPaymentIdType paymentMethodType is = " + paymentMethodType);
                return PaymentIdType.NONE;
        }
    }

    @Override
    public Single<String> verifyWith3ds(BaseRiderActivity2 activity, String nonce, ThreeDsListener listener, Single<PaymentSessionConfig> paymentSessionConfigSingle, boolean isPenaltiesTransfer) {
        // Amount, session id (the client token) and the request tracking are set before any
        // branching, so they are reported even when 3DS is skipped.
        return paymentSessionConfigSingle.flatMap(config->{
            String paymentAction = getPaymentActionString(config);
            listener.setAmount(config.getAmount());
            listener.setPaymentSessionId(config.getClientToken());
            listener.trackRequest();
            // The redirect happens only for a positive amount outside a penalties transfer. For an
            // amount of "0.00", the config's nonce is returned directly. A positive amount with no
            // payment action marks 3DS as not needed and fails.
            if (isPositiveAmount(config.getAmount()) && !isPenaltiesTransfer) {
                if (!TextUtils.isEmpty(paymentAction)) {
                    listener.setNeed3ds(true);
                    listener.trackImpression();
                    return AdyenRedirectFragment.startRedirect(activity,  paymentAction);

                } else {
                    listener.setNeed3ds(false);
                    return Single.error(new PaymentMethodNotSupportedException());
                }
            } else {
                logger.info("verifyWith3ds: amount is " + config.getAmount() + " skipping 3ds verification");
                return Single.just(config.getNonce());
            }
        });
    }

    @Override
    public Single<String> requestPaymentNonce(BaseRiderActivity2 activity, GooglePayPriceInfo googlePayPriceInfo, PaymentMethodType paymentMethodType, Single<PaymentSessionConfig> paymentSessionConfigSingle) {
        logger.error("requestPaymentNonce was called unexpectedly!!  not supported by Adyen!!");
        return null;
    }

    private boolean isPositiveAmount(String amount) {
        // "12.50" gives true and "0" gives false. A non-numeric amount makes parseDouble throw,
        // which inside verifyWith3ds's flatMap surfaces as an error on the returned Single.
        return Double.parseDouble(amount) > 0;
    }

    // The card expiry holds a two-digit year
    private class ExpiryDate {
        int year;
        int month;
        ExpiryDate (CardExpiry viaExpiryDate) {
            month = Integer.parseInt(viaExpiryDate.getMonth());
            // For month "07" and year "27", this yields month 7 and year 2027.
            year = Integer.parseInt(viaExpiryDate.getYear()) + 2000;

        }
    }

    private EncryptedCard encryptCard(String key, CreditCardData creditCardData) {
        // Builds the card first, then encrypts its fields with the session key using a fresh
        // encryptor per call.
        return new CardEncryptorImpl().encryptFields(convertToAdyenCard(creditCardData), key);
    }

    private Card convertToAdyenCard(CreditCardData creditCardData) {
        logger.debug("convertViaCreditCardToAdyenCard, expiry date is " + creditCardData.getExpiry());
        ExpiryDate date = new ExpiryDate(creditCardData.getExpiry());
        // Passes the numeric month and the four-digit year, and the CVV as its string form.
        return new Card.Builder().setNumber(creditCardData.getCardNumber().getNumber()).setExpiryDate(date.month , date.year).setSecurityCode(creditCardData.getCvv().toString()).build();
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.ADYEN;
    }


    @Override
    public Single<Boolean> needsSetup(Single<PaymentSessionConfig> paymentSessionConfigSingle) {
        // Emits the config's shouldSkip3ds flag unchanged.
        return paymentSessionConfigSingle.flatMap(config -> Single.just(config.shouldSkip3ds()));
    }

    @Override
    public Single<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 activity, CreditCardData creditCardData, Single<PaymentSessionConfig> paymentSessionConfigSingle) {
        // The steps run in order: encrypt, log, convert, log. An encryption error skips the
        // conversion map but still reaches both doOnEvent loggers.
        return paymentSessionConfigSingle.map(config -> encryptCard(config.getClientEncryptionKey(), creditCardData))
                .doOnEvent((encryptedCard, throwable) -> RxUtils.logResult(logger, "getEncryptedCreditCard::getEncryptedCard", "encryptedCard" , encryptedCard, throwable))
                .map(encryptedCard -> toViaEncryptedCard(encryptedCard))
                .doOnEvent((encryptedCardDetails, throwable) -> RxUtils.logResult(logger,"getEncryptedCreditCard::convertAdyenEncryptedCardToVia", "encryptedCardDetails" , encryptedCardDetails, throwable));
    }

    private EncryptedCardData toViaEncryptedCard (EncryptedCard card) {
        // Copies the four encrypted fields in the constructor's order: number, security code,
        // expiry month, expiry year.
        return new EncryptedCardData(card.getEncryptedNumber(), card.getEncryptedSecurityCode(), card.getEncryptedExpiryMonth(), card.getEncryptedExpiryYear());
    }
}
