/*
 * Loads the rider account and shows one of two views in a single fragment container: the active
 * pass with an auto-renew switch, or the list of term options to buy. Picking an option pushes a
 * details fragment onto the back stack and fetches its extended details. Its purchase action
 * arrives in onValueChanged, which may ask for confirmation, then requests a payment nonce and
 * sends the purchase. A successful purchase reloads the account, which clears the back stack and
 * picks the view again. The fragments reach the activity through the OptionSelectListener,
 * ValueListener and Dismissable callbacks, while selectedOption and detailsFragment carry state
 * between them.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomLinkerBar;
import via.rider.dialog.AnnouncementDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.fragments.ActiveSubscriptionFragment;
import via.rider.fragments.SubscriptionDetailsFragment;
import via.rider.fragments.SubscriptionsListFragment;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.error.CreditCardInvalid;
import via.rider.frontend.error.PaymentError;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.payment3.PassOffer;
import via.rider.frontend.payment3.PaymentAction;
import via.rider.frontend.payment3.TermOption;
import via.rider.frontend.request.ExtendedSubscriptionDetailsRequest;
import via.rider.frontend.request.MakePurchaseRequest;
import via.rider.frontend.request.SetAutoRenewSubscriptionRequest;
import via.rider.frontend.request2.SubscriptionRequestBody;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.listeners.Dismissable;
import via.rider.listeners.OptionSelectListener;
import via.rider.listeners.ValueListener;
import via.rider.model.payments.GooglePayPriceInfo;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.AnnouncementHandler;

/**
 * The pass screen: lists the subscription options, shows the details of the chosen one and buys it,
 * or, when the rider holds a pass, shows it and switches its auto-renewal.
 */
public class ViaPassActivity extends BasePaymentActivity implements OptionSelectListener, ValueListener, Dismissable {

    private static final ViaLogger LOGGER5 = ViaLogger.getLogger(ViaPassActivity.class);

    private View progressLayout;
    private CustomLinkerBar linkerBar;
    /**
     * Analytics fields shared by the list and details screens. "source" is set once on create, and
     * onOptionSelected adds item fields to a copy rather than to this map.
     */
    private final HashMap<String, String> eventInfo = new HashMap<>();
    /**
     * The option last picked in the list, which supplies the confirmation text and the Google Pay
     * price; it is null before any pick.
     */
    private TermOption selectedOption;
    /**
     * The details fragment last shown; its purchase button is disabled while a purchase runs.
     */
    private SubscriptionDetailsFragment detailsFragment;
    /**
     * Set only while the active pass is shown and null otherwise, which turns dismiss and the
     * onResume refresh into no-ops.
     */
    private ActiveSubscriptionFragment activeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressLayout = findViewById(R.id.progress_layout);
        // The source is "announcement" when the screen was opened from an announcement and
        // "side_menu" otherwise.
        eventInfo.put("source", getIntent().getBooleanExtra(RideCreditActivity.EXTRA_OPEN_FROM_ANNOUNCEMENT, false)
                ? "announcement" : "side_menu");

        linkerBar = findViewById(R.id.open_ride_credit);
        linkerBar.setAnswerHint(getString(R.string.viapass_suggestion_hint_link_bar,
                ViaRiderApplication.getInstance().getSettings().getUserName()));
        // Switches to the ride credit screen and finishes this one without animation.
        linkerBar.setOnClickListener(v -> {
            startActivityAnimated(new Intent(ViaPassActivity.this, RideCreditActivity.class));
            finishWithoutAnimation();
        });
        linkerBar.setVisibility(AppConfigHolder.ViaPassConfig.isSwitchToRideCreditEnabled2() ? View.VISIBLE : View.GONE);

        // When offline, nothing loads, and closing the dialog closes the screen.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, (dialog, which) -> finish());
            return;
        }
        loadSubscriptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while the active pass fragment is attached.
        if (activeFragment != null && activeFragment.isAdded()) {
            activeFragment.showPaymentProfile();
        }
    }

    private void loadSubscriptions() {
        progressLayout.setVisibility(View.VISIBLE);
        fetchAccountInfo(this::onAccountLoaded, error -> {
            progressLayout.setVisibility(View.GONE);
            // Any load error closes the screen once the dialog is dismissed.
            showErrorDialog(error, (dialog, which) -> finish());
        }, new RequestFailureInvestigation(ViaPassActivity.class, "loadSubscriptions"));
    }

    private void onAccountLoaded(CreditPurchaseResponse response) {
        progressLayout.setVisibility(View.GONE);
        // The fetched account is stored in the app settings before the view is chosen.
        ViaRiderApplication.getInstance().getSettings().setRiderAccount(response);
        RiderAccountInfo riderAccount = response.getRiderAccount();
        PassOffer activeSubscription = riderAccount.getActiveSubscription();
        // Clears the details screens from the back stack so the freshly chosen view stands alone;
        // this matters when loadSubscriptions runs again after a purchase.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // An active pass takes priority over the purchase list. Auto-renew starts on only when the
        // account says exactly true, so null counts as off.
        if (activeSubscription != null) {
            activeFragment = new ActiveSubscriptionFragment();
            activeFragment.setBuyInfo(response.getBuySubscriptionInfo());
            activeFragment.setSubscription(activeSubscription);
            activeFragment.setAutoRenewChecked(Boolean.TRUE.equals(riderAccount.isAutoRenewSubscription()));
            showFragment(activeFragment, false);
            return;
        }

        // Cleared so that onResume and dismiss do not act on a pass fragment that is no longer
        // shown.
        activeFragment = null;
        List<TermOption> options = response.getSubscriptionPurchaseOptions();
        SubscriptionsListFragment listFragment = new SubscriptionsListFragment();
        // A null options list becomes an empty one, so the list fragment always gets a list.
        listFragment.setOptions(options != null ? options : new ArrayList<>(), eventInfo);
        showFragment(listFragment, false);
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.viapass_screen_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets this run from network callbacks that may arrive after the
        // state was saved; the transaction can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onOptionSelected(TermOption selectedOption, Integer position, boolean isCancel) {
        this.selectedOption = selectedOption;
        // The analytics copy adds the item's position and id; for example, position 2 of option 15
        // gives "2" and "15".
        HashMap<String, String> itemInfo = new HashMap<>(eventInfo);
        itemInfo.put("item_position", String.valueOf(position));
        itemInfo.put("item_id", String.valueOf(selectedOption.getId()));

        SubscriptionDetailsFragment fragment = new SubscriptionDetailsFragment();
        detailsFragment = fragment;
        // The details fragment is shown at once and filled in when the extended details arrive.
        showFragment(fragment, true);

        new ExtendedSubscriptionDetailsRequest(
                new SubscriptionRequestBody(getCredentials(), getCityId(), getDeviceInfo(), String.valueOf(selectedOption.getId())),
                response -> fragment.setSubscription(response, itemInfo),
                error -> {
                    // On failure the details screen is popped, which brings back the list.
                    getSupportFragmentManager().popBackStack();
                    showErrorDialog(error, null);
                }).send();
    }

    /**
     * The purchase button of the details screen: buys the option with the given id.
     */
    @Override
    public void onValueChanged(Integer optionId) {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, null);
            return;
        }
        // Without a selected option or confirmation text the purchase starts at once. Otherwise it
        // waits for Confirm, and Cancel does nothing.
        if (selectedOption == null || TextUtils.isEmpty(selectedOption.getOptionConfirmation())) {
            startPurchase(optionId);
            return;
        }
        AlertDialogs.showAlertWithButtons(this, selectedOption.getOptionConfirmation(),
                getString(R.string.confirm), (dialog, which) -> startPurchase(optionId),
                getString(R.string.cancel), null, false);
    }

    /**
     * The terms link of the details screen: opens the terms page.
     */
    @Override
    public void onKeyValueChanged(String url, String title) {
        Intent intent = new Intent(this, GenericWebViewActivity.class);
        // An empty URL falls back to the subscription terms link from the rider configuration.
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD",
                TextUtils.isEmpty(url) ? getRiderConfigRepository().getSubscriptionTermsOfUseLink() : url);
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", title);
        startActivityAnimated(intent);
    }

    private void startPurchase(Integer optionId) {
        setPurchaseInProgress(true);
        // Google Pay price info is built only when the option has an amount in cents; otherwise
        // the nonce is requested with null price info.
        GooglePayPriceInfo priceInfo = selectedOption != null && selectedOption.getAmountToPayInCents() != null
                ? new GooglePayPriceInfo(selectedOption.getAmountToPayInCents(), selectedOption.getCurrency(), true, true)
                : null;
        // An empty nonce result is sent to the purchase as null. A nonce failure re-enables the
        // purchase button and shows a server error.
        addDisposable(requestPaymentNonce(priceInfo, PaymentAction.PURCHASE_CREDIT, String.valueOf(optionId))
                .subscribe(optionalNonce -> submitPurchase(optionId, optionalNonce.orElse(null)),
                        error -> {
                            LOGGER5.error("Unable to generate nonce");
                            setPurchaseInProgress(false);
                            AlertDialogs.showMessageAlert(this, getString(R.string.error_server), null);
                        }));
    }

    private void submitPurchase(Integer optionId, PaymentNonce paymentNonce) {
        new MakePurchaseRequest(getCredentials(), getCityId(), optionId, null, getDeviceInfo(), paymentNonce,
                response -> {
                    // On success the activity result becomes RESULT_OK, and the returned account
                    // replaces the stored one when present. Closing the message reloads the screen
                    // through loadSubscriptions.
                    setPurchaseInProgress(false);
                    setResult(RESULT_OK);
                    if (response.getAccount() != null) {
                        ViaRiderApplication.getInstance().getSettings().setRiderAccount(response.getAccount());
                    }
                    AlertDialogs.showMessageAlert(this, response.getMessage(), (dialog, which) -> loadSubscriptions());
                },
                this::onPurchaseError).send();
    }

    private void onPurchaseError(@NonNull APIError apiError) {
        setPurchaseInProgress(false);
        // Card and payment errors that carry an announcement are shown as a billing announcement.
        // Other errors go to the announcement handler first and reach the generic dialog only if
        // it does not handle them.
        if ((apiError instanceof CreditCardInvalid || apiError instanceof PaymentError) && apiError.getAnnouncement() != null) {
            AlertDialogs.showBillingAnnouncement(this, apiError.getAnnouncement(),
                    AnnouncementDialog.AnnouncementKind.SKIP_BILLING_PURCHASE, null, progressLayout);
        } else if (!AnnouncementHandler.handleApiError(this, apiError)) {
            showErrorDialog(apiError, null);
        }
    }

    /**
     * Both the progress view and the details fragment's purchase button follow this flag.
     */
    private void setPurchaseInProgress(boolean inProgress) {
        progressLayout.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        if (detailsFragment != null) {
            detailsFragment.setPurchaseEnabled(!inProgress);
        }
    }

    /**
     * The rider confirmed switching the auto-renewal of the active pass.
     */
    @Override
    public void dismiss() {
        if (activeFragment == null) {
            return;
        }
        // The switch state the rider just set is captured before the request, so the error path
        // can flip the switch back to its previous position.
        final boolean autoRenew = activeFragment.isAutoRenewOn();
        progressLayout.setVisibility(View.VISIBLE);
        new SetAutoRenewSubscriptionRequest(getCredentials(), autoRenew, getCityId(), getDeviceInfo(),
                response -> {
                    progressLayout.setVisibility(View.GONE);
                    if (response.getRiderAccount() != null) {
                        ViaRiderApplication.getInstance().getSettings().setRiderAccount(response.getRiderAccount());
                    }
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        AlertDialogs.showAlert(this, response.getMessage());
                    }
                },
                error -> {
                    progressLayout.setVisibility(View.GONE);
                    // Restores the switch to its state before the rider's change, since the server
                    // did not accept the new value.
                    activeFragment.setAutoRenewChecked(!autoRenew);
                    showErrorDialog(error, null);
                }).send();
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.via_pass_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        return RiderConfigurationRepository.VIAPASS_TOOLBAR_TITLE;
    }
}
