/*
 * Builds the list of payment methods a rider can add, and turns a chosen method plus its card,
 * nonce or token data into a PaymentMethodInit. getPaymentMethods streams the server's configs
 * through checkPaymentMethod. On runs after the first, that step asks each config's
 * PaymentProvider (picked by provider type through PaymentProviderFactory) whether the method can
 * be added, giving it a session config Single built from the activity. If the stream fails, the
 * result falls back to one matching credit-card config or an empty list.
 * getPaymentMethodObservable branches on the provider's PaymentIdType: card data is encrypted,
 * nonce or visible-data strings are fetched and may go through 3DS, and other types are wrapped
 * directly, with every branch ending in createPaymentMethod. The helper holds no state beyond its
 * static logger, so its public methods can be called in any order.
 */
package via.rider.controllers;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import via.rider.activities.BasePaymentActivity;
import via.rider.activities.BaseRiderActivity2;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.frontend.model.payment.CardDetails;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment3.PaymentAction;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.payment2.PaymentProviderClientData;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.frontend.response.PaymentMethodsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.Optional;
import via.rider.model.payments.GooglePayPriceInfo;
import via.rider.model.payments.PaymentOptions;
import via.rider.model.payments.PaymentProvider;
import via.rider.model.payments.PaymentProviderFactory;
import via.rider.model.payments.ThreeDsListener;
import via.rider.repository.FeatureToggleRepository;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.RxUtils;

public class PaymentMethodHelper {

    private static final ViaLogger logger = ViaLogger.getLogger(PaymentMethodHelper.class);

    /**
     * Configs with a null type are dropped before any provider is asked. flatMap merges the
     * per-config results, so the list follows emission order, which can differ from server order
     * when providers answer asynchronously. For example, three server configs where one has a null
     * type and one provider answers false give a list of one. An empty list returns an empty
     * result without contacting any provider.
     */
    public Single<List<PaymentMethodConfig>> getPaymentMethods(
            BasePaymentActivity baseActivity,
            PaymentMethodsResponse paymentMethodsResponse,
            String checkoutId,
            boolean billUnPaid,
            boolean isFirstRun) {
        logger.debug("getPaymentMethodListFromResponse availablePaymentMethodsResponse = " + paymentMethodsResponse);
        List<PaymentMethodConfig> availablePaymentMethodsDetails = paymentMethodsResponse.getAvailablePaymentMethodsDetails();
        if (!ListUtils.isEmpty(availablePaymentMethodsDetails)) {
            return Observable.fromIterable(availablePaymentMethodsDetails).filter(paymentMethodInfo -> paymentMethodInfo.getPaymentMethodType() != null
            ).doOnNext(paymentMethodInfo -> {
                RxUtils.logResult(logger, "getPaymentMethodListFromResponse:filter", "paymentMethodInfo", paymentMethodInfo, null);
            }).flatMap(paymentMethodInfo -> checkPaymentMethod(baseActivity, checkoutId, billUnPaid, paymentMethodInfo, isFirstRun)
            ).toList().onErrorReturn((throwable) -> {
                logger.error("getPaymentMethodListFromResponse Filtering payment methods failed, retrieving fallback methods", throwable);
                return getFallbackPaymentMethods2(availablePaymentMethodsDetails);
            });
        } else {
            logger.error("getPaymentMethodListFromResponse No methods available");
            return Single.just(Collections.emptyList());
        }
    }

    /**
     * Emits the config once if it may be added and nothing otherwise, so flatMap in
     * getPaymentMethods drops refused configs. On the first run every config passes unchecked and
     * no session request is built.
     */
    private Observable<PaymentMethodConfig> checkPaymentMethod(BasePaymentActivity baseActivity, String checkoutId, boolean billUnPaid, PaymentMethodConfig paymentMethodInfo, boolean isFirstRun) {
        if (isFirstRun) {
            return Observable.just(paymentMethodInfo);
        }
        PaymentProvider paymentProviderHandler = getPaymentProviderHandler(paymentMethodInfo);

        // The session Single goes to the provider as is, and its getPaymentClientData step runs
        // only if the provider subscribes. A false answer empties the Maybe, so toObservable
        // completes without emitting; a true answer is swapped for the original config.
        return paymentProviderHandler.canAddPaymentMethod(baseActivity, paymentMethodInfo.getPaymentMethodType(),
                requestAddPaymentMethod(baseActivity, checkoutId, billUnPaid, paymentProviderHandler, paymentMethodInfo.getPaymentMethodType()))
                .doOnEvent((canAddPaymentMethod, throwable1) -> {
                    RxUtils.logResult(logger, "getAvailablePaymentMethod", "canAddPaymentMethod", canAddPaymentMethod, throwable1);
                }).filter((Predicate<Boolean>) canAddPaymentMethod -> canAddPaymentMethod)
                .map((Function<Boolean, PaymentMethodConfig>) canAddPaymentMethod -> paymentMethodInfo).toObservable();
    }

    /**
     * Builds the client request body for the ADD_PAYMENT_METHOD action, leaving both nullable
     * arguments null, then chains it into getPaymentClientData to obtain the session config the
     * provider needs.
     */
    private Single<PaymentSessionConfig> requestAddPaymentMethod(BasePaymentActivity baseActivity,
                                                            String checkoutId, boolean billNotPaid,
                                                            PaymentProvider paymentProviderHandler,
                                                            PaymentMethodType paymentMethodType) {
        return baseActivity.getPaymentClientReqBody(checkoutId, billNotPaid,
                PaymentAction.ADD_PAYMENT_METHOD, null, null, paymentProviderHandler, paymentMethodType)
                .flatMap(baseActivity::getPaymentClientData);
    }

    /**
     * Each call asks PaymentProviderFactory again using the config's provider type; nothing in
     * this class caches the provider.
     */
    private PaymentProvider getPaymentProviderHandler(PaymentMethodConfig configData) {
        return PaymentProviderFactory.getPaymentProvider(configData.getPaymentProviderType());
    }

    /**
     * @return - Fallback payment methods: a credit card method, if the server list contains a matching one
     */
    private List<PaymentMethodConfig> getFallbackPaymentMethods2(@Nullable List<PaymentMethodConfig> serverPaymentMethods) {
        logger.error("something went wrong. getFallbackPaymentMethods()");
        String name = ProfilePaymentUtils.getPaymentMethodName2(PaymentMethodType.CREDIT_CARD);

        // The reference has only type and name set. findMatchingMethod compares with
        // PaymentMethodConfig.equals, so which server entry counts as a match depends on the
        // fields that equals checks.
        PaymentMethodConfig matchingCreditCard = findMatchingMethod(new PaymentMethodConfig(PaymentMethodType.CREDIT_CARD, name, "", "", false,
                null, false, null, false), serverPaymentMethods);
        if (matchingCreditCard != null) {
            // The returned config keeps the local name and empty strings but copies provider type,
            // zip flag, server provider type and dynamic fields from the server match. Later
            // lookups by provider type therefore reach the server's provider.
            return Collections.singletonList(new PaymentMethodConfig(PaymentMethodType.CREDIT_CARD, name, "", "",
                    false, null, false, matchingCreditCard.getPaymentProviderType(),
                    matchingCreditCard.isZipRequired(), matchingCreditCard.getServerPaymentProviderType(),
                    matchingCreditCard.getDynamicFields()));
        } else {
            // No credit card in the server list, or an empty list, leaves the caller with an empty
            // list rather than an error.
            return Collections.emptyList();
        }
    }

    /**
     * Returns the first entry equal to the reference, or null when none matches or the list is
     * empty.
     */
    private PaymentMethodConfig findMatchingMethod(@NonNull PaymentMethodConfig reference, @Nullable List<PaymentMethodConfig> serverPaymentMethods) {
        if (!ListUtils.isEmpty(serverPaymentMethods)) {
            for (PaymentMethodConfig serverPaymentMethod : serverPaymentMethods) {
                if (reference.equals(serverPaymentMethod)) {
                    return serverPaymentMethod;
                }
            }
        }

        return null;
    }

    /**
     * Delegates straight to the given provider; unlike most methods here it uses the caller's
     * provider, not one looked up from a config.
     */
    public Single<PaymentProviderClientData> getPaymentMethodDetails(BaseRiderActivity2 baseActivity, String paymentMethodToken,
                                                          PaymentProvider paymentProviderHandler) {
        return paymentProviderHandler.getPaymentInfo(baseActivity, paymentMethodToken);
    }

    /**
     * The branch is chosen by the provider looked up from configData. The paymentProvider argument
     * is only passed on to the string path for its 3DS checks. For example, a provider reporting
     * NONCE stores the fetched string in the nonce field, while VISIBLE_DATA stores it in
     * visibleData.
     */
    public Single<PaymentMethodInit> getPaymentMethodObservable(BaseRiderActivity2 baseActivity,
                                                       PaymentMethodConfig configData, CreditCardData creditCardData,
                                                       String paymentMethodNonce, @Nullable Long creditCardTokenId,
                                                       @Nullable SavedCard savedCard, boolean zipRequired,
                                                       ThreeDsListener threeDsListener,
                                                       PaymentProvider paymentProvider,
                                                       PaymentOptions paymentOptions,
                                                       Single<PaymentSessionConfig> paymentClientDataObservable) {
        final PaymentMethodType paymentMethodType = configData.getPaymentMethodType();
        final PaymentProvider paymentProviderHandler = getPaymentProviderHandler(configData);
        final PaymentProvider.PaymentIdType paymentIdType =
                paymentProviderHandler.getPaymentIdType(paymentMethodType);

        switch (paymentIdType) {
            case CREDIT_CARD:
               // The card path ignores the zipRequired argument; getEncryptedCardObservable always
               // passes false.
               return getEncryptedCardObservable(baseActivity, configData, creditCardData, creditCardTokenId, savedCard, paymentClientDataObservable);

            case VISIBLE_DATA:
            case NONCE:
                return getPaymentStringObservable(baseActivity, configData, creditCardData, paymentOptions, creditCardTokenId, paymentIdType,
                        savedCard != null ? savedCard.isDefault() : null, threeDsListener, paymentClientDataObservable, paymentMethodType, paymentProvider);

            // Any other id type needs no provider round trip. The caller's nonce is stored in the
            // paymentToken slot, and isDefault stays null when there is no saved card.
            default:
                return createPaymentMethod(configData, null, null, paymentMethodNonce, null, creditCardTokenId,
                        savedCard != null ? savedCard.isDefault() : null, zipRequired);
        }
    }

    /**
     * The provider encrypts the raw card data using the session config Single. The result is
     * combined with the saved card, if any, into CardDetails, and isDefault comes from that saved
     * card or stays null.
     */
    private Single<PaymentMethodInit> getEncryptedCardObservable(final BaseRiderActivity2 baseActivity,
                                                            final PaymentMethodConfig configData,
                                                            CreditCardData creditCardData,
                                                            @Nullable final Long creditCardTokenId,
                                                            @Nullable final SavedCard savedCard,
                                                            Single<PaymentSessionConfig> paymentClientDataObservable) {
        logger.debug("getEncryptedCardObservable is called");
        PaymentProvider paymentProviderHandler = getPaymentProviderHandler(configData);
        return paymentProviderHandler.getEncryptedCreditCard(baseActivity, creditCardData, paymentClientDataObservable)
                .doOnEvent((encryptedCardDetails, throwable) -> RxUtils.logResult(logger, "getEncryptedCardObservable", "encryptedCardDetails", encryptedCardDetails, throwable))
                .flatMap(encryptedCardDetails -> {
                    return createPaymentMethod(configData, new CardDetails(encryptedCardDetails, savedCard),
                            null, null, null, creditCardTokenId,
                            savedCard != null ? savedCard.isDefault() : null, false);
                });
    }

    /**
     * Single.zip runs the provider's payment-string request and its needsSetup check together, so
     * both must succeed; an error in either fails the whole chain before createPaymentMethod is
     * reached.
     */
    private Single<PaymentMethodInit> getPaymentStringObservable(BaseRiderActivity2 baseActivity,
                                                            PaymentMethodConfig configData,
                                                            CreditCardData creditCardData,
                                                            PaymentOptions paymentOptions,
                                                            @Nullable Long creditCardTokenId,
                                                            PaymentProvider.PaymentIdType paymentIdType,
                                                            Boolean isDefault,
                                                            ThreeDsListener threeDsListener,
                                                            Single<PaymentSessionConfig> paymentClientDataObservable,
                                                            PaymentMethodType paymentMethodType,
                                                            PaymentProvider paymentProvider) {

        logger.debug("getPaymentStringObservable is called");
        PaymentProvider paymentProviderHandler = getPaymentProviderHandler(configData);
        return Single.zip(paymentProviderHandler.getPaymentStringForPaymentMethod(baseActivity, configData.getPaymentMethodType(),
                creditCardData, paymentOptions, paymentClientDataObservable)
                        .doOnEvent((paymentString, throwable) -> RxUtils.logResult(logger, "getPaymentStringObservable", "paymentString is null ? ", paymentString != null, throwable)),
                shouldSkip3ds(paymentClientDataObservable, paymentProvider), Pair::new)
                .flatMap(data -> {
                    String paymentString = (String) data.first;
                    // The needsSetup answer becomes the skip flag and is used only when 3DS
                    // verification runs.
                    boolean skipThreeDs = (boolean) data.second;

                    // 3DS verification only when the feature is on and the method requires it
                    if (shouldVerifyWith3ds2(null, baseActivity) && isPaymentMethodRequire3ds(paymentMethodType, paymentProvider)) {
                        // Because shouldVerifyWith3ds2 gets a null price here, only the feature
                        // toggle decides that check. The provider then verifies the string, and
                        // the listener receives the result or the error before the chain
                        // continues.
                        return getPaymentString(baseActivity, paymentString, threeDsListener, paymentClientDataObservable, paymentProvider, skipThreeDs)
                                .doOnEvent((String nonce, Throwable throwable) -> threeDsListener.trackResponse(nonce, throwable));
                    } else {
                        // Without 3DS the provider's string passes through unchanged.
                        return Single.just(paymentString);
                    }
                })
                .flatMap(paymentString -> createPaymentMethod(configData, null,
                        PaymentProvider.PaymentIdType.NONCE.equals(paymentIdType) ? paymentString : null,
                        null,
                        PaymentProvider.PaymentIdType.VISIBLE_DATA.equals(paymentIdType) ? paymentString : null,
                        creditCardTokenId,
                        isDefault, false));
    }

    /**
     * Wraps an already known value in a Single so every branch ends in the same type. On each
     * caller path in this class, at most one of cardDetails, nonce, paymentToken or visibleData is
     * non-null.
     */
    private Single<PaymentMethodInit> createPaymentMethod(PaymentMethodConfig configData,
                                                     CardDetails cardDetails, String paymentMethodNonce,
                                                     String paymentToken, String visibleData,
                                                     Long creditCardTokenId, Boolean isDefault, boolean zipRequired) {
        logger.debug("getPaymentMethodForInit is called");
        return Single.just(new PaymentMethodInit(configData.getPaymentMethodType(),
                configData.getPaymentProviderType(), cardDetails, isDefault, creditCardTokenId,
                paymentMethodNonce, paymentToken, visibleData, zipRequired, configData.getDynamicInputFields()));
    }

    /**
     * A null provider yields an empty Optional instead of an error. Otherwise the provider's nonce
     * is tagged with the method type, which may itself be null.
     */
    public Single<Optional<PaymentNonce>> requestPaymentNonce(@NonNull BaseRiderActivity2 baseActivity,
                                                         @NonNull GooglePayPriceInfo priceInfo,
                                                         @Nullable PaymentMethodType paymentMethodType,
                                                         @Nullable PaymentProvider paymentProviderHandler,
                                                         @NonNull Single<PaymentSessionConfig> clientDataObservable) {
        logger.debug("requestPaymentNonce is called");
        if (paymentProviderHandler != null) {
            return paymentProviderHandler.requestPaymentNonce(baseActivity, priceInfo, paymentMethodType, clientDataObservable)
                    .doOnEvent((nonce, throwable) -> RxUtils.logResult(logger, "requestPaymentNonce", "nonce is null ? ", nonce != null, throwable))
                    .map(nonce -> Optional.of(new PaymentNonce(nonce, paymentMethodType)));
        } else {
            return Single.just(Optional.empty());
        }
    }

    public Single<String> getPaymentString(@NonNull BaseRiderActivity2 baseActivity, @Nullable String nonce,
                                      ThreeDsListener challengeListener,
                                      @NonNull Single<PaymentSessionConfig> paymentClientSessionObservable,
                                      PaymentProvider paymentProviderHandler, boolean skip3ds) {
        // The provider's verifyWith3ds produces the returned string from the nonce, with skip3ds
        // passed through unchanged.
        return paymentProviderHandler.verifyWith3ds(baseActivity, nonce, challengeListener, paymentClientSessionObservable, skip3ds);
    }

    /**
     * Needs both the 3DS feature toggle and a positive or unknown amount. For example, toggle on
     * with amount 0 gives false, and toggle on with a null priceInfo gives true. A new
     * FeatureToggleRepository is built on each call.
     */
    public boolean shouldVerifyWith3ds2(GooglePayPriceInfo priceInfo, Context context) {
        FeatureToggleRepository featureToggleRepository = new FeatureToggleRepository(context);
        final boolean is3dsAvailable = featureToggleRepository.shouldVerifyWith3ds();
        final boolean amountIsHigherThanZeroOrUnknown = priceInfo == null || priceInfo.getAmount() > 0;

        logger.info("shouldVerifyWith3ds: is3dsAvailable = " + is3dsAvailable + ", amountIsHigherThanZeroOrUnknown = " + amountIsHigherThanZeroOrUnknown);
        return is3dsAvailable && amountIsHigherThanZeroOrUnknown;
    }

    public boolean isPaymentMethodRequire3ds(PaymentMethodType paymentMethodType, PaymentProvider paymentProviderHandler) {
        // Only method types the provider reports as tokenized require 3DS.
        boolean shouldVerify = paymentProviderHandler.isTokenizedMethod(paymentMethodType);
        logger.info("isPaymentMethodRequire3ds: " + shouldVerify);
        return shouldVerify;
    }

    private Single<Boolean> shouldSkip3ds(Single<PaymentSessionConfig> paymentClientSessionObservable, PaymentProvider paymentProviderHandler) {
        // The provider's needsSetup Single is returned without subscribing. Its value becomes the
        // skip flag in getPaymentStringObservable.
        Single<Boolean> skipThreeDs = paymentProviderHandler.needsSetup(paymentClientSessionObservable);
        logger.info("shouldSkip3ds: " + skipThreeDs);
        return skipThreeDs;
    }
}
