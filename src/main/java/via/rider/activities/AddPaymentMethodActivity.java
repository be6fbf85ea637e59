/*
 * Runs the payment step of rider sign-up: it loads the payment methods offered for the account's
 * country, lets the rider pick and fill one, then creates the account with that method, or without
 * one when billing is optional. onCreate reads the sign-up data from the intent and starts an
 * asynchronous load that ends in onPaymentMethodsLoaded, which fills AvailablePaymentMethodsView.
 * Choosing a method in that view calls onPaymentMethodSelected, which wires the matching form's
 * listeners so they drive the save button. Saving goes through createAccount, submitPaymentMethod
 * (which builds a PaymentMethodInit) and requestCreateAccount (which sends a CreateAccountRequest
 * once a location arrives). Those steps share the isSubmitting flag, and a successful response
 * leads to MapActivity.
 */
package via.rider.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.adyen.checkout.core.exception.CheckoutException;
import com.mparticle.MParticle;

import io.reactivex.Observable;

import io.card.payment.CreditCard;

import java.util.Collections;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.screen.ScreenName;
import via.rider.analytics.payment.AddCcCameraResultEvent;
import via.rider.analytics.payment.AddPaymentCardClickEvent;
import via.rider.analytics.payment.AddPaymentCardEvent;
import via.rider.analytics.payment.AddPaymentCardPageViewEvent;
import via.rider.analytics.signup.SignUpRiderBillingInfoEvent;
import via.rider.analytics.signup.SignupBillingInfoSuccessfulEvent;
import via.rider.analytics.signup.SignupPromocodeSubmissionClickEvent;
import via.rider.components.CustomTextView;
import via.rider.components.paymentinputs.BankTransferView;
import via.rider.components.paymentinputs.VoucherInputView;
import via.rider.components.paymentinputs.WalletInputView;
import via.rider.components.payment.addpaymentmethod.AvailablePaymentMethodsView;
import via.rider.components.payment.addpaymentmethod.PaymentMethodSelectedListener;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.components.payment.creditcard.CreditCardView;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProvider;
import via.rider.frontend.payment2.RequirementLevel;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;
import via.rider.frontend.persona.PhoneDetails;
import via.rider.frontend.account.ExternalAccount;
import via.rider.frontend.account.SignUpRequest;
import via.rider.frontend.error.TouristMissingCPFError;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.response.AccountInfoResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.environment.AppConfigHolder;
import via.rider.model.AccountInfoParcel;
import via.rider.model.ProposalDeeplink;
import via.rider.model.login.SignupViewModel;
import via.rider.model.payments.NonceCreationException;
import via.rider.model.payments.PaymentMethodNotSupportedException;
import via.rider.model.payments.PaymentOptions;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.AnnouncementHandler;
import via.rider.util.ErrorHandler;
import via.rider.util.KeyboardVisibilityUtils;
import via.rider.util.LocationHelper;
import via.rider.util.AlertDialogs;
import via.rider.util.UserActionTracker;

/**
 * Listens to the methods view as its PaymentMethodSelectedListener and handles clicks on the promo
 * code button and the toolbar skip button. State such as paymentMethods, initialized,
 * cardScanCallback, toolbar and credentialsRepository is inherited from BasePaymentActivity.
 */
public class AddPaymentMethodActivity extends BasePaymentActivity
        implements View.OnClickListener, PaymentMethodSelectedListener {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(AddPaymentMethodActivity.class);

    private AvailablePaymentMethodsView paymentMethodsView;
    private CustomTextView subtitleText;
    private LinearLayout promoCodeButton;
    private CustomTextView promoCodeText;
    private CustomTextView skipButton;
    private CustomTextView bottomInfoText;
    private View progressLayout;
    private View infoContainer;
    /**
     * Payment method whose form is being filled. It is set only when a card, voucher, SEPA or
     * generic wallet entry becomes active, and it is read by the keyboard action and
     * onSaveBilling. Deactivating a method does not reset it, and while it is still null,
     * createAccount does nothing.
     */
    private PaymentMethodConfig selectedPaymentMethod = null;
    /**
     * Promo code sent with the sign-up request. It starts from the intent extra and is replaced by
     * the PromoCodeActivity result; buildAccountRequest sends an empty value as null.
     */
    private String promoCode;
    private boolean promoCodeEnabled;
    /**
     * True from the start of a submission until its success or failure handler runs. While it is
     * set, the toolbar back arrow and the key handled in onKeyDown are ignored.
     */
    private boolean isSubmitting = false;
    /**
     * Sign-up details from the previous screen. onCreate reads its billing requirement and country
     * code directly, so the launching intent is expected to carry the ACCOUNT_INFO extra.
     */
    private AccountInfoParcel accountInfo;
    /**
     * Stays null when the intent lacks this extra, and is then passed to ContactInfo as null
     * rather than false.
     */
    private Boolean overrideSuspiciousEmail;
    private PhoneDetails phoneDetails;
    /**
     * Set to ScreenName.SignUp in onCreate. It is sent with the analytics events and with the
     * tourist CPF blocker dialog.
     */
    private ScreenName flowType;

    /**
     * Card form listener. It enables the save button only while the card is complete and builds
     * the button's TalkBack description. For an incomplete card, the description names the first
     * empty field, checked in the order number, expiry, CVV; if no field is empty, it names the
     * first field that fails isValid.
     */
    private via.rider.components.payment.creditcard.CreditCardView.CardInfoFilledListener cardFilledListener = new via.rider.components.payment.creditcard.CreditCardView.CardInfoFilledListener() {
        @Override
        public void onCardUpdated(via.rider.components.payment.creditcard.CreditCardData creditCard) {
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(creditCard.isComplete());
            if (creditCard.isComplete()) {
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_enabled);
                return;
            }

            // -1 means no empty field was found. For example, a typed number with a blank expiry
            // picks talkback_expiration_date, and the CVV is never checked.
            int errId = -1;
            if (TextUtils.isEmpty(creditCard.getCardNumber().toString())) {
                errId = pickup.carts.R.string.talkback_card_number;
            } else if (TextUtils.isEmpty(creditCard.getExpiry().toString())) {
                errId = pickup.carts.R.string.talkback_expiration_date;
            } else if (TextUtils.isEmpty(creditCard.getCvv().toString())) {
                errId = pickup.carts.R.string.talkback_cvv;
            }

            // Validity is checked only when no field is empty, so a card with a blank CVV and an
            // invalid number is not reported under the invalid-input text.
            int invalidInputErrId = -1;
            if (errId != -1) {
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(String.format(AddPaymentMethodActivity.this.getString(pickup.carts.R.string.talkback_cc_join_disabled), new Object[]{AddPaymentMethodActivity.this.getString(errId)}));
            } else if (!creditCard.getCardNumber().isValid()) {
                invalidInputErrId = pickup.carts.R.string.talkback_card_number;
            } else if (!creditCard.getExpiry().isValid()) {
                invalidInputErrId = pickup.carts.R.string.talkback_expiration_date;
            } else if (!creditCard.getCvv().isValid()) {
                invalidInputErrId = pickup.carts.R.string.talkback_cvv;
            }

            if (invalidInputErrId != -1) {
                // The chosen field name fills both format arguments of
                // talkback_cc_join_disabled_invalid.
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(AddPaymentMethodActivity.this.getString(pickup.carts.R.string.talkback_cc_join_disabled_invalid, new Object[]{AddPaymentMethodActivity.this.getString(invalidInputErrId), AddPaymentMethodActivity.this.getString(invalidInputErrId)}));
            } else {
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_disabled_not_valid);
            }
        }

        @Override
        public void onInvalidInput() {
            // Only logs an analytics event; the save button state is left to onCardUpdated.
            AnalyticsLogger.logCustomEvent("Credit card is not valid.");
        }
    };

    /**
     * Voucher form listener. Any non-empty code enables saving. The code is not checked here, and
     * createAccount later sends it as typed.
     */
    private ActionCallback<String> codeChangeListener = new ActionCallback<String>() {
        @Override
        public void call(@Nullable String newCode) {
            if (!TextUtils.isEmpty(newCode)) {
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(true);
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_enabled);
                return;
            }
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(false);
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_disabled_not_valid);
        }
    };

    /**
     * SEPA form listener. The view reports whether its bank details are valid, and the save button
     * and its TalkBack text follow that flag.
     */
    private ActionCallback<Boolean> bankInfoFilledListener = new ActionCallback<Boolean>() {
        @Override
        public void call(@Nullable Boolean isValidBankDetails) {
            if (isValidBankDetails) {
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(true);
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_enabled);
                return;
            }
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(false);
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_disabled_not_valid);
        }
    };

    /**
     * Generic wallet listener. It copies the validity flag reported by WalletInputView onto the
     * save button and its TalkBack text.
     */
    private ActionCallback<Boolean> walletFieldsChangeListener = new ActionCallback<Boolean>() {
        @Override
        public void call(@Nullable Boolean isValidFields) {
            if (isValidFields) {
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(true);
                AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_enabled);
                return;
            }
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonEnabled(false);
            AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_disabled_not_valid);
        }
    };

    /**
     * Shared by the card's CVV and zip fields and by the voucher field. A key event with code 66,
     * or an editor action id of 6, submits the selected method. It does so only when the save
     * button is already enabled, so the keyboard follows the same validity state as the button.
     */
    private TextView.OnEditorActionListener editorActionListener = (view, actionId, event) -> {
        if ((event != null && event.getKeyCode() == 66) || actionId == 6) {
            if (paymentMethodsView.hasEnabledSaveButton()) {
                createAccount(AddPaymentMethodActivity.this.selectedPaymentMethod);
            }
            // The action is reported as handled even when nothing was submitted, so the editor
            // does not apply its own handling to it.
            return true;
        }
        return false;
    };

    /**
     * These five values are copied from the create-account response in onCreateAccountSuccess and
     * reused by onResume, which opens the map again with the same extras. They stay null until a
     * response succeeds.
     */
    private String welcomeMessage;
    private String wavMessage;
    private String webLink;
    private String appLink;
    private Announcement emailVerificationAnnouncement;

    /**
     * Copies the optional intent extras into fields. Each is read only when present, so a missing
     * extra leaves its field null. This must run before onCreate touches accountInfo or promoCode.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.ACCOUNT_INFO")) {
            this.accountInfo = (AccountInfoParcel) getIntent().getParcelableExtra("via.rider.activities.CreditCardActivity.ACCOUNT_INFO");
        }

        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.OVERRIDE_SUSPICIOUS_EMAIL")) {
            this.overrideSuspiciousEmail = getIntent().getBooleanExtra("via.rider.activities.CreditCardActivity.OVERRIDE_SUSPICIOUS_EMAIL", false);
        }

        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")) {
            this.phoneDetails = (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO");
        }

        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.EXTRA_PROMO_CODE")) {
            this.promoCode = getIntent().getStringExtra("via.rider.activities.CreditCardActivity.EXTRA_PROMO_CODE");
        }
    }

    /**
     * Text shown below the methods: the caller's EXTRA_BELOW_PM_TEXT if present, otherwise the
     * default string resource.
     */
    private String getBelowPaymentMethodText() {
        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.EXTRA_BELOW_PM_TEXT")) {
            return getIntent().getStringExtra("via.rider.activities.CreditCardActivity.EXTRA_BELOW_PM_TEXT");
        }
        return getString(pickup.carts.R.string.add_payment_bottom_info_text);
    }

    /**
     * Card number prefixes handed to the card view for its commuter benefit handling. The list is
     * empty when the caller sent none.
     */
    private List<String> getCommuterBenefitBins() {
        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.EXTRA_COMMUTER_BENEFIT_BINS")) {
            return getIntent().getStringArrayListExtra("via.rider.activities.CreditCardActivity.EXTRA_COMMUTER_BENEFIT_BINS");
        }
        return Collections.emptyList();
    }

    /**
     * Agreements accepted on the verification screen, read from the SignUpRequest that screen
     * passed along. Returns null when that extra or its request is missing, and
     * buildAccountRequest forwards the null unchanged.
     */
    private List<String> getAcceptedAgreements() {
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            SignUpRequest signUpRequest = (SignUpRequest) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
            if (signUpRequest != null) {
                return signUpRequest.getAcceptedAgreements();
            }
        }
        return null;
    }

    /**
     * Null for a plain sign-up. When present, buildAccountRequest attaches it to the sign-up
     * request.
     */
    @Nullable
    private ExternalAccount getExternalLoginDetails() {
        return (ExternalAccount) getIntent().getSerializableExtra("external_login_details_extra");
    }

    @Override
    protected int getBackContentDescriptionRes() {
        return pickup.carts.R.string.talkback_add_pm_go_back;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return pickup.carts.R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return pickup.carts.R.layout.activity_add_payment_method;
    }

    @Override
    public int getToolbarId() {
        return pickup.carts.R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any event is logged, because the analytics helpers read it.
        flowType = ScreenName.SignUp;
        ViaRiderApplication.getInstance().getSettings().refresh();

        // Runs before the view setup below, which reads accountInfo and promoCode.
        readIntentExtras();

        paymentMethodsView = (AvailablePaymentMethodsView) findViewById(pickup.carts.R.id.llPaymentMethods);
        subtitleText = (CustomTextView) findViewById(pickup.carts.R.id.tvScreenSubTitle);
        progressLayout = findViewById(pickup.carts.R.id.rlProgressLayout);
        infoContainer = findViewById(pickup.carts.R.id.rlScreenInfoContainer);
        bottomInfoText = (CustomTextView) findViewById(pickup.carts.R.id.addBillingBottomInfoText);
        bottomInfoText.setText(getBelowPaymentMethodText());

        skipButton = (CustomTextView) findViewById(pickup.carts.R.id.toolbar_button);
        skipButton.setOnClickListener(this);
        // The skip button shows only when billing is OPTIONAL. Any other requirement hides it, so
        // the rider has to add a payment method.
        skipButton.setText(RequirementLevel.OPTIONAL.equals(accountInfo.getBillingRequirement()) ? getResources().getString(pickup.carts.R.string.skip) : "");
        skipButton.setVisibility(RequirementLevel.OPTIONAL.equals(accountInfo.getBillingRequirement()) ? View.VISIBLE : View.GONE);
        promoCodeButton = (LinearLayout) findViewById(pickup.carts.R.id.billing_promo_code_btn);
        promoCodeButton.setOnClickListener(this);
        promoCodeText = (CustomTextView) findViewById(pickup.carts.R.id.promo_code_text);
        // The promo code entry is shown only when this A/B flag is on. INVISIBLE, unlike GONE,
        // keeps its space in the layout.
        promoCodeEnabled = new ABTestingRepository(this).isABBooleanEnabled("show_promocode_in_signup");
        promoCodeButton.setVisibility(promoCodeEnabled ? View.VISIBLE : View.INVISIBLE);
        // The starting TalkBack text says the card number is missing, which fits a save button
        // with no input yet.
        paymentMethodsView.setSaveButtonContentDescription(String.format(getString(pickup.carts.R.string.talkback_cc_join_disabled), new Object[]{getString(pickup.carts.R.string.talkback_card_number)}));
        if (toolbar != null) {
            // The back arrow closes the screen only when no submission is running.
            toolbar.setNavigationOnClickListener(view -> {
                if (!isSubmitting) {
                    finish();
                }
            });
        }

        if (TextUtils.isEmpty(promoCode)) {
            promoCodeText.setText(pickup.carts.R.string.add_payment_promo_code);
        } else {
            promoCodeText.setText(getString(pickup.carts.R.string.promo_code_exist, new Object[]{promoCode}));
        }

        // Progress stays visible until onPaymentMethodsLoaded runs. The result is observed on the
        // main thread because that callback updates views.
        showProgress(true);
        // This two-argument callback gets either the list or an error. On failure the list is null
        // and pmError is set, which onPaymentMethodsLoaded treats as the empty case.
        addDisposable(getAvailablePaymentMethods(accountInfo.getCountryCode(), false, false).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((list, pmError) -> {
            AddPaymentMethodActivity.this.onPaymentMethodsLoaded(list, pmError);
        }));
    }

    /**
     * Makes the card form the active input. It first detaches the voucher and bank listeners so
     * those forms stop changing the save button. It then attaches scanning, the commuter bins, the
     * keyboard action for CVV and zip, and the card listener. The wallet listener is left as it
     * was.
     */
    private void setCardListeners(@Nullable CreditCardView creditCardView, @Nullable VoucherInputView voucherInputView, @Nullable BankTransferView bankInfoInputView) {
        if (voucherInputView != null) {
            voucherInputView.setCodeChangeListener(null);
        }
        if (bankInfoInputView != null) {
            bankInfoInputView.setBankInfoFilledListener(null);
        }
        if (creditCardView != null) {
            creditCardView.setScanCardClickListener(this.cardScanCallback);
            creditCardView.setCommuterBenefitBins(getCommuterBenefitBins());
            creditCardView.setOnEditListenerToCvv(this.editorActionListener);
            creditCardView.setCardFilledListener(this.cardFilledListener);
            creditCardView.setOnEditListenerToZip(this.editorActionListener);
        }
    }

    /**
     * Voucher counterpart of setCardListeners. It detaches the card and bank listeners, then
     * attaches the keyboard action, the code listener and the purchase link handler.
     */
    private void setVoucherListeners(@Nullable CreditCardView creditCardView, @Nullable VoucherInputView voucherInputView, @Nullable BankTransferView bankInfoInputView) {
        if (creditCardView != null) {
            creditCardView.setCardFilledListener(null);
        }
        if (bankInfoInputView != null) {
            bankInfoInputView.setBankInfoFilledListener(null);
        }
        if (voucherInputView != null) {
            voucherInputView.setOnEditorActionListener(this.editorActionListener);
            voucherInputView.setCodeChangeListener(this.codeChangeListener);
            // Opens the voucher purchase page. It logs the link, shows progress, hides the
            // keyboard and launches the web view. An empty link does nothing.
            voucherInputView.setVoucherLinkClickListener(link -> {
                LOGGER.debug("Signup: voucher link click");
                if (!TextUtils.isEmpty(link)) {
                    AnalyticsLogger.logCustomProperty(
                            "purchase_voucher_link",
                            "purchase_link",
                            link,
                            MParticle.EventType.Transaction);
                    AddPaymentMethodActivity.this.showProgress(true);
                    KeyboardUtils.hideKeyboard(AddPaymentMethodActivity.this);
                    AddPaymentMethodActivity.this.launchActivity(new VoucherPurchaseIntent(this, AddPaymentMethodActivity.this, GenericWebViewActivity.class, link, voucherInputView));
                    // Progress is hidden 500 ms later on the main thread, whatever the web view
                    // does.
                    ActivityUtil.scheduleOnMainThread(() -> {
                        AddPaymentMethodActivity.this.showProgress(false);
                    }, 500);
                }
            });
        }
    }

    /**
     * Detaches the voucher, card and bank listeners and attaches walletFieldsChangeListener, so
     * only the wallet form drives the save button.
     */
    private void clearWalletListeners(CreditCardView creditCardView, VoucherInputView voucherInputView, BankTransferView bankInfoInputView, WalletInputView walletInputView) {
        if (voucherInputView != null) {
            voucherInputView.setCodeChangeListener(null);
        }
        if (creditCardView != null) {
            creditCardView.setCardFilledListener(null);
        }
        if (bankInfoInputView != null) {
            bankInfoInputView.setBankInfoFilledListener(null);
        }
        if (walletInputView != null) {
            walletInputView.setWalletFieldsChangeListener(this.walletFieldsChangeListener);
        }
    }

    /**
     * Detaches the voucher and card listeners and attaches bankInfoFilledListener. Unlike the card
     * and voucher setups, it sets no keyboard action.
     */
    private void setBankInfoListeners(@Nullable CreditCardView creditCardView, @Nullable VoucherInputView voucherInputView, @Nullable BankTransferView bankInfoInputView) {
        if (voucherInputView != null) {
            voucherInputView.setCodeChangeListener(null);
        }
        if (creditCardView != null) {
            creditCardView.setCardFilledListener(null);
        }
        if (bankInfoInputView != null) {
            bankInfoInputView.setBankInfoFilledListener(this.bankInfoFilledListener);
        }
    }

    /**
     * Heading above the methods. EXTRA_ABOVE_PM_TEXT takes priority. Otherwise the flag, computed
     * in onPaymentMethodsLoaded from whether credit card is the only type, chooses add_payment_cc
     * over add_payment_header_text.
     */
    private String getAbovePaymentMethodText(boolean showMapAfterSignup) {
        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.EXTRA_ABOVE_PM_TEXT")) {
            return getIntent().getStringExtra("via.rider.activities.CreditCardActivity.EXTRA_ABOVE_PM_TEXT");
        }
        if (showMapAfterSignup) {
            return getString(pickup.carts.R.string.add_payment_cc);
        }
        return getString(pickup.carts.R.string.add_payment_header_text);
    }

    /**
     * Key code 4 is swallowed, returning false without the base handling, only while a submission
     * is running. Every other key, and that key when idle, goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4 || !isSubmitting) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The home item finishes the screen directly; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Save action for the chosen method. If no method has been chosen yet, createAccount receives
     * null and does nothing.
     */
    public void onSaveBilling(View view) {
        createAccount(this.selectedPaymentMethod);
    }

    /**
     * The promo button opens PromoCodeActivity with request code 6, prefilled with the current
     * code, and onActivityResult handles the reply. The skip button submits with no payment
     * method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case pickup.carts.R.id.billing_promo_code_btn:
                LOGGER.info("Signup: Add promo");
                AnalyticsLogger.logCustomEvent("promocode_link_click", MParticle.EventType.Transaction);
                Intent intent = new Intent(this, PromoCodeActivity.class);
                if (!TextUtils.isEmpty(this.promoCode)) {
                    intent.putExtra("promo_code", this.promoCode);
                }
                startActivityForResultAllowed(intent, 6);
                return;
            case pickup.carts.R.id.toolbar_button:
                AnalyticsLogger.logCustomEvent("signup_skip_billing", MParticle.EventType.Transaction);
                // With a null method, submitPaymentMethod goes straight to requestCreateAccount
                // with isAfterSignup true and no PaymentMethodInit.
                submitPaymentMethod(true, null, null, null, null, null);
                return;
            default:
                return;
        }
    }

    /**
     * Handles only request code 6 with result code -1. It stores the returned code, logs it and
     * updates the label. An empty returned code restores the default label, and
     * buildAccountRequest then sends no promo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6 && resultCode == -1) {
            this.promoCode = data.getStringExtra("PromoCodeActivity.PROMOCODE.EXTRA");
            AnalyticsTracker.getInstance().logEvent(new SignupPromocodeSubmissionClickEvent(this.promoCode));
            if (TextUtils.isEmpty(this.promoCode)) {
                this.promoCodeText.setText(pickup.carts.R.string.add_payment_promo_code);
            } else {
                this.promoCodeText.setText(getString(pickup.carts.R.string.promo_code_exist, new Object[]{this.promoCode}));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Once credentials are stored and the device is online, coming back to this screen goes to the
     * map with the messages saved from the last success. Before any success those values are null,
     * so MapActivity receives only the fixed extras.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.credentialsRepository.getCredentials().isPresent() && ConnectivityUtils.isConnected(getBaseContext())) {
            LOGGER.debug("Signup: onResume(), Start MapActivity");
            navigateToMap(this.welcomeMessage, this.wavMessage, this.webLink, this.appLink, this.emailVerificationAnnouncement);
        }
    }

    /**
     * Logs a click event for methods with no zip input, so the zip fields are sent as false and
     * the text "null".
     */
    private void trackPaymentMethodSelected(@NonNull PaymentMethodConfig paymentMethod) {
        logPaymentMethodEvent(paymentMethod, false, "null");
    }

    /**
     * Called by the methods view when an entry becomes active (isActive true) or inactive. Types
     * with a form (card, voucher, SEPA and generic wallet) become selectedPaymentMethod, get
     * focus, set the save button from their current content and take over the listeners. The other
     * wallets, cash, PayPal, Opal Pay, NRCC and Google Pay have no form here and are submitted
     * immediately.
     */
    @Override
    public void onPaymentMethodSelected(@NonNull PaymentMethodConfig paymentMethod, boolean isActive) {
        LOGGER.debug("PaymentMethods: onPaymentMethodSelected: " + paymentMethod.getPaymentMethodType().name() + " isActive = " + isActive);
        // Read before any focus change, so the keyboard is hidden only if it was already showing.
        boolean showKeyboard = KeyboardVisibilityUtils.isKeyboardVisible(this);
        if (isActive) {
            CreditCardView creditCardView = this.paymentMethodsView.getCreditCardView();
            VoucherInputView voucherInputView = this.paymentMethodsView.getVoucherView();
            BankTransferView bankInfoInputView = this.paymentMethodsView.getBankInfoInputView();
            WalletInputView walletInputView = this.paymentMethodsView.getWalletInputView();
            switch (paymentMethod.getPaymentMethodType()) {
                case CREDIT_CARD:
                    this.selectedPaymentMethod = paymentMethod;
                    if (creditCardView != null) {
                        creditCardView.focusCardNumber();
                        this.paymentMethodsView.setSaveButtonEnabled(creditCardView.getCreditCard().isComplete());
                        setCardListeners(creditCardView, voucherInputView, bankInfoInputView);
                        return;
                    }
                    // When the card view is absent, the method is still selected, but the button
                    // and listeners are left unchanged.
                    return;
                case VOUCHER:
                    this.selectedPaymentMethod = paymentMethod;
                    if (voucherInputView != null) {
                        voucherInputView.requestVoucherFocus();
                        this.paymentMethodsView.setSaveButtonEnabled(!TextUtils.isEmpty(voucherInputView.getVoucherCode()));
                        setVoucherListeners(creditCardView, voucherInputView, bankInfoInputView);
                        return;
                    }
                    return;
                case SEPA:
                    this.selectedPaymentMethod = paymentMethod;
                    if (bankInfoInputView != null) {
                        bankInfoInputView.requestIbanFocus();
                        // Saving is enabled only when both the IBAN and the holder name are
                        // non-empty. Later changes arrive through bankInfoFilledListener.
                        this.paymentMethodsView.setSaveButtonEnabled((TextUtils.isEmpty(bankInfoInputView.getIban()) || TextUtils.isEmpty(bankInfoInputView.getName())) ? false : true);
                        setBankInfoListeners(creditCardView, voucherInputView, bankInfoInputView);
                        return;
                    }
                    return;
                case WALLET:
                    // Only GENERIC_WALLET has input fields on this screen. Any other wallet
                    // provider is submitted at once and does not change selectedPaymentMethod.
                    if (paymentMethod.getPaymentProviderType() == PaymentProvider.GENERIC_WALLET) {
                        this.selectedPaymentMethod = paymentMethod;
                        if (walletInputView != null) {
                            walletInputView.focusFirstField();
                            this.paymentMethodsView.setSaveButtonEnabled(walletInputView.validate());
                            clearWalletListeners(creditCardView, voucherInputView, bankInfoInputView, walletInputView);
                            return;
                        }
                        return;
                    }
                    trackPaymentMethodSelected(paymentMethod);
                    submitPaymentMethod(false, paymentMethod, null, null, null, null);
                    return;
                case CASH:
                case PAYPAL:
                case OPAL_PAY:
                case NRCC:
                case GOOGLE_PAY:
                    trackPaymentMethodSelected(paymentMethod);
                    submitPaymentMethod(false, paymentMethod, null, null, null, null);
                    return;
                // Any other type cannot be saved from this screen, so the button is disabled and
                // described as not valid.
                default:
                    if (showKeyboard) {
                        KeyboardUtils.hideKeyboard(this);
                    }
                    this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_disabled_not_valid);
                    this.paymentMethodsView.setSaveButtonEnabled(false);
                    return;
            }
        } else {
            if (showKeyboard) {
                KeyboardUtils.hideKeyboard(this);
            }
            this.paymentMethodsView.setSaveButtonEnabled(false);
            this.paymentMethodsView.setSaveButtonContentDescription(pickup.carts.R.string.talkback_cc_join_disabled_not_valid);
        }
    }

    /**
     * Callback of the initial load. It stores the list for later analytics events, reveals the
     * info area and stops the progress. It then either reports an empty result or fills the view.
     * An empty list with no error gets a plain alert, while a load error gets an error dialog
     * whose button goes back.
     */
    private void onPaymentMethodsLoaded(@NonNull List<PaymentMethodConfig> paymentMethods, Throwable pmError) {
        this.paymentMethods = paymentMethods;
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardPageViewEvent(hasZipRequiredCreditCard(this.paymentMethods), this.credentialsRepository.getCredentials().isPresent()));
        this.infoContainer.setVisibility(View.VISIBLE);
        showProgress(false);
        if (ListUtils.isEmpty(paymentMethods)) {
            this.subtitleText.setVisibility(View.GONE);
            this.paymentMethodsView.setVisibility(View.GONE);
            if (pmError == null) {
                AlertDialogs.showAlert(this, getString(pickup.carts.R.string.add_payment_method_error));
            } else {
                showErrorDialog(pmError, (dialog, which) -> AddPaymentMethodActivity.this.onBackPressed());
            }
            return;
        }
        // Maps the configs to their types and blocks on that in-memory list, which finishes at
        // once. Whether credit card is the only type decides the heading text.
        this.subtitleText.setText(getAbovePaymentMethodText(ListUtils.isSingleElementList(Observable.fromIterable(paymentMethods).map(PaymentMethodConfig::getPaymentMethodType).toList().blockingGet(), PaymentMethodType.CREDIT_CARD)));
        // The account subtitle passes through ObjectUtils.resolveOrNull, so the view may receive
        // null.
        this.paymentMethodsView.setPaymentMethods(paymentMethods, this, ObjectUtils.resolveOrNull(() -> this.accountInfo.getSubtitle(this)));
        this.subtitleText.setVisibility(View.VISIBLE);
        this.paymentMethodsView.setVisibility(View.VISIBLE);
        AnalyticsTracker.getInstance().logEvent(new SignUpRiderBillingInfoEvent(this.promoCodeEnabled, this.accountInfo.getBillingRequirement(), paymentMethods));
    }

    /**
     * Logs a failed sign-up event only for the PAYPAL type; other types are ignored.
     */
    private void onPaypalError(boolean isAfterSignup, PaymentMethodConfig paymentMethod, Throwable error) {
        if (PaymentMethodType.PAYPAL.equals(paymentMethod.getPaymentMethodType())) {
            Integer code = null;
            if (error instanceof NonceCreationException) {
                NonceCreationException ex = (NonceCreationException) error;
                if (ex.getCode() != null) {
                    code = ex.getCode();
                }
            }
            // The step is onError when the error has a cause and onCanceled otherwise. The message
            // is the NonceCreationException code when one exists, so code 7 logs "7"; otherwise it
            // is the error's own message.
            logSignupEvent(isAfterSignup, "", "", false, "fail", paymentMethod, error.getCause() != null ? "onError" : "onCanceled", "paypal sdk", code == null ? error.getMessage() : String.valueOf(code));
        }
    }

    /**
     * Shared by loading, submission and the voucher link. Each path that shows progress hides it
     * again on completion or after a delay.
     */
    protected void showProgress(boolean show) {
        this.progressLayout.setVisibility(show ? 0 : View.GONE);
    }

    /**
     * After the base handling, the scanned data fills the card form. initialized is set only when
     * that form exists, and the camera result event reports its value.
     */
    @Override
    protected void onCardScanned(CreditCard card) {
        super.onCardScanned(card);
        CreditCardView creditCardView = this.paymentMethodsView.getCreditCardView();
        if (creditCardView != null) {
            this.initialized = true;
            creditCardView.setScannedCardResults(card);
        }
        AnalyticsTracker.getInstance().logEvent(new AddCcCameraResultEvent(this.initialized));
    }

    /**
     * Shorthand for logSignupEventDetailed with the zip field flag false and the zip type "null".
     */
    private void logSignupEvent(boolean isAfterSignup, String zip, String cvv, boolean isSaveCard, String result, PaymentMethodConfig paymentMethod, String step, String sdkOrServer, String resultMessage) {
        logSignupEventDetailed(isAfterSignup, zip, cvv, isSaveCard, result, paymentMethod, step, sdkOrServer, resultMessage, false, "null");
    }

    /**
     * Every payment event carries the source "signup", the loaded method list, the scan state and
     * flowType.
     */
    private void logSignupEventDetailed(boolean isAfterSignup, String zip, String cvv, boolean isSaveCard, String result, PaymentMethodConfig paymentMethod, String step, String sdkOrServer, String resultMessage, boolean zipField, String zipInputType) {
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardEvent(isAfterSignup, isSaveCard, result, step, sdkOrServer, resultMessage, zip, cvv, "signup", this.paymentMethods, paymentMethod, this.initialized, this.flowType, false, zipField, zipInputType));
    }

    /**
     * Click event logged before a submission, or at once for types without a form.
     */
    private void logPaymentMethodEvent(PaymentMethodConfig paymentMethod, boolean isValidZip, String zipInputType) {
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardClickEvent("signup", this.paymentMethods, paymentMethod, this.initialized, this.flowType, isValidZip, zipInputType));
    }

    /**
     * Submits the form of the given method; a null method or an unlisted type does nothing. A card
     * must be complete, or an invalid-card alert is shown and nothing is sent. Voucher, SEPA and
     * generic wallet submit their view's data only when that view exists.
     */
    public void createAccount(PaymentMethodConfig paymentMethod) {
        if (paymentMethod != null) {
            LOGGER.debug("Signup: create account with payment method = " + paymentMethod.getPaymentMethodType().name());
            switch (paymentMethod.getPaymentMethodType()) {
                case CREDIT_CARD:
                    CreditCardView creditCardView = this.paymentMethodsView.getCreditCardView();
                    // The card is read from the view at this moment, so the form's current content
                    // is what gets logged and sent.
                    if (creditCardView != null && creditCardView.getCreditCard() != null && creditCardView.getCreditCard().isComplete()) {
                        logPaymentMethodEvent(paymentMethod, creditCardView.getCreditCard().getZip().isValid(), creditCardView.getCreditCard().getZip().toString());
                        submitPaymentMethod(false, paymentMethod, null, creditCardView.getCreditCard(), null, null);
                        return;
                    }
                    trackPaymentMethodSelected(paymentMethod);
                    AlertDialogs.showAlert(this, getString(pickup.carts.R.string.error_invalid_credit_card));
                    AnalyticsLogger.logCustomEvent("Credit card is not valid.");
                    return;
                case VOUCHER:
                    trackPaymentMethodSelected(paymentMethod);
                    VoucherInputView voucherInputView = this.paymentMethodsView.getVoucherView();
                    if (voucherInputView != null) {
                        submitPaymentMethod(false, paymentMethod, null, null, voucherInputView.getVoucherCode(), null);
                        return;
                    }
                    return;
                case SEPA:
                    trackPaymentMethodSelected(paymentMethod);
                    BankTransferView bankInfoInputView = this.paymentMethodsView.getBankInfoInputView();
                    if (bankInfoInputView != null) {
                        // The SEPA path submits selectedPaymentMethod rather than the argument.
                        // Both are the same value when called from onSaveBilling or the keyboard
                        // action.
                        submitPaymentMethod(false, this.selectedPaymentMethod, null, null, null, bankInfoInputView.getPaymentMethodInfo());
                        return;
                    }
                    return;
                case WALLET:
                    trackPaymentMethodSelected(paymentMethod);
                    if (paymentMethod.getPaymentProviderType() == PaymentProvider.GENERIC_WALLET) {
                        WalletInputView walletInputView = this.paymentMethodsView.getWalletInputView();
                        if (walletInputView != null) {
                            // For a generic wallet, the config returned by the wallet view is
                            // submitted in place of the argument.
                            submitPaymentMethod(false, walletInputView.getPaymentMethodInfo(), null, null, null, null);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Common submit path. When offline, it only shows a connection dialog whose button makes the
     * save button clickable again. When online, it locks the UI, then either builds a
     * PaymentMethodInit for the method and creates the account with it, or, for a null method
     * (skip), creates the account directly.
     */
    private void submitPaymentMethod(boolean isAfterSignup, PaymentMethodConfig paymentMethod, @Nullable String cvv, @Nullable CreditCardData creditCard, @Nullable String voucherCode, @Nullable PaymentOptions paymentOptions) {
        if (ConnectivityUtils.isConnected(this)) {
            AnalyticsLogger.logCustomEvent("Credit card is valid.");
            // The save button is made unclickable and isSubmitting is set before any async work,
            // so the button and back navigation stay blocked until a handler unlocks them.
            this.paymentMethodsView.setSaveButtonClickable(false);
            KeyboardUtils.hideKeyboard(this);
            this.isSubmitting = true;
            showProgress(true);
            if (!TextUtils.isEmpty(this.promoCode)) {
                UserActionTracker.track(app.model.UserAction.TAP, "REDEEM_PROMOTION");
            }
            if (paymentMethod != null) {
                SavedCard cardDetails = null;
                if (creditCard != null) {
                    // A SavedCard is built only for card submissions; other types pass null.
                    cardDetails = buildPaymentProviderInfo(creditCard);
                }
                // Results are observed on the main thread because both branches update views.
                // Success continues to account creation with isAfterSignup false.
                addDisposable(getPaymentMethodForInit(paymentMethod, creditCard, voucherCode, this.accountInfo.getCountryCode(), false, null, cardDetails, paymentMethod.isGenericPaymentMethod().booleanValue(), paymentOptions)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(init -> {
                    requestCreateAccount(false, init, paymentMethod, cvv, creditCard, voucherCode);
                }, error -> {
                    // ErrorHandler.handleError may rethrow a typed exception, and the catch
                    // clauses turn each kind into an alert. A NonceCreationException that carries
                    // a code gets no alert; onPaypalError reports it instead.
                    try {
                        LOGGER.error("requestCreateAccount", error);
                        ErrorHandler.handleError(AddPaymentMethodActivity.this, error);
                    } catch (PaymentMethodNotSupportedException e) {
                        AlertDialogs.showAlert(AddPaymentMethodActivity.this, AddPaymentMethodActivity.this.getString(pickup.carts.R.string.payment_error));
                    } catch (CheckoutException e2) {
                        AnalyticsLogger.logCustomEvent("adyen_checkout_exception");
                        AlertDialogs.showAlert(AddPaymentMethodActivity.this, AddPaymentMethodActivity.this.getString(pickup.carts.R.string.payment_error));
                    } catch (NonceCreationException e3) {
                        if (e3.getCode() == null) {
                            AlertDialogs.showAlert(AddPaymentMethodActivity.this, AddPaymentMethodActivity.this.getString(pickup.carts.R.string.payment_error));
                        }
                    } catch (Throwable e4) {
                        AlertDialogs.showAlert(AddPaymentMethodActivity.this, AddPaymentMethodActivity.this.getString(pickup.carts.R.string.error_server));
                    }
                    // Runs after whatever handleError did, so the failure path always unlocks the
                    // UI and logs the PayPal failure when relevant.
                    LOGGER.error("Signup: Adding PM failed: ", error);
                    AddPaymentMethodActivity.this.isSubmitting = false;
                    AddPaymentMethodActivity.this.showProgress(false);
                    AddPaymentMethodActivity.this.onPaypalError(isAfterSignup, paymentMethod, error);
                    AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonClickable(true);
                }));
                return;
            }
            // Skip path: there is no PaymentMethodInit, and analytics marks it as after-signup.
            requestCreateAccount(true, (PaymentMethodInit) null, (PaymentMethodConfig) null, (String) null, (CreditCardData) null, (String) null);
            return;
        }
        AlertDialogs.showConnectionDialog(this, (dialog, which) -> AddPaymentMethodActivity.this.paymentMethodsView.setSaveButtonClickable(true));
    }

    /**
     * Waits for a processed location, so nothing is sent until LocationHelper delivers one. The
     * request carries the sign-up body, the device info and the city id. It routes its result to
     * the success or error handler, along with the submission details those handlers log.
     */
    private void requestCreateAccount(boolean isAfterSignup, PaymentMethodInit pmInit, PaymentMethodConfig paymentMethod, String cvv, CreditCardData creditCard, String voucherCode) {
        LocationHelper.getInstance().requestProcessedLocation(new LocationHelper.ProcessedLocationReceiver() {
            @Override
            public void onLocationReceived(GeoPoint location) {
                new CreateAccountRequest(AddPaymentMethodActivity.this.buildAccountRequest(pmInit), AddPaymentMethodActivity.this.getDeviceInfo(), AddPaymentMethodActivity.this.getCityId(), location, response -> AddPaymentMethodActivity.this.onCreateAccountSuccess(response, isAfterSignup, paymentMethod, creditCard, voucherCode), error -> AddPaymentMethodActivity.this.onCreateAccountError(error, isAfterSignup, paymentMethod, creditCard, voucherCode), AddPaymentMethodActivity.this.getSignUpType()).setFailureInvestigation(new RequestFailureInvestigation(getClass(), "requestCreateAccount")).send();
            }
        });
    }

    /**
     * Hands the response to SignupViewModel and logs the success. It then saves the messages for
     * onResume, opens the map and releases the submit lock.
     */
    private void onCreateAccountSuccess(AccountInfoResponse response, boolean isAfterSignup, PaymentMethodConfig paymentMethod, @Nullable CreditCardData creditCard, @Nullable String voucherCode) {
        ViewModelProviders.of(this).get(SignupViewModel.class).handleSignupResponse(this, response, new CredentialsRepository(this), new UserHelpInfoRepository(this), new LoginEmailRepository(this), getIntent(), LOGGER, new UserPhotoRepository(this), getCredentials(), getCityId(), null);
        // The zip flag and text use false and "null" as their fallbacks, which apply when no card
        // was submitted, as with voucher, SEPA, wallet or skip.
        logSignupEventDetailed(isAfterSignup, "", !TextUtils.isEmpty(voucherCode) ? voucherCode : "", creditCard != null && creditCard.isCommuterBenefit(), "success", paymentMethod, "onSuccess", "", "", ((Boolean) ObjectUtils.resolveOrElse(() -> {
            return Boolean.valueOf(creditCard.getZip().isValid());
        }, Boolean.valueOf(false))).booleanValue(), (String) ObjectUtils.resolveOrElse(() -> {
            return creditCard.getZip().toString();
        }, "null"));
        AnalyticsTracker.getInstance().logEvent(new SignupBillingInfoSuccessfulEvent(paymentMethod));
        this.skipButton.setEnabled(true);
        this.welcomeMessage = response.getMessage();
        // Prefers getMessageForWav and falls back to getWavMessage when it is empty.
        this.wavMessage = TextUtils.isEmpty(response.getMessageForWav()) ? response.getWavMessage() : response.getMessageForWav();
        this.webLink = response.getWebLink();
        this.appLink = response.getAppLink();
        this.emailVerificationAnnouncement = response.getEmailVerificationAnnouncement();
        navigateToMap(this.welcomeMessage, this.wavMessage, this.webLink, this.appLink, this.emailVerificationAnnouncement);
        this.isSubmitting = false;
        this.paymentMethodsView.setSaveButtonClickable(true);
        this.skipButton.setEnabled(true);
    }

    /**
     * Logs the server failure, unlocks the UI, then shows either the tourist CPF blocker or the
     * general error handling. The save button is made clickable again after either branch.
     */
    private void onCreateAccountError(APIError error, boolean isAfterSignup, PaymentMethodConfig paymentMethod, @Nullable CreditCardData creditCard, @Nullable String voucherCode) {
        logSignupEvent(isAfterSignup, "", TextUtils.isEmpty(voucherCode) ? "" : voucherCode, creditCard != null && creditCard.isCommuterBenefit(), "Fail", paymentMethod, "onError", "server", error.getFrontendError());
        this.isSubmitting = false;
        showProgress(false);
        this.skipButton.setEnabled(true);
        // A missing-CPF error opens its own dialog with the flow name and the payment type's
        // server name, or null when skipping.
        if (error instanceof TouristMissingCPFError) {
            AnnouncementHandler.showPmBlockerDialog(this, error, this.flowType.getValue(), paymentMethod != null ? paymentMethod.getPaymentMethodType().getServerName() : null);
        } else {
            try {
                // If handleError throws, the throwable is logged and shown in an error dialog with
                // no click action.
                ErrorHandler.handleError(this, error);
            } catch (Throwable throwable) {
                LOGGER.error(AddPaymentMethodActivity.class.getSimpleName() + "OnCreateAccountError APIError: ", throwable);
                showErrorDialog(throwable, (DialogInterface.OnClickListener) null);
            }
        }
        this.paymentMethodsView.setSaveButtonClickable(true);
    }

    /**
     * Card details for the provider: the rider's first and last name from accountInfo, the zip
     * text, the card number and the commuter flag. The remaining arguments are null or false.
     */
    private SavedCard buildPaymentProviderInfo(@NonNull CreditCardData creditCard) {
        return new SavedCard(
                new PersonName(this.accountInfo.getFirstName(), this.accountInfo.getLastName(), null),
                creditCard.getZip().toString(),
                creditCard.getCardNumber().getNumber(),
                null, false, creditCard.isCommuterBenefit(), null, false, null);
    }

    /**
     * Assembles the sign-up body from accountInfo, phoneDetails, the promo code (null when empty),
     * the init, the external login and the accepted agreements. pmInit is null on the skip path.
     */
    private SignUpRequest buildAccountRequest(PaymentMethodInit pmInit) {
        PersonName name = new PersonName(this.accountInfo.getFirstName(), this.accountInfo.getLastName(), null);
        return new SignUpRequest(name, buildCreateAccountRequest(this.accountInfo.getCountryCode(), this.accountInfo.getEmail(), this.phoneDetails), this.accountInfo.getPassword(), null, null,
                TextUtils.isEmpty(this.promoCode) ? null : this.promoCode, pmInit, getExternalLoginDetails(), getAcceptedAgreements());
    }

    /**
     * The email subscription choice from the intent is sent only when the marketing opt-in config
     * is on; otherwise that field is null.
     */
    protected ContactInfo buildCreateAccountRequest(String countryCode, String email, PhoneDetails phoneDetails) {
        return new ContactInfo(email, null, phoneDetails,
                AppConfigHolder.SignUpConfig.shouldShowMarketingOptIn2() ? Boolean.valueOf(getIntent().getBooleanExtra("via.rider.activities.CreditCardActivity.EXTRA_SUBSCRIBE_EMAIL", false)) : null,
                overrideSuspiciousEmail);
    }

    /**
     * Builds the map intent for after sign-up. Text extras are added only when non-empty, and the
     * email announcement only when present. AFTER_SIGNUP is always true. The last known location
     * and any proposal deep link from this screen's intent are forwarded.
     */
    private void navigateToMap(String welcomeMessage, String wavMessage, String webLink, String appLink, Announcement emailVerificationAnnouncement) {
        Intent intent = new Intent(this, MapActivity.class);
        intent.setFlags(268468224);
        if (!TextUtils.isEmpty(welcomeMessage)) {
            intent.putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", welcomeMessage);
        }
        if (!TextUtils.isEmpty(wavMessage)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA", wavMessage);
        }
        if (!TextUtils.isEmpty(webLink)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA", webLink);
        }
        if (!TextUtils.isEmpty(appLink)) {
            intent.putExtra("via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA", appLink);
        }
        if (emailVerificationAnnouncement != null) {
            intent.putExtra("via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA", emailVerificationAnnouncement);
        }
        intent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
        GeoPoint lastKnown = getLastKnownLocation();
        if (lastKnown != null) {
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", lastKnown.getLat());
            intent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", lastKnown.getLng());
        }
        if (getIntent() != null && getIntent().hasExtra("proposal_deeplink_extra")) {
            intent.putExtra("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
        }
        showProgress(false);
        startActivity(intent);
        overridePendingTransition(pickup.carts.R.anim.start_activity_alpha_enter, pickup.carts.R.anim.start_activity_alpha_exit);
    }

    /**
     * Intent for the voucher purchase web view. The constructor puts the URL and the title in as
     * extras, so the intent is ready to launch as soon as it is built.
     */
    private static class VoucherPurchaseIntent extends Intent {
        final AddPaymentMethodActivity activity;
        final String url;
        final VoucherInputView paymentMethod;

        VoucherPurchaseIntent(AddPaymentMethodActivity addPaymentMethodActivity, Context context, Class activityClass, String link, VoucherInputView voucherInputView) {
            super(context, activityClass);
            this.activity = addPaymentMethodActivity;
            this.url = link;
            this.paymentMethod = voucherInputView;
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", this.url);
            // The title is the voucher method's purchase link text. It falls back to the app name
            // when the view has no method info or that text is empty.
            String string = this.paymentMethod.getPaymentMethodInfo() != null && !TextUtils.isEmpty(this.paymentMethod.getPaymentMethodInfo().getPurchaseLinkText()) ? this.paymentMethod.getPaymentMethodInfo().getPurchaseLinkText() : this.activity.getString(pickup.carts.R.string.app_name);
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", string);
        }
    }
}
