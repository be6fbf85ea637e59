package via.rider.model.payments;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.braintreepayments.api.b_2;
import com.braintreepayments.api.e_2;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.f_2;
import com.braintreepayments.api.i_2;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.braintreepayments.api.models.h_2;
import com.braintreepayments.api.n;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;

import f.b.u;
import f.b.v;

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

    private static BraintreePaymentProvider instance = null;
    private static final Long GOOGLE_PAY_TIMEOUT_MS = 5000L;

    private ViaLogger logger = ViaLogger.getLogger(BraintreePaymentProvider.class);

    public static BraintreePaymentProvider getInstance() {
        if (instance == null) {
            instance = new BraintreePaymentProvider();
        }

        return instance;
    }

    @Override
    public u<String> requestPaymentNonce(BaseRiderActivity2 mActivity, GooglePayPriceInfo priceInfo, PaymentMethodType paymentType, u<PaymentSessionConfig> config) {
        logger.debug("requestPaymentNonce start");

        if (PaymentMethodType.GOOGLE_PAY.equals(paymentType)) {
            logger.debug("requestPaymentNonce, payment type is GOOGLE_PAY");
            return config.a(paymentSessionConfig -> requestGooglePayNonce(mActivity, paymentSessionConfig.getClientToken(), priceInfo));
        }

        if (PaymentMethodType.NRCC.equals(paymentType)) {
            logger.debug("requestPaymentNonce, payment type is NRCC");
            return config.a(paymentSessionConfig ->requestDebitCardNonce(mActivity, paymentSessionConfig));
        }

        logger.debug("requestPaymentNonce, payment type is NOT GOOGLE_PAY, return an error");
        return u.b(new PaymentMethodNotSupportedException());
    }

    @Override
    public u<Boolean> canAddPaymentMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentMethodType, u<PaymentSessionConfig> config) {
        logger.debug("canAddPaymentMethod start");

        switch (paymentMethodType) {
            case CREDIT_CARD:
                logger.debug("canAddPaymentMethod, type is CREDIT_CARD, return true");
                return u.b(true);

            case GOOGLE_PAY:
                logger.debug("canAddPaymentMethod, type is GOOGLE_PAY, checking with Braintree");
                return isGooglePayAvailable(mActivity, config);

            case PAYPAL:
            case CASH:
            case OPAL_PAY:
            case NRCC:
            case VOUCHER:
                logger.debug(String.format("canAddPaymentMethod, type is %1$s, return %2$s", paymentMethodType, !ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType)));
                return u.b(!ProfilePaymentUtils.hasPaymentMethodOfType(paymentMethodType));
        }

        logger.debug(String.format("canAddPaymentMethod, type is %s, return false", paymentMethodType));
        return u.b(false);
    }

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

    @Override
    public boolean isTokenizedMethod(@NonNull PaymentMethodType paymentMethodType) {
        return PaymentMethodType.CREDIT_CARD.equals(paymentMethodType) ||
                PaymentMethodType.GOOGLE_PAY.equals(paymentMethodType);
    }

    @Override
    public u<PaymentProviderClientData> getPaymentInfo(BaseRiderActivity2 mActivity, String clientToken) {

        return u.b(
                 new PaymentProviderClientData(clientToken, null, null)
        );
    }

    @Override
    public u<Boolean> needsSetup(u<PaymentSessionConfig> config) {
        return u.b(false);
    }


    @Override
    public u<String> getPaymentStringForMethod(BaseRiderActivity2 mActivity, PaymentMethodType paymentType, CreditCardData creditCard, PaymentOptions paymentOptions, u<PaymentSessionConfig> config) {
        logger.debug("getPaymentStringForPaymentMethod start");

        switch (paymentType) {
            case PAYPAL:
                logger.debug("getPaymentStringForPaymentMethod, payment method is paypal, getting nonce");
                return config.a(paymentSessionConfig ->requestPayPalNonce(mActivity, paymentSessionConfig.getClientToken()));
            case CREDIT_CARD:
                logger.debug("getPaymentStringForPaymentMethod, payment method is credit card, getting nonce");
                return config.a(paymentSessionConfig ->getCreditCardNonce(mActivity, creditCard, paymentSessionConfig.getClientToken()));
        }


        logger.debug(String.format("getPaymentStringForPaymentMethod, payment method is %s, return an error", paymentType));
        return u.b(new PaymentMethodNotSupportedException());

    }

    @Override
    public u<EncryptedCardData> getEncryptedCreditCard(BaseRiderActivity2 mActivity, CreditCardData creditCard, u<PaymentSessionConfig> config) {
        return null;
    }

    // Check if amount is positive.
    private boolean isAmountPositive(String amount) {
        return Double.parseDouble(amount) > 0;
    }

    @SuppressWarnings("all")
    private u<String> requestDebitCardNonce(BaseRiderActivity2 mActivity, PaymentSessionConfig paymentSessionConfig) {
        if (isAmountPositive(paymentSessionConfig.getAmount())) {
            logger.debug("getDebitCardNonce start");
            return u.a(emitter -> {
                if (TextUtils.isEmpty(paymentSessionConfig.getAmount()) || TextUtils.isEmpty(paymentSessionConfig.getCurrencyName()) || TextUtils.isEmpty(paymentSessionConfig.getPaymentType())) {
                    emitter.a(new TechnicalIssueException());
                    return;
                }

                com.braintreepayments.api.a_2 mBraintreeFragment = createBraintreeClient(mActivity, paymentSessionConfig.getClientToken());

                setNonceEmitterListener(mBraintreeFragment, false, emitter);

                logger.debug("getDebitCardNonce, request payment with Braintree");

                h_2 request = new h_2();
                request.e(paymentSessionConfig.getPaymentType());
                request.a(formatAmountToDollars(paymentSessionConfig.getAmount()));
                request.c(paymentSessionConfig.getCurrencyName());

                com.braintreepayments.api.h_2.a(mBraintreeFragment, request, paymentRequest -> {
                    logger.debug("getDebitCardNonce approvePayment start");
                    com.braintreepayments.api.h_2.a(mBraintreeFragment, paymentRequest);
                });
            });
        }
        else
        {
            logger.info("getDebitCardNonce: amount is " + paymentSessionConfig.getAmount() + " skipping LocalPaymentRequest");
            return u.b(ObjectUtils.resolveOrElse(paymentSessionConfig::getNonce, ""));
        }
    }

    @SuppressWarnings("all")
    private u<String> requestPayPalNonce(BaseRiderActivity2 mActivity, String clientToken) {
        return u.a(emitter -> {
            PayPalRequest request = new PayPalRequest();
            request.a(false);
            request.a("");

            try {
                com.braintreepayments.api.a_2 mBraintreeFragment = com.braintreepayments.api.a_2.a(mActivity, clientToken);

                setNonceEmitterListener(mBraintreeFragment, true, emitter);

                logger.debug("getPaypalNonce, request billing agreement with Braintree");
                i_2.a(mBraintreeFragment, request);
            } catch (InvalidArgumentException e) {
                logger.error("getPaypalNonce failes", e);
                emitter.a(e);
            }

        });
    }

    private u<Boolean> isGooglePayAvailable(BaseRiderActivity2 mActivity, u<PaymentSessionConfig> config) {
        if (!ProfilePaymentUtils.hasPaymentMethodOfType(PaymentMethodType.GOOGLE_PAY)) {
            logger.debug("isGooglePayAvailable, google pay is NOT already added, checking");

            return config.a(response -> {
                return RxUtils.withTimeoutFallback(u.a(emitter -> {
                        f_2.a(createBraintreeClient(mActivity, response.getClientToken()), isGooglePayReady -> {
                            logger.debug("isGooglePayAvailable isReadyToPayWithGoogle() = " + isGooglePayReady + " , IS_DEBUG = false");
                            removeBraintreeFragments(mActivity);
                            emitter.onSuccess(isGooglePayReady);
                        });
                    }), false, GOOGLE_PAY_TIMEOUT_MS, TimeUnit.MILLISECONDS
                )
                .a((result, throwable) -> RxUtils.logResult(logger, "isGooglePayAvailable", "isGooglePayAvailable", result, throwable));
            });
        }

        logger.debug("isGooglePayAvailable, google pay is already added, return false");
        return u.b(false);
    }

    private com.braintreepayments.api.a_2 createBraintreeClient(BaseRiderActivity2 mActivity, String clientToken) throws InvalidArgumentException {
        return com.braintreepayments.api.a_2.a(mActivity, clientToken);
    }
    
    // Removes all Braintree fragments.
    private void removeBraintreeFragments(BaseRiderActivity2 mActivity) {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.braintreepayments.api.a_2) {
                transaction.remove(fragment);
            }
        }
        
        if (!mActivity.getSupportFragmentManager().getFragments().isEmpty()) {
            transaction.commit();
        }
    }
    
    @SuppressWarnings("all")
    private u<String> get3dSecureNonce(com.braintreepayments.api.a_2 mBraintreeFragment, String nonce, String amount, ThreeDsListener threeDsListener) {
        return u.a(emitter -> {
            ThreeDSecureRequest request = create3dSecureRequest(nonce, amount);
            setNonceEmitterListener(mBraintreeFragment, false, emitter);

            logger.debug("get3dSecureNonce, request billing agreement with Braintree");
            n.c(mBraintreeFragment, request, (threeDSecureRequest, threeDSecureLookup) -> {
                boolean threeDsNeeded = ObjectUtils.resolveOrElse(() -> threeDSecureLookup.b().e().a(), false);

                logger.debug(String.format("get3dSecureNonce, threeDsNeeded = %1$s, lookup  = %2$s", threeDsNeeded, threeDSecureLookup));

                threeDsListener.onThreeDsNeeded(threeDsNeeded);

                n.a(mBraintreeFragment, threeDSecureRequest, threeDSecureLookup);
            });

        });
    }

    private ThreeDSecureRequest create3dSecureRequest(String nonce, String amount) {
        ThreeDSecureRequest request = new ThreeDSecureRequest();
        request.d("2");
        request.c(nonce);
        request.a(formatAmountToDollars(amount));
        return request;
    }

    @SuppressWarnings("all")
    private u<String> getCreditCardNonce(BaseRiderActivity2 mActivity, CreditCardData creditCard, String clientToken) {
        return u.a(emitter -> {
            CardBuilder cardBuilder = new CardBuilder();
            cardBuilder.c(creditCard.getCardNumber().getNumber());
            cardBuilder.f(creditCard.getExpiry().getMonth());
            cardBuilder.g(creditCard.getExpiry().getYear());
            cardBuilder.e(creditCard.getCvv().toString());
            cardBuilder.h(creditCard.getZip().toString());

            try {
                com.braintreepayments.api.a_2 mBraintreeFragment = com.braintreepayments.api.a_2.a(mActivity, clientToken);

                setNonceEmitterListener(mBraintreeFragment, true, emitter);

                logger.debug("getCreditCardNonce, tokenize credit card with Braintree");
                b_2.a(mBraintreeFragment, cardBuilder);

            } catch (InvalidArgumentException e) {
                logger.error("getCreditCardNonce fails", e);
                emitter.a(e);
            }
        });
    }

    @SuppressWarnings("all")
    private u<String> requestGooglePayNonce(BaseRiderActivity2 mActivity, String clientToken, GooglePayPriceInfo priceInfo) {
        logger.debug("verifyByUserAndRequestGooglePayNonce start");
        return u.a(emitter -> {
            com.braintreepayments.api.a_2 mBraintreeFragment = com.braintreepayments.api.a_2.a(mActivity, clientToken);

            setNonceEmitterListener(mBraintreeFragment, false, emitter);

            logger.debug("verifyByUserAndRequestGooglePayNonce, request payment with Braintree");
            f_2.a(mBraintreeFragment, buildGooglePaymentRequest(priceInfo));
        });
    }

    private GooglePaymentRequest buildGooglePaymentRequest(GooglePayPriceInfo priceInfo) {
        logger.debug("getGooglePaymentRequest preparePaymentRequest(); price = " + priceInfo.getPrice() + " currency = " + priceInfo.getCurrency() + " is price final " + priceInfo.isPriceFinal());

        TransactionInfo.Builder transactionInfoBuilder = TransactionInfo.newBuilder()
                .setTotalPrice(CurrencyUtil.centsToAmountString(priceInfo.getPrice()))
                .setTotalPriceStatus(priceInfo.isPriceFinal() ? WalletConstants.TOTAL_PRICE_STATUS_FINAL : WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED)
                .setCurrencyCode(CurrencyUtil.getCurrencyCode(priceInfo.getCurrency()));

        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();
        googlePaymentRequest.a(transactionInfoBuilder.build());

        return googlePaymentRequest;
    }

    private <NonceType extends PaymentMethodNonce> void setNonceListener2(@NonNull com.braintreepayments.api.a_2 mBraintreeFragment, @NonNull NonceListener<NonceType> nonceListener, boolean collectDeviceId) {
        logger.debug("setNonceListener: setNonceListener(), collectDeviceData = " + collectDeviceId);
        // Forwards the Braintree fragment callbacks to the nonce listener.
        BraintreeListener braintreeListener = new BraintreeListener();
        mBraintreeFragment.a(braintreeListener);

        if (collectDeviceId) {
            logger.debug("setNonceListener collectDeviceData is true");
            NonceListener realNonceListener = new NonceListener<PaymentMethodNonce>() {
                @Override
                public void onNonce(@NonNull PaymentMethodNonce nonce, String number) {
                    logger.debug("setNonceListener, nonceCreated collecting device data");
                    collectDeviceData(mBraintreeFragment, fieldMap -> {
                        nonceListener.onNonce(nonce, number);
                    });
                }

                @Override
                public void onFailure(@Nullable Exception exception, @Nullable Integer httpResponseCode) {
                    logger.error("setNonceListener, nonce failed", exception);
                    nonceListener.onFailure(exception, httpResponseCode);
                }
            };
            braintreeListener.setNonceListener(realNonceListener);
        } else {
            logger.debug("setNonceListener collectDeviceData is false");
            braintreeListener.setNonceListener(nonceListener);
        }
    }

    private void collectDeviceData(com.braintreepayments.api.a_2 mBraintreeFragment, @NonNull com.braintreepayments.api.t.f_2<String> fieldMapCallback) {
        e_2.a(mBraintreeFragment, fieldMapCallback);
    }

    private void setNonceEmitterListener(com.braintreepayments.api.a_2 mBraintreeFragment, boolean collectDeviceData, v<String> emitter) {
        logger.debug("setNonceListenerToNonceEmitter start");
        setNonceListener2(mBraintreeFragment, new NonceListener<PaymentMethodNonce>() {
            @Override
            public void onNonce(@NonNull PaymentMethodNonce nonce, @Nullable String deviceData) {
                logger.debug("setNonceListenerToNonceEmitter, nonceCreated");

                emitter.onSuccess(nonce.b());
            }

            @Override
            public void onFailure(@Nullable Exception exception, @Nullable Integer httpResponseCode) {
                logger.error("setNonceListenerToNonceEmitter, nonce failed", exception);
                emitter.a(new NonceCreationException(exception, httpResponseCode));
            }
        }, collectDeviceData);
    }

    @Override
    public via.rider.frontend.payment2.PaymentProvider getProviderType() {
        return via.rider.frontend.payment2.PaymentProvider.BRAINTREE;
    }


    @Override
    @SuppressWarnings("all")
    public u<String> verifyWith3ds(BaseRiderActivity2 mActivity, String nonce, ThreeDsListener threeDsListener, u<PaymentSessionConfig> config, boolean forceVerification) {
        return config.a(paymentSessionConfig -> {
            String cNonce = nonce;

            if (cNonce == null) {
                cNonce = paymentSessionConfig.getNonce();
            }

            threeDsListener.setAmount(paymentSessionConfig.getAmount());
            threeDsListener.setClientToken(paymentSessionConfig.getClientToken());
            threeDsListener.onConfigReceived();

            // Check if the user should perform 3ds.
            if (isAmountPositive(paymentSessionConfig.getAmount())) {
                logger.info("verifyWith3ds: amount is " + paymentSessionConfig.getAmount() + " performing 3ds verification");
                com.braintreepayments.api.a_2 mBraintreeFragment = createBraintreeClient(mActivity, paymentSessionConfig.getClientToken());

                threeDsListener.onThreeDsVerificationStarted();

                String finalNonce = cNonce;
                return get3dSecureNonce(mBraintreeFragment, finalNonce, paymentSessionConfig.getAmount(), threeDsListener);
            }
            else {
                logger.info("verifyWith3ds: amount is " + paymentSessionConfig.getAmount() + " skipping 3ds verification");
                return u.b(cNonce);
            }

        });

    }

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
