/*
 * Turns Braintree payment flows into RxJava Singles for the rider app: Google Pay and NRCC
 * local-payment nonces, PayPal billing agreements, card tokenization and 3-D Secure verification.
 * Each request method waits for the session config and gets a BraintreeFragment on the activity
 * from the config's client token. It attaches a listener through setNonceEmitterListener, and only
 * then starts the Braintree call. The nonce arrives later through that listener and completes the
 * Single with the nonce string, or fails it with NonceCreationException. Config amounts are cents
 * and are converted to dollar strings before reaching Braintree; a zero or negative amount skips
 * the local payment and 3-D Secure steps.
 */
package via.rider.model.payments;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.braintreepayments.api.Card;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.braintreepayments.api.models.LocalPaymentRequest;
import com.braintreepayments.api.ThreeDSecure;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.components.braintree.BraintreeListener;
import via.rider.frontend.model.payment.EncryptedCardData;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.callbacks.NonceListener;
import via.rider.util.CurrencyUtil;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.RxUtils;

public class BraintreePaymentProvider implements PaymentProvider {

    /**
     * Shared instance, created by getInstance on its first call and returned on every later call.
     */
    private static BraintreePaymentProvider instance = null;
    /**
     * Limit in milliseconds passed, together with the fallback value false, to
     * RxUtils.withTimeoutFallback when asking Braintree whether Google Pay is ready.
     */
    private static final Long GOOGLE_PAY_TIMEOUT_MS = 5000L;

    private ViaLogger logger = ViaLogger.getLogger(BraintreePaymentProvider.class);

    public static BraintreePaymentProvider getInstance() {
        if (instance == null) {
            instance = new BraintreePaymentProvider();
        }

        return instance;
    }

    /**
     * Only GOOGLE_PAY and NRCC are served, and both wait for the config Single, so nothing starts
     * until the result is subscribed and the config resolves. Google Pay needs just the client
     * token plus the caller's price info, while NRCC needs the whole config for amount, currency
     * and local payment type. Every other type fails on subscription with
     * PaymentMethodNotSupportedException.
     */
    @Override
    public Single<String> requestPaymentNonce(BaseRiderActivity2 mActivity, GooglePayPriceInfo priceInfo, PaymentMethodType paymentType, Single<PaymentSessionConfig> config) {
        logger.debug("requestPaymentNonce start");

        if (PaymentMethodType.GOOGLE_PAY.equals(paymentType)) {
            logger.debug("requestPaymentNonce, payment type is GOOGLE_PAY");
            return config.flatMap(paymentSessionConfig -> requestGooglePayNonce(mActivity, paymentSessionConfig.getClientToken(), priceInfo));
        }

        if (PaymentMethodType.NRCC.equals(paymentType)) {
            logger.debug("requestPaymentNonce, payment type is NRCC");
            return config.flatMap(paymentSessionConfig ->requestDebitCardNonce(mActivity, paymentSessionConfig));
        }

        logger.debug("requestPaymentNonce, payment type is NOT GOOGLE_PAY, return an error");
        return Single.error(new PaymentMethodNotSupportedException());
    }

    /**
     * CREDIT_CARD can always be added; GOOGLE_PAY goes through isGooglePayAvailable. PAYPAL, CASH,
     * OPAL_PAY, NRCC and VOUCHER are allowed only while the profile holds none of that type, so a
     * second one is refused. Any enum constant not listed falls out of the switch and gets false,
     * and a null type throws NullPointerException at the switch.
     */
    @Override
    public Single<Boolean> canAddPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethodType, Single<PaymentSessionConfig> config) {
        logger.debug("canAddPaymentMethod start");

        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug("canAddPaymentMethod, type is CREDIT_CARD, return true");
                return Single.just(true);

            case GOOGLE_PAY:
                logger.debug("canAddPaymentMethod, type is GOOGLE_PAY, checking with Braintree");
                return isGooglePayAvailable(mActivity, config);

            case PAYPAL:
            case CASH:
            case OPAL_PAY:
            case NRCC:
            case VOUCHER:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentMethodType, !ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType)));
                return Single.just(!ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType));
        }

        logger.debug(String.format("canAddPaymentMethod, type is %s, return false", paymentMethodType));
        return Single.just(false);
    }

    /**
     * CREDIT_CARD and PAYPAL map to NONCE; every other type, listed or not, maps to NONE.
     */
    @Override
    public PaymentIdType getPaymentIdType(PaymentMethodType paymentMethodType) {
        switch (paymentMethodType) {
            case CREDIT_CARD:
            case PAYPAL:
                return PaymentIdType.NONCE;

            case GOOGLE_PAY:
            case CASH:
            case NRCC:
            case OPAL_PAY:
            case VOUCHER:
            default:
                return PaymentIdType.NONE;
        }
    }

    /**
     * Google Pay counts as tokenized here even though getPaymentIdType maps it to NONE.
     */
    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType) {
        return PaymentMethodType.CREDIT_CARD.equals(paymentMethodType) ||
                PaymentMethodType.GOOGLE_PAY.equals(paymentMethodType);
    }

    /**
     * Wraps the client token as given, with the other two fields null; no network call is made.
     */
    @Override
    public Single<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 mActivity, String clientToken) {

        return Single.just(
                 new PaymentProviderClientData(clientToken, null, null)
        );
    }

    /**
     * Braintree never reports a setup step, whatever the config holds.
     */
    @Override
    public Single<Boolean> needsSetup(Single<PaymentSessionConfig> config) {
        return Single.just(false);
    }


    /**
     * PayPal goes through a billing agreement and cards through tokenization, and both collect
     * device data before the nonce is emitted. The creditCard argument is read only on the
     * CREDIT_CARD path.
     */
    @Override
    public Single<String> getPaymentStringForPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentType, CreditCardData creditCard, PaymentOptions paymentOptions, Single<PaymentSessionConfig> config) {
        logger.debug("getPaymentStringForPaymentMethod start");

        switch (paymentType) {
            case PAYPAL:
                logger.debug("getPaymentStringForPaymentMethod, payment method is paypal, getting nonce");
                return config.flatMap(paymentSessionConfig ->requestPayPalNonce(mActivity, paymentSessionConfig.getClientToken()));
            case CREDIT_CARD:
                logger.debug("getPaymentStringForPaymentMethod, payment method is credit card, getting nonce");
                return config.flatMap(paymentSessionConfig ->getCreditCardNonce(mActivity, creditCard, paymentSessionConfig.getClientToken()));
        }


        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error", paymentType));
        return Single.error(new PaymentMethodNotSupportedException());

    }

    @Override
    public Single<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 mActivity, CreditCardData creditCard, Single<PaymentSessionConfig> config) {
        return null;
    }

    // Check if amount is positive.
    private boolean isAmountPositive(String amount) {
        // The amount is a decimal string in cents: "0" and "-5" give false, and "1250" gives true.
        // parseDouble throws NumberFormatException for empty or non-numeric text and
        // NullPointerException for null. Both callers run inside config.flatMap, so such an
        // exception becomes the returned Single's error.
        return Double.parseDouble(amount) > 0;
    }

    /**
     * With a positive amount, starts a Braintree local payment for the config's payment type.
     * Otherwise no Braintree call is made, and the config's stored nonce is returned instead.
     */
    @SuppressWarnings("all")
    private Single<String> requestDebitCardNonce(BaseRiderActivity2 mActivity, PaymentSessionConfig paymentSessionConfig) {
        if (isAmountPositive(paymentSessionConfig.getAmount())) {
            logger.debug("getDebitCardNonce start");
            return Single.create(emitter -> {
                // Amount, currency and local payment type must all be non-empty before any
                // fragment is created; a missing one ends the Single with TechnicalIssueException.
                if (TextUtils.isEmpty(paymentSessionConfig.getAmount()) || TextUtils.isEmpty(paymentSessionConfig.getCurrencyName()) || TextUtils.isEmpty(paymentSessionConfig.getPaymentType())) {
                    emitter.onError(new TechnicalIssueException());
                    return;
                }

                // createBraintreeClient may throw InvalidArgumentException; Single.create hands
                // exceptions thrown in its body to the emitter as an error.
                com.braintreepayments.api.BraintreeFragment mBraintreeFragment = createBraintreeClient(mActivity, paymentSessionConfig.getClientToken());

                // The listener is attached before the payment starts, so the nonce callback is in
                // place; no device data is collected for local payments.
                setNonceEmitterListener(mBraintreeFragment, false, emitter);

                logger.debug("getDebitCardNonce, request payment with Braintree");

                LocalPaymentRequest request = new LocalPaymentRequest();
                request.paymentType(paymentSessionConfig.getPaymentType());
                // The config holds cents, so for example "1250" is sent as "12.5".
                request.amount(formatAmountToDollars(paymentSessionConfig.getAmount()));
                request.currencyCode(paymentSessionConfig.getCurrencyName());

                // Two steps: startPayment hands back the prepared request in its callback, and the
                // callback approves it at once on the same fragment; the nonce then reaches the
                // listener.
                com.braintreepayments.api.LocalPayment.startPayment(mBraintreeFragment, request, paymentRequest -> {
                    logger.debug("getDebitCardNonce approvePayment start");
                    com.braintreepayments.api.LocalPayment.approvePayment(mBraintreeFragment, paymentRequest);
                });
            });
        }
        else
        {
            logger.info("getDebitCardNonce: amount is " + paymentSessionConfig.getAmount() + " skipping LocalPaymentRequest");
            // A non-positive amount reuses whatever nonce the config carries, with an empty string
            // as the fallback value passed to resolveOrElse.
            return Single.just(ObjectUtils.resolveOrElse(paymentSessionConfig::getNonce, ""));
        }
    }

    /**
     * Requests a PayPal billing agreement without a shipping address; the nonce passes through
     * device data collection before the Single succeeds.
     */
    @SuppressWarnings("all")
    private Single<String> requestPayPalNonce(BaseRiderActivity2 mActivity, String clientToken) {
        return Single.create(emitter -> {
            PayPalRequest request = new PayPalRequest();
            request.shippingAddressRequired(false);
            request.userAction("");

            try {
                com.braintreepayments.api.BraintreeFragment mBraintreeFragment = com.braintreepayments.api.BraintreeFragment.newInstance(mActivity, clientToken);

                setNonceEmitterListener(mBraintreeFragment, true, emitter);

                logger.debug("getPaypalNonce, request billing agreement with Braintree");
                PayPal.requestBillingAgreement(mBraintreeFragment, request);
            } catch (InvalidArgumentException e) {
                logger.error("getPaypalNonce failes", e);
                emitter.onError(e);
            }

        });
    }

    /**
     * If the profile already has Google Pay, the answer is false without contacting Braintree.
     * Otherwise Braintree's isReadyToPay answers for a fragment built from the config's client
     * token, and the Braintree fragments are removed right after the answer so the check's
     * fragment does not stay on the activity. The raw check is passed, with false and the 5000 ms
     * limit, to RxUtils.withTimeoutFallback, and the final result or error is logged.
     */
    private Single<Boolean> isGooglePayAvailable(BaseRiderActivity2 mActivity, Single<PaymentSessionConfig> config) {
        if (!ProfilePaymentUtils.hasPaymentMethodOfType(PaymentMethodType.GOOGLE_PAY)) {
            logger.debug("isGooglePayAvailable, google pay is NOT already added, checking");

            return config.flatMap(response -> {
                return RxUtils.withTimeoutFallback(Single.create(emitter -> {
                        GooglePayment.isReadyToPay(createBraintreeClient(mActivity, response.getClientToken()), isGooglePayReady -> {
                            logger.debug("isGooglePayAvailable isReadyToPayWithGoogle() = " + isGooglePayReady + " , IS_DEBUG = false");
                            removeBraintreeFragments(mActivity);
                            emitter.onSuccess(isGooglePayReady);
                        });
                    }), false, GOOGLE_PAY_TIMEOUT_MS, TimeUnit.MILLISECONDS
                )
                .doOnEvent((result, throwable) -> RxUtils.logResult(logger, "isGooglePayAvailable", "isGooglePayAvailable", result, throwable));
            });
        }

        logger.debug("isGooglePayAvailable, google pay is already added, return false");
        return Single.just(false);
    }

    /**
     * Gets a BraintreeFragment on the activity for the given token; throws
     * InvalidArgumentException when Braintree rejects the token.
     */
    private com.braintreepayments.api.BraintreeFragment createBraintreeClient(BaseRiderActivity2 mActivity, String clientToken) throws InvalidArgumentException {
        return com.braintreepayments.api.BraintreeFragment.newInstance(mActivity, clientToken);
    }
    
    // Removes all Braintree fragments.
    private void removeBraintreeFragments(BaseRiderActivity2 mActivity) {
        // One transaction gathers every removal so they are applied together on commit.
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.braintreepayments.api.BraintreeFragment) {
                transaction.remove(fragment);
            }
        }
        
        // The commit happens when the manager holds any fragment at all, Braintree or not; with no
        // fragments, the empty transaction is left uncommitted.
        if (!mActivity.getSupportFragmentManager().getFragments().isEmpty()) {
            transaction.commit();
        }
    }
    
    /**
     * Runs 3-D Secure version 2 on an existing nonce. The listener is attached first, then
     * performVerification does the lookup. Its callback tells threeDsListener whether liability
     * shift is possible before letting Braintree continue, and the verified nonce then arrives
     * through the listener.
     */
    @SuppressWarnings("all")
    private Single<String> get3dSecureNonce(com.braintreepayments.api.BraintreeFragment mBraintreeFragment, String nonce, String amount, ThreeDsListener threeDsListener) {
        return Single.create(emitter -> {
            ThreeDSecureRequest request = create3dSecureRequest(nonce, amount);
            setNonceEmitterListener(mBraintreeFragment, false, emitter);

            logger.debug("get3dSecureNonce, request billing agreement with Braintree");
            ThreeDSecure.performVerification(mBraintreeFragment, request, (threeDSecureRequest, threeDSecureLookup) -> {
                // The chain is evaluated through ObjectUtils.resolveOrElse with false as the
                // fallback value.
                boolean threeDsNeeded = ObjectUtils.resolveOrElse(() -> threeDSecureLookup.getCardNonce().getThreeDSecureInfo().isLiabilityShiftPossible(), false);

                logger.debug(String.format("get3dSecureNonce, threeDsNeeded = %1$s, lookup  = %2$s", threeDsNeeded, threeDSecureLookup));

                threeDsListener.setNeed3ds(threeDsNeeded);

                // Verification continues only after threeDsListener has been given the flag.
                ThreeDSecure.continuePerformVerification(mBraintreeFragment, threeDSecureRequest, threeDSecureLookup);
            });

        });
    }

    /**
     * The amount arrives in cents, so for example "999" is sent as "9.99".
     */
    private ThreeDSecureRequest create3dSecureRequest(String nonce, String amount) {
        ThreeDSecureRequest request = new ThreeDSecureRequest();
        request.versionRequested("2");
        request.nonce(nonce);
        request.amount(formatAmountToDollars(amount));
        return request;
    }

    /**
     * Copies number, expiry month and year, CVV and postal code into a CardBuilder and tokenizes
     * it; the nonce goes through device data collection before the Single succeeds.
     */
    @SuppressWarnings("all")
    private Single<String> getCreditCardNonce(BaseRiderActivity2 mActivity, CreditCardData creditCard, String clientToken) {
        return Single.create(emitter -> {
            CardBuilder cardBuilder = new CardBuilder();
            // creditCard and every part read here must be non-null; a NullPointerException thrown
            // inside Single.create becomes the Single's error.
            cardBuilder.cardNumber(creditCard.getCardNumber().getNumber());
            cardBuilder.expirationMonth(creditCard.getExpiry().getMonth());
            cardBuilder.expirationYear(creditCard.getExpiry().getYear());
            cardBuilder.cvv(creditCard.getCvv().toString());
            cardBuilder.postalCode(creditCard.getZip().toString());

            try {
                com.braintreepayments.api.BraintreeFragment mBraintreeFragment = com.braintreepayments.api.BraintreeFragment.newInstance(mActivity, clientToken);

                setNonceEmitterListener(mBraintreeFragment, true, emitter);

                logger.debug("getCreditCardNonce, tokenize credit card with Braintree");
                Card.tokenize(mBraintreeFragment, cardBuilder);

            } catch (InvalidArgumentException e) {
                logger.error("getCreditCardNonce fails", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Opens Google Pay through Braintree for the given price, without device data collection. An
     * InvalidArgumentException from newInstance becomes the Single's error because Single.create
     * forwards thrown exceptions.
     */
    @SuppressWarnings("all")
    private Single<String> requestGooglePayNonce(BaseRiderActivity2 mActivity, String clientToken, GooglePayPriceInfo priceInfo) {
        logger.debug("verifyByUserAndRequestGooglePayNonce start");
        return Single.create(emitter -> {
            com.braintreepayments.api.BraintreeFragment mBraintreeFragment = com.braintreepayments.api.BraintreeFragment.newInstance(mActivity, clientToken);

            setNonceEmitterListener(mBraintreeFragment, false, emitter);

            logger.debug("verifyByUserAndRequestGooglePayNonce, request payment with Braintree");
            GooglePayment.requestPayment(mBraintreeFragment, buildGooglePaymentRequest(priceInfo));
        });
    }

    /**
     * The priceInfo amount is in cents and is converted by CurrencyUtil.centsToAmountString. The
     * total is marked FINAL when isPriceFinal is true and ESTIMATED otherwise, and the currency
     * goes through CurrencyUtil.getCurrencyCode.
     */
    private GooglePaymentRequest buildGooglePaymentRequest(GooglePayPriceInfo priceInfo) {
        logger.debug("getGooglePaymentRequest preparePaymentRequest(); price = " + priceInfo.getAmount() + " currency = " + priceInfo.getCurrency() + " is price final " + priceInfo.isPriceFinal());

        TransactionInfo.Builder transactionInfoBuilder = TransactionInfo.newBuilder()
                .setTotalPrice(CurrencyUtil.centsToAmountString(priceInfo.getAmount()))
                .setTotalPriceStatus(priceInfo.isPriceFinal() ? WalletConstants.TOTAL_PRICE_STATUS_FINAL : WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED)
                .setCurrencyCode(CurrencyUtil.getCurrencyCode(priceInfo.getCurrency()));

        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();
        googlePaymentRequest.transactionInfo(transactionInfoBuilder.build());

        return googlePaymentRequest;
    }

    /**
     * Registers a BraintreeListener on the fragment that forwards to nonceListener. With
     * collectDeviceId true, a wrapper is installed instead: on a nonce it first runs DataCollector
     * on the same fragment and forwards only once collection calls back. Failures pass straight
     * through.
     */
    private <NonceType extends PaymentMethodNonce> void setNonceListener2(@NonNull com.braintreepayments.api.BraintreeFragment mBraintreeFragment, @NonNull NonceListener<NonceType> nonceListener, boolean collectDeviceId) {
        logger.debug("setNonceListener: setNonceListener(), collectDeviceData = " + collectDeviceId);
        // Forwards the Braintree fragment callbacks to the nonce listener.
        BraintreeListener braintreeListener = new BraintreeListener();
        mBraintreeFragment.addListener(braintreeListener);

        if (collectDeviceId) {
            logger.debug("setNonceListener collectDeviceData is true");
            NonceListener realNonceListener = new NonceListener<PaymentMethodNonce>() {
                @Override
                public void onNonce(@NonNull PaymentMethodNonce nonce, String number) {
                    logger.debug("setNonceListener, nonceCreated collecting device data");
                    collectDeviceData(mBraintreeFragment, fieldMap -> {
                        // Forwarding waits for the device-data callback, so the outer Single
                        // completes only after collection finishes; the cast back to NonceType is
                        // unchecked.
                        nonceListener.onNonce((NonceType) nonce, number);
                    });
                }

                @Override
                public void onFailure(@Nullable Exception exception, @Nullable Integer httpResponseCode) {
                    logger.error("setNonceListener, nonce failed", exception);
                    nonceListener.onFailure(exception, httpResponseCode);
                }
            };
            braintreeListener.setListener(realNonceListener);
        } else {
            logger.debug("setNonceListener collectDeviceData is false");
            braintreeListener.setListener(nonceListener);
        }
    }

    private void collectDeviceData(com.braintreepayments.api.BraintreeFragment mBraintreeFragment, @NonNull com.braintreepayments.api.interfaces.BraintreeResponseListener<String> fieldMapCallback) {
        DataCollector.collectDeviceData(mBraintreeFragment, fieldMapCallback);
    }

    /**
     * Bridges Braintree callbacks to an Rx emitter: a nonce completes it with the nonce string,
     * and a failure ends it with NonceCreationException carrying the exception and HTTP code.
     */
    private void setNonceEmitterListener(com.braintreepayments.api.BraintreeFragment mBraintreeFragment, boolean collectDeviceData, SingleEmitter<String> emitter) {
        logger.debug("setNonceListenerToNonceEmitter start");
        setNonceListener2(mBraintreeFragment, new NonceListener<PaymentMethodNonce>() {
            @Override
            public void onNonce(@NonNull PaymentMethodNonce nonce, @Nullable String deviceData) {
                logger.debug("setNonceListenerToNonceEmitter, nonceCreated");

                emitter.onSuccess(nonce.getNonce());
            }

            @Override
            public void onFailure(@Nullable Exception exception, @Nullable Integer httpResponseCode) {
                logger.error("setNonceListenerToNonceEmitter, nonce failed", exception);
                emitter.onError(new NonceCreationException(exception, httpResponseCode));
            }
        }, collectDeviceData);
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.BRAINTREE;
    }


    /**
     * Resolves the config and falls back to the config nonce when none is passed. It reports the
     * amount and the client token, as session id, to threeDsListener and tracks the request before
     * deciding whether to verify.
     */
    @Override
    @SuppressWarnings("all")
    public Single<String> verifyWith3ds(BaseRiderActivity2 mActivity, String nonce, ThreeDsListener threeDsListener, Single<PaymentSessionConfig> config, boolean forceVerification) {
        return config.flatMap(paymentSessionConfig -> {
            String cNonce = nonce;

            if (cNonce == null) {
                cNonce = paymentSessionConfig.getNonce();
            }

            threeDsListener.setAmount(paymentSessionConfig.getAmount());
            threeDsListener.setPaymentSessionId(paymentSessionConfig.getClientToken());
            threeDsListener.trackRequest();

            // Check if the user should perform 3ds.
            if (isAmountPositive(paymentSessionConfig.getAmount())) {
                logger.info("verifyWith3ds: amount is " + paymentSessionConfig.getAmount() + " performing 3ds verification");
                // An exception from createBraintreeClient is thrown inside flatMap and becomes the
                // Single's error; the impression is tracked only on this positive-amount path.
                com.braintreepayments.api.BraintreeFragment mBraintreeFragment = createBraintreeClient(mActivity, paymentSessionConfig.getClientToken());

                threeDsListener.trackImpression();

                String finalNonce = cNonce;
                return get3dSecureNonce(mBraintreeFragment, finalNonce, paymentSessionConfig.getAmount(), threeDsListener);
            }
            else {
                logger.info("verifyWith3ds: amount is " + paymentSessionConfig.getAmount() + " skipping 3ds verification");
                // Non-positive amounts, for example "0", emit the nonce unchanged.
                return Single.just(cNonce);
            }

        });

    }

    /**
     * Converts cents to a dollar string with at most two decimals and no trailing zeros: "1999"
     * gives "19.99", "1250" gives "12.5", and "100" gives "1". Locale.US keeps the separator a dot
     * whatever the device locale. If parsing fails, the error is logged and the input is returned
     * unchanged, still in cents.
     */
    private String formatAmountToDollars(String amountInCents) {
        try {
            double amountInDollars = Double.parseDouble(amountInCents) / 100d;
            DecimalFormat amountDecimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
            String result = amountDecimalFormat.format(amountInDollars);

            logger.debug("amount: " + amountInDollars + ", amountInCents: " + amountInCents + ", amountDecimalFormat" + result);
            return result;
        }
        catch (Exception e) {
            logger.error(String.format("Failed to convert %1$s from cents to dollars", amountInCents), e);
            return amountInCents;
        }
    }

}
