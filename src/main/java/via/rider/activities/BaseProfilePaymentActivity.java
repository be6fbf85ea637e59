/*
 * Adds a profile and payment view on top of BasePaymentActivity. onCreate looks up the view and
 * wires two click listeners, and onResume refreshes the view when there is an active persona and
 * the subclass enables payment. One listener starts the payment method flow; the other switches to
 * the next persona through ChoosePersonaRequest, then refreshes the view and tells the subclass
 * the new persona type. Both listeners check connectivity first. Results with code 14 may show a
 * card message before going to the base class.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.analytics.screen.ScreenName;
import via.rider.dialog.AnnouncementDialog;
import via.rider.environment.HeartBeatManager;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.request.ChoosePersonaRequest;
import via.rider.frontend.response.CreditCardResponse;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.util.AlertDialogs;
import via.rider.util.ProfilePaymentUtils;

public abstract class BaseProfilePaymentActivity extends BasePaymentActivity {

    private static final ViaLogger LOGGER3 = ViaLogger.getLogger(BaseProfilePaymentActivity.class);

    protected ProfilePaymentView profilePayment;

    /**
     * getPaymentMethodClickListener returns this listener, so it is attached as the view's
     * payment-method click handler.
     */
    private View.OnClickListener profileSelectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ConnectivityUtils.isConnected(BaseProfilePaymentActivity.this)) {
                AlertDialogs.showConnectionError(BaseProfilePaymentActivity.this);
            } else {
                BaseProfilePaymentActivity.this.startPaymentFlow();
            }
        }
    };

    /**
     * getProfileSelectionClickListener returns this listener, so it is attached as the view's
     * profile-selection handler.
     */
    private View.OnClickListener paymentMethodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ConnectivityUtils.isConnected(BaseProfilePaymentActivity.this)) {
                AlertDialogs.showConnectionError(BaseProfilePaymentActivity.this);
            } else {
                syncPersonaProfile();
            }

        }
    };

    private void updateCreditCardDisplay() {

        // If the active persona's default payment method is not found, the card area changes to an
        // "add payment method" prompt and the card icon is hidden.
        if (ProfilePaymentUtils.findPaymentMethodById(ProfilePaymentUtils.getActivePersona2().getDefaultPaymentMethodId()) != null) {
            profilePayment.setCreditCardIconVisibility(View.VISIBLE);
        } else {
            profilePayment.setCreditCardName(getString(R.string.add_payment_method));
            profilePayment.setCreditCardIconVisibility(View.GONE);
            profilePayment.setCardDisplayMode(false, true);
        }
    }

    // region logic
    public void syncPersonaProfile() {
        Persona persona = ProfilePaymentUtils.getActivePersona2();
        Persona nextPersona = ProfilePaymentUtils.getNextPersona();
        // Does nothing when there is no next persona.
        if (nextPersona != null) {
            profilePayment.showProgress();

            ProfilePaymentUtils.logProfileSwitch(persona, nextPersona, getPaymentMethodType(),
                    HeartBeatManager.getInstance().getRideStatus2());

            new ChoosePersonaRequest(getCredentials(), getCityId(), getDeviceInfo(), nextPersona.getPersonaId(),
                    response -> {
                        profilePayment.hideProgress();
                        // Personas are refreshed before refreshPaymentView so that the view reads
                        // the updated data.
                        ProfilePaymentUtils.refreshPersonas(response);

                        refreshPaymentView();
                        onPaymentMethodSelected(nextPersona.getPersonaType());
                    },
                    error -> {
                        profilePayment.hideProgress();
                        // The error is rethrown so it can be sorted by type: AuthError goes to the
                        // credentials handler, and any other APIError shows an error dialog.
                        try {
                            throw error;
                        } catch (AuthError e) {
                            CredentialsAuthHandler.handleAuthError(BaseProfilePaymentActivity.this, e);
                        } catch (APIError apiError) {
                            showErrorDialog(error, null);
                        }
                    }).send();

        }
    }

    public void refreshPaymentView() {
        // The helper's boolean result sets both the view's visibility and whether the subclass
        // enables payment. shouldShowPaymentView is passed in as the last option.
        boolean showProfilePayment = ProfilePaymentUtils.updateProfilePaymentViewWithOptions(this, profilePayment, false, true, false, shouldShowPaymentView());
        profilePayment.setVisibility(showProfilePayment ? View.VISIBLE : View.GONE);
        setPaymentViewEnabled(showProfilePayment);
        updateCreditCardDisplay();
    }
    // endregion

    @NonNull
    protected View.OnClickListener getPaymentMethodClickListener() {
        return profileSelectionClickListener;
    }

    @NonNull
    protected View.OnClickListener getProfileSelectionClickListener() {
        return paymentMethodClickListener;
    }

    public void startPaymentFlow() {
        ProfilePaymentUtils.startPaymentMethodFlow(this, getPaymentMethodType(), false, findViewById(R.id.progress_layout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LOGGER3.debug("onActivityResult()");
        // 14 is the add payment method web request code
        if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD")) {
                    AlertDialogs.showAlert(this, ((CreditCardResponse) data.getSerializableExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD")).getMessage());
                }
            }
        }
        // Passes the result on so the base class can still handle card scans (code 3).
        super.onActivityResult(requestCode, resultCode, data);
    }

    // region abstract methods

    protected abstract boolean isPaymentEnabled();

    protected abstract ScreenName getPaymentMethodType();

    public abstract void onPaymentMethodSelected(PersonaType personaType);

    protected abstract void setPaymentViewEnabled(boolean enabled);
    // endregion

    // region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the layout with profilePaymentView must already be set;
        // otherwise this is null and the next lines throw.
        profilePayment = (ProfilePaymentView) findViewById(R.id.profilePaymentView);
        findViewById(R.id.paymentView);
        profilePayment.setProfileSelectionClickListener(getProfileSelectionClickListener());
        profilePayment.setPaymentMethodClickListener(getPaymentMethodClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh when there is no active persona or payment is disabled.
        if (ProfilePaymentUtils.getActivePersona2() != null && isPaymentEnabled()) {
            refreshPaymentView();
        }
    }
    // endregion

    protected void showAnnouncement(Announcement announcement) {
        AlertDialogs.showBillingAnnouncement(this, announcement, AnnouncementDialog.AnnouncementKind.SKIP_BILLING_PURCHASE, null, findViewById(R.id.progress_layout));
    }

    /**
     * Shows the view by default; subclasses override this to hide it.
     */
    protected boolean shouldShowPaymentView() {
        return true;
    }
}
