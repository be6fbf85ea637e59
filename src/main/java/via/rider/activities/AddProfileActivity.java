/*
 * Collects an email address for a new self-paid business profile and creates that profile in one
 * of two ways. A tap on next first sends the address to the server for validation. If the app
 * config reports a billing account, the flow continues on the payment method screen (request code
 * 21), and this activity passes that screen's OK result back to its own caller. If not, it adds
 * the persona directly, stores the returned personas in the app settings and finishes with the
 * announcement and new persona id as extras. Every network callback hides the progress layout
 * again.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ScrollView;

import com.mparticle.MParticle;

import app.model.UserAction;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.CustomEditText;
import via.rider.components.EditTextWatcher;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.persona.Persona;
import via.rider.frontend.request.AddPersonaRequest;
import via.rider.frontend.request.ValidateEmailForPersonaRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.util.AnalyticsUtils;
import via.rider.util.ProfilePaymentUtils;

public class AddProfileActivity extends BaseToolbarActivity {
    private CustomEditText emailField;
    private boolean fromAccount;
    private View nextButton;
    private View progressLayout;
    /**
     * The next button is enabled only when the trimmed email is non-empty, so "  " gives a trim
     * length of 0 and keeps it disabled. The null check is needed because onCreate also allows for
     * tvNext being absent from the layout.
     */
    private EditTextWatcher emailWatcher = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean valid = AddProfileActivity.this.emailField.getText().toString().trim().length() > 0;
            if (AddProfileActivity.this.nextButton != null) {
                AddProfileActivity.this.nextButton.setEnabled(valid);
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.profile_new_layout;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    /**
     * A value of 0 is View.VISIBLE. Both callbacks of the validation request hide the layout again
     * with 8 (GONE), whether it succeeds or fails.
     */
    public void onNextClicked() {
        this.progressLayout.setVisibility(0);
        saveEmail();
    }

    private void saveEmail() {
        // The raw, untrimmed field text is sent, and the server validates it before any profile is
        // created.
        ValidateEmailForPersonaRequest request = new ValidateEmailForPersonaRequest(getCredentials(), this.emailField.getText().toString(), getCityId(), getDeviceInfo(), response -> {
            AnalyticsLogger.logCustomProperty("add_profile_save_email_click", MParticle.EventType.Other, new ProfileTypeMap(this));
            AddProfileActivity.this.progressLayout.setVisibility(8);
            // With a billing account, profile creation is handed over to the payment method
            // screen. The early return keeps createProfile from also running here.
            if (AppConfigHolder.AccountConfig.hasBillingAccount()) {
                Intent paymentIntent = new Intent(AddProfileActivity.this, ChangePaymentMethodActivity.class);
                paymentIntent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA", ProfilePaymentUtils.ProfileFlowType.NEW_SELF_BUSINESS_PROFILE.ordinal());
                paymentIntent.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_EMAIL_EXTRA", AddProfileActivity.this.emailField.getText().toString());
                // The origin screen is Account only when the caller passed EXTRA_FROM_ACCOUNT as
                // true, and Billing otherwise.
                paymentIntent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA", AddProfileActivity.this.fromAccount ? ScreenName.Account : ScreenName.Billing);
                AddProfileActivity.this.launchActivityForResult(paymentIntent, 21);
                return;
            }
            AddProfileActivity.this.createProfile();
        }, error -> {
            AnalyticsLogger.logCustomProperty("add_profile_save_email_click", MParticle.EventType.Other, new ProfileErrorMap(this, error));
            AddProfileActivity.this.progressLayout.setVisibility(8);
            // Rethrowing lets the catch clauses pick a handler by the error's runtime type.
            // AuthError is checked before the general APIError, so auth failures go to
            // CredentialsAuthHandler instead of to a dialog.
            try {
                throw error;
            } catch (AuthError e) {
                CredentialsAuthHandler.handleAuthError(AddProfileActivity.this, e);
            } catch (APIError e2) {
                AddProfileActivity.this.showErrorDialog(error, (DialogInterface.OnClickListener) null);
            }
        });
        request.send();
    }

    private void createProfile() {
        AnalyticsUtils.trackUserAction(UserAction.TAP, "NEW_PROFILE_IN_ACCOUNT");
        // The new persona carries only the email and the persona type from
        // NEW_SELF_BUSINESS_PROFILE, and every other argument is null.
        AddPersonaRequest addProfileRequest = new AddPersonaRequest(getCredentials(), new Persona(null, this.emailField.getText().toString(), null, ProfilePaymentUtils.ProfileFlowType.NEW_SELF_BUSINESS_PROFILE.getPersonaType2(), null, null), getCityId(), getDeviceInfo(), response -> {
            AddProfileActivity.this.progressLayout.setVisibility(8);
            // The server's persona list is saved before finishing, so screens opened afterwards
            // read the list that includes the new profile.
            ViaRiderApplication.getInstance().getSettings().setPersonas(response.getPersonas());
            AnalyticsLogger.logCustomProperty("add_profile_success", MParticle.EventType.Other, new AddProfileAnalyticsA(this));
            Intent data = new Intent();
            // Each extra is added only when the response has it, so the caller must treat both the
            // announcement and the new persona id as optional.
            if (response.getAnnouncement() != null) {
                data.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_ANNOUNCEMENT_EXTRA", response.getAnnouncement());
            }
            if (response.getNewPersonaId() != null) {
                data.putExtra("via.rider.activities.ChangePaymentMethodActivity.PROFILE_NEW_PERSONA_ID_EXTRA", response.getNewPersonaId());
            }
            // -1 is RESULT_OK, which tells the caller a profile was added.
            AddProfileActivity.this.setResult(-1, data);
            AddProfileActivity.this.finish();
        }, error -> {
            AnalyticsLogger.logCustomProperty("add_profile_failure", MParticle.EventType.Other, new AddProfileAnalyticsB(this));
            AddProfileActivity.this.progressLayout.setVisibility(8);
            try {
                throw error;
            } catch (AuthError e) {
                CredentialsAuthHandler.handleAuthError(AddProfileActivity.this, e);
            } catch (APIError e2) {
                AddProfileActivity.this.showErrorDialog(error, (DialogInterface.OnClickListener) null);
            }
        });
        addProfileRequest.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 21 forwards the payment screen's data and closes. Any
        // other result leaves the user on the email screen so they can try again.
        if (requestCode == 21 && resultCode == -1) {
            setResult(-1, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressLayout = findViewById(R.id.progress_layout);
        View findViewById = findViewById(R.id.tvNext);
        this.nextButton = findViewById;
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddProfileActivity.this.onNextClicked();
                }
            });
        }
        CustomEditText customEditText = (CustomEditText) findViewById(R.id.etEmail);
        this.emailField = customEditText;
        customEditText.addTextChangedListener(this.emailWatcher);
        this.emailField.scrollOnKeyboardOpen(getWindow(), (ScrollView) findViewById(R.id.scrollView));
        // fromAccount stays false unless the extra is present.
        if (getIntent().hasExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT")) {
            this.fromAccount = getIntent().getBooleanExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT", false);
        }
    }
}
