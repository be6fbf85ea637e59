/*
 * Lets the rider add a payment method to a profile, or replace the details of a saved one.
 * onCreate reads the intent extras, then loads the available method configs asynchronously.
 * onPaymentMethodsLoaded filters them and fills AvailablePaymentMethodsView. Selecting a method
 * wires that method's input view to turn the save button on and off; a method with no input is
 * submitted at once. onSaveBilling, or the keyboard's done action, calls submitPaymentMethod,
 * which turns the input into a PaymentMethodInit. sendPaymentMethod then sends an add or an edit
 * request, depending on cardToEdit. isSubmitting blocks a second submit and the back button until
 * onSubmitFinished clears it.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.analytics.screen.ScreenName;
import via.rider.components.CustomTextView;
import via.rider.components.payment.addpaymentmethod.AvailablePaymentMethodsView;
import via.rider.components.payment.addpaymentmethod.PaymentMethodSelectedListener;
import via.rider.components.payment.creditcard.CreditCardData;
import via.rider.components.payment.creditcard.CreditCardView;
import via.rider.components.paymentinputs.BankTransferView;
import via.rider.components.paymentinputs.VoucherInputView;
import via.rider.components.paymentinputs.WalletInputView;
import via.rider.frontend.error.CardDoesNotBelongToRiderError;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProvider;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.request.AddCreditCardRequest;
import via.rider.frontend.request.EditCreditCardRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.model.login.EditPaymentMethodsViewModel;
import via.rider.model.payments.PaymentOptions;
import via.rider.util.AlertDialogs;
import via.rider.util.ProfilePaymentUtils;

/**
 * Adds a payment method to a profile, or edits a saved card (EXTRA_CARD_TO_EDIT).
 * The result holds the server's answer (RESULT_EXTRA_CARD), or the error (RESULT_EXTRA_ERROR).
 */
public class EditPaymentMethodsActivity extends BasePaymentActivity implements PaymentMethodSelectedListener {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(EditPaymentMethodsActivity.class);

    private AvailablePaymentMethodsView paymentMethodsView;
    private CustomTextView subtitleText;
    private View progressLayout;
    private View infoContainer;
    /**
     * Set by onPaymentMethodSelected and read by onSaveBilling; while it is null, save does
     * nothing.
     */
    private PaymentMethodConfig selectedPaymentMethod;
    /**
     * Null means a new method is being added. Otherwise the list is narrowed to this card's type,
     * and an edit request is sent instead of an add.
     */
    private SavedPaymentMethod cardToEdit;
    /**
     * Passed to the credit card view when credit card input is selected.
     */
    private ArrayList<String> commuterBenefitBins;
    private ScreenName accessFromScreen = ScreenName.Billing;
    /**
     * Profile that receives a new method. It comes from the intent, else from the active persona,
     * and stays null when neither exists; only the add request uses it.
     */
    private Long profileId;
    /**
     * True from the start of a submit until onSubmitFinished; it blocks onSaveBilling and
     * onBackPressed.
     */
    private boolean isSubmitting;

    /**
     * Runs on every change in the card form. The save button and its talkback text follow the
     * form's completeness, so an incomplete card can't be saved from the button.
     */
    private final CreditCardView.CardInfoFilledListener cardFilledListener = new CreditCardView.CardInfoFilledListener() {
        @Override
        public void onCardUpdated(CreditCardData creditCard) {
            paymentMethodsView.setSaveButtonEnabled(creditCard.isComplete());
            paymentMethodsView.setSaveButtonContentDescription(creditCard.isComplete() ?
                    R.string.talkback_cc_join_enabled : R.string.talkback_cc_join_disabled_not_valid);
        }

        @Override
        public void onInvalidInput() {
            LOGGER.debug("Credit card is not valid.");
        }
    };

    /**
     * Submits from the keyboard when Enter is pressed or the IME action is 6, the value of
     * EditorInfo.IME_ACTION_DONE. Returning true consumes the event so the keyboard does not act
     * on it again.
     */
    private final TextView.OnEditorActionListener editorActionListener = (view, actionId, event) -> {
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == 6) {
            onSaveBilling(view);
            return true;
        }
        return false;
    };

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected int getBackContentDescriptionRes() {
        return R.string.talkback_add_pm_go_back;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_payment_method;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the load starts, because onPaymentMethodsLoaded filters by
        // cardToEdit.
        readIntentExtras();

        paymentMethodsView = findViewById(R.id.llPaymentMethods);
        subtitleText = findViewById(R.id.tvScreenSubTitle);
        progressLayout = findViewById(R.id.rlProgressLayout);
        infoContainer = findViewById(R.id.rlScreenInfoContainer);
        ((CustomTextView) findViewById(R.id.addBillingBottomInfoText)).setText(R.string.add_payment_bottom_info_text);
        findViewById(R.id.toolbar_button).setVisibility(View.GONE);
        findViewById(R.id.billing_promo_code_btn).setVisibility(View.GONE);
        // Stays disabled until the selected method's input reports valid data.
        paymentMethodsView.setSaveButtonEnabled(false);

        showProgress(true);
        // The subscriber takes both the list and the error, so one method handles both outcomes.
        // It observes on the main thread because it updates views.
        addDisposable(getAvailablePaymentMethods(null, true, false)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentMethodsLoaded));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Each extra is optional; when one is missing, the field keeps its default (null, or
        // Billing for the access screen).
        if (intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT")) {
            cardToEdit = (SavedPaymentMethod) intent.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT");
        }
        if (intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS")) {
            commuterBenefitBins = intent.getStringArrayListExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS");
        }
        if (intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN")) {
            accessFromScreen = (ScreenName) intent.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN");
        }
        if (intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID")) {
            // The 0 default is never used, since hasExtra was checked first.
            profileId = intent.getLongExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", 0L);
        } else if (ProfilePaymentUtils.getActivePersona2() != null) {
            profileId = ProfilePaymentUtils.getActivePersona2().getPersonaId();
        }
    }

    private void onPaymentMethodsLoaded(@Nullable List<PaymentMethodConfig> loaded, @Nullable Throwable error) {
        // A fresh list is built, so a null result ends up as an empty list rather than null.
        List<PaymentMethodConfig> methods = new ArrayList<>();
        if (loaded != null) {
            for (PaymentMethodConfig config : loaded) {
                // a saved method is edited with the input of its own type
                if (cardToEdit == null || config.getPaymentMethodType() == cardToEdit.getPaymentMethod()) {
                    methods.add(config);
                }
            }
        }
        // Stored in the base class field before the views are filled.
        paymentMethods = methods;
        showProgress(false);
        infoContainer.setVisibility(View.VISIBLE);
        // With nothing to show, the list and subtitle are hidden. Without an error a generic alert
        // appears and the screen stays open; with an error, confirming the dialog closes the
        // screen.
        if (ListUtils.isEmpty(methods)) {
            subtitleText.setVisibility(View.GONE);
            paymentMethodsView.setVisibility(View.GONE);
            if (error == null) {
                AlertDialogs.showAlert(this, getString(R.string.add_payment_method_error));
            } else {
                showErrorDialog(error, (dialog, which) -> finish());
            }
            return;
        }
        subtitleText.setText(R.string.add_payment_header_text);
        subtitleText.setVisibility(View.VISIBLE);
        paymentMethodsView.setPaymentMethods(methods, this, null);
        paymentMethodsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaymentMethodSelected(@NonNull PaymentMethodConfig paymentMethod, boolean isActive) {
        // Deactivating a method disables save, but selectedPaymentMethod keeps its last value.
        if (!isActive) {
            paymentMethodsView.setSaveButtonEnabled(false);
            return;
        }
        selectedPaymentMethod = paymentMethod;
        switch (paymentMethod.getPaymentMethodType()) {
            case CREDIT_CARD:
                CreditCardView creditCardView = paymentMethodsView.getCreditCardView();
                if (creditCardView != null) {
                    creditCardView.setScanCardClickListener(cardScanCallback);
                    creditCardView.setCommuterBenefitBins(commuterBenefitBins);
                    creditCardView.setCardFilledListener(cardFilledListener);
                    creditCardView.setOnEditListenerToCvv(editorActionListener);
                    creditCardView.setOnEditListenerToZip(editorActionListener);
                    creditCardView.focusCardNumber();
                    // Re-checks data already typed, so returning to a complete card form enables
                    // save at once.
                    paymentMethodsView.setSaveButtonEnabled(creditCardView.getCreditCard().isComplete());
                }
                break;
            case VOUCHER:
                VoucherInputView voucherInputView = paymentMethodsView.getVoucherView();
                if (voucherInputView != null) {
                    voucherInputView.setOnEditorActionListener(editorActionListener);
                    // The save button follows the voucher field: any non-empty code enables it.
                    voucherInputView.setCodeChangeListener(code -> paymentMethodsView.setSaveButtonEnabled(!TextUtils.isEmpty(code)));
                    paymentMethodsView.setSaveButtonEnabled(!TextUtils.isEmpty(voucherInputView.getVoucherCode()));
                }
                break;
            case SEPA:
                BankTransferView bankTransferView = paymentMethodsView.getBankInfoInputView();
                if (bankTransferView != null) {
                    // Save starts disabled and waits for the bank view's callback; a null validity
                    // counts as invalid.
                    bankTransferView.setBankInfoFilledListener(valid -> paymentMethodsView.setSaveButtonEnabled(Boolean.TRUE.equals(valid)));
                }
                break;
            case WALLET:
                // Only the generic wallet has input fields. Any other wallet skips the break below
                // and is submitted at once, like the default case.
                if (paymentMethod.getPaymentProviderType() == PaymentProvider.GENERIC_WALLET) {
                    WalletInputView walletInputView = paymentMethodsView.getWalletInputView();
                    if (walletInputView != null) {
                        walletInputView.setWalletFieldsChangeListener(valid -> paymentMethodsView.setSaveButtonEnabled(Boolean.TRUE.equals(valid)));
                        paymentMethodsView.setSaveButtonEnabled(walletInputView.validate());
                    }
                    break;
                }
                submitPaymentMethod(paymentMethod, null, null, null);
                break;
            default:
                // methods without input (Google Pay, PayPal, cash...) are added at once
                submitPaymentMethod(paymentMethod, null, null, null);
                break;
        }
    }

    public void onSaveBilling(View view) {
        PaymentMethodConfig paymentMethod = selectedPaymentMethod;
        // Ignores save with no selected method or while a submit is in flight, such as a second
        // press of Enter.
        if (paymentMethod == null || isSubmitting) {
            return;
        }
        switch (paymentMethod.getPaymentMethodType()) {
            case CREDIT_CARD:
                CreditCardView creditCardView = paymentMethodsView.getCreditCardView();
                // Checks completeness again, since save can come from the keyboard even while the
                // button is disabled.
                if (creditCardView != null && creditCardView.getCreditCard().isComplete()) {
                    submitPaymentMethod(paymentMethod, creditCardView.getCreditCard(), null, null);
                } else {
                    AlertDialogs.showAlert(this, getString(R.string.error_invalid_credit_card));
                }
                break;
            case VOUCHER:
                VoucherInputView voucherInputView = paymentMethodsView.getVoucherView();
                // An empty voucher code is ignored without a message.
                if (voucherInputView != null && !TextUtils.isEmpty(voucherInputView.getVoucherCode())) {
                    submitPaymentMethod(paymentMethod, null, voucherInputView.getVoucherCode(), null);
                }
                break;
            case SEPA:
                BankTransferView bankTransferView = paymentMethodsView.getBankInfoInputView();
                if (bankTransferView != null) {
                    submitPaymentMethod(paymentMethod, null, null, bankTransferView.getPaymentMethodInfo());
                }
                break;
            case WALLET:
                WalletInputView walletInputView = paymentMethodsView.getWalletInputView();
                if (walletInputView != null && walletInputView.validate()) {
                    // The wallet submits the config built by its own view from the entered fields,
                    // not the selected config.
                    submitPaymentMethod(walletInputView.getPaymentMethodInfo(), null, null, null);
                }
                break;
            default:
                submitPaymentMethod(paymentMethod, null, null, null);
                break;
        }
    }

    private void submitPaymentMethod(PaymentMethodConfig paymentMethod, @Nullable CreditCardData creditCard,
                                     @Nullable String voucherCode, @Nullable PaymentOptions paymentOptions) {
        // Offline: no state changes, so the rider can retry once connected.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        // The guard and the unclickable button are set before the async work. Each outcome below
        // goes through onSubmitFinished, which undoes them.
        isSubmitting = true;
        paymentMethodsView.setSaveButtonClickable(false);
        KeyboardUtils.hideKeyboard(this);
        showProgress(true);
        // Card details are built only for credit cards; the other types pass null.
        SavedCard cardDetails = creditCard == null ? null : buildCardDetails(creditCard);
        // Null for a new method, so the init is built without an existing id.
        Long editedId = cardToEdit != null ? cardToEdit.getId() : null;
        // The generic flag goes through Boolean.TRUE.equals, so a null flag counts as false.
        addDisposable(getPaymentMethodForInit(paymentMethod, creditCard, voucherCode, null, true, editedId, cardDetails,
                Boolean.TRUE.equals(paymentMethod.isGenericPaymentMethod()), paymentOptions)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(init -> sendPaymentMethod(init, paymentMethod), error -> {
                    // A failure in building the init is logged and shown as a generic payment
                    // error, and no request is sent.
                    LOGGER.error("getPaymentMethodForInit", error);
                    onSubmitFinished();
                    AlertDialogs.showAlert(this, getString(R.string.payment_error));
                }));
    }

    /**
     * Builds the card summary from the zip and the last four digits. A new card gets a null id and
     * false default flag; an edited card keeps its id and default flag.
     */
    private SavedCard buildCardDetails(@NonNull CreditCardData creditCard) {
        return new SavedCard(null, creditCard.getZip().toString(), creditCard.getCardNumber().getLastFour(),
                cardToEdit != null ? cardToEdit.getId() : null,
                cardToEdit != null && cardToEdit.isDefault(),
                creditCard.isCommuterBenefit(), null, false, null);
    }

    private void sendPaymentMethod(PaymentMethodInit paymentMethodInit, PaymentMethodConfig paymentMethod) {
        EditPaymentMethodsViewModel viewModel = ViewModelProviders.of(this).get(EditPaymentMethodsViewModel.class);
        // cardToEdit chooses between the two request types. Only the add request gets profileId,
        // and only the edit request names a card id.
        if (cardToEdit == null) {
            new AddCreditCardRequest(getCredentials(), getCityId(), getDeviceInfo(), paymentMethodInit, profileId,
                    response -> {
                        onSubmitFinished();
                        // false marks this as an add, so no origin card is passed; the view model
                        // builds the screen result from the response.
                        viewModel.setEditPaymentResult(this, response, false, null, null, true, accessFromScreen);
                    },
                    error -> onPaymentMethodError(viewModel, error, paymentMethodInit, paymentMethod)).send();
        } else {
            new EditCreditCardRequest(getCredentials(), getCityId(), getDeviceInfo(), cardToEdit.getId(), paymentMethodInit,
                    response -> {
                        onSubmitFinished();
                        viewModel.setEditPaymentResult(this, response, true, cardToEdit, null, true, accessFromScreen);
                    },
                    error -> onPaymentMethodError(viewModel, error, paymentMethodInit, paymentMethod)).send();
        }
    }

    private void onPaymentMethodError(EditPaymentMethodsViewModel viewModel, APIError error,
                                      PaymentMethodInit paymentMethodInit, PaymentMethodConfig paymentMethod) {
        onSubmitFinished();
        // Editing a card the server says doesn't belong to the rider ends the screen with
        // RESULT_CANCELED. The error and the card go back to the caller instead of a dialog here.
        if (cardToEdit != null && error instanceof CardDoesNotBelongToRiderError) {
            // the list screen refreshes its cards and tells the rider
            Intent data = new Intent();
            data.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_ERROR", error);
            data.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD", cardToEdit);
            setResult(RESULT_CANCELED, data);
            finish();
            return;
        }
        // Every other error goes to the view model, which gets the progress overlay as its anchor
        // view.
        viewModel.handleCardError(this, error, paymentMethodInit, paymentMethod, progressLayout,
                null, accessFromScreen);
    }

    /**
     * Undoes what submitPaymentMethod set: the guard, the progress overlay and the unclickable
     * save button.
     */
    private void onSubmitFinished() {
        isSubmitting = false;
        showProgress(false);
        paymentMethodsView.setSaveButtonClickable(true);
    }

    protected void showProgress(boolean show) {
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a submit is in flight, so the screen can't close before its
        // request answers.
        if (!isSubmitting) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCardScanned(CreditCard card) {
        super.onCardScanned(card);
        CreditCardView creditCardView = paymentMethodsView.getCreditCardView();
        if (creditCardView != null) {
            // Marks the form as filled before the scanned card is written into it.
            initialized = true;
            creditCardView.setScannedCardResults(card);
        }
    }
}
