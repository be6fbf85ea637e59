/*
 * Lets a signed-in rider change their password, either from account settings or right after a
 * forgot-password flow. Two password fields feed a submit button that is enabled only when both
 * are non-empty. Their floating labels and hints switch with focus and content. On submit, the
 * activity checks connectivity and stored credentials, then sends the change request. On success
 * it saves the new identity the server returns, shows the server message, and goes home
 * (forgot-password flow) or back. Errors are shown by type, and every dialog dismissal makes the
 * submit button clickable again. When the activity closes in the forgot-password flow, the login
 * screen is opened first.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pickup.carts.R;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.analytics.signup.LogoutSuccessEvent;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.EditTextWatcher;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.ContactDataInvalid;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.ChangePasswordRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.AlertDialogs;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.login.LoginNavigator;

public class ChangePasswordActivity extends BaseToolbarActivity implements View.OnFocusChangeListener {
    private static final ViaLogger LOG = ViaLogger.getLogger(ChangePasswordActivity.class);
    private CustomEditText currentPasswordField;
    private CustomTextView currentPasswordLabel;
    private CustomEditText newPasswordField;
    private CustomTextView newPasswordLabel;
    /**
     * Holds the current and new password fields in that order in an unmodifiable list, which both
     * the text watchers and the enable check go through.
     */
    private List<EditText> passwordFields;
    private View progressView;
    private CustomTextView submitButton;

    @Override
    public int getLayoutRes() {
        return R.layout.change_password;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    private boolean isFromForgotPassword() {
        return getIntent().getBooleanExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", false);
    }

    @Override
    public void finish() {
        // When started from forgot password, the login screen is opened before closing. The
        // success path clears this extra first, so it opens HomeActivity instead of the login
        // screen.
        if (isFromForgotPassword()) {
            LoginNavigator.openLogin(this, this.progressView, LoginScreenImpressionEvent.LoginAccessScreen.ForgotPassword);
            super.finish();
            return;
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currentPasswordField = (CustomEditText) findViewById(R.id.etCurrentPassword);
        this.currentPasswordField.setOnFocusChangeListener(this);
        this.currentPasswordLabel = (CustomTextView) findViewById(R.id.tvLabelCurrentPassword);
        this.newPasswordField = (CustomEditText) findViewById(R.id.etNewPassword);
        this.newPasswordField.setOnFocusChangeListener(this);
        this.newPasswordLabel = (CustomTextView) findViewById(R.id.tvLabelNewPassword);
        this.submitButton = (CustomTextView) findViewById(R.id.tvNext);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.submitPasswordChange();
            }
        });
        this.progressView = findViewById(R.id.progress_layout);
        this.passwordFields = Collections.unmodifiableList(Arrays.asList(this.currentPasswordField, this.newPasswordField));
        watchFields();
    }

    private void watchFields() {
        for (EditText field : this.passwordFields) {
            // Each field's watcher re-checks every field. With current "abc" and new empty, the
            // button is disabled, and it becomes enabled once both have text.
            field.addTextChangedListener(new EditTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    for (EditText passwordField : ChangePasswordActivity.this.passwordFields) {
                        if (passwordField.length() <= 0) {
                            ChangePasswordActivity.this.submitButton.setEnabled(false);
                            return;
                        }
                    }
                    ChangePasswordActivity.this.submitButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateLabels();
    }

    private void updateLabels() {
        // 4 is View.INVISIBLE, which hides the label but keeps its space. A label shows while its
        // field has text or focus.
        this.currentPasswordLabel.setVisibility((this.currentPasswordField.getText().length() <= 0 && !this.currentPasswordField.hasFocus()) ? 4 : 0);
        this.newPasswordLabel.setVisibility((this.newPasswordField.getText().length() <= 0 && !this.newPasswordField.hasFocus()) ? 4 : 0);
        // The hint is cleared while a field is focused, because its label above it is then
        // visible.
        this.currentPasswordField.setHint(this.currentPasswordField.hasFocus() ? "" : getString(R.string.current_password));
        this.newPasswordField.setHint(this.newPasswordField.hasFocus() ? "" : getString(R.string.new_password));
    }

    public void submitPasswordChange() {
        // Blocking clicks stops repeat submits while a request is pending. The offline branch and
        // every dialog dismissal make the button clickable again.
        this.submitButton.setClickable(false);
        KeyboardUtils.hideKeyboard(this, this.currentPasswordField);
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, null);
            this.submitButton.setClickable(true);
            return;
        }
        this.progressView.setVisibility(0);
        Optional<AuthSession> credentials = this.credentialsRepository.getCredentials();
        // With no stored session, a logout event is logged and the rider is logged out. The
        // progress view and the unclickable button are left as they are.
        if (!credentials.isPresent()) {
            AnalyticsTracker.getInstance().logEvent(new LogoutSuccessEvent("/account/rider/password/change"));
            SessionAndMarkerUtil.logout(this);
            return;
        }
        LOG.debug("ChangePassword: request change password");
        ChangePasswordRequest request = new ChangePasswordRequest(credentials.get(), getCityId(), this.currentPasswordField.getText().toString(), this.newPasswordField.getText().toString(), getDeviceInfo(), response -> {
            ChangePasswordActivity.LOG.debug("ChangePassword: password changed");
            ChangePasswordActivity.this.progressView.setVisibility(8);
            AuthSession identity = response.getNewIdentity();
            // The new id and token from the response replace the stored credentials, so later
            // requests use the identity issued after the change.
            ChangePasswordActivity.this.credentialsRepository.saveCredentials(identity.getId(), identity.getAuthToken());
            AlertDialogs.showMessageAlert(ChangePasswordActivity.this, response.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChangePasswordActivity.this.submitButton.setClickable(true);
                    if (ChangePasswordActivity.this.isFromForgotPassword()) {
                        // The extra is cleared so that the following finish call skips the login
                        // redirect in the finish override.
                        ChangePasswordActivity.this.getIntent().putExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", false);
                        Intent intent = new Intent(ChangePasswordActivity.this, HomeActivity.class);
                        intent.setFlags(268468224);
                        ChangePasswordActivity.this.launchActivity(intent);
                    }
                    ChangePasswordActivity.this.finish();
                }
            });
        }, error -> {
            ChangePasswordActivity.LOG.debug("ChangePassword: password not changed");
            ChangePasswordActivity.this.progressView.setVisibility(8);
            try {
                // Rethrowing lets the catch clauses choose by type. An AuthError shows its
                // message. ContactDataInvalid also clears both fields and focuses the current one.
                // Any other APIError uses the generic error dialog.
                throw error;
            } catch (AuthError e) {
                AlertDialogs.showMessageAlert(ChangePasswordActivity.this, e.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChangePasswordActivity.this.submitButton.setClickable(true);
                    }
                });
            } catch (ContactDataInvalid e2) {
                AlertDialogs.showMessageAlert(ChangePasswordActivity.this, e2.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChangePasswordActivity.this.currentPasswordField.setText("");
                        ChangePasswordActivity.this.newPasswordField.setText("");
                        ChangePasswordActivity.this.currentPasswordField.requestFocus();
                        ChangePasswordActivity.this.submitButton.setClickable(true);
                    }
                });
            } catch (APIError e3) {
                ChangePasswordActivity.this.showErrorDialog(e3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChangePasswordActivity.this.submitButton.setClickable(true);
                    }
                });
            }
        });
        request.send();
    }
}
