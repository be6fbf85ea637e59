/*
 * Shows the rider's ride-credit balance, a list of credit purchase options and an auto-refill
 * toggle, and sends purchases and auto-refill changes to the backend. Loading starts once the API
 * client connects, or fails to connect: the city is loaded first, then a GetAccountRequest fills
 * the screen through CreditOptionsListener. Buying and enabling auto-refill first obtain a payment
 * nonce as an Rx Single and then send their request. Each success listener refetches account info
 * before storing the rider account and redrawing the balance. Shared state includes the progress
 * overlay, a one-purchase-at-a-time flag, whether the active persona may buy, and a low-balance
 * flag that adds a confirmation step. The latest balance is handed back to the caller as the
 * activity result.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.mparticle.MParticle;

import java.util.HashMap;

import app.model.UserAction;
import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.adapters.RideCreditAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.payment.BookRideDialogSource;
import via.rider.analytics.payment.CreditsItemPurchaseConfirmationClickEvent;
import via.rider.analytics.payment.CreditsListImpressionEvent;
import via.rider.analytics.payment.PurchaseConfirmationResult;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.CheckableImageView;
import via.rider.components.CustomLinkerBar;
import via.rider.components.CustomTextView;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.account.AccountBalance;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.error.CreditCardInvalid;
import via.rider.frontend.error.PaymentError;
import via.rider.frontend.error.TException;
import via.rider.frontend.request.SetAutoRefillRequest;
import via.rider.frontend.request.GetAccountRequest;
import via.rider.frontend.request.MakePurchaseRequest;
import via.rider.frontend.response.RiderMessageResponse;
import via.rider.frontend.response.AccountMessageResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.model.payments.GooglePayPriceInfo;
import via.rider.model.payments.NonceCreationException;
import via.rider.model.payments.TechnicalIssueException;
import via.rider.repository.RideCounterRepository;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.payment3.AutorefillPage;
import via.rider.frontend.payment3.PaymentOption;
import via.rider.frontend.payment3.PaymentAction;
import via.rider.util.AlertDialogs;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.TypefaceUtils;
import via.rider.util.ErrorHandler;
import via.rider.util.AnnouncementHandler;
import via.rider.util.UserActionTracker;

/**
 * Registered as the click listener for the toolbar refer-friends icon and the auto-refill checkbox
 * (see onClick), and as the RideCreditAdapter callback for taps on a purchase option (see
 * onOptionClick).
 */
public class RideCreditActivity extends BaseProfilePaymentActivity implements View.OnClickListener, RideCreditAdapter.OnRideCreditOptionClickListener {

    /**
     * Key under which updateBalance puts the balance string into the RESULT_OK intent, so the
     * launching screen can read the latest balance when this one finishes.
     */
    public static final String EXTRA_RIDE_CREDIT_BALANCE = "via.rider.activities.RideCreditActivity.EXTRA_RIDE_CREDIT_BALANCE";

    /**
     * Boolean extra read by logScreenOpen. When it is true and the default payment method is NRCC,
     * the impression is attributed to the book-with-debit source instead of the side menu.
     */
    public static final String EXTRA_OPEN_FROM_ANNOUNCEMENT = "via.rider.activities.RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT";
    private static final ViaLogger LOGGER4 = ViaLogger.getLogger(RideCreditActivity.class);
    private CustomTextView remainingCreditText;
    private CustomTextView rideCreditBalance;
    private TextView profilesInfo;
    private CustomLinkerBar linkerBar;
    private RecyclerView purchaseOptionsList;
    private RideCreditAdapter purchaseOptionsAdapter;
    private RelativeLayout progressLayout;
    private ImageView referFriendsIcon;
    /**
     * Set by updateBalance when the balance value is below 1000. Together with a non-empty
     * autoRefillConfirmationText, it makes turning auto-refill on ask for confirmation first.
     */
    private Boolean isLowBalance = false;
    /**
     * Starts true so onConnected2 loads the account. CreditOptionsListener clears it after the
     * first successful load, and onActivityResult for request code 20 sets it again before
     * reloading.
     */
    private boolean shouldFetchBalance = true;
    private CheckableImageView autoRefillCheckbox;
    private CustomTextView autoRefillHelp;
    private View topDivider;
    private View autoRefillLayout;
    private CustomTextView autoRefillHeader;
    /**
     * Confirmation text taken from the server's AutorefillPage. While it is null or empty, no
     * confirmation is asked for, even on a low balance.
     */
    private String autoRefillConfirmationText;
    private RelativeLayout noOptionsHolder;
    private RelativeLayout screenContainer;
    private View multiCurrencyInfo;
    /**
     * Lets only one purchase confirmation flow run at a time. It is set in onOptionClick and
     * cleared on cancel, on an offline confirm, on a nonce failure, on purchase success or
     * failure, and in onStop.
     */
    private Boolean isBuyRidesButtonAlreadyClicked = false;
    /**
     * True only while the active persona is PERSONAL (see onPaymentMethodSelected). It gates
     * option taps and auto-refill checkbox taps.
     */
    private boolean isPurchaseEnabled = true;

    /**
     * Created in onCreate. After a successful purchase it receives the new balance value, and its
     * balance-goes-to-zero flag is reset.
     */
    private RideCounterRepository rideCounterRepository;

    /* Logic
     ************************************************************/

    /**
     * Sends the current auto-refill checkbox state to the server; reverts the checkbox when offline.
     */
    private void updateCreditCardDisplay() {
        // Read after onClick has already flipped the checkbox, so this is the state the rider
        // asked for: true means enable auto-refill.
        final boolean checked = autoRefillCheckbox.isChecked();

        // Connectivity is checked before any tracking or request, so the offline case sends
        // nothing and only flips the checkbox back to its previous state.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, null);
            autoRefillCheckbox.setChecked(!checked);
        } else {
            UserActionTracker.trackUserAction(UserAction.TAP, "AUTO_REFILL_CREDIT");

            progressLayout.setVisibility(View.VISIBLE);
            // ride_id is the literal string "null" unless the screen was started in a ride and the
            // ride repository holds an id.
            AnalyticsLogger.logCustomProperty(
                    checked ? "enable_ride_credit_auto_refill"
                            : "disable_ride_credit_auto_refill", MParticle.EventType.Other, new HashMap<String, String>() {{
                        put("ride_id", (isStartedInRide() && rideRepository.getRideId().isPresent())
                                ? String.valueOf(rideRepository.getRideId().orElse(null)) : "null");
                    }});

            // Enabling needs a payment nonce for a first recurring credit purchase, requested with
            // no price info and no option id. Disabling skips the nonce and submits an empty
            // Optional straight away.
            if (checked) {
                addDisposable(requestPaymentNonce(null, PaymentAction.FIRST_RECURRING_PURCHASE_CREDIT, null)
                        .subscribe(optionalNonce -> submitAutoRefill(true, optionalNonce),
                                error -> {
                                    LOGGER4.error("Unable to generate nonce");
                                    // Nonce errors are routed by type. An APIError goes through
                                    // the normal auto-refill error handling. A
                                    // NonceCreationException that carries a code only resets the
                                    // checkbox and progress, with no dialog. Anything else resets
                                    // the state and shows an error dialog built from the
                                    // throwable.
                                    if (error instanceof APIError) {
                                        new AutoRefillErrorListener(true).onErrorResponse((APIError) error);
                                    } else {
                                        if (error instanceof NonceCreationException && ((NonceCreationException) error).getCode() != null) {
                                            new AutoRefillErrorListener(true).resetAutoRefillState();
                                        } else {
                                            new AutoRefillErrorListener(true).handleError(error);
                                        }
                                    }
                                })
                );
            } else {
                submitAutoRefill(false, Optional.empty());
            }
        }
    }

    /**
     * Log the open screen event to analytics
     */
    private void logScreenOpen() {
        // The announcement flag counts only when the extra is present and true; a missing extra
        // reads as false.
        final boolean openFromAnnouncement = getIntent().hasExtra(EXTRA_OPEN_FROM_ANNOUNCEMENT) && getIntent()
                .getBooleanExtra(EXTRA_OPEN_FROM_ANNOUNCEMENT, false);
        // The default-method lookup runs through ObjectUtils.resolveOrElse with false as the
        // fallback value, so the source falls back to the side menu when it cannot be resolved.
        final boolean isNRCC = ObjectUtils.resolveOrElse(()
                -> ProfilePaymentUtils.getDefaultPaymentMethod().getPaymentMethod().equals(PaymentMethodType.NRCC), false);
        // Example: opened from an announcement with an NRCC default gives the BookWithDebit name.
        // Opened from an announcement with any other default, or opened without the extra, gives
        // "side_menu".
        final String source = openFromAnnouncement && isNRCC
                ? BookRideDialogSource.BookWithDebit.INSTANCE.getName() : "side_menu";
        AnalyticsTracker.getInstance().logEvent(new CreditsListImpressionEvent(source));
    }

    @Override
    protected ScreenName getPaymentMethodType() {
        return ScreenName.RideCredit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is the only one handled here. It marks the balance stale and reloads the
        // account and options; other codes are left to the superclass.
        switch (requestCode) {
            case 20:
                shouldFetchBalance = true;
                loadCreditOptions(new RequestFailureInvestigation(RideCreditActivity.class, "onActivityResult"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the refer-friends icon and the auto-refill checkbox are handled; clicks on any
        // other id do nothing.
        switch (v.getId()) {
            case R.id.ivGoToReferFriends:
                openSpreadTheLove();
                break;
            case R.id.billing_auto_refill:
                // While the persona cannot buy, the tap is ignored before anything is flipped, so
                // the checkbox keeps its state.
                if (!isPurchaseEnabled) {
                    return;
                }
                // State before this tap. It is used below to tell an enable (false here) from a
                // disable.
                final boolean checked = autoRefillCheckbox.isChecked();

                // The checkbox is flipped by this code itself. Each branch below either keeps the
                // flip and sends it, or flips it back.
                autoRefillCheckbox.setChecked(!autoRefillCheckbox.isChecked());
                // A request is already in flight, so the tap must not start a second one.
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    // if progress is shown, revert the checkbox:
                    autoRefillCheckbox.setChecked(!autoRefillCheckbox.isChecked());
                } else if (this.isLowBalance && !TextUtils.isEmpty(this.autoRefillConfirmationText) && !checked) {
                    // Only enabling on a low balance with server-provided text asks first. Confirm
                    // sends the new state; Cancel flips the checkbox back without any request.
                    AlertDialogs.showAlertWithButtons(this, this.autoRefillConfirmationText, getString(R.string.confirm),
                            (dialog, which) -> updateCreditCardDisplay(),
                            getString(R.string.cancel), (dialog, which) -> autoRefillCheckbox.setChecked(!autoRefillCheckbox.isChecked()),
                            false);
                } else {
                    updateCreditCardDisplay();
                }
                break;
        }
    }

    /* Activity Lifecycle
     ************************************************************/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The refer-friends icon lives in the toolbar, so it is wired only when both the toolbar
        // and the icon exist. Its visibility follows the ride-credit config.
        if (toolbar != null) {
            referFriendsIcon = toolbar.findViewById(R.id.ivGoToReferFriends);
            if (referFriendsIcon != null) {
                referFriendsIcon.setImageResource(AppConfigHolder.ReferFriendsConfig.getToolbarIconRes());
                referFriendsIcon.setVisibility(
                        AppConfigHolder.RideCreditConfig.showReferFriendsInToolbar3(getRiderConfigRepository()) ? View.VISIBLE : View.GONE);
                referFriendsIcon.setOnClickListener(this);
            }
        }

        rideCounterRepository = new RideCounterRepository(this);

        // Initialize the no options holder.
        noOptionsHolder = findViewById(R.id.rlRideCreditNoOptionsHolder);
        // Kept hidden until CreditOptionsListener finds no options to offer and calls
        // showNoOptionsBalance.
        noOptionsHolder.setVisibility(View.GONE);

        this.topDivider = findViewById(R.id.topDivider);
        progressLayout = findViewById(R.id.progress_layout);
        screenContainer = findViewById(R.id.ride_credit_screen_container);

        purchaseOptionsList = findViewById(R.id.purchase_options_list);
        purchaseOptionsList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        purchaseOptionsList.setLayoutManager(layoutManager);

        autoRefillLayout = findViewById(R.id.llAutorefill);
        autoRefillCheckbox = findViewById(R.id.billing_auto_refill);
        autoRefillCheckbox.setOnClickListener(this);

        // Keeps the accessibility description in step with the checkbox. When checked it announces
        // the unselect action; when unchecked, the select action.
        autoRefillCheckbox.setOnCheckListener(checked -> {
            if (checked) {
                autoRefillCheckbox.setContentDescription(getString(R.string.talkback_unselect_auto_refill));
            } else {
                autoRefillCheckbox.setContentDescription(getString(R.string.talkback_select_auto_refill));
            }
        });

        autoRefillHelp = findViewById(R.id.auto_refill_help_1);
        autoRefillHeader = findViewById(R.id.auto_refill_header);

        multiCurrencyInfo = findViewById(R.id.ivMulticurrencyInfo);
        remainingCreditText = findViewById(R.id.tvRemainingCreditText);
        rideCreditBalance = findViewById(R.id.ride_credit_balance);
        profilesInfo = findViewById(R.id.tvProfilesInfo);

        // set empty balance text until we get the actual balance
        rideCreditBalance.setText(getString(R.string.ride_credit_balance_value, getString(R.string.ride_credit_empty_balance)));
        // Uses the personal-balance title when the rider can add or switch personas, otherwise the
        // plain balance title. It is called again after errors and on each loaded AutorefillPage.
        updateBalanceTitle();

        // When offline at start, the dialog's button finishes the activity and the rest of setup
        // is skipped. linkerBar then stays null, which is why setLinkerBarVisibility checks for
        // null.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, (dialog, which) -> finish());
            return;
        }

        final ViaRiderApplication application = ViaRiderApplication.getInstance();
        final String userName = application.getSettings().getUserName();

        linkerBar = findViewById(R.id.open_via_pass);
        linkerBar.setAnswerHint(getString(R.string.ride_credit_suggestion_hint_link_bar, userName));
        // Tapping the linker bar opens ViaPassActivity and closes this screen without an exit
        // animation.
        linkerBar.setOnClickListener(v -> {
            startActivityAnimated(new Intent(RideCreditActivity.this, ViaPassActivity.class));
            finishWithoutAnimation();
        });

        // The initial visibility comes from config alone. CreditOptionsListener narrows it once it
        // knows whether subscriptions exist.
        if (!AppConfigHolder.RideCreditConfig.isSwitchToViaPassEnabled2()) {
            setLinkerBarVisibility(View.GONE);
        } else {
            setLinkerBarVisibility(View.VISIBLE);
        }

        // The overlay stays up until the first account response or error hides it.
        progressLayout.setVisibility(View.VISIBLE);
        final Persona personaById = ProfilePaymentUtils.getActivePersona2();
        // Applies persona-based enabling and colors right away when an active persona exists. The
        // adapter is still null here, so only the views change.
        if (personaById != null) {
            onPaymentMethodSelected(personaById.getPersonaType());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the purchase flag on stop keeps a flow left unfinished while the screen was
        // hidden from blocking option taps later.
        setBuyRidesButtonClicked(false);
    }

    /**
     * Only place the purchase flag is written, so every change to it shows up in the debug log.
     */
    private void setBuyRidesButtonClicked(final boolean isClicked) {
        // Once a click event happens, we disable all the actions for all the Buy buttons
        isBuyRidesButtonAlreadyClicked = isClicked;
        LOGGER4.debug("setIsABuyRidesButtonAlreadyClicked = " + isClicked);
    }

    @Override
    protected void setPaymentViewEnabled(final boolean isEnabled) {
        // Here the base class's payment-view state only toggles the top divider.
        topDivider.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    private void setLinkerBarVisibility(final int visibility) {
        if (linkerBar != null) {
            linkerBar.setVisibility(visibility);
        }
    }

    /* Backend Communication
     ************************************************************/
    private void loadCreditOptions(final RequestFailureInvestigation failureInvestigation) {
        // Progress is hidden by CreditOptionsListener or GenericErrorListener, whichever answers
        // the request.
        progressLayout.setVisibility(View.VISIBLE);
        new GetAccountRequest(getCredentials(), getCityId(), getDeviceInfo(), false,
                new CreditOptionsListener(), new GenericErrorListener())
                .setFailureInvestigation(failureInvestigation)
                .send();
    }

    @Override
    public void onOptionClick(final PaymentOption option, final int purchaseOptionPosition) {
        LOGGER4.debug("onOptionClicked. setIsABuyRidesButtonAlreadyClicked" + isBuyRidesButtonAlreadyClicked + " mIsPurchaseEnabled = " + isPurchaseEnabled);
        // Ignored while another purchase flow is open or the persona cannot buy. The flag is set
        // before the dialog appears, so a second tap cannot open a second dialog.
        if (!isBuyRidesButtonAlreadyClicked && isPurchaseEnabled) {
            setBuyRidesButtonClicked(true);
            AlertDialogs.showAlertWithButtons(this, option.getOptionConfirmation(),
                    getString(R.string.confirm), (dialog, which) -> {

                        logPurchaseSelection(option,
                                purchaseOptionPosition,
                                PurchaseConfirmationResult.Confirm.INSTANCE);

                        // Connectivity is checked only after Confirm. A rider who went offline
                        // while the dialog was open gets the connection dialog, and the purchase
                        // flag is released.
                        if (!ConnectivityUtils.isConnected(this)) {
                            AlertDialogs.showConnectionDialog(this, null);
                            // revert button states
                            setBuyRidesButtonClicked(false);
                        } else {
                            progressLayout.setVisibility(View.VISIBLE);
                            startPurchase(option);
                        }
                    }, getString(R.string.cancel), (dialog, which) -> {
                        logPurchaseSelection(option, purchaseOptionPosition,
                                PurchaseConfirmationResult.Cancel.INSTANCE);
                        setBuyRidesButtonClicked(false);
                    }, false
            );
        }
    }

    private io.reactivex.Single<Optional<PaymentNonce>> requestPurchaseNonce(@NonNull final PaymentOption option) {
        // Google Pay price info is built from the option's price in cents, converted with
        // intValue, and its currency; an option costing 1500 cents sends 1500. The option id
        // travels as a string.
        return requestPaymentNonce(new GooglePayPriceInfo(option.getAmountToPayInCents().intValue(),
                option.getCurrency(), false, true), PaymentAction.PURCHASE_CREDIT,
                String.valueOf(option.getId()));
    }

    /**
     * Replaces the main content with the no-options holder. It shows the balance, or the empty
     * placeholder when the balance string is empty, an optional coming-soon message per config,
     * and a button that opens the promo codes screen.
     */
    private void showNoOptionsBalance(@NonNull final AccountBalance balance) {
        final CustomTextView balanceHeader = noOptionsHolder.findViewById(R.id.tvNoOptionsRemainingCreditText);
        final CustomTextView balanceElement = noOptionsHolder.findViewById(R.id.tvNoOptionsRemainingCreditValue);
        final LinearLayout button = noOptionsHolder.findViewById(R.id.llRideCreditPromoCodeBtn);
        final TextView comingSoonMessage = findViewById(R.id.tvRideCreditComingSoon);

        comingSoonMessage.setVisibility(AppConfigHolder.RideCreditConfig.showRideCreditComingSoonText2()
                ? View.VISIBLE : View.GONE);

        balanceHeader.setText(ProfilePaymentUtils.canAddOrSwitchPersona() ?
                R.string.ride_credit_balance_personal : R.string.ride_credit_balance);

        if (!TextUtils.isEmpty(balance.getBalanceAsString())) {
            balanceElement.setText(getString(R.string.ride_credit_balance_value, balance.getBalanceAsString().trim()));
        } else {
            balanceElement.setText(getString(R.string.ride_credit_balance_value, getString(R.string.ride_credit_empty_balance)));
        }

        button.setOnClickListener(v -> startActivityAnimated(new Intent(RideCreditActivity.this, PromoCodesActivity.class)));

        screenContainer.setVisibility(View.GONE);
        noOptionsHolder.setVisibility(View.VISIBLE);
    }

    private void updateProfilesInfo() {
        final SavedPaymentMethod savedPaymentMethod = ProfilePaymentUtils.findPaymentMethodById(ProfilePaymentUtils.getActivePersona2().getDefaultPaymentMethodId());

        // A personal persona whose default payment method is a voucher gets a warning naming ride
        // credit and the voucher's display name. Otherwise the generic profile note is shown, but
        // only when more than one persona exists.
        if (savedPaymentMethod != null && PaymentMethodType.VOUCHER.equals(savedPaymentMethod.getPaymentMethod())
                && PersonaType.PERSONAL.equals(ProfilePaymentUtils.getActivePersona2().getPersonaType())) {
            profilesInfo.setText(getString(R.string.voucher_warning, getString(R.string.ride_credit_title),
                    ProfilePaymentUtils.getPaymentMethodDisplayName(savedPaymentMethod)));
            profilesInfo.setVisibility(View.VISIBLE);
        } else {
            profilesInfo.setVisibility(ProfilePaymentUtils.getPersonaCount() <= 1 ? View.GONE : View.VISIBLE);
            profilesInfo.setText(getString(R.string.profile_ride_credit_info));
        }
    }

    private void logPurchaseSelection(@NonNull final PaymentOption option,
                                      final int purchaseOptionPosition,
                                      @NonNull final PurchaseConfirmationResult result) {
        // The source is fixed to credits_list, the position is the option's index in the list, and
        // the option id is sent as an int.
        AnalyticsTracker.getInstance().logEvent(
                new CreditsItemPurchaseConfirmationClickEvent("credits_list", purchaseOptionPosition,
                        option.getId().intValue(), result));
    }

    public void startPurchase(@NonNull final PaymentOption option) {
        // The Rx subscription is handed to addDisposable. On success the purchase is submitted
        // with the nonce, or with null when the Optional is empty.
        addDisposable(requestPurchaseNonce(option)
                .subscribe(optionalNonce -> {
                    progressLayout.setVisibility(View.VISIBLE);
                    submitPurchase(option, optionalNonce.orElse(null));
                }, error -> {
                    LOGGER4.error("Unable to generate nonce");
                    if (error != null) {
                        // A NonceCreationException with a code gets no dialog. A
                        // TechnicalIssueException gets the server error text, and any other
                        // non-null failure gets the Google Pay error text. In every case progress
                        // is hidden and the purchase flag released.
                        if (error instanceof NonceCreationException && ((NonceCreationException) error).getCode() != null) {
                            // No dialog for this error
                        } else if (error instanceof TechnicalIssueException) {
                            AlertDialogs.showAlert(this, getString(R.string.error_server));
                        } else {
                            AlertDialogs.showAlert(this, getString(R.string.gpay_regular_error));
                        }
                    }

                    progressLayout.setVisibility(View.GONE);
                    setBuyRidesButtonClicked(false);
                }));
    }

    private void submitPurchase(@NonNull PaymentOption option, @Nullable PaymentNonce paymentMethodNonce) {
        progressLayout.setVisibility(View.VISIBLE);
        // The option id tells the backend what to buy. Both listeners keep the option only for
        // analytics.
        new MakePurchaseRequest(getCredentials(), getCityId(), option.getId(), null, getDeviceInfo(), paymentMethodNonce,
                new PurchaseSuccessListener(option), new PurchaseFailureListener(option))
                .send();
    }

    private void updateBalance(AccountBalance accountBalance) {
        // An empty balance string shows the same empty placeholder used before the first load.
        if (!TextUtils.isEmpty(accountBalance.getBalanceAsString())) {
            rideCreditBalance.setText(getString(R.string.ride_credit_balance_value, accountBalance.getBalanceAsString().trim()));
        } else {
            rideCreditBalance.setText(getString(R.string.ride_credit_balance_value, getString(R.string.ride_credit_empty_balance)));
        }

        // Every balance update also sets RESULT_OK with the balance string, so the caller sees the
        // latest value whenever this screen finishes.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RIDE_CREDIT_BALANCE, accountBalance.getBalanceAsString());
        setResult(RESULT_OK, intent);
        // Example: a balance value of 950 sets isLowBalance to true; 1000 or more sets it false.
        isLowBalance = accountBalance.getBalanceRideCredit().doubleValue() < 1000;

    }

    private void submitAutoRefill(final boolean doAutoRefill, @NonNull final Optional<PaymentNonce> autoRefillNonce) {
        // On success, RiderAccountListener refetches the account. On failure,
        // AutoRefillErrorListener(true) unchecks the box and hides progress.
        new SetAutoRefillRequest(getCredentials(), getCityId(), doAutoRefill, getDeviceInfo(), autoRefillNonce.orElse(null), new RiderAccountListener(this),
                new AutoRefillErrorListener(true)).send();
    }

    @Override
    public void onConnected2(Bundle bundle) {
        super.onConnected2(bundle);

        LOGGER4.debug("onConnected()");
        // Skips the reload once options have loaded, so a reconnect does not refetch. The city is
        // loaded first, and the options request runs in its callback.
        if (shouldFetchBalance) {
            loadCityAndNotify(c -> loadCreditOptions(new RequestFailureInvestigation(RideCreditActivity.class, "onApiClientConnected")),
                    new RequestFailureInvestigation(RideCreditActivity.class, "onApiClientConnected"));
        }
    }

    @Override
    public void onConnectionFailed2(ConnectionResult connection) {
        super.onConnectionFailed2(connection);

        LOGGER4.debug("onConnectionFailed()");
        // When a resolution exists, it is started with request code 9000; a failure to launch it
        // is only logged. Options load afterwards whether or not shouldFetchBalance is set.
        if (connection.hasResolution()) {
            // The failure has a resolution. Resolve it.
            try {
                connection.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                LOGGER4.error("connection failed: " + e);
            }
        } else {
            LOGGER4.debug("onConnectionFailed() with error: " + connection.getErrorCode());
        }

        // load the credit options even though the connection failed
        loadCityAndNotify(c -> loadCreditOptions(new RequestFailureInvestigation(RideCreditActivity.class, "onApiClientConnectionFailed")),
                new RequestFailureInvestigation(RideCreditActivity.class, "onApiClientConnectionFailed"));
    }

    @Override
    public void onPaymentMethodSelected(final PersonaType personaType) {
        // The adapter exists only after options have loaded. Before that, only the views below are
        // recolored.
        if (purchaseOptionsAdapter != null) {
            purchaseOptionsAdapter.setEnabledState(personaType.equals(PersonaType.PERSONAL));
        }

        // Buying needs a personal persona. Auto-refill also needs the
        // auto-refill-with-default-payment-method feature toggle.
        isPurchaseEnabled = personaType.equals(PersonaType.PERSONAL);
        final boolean isAutoRefillWithDefaultPMEnabled = isPurchaseEnabled && getFeatureToggleRepository().isAutoRefillWithDefaultPMEnabled();
        final int disabledColor = ContextCompat.getColor(this, R.color.auto_refill_description_disabled);
        final int enabledColor = ContextCompat.getColor(this, R.color.ride_credit_autorefill_color);

        remainingCreditText.setTextColor(isPurchaseEnabled ? enabledColor : disabledColor);
        rideCreditBalance.setTextColor(isPurchaseEnabled ? enabledColor : disabledColor);
        autoRefillHeader.setTextColor(isAutoRefillWithDefaultPMEnabled ? enabledColor : disabledColor);
        autoRefillHelp.setTextColor(isAutoRefillWithDefaultPMEnabled
                ? ContextCompat.getColor(this, R.color.profile_ride_credit_text_color) : disabledColor);
        autoRefillCheckbox.setImageResource(isAutoRefillWithDefaultPMEnabled ? R.drawable.autorefill_checkbox
                : R.drawable.autorefill_checkbox_disabled);

        // The checkbox's enabled state uses the same flag as the header, help text and image, so
        // all of them agree.
        autoRefillCheckbox.setEnabled(isAutoRefillWithDefaultPMEnabled);

        profilesInfo.setTextColor(isPurchaseEnabled ? enabledColor : disabledColor);
        updateProfilesInfo();
    }

    private void updateBalanceTitle() {
        remainingCreditText.setText(ProfilePaymentUtils.canAddOrSwitchPersona() ?
                R.string.ride_credit_balance_personal : R.string.ride_credit_balance);
    }

    /**
     * Handles the account response. It stores the rider account in settings and posts it on the
     * event bus before any view work, then shows either the no-options layout or the balance,
     * subscription link, auto-refill section and option list. Progress is hidden on every path.
     */
    private class CreditOptionsListener implements ResponseListener<CreditPurchaseResponse> {
        @Override
        public void onResponse(final CreditPurchaseResponse creditPurchaseResponse) {
            // Cleared first so that a later API client reconnect does not reload.
            shouldFetchBalance = false;
            final ViaRiderApplication application = ViaRiderApplication.getInstance();
            application.getSettings().setRiderAccount(creditPurchaseResponse);
            application.getEventBus().post(creditPurchaseResponse);

            final AccountBalance accountBalance = creditPurchaseResponse.getRiderAccount().getAccountBalance();
            refreshPaymentView();

            // The placeholder is used only when config enables it and there are no credit options
            // (null or empty). With the config off, an empty list still goes to the normal layout.
            if (AppConfigHolder.RideCreditConfig.showEmptyRideCreditOptionsPlaceholder2()
                    && (creditPurchaseResponse.getCreditPurchaseOptions() == null
                    || creditPurchaseResponse.getCreditPurchaseOptions().isEmpty())) {
                showNoOptionsBalance(accountBalance);
            } else {
                updateBalance(accountBalance);
                // Subscriptions count as available when the response lists subscription options or
                // the account already has an active subscription. The linker bar shows only if
                // that holds and config allows switching.
                boolean isSubscriptionOptions =
                        (creditPurchaseResponse.getSubscriptionPurchaseOptions() != null &&
                                !creditPurchaseResponse.getSubscriptionPurchaseOptions().isEmpty())
                                || creditPurchaseResponse.getRiderAccount().getActiveSubscription() != null;

                if (!isSubscriptionOptions || !AppConfigHolder.RideCreditConfig.isSwitchToViaPassEnabled2()) {
                    setLinkerBarVisibility(View.GONE);
                } else {
                    setLinkerBarVisibility(View.VISIBLE);
                }

                final AutorefillPage autorefillPage = creditPurchaseResponse.getBuyRidesInfo();

                // Without an AutorefillPage the screen is not built. A server error dialog is
                // shown instead, and its button finishes the activity.
                if (autorefillPage != null) {
                    updateBalanceTitle();

                    autoRefillConfirmationText = autorefillPage.getAutorefillConfirmationText();
                    // Sets the checkbox from the server flag directly. This does not pass through
                    // onClick, so no auto-refill request is sent.
                    autoRefillCheckbox.setChecked(accountBalance.getDoAutoRefill());
                    autoRefillHelp.setText(autorefillPage.getAutorefillSubHeader());

                    final TextPaint paint = new TextPaint();
                    paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.ride_big_price_size));
                    paint.setTypeface(TypefaceUtils.getTypeface(RideCreditActivity.this,
                            getResources().getString(R.string.typeface_thin)));

                    // The persona is re-read before the adapter is built, so the adapter's enabled
                    // state matches isPurchaseEnabled. The impression event is logged only when
                    // the options list is non-null.
                    if (creditPurchaseResponse.getCreditPurchaseOptions() != null) {
                        final Persona personaById = ProfilePaymentUtils.getActivePersona2();
                        if (personaById != null) {
                            isPurchaseEnabled = personaById.getPersonaType().equals(PersonaType.PERSONAL);
                            onPaymentMethodSelected(personaById.getPersonaType());
                        }
                        purchaseOptionsAdapter = new RideCreditAdapter(RideCreditActivity.this,
                                creditPurchaseResponse.getCreditPurchaseOptions(),
                                RideCreditActivity.this, 0, isPurchaseEnabled);
                        purchaseOptionsList.setAdapter(purchaseOptionsAdapter);
                        purchaseOptionsAdapter.notifyDataSetChanged();

                        logScreenOpen();
                    }

                    // An activated account with an active subscription hides the linker bar, even
                    // if the check above showed it.
                    if (creditPurchaseResponse.getRiderAccount().getActivated() &&
                            creditPurchaseResponse.getRiderAccount().getActiveSubscription() != null) {
                        setLinkerBarVisibility(View.GONE);
                    }

                    autoRefillHeader.setText(creditPurchaseResponse.getBuyRidesInfo().getAutorefillHeader());

                    final String multiCurrencyMessage = creditPurchaseResponse.getRiderAccount().getAccountBalance().getMultiCurrencyMessage();
                    // The info icon appears only when the server sends a multi-currency message,
                    // and tapping it shows that message. Otherwise it is made INVISIBLE, which
                    // keeps its space in the layout.
                    if (multiCurrencyMessage != null) {
                        multiCurrencyInfo.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialogs.showAlertWithTitle(RideCreditActivity.this, null, multiCurrencyMessage,
                                                getString(R.string.got_it));
                                    }
                                });
                        multiCurrencyInfo.setVisibility(View.VISIBLE);
                    } else {
                        multiCurrencyInfo.setVisibility(View.INVISIBLE);
                    }

                    // The main container becomes visible only on this path, after every part has
                    // been filled.
                    screenContainer.setVisibility(View.VISIBLE);
                    refreshPaymentView();

                    // Enlarges the checkbox touch area by the extra click padding on each side.
                    // The runnable is posted to the layout, so it runs later on the UI thread;
                    // when ActivityUtil returns null, nothing is posted.
                    int padding = getResources().getDimensionPixelSize(R.dimen.extra_click_padding);
                    final Runnable expanderDelegate = ActivityUtil.getTouchDelegateAction(autoRefillCheckbox, true, padding, padding, padding, padding);
                    if (expanderDelegate != null) {
                        autoRefillLayout.post(expanderDelegate);
                    }

                    updateProfilesInfo();
                } else {
                    AlertDialogs.showMessageAlert(RideCreditActivity.this,
                            getString(R.string.error_server), (dialog, which) -> finish());
                }
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rethrows the error to dispatch on its type. A TException gets a dialog whose button finishes
     * the activity; any other APIError gets a dialog that leaves the screen open. Progress is
     * hidden and the balance title refreshed first.
     */
    private class GenericErrorListener implements ErrorListener {
        @Override
        public void onErrorResponse(@NonNull final APIError apiError) {
            progressLayout.setVisibility(View.GONE);
            updateBalanceTitle();

            try {
                throw apiError;
            } catch (TException crdErr) {
                showErrorDialog(apiError, (dialog, which) -> finish());
            } catch (APIError error) {
                showErrorDialog(apiError, null);
            }
        }
    }

    /**
     * Runs after a successful purchase request. It refetches the account before touching the UI,
     * so the balance shown comes from the fresh account.
     */
    private class PurchaseSuccessListener implements ResponseListener<AccountMessageResponse> {

        private PaymentOption purchaseOption;

        private PurchaseSuccessListener(final PaymentOption purchaseOption) {
            this.purchaseOption = purchaseOption;
        }

        private void updateRiderAccount(final CreditPurchaseResponse creditPurchaseResponse,
                                        final AccountMessageResponse response) {
            // Prefers the account from the refetch and falls back to the one in the purchase
            // response when the refetch result is null.
            final RiderAccountInfo riderAccount = creditPurchaseResponse != null ? creditPurchaseResponse.getRiderAccount() : response.getAccount();
            ViaRiderApplication.getInstance().getSettings().setRiderAccount(riderAccount);
            refreshPaymentView();

            // Example: an option costing 1000 cents that grants 1200 logs purchase_price 1000 and
            // credit_value 1200, with status Success and during_ride Yes or No.
            if (purchaseOption != null) {
                HashMap<String, String> m = new HashMap<>();
                m.put("purchase_price", String.valueOf(purchaseOption.getAmountToPayInCents()));
                m.put("credit_value", String.valueOf(purchaseOption.getAmountGrantedInCents()));
                m.put("status", "Success");
                if (isStartedInRide()) {
                    m.put("during_ride", "Yes");
                } else {
                    m.put("during_ride", "No");
                }
                AnalyticsLogger.logCustomProperty("CreditPurchase", MParticle.EventType.Transaction, m);
            }

            setBuyRidesButtonClicked(false);
            progressLayout.setVisibility(View.GONE);
            // The visible balance changes only when the rider taps the message dialog's button.
            AlertDialogs.showMessageAlert(RideCreditActivity.this,
                    response.getMessage(), (dialog, which) -> updateBalance(riderAccount.getAccountBalance()));

            // The counter repository receives the new balance value, and its balance-goes-to-zero
            // flag is set back to false.
            rideCounterRepository.setLastBalanceValue(riderAccount.getAccountBalance().getBalanceRideCredit());
            rideCounterRepository.setBalanceGoesToZeroShown(false);
        }

        @Override
        public void onResponse(AccountMessageResponse purchaseResponse) {
            fetchAccountInfo(response -> updateRiderAccount(response, purchaseResponse), error -> new GenericErrorListener(),
                    new RequestFailureInvestigation(PurchaseSuccessListener.class, "onActivityResult"));
        }
    }

    private class PurchaseFailureListener implements ErrorListener {

        private PaymentOption purchaseOption;

        private PurchaseFailureListener(final PaymentOption purchaseOption) {
            this.purchaseOption = purchaseOption;
        }

        @Override
        public void onErrorResponse(@NonNull APIError apiError) {
            // Logs the same CreditPurchase event as the success path, with status Failure, before
            // any error UI.
            if (purchaseOption != null) {
                HashMap<String, String> m = new HashMap<>();
                m.put("purchase_price", String.valueOf(purchaseOption.getAmountToPayInCents()));
                m.put("credit_value", String.valueOf(purchaseOption.getAmountGrantedInCents()));
                m.put("status", "Failure");
                if (isStartedInRide()) {
                    m.put("during_ride", "Yes");
                } else {
                    m.put("during_ride", "No");
                }
                AnalyticsLogger.logCustomProperty("CreditPurchase", MParticle.EventType.Transaction, m);
            }

            setBuyRidesButtonClicked(false);
            progressLayout.setVisibility(View.GONE);

            // ErrorHandler.handleError signals the error's kind by throwing. CreditCardInvalid or
            // PaymentError show their announcement when they carry one, else an error dialog.
            // Other APIErrors go to AnnouncementHandler, with a dialog when it returns false. Any
            // other Throwable gets a dialog built from it, and if nothing is thrown no dialog
            // appears here.
            try {
                ErrorHandler.handleError(RideCreditActivity.this, apiError);
            } catch (CreditCardInvalid | PaymentError e) {
                if (e.getAnnouncement() != null) {
                    showAnnouncement(e.getAnnouncement());
                } else {
                    showErrorDialog(apiError, null);
                }
            } catch (APIError error) {
                if (!AnnouncementHandler.handleApiError(RideCreditActivity.this, error)) {
                    showErrorDialog(apiError, null);
                }
            } catch (Throwable throwable) {
                showErrorDialog(throwable, null);
            }
        }
    }

    /**
     * Used for auto-refill failures from both the nonce step and SetAutoRefillRequest. Every
     * instance in this class is built with true.
     */
    private class AutoRefillErrorListener implements ErrorListener {

        private final boolean revertCheck;

        private AutoRefillErrorListener(boolean revertCheck) {
            this.revertCheck = revertCheck;
        }

        /**
         * Sets the checkbox to the opposite of revertCheck, which is unchecked for true, and hides
         * progress. It is also called on its own for nonce errors that need no dialog.
         */
        private void resetAutoRefillState() {
            autoRefillCheckbox.setChecked(!revertCheck);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onErrorResponse(@NonNull APIError apiError) {

            // Resets before dispatching. A payment or card error then shows its announcement when
            // present; every other APIError gets an error dialog.
            resetAutoRefillState();
            try {
                throw apiError;
            } catch (CreditCardInvalid | PaymentError e) {
                if (e.getAnnouncement() != null) {
                    showAnnouncement(e.getAnnouncement());
                } else {
                    showErrorDialog(apiError, null);
                }
            } catch (APIError error) {
                showErrorDialog(apiError, null);
            }
        }

        /**
         * For non-API failures from the nonce step: reset the state, then show a dialog built from
         * the throwable.
         */
        void handleError(Throwable error) {
            resetAutoRefillState();
            showErrorDialog(error, null);
        }
    }

    /**
     * Handles a successful SetAutoRefillRequest. The stored activity hosts the message dialog.
     */
    private class RiderAccountListener implements ResponseListener<RiderMessageResponse> {
        private Activity activity;

        private RiderAccountListener(final Activity activity) {
            this.activity = activity;
        }

        private void updateRiderAccount(final CreditPurchaseResponse creditPurchaseResponse,
                                        final RiderMessageResponse response) {
            // Prefers the refetched account and falls back to the one in the auto-refill response.
            // Either may be null, so settings are written only when an account exists.
            final RiderAccountInfo riderAccount = creditPurchaseResponse != null ? creditPurchaseResponse.getRiderAccount() : response.getRiderAccount();

            if (riderAccount != null) {
                ViaRiderApplication.getInstance().getSettings().setRiderAccount(riderAccount);
            }

            progressLayout.setVisibility(View.GONE);

            refreshPaymentView();

            // With a server message, the balance updates after the rider taps the dialog; without
            // one, it updates right away. The balance is read through ObjectUtils.resolveOrNull.
            if (response.getMessage() != null) {
                AlertDialogs.showMessageAlert(activity, response.getMessage(),
                        (dialog, which) -> {
                            updateBalance(ObjectUtils.resolveOrNull(riderAccount::getAccountBalance));
                        });
            } else {
                updateBalance(ObjectUtils.resolveOrNull(riderAccount::getAccountBalance));
            }
        }

        @Override
        public void onResponse(RiderMessageResponse autoReloadResponse) {
            fetchAccountInfo(response -> updateRiderAccount(response, autoReloadResponse), error -> new GenericErrorListener(),
                    new RequestFailureInvestigation(RiderAccountListener.class, "onActivityResult"));
        }
    }

    /**
     * This screen answers false to the base class's payment-view hook, while isPaymentEnabled
     * below answers true.
     */
    @Override
    protected boolean shouldShowPaymentView() {
        return false;
    }

    @Override
    protected boolean isPaymentEnabled() {
        return true;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ride_credit_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        return "via.rider.repository.RIDE_CREDIT_TOOLBAR_TITLE";
    }
}
