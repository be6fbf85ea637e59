/*
 * Drives the phone-verification step of sign-up and profile editing: the user types a code, the
 * activity sends it for checking, and a successful result sends the user on to web verification,
 * sign-up, payment setup, account creation or a phone-number update. Phone details, the flow type,
 * billing type and rider sign-up data all arrive as intent extras and are re-read on demand rather
 * than cached. A 30-second countdown gates the resend options in a bottom sheet, and a progress
 * overlay doubles as a busy flag that blocks a second code submission. Web verification and web
 * payment screens report back through a broadcast receiver and a listener held in a shared config
 * singleton; their results feed the same account-creation path.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.appsflyer.AppsFlyerLib;
import com.leanplum.Leanplum;

import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.repository.UserInfoRepository;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.payment.AddPaymentCardEvent;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.analytics.signup.PhoneVerificationSuccessEvent;
import via.rider.analytics.events.signup.RepeatSmsCodeClickEvent;
import via.rider.analytics.signup.RequestSmsVerificationCodeEvent;
import via.rider.analytics.signup.SmsVerificationCodeResultEvent;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.CustomTextView;
import via.rider.components.CustomTypefaceSpan;
import via.rider.components.support.EnterVerificationBottomSupportSheet;
import via.rider.components.verification.InputCodeView;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.ConfigHolder;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.account.SignUpRequest;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.RequirementLevel;
import via.rider.frontend.persona.PhoneDetails;
import via.rider.frontend.signup.WhosAskingRequest;
import via.rider.frontend.verification.ContactMethod;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.error.PhoneVerificationUserError;
import via.rider.frontend.request.CheckVerificationRequest;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.request.StartVerificationRequest;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.AccountInfoResponse;
import via.rider.frontend.response.VerificationResponse;
import via.rider.frontend.response.WebViewResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.ActionListener;
import via.rider.listeners.LifecycleListener;
import via.rider.model.LoginMethod;
import via.rider.model.ProfileScreen;
import via.rider.model.login.GoogleSignInViewModel;
import via.rider.model.login.SignupViewModel;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.ClientInfoProvider;
import via.rider.util.EmailIntentUtils;
import via.rider.util.LocationHelper;
import via.rider.util.MapGeoUtils;
import via.rider.util.PermissionUtils;
import via.rider.util.RtlUtils;
import via.rider.util.StringUtils;
import via.rider.util.TypefaceUtils;
import via.rider.util.login.LoginNavigator;
import via.rider.webpayment.WebPaymentsIntentBuilder;

/**
 * Receives taps for the toolbar, the resend row, the bottom sheet buttons and the password link,
 * and receives code-entry callbacks from the code input view.
 */
public class EnterVerificationCodeActivity extends BaseToolbarActivity implements View.OnClickListener, InputCodeView.CodeEnteredListener {
    /**
     * Shared class logger; most lines it writes are prefixed "SMSVerification:" so the whole flow
     * can be followed in one log filter.
     */
    private static final ViaLogger logger6 = ViaLogger.getLogger(EnterVerificationCodeActivity.class);
    private EnterVerificationBottomSupportSheet bottomSupportSheet;
    private InputCodeView codeInputView;
    private LinearLayout resendCodeLayout;
    /**
     * Rebuilt on each startResendTimer call. The new instance replaces the reference, and the old
     * timer is not cancelled here.
     */
    private CountDownTimer resendTimer;
    /**
     * Its visibility is both the loading indicator and the guard in submitCode that blocks a
     * second check request while one is in progress.
     */
    private RelativeLayout progressLayout;
    /**
     * Shown only when username login is enabled and no credentials are stored; otherwise hidden.
     */
    private CustomTextView loginWithPasswordText;

    private UserPhotoRepository userPhotoRepository2;
    private UserHelpInfoRepository userHelpInfoRepository2;

    /**
     * Receives the permission results forwarded from onRequestPermissionsResult.
     */
    private PermissionUtils permissionHandler = new PermissionUtils();

    /**
     * Starts from the "triggered_by_rider" intent extra and becomes true after any successful
     * new-code request; it is sent with every verification-result analytics event.
     */
    private boolean triggeredByRider;

    /**
     * Channel of the last code request, SMS by default; requestNewCode changes it and it survives
     * recreation through the saved instance state.
     */
    private ContactMethod verificationType=ContactMethod.SMS;

    /**
     * Registered just before the web verification screen opens and unregistered in
     * onActivityResult for request code 50. It acts only when both the verification response and
     * the phone details extras are present.
     */
    private BroadcastReceiver webVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Received response from web
            if (intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE") &&
                intent.hasExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS")) {
                // Sets the inherited isStarted flag before the response is handled.
                isStarted = true;
                // The web screen sends back the same response and phone details it was given, so
                // the normal post-verification routing runs as if the code had been checked here.
                handleVerificationResponse(
                    (VerificationResponse) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE"),
                    (PhoneDetails) intent.getSerializableExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS"));
            }
        }
    };


    private void clearCodeInput() {
        // Called after every failed attempt and on dialog dismissal so the user can type a fresh
        // code.
        codeInputView.clearCode2();
    }

    private void setPhoneNumber(String phoneNumber) {
        logger6.debug("SMSVerification: setPhoneNumber: " + phoneNumber);
        // In right-to-left layouts the leading character is dropped and "+" is appended, so
        // "+15551234" is shown as "15551234+", which reads correctly in right-to-left text.
        String text = getString(R.string.enter_code_header_text, RtlUtils.isRtlEnabled(getBaseContext()) ? phoneNumber.substring(1).concat("+") : phoneNumber);
        CustomTextView textView = (CustomTextView) findViewById(R.id.tvScreenSubTitle);
        textView.setText(text);
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Nullable
    private RequirementLevel getBillingType() {
        // Null when the extra is absent; proceedAfterVerification treats null like NONE and skips
        // payment setup.
        return (RequirementLevel) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE");
    }

    private int getCodeLength2() {
        // resolveOrElse yields 4 when the configuration chain cannot be resolved; the next line
        // also maps a configured 0 to 4, so a config of 6 gives 6 and 0 gives 4.
        int codeLength = ObjectUtils.resolveOrElse(() -> (RiderConfigurationRepository.getInstance(this).getPhoneVerifictaionConfigurations().getCodeLength()), 4);
        return codeLength != 0 ? codeLength : 4;
    }

    private String getPhoneNumberE164() {
        PhoneDetails phoneDetails = getPhoneDetails();
        if (phoneDetails != null) {
            return phoneDetails.getE164Format();
        }
        // Empty when the intent has no phone details; callers then skip all network requests.
        return "";
    }

    private void readTriggeredByRider() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Defaults to false when the extra is missing; an intent with no extras at all
                // leaves the field at its initial false.
                triggeredByRider = bundle.getBoolean("triggered_by_rider", false);
            }
        }
    }

    private PhoneDetails getPhoneDetails() {
        // The key belongs to the credit-card activity's namespace, so callers that start this
        // screen must put the phone details under that exact name.
        if (getIntent().hasExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO")) {
            return (PhoneDetails) getIntent().getSerializableExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO");
        }
        return null;
    }

    private SignUpRequest getRiderInfoForInit() {
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            return (SignUpRequest) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
        }
        return null;
    }

    /**
     * Returns CREATE_PROFILE, EDIT_PROFILE or null; with null, proceedAfterVerification does
     * nothing and getVerificationMessage returns an empty string.
     */
    private ProfileScreen getVerificationFlow() {
        if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW")) {
            return (ProfileScreen) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW");
        }
        return null;
    }

    private void setupCodeInput() {
        codeInputView = (InputCodeView) findViewById(R.id.inputCodeView);
        codeInputView.setCodeEnteredListener(this);
        // Falls back to numeric input when the configuration cannot be resolved.
        boolean isNumericCode = ObjectUtils.resolveOrElse(() -> (RiderConfigurationRepository.getInstance(this).getPhoneVerifictaionConfigurations().isNumericCode()), true);
        // The view is rebuilt with the configured length before it is focused, so the first-cell
        // focus lands on a cell that exists.
        codeInputView.rebuildWithLength(getCodeLength2(), isNumericCode);
        codeInputView.focusFirst();

        resendCodeLayout = findViewById(R.id.llResendCode);
        resendCodeLayout.setOnClickListener(this);

        setPhoneNumber(getPhoneNumberE164());
    }

    private void setupSupportSheet() {
        // Bound here because startResendTimer immediately writes to this sheet.
        bottomSupportSheet = (EnterVerificationBottomSupportSheet) findViewById(R.id.bottomSupportSheetContainer);
        bottomSupportSheet.setOnClickListener(this);
        // The resend options stay disabled for the first 30 seconds after the screen opens.
        startResendTimer(30000L);
    }

    private void bindProgressLayout() {
        progressLayout = findViewById(R.id.progress_layout);
    }

    private void createRepositories() {
        userPhotoRepository2 = new UserPhotoRepository(this);
        userHelpInfoRepository2 = new UserHelpInfoRepository(this);
    }

    /**
     * Routes a verified user: in the create-profile flow with a billing type other than NONE it
     * starts payment setup; otherwise it creates the account at the current raw location. In the
     * edit-profile flow it sends the updated profile; other flows do nothing.
     */
    private void proceedAfterVerification() {
        if (ProfileScreen.CREATE_PROFILE.equals(getVerificationFlow())) {
            if (getBillingType()!=null && !getBillingType().equals(RequirementLevel.NONE)) {
                // Web payment setup is used only when the app configuration says so; if that value
                // cannot be resolved it is treated as false and the native payment screen opens.
                if (ObjectUtils.resolveOrElse(() -> getRiderConfigRepository().getAppConfigurationMap().isWebPaymentProcessor(), false)) {
                    setProgressVisible(true);
                    // Requests a web page for the "add_payment_method" stage with no environment
                    // given.
                    new WebVerificationRequest(getDeviceInfo(), null, getCityId(), "add_payment_method",
                            LocaleUtils.getLocale(this), null, error -> {
                            setProgressVisible(false);
                            // On a request error the user still reaches payment setup, through the
                            // native screen instead of the web one.
                            openAddPaymentMethod();
                            logger6.error(EnterVerificationCodeActivity.class.getSimpleName() + "onPhoneVerified.onError", error);
                        },
                        webViewResponse -> {
                            setProgressVisible(false);
                            if (!TextUtils.isEmpty(webViewResponse.getUrl())) {
                                startBillingFlow(webViewResponse);
                            } else {
                                // A response without a URL cannot be opened, so only a server
                                // error is shown and the user stays on this screen.
                                AlertDialogs.showAlert(this, getString(R.string.error_server));
                            }
                        }).send();
                } else {
                    openAddPaymentMethod();
                }
            } else {
                LocationHelper.getInstance().requestRawLocation(geoPoint -> {
                    // No payment step, so there is no voucher or item view to pass and both
                    // payment flags are false.
                    checkAccountAvailable(this,  getRiderInfoForInit(), MapGeoUtils.toModelPoint(geoPoint), progressLayout,null,false,false);
                });
            }
        } else if (ProfileScreen.EDIT_PROFILE.equals(getVerificationFlow())) {
            // Without the updated profile extra the edit flow stops here with the progress overlay
            // still showing.
            if (getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO")) {
                updatePhoneNumber((RiderProfile) getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_UPDATED_RIDER_INFO"));
            }
        }
    }

    private void openAddPaymentMethod() {
        Intent addPaymentIntent = new Intent(EnterVerificationCodeActivity.this, AddPaymentMethodActivity.class);
        // All extras, including phone and sign-up data, are forwarded so the payment screen can
        // continue the same flow.
        addPaymentIntent.putExtras(getIntent());
        startActivityAnimated(addPaymentIntent);
        finish();
    }

    private void contactSupportByEmail() {
        // The support address comes from the phone-verification config, falling back to an empty
        // string.
        String version = ObjectUtils.resolveOrElse(() -> (RiderConfigurationRepository.getInstance(this).getPhoneVerifictaionConfigurations().getSupportMail()), "");
        EmailIntentUtils.openSupportEmail(credentialsRepository.getCredentials(), version,
                getLastKnownRideId(), intent -> {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Devices with no app that can handle the email intent get a toast instead
                        // of a crash.
                        Toast.makeText(EnterVerificationCodeActivity.this, getString(R.string.couldnt_start_email_app), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setupLoginWithPasswordLink() {
        loginWithPasswordText = (CustomTextView) findViewById(R.id.tvLoginWithPassword);
        // Username login is assumed enabled when the configuration cannot be read.
        if (ObjectUtils.resolveOrElse(() -> (RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().isEnableLoginByUsername()), true)
                && !credentialsRepository.getCredentials().isPresent()) {
            String text = getResources().getString(R.string.unable_login_with_phone) + "\n";
            SpannableString spannableString = new SpannableString(text + getResources().getString(R.string.sign_in_with_password));
            // The underline starts after the first message and its newline, so only the "sign in
            // with password" text looks like a link.
            spannableString.setSpan(new UnderlineSpan(), text.length(), spannableString.length(), 0);
            loginWithPasswordText.setText(spannableString);
            loginWithPasswordText.setVisibility(View.VISIBLE);
            loginWithPasswordText.setOnClickListener(this);
        } else {
            loginWithPasswordText.setVisibility(View.GONE);
        }
    }

    private void openSignUp() {
        Intent signUpIntent = new Intent(this, SignUpActivity.class);
        signUpIntent.putExtras(getIntent());
        // Marks sign-up as entered from SMS verification for the login screen analytics.
        signUpIntent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", LoginScreenImpressionEvent.LoginAccessScreen.SmsVerification);
        startActivityAnimated(signUpIntent);
        finish();
    }

    /**
     * Checks the typed code. The debug overlay path verifies locally against a fixed value, and
     * the normal path sends a check request. A success records the phone number in the session
     * state and reports analytics before routing onward.
     */
    private void submitCode() {
        // Offline submissions stop here with a dialog, and no analytics event is logged.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(EnterVerificationCodeActivity.this, null);
            return;
        }

        KeyboardUtils.hideKeyboard(EnterVerificationCodeActivity.this);

        PhoneDetails phoneDetails = getPhoneDetails();

        // With the debug overlay on, no request is sent and the entered code is compared with a
        // fixed value on the device.
        if (appSettings.isDebugOverlayEnabled()) {
            logger6.debug("SMSVerification: fake verification mechanism");

            if (phoneDetails != null) {
                if (codeInputView.getCode().equals("1234")) {
                    // Records the verified E.164 number in the application's session state, as the
                    // normal path does.
                    ViaRiderApplication.getInstance().getSessionState().record(phoneDetails.getE164Format());
                    trackVerificationResult(true, verificationType,true);
                    postVerificationEvent(true);
                    proceedAfterVerification();
                } else {
                    AlertDialogs.showMessageAlert(EnterVerificationCodeActivity.this,
                            getString(R.string.verify_phone_fake_error_msg),
                            (dialog, which) -> clearCodeInput());
                }
            }
        } else if (progressLayout.getVisibility() != View.VISIBLE) {
            if (phoneDetails != null) {
                setProgressVisible(true);
                new CheckVerificationRequest((AuthSession) credentialsRepository.getCredentials().orElse(null),
                        phoneDetails.getE164Format(),
                        phoneDetails.getCountryPhoneCode(),
                        codeInputView.getCode(),
                        getCityId(),
                        getDeviceInfo(),
                        verificationResponse -> {
                            if (verificationResponse.isSuccess()) {
                                // A missing session or an empty auth token in the response counts
                                // as a new user for both analytics events.
                                postVerificationEvent(getSignUpType2Bool(verificationResponse.getWhoAmI()));
                                trackVerificationResult(true, verificationType,getSignUpType2Bool(verificationResponse.getWhoAmI()));
                                ViaRiderApplication.getInstance().getSessionState().record(phoneDetails.getE164Format());

                                // Web verification runs only when the response carries a web view
                                // state with both a non-empty environment and a non-empty stage;
                                // otherwise the result is handled here.
                                if (verificationResponse.getWebViewState() != null && !TextUtils.isEmpty(verificationResponse.getWebViewState().getEnv()) && !TextUtils.isEmpty(verificationResponse.getWebViewState().getStage())){
                                    openWebVerification(verificationResponse, phoneDetails);
                                } else {
                                    handleVerificationResponse(verificationResponse, phoneDetails);
                                }
                            } else {
                                trackVerificationResult(false, verificationType, getSignUpType2Bool(verificationResponse.getWhoAmI()));
                                // The progress overlay is hidden only on failure paths; on success
                                // it stays up until the next screen or request takes over.
                                setProgressVisible(false);
                                AlertDialogs.showMessageAlert(
                                        EnterVerificationCodeActivity.this,
                                        getString(R.string.enter_code_default_error),
                                        (dialog, which) -> clearCodeInput());
                            }
                        },
                        apiError -> {
                            // Transport or server errors are always tracked as not new users
                            // because no identity came back.
                            trackVerificationResult(false, verificationType, false);
                            logger6.debug("SMSVerification: code not verified");
                            setProgressVisible(false);
                            if (apiError instanceof PhoneVerificationGeneralError) {
                                // General errors open a dialog that can offer an email to support
                                // built by getVerificationMessage.
                                showGeneralError(phoneDetails, apiError);
                             } else if (apiError instanceof PhoneVerificationUserError) {
                                showErrorDialog(apiError, (dialog, which) -> {
                                    PhoneVerificationUserError phoneVerificationUserError = (PhoneVerificationUserError) apiError;
                                    // A null illegal-phone flag counts as false, so only an
                                    // explicit true closes the screen; otherwise the code is
                                    // cleared for another try.
                                    if (phoneVerificationUserError.isIllegalPhone() != null && phoneVerificationUserError.isIllegalPhone()) {
                                        finish();
                                    } else {
                                        clearCodeInput();
                                    }
                                });
                            } else {
                                showErrorDialog(apiError, (dialog, which) -> clearCodeInput());
                            }
                        }, getSignUpType())
                        .send();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 50 matches the web verification launch in openWebVerification.
        if (requestCode == 50) {
            // The receiver is unregistered on any result for that request, so it never outlives
            // one web verification attempt.
            WebVerificationActivity.unregisterResultReceiver(this, webVerificationReceiver);

            if (resultCode == RESULT_CANCELED) {
                // Cancelling the web step also closes this screen instead of returning to code
                // entry.
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the resend sheet is open, back closes the sheet and leaves the screen in place.
        if (bottomSupportSheet.isContainerVisible()) {
            bottomSupportSheet.hideContainer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_button:
                logger6.debug("SMSVerification: click next btn");

                submitCode();
                break;
            case R.id.llResendCode:
                KeyboardUtils.hideKeyboard(EnterVerificationCodeActivity.this);
                logger6.debug("SMSVerification: show resend bottom popup");

                // The sheet opens 200 ms after the keyboard is asked to hide.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        bottomSupportSheet.showContainer();
                    }
                }, 200);
                break;
            case R.id.resendCode:
                logger6.debug("SMSVerification: click on resend code btn");
                // The string passed here identifies the pressed button in the analytics event.
                trackButtonClick("resend_code");

                bottomSupportSheet.hideContainer();
                requestNewCode(ContactMethod.SMS);
                break;
            case R.id.callMe:
                logger6.debug("SMSVerification: click on give a call btn");
                trackButtonClick("call_me");

                bottomSupportSheet.hideContainer();
                // Asks for the code by phone call instead of SMS; verificationType becomes CALL
                // for the following result events.
                requestNewCode(ContactMethod.CALL);
                break;
            case R.id.contactSupport:
                logger6.debug("SMSVerification: click contact support btn");
                trackButtonClick("contact_support");

                bottomSupportSheet.hideContainer();
                contactSupportByEmail();
                break;
            case R.id.tvLoginWithPassword:
                logger6.debug("SMSVerification: click on login");
                // Hands the progress overlay to the navigator.
                LoginNavigator.openLogin(this, progressLayout, LoginScreenImpressionEvent.LoginAccessScreen.SmsVerification);
                break;
            case R.id.cancelButton:
                logger6.debug("SMSVerification: click on cancel btn ");
                trackButtonClick("cancel");

                bottomSupportSheet.hideContainer();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: repositories and the progress layout exist before any request flow can
        // start, and setupSupportSheet binds the sheet before its timer writes to it.
        createRepositories();
        bindProgressLayout();
        setupCodeInput();
        setupSupportSheet();
        // Runs after super.onCreate so the base credentials repository is available for the
        // stored-credentials check.
        setupLoginWithPasswordLink();
        // Read last; until then triggeredByRider holds its initial false.
        readTriggeredByRider();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_verification_code;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the permission helper after the base class handles them.
        permissionHandler.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Only overwrites the default SMS channel when a saved value exists.
        if (inState.containsKey("verification_type")) {
            verificationType = (ContactMethod) inState.getSerializable("verification_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("verification_type", verificationType);
        super.onSaveInstanceState(outState);
    }

    private void trackButtonClick(String verificationCode) {
        // Each event also carries the current flow and sign-up type.
        AnalyticsTracker.getInstance().logEvent(new RepeatSmsCodeClickEvent(verificationCode, getVerificationFlow(),
                getSignUpType()));
    }

    /**
     * Sends the edited profile. On success it syncs the returned profile to analytics, messaging
     * and support identities, stores the user info if it changed, returns RESULT_OK with the
     * server message and finishes. On failure it hides the progress overlay, shows the error and
     * keeps the screen open.
     */
    private void updatePhoneNumber(RiderProfile updatedRider) {
        setProgressVisible(true);
        new UpdateProfileRequest(getCredentials(), getCityId(), updatedRider, getDeviceInfo(), response -> {
            logger6.debug("SMSVerification: phone number updated");

            updateMParticleUser(response.getRiderProfile());
            // Leanplum attributes are synced only when that framework is configured.
            if (AppConfigHolder.FrameworksConfig.hasLeanplum()) {
                syncLeanplumUserInfo(response.getRiderProfile());
            }
            updateZendeskIdentity(response.getRiderProfile());
            saveUserInfoIfChanged(response.getRiderProfile());

            Intent intent = new Intent();
            intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_MESSAGE", response.getMessage());
            // The announcement extra is added only when the response has one, so callers must
            // treat it as optional.
            if(response.getAnnouncement()!=null) {
                intent.putExtra("via.rider.activities.EditAccountActivity.EXTRA_ANNOUNCEMENT", response.getAnnouncement());
            }
            setResult(Activity.RESULT_OK, intent);

            finish();
        }, error -> {
            logger6.debug("SMSVerification: phone number was not updated");

            setProgressVisible(false);
            showErrorDialog(error, null);
        }).send();
    }

    /**
     * Asks the server to resend the code over the given channel. The channel is stored before the
     * connectivity check, so an offline attempt still changes the channel reported later.
     */
    private void requestNewCode(ContactMethod contactMethod) {
        verificationType=contactMethod;
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(EnterVerificationCodeActivity.this, null);
            return;
        }

        PhoneDetails phoneDetails = getPhoneDetails();

        if (appSettings.isDebugOverlayEnabled()) {
            logger6.debug("SMSVerification: fake verification mechanism");

            // In debug overlay mode nothing is sent; the input is cleared and the 30-second
            // countdown restarts.
            clearCodeInput();
            startResendTimer(30000L);
        } else {
            if (phoneDetails != null) {
                setProgressVisible(true);
                new StartVerificationRequest((AuthSession) credentialsRepository.getCredentials().orElse(null),
                        phoneDetails.getE164Format(),
                        phoneDetails.getCountryPhoneCode(),
                        contactMethod,
                        getCityId(),
                        getDeviceInfo(), verificationResponse -> {
                    logger6.debug("SMSVerification: request new code response received");

                    // The input is cleared and the overlay hidden whatever the outcome; only a
                    // successful response restarts the timer and logs the request event.
                    clearCodeInput();
                    setProgressVisible(false);
                    if (verificationResponse.isSuccess()) {
                        // From now on result events report the code as requested by the rider.
                        triggeredByRider = true;
                        AnalyticsTracker.getInstance().logEvent(new RequestSmsVerificationCodeEvent(
                                true,
                                contactMethod,
                                getVerificationFlow(),
                                getSignUpType()));
                        startResendTimer(30000L);
                    }
                }, apiError -> {
                    logger6.debug("SMSVerification: request new code error received");
                    setProgressVisible(false);
                    if (apiError instanceof PhoneVerificationGeneralError) {
                        showGeneralError(phoneDetails, apiError);
                    } else if (apiError instanceof PhoneVerificationUserError) {
                        showErrorDialog(apiError, (dialog, which) -> {
                            PhoneVerificationUserError phoneVerificationUserError = (PhoneVerificationUserError) apiError;
                            // Only an explicit illegal-phone flag closes the screen; any other
                            // user error just dismisses the dialog and keeps the typed code.
                            if (phoneVerificationUserError.isIllegalPhone() != null && phoneVerificationUserError.isIllegalPhone()) {
                                finish();
                            }
                        });
                    } else {
                        showErrorDialog(apiError, (dialog, which) -> clearCodeInput());
                    }
                }, ObjectUtils.resolveOrElse(() -> (RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getSignUpType()), "email_password")).send();
            }
        }
    }

    /**
     * Disables resend and starts a one-second countdown that updates the sheet's timer text and
     * re-enables resend when the time is up.
     */
    private void startResendTimer(long totalTime) {
        logger6.debug("SMSVerification: startProgress()");
        bottomSupportSheet.setEnabledResend(false);
        resendTimer = new CountDownTimer(totalTime,
                1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                logger6.debug("SMSVerification: timer onTick " + millisUntilFinished);

                // The last tick can arrive with under a second left; resend is enabled then
                // instead of showing a zero.
                if (millisUntilFinished < 1000L) {
                    bottomSupportSheet.setEnabledResend(true);
                } else {
                    // Whole seconds remaining are shown with integer division, so 29500 ms shows
                    // as 29.
                    setTimerText(millisUntilFinished / 1000L);
                    bottomSupportSheet.setEnabledResend(false);
                }
            }

            @Override
            public void onFinish() {
                logger6.debug("SMSVerification: timer onFinish()");
                // Ensures resend is enabled even if no final sub-second tick was delivered.
                bottomSupportSheet.setEnabledResend(true);
            }
        };

        resendTimer.start();
    }

    @Override
    public void onCodeEntered(String code, boolean deletion) {
        if (deletion) {
            submitCode();
        }
    }

    public void setProgressVisible(boolean visible) {
        // GONE, not INVISIBLE, so submitCode's VISIBLE check reopens as soon as a request ends.
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Styles the formatted countdown text with three typeface spans: light text before the number,
     * medium for the digits, and light text after.
     */
    private void setTimerText(long timerValue) {
        logger6.debug("SMSVerification: setTimerText: " + timerValue);
        String timerOld = String.valueOf(timerValue);
        String timer = getString(R.string.enter_code_timer_text, timerOld);
        final SpannableStringBuilder timerSpannableStringBuilder = new SpannableStringBuilder(timer);
        // The first span ends at length minus digit count minus one; for a 20-character text with
        // "29" it covers characters 0 to 17.
        timerSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(TypefaceUtils.getTypeface(this, R.string.typeface_light)),
                0, timer.length() - timerOld.length() - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The medium span is placed at the first occurrence of the digits in the formatted text.
        timerSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(TypefaceUtils.getTypeface(this, R.string.typeface_medium)),
                timer.indexOf(timerOld),
                timer.indexOf(timerOld) + timerOld.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Starts one character after the digits and stops one before the end of the text.
        timerSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(TypefaceUtils.getTypeface(this, R.string.typeface_light)),
                timer.indexOf(timerOld) + timerOld.length() + 1,
                timer.length() - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        bottomSupportSheet.setTimerText(timerSpannableStringBuilder);
    }

    private void showGeneralError(PhoneDetails phoneDetails, APIError apiError) {
        // The cast relies on callers passing only PhoneVerificationGeneralError instances.
        AlertDialogs.showPhoneVerificationError(this, getVerificationMessage(phoneDetails.getE164Format()), (PhoneVerificationGeneralError) apiError, new LifecycleListener() {
            @Override
            public void onStart() {
                // Progress shows while the dialog's follow-up action runs and hides, with the code
                // cleared, when it finishes.
                setProgressVisible(true);
            }

            @Override
            public void onFinish() {
                clearCodeInput();
                setProgressVisible(false);
            }
        }, (dialog, which) -> {
            clearCodeInput();
        });
    }

    private boolean getSignUpType2Bool(@Nullable AuthSession whoAmI) {
        // No session or an empty token means a new user: a null whoAmI gives true, and a session
        // with token "abc" gives false.
        return whoAmI == null || TextUtils.isEmpty(whoAmI.getAuthToken());
    }

    private void syncLeanplumUserInfo(RiderProfile riderProfile) {
        Map<String, Object> attributes = new HashMap<>();
        // First name, last name and email are the three attributes sent.
        attributes.put("first_name", riderProfile.getName().getFirstName());
        attributes.put("last_name", riderProfile.getName().getLastName());
        attributes.put("email", riderProfile.getContact().getEmail());
        Leanplum.setUserAttributes(attributes);
    }

    private void updateZendeskIdentity(RiderProfile riderProfile) {
        // An anonymous identity built from the profile's full name and email replaces the current
        // one.
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                .withNameIdentifier(riderProfile.getName().getFullName())
                .withEmailIdentifier(riderProfile.getContact().getEmail())
                .build());
    }

    private void saveUserInfoIfChanged(RiderProfile riderProfile) {
        UserInfoRepository userInfoRepository = new UserInfoRepository(this);
        // The AppsFlyer UID is included only when that framework is configured; otherwise an empty
        // string takes its place in the comparison.
        String appsFlyerUid = AppConfigHolder.FrameworksConfig.hasAppsFlyer() ? AppsFlyerLib.getInstance().getAppsFlyerUID(this) : "";
        // Writes only when the profile, city or UID differ from what the repository considers
        // stored.
        if (userInfoRepository.isUserInfoChanged(riderProfile, getCityId(), appsFlyerUid)) {
            userInfoRepository.saveUserInfo(riderProfile, getCityId(), appsFlyerUid);
        }
    }

    private void postVerificationEvent(boolean isNewUser) {
        AnalyticsTracker.getInstance().logEvent(new PhoneVerificationSuccessEvent(
                getVerificationFlow(), getSignUpType(), isNewUser, credentialsRepository.getCredentials().isPresent()));
    }

    /**
     * Reads the sign-up data from the given activity's intent, which may be the web payment screen
     * rather than this one; returns null when the extra is absent.
     */
    private SignUpRequest getRiderInfoFrom(BaseRiderActivity2 baseRiderActivity2) {
        if (baseRiderActivity2.getIntent().hasExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT")) {
            return (SignUpRequest) baseRiderActivity2.getIntent().getSerializableExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT");
        }
        return null;
    }

    private void openWebVerification(@NonNull VerificationResponse verificationResponse,
                                    @NonNull PhoneDetails phoneDetails) {
        // Callers check beforehand that the state has a non-empty environment and stage.
        InfraWebVerificationState webViewStates = verificationResponse.getWebViewState();
        new WebVerificationRequest(getDeviceInfo(), webViewStates.getEnv(), getCityId(), webViewStates.getStage(),
                LocaleUtils.getLocale(this), null, apiError -> {
            setProgressVisible(false);
            showErrorDialog(apiError, (dialog, which) -> clearCodeInput());
        }, webViewResponse -> {
            setProgressVisible(false);
            // Both the page URL and the success redirect URL must be present before the web page
            // opens.
            if (!TextUtils.isEmpty(webViewResponse.getUrl()) && !TextUtils.isEmpty(webViewResponse.getSuccessRedirectUrl())) {
                logger6.debug("VerificationResponse: opening web verification page");
                // Registered before launch so the result broadcast sent by the web screen reaches
                // this activity.
                WebVerificationActivity.registerResultReceiver(this, webVerificationReceiver);
                // Web page info and the verification state travel to the web verification screen
                startActivityForResultAnimated(new Intent(this, WebVerificationActivity.class) {
                    {
                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_WEB_VIEW_RESPONSE", webViewResponse);
                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_VERIFICATION_RESPONSE", verificationResponse);
                        putExtra("via.rider.activities.WebVerificationActivity.EXTRA_PHONE_DETAILS", phoneDetails);
                    }
                }, 50);
            } else {
                logger6.error("VerificationResponse: no URLs specified");
                AlertDialogs.showAlert(this, getString(R.string.error_server));
            }
        }).send();
    }

    /**
     * Starts web payment setup. The listener is stored in the shared config holder so the payment
     * screen can call back, and when payment finishes the account is created from that screen's
     * activity and item view.
     */
    private void startBillingFlow(WebViewResponse webViewResponse) {
        ActionListener actionListener = new ActionListener() {

            @Override
            public void onWebPaymentCanceled(){}

            @Override
            public void onWebPaymentFinished(BaseRiderActivity2 baseRiderActivity2, String booking, String paymentMethodType, boolean paymentMethodAvailable, View itemView, String voucherCode) {
                final SignUpRequest riderInfoSignup = getRiderInfoFrom(baseRiderActivity2);

                // When no existing payment method is reported, the returned type and booking are
                // attached to the sign-up data as the payment method to create.
                if (!paymentMethodAvailable) {
                    PaymentMethodType paymentMethodTypes = PaymentMethodType.forValue(paymentMethodType);
                    riderInfoSignup.setPaymentMethodForInit(new PaymentMethodInit(paymentMethodTypes,
                            null, null, Boolean.valueOf(false), null, booking, null, null, false));
                }
                LocationHelper.getInstance().requestRawLocation(it -> {
                // Account creation is a new-user sign-up, so the last flag is true.
                checkAccountAvailable(baseRiderActivity2, riderInfoSignup, MapGeoUtils.toModelPoint(it), itemView, voucherCode, paymentMethodAvailable,true);
            });
            }
        };

        // The listener must be stored before the intent is built and started, because the payment
        // screen reads it from this singleton.
        ConfigHolder.getInstance().setConfig(actionListener);
        WebPaymentsIntentBuilder builder = new WebPaymentsIntentBuilder();
        builder.setActivity(this);
        builder.setWebPageInfo(webViewResponse);
        builder.setBillingType(getBillingType());
        builder.setRiderInfo(getRiderInfoForInit());
        // The web payment screen is asked to check whether payment setup may be skipped.
        builder.setNeedToCheckSkip(true);
        builder.setAccessFrom(ScreenName.SignUp);
        startActivityAnimated(builder.buildIntent());
    }

    private void handleVerificationResponse(@NonNull VerificationResponse verificationResponse,
                                            @NonNull PhoneDetails phoneDetails) {
        logger6.debug("SMSVerification: code verified");
        if (verificationResponse.isSuccess()) {
            // Only the "otp" sign-up type uses the routing below; an unresolvable configuration
            // counts as not "otp".
            boolean is = ObjectUtils.resolveOrElse(() -> (RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().getSignUpType().equals("otp")), false);
            if (is) {
                // A user already logged in goes straight on, for example when editing the profile.
                if (credentialsRepository.getCredentials().isPresent()) {
                    proceedAfterVerification();
                } else if (verificationResponse.getWhoAmI() != null &&
                        verificationResponse.getWhoAmI().getAccountType() != null &&
                        verificationResponse.getWhoAmI().getAuthToken() != null) {
                    navigateToExistingUser(new WhosAskingRequest(verificationResponse.getWhoAmI()));
                } else {
                    // Without credentials or an existing account, the user continues to the
                    // sign-up form.
                    openSignUp();
                }
            } else {
                proceedAfterVerification();
            }
        } else {
            setProgressVisible(false);
            AlertDialogs.showMessageAlert(EnterVerificationCodeActivity.this,
                    getString(R.string.enter_code_default_error),
                    (dialog, which) -> clearCodeInput());
        }
    }

    private void navigateToExistingUser(WhosAskingRequest whosAsking) {
        logger6.debug("LoginActivity: onExistingUser " + whosAsking);
        // Both calls use the same view model instance from this activity's provider.
        ViewModelProviders.of(this)
                .get(GoogleSignInViewModel.class)
                .handleExistingUser(this, whosAsking, credentialsRepository, loginEmailRepository);

        ViewModelProviders.of(this)
                .get(GoogleSignInViewModel.class)
                .logSsoLoginSuccess(false,
                        LoginMethod.SIGNIN.getValue(),
                        "IDM_GOOGLE",
                        getSignUpType(),
                        "phone_number_screen");
        // This activity is both the launcher and the screen to close, and no welcome messages are
        // passed.
        openMapActivity(null, null,null, null, null,this);
    }

    private void trackVerificationResult(boolean success, ContactMethod verificationType, boolean isNewUser) {
        // The event includes the entered code, the channel, who triggered the code and whether
        // credentials exist.
        AnalyticsTracker.getInstance().logEvent(new SmsVerificationCodeResultEvent(
                success, triggeredByRider, getVerificationFlow(), codeInputView.getCode(),
                getSignUpType(), verificationType, isNewUser, credentialsRepository.getCredentials().isPresent()));
    }

    /**
     * Creates the account using the given activity's device info and city, so it works both from
     * this screen and from the web payment screen's callback.
     */
    private void checkAccountAvailable(BaseRiderActivity2 baseRiderActivity2, SignUpRequest riderInfoSignup, GeoPoint rawLocation, View itemView, String voucherCode, boolean paymentMethodAvailable, boolean isNewUserSignUp) {
        // Connectivity is checked against the given activity so the dialog appears on the screen
        // the user is looking at.
        if (!ConnectivityUtils.isConnected(baseRiderActivity2)) {
            AlertDialogs.showConnectionDialog(baseRiderActivity2, null);
            return;
        }
        new CreateAccountRequest(riderInfoSignup,
                baseRiderActivity2.getDeviceInfo(),
                baseRiderActivity2.getCityId(),
                rawLocation,
                response -> handleAccountAvailable(baseRiderActivity2, response, itemView, voucherCode, paymentMethodAvailable,isNewUserSignUp),
                apiError -> handleAccountError(baseRiderActivity2, apiError, itemView, paymentMethodAvailable,isNewUserSignUp),getSignUpType())
                .setFailureInvestigation(new RequestFailureInvestigation(EnterVerificationCodeActivity.class, "onAccountAvailable"))
                .send();
    }

    private void handleAccountError(BaseRiderActivity2 baseRiderActivity2, APIError apiError, View itemView, boolean paymentMethodAvailable, boolean isNewUserSignUp) {
        // An empty string replaces the voucher when the sign-up data or its payment method cannot
        // be resolved.
        String voucherCode = ObjectUtils.resolveOrElse(() -> getRiderInfoFrom(baseRiderActivity2).getPaymentMethodForInit().getVoucherCode(), "");
        // The billing event is logged only when sign-up data with a payment method exists.
        if(getRiderInfoFrom(baseRiderActivity2) != null && getRiderInfoFrom(baseRiderActivity2).getPaymentMethodForInit() != null) {
                // The commuter-benefit flag is true only when card details and viewable card
                // details both exist and are marked as commuter benefit.
                trackBillingSignUpEvent(paymentMethodAvailable, !TextUtils.isEmpty(voucherCode)? voucherCode : "",
                    ((getRiderInfoFrom(baseRiderActivity2).getPaymentMethodForInit().getCreditCardDetails()!=null && getRiderInfoFrom(baseRiderActivity2).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails()!=null) && (getRiderInfoFrom(baseRiderActivity2).getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit())), "Success",
                        ObjectUtils.resolveOrElse(() -> getRiderInfoFrom(baseRiderActivity2).getPaymentMethodForInit(), null),
                    "onError", "server", apiError.getFrontendError(), isNewUserSignUp);
        }
        AnalyticsLogger.logCustomProperty("Sign up failed", "error", apiError.getMessage());
        // Hides the given item view before the error dialog is shown.
        itemView.setVisibility(View.GONE);
        baseRiderActivity2.showErrorDialog(apiError, null);
    }

    private void handleAccountAvailable(BaseRiderActivity2 baseRiderActivity2, AccountInfoResponse accountInfoResponse, View itemView, String voucherCode, boolean paymentMethodAvailable, boolean isNewUserSignUp) {
        SignUpRequest riderInfoSignup = getRiderInfoFrom(baseRiderActivity2);
        // Resolves to false when any link in the payment method chain is missing.
        Boolean commuterBenefit = ObjectUtils.resolveOrElse(() -> ((riderInfoSignup.getPaymentMethodForInit().getCreditCardDetails()!=null && riderInfoSignup.getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails()!=null) && ((riderInfoSignup.getPaymentMethodForInit().getCreditCardDetails().getViewableCardDetails().isCommuterBenefit()))), false);
        // A voucher passed from web payment takes priority; otherwise the voucher stored in the
        // payment method is reported.
        if (!TextUtils.isEmpty(voucherCode)) {
            trackBillingSignUpDetails(paymentMethodAvailable, commuterBenefit, "Success", "onSuccess", "", "", isNewUserSignUp, voucherCode, ObjectUtils.resolveOrNull(riderInfoSignup::getPaymentMethodForInit));
        } else if(riderInfoSignup != null && riderInfoSignup.getPaymentMethodForInit() != null) {
            String codeVoucher = ObjectUtils.resolveOrNull(() -> (!TextUtils.isEmpty(riderInfoSignup.getPaymentMethodForInit().getVoucherCode())? riderInfoSignup.getPaymentMethodForInit().getVoucherCode() : ""));
            trackBillingSignUpEvent(paymentMethodAvailable, codeVoucher,
                    commuterBenefit, "Success",
                    ObjectUtils.resolveOrElse(riderInfoSignup::getPaymentMethodForInit, null),
                    "onSuccess", "", "", isNewUserSignUp);
        }

        // The view model stores the new account's credentials and related data before the map
        // screen opens.
        ViewModelProviders.of(this)
                .get(SignupViewModel.class)
                .handleSignupResponse(this, accountInfoResponse,
                        credentialsRepository,
                        userHelpInfoRepository2,
                        loginEmailRepository,
                        getIntent(),
                        logger6,
                        userPhotoRepository2,
                        getCredentials(), getCityId(), voucherCode);

        openMapActivity(accountInfoResponse.getMessage(),
                TextUtils.isEmpty(accountInfoResponse.getMessageForWav()) ? accountInfoResponse.getWavMessage() : accountInfoResponse.getMessageForWav(),
                        accountInfoResponse.getWebLink(),
                        accountInfoResponse.getAppLink(),
                        accountInfoResponse.getEmailVerificationAnnouncement(), baseRiderActivity2);

        itemView.setVisibility(View.GONE);
    }

    /**
     * Opens the map as the only screen of a new task. Each optional extra is added only when
     * non-empty, the after-sign-up flag is always set, and the last known location is passed when
     * available.
     */
    private void openMapActivity(String message, String wavMessage, String webLink, String appLink, Announcement emailVerificationAnnouncement, BaseRiderActivity2 baseRiderActivity2) {
        Intent mapIntent = new Intent(baseRiderActivity2, MapActivity.class);
        // NEW_TASK with CLEAR_TASK removes every earlier screen of the login and sign-up flow from
        // the back stack.
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(message)) {
            mapIntent.putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", message);
        }
        if(!TextUtils.isEmpty(wavMessage)) {
            mapIntent.putExtra("via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA", wavMessage);
        }
        if(!TextUtils.isEmpty(webLink)) {
            mapIntent.putExtra("via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA", webLink);
        }
        if(!TextUtils.isEmpty(appLink)) {
            mapIntent.putExtra("via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA", appLink);
        }
        if(emailVerificationAnnouncement!=null) {
            mapIntent.putExtra("via.rider.activities.MapActivity.EMAIL_VERIFICATION_ANNOUNCEMENT_EXTRA", emailVerificationAnnouncement);
        }
        mapIntent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
        GeoPoint lastKnown = baseRiderActivity2.getLastKnownLocation();
        if (lastKnown != null) {
            mapIntent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", lastKnown.getLat());
            mapIntent.putExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", lastKnown.getLng());
        }
        baseRiderActivity2.startActivity(mapIntent);
        // Both this activity and the given one are finished unless they are already finishing;
        // when they are the same activity the second check skips it.
        if (isFinishing() == false) {
            finish();
        }
        if (baseRiderActivity2 != null && baseRiderActivity2.isFinishing() == false) {
            baseRiderActivity2.finish();
        }

        // Replaces the default transition with the alpha fade animations.
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
    }

    /**
     * Builds the support email text for phone-verification errors. Create-profile with sign-up
     * data fills in the name, phone, email, app version and city; edit-profile fills in the
     * encoded session id or the "unknown" text; any other case returns an empty string.
     */
    private String getVerificationMessage(@NonNull String verificationPhoneNumber) {
        SignUpRequest signUpRequest = getRiderInfoForInit();
        if (ProfileScreen.CREATE_PROFILE.equals(getVerificationFlow()) &&
                signUpRequest != null) {
            return getString(R.string.verify_phone_email_signup,
                    signUpRequest.getPersonName().getFirstName(),
                    signUpRequest.getPersonName().getLastName(),
                    verificationPhoneNumber,
                    signUpRequest.getContactDetails().getEmail(),
                    ClientInfoProvider.getVersionName(this),
                    ClientInfoProvider.getVersionCode(this),
                    getCityId());
        } else if (ProfileScreen.EDIT_PROFILE.equals(getVerificationFlow())) {
            AuthSession authSession = (AuthSession) credentialsRepository.getCredentials().orElse(null);
            return getString(R.string.verify_phone_email_edit,
                    StringUtils.base64Encode(authSession != null ? (Object) authSession.getId() : (Object) getString(R.string.unknown)),
                    verificationPhoneNumber,
                    ClientInfoProvider.getVersionName(this),
                    ClientInfoProvider.getVersionCode(this),
                    getCityId());
        }

        return "";
    }

    private void trackBillingSignUpEvent(boolean isSelected, String editTextCodeValue, boolean isCard, String result, PaymentMethodInit paymentMethodInit, String onActivityResult, String errRedirectUrl, String storedScreenName, boolean isNew) {
        // The billing-zip flag is true only when a non-empty zip is reachable, and the zip value
        // falls back to the text "null".
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardEvent(isSelected, isCard, result, onActivityResult, errRedirectUrl, storedScreenName, "", editTextCodeValue, "signup",null,null, false, ScreenName.Billing, isNew, ObjectUtils.resolveOrElse(() -> !((TextUtils.isEmpty((paymentMethodInit.getCreditCardDetails().getViewableCardDetails().getBillingZip())))), false), ObjectUtils.resolveOrElse(() -> paymentMethodInit.getCreditCardDetails().getViewableCardDetails().getBillingZip(), "null")));
    }

    private void trackBillingSignUpDetails(boolean isSelected, boolean isCard, String result, String onActivityResult, String errRedirectUrl, String storedScreenName, boolean isNew, String editTextCodeValue, PaymentMethodInit paymentMethodInit) {
        // Same as trackBillingSignUpEvent but uses the event constructor that takes the voucher
        // after the screen name, with the same zip fallbacks.
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardEvent(isSelected, isCard,result,onActivityResult, errRedirectUrl, storedScreenName, "", "signup", ScreenName.Billing, editTextCodeValue, isNew, (ObjectUtils.resolveOrElse(() -> !((TextUtils.isEmpty((paymentMethodInit.getCreditCardDetails().getViewableCardDetails().getBillingZip())))), false)), ObjectUtils.resolveOrElse(() -> paymentMethodInit.getCreditCardDetails().getViewableCardDetails().getBillingZip(), "null")));
    }
}
