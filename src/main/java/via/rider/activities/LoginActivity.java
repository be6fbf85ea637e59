/*
 * Runs the rider sign-in screen, which can show up to three login paths chosen by intent flags: an
 * email and password form, a native Google sign-in button and a web single-sign-on button.
 * onCreate reads the flags first, and the setup methods then build only the enabled sections, so
 * every setup step depends on readIntentExtras having run. The form path runs from a click through
 * Saripaar validation, a connectivity check, a location lookup and a LoginRequest, and ends with
 * saved credentials and the home screen. The Google path comes back through onActivityResult with
 * request code 17, sends the ID token for validation, and routes an existing account to home and a
 * new one to sign-up. setLoadingState and enableLoginControls are the shared switches that hide
 * the sections during a request and bring the controls back after a failure.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leanplum.Leanplum;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mparticle.MParticle;

import java.util.UUID;

import pickup.carts.R;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.components.CustomButton;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.EditTextWatcher;
import via.rider.environment.AppConfigHolder.FrameworksConfig;
import via.rider.frontend.agreements.LoginConfig;
import via.rider.frontend.assignment.ApiError;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.request.ExternalLoginValidateRequest;
import via.rider.frontend.request.LoginRequest;
import via.rider.frontend.response.RiderAccountResponse;
import via.rider.frontend.signup.AccountDetails;
import via.rider.frontend.signup.WhosAskingRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProposalDeeplink;
import via.rider.model.TimestampedItem;
import via.rider.model.LoginMethod;
import via.rider.model.login.GoogleSignInViewModel;
import via.rider.repository.EmailVerificationRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.AnnouncementHandler;
import via.rider.util.ErrorHandler;
import via.rider.util.LocationHelper;
import via.rider.util.MParticleIdentityHelper;
import via.rider.util.login.LoginNavigator;

/**
 * Acts as its own Saripaar validation listener and as the focus listener for both form fields;
 * loginEmailRepository, credentialsRepository and rideDetailsRepository are used here without
 * being declared in this class, so they come from the base class.
 */
public class LoginActivity extends BaseCredentialsActivity
		implements Validator.ValidationListener, View.OnFocusChangeListener {
    private static final ViaLogger logger = ViaLogger.getLogger(LoginActivity.class);

    /**
     * Keys shared by createIntent, readIntentExtras and the saved-state bundle; changing one
     * string breaks the hand-off between them.
     */
    private static final String EXTRA_ACCESS_FROM = "via.rider.activities.access_from";
    private static final String EXTRA_SHOW_LEGACY ="via.rider.activities.show_legacy";
    private static final String EXTRA_SHOW_WEB_SSO ="via.rider.activities.show_web_sso";

    private static final String EXTRA_SHOW_NATIVE_SSO ="via.rider.activities.show_native_sso";

    private static final String EXTRA_DISABLE_SIGN_UP ="via.rider.activities.disable_sign_up";

    /**
     * Screen the login was opened from, reported in the impression event on every onStart; stays
     * null when the extra is absent.
     */
    private LoginScreenImpressionEvent.LoginAccessScreen accessFrom;
    /**
     * Section flags default to false, so the form, web SSO or Google section is shown only when
     * its extra was explicitly true.
     */
    private boolean showLegacy;
    private boolean showWebSso;

    private boolean showNativeSso;
    /**
     * When true, the sign-up link is hidden unless the configured sign-up type is otp; see
     * canSignUp.
     */
    private boolean disableSignUp;

    /**
     * Created only in setupLoginForm when the form is shown; every validate call comes from a form
     * control, so it is set whenever it is used.
     */
    private Validator validator;

	private UserHelpInfoRepository userHelpInfoRepository;
	private EmailVerificationRepository emailVerificationRepository;

    /**
     * Saripaar runs the rules in their order values, so the email check comes before the password
     * rule; both report error_field_required.
     */
    @Required(order = 1, messageResId = R.string.error_field_required)
    private CustomEditText emailEditText;

    @Password(order = 3, messageResId = R.string.error_field_required)
    private CustomEditText passwordEditText;

    private CustomTextView emailLabel;
    private CustomTextView passwordLabel;

    private View forgotPasswordLink;
    private View signUpLink;

    private CustomButton loginButton;

    private View loginForm;

    private TextView statusMessage;

	private LinearLayout googleSignInContainer;
    private CustomTextView nextButton;
	private LinearLayout webLoginContainer;
	private LinearLayout webLoginButton;

	/**
	 * Attached to both form fields; after each edit it enables Next and the extra login button
	 * only when both fields hold at least one character, e.g. a filled email with an empty
	 * password keeps both disabled.
	 */
	private EditTextWatcher textWatcher = new EditTextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			// While the email field has focus, showing the keyboard on focus is turned off
			// whenever credential autofill applies, which isCredentialsAutofillEnabled limits to
			// an empty email; false is the fallback given to resolveOrElse for the focus check.
			if (ObjectUtils.resolveOrElse(() -> emailEditText.hasFocus(), false)) {
				setSoftInputShowOnFocus(!isCredentialsAutofillEnabled(), emailEditText);
			}

            boolean hasInputText = emailEditText != null && passwordEditText != null &&
					emailEditText.length() > 0 && passwordEditText.length() > 0;

            nextButton.setContentDescription(hasInputText ? R.string.next : R.string.talkback_login_btn_login_disabled);
			setNextEnabled(hasInputText);

			loginButton.setEnabled(hasInputText);
			loginButton.setContentDescription(getString(R.string.talkback_login_btn_login_enabled));
		}
	};

    /**
     * Shared by the toolbar Next button and the extra login button; clickability is dropped before
     * validating so a second tap cannot start another request until enableLoginControls restores
     * it.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nextButton.setClickable(false);
            loginButton.setClickable(false);
            validator.validate();
        }
    };

    /**
     * Undoes the click guard after a validation failure, an offline dialog or a failed request; it
     * enables Next without rechecking the field contents.
     */
    final void enableLoginControls(){
        nextButton.setClickable(true);
        setNextEnabled(true);
        loginButton.setClickable(true);
    }

    /**
     * Copies each flag only when its key is present, so a missing extra keeps the field default of
     * false, or null for accessFrom.
     */
    private void readIntentExtras() {
        if (getIntent() == null) return;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_ACCESS_FROM))
                accessFrom = (LoginScreenImpressionEvent.LoginAccessScreen) getIntent().getSerializableExtra(EXTRA_ACCESS_FROM);
            if (extras.containsKey(EXTRA_SHOW_LEGACY))
                showLegacy = getIntent().getBooleanExtra(EXTRA_SHOW_LEGACY, false);
            if (extras.containsKey(EXTRA_SHOW_WEB_SSO))
                showWebSso = getIntent().getBooleanExtra(EXTRA_SHOW_WEB_SSO, false);
            if (extras.containsKey(EXTRA_SHOW_NATIVE_SSO))
                showNativeSso = getIntent().getBooleanExtra(EXTRA_SHOW_NATIVE_SSO, false);
            if (extras.containsKey(EXTRA_DISABLE_SIGN_UP))
                disableSignUp = getIntent().getBooleanExtra(EXTRA_DISABLE_SIGN_UP, false);
        }
    }

	/**
	 * Hides the Google section unless native SSO is on; when the form and Google are the only
	 * options, the container is aligned to the top.
	 */
	private void setupGoogleSignIn() {
		googleSignInContainer = findViewById(R.id.googleSignInContainer);

		if (!showNativeSso) {
			googleSignInContainer.setVisibility(View.GONE);
		} else {
			if (isNativeSsoOnly()) {
				googleSignInContainer.setGravity(Gravity.TOP);
			}

			findViewById(R.id.google_sign_in_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The web client key is read from a freshly built login state on every tap;
					// request code 17 is what onActivityResult matches to send the result to
					// handleGoogleSignInResult.
					String webClientId = LoginNavigator.createLoginState().getIdmGoogle().getWebClientKey();
					GoogleSignInViewModel googleSignInViewModel = ViewModelProviders.of(LoginActivity.this).get(GoogleSignInViewModel.class);
					googleSignInViewModel.startGoogleSignIn(LoginActivity.this, webClientId, 17);
				}
			});

			googleSignInContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When showLegacy is false this hides the form and subtitle and returns before any field,
	 * label, validator or loginButton is assigned, so those stay null for the life of the screen.
	 */
	private void setupLoginForm() {
    	loginForm = findViewById(R.id.login_form);
		loginForm.setVisibility(showLegacy ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvScreenSubTitle).setVisibility(showLegacy ? View.VISIBLE : View.GONE);

		if (!showLegacy) {
			return;
		}

		((RelativeLayout)findViewById(R.id.loginTypesContainer)).setGravity(Gravity.TOP);

		loginForm.setVisibility(View.VISIBLE);

		emailLabel = findViewById(R.id.tvLabelEmail);
		passwordLabel = findViewById(R.id.tvLabelPassword);

		emailEditText = findViewById(R.id.etEmail);
		passwordEditText = findViewById(R.id.etPassword);

		emailEditText.setOnFocusChangeListener(this);
		passwordEditText.setOnFocusChangeListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			emailEditText.setAutoFillType(View.AUTOFILL_TYPE_NONE);
		}

		// An email passed in the intent wins; only when it is absent or empty does the last saved
		// login email fill the field.
		emailEditText.setText(getIntent().getStringExtra("via.rider.account.EMAIL"));
		if (emailEditText.getText().toString().isEmpty()) {
			emailEditText.setText(loginEmailRepository.getLastLoginEmail());
		}

		passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
		// Submitting from the keyboard, either by the login IME action or by a hardware enter
		// arriving as IME_NULL, goes straight to validation; any other action returns false and
		// keeps its default handling.
		passwordEditText.setOnEditorActionListener((editView, actionId, event) -> {
			if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
				validator.validate();
				return true;
			}
			return false;
		});

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			emailEditText.setContentDescription(getResources().getString(R.string.talkback_login_email));
			passwordEditText.setContentDescription(getResources().getString(R.string.talkback_login_password));
		}

		statusMessage = findViewById(R.id.login_status_message);

		// The validator works on this activity's annotated fields, so both edit texts are assigned
		// above before any validate call can happen.
		validator = new Validator(this);
		validator.setValidationListener(this);

		loginButton = findViewById(R.id.btnExtraLogin);
		loginButton.setOnClickListener(loginClickListener);
		// The extra login button appears only when an SSO option is also shown; otherwise the
		// toolbar Next button is the only submit control.
		loginButton.setVisibility((showNativeSso || showWebSso) ? View.VISIBLE :  View.GONE);

		forgotPasswordLink = findViewById(R.id.forgot_password_link);
		forgotPasswordLink.setOnClickListener(v -> openForgotPassword());

		// Watchers are added after the email prefill, so setting the initial text does not trigger
		// them.
		emailEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Entering the login screen drops the stored credentials and ride details and clears the
	 * email-resent flag, so nothing from a previous session carries into the new login.
	 */
	private void initRepositories() {
		userHelpInfoRepository = new UserHelpInfoRepository(this);
		emailVerificationRepository = new EmailVerificationRepository(this);
		credentialsRepository.drop();
		rideDetailsRepository.drop();
		emailVerificationRepository.setEmailResent(false);
	}

	private void setupSignUpLink() {
		signUpLink = findViewById(R.id.dont_have_account_link);
		// Offline taps show the connection dialog and stay on this screen.
		signUpLink.setOnClickListener(view -> {
			if (!ConnectivityUtils.isConnected(LoginActivity.this)) {
				AlertDialogs.showConnectionDialog(LoginActivity.this, (DialogInterface.OnClickListener) null);
				return;
			}

			openSignUp();
		});

		signUpLink.setVisibility(canSignUp() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs first in initViews because later callbacks use nextButton; it starts disabled, and
	 * INVISIBLE instead of GONE keeps its toolbar space when the form is hidden.
	 */
	private void setupNextButton() {
		nextButton = findViewById(R.id.toolbar_button);
		nextButton.setVisibility(showLegacy ? View.VISIBLE : View.INVISIBLE);
		nextButton.setText(getString(R.string.next));
		setNextEnabled(false);

		if (showLegacy) {
			nextButton.setOnClickListener(loginClickListener);
			nextButton.setClickable(true);
		}
	}

	/**
	 * With web SSO on, the button opens the first configured integration; when no integration
	 * config exists, the container keeps its layout visibility and gets no click handler.
	 */
	private void setupWebLogin() {
		webLoginContainer = findViewById(R.id.llWebLoginContainer);

		if (showWebSso) {
			LoginNavigator.LoginState loginState = LoginNavigator.createLoginState();
			LoginConfig loginConfig = loginState.getFirstIntegration();
			String integrationName = loginState.getIntegrationName();

			if (loginConfig != null) {
				webLoginContainer.setVisibility(View.VISIBLE);
				webLoginButton = findViewById(R.id.llWebLoginBtn);
				webLoginButton.setOnClickListener((view) -> {
					LoginNavigator.openSsoLogin(LoginActivity.this, findViewById(R.id.login_progress), loginConfig, integrationName);
				});
			}
		} else {
			webLoginContainer.setVisibility(View.GONE);
		}
	}

	private boolean isEmailEmpty() {
		return TextUtils.isEmpty(getTextValue(emailEditText));
	}

	/**
	 * True only when the form and Google sign-in are shown without web SSO.
	 */
	private boolean isNativeSsoOnly() {
		return showLegacy && showNativeSso && !showWebSso;
	}

	/**
	 * Reads the flag that onActivityResult copies into this activity's own intent when the
	 * forgot-password screen returns.
	 */
	private boolean wasSmsSent() {
    	return getIntent().getBooleanExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", false);
	}

	/**
	 * Sign-up is allowed when it is not disabled, or when it is disabled but the configured type
	 * equals otp; false is the resolveOrElse fallback, so for example disableSignUp true with an
	 * unreadable config hides the link.
	 */
	private boolean canSignUp() {
    	return !disableSignUp || ObjectUtils.resolveOrElse(() ->
				RiderConfigurationRepository.getInstance(this).getSignUpConfigurations()
						.getSignUpType().equals("otp"), false);
	}

	/**
	 * Order matters: nextButton is set up first because the form's callbacks use it, and the flags
	 * have already been read in onCreate.
	 */
	private void initViews() {
		setupNextButton();
		setupLoginForm();
		setupGoogleSignIn();
		setupWebLogin();
		setupSignUpLink();
	}

	/**
	 * A plain sign-up started from this screen and marked as not an IDM login, unlike the Google
	 * new-account path in isCredentialsValid.
	 */
	private void openSignUp() {
		Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
		intent.putExtra("via.rider.activities.CommonSignUpActivity.EXTRA_START_FROM_LOGIN", true);
		intent.putExtra("is_idm_login_extra", false);
		intent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", LoginScreenImpressionEvent.LoginAccessScreen.LoginScreen);
		startActivityAnimated(intent);
	}

    /**
     * Request code 1 is what onActivityResult uses to pick up the SMS-sent flag from the
     * forgot-password screen.
     */
    private void openForgotPassword() {
        AnalyticsLogger.logCustomEvent("signup_forgot_password_click", MParticle.EventType.Other);
        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivityForResultAnimated(intent, 1);
    }

    /**
     * Narrows the base rule so that a credential hint is offered only while the email field is
     * empty.
     */
    @Override
    protected boolean isCredentialsAutofillEnabled() {
		return super.isCredentialsAutofillEnabled() && isEmailEmpty();
	}

	/**
	 * The message text comes from the login state, not from the failure itself.
	 */
	private void showPlayServicesError() {
		AlertDialogs.showMessageAlert(this, LoginNavigator.createLoginState().getLoginErrorMessage(), null);
	}

	/**
	 * Gives the fields a floating label: a label shows when its field has text or focus, and the
	 * hint is blanked while the field is focused; e.g. an empty, unfocused email field shows the
	 * hint and hides the label.
	 */
	private void updateFieldLabels() {
		emailLabel.setVisibility(emailEditText.getText().length() > 0  || emailEditText.hasFocus() ?
				View.VISIBLE : View.INVISIBLE);

		passwordLabel.setVisibility(passwordEditText.getText().length() > 0 || passwordEditText.hasFocus() ?
				View.VISIBLE : View.INVISIBLE);

		emailEditText.setHint(emailEditText.hasFocus() ? "" : getString(R.string.prompt_email));
		passwordEditText.setHint(passwordEditText.hasFocus() ? "" : getString(R.string.prompt_password));
	}

	/**
	 * Request 1 (forgot password) stores the SMS flag only on RESULT_OK, request 17 (Google)
	 * parses the result whatever the result code is, and every request code, including 9000 from
	 * onConnectionFailed2, is still passed to super.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
					// Writing into getIntent keeps the flag available to wasSmsSent and
					// navigateToHome after this callback returns.
					getIntent().putExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT",
							data.getBooleanExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", false));
				}
                break;
			case 17:
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				handleGoogleSignInResult(task);
				break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags must be read before initViews, because every setup method branches on them.
        readIntentExtras();
		initRepositories();
		initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	// Called for both form fields; gaining focus on an empty email field may request a
    	// credential hint, and the labels are refreshed on both gaining and losing focus.
    	if (hasFocus) {
    		handleEmailFocus(v);
		}

		updateFieldLabels();
    }

    @Override
    protected void onPause() {
        super.onPause();

		// Saving on every pause means the next visit prefills whatever email was typed, even
		// without a login attempt; the null check covers screens without the form.
		if (this.loginEmailRepository != null && this.emailEditText != null) {
			this.loginEmailRepository.save(this.emailEditText.getText().toString());
		}
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only accessFrom is read back here; the section flags are read from the intent again in
        // onCreate.
        accessFrom = (LoginScreenImpressionEvent.LoginAccessScreen) savedInstanceState.getSerializable(EXTRA_ACCESS_FROM);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_ACCESS_FROM, accessFrom);
        outState.putBoolean(EXTRA_SHOW_NATIVE_SSO, showNativeSso);
        outState.putBoolean(EXTRA_SHOW_LEGACY, showLegacy);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, so each return to the screen counts as another impression.
        AnalyticsTracker.getInstance().logEvent(new LoginScreenImpressionEvent(getSignUpType(), accessFrom));
    }

	/**
	 * Called when validation fails.
	 *
	 * @param failedView
	 *            the {@link View} that fails validation.
	 * @param failedRule
	 *            the {@link Rule} implementation that failed.
	 */
	@Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Controls come back first so the user can retry after correcting the field.
		enableLoginControls();
		String message = failedRule.getFailureMessage();

		// Form fields take focus and show the message inline; any other view gets a toast.
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called when validation succeeds.
	 */
	@Override
    public void onValidationSucceeded() {
		// When offline, no request is sent, and the dialog's button re-enables the controls.
		if (!ConnectivityUtils.isConnected(LoginActivity.this)) {
			AlertDialogs.showConnectionDialog(LoginActivity.this, (dialog, which) ->
                    enableLoginControls());
			return;
		}

		KeyboardUtils.hideKeyboard(this);
		statusMessage.setText(R.string.login_progress_logging_in);
		// Hides the login sections and shows the status area; failure paths call
		// setLoadingState(false) to bring them back.
		setLoadingState(true);

		// The login waits for a processed location, so no request goes out until the receiver
		// fires.
		LocationHelper.getInstance().requestProcessedLocation(new LocationHelper.ProcessedLocationReceiver() {
			@Override
			public void onLocationReceived(GeoPoint geoPoint) {
				requestLogin2(geoPoint);
			}
		});
	}

    /**
     * Besides enabling the button, sets the text colour: grey100 when enabled, grey60 when
     * disabled.
     */
    private void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setTextColor(ContextCompat.getColor(this,
                enabled ? R.color.color_grey100 : R.color.color_grey60));
    }

    private void handleEmailFocus(@NonNull View focusedView) {
		// A hint is requested only for the email field, only while it is empty and only when that
		// field shows the keyboard on focus, which the text watcher turns off while autofill
		// applies.
		if (focusedView.getId() == R.id.etEmail && isEmailEmpty()) {
			if (focusedView instanceof EditText && ((EditText)focusedView).getShowSoftInputOnFocus()) {
				requestCredentialHint();
			}
		}
	}

    /**
     * Builds the intent that readIntentExtras reads; each argument maps to the extra of the same
     * name.
     */
    public static Intent createIntent(Context ctx, LoginScreenImpressionEvent.LoginAccessScreen accessFrom, boolean showLegacy,
									  boolean showWebSso, boolean showNativeSso, boolean disableSignUp) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra(EXTRA_ACCESS_FROM, accessFrom);
        intent.putExtra(EXTRA_SHOW_LEGACY, showLegacy);
        intent.putExtra(EXTRA_SHOW_WEB_SSO, showWebSso);
        intent.putExtra(EXTRA_SHOW_NATIVE_SSO, showNativeSso);
        intent.putExtra(EXTRA_DISABLE_SIGN_UP, disableSignUp);

        return intent;
    }

    /**
     * An existing account goes home and a new account goes to sign-up; anything else goes to
     * handleAuthError, with the response's error or with null when there is no response.
     */
    private void handleLoginResponse(RiderAccountResponse externalLoginValidateResponse) {
        if (externalLoginValidateResponse != null) {
            if (externalLoginValidateResponse.getExistingRiderAccount() != null) {
                onExistingUser(externalLoginValidateResponse.getExistingRiderAccount());
            } else if (externalLoginValidateResponse.getNewRiderAccount() != null) {
                isCredentialsValid(externalLoginValidateResponse.getNewRiderAccount());
            } else {
                handleAuthError(externalLoginValidateResponse.getError());
            }
        } else {
            handleAuthError((ApiError) null);
        }
    }

	/**
	 * Each section is toggled only if its flag enabled it, so sections that were never shown stay
	 * hidden when loading ends; the sign-up link always hides while loading and afterwards follows
	 * canSignUp again.
	 */
	private void setLoadingState(boolean isLoading) {
    	if (showLegacy) {
			findViewById(R.id.login_form).setVisibility(isLoading ? View.GONE : View.VISIBLE);
		}

		// The web container is toggled only while the extra login button is visible.
		if (showWebSso && findViewById(R.id.btnExtraLogin).getVisibility() == View.VISIBLE) {
			webLoginContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		}

		if (showNativeSso) {
			googleSignInContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		}

		if (isLoading) {
			signUpLink.setVisibility(View.GONE);
		} else {
			signUpLink.setVisibility(canSignUp() ? View.VISIBLE : View.GONE);
		}

		findViewById(R.id.login_status).setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed; only the token length is logged,
			// never the token itself.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			if (!TextUtils.isEmpty(account.getIdToken())) {
				logger.info("Login Activity: " + "signInResult:" + "idToken length: " + account.getIdToken().length());

				setLoadingState(true);

				// The ID token is sent for validation with the IDM_GOOGLE type; the response
				// handler ignores a null response, and the error handler restores the sections and
				// shows an error dialog.
				ExternalLoginValidateRequest request = new ExternalLoginValidateRequest(null, getCityId(),
						getDeviceInfo(), "IDM_GOOGLE", account.getIdToken(), externalLoginValidateResponse -> {
					logger.info("Login Activity: " + "externalLoginValidateResponse: " + externalLoginValidateResponse);

					if (externalLoginValidateResponse != null) {
						handleLoginResponse(externalLoginValidateResponse);
					}
				}, externalLoginValidateError -> {
					logger.error("Login Activity: " + "ExternalLoginValidateRequest error", externalLoginValidateError);
					setLoadingState(false);
					showErrorDialog(externalLoginValidateError, null);
				});

				request.send();
			} else {
				// An empty token is only logged, with no dialog and no change to the loading
				// state.
				logger.error("Login Activity: " + "signInResult:" + "idToken is empty");
			}
		} catch (ApiException e) {
			logger.info("Login Activity: " + "signInResult:failed code=" + e.getStatusCode());

			// Only SIGN_IN_FAILED shows a dialog; every other status code is only logged.
			if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
				showPlayServicesError();
			}
		}
	}

	// Navigate registration screen with user's data
	private void isCredentialsValid(AccountDetails accountDetails) {
		logger.debug("LoginActivity: onNewUser " + accountDetails);

		GoogleSignInViewModel googleSignInViewModel = ViewModelProviders.of(this).get(GoogleSignInViewModel.class);
		// Records the SSO success for the new account before handing its details to sign-up.
		googleSignInViewModel.logSsoLoginSuccess(true, "manual",
				"IDM_GOOGLE", getSignUpType(), "sso");

		// Sign-up opens as an IDM login carrying the external login details, the missing-details
		// message and the override flag from the validation response.
		Intent intent = new Intent(this, SignUpActivity.class);
		intent.putExtra("external_login_details_extra", accountDetails.getExternalLoginDetails());
		intent.putExtra("missing_details_message", accountDetails.getMissingDetailsMessage());
		intent.putExtra("is_idm_login_extra", true);
		intent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", LoginScreenImpressionEvent.LoginAccessScreen.LoginScreen);
		intent.putExtra("overrideBlockSignup", accountDetails.getOverrideBlockSignup());

		// The profile deeplink carries the account's name, phone, email and country code, plus a
		// random UUID and an empty string in between.
		ProfileDeeplink profileDeeplink = new ProfileDeeplink(
				accountDetails.getFirstName(),
				accountDetails.getLastName(),
				accountDetails.getPhoneNumber(),
				accountDetails.getEmail(),
				UUID.randomUUID().toString(),
				"",
				accountDetails.getCountryCode());

		intent.putExtra("profile_deeplink_extra", profileDeeplink);

		startActivityAnimated(intent);
		// Finishing removes this screen, so going back from sign-up does not return to login.
		finish();
	}

	// Navigate to home screen
	private void onExistingUser(WhosAskingRequest whosAsking) {
		logger.debug("LoginActivity: onExistingUser " + whosAsking);

		GoogleSignInViewModel googleSignInViewModel = ViewModelProviders.of(this).get(GoogleSignInViewModel.class);
		// The view model processes the account with the credentials and login-email repositories
		// before the home screen starts.
		googleSignInViewModel.handleExistingUser(this, whosAsking, credentialsRepository, loginEmailRepository);

		googleSignInViewModel.logWebLoginSuccess(false, "manual",
				"IDM_GOOGLE", getSignUpType());

		Intent homeIntent = new Intent(this, HomeActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the back stack, so login is gone once home
		// appears; a proposal deeplink from the launching intent is passed on.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		if (getIntent() != null && getIntent().hasExtra("proposal_deeplink_extra")) {
			homeIntent.putExtra("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
		}

		homeIntent.putExtra("via.rider.activities.HomeActivity.IS_AFTER_LOGIN_EXTRA", true);
		startActivity(homeIntent);
		this.overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
	}

	private void handleAuthError(@Nullable ApiError error) {
    	// Error display is delegated to the view model; null is passed on when no response
    	// arrived.
    	GoogleSignInViewModel googleSignInViewModel = ViewModelProviders.of(this).get(GoogleSignInViewModel.class);
		googleSignInViewModel.showLoginError(error, this, null);
	}

    /**
     * Home route for the form login: it adds the server message only when it is non-null, and
     * forwards any proposal deeplink and the SMS flag from the forgot-password flow.
     */
    private void navigateToHome(String message) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (message != null)
            homeIntent.putExtra("via.rider.activities.MapActivity.MESSAGE_TO_RIDER_EXTRA", message);

		if (getIntent() != null && getIntent().hasExtra("proposal_deeplink_extra")) {
			homeIntent.putExtra("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
		}

		homeIntent.putExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", wasSmsSent());
        homeIntent.putExtra("via.rider.activities.HomeActivity.IS_AFTER_LOGIN_EXTRA", true);
        startActivity(homeIntent);
        this.overridePendingTransition(R.anim.start_activity_alpha_enter,
                R.anim.start_activity_alpha_exit);
    }

    private void requestLogin2(final GeoPoint geoPoint) {
        // The field text is read when the location arrives, not at the moment of the tap, so the
        // request carries the values present at send time.
        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        AnalyticsLogger.logCustomEvent("manual_login_attempt_click");

        LoginRequest request = new LoginRequest(email, password, getCityId(), getDeviceInfo(), geoPoint,
                response -> {
				MParticleIdentityHelper.loginToMParticle2(LoginActivity.this, LoginMethod.SIGNIN,
						email, response.getWhoAmI().getId().toString(), "login_screen");

				if (FrameworksConfig.hasAppsFlyer()) {
					AppsFlyerLib.getInstance().setCustomerUserId("" + response.getWhoAmI().getId());
				}

                // The help-info record is added once per user id; a later login by the same rider
                // finds it and adds nothing.
                if (userHelpInfoRepository.getUserHelpInfoById(response.getWhoAmI().getId()) == null) {
					TimestampedItem timestampedItem = new TimestampedItem(response.getWhoAmI().getId());
					timestampedItem.setSelected(false);
					userHelpInfoRepository.add(timestampedItem);
				}
				// Hold auth_token and userId
                credentialsRepository.saveCredentials(response.getWhoAmI().getId(),
                        response.getWhoAmI().getAuthToken());
                // Marks the session as a password login and stores the email for the next prefill
                // before leaving for home.
                loginEmailRepository.setIsIdmLogin(false);

                loginEmailRepository.save(email);
                navigateToHome(response.getMessage());

				// Analytics user ids are set after navigation has started; each SDK is touched
				// only when its framework flag is on.
				if (FrameworksConfig.hasLeanplum()) {
					Leanplum.setUserId(String.valueOf(response.getWhoAmI().getId()));
					logger.debug("requestLogin() Leanplum.setUserId(" + response.getWhoAmI().getId() + ")");
					Leanplum.forceContentUpdate();
				}

				if (FrameworksConfig.hasFirebase()) {
					FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
					firebaseAnalytics.setUserId(String.valueOf(response.getWhoAmI().getId()));
					logger.debug("requestLogin() FirebaseAnalytics.setUserId(" + response.getWhoAmI().getId() + ")");
				}
        }, error -> {
				// The sections come back before any dialog, so the form is usable again.
				setLoadingState(false);

                // handleError can throw typed errors, and each catch below picks the follow-up for
                // one error type.
                try {
                    ErrorHandler.handleError(LoginActivity.this, error, (dialog, which) -> enableLoginControls());
                } catch (AuthError authError) {
                    // A rejected login shows the server message; dismissing it clears the
                    // password, refocuses that field and opens the keyboard for a retry.
                    AlertDialogs.showMessageAlert(LoginActivity.this,
                            error.getMessage(),
                            (dialog, which) -> {
                                enableLoginControls();
                                passwordEditText.getText().clear();
                                passwordEditText.requestFocus();
                                KeyboardUtils.showKeyboard(LoginActivity.this);
                            });
                } catch (APIError apiError) {
                    logger.error("LoginActivity.requestLogin.onErrorResponse APIError: " + apiError.getClass().toString() + " + e.getMessage(): " + apiError.getMessage());
                    // Announcement errors are handled by AnnouncementHandler with a
                    // LoginDialogListener, and only unhandled ones fall back to the generic error
                    // dialog.
                    boolean isHandled = AnnouncementHandler.handleApiErrorWithCallback(LoginActivity.this, apiError, new LoginDialogListener(LoginActivity.this));
                    if (!isHandled) {
                        showErrorDialog(apiError, (dialog, which) -> enableLoginControls());
                    }
                } catch (Throwable t) {
                    // Any other failure just restores the controls, with no dialog.
                    enableLoginControls();
                }
        });

        request.send();
    }

	@Override
	public void onConnected2(Bundle bundle) {
		super.onConnected2(bundle);

		// Once the API client connects, the current location is used to fetch the city, with the
		// request labelled by this class and onApiClientConnected.
		LocationHelper.getInstance().requestProcessedLocation(new LocationHelper.ProcessedLocationReceiver() {
			@Override
			public void onLocationReceived(GeoPoint globalLocation) {
				fetchCityIfConnected(globalLocation, null,
						new RequestFailureInvestigation(getClass(), "onApiClientConnected"), true);
			}
		});
	}

	@Override
	public void onConnectionFailed2(@NonNull ConnectionResult connectionResult) {
		super.onConnectionFailed2(connectionResult);
		logger.error("onConnectionFailed()");

		// A resolvable failure starts Play Services resolution with request code 9000;
		// onActivityResult has no case for that code and only passes it to super.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(LoginActivity.this, 9000);
			} catch (IntentSender.SendIntentException e) {
				logger.error("connection failed: " + e);
			}
		} else {
			logger.error("onConnectionFailed() with error: " + connectionResult.getErrorCode());
		}
	}

	@Override
	protected void onCredentialReceived(@Nullable Credential credential) {
		super.onCredentialReceived(credential);

		// A received credential's id fills the email field; a null credential or an empty id
		// leaves the field untouched.
		if (credential != null && !TextUtils.isEmpty(credential.getId())) {
			emailEditText.setText(credential.getId());
		}
	}

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        // Layout and toolbar ids given to the base class, which inflates and wires the screen from
        // them.
        return R.layout.activity_login;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getBackContentDescriptionRes() {
        return R.string.talkback_back_to_login_signup;
    }
}
