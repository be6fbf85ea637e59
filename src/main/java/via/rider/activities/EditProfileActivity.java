/*
 * Shows one profile (persona): it can edit the email of a self-business profile, delete a
 * non-personal profile that has an id, and change the profile's payment method through
 * BaseProfilePaymentActivity. onCreate fills the form from the persona passed in the intent. The
 * email watcher enables save only when the trimmed email differs from the stored one. Save and
 * delete each check connectivity and show the progress overlay. On success they store the server's
 * persona list and finish with RESULT_OK; on failure they go through onRequestError. A changed
 * payment method sets RESULT_OK too, even though the screen stays open.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.mparticle.MParticle;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.CustomEditText;
import via.rider.components.EditTextWatcher;
import via.rider.dialog.DeleteProfileDialog;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.request.DeletePersonaRequest;
import via.rider.frontend.request.UpdatePersonaRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.util.AlertDialogs;
import via.rider.util.ProfilePaymentUtils;

/**
 * Edits a profile (persona): its email, the profile in use and its payment method; a business profile can be deleted.
 */
public class EditProfileActivity extends BaseProfilePaymentActivity {

    /**
     * Read from the intent in onCreate. Filling the form tolerates null, but save and delete read
     * it without a check.
     */
    private Persona persona;
    /**
     * Screen the rider came from; Account is used when the intent has no FROM_SCREEN extra.
     */
    private ScreenName accessFromScreen = ScreenName.Account;
    private CustomEditText emailField;
    private View saveButton;
    private View progressLayout;

    /**
     * Rechecks after each edit, so save is enabled only when the field holds a new, non-empty
     * email.
     */
    private final EditTextWatcher emailWatcher = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            saveButton.setEnabled(isEmailChanged());
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.edit_profile_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        persona = (Persona) getIntent().getSerializableExtra("via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA");
        if (getIntent().hasExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA")) {
            accessFromScreen = (ScreenName) getIntent().getSerializableExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA");
        }
        progressLayout = findViewById(R.id.progress_layout);
        emailField = findViewById(R.id.etEmail);
        saveButton = findViewById(R.id.toolbar_button);
        View removeButton = findViewById(R.id.btnRemoveProfile);

        // Any type other than PERSONAL counts as business, including SELF_BUSINESS.
        boolean business = persona != null && persona.getPersonaType() != PersonaType.PERSONAL;
        emailField.setText(persona != null ? persona.getEmail() : null);
        // a corporate profile's email belongs to the company
        emailField.setEnabled(persona != null && persona.getPersonaType() == PersonaType.SELF_BUSINESS);
        emailField.addTextChangedListener(emailWatcher);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> saveProfile());
        // Delete is offered only for a business profile with a server id; a personal profile can't
        // be removed here.
        removeButton.setVisibility(business && persona.getPersonaId() != null ? View.VISIBLE : View.GONE);
        removeButton.setOnClickListener(v -> new DeleteProfileDialog(this, this::deleteProfile).show());
    }

    private boolean isEmailChanged() {
        String email = emailField.getText() != null ? emailField.getText().toString().trim() : "";
        return persona != null && !TextUtils.isEmpty(email) && !email.equals(persona.getEmail());
    }

    private void saveProfile() {
        String email = emailField.getText().toString().trim();
        // The format is checked before the connectivity check and before any request.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AlertDialogs.showAlert(this, getString(R.string.prompt_email));
            return;
        }
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        // Copies every field of the current persona except the email, so id, payment method and
        // renewal flags stay the same.
        Persona updated = new Persona(persona.getPersonaId(), email, persona.getDefaultPaymentMethodId(),
                persona.getPersonaType(), persona.isAutorenew(), persona.isAutorefill());
        new UpdatePersonaRequest(getCredentials(), getCityId(), getDeviceInfo(), updated, null, response -> {
            progressLayout.setVisibility(View.GONE);
            ViaRiderApplication.getInstance().getSettings().setPersonas(response.getPersonas());
            AnalyticsLogger.logCustomProperty("edit_profile_success", MParticle.EventType.Other, new EditProfileAnalytics(this));
            // The new persona replaces the old one, so later isEmailChanged checks compare against
            // the saved email.
            persona = updated;
            // A server message is shown first, and the screen closes only when the dialog is
            // confirmed.
            if (!TextUtils.isEmpty(response.getMessage())) {
                AlertDialogs.showMessageAlert(this, response.getMessage(), (dialog, which) -> finishWithResult());
            } else {
                finishWithResult();
            }
        }, error -> {
            AnalyticsLogger.logCustomProperty("edit_profile_failure", MParticle.EventType.Other, new EditProfileErrorAnalytics(this, error));
            onRequestError(error);
        }).send();
    }

    private void deleteProfile() {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        // Removes the profile by its id and finishes with RESULT_OK once the server's new persona
        // list is stored.
        new DeletePersonaRequest(getCredentials(), getCityId(), getDeviceInfo(), persona.getPersonaId(), response -> {
            progressLayout.setVisibility(View.GONE);
            ViaRiderApplication.getInstance().getSettings().setPersonas(response.getPersonas());
            AnalyticsLogger.logCustomProperty("delete_profile_success", MParticle.EventType.Other, new EditProfileAnalytics(this));
            finishWithResult();
        }, this::onRequestError).send();
    }

    private void onRequestError(APIError error) {
        progressLayout.setVisibility(View.GONE);
        try {
            // Rethrows to route by type: auth failures go to CredentialsAuthHandler, other API
            // errors to the error dialog.
            throw error;
        } catch (AuthError e) {
            CredentialsAuthHandler.handleAuthError(this, e);
        } catch (APIError e) {
            showErrorDialog(e, null);
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20: the payment method of the profile in use was changed
        if (requestCode == 20 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            refreshPaymentView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isPaymentEnabled() {
        // The payment section depends on the app config having a billing account.
        return AppConfigHolder.AccountConfig.hasBillingAccount();
    }

    @Override
    protected ScreenName getPaymentMethodType() {
        // Returns the screen the rider came from, not a payment type.
        return accessFromScreen;
    }

    @Override
    public void onPaymentMethodSelected(PersonaType personaType) {
        // Any selection records RESULT_OK without finishing the screen.
        setResult(RESULT_OK);
    }

    @Override
    protected void setPaymentViewEnabled(boolean enabled) {
        profilePayment.setEnabled(enabled);
    }
}
