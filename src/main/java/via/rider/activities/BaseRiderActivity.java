/*
 * Base activity for screens that list a rider's saved payment methods and let the rider add, edit,
 * remove or choose a default one. The RideListener callbacks, fired from the card list adapter,
 * each lead to one of these actions. Each action checks connectivity, shows progressLayout, sends
 * a request, then either refreshes the account through fetchAccountInfo and populateCards or
 * chains follow-up prompts. Choosing a new default runs auto-refill, then auto-renew dialogs.
 * While progressLayout is visible, finish() does nothing, so every path that closes the screen
 * hides it first. Subclasses supply the default-selection hooks and the flow type.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserAction;

import com.google.android.gms.common.ConnectionResult;
import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.adapters.PaymentMethodAdapter2;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.payment.ChangeDefaultPaymentCardEvent;
import via.rider.analytics.payment.RemovePaymentCardEvent;
import via.rider.analytics.screen.ScreenName;
import via.rider.environment.ConfigHolder;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.CannotDeleteCreditCardError;
import via.rider.frontend.error.CardDoesNotBelongToRiderError;
import via.rider.frontend.error.TException;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentNonce;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.payment3.PaymentAction;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.request.CommuterBenefitsRequest;
import via.rider.frontend.request.RemoveCreditCardRequest;
import via.rider.frontend.request.SetAutoRefillRequest;
import via.rider.frontend.request.SetAutoRenewSubscriptionRequest;
import via.rider.frontend.request.UpdatePersonaRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.CommuterBenefitsResponse;
import via.rider.frontend.response.CreditCardResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.DefaultPaymentResponse;
import via.rider.frontend.response.PersonasResponse3;
import via.rider.frontend.response.RiderMessageResponse;
import via.rider.frontend.response.RiderNoticeResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.RideListener;
import via.rider.listeners.ToggleListener;
import via.rider.model.payments.GooglePayPriceInfo;
import via.rider.util.AlertDialogs;
import via.rider.util.AnnouncementHandler;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.UserActionTracker;
import via.rider.webpayment.WebPaymentsIntentBuilder;

/**
 * Abstract because subclasses decide how a chosen default is stored and how the list is redrawn.
 * The RideListener callbacks are used here as payment-method actions: onRideStarted adds a method,
 * onRideStateChanged removes one, onRideEnded edits one, onRideUpdated sets a default and
 * onRideCancelled opens promo codes.
 */
public abstract class BaseRiderActivity extends BasePaymentActivity implements RideListener {

    private static final ViaLogger logger2 = ViaLogger.getLogger(BaseRiderActivity.class);

    /**
     * Optional view; when it exists, populateCards disables it if resolveSelectedCardId yields no
     * selection (-1).
     */
    protected View createButton;

    /**
     * Gets a new adapter and layout manager on every populateCards call.
     */
    protected RecyclerView cardsRecyclerView;
    /**
     * Null until the first populateCards call, which is why askSetDefaultCard and onCardSelected
     * check it before use.
     */
    private PaymentMethodAdapter2 cardsAdapter;
    /**
     * Made visible only once populateCards has built the list.
     */
    private View cardInfoContainer;
    /**
     * Shared busy indicator: shown by onCreate and by each request, hidden by responses and error
     * listeners. While it is visible, finish() is ignored.
     */
    protected RelativeLayout progressLayout;

    /**
     * The last account response shown in the list; it is passed to EditPaymentMethodsActivity as
     * the user-profile extra. It stays null until the first populateCards call, so
     * updateRiderAccount skips work before then.
     */
    private CreditPurchaseResponse riderAccountResponse;

    /**
     * Makes sure the city load and first account fetch run only once, whichever of onConnected2 or
     * onConnectionFailed2 fires first.
     */
    private boolean firstConnection = true;
    /**
     * Filled asynchronously by loadCbBins and null until that response arrives. Intents carry it
     * only when it is present and non-empty.
     */
    private ArrayList<String> ccBins;
    /**
     * Replaced in onCreate by the intent extra, or by Billing when the extra is absent.
     */
    protected ScreenName accessFromScreen = ScreenName.NotAvailable;

    /**
     * Present only in some layouts; shown only when a persona can be added.
     */
    protected View paymentDefaultsLayout;
    /**
     * Read from the intent in onCreate and reset to null there when no persona can be added. Null
     * means no profile flow, which askSetNewCardAsDefault treats as its own case.
     */
    protected ProfilePaymentUtils.ProfileFlowType profileFlowType;
    /**
     * Persona passed in by the caller. When it is set, it takes priority over the active persona
     * in lookups and default changes.
     */
    protected Persona personaInfo;

    /**
     * -1 means no pending selection. removeCard resets it when the pending card is deleted, and
     * resolveSelectedCardId then falls back to the persona's stored default.
     */
    protected long pendingCardId = -1L;
    /**
     * Set by changeDefaultCard just before the request and reported in the
     * ChangeDefaultPaymentCardEvent; -1 until the first change.
     */
    protected long previousDefaultId = -1L;
    /**
     * The id of the card being made default, recorded alongside previousDefaultId for analytics.
     */
    protected long changedCardId = -1L;

    /**
     * Supplies the back-arrow drawable resource id to the base class.
     */
    @Override
    protected int resolveAppsFlyerUid() {
        return pickup.carts.R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return pickup.carts.R.layout.edit_credit_card_activity;
    }

    @Override
    public int getToolbarId() {
        return pickup.carts.R.id.toolbar;
    }

    /**
     * Called by onCardSelected with the chosen id, before the adapter highlight is updated.
     */
    abstract public void setDefaultPaymentMethodId(long id);

    /**
     * Called at the end of each populateCards, after the new adapter is installed.
     */
    abstract public void refreshCardList();

    /**
     * Passed to the card adapter so it can render the current flow.
     */
    abstract public ProfilePaymentUtils.ProfileFlowType getProfileFlowType();

    /**
     * Its result becomes the adapter's edit mode in populateCards.
     */
    abstract public boolean isDefaultSelectionEnabled();

    /**
     * First step of the default-card prompt chain. It looks up the persona by personaInfo's id and
     * falls back to the active persona when that lookup fails. Only when that persona has
     * auto-refill on does it ask the question; either answer goes to updateAutoRefill, whose
     * response then opens the auto-renew prompt. Returning true tells showDefaultCardPrompts not
     * to start the renew prompt itself.
     */
    private boolean showAutoRefillPrompt() {
        Persona persona1 = personaInfo != null ? ProfilePaymentUtils.getPersonaById(
                personaInfo.getPersonaId()) : null;
        if (persona1 == null) {
            persona1 = ProfilePaymentUtils.getActivePersona2();
        }
        if (persona1 != null && persona1.isAutorefill()) {
            AlertDialogs
                    .showAlertWithButtons(this, getString(pickup.carts.R.string.edit_card_enable_autorefill_for_new_default),
                            getString(pickup.carts.R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logger2.debug("enable auto refill - yes");
                                    updateAutoRefill(true);
                                }
                            }, getString(pickup.carts.R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logger2.debug("enable auto refill - no");
                                    updateAutoRefill(false);
                                }
                            }, false);
            return true;
        }
        return false;
    }

    /**
     * Stores the rider's auto-refill choice, then continues the chain to showAutoRenewPrompt on
     * success. On a non-auth error, ErrorDialogListener continues the chain when its dialog is
     * dismissed. When offline, nothing is sent, and the dialog's button closes the screen.
     */
    private void updateAutoRefill(final boolean autoRefill) {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
        String eventName = autoRefill ? "enable_ride_credit_auto_refill" : "disable_ride_credit_auto_refill";
        AnalyticsLogger.logCustomProperty(eventName, MParticle.EventType.Other, new HashMap<String, String>() {
            {
                // The ride id is logged only when the screen was opened from a ride and the
                // repository holds an id; otherwise the literal string "null" is sent.
                put("ride_id", (isStartedInRide() && rideRepository.getRideId().isPresent()) ?
                        String.valueOf(rideRepository.getRideId().orElse(null)) :
                        "null");
            }
        });
        progressLayout.setVisibility(View.VISIBLE);
        new SetAutoRefillRequest(getCredentials(), getCityId(), autoRefill, getDeviceInfo(),
                null, new ResponseListener<RiderMessageResponse>() {
            @Override
            public void onResponse(RiderMessageResponse response) {
                // Replaces the cached account with the server's copy and keeps the list sorted by
                // id; the adapter is not rebuilt.
                updateRiderAccount(response.getRiderAccount());
                progressLayout.setVisibility(View.GONE);
                // Runs only after the refill update succeeded, so the two questions never appear
                // at once.
                showAutoRenewPrompt();
            }
        }, new ErrorDialogListener(this)).send();
    }

    /**
     * Second step of the chain, using the same persona lookup as showAutoRefillPrompt. It shows
     * the renew question only when the persona has auto-renew on, with the subscription menu name
     * from settings inserted into the text. When there is nothing to ask, the chain ends here, and
     * ChangePaymentMethodActivity closes.
     */
    private boolean showAutoRenewPrompt() {
        Persona persona = personaInfo != null ?
                ProfilePaymentUtils.getPersonaById(personaInfo.getPersonaId()) : null;
        if (persona == null) {
            persona = ProfilePaymentUtils.getActivePersona2();
        }
        if (persona != null && persona.isAutorenew()) {
            AlertDialogs.showAlertWithButtons(this,
                    getString(pickup.carts.R.string.edit_card_enable_autorenew_viapass_for_new_default,
                            ViaRiderApplication.getInstance().getSettings().getSubscriptionMenuName()),
                    getString(pickup.carts.R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logger2.debug("enable auto renew - yes");
                            updateAutoRenew(true);
                        }
                    },
                    getString(pickup.carts.R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logger2.debug("enable auto renew - no");
                            updateAutoRenew(false);
                        }
                    },
                    false);
            return true;
        }
        // progressLayout is already hidden by the refill response before this point, so the
        // finish() call is not swallowed.
        if (this instanceof ChangePaymentMethodActivity) {
            finish();
        }
        return false;
    }

    /**
     * Refill is asked first. Renew follows either after the refill update completes or at once
     * when no refill question applies.
     */
    protected void showDefaultCardPrompts() {
        if (!showAutoRefillPrompt()) {
            showAutoRenewPrompt();
        }
    }

    /**
     * Same shape as updateAutoRefill, but it ends the chain: success and error both close
     * ChangePaymentMethodActivity.
     */
    private void updateAutoRenew(final boolean autoRenew) {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }

        String eventName = autoRenew ? "enable_via_pass_auto_renew" : "disable_via_pass_auto_renew";
        AnalyticsLogger.logCustomProperty(eventName, MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("ride_id", (isStartedInRide() && rideRepository.getRideId().isPresent()) ?
                        String.valueOf(rideRepository.getRideId().orElse(null)) :
                        "null");
            }
        });
        progressLayout.setVisibility(View.VISIBLE);
        new SetAutoRenewSubscriptionRequest(getCredentials(), autoRenew, getCityId(), getDeviceInfo(), new ResponseListener<RiderNoticeResponse>() {
            @Override
            public void onResponse(RiderNoticeResponse response) {
                updateRiderAccount(response.getRiderAccount());
                // Hidden before finish(), because finish() does nothing while the progress view is
                // shown.
                progressLayout.setVisibility(View.GONE);
                if (BaseRiderActivity.this instanceof ChangePaymentMethodActivity) {
                    finish();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                // Rethrowing lets the catch clauses dispatch by error type: AuthError goes to
                // CredentialsAuthHandler, and any other APIError gets the standard error dialog.
                // The same pattern recurs in the other listeners.
                try {
                    throw error;
                } catch (AuthError authError) {
                    CredentialsAuthHandler.handleAuthError(BaseRiderActivity.this, authError);
                } catch (APIError e) {
                    showErrorDialog(e, null);
                }
                progressLayout.setVisibility(View.GONE);
                if (BaseRiderActivity.this instanceof ChangePaymentMethodActivity) {
                    finish();
                }
            }
        }).send();
    }

    /**
     * Fetches the commuter-benefit card BINs in the background. When offline it returns silently.
     * The list is copied into an ArrayList because putStringArrayListExtra requires one.
     */
    private void loadCbBins() {
        if (!ConnectivityUtils.isConnected(this)) {
            return;
        }
        new CommuterBenefitsRequest(getCredentials(), getCityId(), getDeviceInfo(),
                new ResponseListener<CommuterBenefitsResponse>() {
                    @Override
                    public void onResponse(CommuterBenefitsResponse response) {
                        ccBins = new ArrayList<>(response.getCBBins());
                    }
                }, new ActivityErrorListener(this)).send();
    }

    /**
     * The && chain binds tighter than ?:, so the whole conjunction is the condition. Example:
     * pendingCardId -1, an edit or setup profile flow, and personaInfo set returns the persona's
     * stored default id. If any of these fails, pendingCardId is returned as is, which may itself
     * be -1.
     */
    private long resolveSelectedCardId() {
        return pendingCardId == -1L && (ProfilePaymentUtils.isProfileEditFlow(profileFlowType) ||
                ProfilePaymentUtils.isProfileSetupFlow(profileFlowType)) &&
                personaInfo != null ? ProfilePaymentUtils.getDefaultPaymentMethodId(personaInfo.getPersonaId()) : pendingCardId;
    }

    /**
     * When the flow allows changing the default, it asks for confirmation and, on yes, sends the
     * change through isWebViewAuth. Otherwise it only marks the card as selected locally, and only
     * once the adapter exists.
     */
    private void askSetDefaultCard(final SavedPaymentMethod card) {
        if (ProfilePaymentUtils.canChangeDefault(profileFlowType)) {
            String titleMessage = getString(pickup.carts.R.string.edit_card_set_default_confirmation);
            // A card with no payment method type is treated as a credit card.
            if (card.getPaymentMethod() == null || PaymentMethodType.CREDIT_CARD.equals(card.getPaymentMethod())) {
                // credit card
                if (ProfilePaymentUtils.isMultiProfile()) {
                    // The personal wording is used for PERSONAL; every other persona type gets the
                    // business wording.
                    if (personaInfo != null) {
                        titleMessage = getString(personaInfo.getPersonaType() == PersonaType.PERSONAL ?
                                pickup.carts.R.string.edit_card_set_default_personal_confirmation :
                                pickup.carts.R.string.edit_card_set_default_business_confirmation);
                    }
                }
            } else {
                // other payment methods
                Persona persona = personaInfo != null ? ProfilePaymentUtils.getPersonaById(
                        personaInfo.getPersonaId()) : null;
                if (persona == null) {
                    persona = ProfilePaymentUtils.getActivePersona2();
                }

                // For non-card methods the text becomes a warning when the persona relies on a
                // feature its toggle disallows for this method. Auto-refill is checked first, so
                // the renew warning appears only when refill does not apply.
                if (persona != null) {
                    String selectedpaymentType = ProfilePaymentUtils.getPaymentMethodDisplayName(
                            card);
                    if (persona.isAutorefill() && !featureToggleRepository.isAutoRefillWithGooglePayEnabled()) {
                        titleMessage = getString(pickup.carts.R.string.pm_cant_autorefill_ride_credit_warning,
                                selectedpaymentType);
                    } else if (persona.isAutorenew() && !featureToggleRepository.isAutoRenewWithGooglePayEnabled()) {
                        titleMessage = getString(pickup.carts.R.string.pm_cant_autorenew_viapass_warning,
                                selectedpaymentType);
                    }
                }
            }
            String okMessage = getString(pickup.carts.R.string.yes);
            AlertDialogs.showAlertWithButtons(this, titleMessage, okMessage,
                    (dialog, which) -> {
                        logger2.debug("askSetDefaultCard, Change default card confirmed" + ": " + profileFlowType);
                        isWebViewAuth(card);
                    }, getString(pickup.carts.R.string.no),
                    (dialog, which) -> logger2.debug("Change default card denied"), false);
        } else if (cardsAdapter != null) {
            onCardSelected(card);
        }
    }

    /**
     * Opens the native add screen with request code 4, the same code the edit and web-payment
     * flows use, so onActivityResult handles all of them in one branch.
     */
    private void openAddPaymentMethod() {
        UserActionTracker.track(UserAction.TAP, "ADD_PAYMENT_METHOD");

        Intent noCardIntent = new Intent(this, EditPaymentMethodsActivity.class);
        noCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE", riderAccountResponse);
        if (ccBins != null && !ccBins.isEmpty()) {
            noCardIntent.putStringArrayListExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS", ccBins);
        }
        noCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN", accessFromScreen);
        // Persona extras are sent only when both a flow and a persona are set; otherwise
        // ChangePaymentMethodActivity sends SELF_BUSINESS as the persona type.
        if (profileFlowType != null && personaInfo != null) {
            noCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", personaInfo.getPersonaId());
            noCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PERSONA_TYPE", personaInfo.getPersonaType());
        } else if (this instanceof ChangePaymentMethodActivity) {
            noCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PERSONA_TYPE", PersonaType.SELF_BUSINESS);
        }
        startActivityForResultAnimated(noCardIntent, 4);
    }

    /**
     * Logs the tap first, then shows a confirmation whose text depends on the method type. A
     * CREDIT_CARD without viewable details gets no dialog, so nothing is removed.
     */
    private void askRemoveCard(SavedPaymentMethod card) {
        logRemoveCardClick(card);
        switch (card.getPaymentMethod()) {
            case CREDIT_CARD:
                if (card.getViewableCardDetails() != null) {
                    showRemoveCardConfirm(card, getString(pickup.carts.R.string.edit_card_remove_confirmation,
                            card.getViewableCardDetails().getLastFourDigits()));
                }
                break;
            default:
                showRemoveCardConfirm(card, getString(pickup.carts.R.string.edit_card_remove_confirmation_gpay));
                break;
        }
    }

    /**
     * profile_type lists every persona whose default is this card. For example, personal and
     * self-business defaults give "PERSONAL, SELF_BUSINESS", and an empty or missing persona list
     * gives an empty string. default_pm_type falls back to "null" when the default method's server
     * name can't be resolved.
     */
    private void logRemoveCardClick(SavedPaymentMethod card) {
        CreditPurchaseResponse info = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
        List<Persona> personas = ObjectUtils.resolveOrNull(() -> info.getPersonas().getPersonas());
        List<String> selectedPersonas = new ArrayList<>();
        if (personas != null) {
            for (Persona persona : personas) {
                if (card.getId().equals(persona.getDefaultPaymentMethodId())) {
                    selectedPersonas.add(persona.getPersonaType().name());
                }
            }
        }
        String defaultPM = ObjectUtils.resolveOrElse(() -> ProfilePaymentUtils.getDefaultPaymentMethod()
                .getPaymentMethod().getServerName(), "null");

        AnalyticsLogger.logCustomProperty("removePaymentCard_click", MParticle.EventType.Transaction, new HashMap<String, String>() {
            {
                put("pm_type", card.getPaymentMethod().getServerName());
                put("origin", "Billing");
                put("display_name", card.getName());
                put("profile_type", TextUtils.join(", ", selectedPersonas));
                put("default_pm_type", defaultPM);
            }
        });
    }

    /**
     * Runs after a new method is added. It acts only when the flow allows changing the default or
     * there is no flow. With no flow and several personas, it only tells the rider. With no flow
     * and one persona, or with a flow and a typed persona, it asks yes/no, and yes goes to
     * isWebViewAuth. Commuter-benefit credit cards get their own wording.
     */
    private void askSetNewCardAsDefault(final SavedPaymentMethod card) {
        if (ProfilePaymentUtils.canChangeDefault(profileFlowType) || profileFlowType == null) {
            String title = null;
            if (profileFlowType == null && ProfilePaymentUtils.getPersonaCount() > 1) {
                // we have few options, recommend but not auto set
                title = card != null && PaymentMethodType.CREDIT_CARD.equals(card.getPaymentMethod()) &&
                        (card.getViewableCardDetails() != null && card.getViewableCardDetails().isCommuterBenefit()) ?
                        getString(pickup.carts.R.string.edit_card_set_new_as_default_cb_notification) :
                        getString(pickup.carts.R.string.edit_card_set_new_as_default_notification);
                AlertDialogs.showAlertWithTitle(this, null, title,
                        getString(pickup.carts.R.string.got_it));
            } else {
                if (profileFlowType == null && ProfilePaymentUtils.getPersonaCount() == 1) {
                    // single profile: ask whether to set the new card as default
                    title = card != null && PaymentMethodType.CREDIT_CARD.equals(card.getPaymentMethod()) &&
                            (card.getViewableCardDetails() != null && card.getViewableCardDetails().isCommuterBenefit()) ?
                            getString(pickup.carts.R.string.edit_card_set_new_as_default_cb) :
                            getString(pickup.carts.R.string.edit_card_set_new_as_default);
                } else if (profileFlowType != null) {
                    // The persona type's display text is lowercased and formatted into the
                    // profile-specific question.
                    if (personaInfo != null && personaInfo.getPersonaType() != null) {
                        title = String.format(getString(card != null && PaymentMethodType.CREDIT_CARD.equals(card.getPaymentMethod()) &&
                                        (card.getViewableCardDetails() != null && card.getViewableCardDetails().isCommuterBenefit()) ?
                                        pickup.carts.R.string.edit_card_set_new_as_default_cb_profile :
                                        pickup.carts.R.string.edit_card_set_new_as_default_profile),
                                getString(personaInfo.getPersonaType().getTextId()).toLowerCase());
                    }
                }

                // No dialog when no case produced a title, for example a flow with a persona that
                // has no type, or no flow with zero personas.
                if (!TextUtils.isEmpty(title)) {
                    AlertDialogs
                            .showAlertWithButtons(this, title, getString(pickup.carts.R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            logger2.debug("showAskSetCardToDefault" + ", enable auto refill - yes" + ": " + profileFlowType);
                                            isWebViewAuth(card);
                                        }
                                    }, getString(pickup.carts.R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            logger2.debug("enable auto refill - no");
                                        }
                                    }, false);
                }
            }
        }
    }

    /**
     * Opens the native edit screen with request code 4; the result arrives through
     * onActivityResult and onEditCardResult.
     */
    private void openEditCard(SavedPaymentMethod card) {
        Intent editCardIntent = new Intent(this, EditPaymentMethodsActivity.class);
        editCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT", card);
        editCardIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE", riderAccountResponse);
        if (ccBins != null && !ccBins.isEmpty()) {
            editCardIntent.putStringArrayListExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS", ccBins);
        }
        startActivityForResultAnimated(editCardIntent, 4);
    }

    /**
     * Passes a null nonce, so changeDefaultCard sends the persona update without a PaymentNonce.
     */
    public void isWebViewAuth(SavedPaymentMethod card) {
        changeDefaultCard(card, null);
    }

    /**
     * Handles request code 4 only. A successful result carrying an intent goes to
     * onEditCardResult. A failure with an error extra is dispatched by type. For
     * CardDoesNotBelongToRiderError, the account is refetched, and the error is shown only if the
     * original card is no longer in the list. super is always called afterwards, so other request
     * codes such as 9000 reach the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    CreditCardResponse creditCardResponse = (CreditCardResponse) intent.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD");
                    onEditCardResult(intent, creditCardResponse);
                }
            } else if (intent != null && intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_ERROR")) {
                try {
                    throw (APIError) intent.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_ERROR");
                } catch (CardDoesNotBelongToRiderError error) {
                    logger2.error(error.getMessage());
                    if (intent.hasExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD")) {
                        final SavedPaymentMethod card = (SavedPaymentMethod) intent.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD");
                        if (card != null) {
                            fetchAccountInfo((ResponseListener<CreditPurchaseResponse>) response -> {
                                ViaRiderApplication.getInstance().getSettings().setRiderAccount(response.getRiderAccount());
                                updateMParticleUser(response.getRiderAccount().getRiderProfile());
                                ViaRiderApplication.getInstance().getSettings().setAccountInfo(response);
                                if (response.getRiderAccount().getPaymentMethodDetails() != null &&
                                        !response.getRiderAccount().getPaymentMethodDetails().isEmpty()) {
                                    for (SavedPaymentMethod cardResponse : response.getRiderAccount().getPaymentMethodDetails()) {
                                        // A match is a CREDIT_CARD with the same last four digits,
                                        // or any method with the same id. For example, an original
                                        // card ending 4242 matches a refreshed credit card ending
                                        // 4242 even if its id changed.
                                        if ((PaymentMethodType.CREDIT_CARD.equals(cardResponse.getPaymentMethod()) &&
                                                cardResponse.getViewableCardDetails().getLastFourDigits().equals(card.getViewableCardDetails().getLastFourDigits())) ||
                                                cardResponse.getId().equals(card.getId())) {
                                            populateCards(response);
                                            return;
                                        }
                                    }
                                    // Shown only when the loop found no match. With an empty or
                                    // missing method list, nothing is shown.
                                    AlertDialogs.showAlert(this, error.getMessage());
                                }
                            }, null, new RequestFailureInvestigation(getClass(), "onActivityResult"));
                        }
                    }
                } catch (AuthError error) {
                    CredentialsAuthHandler.handleAuthError(this, error);
                } catch (TException error) {
                    AlertDialogs.showAlert(this, error.getMessage());
                } catch (APIError error) {
                    showErrorDialog(error, null);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * An edit shows the server's message right away while the refetch runs. A new method triggers
     * the refetch and then the set-as-default question for the returned method. Subclasses
     * overriding this must call super so the list is refreshed.
     */
    @CallSuper
    protected void onEditCardResult(Intent intent, CreditCardResponse response) {
        if (intent.getBooleanExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_IS_EDIT", false)) {
            fetchRiderAccount(new RequestFailureInvestigation(getClass(), "onEditCardResult::RESULT_EXTRA_IS_EDIT"));
            AlertDialogs.showAlert(this, response.getMessage());
        } else {
            fetchRiderAccount(new RequestFailureInvestigation(getClass(), "onEditCardResult::else"));
            askSetNewCardAsDefault(response.getPaymentMethodDetails());
        }
    }

    /**
     * Views must be bound before any request, because responses and error listeners use
     * progressLayout and the recycler view. The account itself is fetched later, from onConnected2
     * or onConnectionFailed2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cardsRecyclerView = (RecyclerView) findViewById(pickup.carts.R.id.rvCards);
        cardInfoContainer = findViewById(pickup.carts.R.id.card_short_info_container);
        progressLayout = (RelativeLayout) findViewById(pickup.carts.R.id.progress_layout);

        loadCbBins();

        // Stays visible, which also blocks finish(), until populateCards or an error listener
        // hides it.
        progressLayout.setVisibility(View.VISIBLE);

        createButton = findViewById(pickup.carts.R.id.btnCreate);
        paymentDefaultsLayout = findViewById(pickup.carts.R.id.includePaymentDefaultsLayout);
        if (paymentDefaultsLayout != null) {
            paymentDefaultsLayout.setVisibility(ProfilePaymentUtils.canAddPersona() ? View.VISIBLE : View.GONE);
        }

        if (getIntent().hasExtra(
                "via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA")) {
            // The flow type is sent as an enum ordinal and mapped back with fromIndex.
            profileFlowType = ProfilePaymentUtils.ProfileFlowType.fromIndex(
                    getIntent().getIntExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA",
                            ProfilePaymentUtils.ProfileFlowType.EDIT_PERSONAL_PROFILE.ordinal()));
        }

        if (getIntent().hasExtra(
                "via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA")) {
            personaInfo = (Persona) getIntent().getSerializableExtra(
                    "via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA");
        }

        if (getIntent().hasExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA")) {
            accessFromScreen = (ScreenName) getIntent().getSerializableExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA");
        } else {
            accessFromScreen = ScreenName.Billing;
        }


        // The event uses accessFromScreen as resolved just above; profile_type is null when no
        // persona was passed.
        Map<String, String> eventAttributes = new HashMap<String, String>() {
            {
                put("access_from_screen", accessFromScreen.getValue());
                put("profile_type", personaInfo != null ? personaInfo.getPersonaType().name() : null);
            }
        };
        AnalyticsLogger.logCustomProperty("addPaymentCardPageView", MParticle.EventType.Navigation, eventAttributes);
        // Runs after the analytics call, so the flow is cleared only for the screen's behaviour.
        if (!ProfilePaymentUtils.canAddPersona()) profileFlowType = null;
    }

    /**
     * Add-method entry point. When the app configuration says a web payment processor is used,
     * with false if the config can't be read, it requests a web verification page and opens the
     * web payment screen for the active persona. An empty page URL produces a server error alert.
     * Otherwise the native add screen opens.
     */
    @Override
    public void onRideStarted() {
        if (ObjectUtils.resolveOrElse(() -> getRiderConfigRepository().getAppConfigurationMap()
                .isWebPaymentProcessor(), false)) {
            progressLayout.setVisibility(View.VISIBLE);
            new WebVerificationRequest(getDeviceInfo(), null, getCityId(), "add_payment_method",
                    LocaleUtils.getLocale(this), null, error -> {
                progressLayout.setVisibility(View.GONE);
                showErrorDialog(error, null);
                logger2.error(BaseRiderActivity.class.getSimpleName() + " onAddCard.onError:", error);
            }, webPageResponse -> {
                progressLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(webPageResponse.getUrl())) {
                    // The handler is registered in the shared ConfigHolder before the web payment
                    // screen starts.
                    ConfigHolder.getInstance().setConfig(new ServiceRequestHandler(this));
                    WebPaymentsIntentBuilder intent = new WebPaymentsIntentBuilder();
                    intent.setActivity(this);
                    intent.setWebPageInfo(webPageResponse);
                    intent.setPaymentProfileId(ProfilePaymentUtils.getActivePersona2().getPersonaId());
                    intent.setAccessFrom(accessFromScreen);
                    startActivityForResultAnimated(intent.buildIntent(), 4);
                } else {
                    AlertDialogs.showAlert(this, getString(pickup.carts.R.string.error_server));
                }
            }).send();
        } else {
            openAddPaymentMethod();
        }
    }

    /**
     * Removal entry point: every tap goes through the confirmation in askRemoveCard.
     */
    @Override
    public void onRideStateChanged(SavedPaymentMethod card) {
        askRemoveCard(card);
    }

    /**
     * Edit entry point, chosen by method type. APPLE_PAY is rejected with an alert. GOOGLE_PAY
     * requests a new nonce at a zero amount and only hides the spinner when done. CREDIT_CARD and
     * SEPA use the web or native edit screen, like the add flow. Other types do nothing.
     */
    @Override
    public void onRideEnded(SavedPaymentMethod card) {
        if (PaymentMethodType.APPLE_PAY.equals(card.getPaymentMethod())) {
            showApplePayUnsupported(card.getPaymentMethod());
        } else if (PaymentMethodType.GOOGLE_PAY.equals(card.getPaymentMethod())) {
            progressLayout.setVisibility(View.VISIBLE);
            // The subscription is registered through addDisposable, and the nonce value is dropped
            // by ignoreElement; success and failure both just hide the spinner.
            addDisposable(requestPaymentNonceWithProvider(new GooglePayPriceInfo(0, "USD", true,
                    false), card.getPaymentMethod(), PaymentAction.ADD_PAYMENT_METHOD, null,
                    card.getPaymentProviderType()).ignoreElement().subscribe(() -> {
                logger2.debug("Linked to GPat card edit: nonce generated");
                progressLayout.setVisibility(View.GONE);
            }, throwable -> {
                logger2.debug("Linked to GPat card edit: error or cancel");
                progressLayout.setVisibility(View.GONE);
            }));
        } else if (PaymentMethodType.CREDIT_CARD.equals(card.getPaymentMethod()) || PaymentMethodType.SEPA.equals(card.getPaymentMethod())) {
            if (ObjectUtils.resolveOrElse(() -> getRiderConfigRepository().getAppConfigurationMap().isWebPaymentProcessor(), false)) {
                progressLayout.setVisibility(View.VISIBLE);
                new WebVerificationRequest(getDeviceInfo(), null, getCityId(), "add_payment_method",
                        LocaleUtils.getLocale(this), null, error -> {
                    progressLayout.setVisibility(View.GONE);
                    showErrorDialog(error, null);
                    logger2.error(BaseRiderActivity.class.getSimpleName() + " onCardEdit.onError:", error);
                }, webPageResponse -> {
                    progressLayout.setVisibility(View.GONE);
                    // The edit handler is set in ConfigHolder before the URL check, so it is
                    // registered even when the page URL is empty.
                    ConfigHolder.getInstance().setConfig(new EditCardRequestHandler(this, card));
                    if (!TextUtils.isEmpty(webPageResponse.getUrl())) {
                        WebPaymentsIntentBuilder intent = new WebPaymentsIntentBuilder();
                        intent.setActivity(this);
                        intent.setWebPageInfo(webPageResponse);
                        intent.setPaymentProfileId(ProfilePaymentUtils.getActivePersona2().getPersonaId());
                        intent.setCardToEdit(card);
                        intent.setAccessFrom(accessFromScreen);
                        startActivityForResultAnimated(intent.buildIntent(), 4);
                    } else {
                        AlertDialogs.showAlert(this, getString(pickup.carts.R.string.error_server));
                    }
                }).send();
            } else {
                openEditCard(card);
            }
        }
    }

    /**
     * Starts the promo code screen without expecting a result.
     */
    @Override
    public void onRideCancelled() {
        Intent intent = new Intent(this, PromoCodesActivity.class);
        startActivityAnimated(intent);
    }

    /**
     * Set-default entry point; APPLE_PAY is refused before any confirmation.
     */
    @Override
    public void onRideUpdated(SavedPaymentMethod card) {
        if (PaymentMethodType.APPLE_PAY.equals(card.getPaymentMethod())) {
            showApplePayUnsupported(card.getPaymentMethod());
        } else {
            askSetDefaultCard(card);
        }
    }

    /**
     * Ignoring finish() while the progress view is visible keeps the screen open until the current
     * request finishes. Any code that finishes after a request must hide progressLayout first.
     */
    @Override
    public void finish() {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            logger2.debug("Progress is shown");
        } else {
            super.finish();
        }
    }

    /**
     * The analytics event is built before sending. The last four digits are null and the
     * commuter-benefit flag false when the method has no viewable details. On success, it clears a
     * matching pendingCardId and refetches the account, and the event is logged as successful
     * whether or not that refetch works. On failure, the event is logged as failed and the error
     * is dispatched.
     */
    protected void removeCard(SavedPaymentMethod card) {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        RemovePaymentCardEvent paymentCardEvent = new RemovePaymentCardEvent(ObjectUtils.resolveOrNull(() -> card.getViewableCardDetails().getLastFourDigits()),
                (Boolean) ObjectUtils.resolveOrElse(() -> card.getViewableCardDetails().isCommuterBenefit(), false),
                card.getName(), card.getPaymentMethod().getServerName());
        new RemoveCreditCardRequest(getCredentials(), card.getId(), getCityId(),
                getDeviceInfo(), new ResponseListener<DefaultPaymentResponse>() {
            @Override
            public void onResponse(DefaultPaymentResponse response) {
                progressLayout.setVisibility(View.GONE);
                // Resetting the pending id lets resolveSelectedCardId fall back to the persona
                // default instead of pointing at a deleted card.
                if (pendingCardId == card.getId()) {
                    pendingCardId = -1L;
                }
                // The refetch error path still logs success, because the removal itself already
                // succeeded.
                fetchAccountInfo(riderAccountResponse -> handleDefaultCardResponse(riderAccountResponse, card, response, paymentCardEvent),
                        error -> trackCardEvent(paymentCardEvent),
                        new RequestFailureInvestigation(getClass(), "onActivityResult"));
                progressLayout.setVisibility(View.GONE);
            }
        }, error -> {
            // The default-method field is added to the event before it is logged, matching the
            // success paths.
            paymentCardEvent.addDefaultPaymentMethod();
            paymentCardEvent.setStatus(false);
            AnalyticsTracker.getInstance().logEvent(paymentCardEvent);
            try {
                throw error;
            } catch (AuthError authError) {
                CredentialsAuthHandler.handleAuthError(this, authError);
            } catch (CannotDeleteCreditCardError e) {
                AlertDialogs.showAlert(this, e.getMessage());
            } catch (APIError e) {
                showErrorDialog(e, null);
            }
            progressLayout.setVisibility(View.GONE);
        }).send();
    }

    /**
     * The subclass records the id first, then the adapter highlights it when the list exists.
     */
    protected void onCardSelected(SavedPaymentMethod card) {
        setDefaultPaymentMethodId(card.getId());
        if (cardsAdapter != null) {
            cardsAdapter.setSelectedId(card.getId());
        }
    }

    /**
     * Despite the parameter name, errMessage is the confirmation question; only the yes button
     * calls removeCard.
     */
    private void showRemoveCardConfirm(SavedPaymentMethod card, String errMessage) {
        String okMessage = getString(pickup.carts.R.string.yes);
        AlertDialogs.showAlertWithButtons(this, errMessage, okMessage,
                (dialog, which) -> {
                    logger2.debug("Remove card confirmed");
                    removeCard(card);
                }, getString(pickup.carts.R.string.no),
                (dialog, which) -> logger2.debug("Remove card denied"), false);
    }

    /**
     * Refreshes the list through AccountResponseListener. The null error listener is allowed
     * because ChainedErrorListener skips it.
     */
    protected void fetchRiderAccount(RequestFailureInvestigation investigation) {
        fetchAccountInfo(new AccountResponseListener(this), null, investigation);
    }

    /**
     * Shows progress before the connectivity check. When offline, the dialog hides progress before
     * finish(), since finish() is ignored while it is visible. Wrapping the caller's error
     * listener makes every failure hide progress and show an error, even when the caller passed
     * null.
     */
    @Override
    public void fetchAccountInfo(ResponseListener<CreditPurchaseResponse> listener,
                                 ErrorListener errorListener,
                                 RequestFailureInvestigation investigation) {
        progressLayout.setVisibility(View.VISIBLE);
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, (dialog, which) -> {
                progressLayout.setVisibility(View.GONE);
                finish();
            });
            return;
        }

        super.fetchAccountInfo(listener, new ChainedErrorListener(errorListener), investigation);
    }

    /**
     * Error handling for the commuter-benefit BIN load: dispatch by type, then hide progress.
     */
    private class ActivityErrorListener implements ErrorListener {
        private final Activity activity;

        private ActivityErrorListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(APIError error) {
            try {
                throw error;
            } catch (AuthError authError) {
                CredentialsAuthHandler.handleAuthError(BaseRiderActivity.this, authError);
            } catch (APIError e) {
                showErrorDialog(e, null);
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used by updateAutoRefill. Dismissing the error dialog for a non-auth error still continues
     * to the auto-renew prompt, so one failed update does not skip the second question.
     */
    private class ErrorDialogListener implements ErrorListener {
        private final Activity activity;

        private ErrorDialogListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(APIError error) {
            try {
                throw error;
            } catch (AuthError authError) {
                CredentialsAuthHandler.handleAuthError(BaseRiderActivity.this, authError);
            } catch (APIError e) {
                showErrorDialog(e, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAutoRenewPrompt();
                    }
                });
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the fetched account and account info in app settings, updates the mParticle user,
     * handles any announcement, and then rebuilds the list.
     */
    private class AccountResponseListener implements ResponseListener<CreditPurchaseResponse> {
        private final Context activity;

        public AccountResponseListener(Context activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(CreditPurchaseResponse response) {
            ViaRiderApplication.getInstance().getSettings().setAccountInfo(response);
            ViaRiderApplication.getInstance().getSettings().setRiderAccount(response.getRiderAccount());
            updateMParticleUser(response.getRiderAccount().getRiderProfile());
            AnnouncementHandler.handleAnnouncementAction(BaseRiderActivity.this, response.getAnnouncement(), null, progressLayout, accessFromScreen);
            populateCards(response);
        }
    }

    /**
     * Null responses are ignored and leave the current list in place. The method keeps the
     * response, sorts its methods by id, filters them for the persona, moves GOOGLE_PAY entries
     * forward and installs a new adapter. It then hides progress, shows the card info and lets the
     * subclass refresh.
     */
    protected void populateCards(CreditPurchaseResponse response) {
        if (response != null) {
            riderAccountResponse = response;
            if (riderAccountResponse.getRiderAccount().getPaymentMethodDetails() != null &&
                    !riderAccountResponse.getRiderAccount().getPaymentMethodDetails().isEmpty()) {
                Collections.sort(riderAccountResponse.getRiderAccount().getPaymentMethodDetails(),
                        new Comparator<SavedPaymentMethod>() {
                            @Override
                            public int compare(SavedPaymentMethod lhs, SavedPaymentMethod rhs) {
                                // Ascending by id: for ids 12 and 30 the difference is -18, so 12
                                // comes first.
                                return Long.valueOf(lhs.getId() - rhs.getId()).intValue();
                            }
                        });
            }
            if (createButton != null && resolveSelectedCardId() == -1L) {
                createButton.setEnabled(false);
            }

            // the personal profile hides corporate-only cards
            List<SavedPaymentMethod> cards = new ArrayList<>();
            // Corporate-only cards are hidden only for a PERSONAL persona inside a profile flow;
            // every other case shows all methods.
            if (personaInfo != null && personaInfo.getPersonaType() == PersonaType.PERSONAL &&
                    profileFlowType != null) {
                for (SavedPaymentMethod card : riderAccountResponse.getRiderAccount().getPaymentMethodDetails()) {
                    if (card.getViewableCardDetails() != null &&
                            card.getViewableCardDetails().isCorporateOnly()) {
                        continue;
                    }
                    cards.add(card);
                }
            } else {
                cards.addAll(riderAccountResponse.getRiderAccount().getPaymentMethodDetails());
            }

            // sort to place Google Pay on top of a list
            Collections.sort(cards, (card1, card2) -> {
                if (PaymentMethodType.GOOGLE_PAY.equals(
                        card1.getPaymentMethod())) {
                    return Integer.MIN_VALUE;
                }
                return 0;
            });

            // The adapter gets the filtered list, the selection from resolveSelectedCardId and
            // this activity, which also implements the RideListener callbacks.
            cardsAdapter = new PaymentMethodAdapter2(this,
                    getProfileFlowType(), cards, resolveSelectedCardId(), this);
            cardsAdapter.setEditMode(isDefaultSelectionEnabled());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            cardsRecyclerView.setLayoutManager(layoutManager);
            cardsRecyclerView.setAdapter(cardsAdapter);

            progressLayout.setVisibility(View.GONE);
            cardInfoContainer.setVisibility(View.VISIBLE);

            refreshCardList();
        }
    }

    /**
     * Marks the removal as successful; used when the post-removal account refetch fails.
     */
    private void trackCardEvent(RemovePaymentCardEvent paymentCardEvent) {
        if (paymentCardEvent != null) {
            paymentCardEvent.addDefaultPaymentMethod();
            paymentCardEvent.setStatus(true);
            AnalyticsTracker.getInstance().logEvent(paymentCardEvent);
        }
    }

    /**
     * Success path after a removal and a fresh account fetch: it saves the account, handles the
     * announcement from the removal response, rebuilds the list and logs success. card.isDefault()
     * reflects the removed card as it was before removal, so the default prompts run only if the
     * rider deleted their default. After a server message, the screen also closes when no methods
     * are left.
     */
    private void handleDefaultCardResponse(CreditPurchaseResponse response,
                                           SavedPaymentMethod card,
                                           DefaultPaymentResponse defaultResponse,
                                           RemovePaymentCardEvent paymentCardEvent) {
        ViaRiderApplication.getInstance().getSettings().setRiderAccount(response.getRiderAccount());
        updateMParticleUser(response.getRiderAccount().getRiderProfile());
        ViaRiderApplication.getInstance().getSettings().setAccountInfo(response);
        AnnouncementHandler.handleAnnouncementAction(BaseRiderActivity.this, defaultResponse.getAnnouncement(), null, progressLayout, accessFromScreen);
        populateCards(response);
        if (paymentCardEvent != null) {
            paymentCardEvent.addDefaultPaymentMethod();
            paymentCardEvent.setStatus(true);
            AnalyticsTracker.getInstance().logEvent(paymentCardEvent);
        }

        if (TextUtils.isEmpty(defaultResponse.getMessage())) {
            if (card.isDefault()) {
                showDefaultCardPrompts();
            }
        } else {
            AlertDialogs.showMessageAlert(BaseRiderActivity.this, defaultResponse.getMessage(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (card.isDefault()) {
                                showDefaultCardPrompts();
                            }
                            if (response.getRiderAccount().getPaymentMethodDetails() == null ||
                                    response.getRiderAccount().getPaymentMethodDetails().isEmpty()) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Uses personaInfo when set, else the active persona, and does nothing when either the card or
     * the persona is missing. Sending a null default id clears it. For example, a persona default
     * of 7 and a tapped card 7 sends null, while card 9 sends 9. Other persona fields are copied
     * unchanged. On success, the personas are saved, the card is selected locally and the account
     * is refetched.
     */
    private void changeDefaultCard(SavedPaymentMethod card, String nonceId) {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        Persona persona = ProfilePaymentUtils.getActivePersona2();
        persona = personaInfo != null ? personaInfo : (persona != null ? persona : null);
        if (card != null & persona != null) {
            Long defaultCardId = card.getId().equals(persona.getDefaultPaymentMethodId()) ?
                    null : card.getId();
            progressLayout.setVisibility(View.VISIBLE);
            Persona updatePersona = new Persona(persona.getPersonaId(),
                    persona.getEmail(), defaultCardId,
                    persona.getPersonaType(),
                    persona.isAutorenew(),
                    persona.isAutorefill());

            // Captured before the request so the analytics event can report both the old default
            // and the requested one.
            previousDefaultId = ProfilePaymentUtils.getDefaultPaymentMethodId(persona.getPersonaId());
            changedCardId = card.getId();

            BaseRequest<PersonasResponse3, via.rider.frontend.request2.UpdatePersonaRequest> request =
                    new UpdatePersonaRequest(getCredentials(),
                            getCityId(), getDeviceInfo(),
                            updatePersona,
                            !TextUtils.isEmpty(nonceId) ?
                                    new PaymentNonce(nonceId,
                                            card.getPaymentMethod()) : null,
                            new ResponseListener<PersonasResponse3>() {
                                @Override
                                public void onResponse(PersonasResponse3 response) {
                                    ViaRiderApplication.getInstance().getSettings().setPersonas(response.getPersonas());
                                    if (card.getViewableCardDetails() != null) {
                                        /**
                                         * Log ChangeDefaultPaymentCard event on success
                                         */
                                        AnalyticsTracker.getInstance().logEvent(
                                                new ChangeDefaultPaymentCardEvent(card.getViewableCardDetails().getLastFourDigits(),
                                                        card.getViewableCardDetails().isCommuterBenefit(),
                                                        card.getName(),
                                                        "Fail",
                                                        personaInfo,
                                                        previousDefaultId,
                                                        changedCardId));
                                    }
                                    onCardSelected(card);
                                    fetchRiderAccount(new RequestFailureInvestigation(getClass(), "changeDefaultCard"));

                                    progressLayout.setVisibility(View.GONE);
                                    // Only credit cards lead into the auto-refill and renew
                                    // prompts, after any server message is dismissed. Other
                                    // methods just close ChangePaymentMethodActivity.
                                    if (PaymentMethodType.CREDIT_CARD.equals(card.getPaymentMethod())) {
                                        if (TextUtils.isEmpty(response.getMessage())) {
                                            showDefaultCardPrompts();
                                        } else {
                                            AlertDialogs.showMessageAlert(BaseRiderActivity.this,
                                                    response.getMessage(),
                                                            (dialog, which) -> showDefaultCardPrompts());
                                        }
                                    } else {
                                        if (BaseRiderActivity.this instanceof ChangePaymentMethodActivity) {
                                            finish();
                                        }
                                    }
                                }
                            }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError error) {
                            if (card.getViewableCardDetails() != null) {
                                /**
                                 * Log ChangeDefaultPaymentCard event on failure
                                 */
                                AnalyticsTracker.getInstance().logEvent(
                                        new ChangeDefaultPaymentCardEvent(card.getViewableCardDetails().getLastFourDigits(),
                                                card.getViewableCardDetails().isCommuterBenefit(),
                                                card.getName(),
                                                "Fail",
                                                personaInfo,
                                                previousDefaultId,
                                                changedCardId));
                            }

                            try {
                                throw error;
                            } catch (AuthError authError) {
                                CredentialsAuthHandler.handleAuthError(BaseRiderActivity.this, authError);
                            } catch (APIError e) {
                                showErrorDialog(e, null);
                            }
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
            request.send();
        }
    }

    /**
     * Updates the cached account without rebuilding the adapter, and only when both the cached
     * response and the new account exist. The re-sort keeps the same ascending-id order
     * populateCards uses.
     */
    private void updateRiderAccount(RiderAccountInfo riderAccount) {
        if (riderAccountResponse != null && riderAccount != null) {
            riderAccountResponse.setRiderAccount(riderAccount);
            Collections.sort(riderAccountResponse.getRiderAccount().getPaymentMethodDetails(),
                    new Comparator<SavedPaymentMethod>() {
                        @Override
                        public int compare(SavedPaymentMethod lhs, SavedPaymentMethod rhs) {
                            return Long.valueOf(lhs.getId() - rhs.getId()).intValue();
                        }
                    });
        }
    }

    /**
     * On the first connection only, it loads the city and then fetches the account, which fills
     * the list.
     */
    @Override
    public void onConnected2(Bundle bundle) {
        super.onConnected2(bundle);
        logger2.debug("onConnected()");
        if (firstConnection) {
            firstConnection = false;
            loadCityAndNotify(new ToggleListener() {
                @Override
                public void onToggled(boolean isOn) {
                    fetchRiderAccount(new RequestFailureInvestigation(getClass(),
                            "onApiClientConnected"));
                }
            }, new RequestFailureInvestigation(getClass(), "onApiClientConnected"));
        }
    }

    /**
     * A failure with a resolution starts it with request code 9000. Either way, the first callback
     * still loads the city and account, so the list appears even when the connection failed.
     */
    @Override
    public void onConnectionFailed2(ConnectionResult connectionResult) {
        super.onConnectionFailed2(connectionResult);
        logger2.error("onConnectionFailed()");
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                logger2.error("connection failed: " + e);
            }
        } else {
            logger2.error("onConnectionFailed() with error: " + connectionResult.getErrorCode());
        }
        if (firstConnection) {
            firstConnection = false;
            loadCityAndNotify(new ToggleListener() {
                @Override
                public void onToggled(boolean isOn) {
                    fetchRiderAccount(new RequestFailureInvestigation(getClass(),
                            "onApiClientConnectionFailed"));
                }
            }, new RequestFailureInvestigation(getClass(), "onApiClientConnectionFailed"));
        }
    }

    /**
     * Reads the card-to-edit extra from any activity's intent; null when the extra is absent.
     */
    SavedPaymentMethod getCardToEdit(Activity activity) {
        return activity.getIntent().hasExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT") ?
                (SavedPaymentMethod) activity.getIntent().getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT") : null;
    }

    /**
     * Same fallback to Billing that onCreate applies for a missing screen extra.
     */
    ScreenName getFromScreen(Activity activity) {
        return activity.getIntent().hasExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA") ?
                (ScreenName) activity.getIntent().getSerializableExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA") : ScreenName.Billing;
    }

    /**
     * Shows one fixed message, whatever the type passed in.
     */
    private void showApplePayUnsupported(@NonNull PaymentMethodType paymentMethodType) {
        AlertDialogs.showAlert(this, getString(pickup.carts.R.string.pm_cant_switch_to_apple_pay));
    }

    /**
     * Runs the caller's listener first, while progress is still visible. It then hides progress
     * and dispatches the error, so auth errors go to CredentialsAuthHandler and the rest to the
     * error dialog.
     */
    private class ChainedErrorListener implements ErrorListener {
        private final ErrorListener listener;

        ChainedErrorListener(@Nullable ErrorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(APIError error) {
            if (listener != null) {
                listener.onErrorResponse(error);
            }
            progressLayout.setVisibility(View.GONE);
            try {
                throw error;
            } catch (AuthError authError) {
                CredentialsAuthHandler.handleAuthError(BaseRiderActivity.this, authError);
            } catch (APIError e) {
                showErrorDialog(e, null);
            }
        }
    }
}
