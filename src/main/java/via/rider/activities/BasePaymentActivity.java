/*
 * Base activity for the rider payment flows: scanning a card with card.io, loading the payment
 * methods on offer, and getting a payment nonce either from a web verification page or from a
 * payment provider, with an optional 3DS step. The flows are RxJava Singles and Maybes that wrap
 * callback-style requests. Credentials come from getAuthCredentialsOrGoToLogin, which logs the
 * user out when credentials are required but absent. Most flows use paymentController, which is
 * created in onCreate, so they must run after it. Disposables passed to addDisposable are disposed
 * in onDestroy. Request code 3 marks the card scan and 14 the web add-payment page.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pickup.carts.R;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.payment.DebitCardPaymentStartEvent;
import via.rider.analytics.payment.ScanCreditCardClickEvent;
import via.rider.analytics.screen.ScreenName;
import via.rider.callbacks.basic.BasicCallback;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.controllers.PaymentMethodHelper;
import via.rider.environment.ConfigHolder;
import via.rider.environment.PaymentMethodFilter;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.payment2.PaymentProvider;
import via.rider.frontend.payment2.PaymentSessionConfig;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.payment3.PaymentAction;
import via.rider.frontend.payment3.PurchaseRequest;
import via.rider.frontend.request.AvailablePaymentMethodsRequest;
import via.rider.frontend.request.CreatePaymentSessionRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.request2.PaymentClientDataRequest;
import via.rider.frontend.response.PaymentMethodsResponse;
import via.rider.frontend.response.WebViewResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.model.payments.GooglePayPriceInfo;
import via.rider.model.payments.PaymentOptions;
import via.rider.model.payments.PaymentProviderFactory;
import via.rider.model.payments.ThreeDsListener;
import via.rider.util.PermissionUtils;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.RxUtils;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.UserActionTracker;
import via.rider.webpayment.WebPaymentsIntentBuilder;

public abstract class BasePaymentActivity extends BaseToolbarActivity {

    /**
     * Package-private rather than private, so code elsewhere in this package can reach it.
     */
    static final ViaLogger LOGGER = ViaLogger.getLogger(BasePaymentActivity.class);
    /**
     * Created lazily by addDisposable and stays null until the first add, which is why onDestroy
     * checks for null.
     */
    private CompositeDisposable disposable;

    protected List<PaymentMethodConfig> paymentMethods;
    protected boolean initialized;
    /**
     * Assigned in onCreate and null before then, so calling any of the flows below earlier would
     * throw a NullPointerException.
     */
    protected PaymentMethodHelper paymentController;
    /**
     * Permission results reach this helper through onRequestPermissionsResult, which forwards them
     * to it.
     */
    private PermissionUtils permissionHelper = new PermissionUtils();

    /**
     * The lambda calls scanCard when it runs, so a subclass override of scanCard is the one used.
     */
    protected BasicCallback cardScanCallback =
            () -> scanCard();

    /**
     * A null method counts as not needing web view authentication, so requestPaymentNonce falls
     * through to the provider path.
     */
    private boolean isWebViewAuth(SavedPaymentMethod paymentMethod) {
        return paymentMethod != null && paymentMethod.isTransactionWebViewAuth();
    }

    /**
     * Asks for camera permission first. When it is granted, the scan is logged and CardIOActivity
     * opens. When it is denied and canAskPermissions reports true, a dialog offers to open the app
     * settings. Otherwise nothing happens.
     */
    protected void scanCard() {
        // 8 is the camera permission request code
        permissionHelper.requestPermissionsWithCallback(this, 8, (granted) -> {
            if (Boolean.TRUE.equals(granted)) {
                AnalyticsTracker.getInstance().logEvent(new ScanCreditCardClickEvent());
                UserActionTracker.track(app.model.UserAction.TAP, "SCAN_CARD");
                // The keyboard is hidden before the full-screen scanner takes over.
                KeyboardUtils.hideKeyboard(BasePaymentActivity.this);
                Intent intent = new Intent(BasePaymentActivity.this, CardIOActivity.class);
                // These card.io extras turn off manual entry, scan the expiry date, skip the
                // confirmation screen and hide the logo.
                intent.putExtra("io.card.payment.suppressManual", true);
                intent.putExtra("io.card.payment.scanExpiry", true);
                intent.putExtra("io.card.payment.suppressConfirmation", true);
                intent.putExtra("io.card.payment.hideLogo", true);
                intent.putExtra("io.card.payment.intentSenderIsPayPal", false);

                // 3 is the card scan request code
                startActivityForResultAnimated(intent, 3);
            } else if (permissionHelper.canAskPermissions(PermissionUtils.cameraPermissions)) {
                PermissionUtils.showSettingsDialog(BasePaymentActivity.this, getString(R.string.permission_camera_prompt), (accepted) -> {
                    if (accepted)
                        PermissionUtils.openPermissionsSettings(BasePaymentActivity.this);
                });
            }
        }, PermissionUtils.cameraPermissions);
    }

    /**
     * Chain: credentials, then a server request for available methods, then paymentController
     * turns the response into configs, then the global filter runs. When credentials are required
     * and missing, the Maybe completes empty and flatMapSingle signals NoSuchElementException, so
     * the Single fails instead of emitting a list.
     */
    protected Single<List<PaymentMethodConfig>> getAvailablePaymentMethods(String payment_method_flow, boolean isCredentialsRequired, boolean isPreload) {
        return getAuthCredentialsOrGoToLogin(isCredentialsRequired)
                .doOnEvent((authSessionOptional, throwable) -> {
                    RxUtils.logResult(LOGGER, "getAvailablePaymentMethods", "credentials", authSessionOptional, throwable);
                })
                .flatMapSingle(authSessionOptional -> getPaymentMethodsResponse(authSessionOptional.orElse(null)))
                .doOnEvent((paymentMethodsResponse, throwable) -> {
                    RxUtils.logResult(LOGGER, "getAvailablePaymentMethods", "paymentMethodsResponse", paymentMethodsResponse, throwable);
                })
                .flatMap(paymentMethodsResponse -> {
                    return paymentController.getPaymentMethods(BasePaymentActivity.this, paymentMethodsResponse, payment_method_flow, isCredentialsRequired, isPreload);
                })
                .doOnEvent((paymentMethodInfos, throwable) -> {
                    RxUtils.logResult(LOGGER, "getAvailablePaymentMethods", "paymentMethodInfos", paymentMethodInfos, throwable);
                }).doOnSuccess(paymentMethodInfos -> {
                    // Any return value of the filter is ignored, and the same list object still
                    // goes downstream.
                    PaymentMethodFilter.getInstance().filterByPaymentMethod(paymentMethodInfos);
                });

    }

    /**
     * Empty hook that subclasses override to receive the scanned card.
     */
    protected void onCardScanned(CreditCard scanResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 3 is the one scanCard uses. resultCode is not checked: a result without the scan
        // extra, such as a cancel, is skipped.
        if (requestCode == 3) {
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                onCardScanned(data.getParcelableExtra("io.card.payment.scanResult"));
            }
        }

        // super is called last, so the toolbar base class still sees every result, including those
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentController = new PaymentMethodHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the callback given in scanCard would not receive the permission
        // result.
        permissionHelper.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
    }

    private boolean isPurchaseCredit(PaymentAction paymentAction) {
        return PaymentAction.PURCHASE_CREDIT.equals(paymentAction);
    }

    /**
     * Three outcomes: credentials present gives just(present); missing and required logs out and
     * returns empty; missing and not required gives just(Optional.empty()), so the flow carries on
     * anonymously.
     */
    protected Maybe<Optional<AuthSession>> getAuthCredentialsOrGoToLogin(boolean isCredentialsRequired) {
        Optional<AuthSession> credentials = credentialsRepository.getCredentials();
        LOGGER.debug("getAuthCredentialsOrGoToLogin isCredentialsRequired = " + isCredentialsRequired + " credentials.isPresent() = " + credentials.isPresent());
        if (credentials.isPresent()) {
            return Maybe.just(credentials);
        }

        LOGGER.debug("auth credentials not found");

        if (isCredentialsRequired) {
            SessionAndMarkerUtil.logout(this);
            return Maybe.empty();
        }
        return Maybe.just(credentials);
    }

    // region payments data api calls

    private Single<PaymentMethodsResponse> getPaymentMethodsResponse(@Nullable AuthSession authSession) {
        // The request is sent inside create, so a new network call goes out on each subscription.
        return Single.create(emitter -> new AvailablePaymentMethodsRequest(authSession, getCityId(), getDeviceInfo(), response -> emitter.onSuccess(response), throwable -> {
            emitter.onError(throwable);
        }).send());
    }

    /**
     * cache() makes every subscriber (needsSetup, the nonce request, the 3DS step) share one
     * session request instead of each firing its own network call.
     */
    private Single<PaymentSessionConfig> requestPaymentNonceResult(String payment_method_flow, boolean isCredentialsRequired, PaymentAction paymentAction, String paymentToken, String price,
                                                                   via.rider.model.payments.PaymentProvider paymentProviderSingle, PaymentMethodType paymentMethod) {

        return getPaymentClientReqBody(payment_method_flow, isCredentialsRequired, paymentAction, paymentToken, price, paymentProviderSingle, paymentMethod)
                .flatMap(this::getPaymentClientData).cache();

    }

    // endregion

    // region payment nonce flow

    protected Single<Optional<PaymentNonce>> requestPaymentNonce(final GooglePayPriceInfo priceInfo,
                                                                 final PaymentAction paymentAction,
                                                                 String paymentToken) {

        // Each getter runs through resolveOrNull, so a null active payment method gives a null
        // type and a null provider.
        final SavedPaymentMethod paymentMethod = ProfilePaymentUtils.getActivePersonaPaymentMethod();
        final PaymentMethodType paymentMethodType = ObjectUtils.resolveOrNull(() -> paymentMethod.getPaymentMethod());
        final PaymentProvider paymentProvider = ObjectUtils.resolveOrNull(() -> paymentMethod.getPaymentProviderType());

        // The web page route is taken only when the saved method needs web view authentication and
        // the action is PURCHASE_CREDIT; every other case goes to the provider route.
        if (isWebViewAuth(paymentMethod) && isPurchaseCredit(paymentAction)) {
            logPaymentNonceRequest(paymentMethodType, paymentAction, paymentToken, true, paymentProvider,  priceInfo);

            return requestAddPaymentMethod(paymentAction, paymentToken, paymentMethodType);
        }

        logPaymentNonceRequest(paymentMethodType, paymentAction, paymentToken, false, paymentProvider,  priceInfo);
        return requestPaymentNonceForProvider(priceInfo, paymentMethodType, paymentAction, paymentToken, paymentProvider,
                PaymentProviderFactory.getPaymentProvider(paymentProvider));

    }

    private void logPaymentNonceRequest(PaymentMethodType paymentMethodType, PaymentAction paymentAction, String paymentToken,
                                        boolean isWebView, PaymentProvider paymentProvider, GooglePayPriceInfo priceInfo) {
        // Only NRCC methods log the start event. Each field is resolved null-safely, so a null
        // action, provider or priceInfo yields a null field rather than an exception.
        if (PaymentMethodType.NRCC.equals(paymentMethodType)) {
            AnalyticsTracker.getInstance().logEvent(new DebitCardPaymentStartEvent(
                    ObjectUtils.resolveOrNull(() -> paymentAction.toValue()),
                    paymentToken,
                    isWebView,
                    ObjectUtils.resolveOrNull(() -> paymentProvider.toString()),
                    ObjectUtils.resolveOrNull(() -> String.valueOf(priceInfo.getAmount()))
            ));
        }
    }

    /**
     * Returns true at the first CREDIT_CARD config that needs a zip code. An empty list gives
     * false, and a null list throws.
     */
    protected boolean hasZipRequiredCreditCard(List<PaymentMethodConfig> paymentMethods) {
        for (PaymentMethodConfig paymentMethodType : paymentMethods) {
            if (PaymentMethodType.CREDIT_CARD.equals(paymentMethodType.getPaymentMethodType())) {
                if (paymentMethodType.isZipRequired()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * First fetches the verification page, then returns a Single that does not emit here. Its
     * emitter is wrapped in a WebPaymentCallback stored in ConfigHolder, and it emits only when
     * that callback signals it. The web page is launched with code 14.
     */
    private Single<Optional<PaymentNonce>> requestAddPaymentMethod(
            final PaymentAction paymentAction, String paymentToken,
            final PaymentMethodType paymentMethod
    ) {
        return requestWebVerification(new PurchaseRequest(paymentToken, paymentAction, paymentMethod)).flatMap(webPageInfo -> {
            return Single.<Optional<PaymentNonce>>create(emitter -> {
                WebPaymentCallback callback = new WebPaymentCallback(BasePaymentActivity.this, emitter);
                ConfigHolder.getInstance().setConfig(callback);

                WebPaymentsIntentBuilder webPaymentsIntentBuilder = new WebPaymentsIntentBuilder();
                webPaymentsIntentBuilder.setActivity(BasePaymentActivity.this);
                webPaymentsIntentBuilder.setWebPageInfo(webPageInfo);
                // Assumes an active persona exists, or this line throws a NullPointerException.
                webPaymentsIntentBuilder.setPaymentProfileId(ProfilePaymentUtils.getActivePersona2().getPersonaId());
                // Reached only from the PURCHASE_CREDIT branch, so the screen name here is
                // RideCredit.
                webPaymentsIntentBuilder.setAccessFrom(getScreenName(paymentAction));
                webPaymentsIntentBuilder.setStage("add_payment_method");

                // 14 is the add payment method web request code
                startActivityForResultAnimated(webPaymentsIntentBuilder.buildIntent(), 14);
            });
        });
    }

    /**
     * paymentAction must be non-null, since switching on null throws a NullPointerException. Any
     * action other than PURCHASE_CREDIT maps to null.
     */
    private ScreenName getScreenName(PaymentAction paymentAction) {
        ScreenName screenName;
        switch (paymentAction) {
            case PURCHASE_CREDIT:
                screenName = ScreenName.RideCredit;
                break;
            default:
                screenName = null;
        }

        return screenName;
    }

    /**
     * The error callback comes before the success callback in this constructor. A response with a
     * null or empty URL is turned into an error, so the web page is never opened without an
     * address.
     */
    private Single<WebViewResponse> requestWebVerification(final PurchaseRequest purchaseRequest) {
        return Single.create(emitter -> new WebVerificationRequest(
                getDeviceInfo(),
                null,
                getCityId(),
                "pre_credit_transaction",
                LocaleUtils.getLocale(this),
                purchaseRequest,
                emitter::onError,
                webViewResponse -> {
                    if (!TextUtils.isEmpty(webViewResponse.getUrl())) {
                        emitter.onSuccess(webViewResponse);
                    } else {
                        emitter.onError(new Throwable("Web view verification response has an empty URL"));
                    }
                }).send());
    }

    /**
     * Lets the caller pass the method type and provider directly instead of reading them from the
     * active persona.
     */
    protected Single<Optional<PaymentNonce>> requestPaymentNonceWithProvider(final GooglePayPriceInfo priceInfo,
                                                                             final PaymentMethodType paymentMethod,
                                                                             final PaymentAction paymentAction,
                                                                             String paymentToken, PaymentProvider paymentProvider) {
        return requestPaymentNonceForProvider(priceInfo, paymentMethod, paymentAction, paymentToken, paymentProvider,
                PaymentProviderFactory.getPaymentProvider(paymentProvider));
    }

    protected Single<Optional<PaymentNonce>> requestPaymentNonceForProvider(final GooglePayPriceInfo priceInfo,
                                                                            final PaymentMethodType paymentMethod,
                                                                            final PaymentAction paymentAction,
                                                                            String paymentToken, PaymentProvider paymentProvider,
                                                                            via.rider.model.payments.PaymentProvider paymentProviderSingle) {

        Single<Optional<PaymentNonce>> result;

        // Both flags need a non-null provider. If neither is set, no request is made and an empty
        // Optional is returned at once. For example, a method with isNoncePaymentRequired false
        // and shouldVerifyWith3ds2 true skips the nonce step and goes straight to the 3DS check.
        boolean shouldVerifyWith3ds2 = paymentController.shouldVerifyWith3ds2(priceInfo, BasePaymentActivity.this) && paymentProvider != null;
        boolean paymentRequiresNonce = paymentMethod != null && paymentMethod.isNoncePaymentRequired() && paymentProvider != null;
        if (paymentRequiresNonce || shouldVerifyWith3ds2) {
            // defer builds the session request and needsSetup per subscription rather than when
            // this method is called.
            result = Single.<Optional<PaymentNonce>>defer(() -> {
                // Credentials are required here, so a missing session logs the user out and the
                // chain fails with NoSuchElementException.
                Single<PaymentSessionConfig> paymentSessionResult = requestPaymentNonceResult(null, true, paymentAction, paymentToken, toAmountString(priceInfo),
                        paymentProviderSingle, paymentMethod);
                // needsSetup receives the cached session Single, and its Boolean result is passed
                // on as the purchaseCredit flag to the later steps.
                return paymentProviderSingle.needsSetup(paymentSessionResult).flatMap((Boolean purchaseCredit) -> {
                    // The nonce comes first; handleNonceResult then decides whether 3DS also runs
                    // on it.
                    if (paymentRequiresNonce) {
                        return submitNonceForPayment(paymentMethod, priceInfo, paymentProviderSingle, paymentSessionResult)
                                .flatMap(optional -> handleNonceResult(optional, paymentMethod, paymentAction, paymentToken, paymentSessionResult, paymentProvider, paymentProviderSingle, purchaseCredit));
                    }
                    // This is the 3DS-only route, so a null nonce is passed.
                    if (paymentController.isPaymentMethodRequire3ds(paymentMethod, paymentProviderSingle)) {
                        ThreeDsListener paymentMethodRequest = buildPaymentMethodRequest(paymentAction, paymentToken, paymentProvider);
                        return submitPaymentMethod(paymentMethod, paymentMethodRequest, null, paymentSessionResult, paymentProviderSingle, purchaseCredit);
                    }
                    // Neither step applies once setup is done, so the result is an empty Optional.
                    return Single.just(Optional.empty());
                });
            }).doOnEvent((optional, throwable) -> {
                RxUtils.logResult(LOGGER, "requestPaymentNonce", "PaymentNonce", optional, throwable);
            });
        } else {
            result = Single.just(Optional.empty());
        }

        return result;
    }

    @Nullable
    private String toAmountString(GooglePayPriceInfo priceInfo) {
        // Example: an amount of 1250 gives "1250". A null priceInfo or an amount of zero or less
        // gives null, so the request is sent without a price.
        int amount = priceInfo != null ? priceInfo.getAmount() :0;
        return amount > 0 ? String.valueOf(amount) : null;
    }

    private Single<Optional<PaymentNonce>> handleNonceResult(Optional<PaymentNonce> optional, PaymentMethodType paymentMethod,
                                                             PaymentAction paymentAction, String paymentToken,
                                                             Single<PaymentSessionConfig> paymentSessionResult,
                                                             PaymentProvider paymentProvider,
                                                             via.rider.model.payments.PaymentProvider paymentProviderSingle, boolean purchaseCredit) {
        // 3DS runs only when a nonce was actually obtained. An empty Optional passes through
        // unchanged.
        if (optional.isPresent() && paymentController.isPaymentMethodRequire3ds(paymentMethod, paymentProviderSingle)) {
            ThreeDsListener paymentMethodRequest = buildPaymentMethodRequest(paymentAction, paymentToken, paymentProvider);
            return submitPaymentMethod(paymentMethod, paymentMethodRequest, optional.get().getNonce(), paymentSessionResult, paymentProviderSingle, purchaseCredit);
        }
        return Single.just(optional);
    }

    /**
     * Holds the reason, the provider and the token as the transaction id. For add-payment-method
     * the token is null.
     */
    private ThreeDsListener buildPaymentMethodRequest(PaymentAction paymentAction, String paymentToken, PaymentProvider paymentProvider) {
        ThreeDsListener threeDsListener = new ThreeDsListener();
        threeDsListener.setRequestReason(paymentAction);
        threeDsListener.setProvider(paymentProvider);
        threeDsListener.setTransactionId(paymentToken);
        return threeDsListener;
    }

    private Single<Optional<PaymentNonce>> submitPaymentMethod(PaymentMethodType paymentMethod, ThreeDsListener threeDsListener,
                                                               String nonce,
                                                               Single<PaymentSessionConfig> paymentSessionResult,
                                                               via.rider.model.payments.PaymentProvider paymentProviderSingle, boolean purchaseCredit) {

        // doOnEvent makes trackResponse see both success and error. The resulting string is
        // wrapped together with the method type.
        return paymentController.getPaymentString(this, nonce, threeDsListener, paymentSessionResult, paymentProviderSingle, purchaseCredit)
                .doOnEvent(threeDsListener::trackResponse)
                .map(noncePayment -> Optional.of(
                        new PaymentNonce(noncePayment, paymentMethod)));
    }

    private Single<Optional<PaymentNonce>> submitNonceForPayment(PaymentMethodType paymentMethod, GooglePayPriceInfo priceInfo,
                                                                 via.rider.model.payments.PaymentProvider paymentProviderSingle,
                                                                 Single<PaymentSessionConfig> paymentSessionResult) {
        return paymentController.requestPaymentNonce(this, priceInfo, paymentMethod, paymentProviderSingle, paymentSessionResult);
    }

    // endregion

    protected Single<PaymentMethodInit> getPaymentMethodForInit(PaymentMethodConfig paymentMethodConfig, CreditCardData creditCardData, String paymentToken,
                                                                String payment_method_flow, boolean isCredentialsRequired,
                                                                Long paymentProfileId,
                                                                SavedCard savedCard, boolean forceChallenge, PaymentOptions paymentOptions) {

        // The session request is built with ADD_PAYMENT_METHOD and a null token and price. It is
        // lazy and cached, so no network call happens unless the controller subscribes to it.
        final PaymentProvider paymentProvider = paymentMethodConfig.getPaymentProviderType();
        via.rider.model.payments.PaymentProvider paymentProviderSingle = PaymentProviderFactory.getPaymentProvider(paymentProvider);
        return paymentController.getPaymentMethodObservable(BasePaymentActivity.this, paymentMethodConfig, creditCardData, paymentToken,
                paymentProfileId, savedCard, forceChallenge, buildPaymentMethodRequest(PaymentAction.ADD_PAYMENT_METHOD, null, paymentProvider),
                paymentProviderSingle, paymentOptions, requestPaymentNonceResult(payment_method_flow, isCredentialsRequired, PaymentAction.ADD_PAYMENT_METHOD,
                        null, null, paymentProviderSingle, paymentMethodConfig.getPaymentMethodType()))
                .doOnEvent((paymentMethodInit, throwable) -> {
                    RxUtils.logResult(LOGGER, "getPaymentMethodForInit", "paymentMethodForInit", paymentMethodInit, throwable);
                });
    }

    // region payment data

    public Single<PaymentSessionConfig> getPaymentClientData(final PaymentClientDataRequest paymentClientDataReq) {
        return Single.create(emitter -> {
            LOGGER.debug("getPaymentClientDataResult paymentClientDataReq=" + paymentClientDataReq);
            // Only getPaymentClientDataResult is kept from the response.
            new CreatePaymentSessionRequest(paymentClientDataReq, response -> emitter.onSuccess(response.getPaymentClientDataResult()), emitter::onError).send();
        });
    }

    public Single<PaymentClientDataRequest> getPaymentClientReqBody(String payment_method_flow, boolean isCredentialsRequired, PaymentAction paymentAction,
                                                                    String paymentToken, String price, via.rider.model.payments.PaymentProvider paymentProviderSingle, PaymentMethodType paymentMethod) {
        // Runs on the thread that subscribes, and that is also where getAuthCredentialsOrGoToLogin
        // may trigger a logout.
        return Single.create(emitter -> {
            Maybe<Optional<AuthSession>> authSingle = getAuthCredentialsOrGoToLogin(isCredentialsRequired);

            // blocks until both the credentials and the payment method details are available
            PaymentClientDataRequest result = Single.zip(authSingle.toSingle(),
                    paymentController.getPaymentMethodDetails(BasePaymentActivity.this,
                            payment_method_flow, paymentProviderSingle),
                    (optional, paymentMethodDetails) -> {
                        // orElse(null) covers the case where credentials are not required and
                        // absent.
                        PaymentClientDataRequest paymentClientDataReq = new PaymentClientDataRequest(optional.orElse(null),
                                getCityId(), getDeviceInfo(),
                                paymentProviderSingle.getProviderType(),
                                paymentMethodDetails,
                                paymentAction,
                                paymentToken, price, paymentMethod);
                        LOGGER.debug("getPaymentClientReqBody paymentClientDataReq=" + paymentClientDataReq);
                        return paymentClientDataReq;
                    }).blockingGet();
            emitter.onSuccess(result);
        });
    }

    // endregion

    protected void addDisposable(Disposable d) {
        // After onDestroy has disposed the composite, a disposable added here is disposed right
        // away by CompositeDisposable.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }

        disposable.add(d);
    }
}
