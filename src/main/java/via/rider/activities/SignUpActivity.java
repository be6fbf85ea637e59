/*
 * Collects sign-up details in a form and checks them locally with validate. It then sends them to
 * the server, whose answer decides the next step in proceedAfterCheck: a web verification, an SMS
 * verification screen, a payment-method screen or account creation. The web verification result
 * comes back through a broadcast receiver and re-enters proceedAfterCheck with web verification
 * disallowed. Each next-step screen receives the form's contents as intent extras from
 * buildNextStepIntent, and an intent carrying those same keys opens this activity prefilled. The
 * isSubmitting flag, switched together with the progress view, drops repeated taps while a request
 * runs.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.config.Country;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.account.ExternalAccount;
import via.rider.frontend.account.SignUpRequest;
import via.rider.frontend.agreements.AgreementDetailsUiData;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;
import via.rider.frontend.persona.PhoneDetails;
import via.rider.frontend.request.CheckNewAccountValidRequest;
import via.rider.frontend.request.CreateAccountRequest;
import via.rider.frontend.request.StartVerificationRequest;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.frontend.response.AccountInfoResponse;
import via.rider.frontend.response.CreditCardConfigResponse;
import via.rider.frontend.verification.ContactMethod;
import via.rider.infra.frontend.entity.InfraWebVerificationState;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.model.AccountInfoParcel;
import via.rider.model.ProfileDeeplink;
import via.rider.model.ProfileScreen;
import via.rider.model.ProposalDeeplink;
import via.rider.model.login.CountrySearchViewModel;
import via.rider.model.login.SignupViewModel;
import via.rider.model.login.agreements.AgreementAdapter;
import via.rider.model.login.agreements.AgreementsViewModel;
import via.rider.frontend.payment2.RequirementLevel;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.AnnouncementHandler;
import via.rider.util.CountryUtils;
import via.rider.util.LocationHelper;
import via.rider.util.login.LoginNavigator;

/**
 * The sign-up form: name, e-mail, password (unless the phone or a third party identifies the rider), phone,
 * photo and legal agreements. The server checks the details; the rider then verifies the phone, passes a web
 * verification or adds a payment method as it asks, or the account is created at once.
 */
public class SignUpActivity extends PhotoUploadActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(SignUpActivity.class);

    /**
     * Key of the entry-point extra read by getEntryPoint; in this activity its value only appears
     * in the debug log written on create.
     */
    public static final String EXTRA_ENTRY_POINT = "via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT";
    public static final String EXTRA_START_FROM_LOGIN = "via.rider.activities.CommonSignUpActivity.EXTRA_START_FROM_LOGIN";
    /**
     * Key of a verified PhoneDetails extra. When it is present, the phone row is hidden,
     * getPhoneDetails returns it instead of the typed number, and proceedAfterCheck skips phone
     * verification; buildNextStepIntent also writes it onto each next-step intent.
     */
    public static final String EXTRA_PHONE_DETAILS = "via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO";

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText phoneField;
    private TextView countryCodeView;
    private CheckBox subscribeEmailBox;
    private View progressView;
    private AgreementsViewModel agreementsViewModel;
    /**
     * Country whose phone code the typed number is read against. applyCountry stores whatever it
     * is given, including null, and while it is null a typed number yields no PhoneDetails.
     */
    private Country country;
    /**
     * True while a request started here is in flight; only setProgressVisible changes it, and
     * onNextClicked ignores taps while it is set.
     */
    private boolean isSubmitting;

    /**
     * Unregisters itself before anything else, so only one result is handled. It then passes the
     * server's account check on with web verification disallowed, so a response that still carries
     * a web-view state cannot open the web flow again.
     */
    private final BroadcastReceiver webVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebVerificationActivity.unregisterResultReceiver(SignUpActivity.this, this);
            CreditCardConfigResponse accountCheck = (CreditCardConfigResponse) intent.getSerializableExtra(
                    "via.rider.activities.WebVerificationActivity.EXTRA_CHECK_ACCOUNT_VALID_RESPONSE");
            // A broadcast without the check response is ignored and the form stays as it was.
            if (accountCheck != null) {
                proceedAfterCheck(accountCheck, false);
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.activity_sign_up;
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
    protected String getScreenName() {
        return "signup_info_screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstNameField = findViewById(R.id.first_name);
        lastNameField = findViewById(R.id.last_name);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);
        phoneField = findViewById(R.id.cell_phone);
        countryCodeView = findViewById(R.id.country_phone_code);
        subscribeEmailBox = findViewById(R.id.cbSubscribeEmail);
        progressView = findViewById(R.id.progress_layout);
        progressView.setVisibility(View.GONE);
        findViewById(R.id.toolbar_button).setOnClickListener(v -> onNextClicked());

        // The password row is shown only when isPasswordNeeded holds, that is, for neither an IDM
        // login nor the "otp" sign-up type.
        findViewById(R.id.llPassword).setVisibility(isPasswordNeeded() ? View.VISIBLE : View.GONE);
        // At this point the country is still null, so only a phone passed in the intent can make
        // getPhoneDetails non-null and hide the row.
        findViewById(R.id.llCellPhone).setVisibility(getPhoneDetails() == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.llSubscribeEmailContainer).setVisibility(
                AppConfigHolder.SignUpConfig.shouldShowMarketingOptIn2() ? View.VISIBLE : View.GONE);
        // Applied before the deeplink and rider info fill the form, so any number they put in the
        // phone field is read against this country.
        applyCountry(CountryUtils.getCurrentCountry(this));
        CountrySearchViewModel countrySearchViewModel = ViewModelProviders.of(this).get(CountrySearchViewModel.class);
        // onActivityResult accepts the selection from the country search under request code 2.
        findViewById(R.id.llCountryCode).setOnClickListener(v -> countrySearchViewModel.openCountrySearch(this, country));

        // Prefills from a profile deeplink; rider info applied afterwards overwrites the names and
        // e-mail set here.
        fillFromDeeplink((ProfileDeeplink) getIntent().getParcelableExtra("profile_deeplink_extra"));
        // Must run before fillFromRiderInfo, which marks agreements as checked through
        // agreementsViewModel; that field stays null until setupAgreements assigns it.
        setupAgreements();
        fillFromRiderInfo((SignUpRequest) getIntent().getSerializableExtra(
                "via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT"));
        initPhoto(savedInstanceState);

        // An optional message about missing details is shown as an alert on each creation when it
        // is not empty.
        String missingDetailsMessage = getIntent().getStringExtra("missing_details_message");
        if (!TextUtils.isEmpty(missingDetailsMessage)) {
            AlertDialogs.showAlert(this, missingDetailsMessage);
        }
        logger.debug("Signup: opened from " + getEntryPoint());
    }

    @Nullable
    LoginScreenImpressionEvent.LoginAccessScreen getEntryPoint() {
        return (LoginScreenImpressionEvent.LoginAccessScreen) getIntent().getSerializableExtra(EXTRA_ENTRY_POINT);
    }

    private boolean isIdmLogin() {
        return getIntent().getBooleanExtra("is_idm_login_extra", false);
    }

    /**
     * The same check also decides whether the password goes into the check request, the sign-up
     * request and the account parcel for the next screens.
     */
    private boolean isPasswordNeeded() {
        return !isIdmLogin() && !"otp".equals(getSignUpType());
    }

    @Nullable
    private ExternalAccount getExternalLoginDetails() {
        return (ExternalAccount) getIntent().getSerializableExtra("external_login_details_extra");
    }

    /**
     * @return the phone the rider verified before signing up, or the one typed in the form
     */
    @Nullable
    PhoneDetails getPhoneDetails() {
        // The intent extra takes precedence over the form, so a phone verified earlier cannot be
        // changed here; its row is hidden.
        if (getIntent().hasExtra(EXTRA_PHONE_DETAILS)) {
            return (PhoneDetails) getIntent().getSerializableExtra(EXTRA_PHONE_DETAILS);
        }
        // No number, or no country to read it against, gives null, which validate reports as a
        // missing field. For example, " 5551234 " with a country set is trimmed to "5551234"
        // before LoginNavigator builds the details.
        if (phoneField == null || TextUtils.isEmpty(getTextValue(phoneField).trim()) || country == null) {
            return null;
        }
        return LoginNavigator.buildPhoneDetails(country, getTextValue(phoneField).trim());
    }

    /**
     * Stores the country even when it is null, but updates the visible phone code only for a
     * non-null country, so the view then keeps the previous code.
     */
    private void applyCountry(Country selected) {
        country = selected;
        if (country != null) {
            countryCodeView.setText(country.getPhoneCode());
        }
    }

    /**
     * Names and e-mail are set even when empty, but an empty phone number in the deeplink leaves
     * the phone field as it is.
     */
    private void fillFromDeeplink(@Nullable ProfileDeeplink profile) {
        if (profile == null) {
            return;
        }
        firstNameField.setText(profile.getFirstName());
        lastNameField.setText(profile.getLastName());
        emailField.setText(profile.getEmail());
        if (!TextUtils.isEmpty(profile.getPhoneNumber())) {
            phoneField.setText(profile.getPhoneNumber());
        }
    }

    /**
     * Fills the form with the details the rider gave before verifying the phone.
     */
    private void fillFromRiderInfo(@Nullable SignUpRequest riderInfo) {
        if (riderInfo == null) {
            return;
        }
        firstNameField.setText(riderInfo.getPersonName().getFirstName());
        lastNameField.setText(riderInfo.getPersonName().getLastName());
        emailField.setText(riderInfo.getContactDetails().getEmail());
        passwordField.setText(riderInfo.getPassword());
        // Only agreements whose id appears in the earlier request's accepted list are re-checked.
        // Entries without details are skipped, and no agreement is unchecked here.
        for (AgreementDetailsUiData agreement : agreementsViewModel.getAgreements()) {
            if (agreement.getAgreementDetails() != null
                    && riderInfo.getAcceptedAgreements().contains(agreement.getAgreementDetails().getId())) {
                agreementsViewModel.setAgreementChecked(agreement, true);
            }
        }
    }

    /**
     * Creates the agreements view model and list. The adapter opens a web view for a tapped row
     * and forwards check changes to the view model, which validate later asks for missing required
     * agreements.
     */
    private void setupAgreements() {
        agreementsViewModel = ViewModelProviders.of(this).get(AgreementsViewModel.class);
        RecyclerView agreementsList = findViewById(R.id.rvAgreements);
        agreementsList.setLayoutManager(new LinearLayoutManager(this));
        agreementsList.setAdapter(new AgreementAdapter(agreementsViewModel.getAgreements(),
                ContextCompat.getColor(this, R.color.colorPrimary), new AgreementAdapter.OnAgreementActionListener() {
            @Override
            public void onAgreementClicked(AgreementDetailsUiData agreement) {
                // A row without details or without a URL does nothing when tapped.
                if (agreement.getAgreementDetails() != null && !TextUtils.isEmpty(agreement.getAgreementDetails().getUrl())) {
                    startActivityAnimated(LegalAgreementsWebViewActivity.newIntent(SignUpActivity.this,
                            agreement.getAgreementDetails().getTitle(), agreement.getAgreementDetails().getUrl()));
                }
            }

            @Override
            public void onAgreementChecked(AgreementDetailsUiData agreement, boolean isChecked) {
                agreementsViewModel.setAgreementChecked(agreement, isChecked);
            }
        }));
        agreementsList.setVisibility(agreementsViewModel.getHasAgreements() ? View.VISIBLE : View.GONE);
    }

    /**
     * @return the message of the first invalid field, or null when the form can be sent
     */
    @Nullable
    static String validate(Context context, String firstName, String lastName, String email, @Nullable String password,
                           boolean passwordNeeded, @Nullable PhoneDetails phoneDetails, List<AgreementDetailsUiData> missingAgreements) {
        // Checks run in the order names, e-mail, password, phone, agreements, and each failure
        // returns the same required-field message.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            return context.getString(R.string.error_field_required);
        }
        // The e-mail must also match Android's Patterns.EMAIL_ADDRESS, which requires a dot in the
        // domain, so "name@host" fails.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return context.getString(R.string.error_field_required);
        }
        // The password is checked only when needed and is not trimmed, so "   " passes this check.
        if (passwordNeeded && TextUtils.isEmpty(password)) {
            return context.getString(R.string.error_field_required);
        }
        if (phoneDetails == null) {
            return context.getString(R.string.error_field_required);
        }
        // Any required agreement left unchecked stops the form from being sent.
        if (!missingAgreements.isEmpty()) {
            return context.getString(R.string.error_field_required);
        }
        return null;
    }

    private void onNextClicked() {
        // Taps that arrive while a request is running are dropped.
        if (isSubmitting) {
            return;
        }
        // When offline, only a connection dialog is shown, before any validation runs.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, null);
            return;
        }
        // Names and e-mail are trimmed before validation, and the request builders trim them the
        // same way; the password is passed as typed.
        String error = validate(this, getTextValue(firstNameField).trim(), getTextValue(lastNameField).trim(),
                getTextValue(emailField).trim(), getTextValue(passwordField), isPasswordNeeded(), getPhoneDetails(),
                agreementsViewModel.getMissingRequiredAgreements());
        if (error != null) {
            AlertDialogs.showAlert(this, error);
            return;
        }
        // The keyboard is hidden only once the form is valid and the check is about to be sent.
        KeyboardUtils.hideKeyboard(this);
        checkAccount();
    }

    private ContactInfo buildContactInfo() {
        PhoneDetails phoneDetails = getPhoneDetails();
        // The phone is sent both as E.164 text and as full details. The marketing choice is sent
        // only when its row is shown; otherwise it is null rather than false.
        return new ContactInfo(getTextValue(emailField).trim(),
                phoneDetails != null ? phoneDetails.getE164Format() : null,
                phoneDetails,
                AppConfigHolder.SignUpConfig.shouldShowMarketingOptIn2() ? subscribeEmailBox.isChecked() : null,
                null);
    }

    private PersonName buildPersonName() {
        return new PersonName(getTextValue(firstNameField).trim(), getTextValue(lastNameField).trim(), null);
    }

    /**
     * Copies the checked agreement ids and drops null ids, so the request lists only real ones.
     */
    private List<String> getAcceptedAgreements() {
        List<String> accepted = new ArrayList<>();
        for (String id : agreementsViewModel.getCheckedAgreementIds()) {
            if (id != null) {
                accepted.add(id);
            }
        }
        return accepted;
    }

    /**
     * The full payload used for account creation and handed to the next screens; the password is
     * left out when it is not needed.
     */
    private SignUpRequest buildSignUpRequest() {
        return new SignUpRequest(buildPersonName(), buildContactInfo(),
                isPasswordNeeded() ? getTextValue(passwordField) : null, null, null, null, null,
                getExternalLoginDetails(), getAcceptedAgreements());
    }

    /**
     * The only place that changes isSubmitting, which keeps the busy flag and the spinner in step.
     */
    private void setProgressVisible(boolean visible) {
        isSubmitting = visible;
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the server whether these details may open an account. The "overrideBlockSignup" extra
     * is passed through from the starting intent and defaults to false.
     */
    private void checkAccount() {
        setProgressVisible(true);
        new CheckNewAccountValidRequest(buildContactInfo(), isPasswordNeeded() ? getTextValue(passwordField) : null,
                buildPersonName(), getDeviceInfo(), getCityId(), getExternalLoginDetails(),
                getIntent().getBooleanExtra("overrideBlockSignup", false), getAcceptedAgreements(),
                response -> {
                    // Hidden before proceedAfterCheck, which may show it again for its own next
                    // request.
                    setProgressVisible(false);
                    proceedAfterCheck(response, true);
                },
                this::onSignUpError,
                getSignUpType())
                .setFailureInvestigation(new RequestFailureInvestigation(SignUpActivity.class, "checkAccount"))
                .send();
    }

    /**
     * Shared by the check and creation requests. The announcement handler gets the first chance,
     * and the generic error dialog appears only when it declines.
     */
    private void onSignUpError(APIError error) {
        logger.warning("Signup: error " + error);
        setProgressVisible(false);
        if (!AnnouncementHandler.handleApiErrorWithCallback(this, error, new SignUpFailureDialogListener(this))) {
            showErrorDialog(error, null);
        }
    }

    /**
     * Goes on after the server accepted the details: web verification, phone verification, payment method, or
     * the account at once.
     */
    private void proceedAfterCheck(CreditCardConfigResponse accountCheck, boolean webVerificationAllowed) {
        InfraWebVerificationState webViewState = accountCheck.getWebViewState();
        // Branches are tried in order, so a response that asks for both web and phone verification
        // goes to the web step first. The web step needs a non-empty stage and is allowed only on
        // the first pass.
        if (webVerificationAllowed && webViewState != null && !TextUtils.isEmpty(webViewState.getStage())) {
            openWebVerification(accountCheck, webViewState);
        } else if (accountCheck.isShouldVerifyPhone() && !getIntent().hasExtra(EXTRA_PHONE_DETAILS)) {
            startPhoneVerification(accountCheck);
        } else if (accountCheck.getBillingType() != null && !RequirementLevel.NONE.equals(accountCheck.getBillingType())) {
            launchActivity(buildNextStepIntent(AddPaymentMethodActivity.class, accountCheck));
        } else {
            createAccount();
        }
    }

    private void openWebVerification(CreditCardConfigResponse accountCheck, InfraWebVerificationState webViewState) {
        setProgressVisible(true);
        new WebVerificationRequest(getDeviceInfo(), webViewState.getEnv(), getCityId(), webViewState.getStage(),
                LocaleUtils.getLocale(this), null, error -> {
            setProgressVisible(false);
            showErrorDialog(error, null);
        }, webViewResponse -> {
            setProgressVisible(false);
            // A response without a URL is treated as a server error, and the web screen is not
            // opened.
            if (TextUtils.isEmpty(webViewResponse.getUrl())) {
                AlertDialogs.showAlert(this, getString(R.string.error_server));
                return;
            }
            // Registered just before the web screen opens; it is unregistered when a result
            // arrives or when this activity is destroyed.
            WebVerificationActivity.registerResultReceiver(this, webVerificationReceiver);
            startActivityAnimated(new SignUpWebViewIntent(this, this, WebVerificationActivity.class, webViewResponse, accountCheck));
        }).send();
    }

    /**
     * Packs everything the next screen needs to finish sign-up without this form. That includes
     * the account parcel, phone details, payment texts, marketing choice, the full sign-up
     * request, billing type, external login, IDM flag, the chosen photo URI as a string and any
     * proposal deeplink.
     */
    private Intent buildNextStepIntent(Class<?> screen, CreditCardConfigResponse accountCheck) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("via.rider.activities.CreditCardActivity.ACCOUNT_INFO", new AccountInfoParcel(
                getTextValue(firstNameField).trim(), getTextValue(lastNameField).trim(), getTextValue(emailField).trim(),
                country != null ? country.getIso() : null, isPasswordNeeded() ? getTextValue(passwordField) : null,
                accountCheck.getBillingType(), accountCheck.getAboveCreditCardText()));
        intent.putExtra(EXTRA_PHONE_DETAILS, getPhoneDetails());
        intent.putExtra("via.rider.activities.CreditCardActivity.EXTRA_ABOVE_PM_TEXT", accountCheck.getAboveCreditCardText());
        intent.putExtra("via.rider.activities.CreditCardActivity.EXTRA_BELOW_PM_TEXT", accountCheck.getBelowCreditCardText());
        // The checkbox value is written even when its row is hidden, unlike in buildContactInfo.
        intent.putExtra("via.rider.activities.CreditCardActivity.EXTRA_SUBSCRIBE_EMAIL", subscribeEmailBox.isChecked());
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT", buildSignUpRequest());
        intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_BILLING_TYPE", accountCheck.getBillingType());
        intent.putExtra("external_login_details_extra", getExternalLoginDetails());
        intent.putExtra("is_idm_login_extra", isIdmLogin());
        if (selectedImageUri != null) {
            intent.putExtra("selected_image", selectedImageUri.toString());
        }
        if (getIntent().hasExtra("proposal_deeplink_extra")) {
            intent.putExtra("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
        }
        return intent;
    }

    /**
     * Asks the server to send an SMS code to the form's phone. It then opens the code screen with
     * the next-step extras, marked as the create-profile flow and as not triggered by the rider.
     */
    private void startPhoneVerification(CreditCardConfigResponse accountCheck) {
        PhoneDetails phoneDetails = getPhoneDetails();
        setProgressVisible(true);
        new StartVerificationRequest(null, phoneDetails.getE164Format(), phoneDetails.getCountryPhoneCode(),
                ContactMethod.SMS, getCityId(), getDeviceInfo(),
                response -> {
                    setProgressVisible(false);
                    Intent intent = buildNextStepIntent(EnterVerificationCodeActivity.class, accountCheck);
                    intent.putExtra("triggered_by_rider", false);
                    intent.putExtra("via.rider.activities.EnterVerificationCodeActivity.EXTRA_VERIFICATION_FLOW", ProfileScreen.CREATE_PROFILE);
                    startActivityAnimated(intent);
                },
                error -> {
                    setProgressVisible(false);
                    showErrorDialog(error, null);
                },
                getSignUpType()).send();
    }

    /**
     * The account is created only after LocationHelper supplies a processed location, which the
     * request carries; the progress view stays up meanwhile.
     */
    private void createAccount() {
        setProgressVisible(true);
        LocationHelper.getInstance().requestProcessedLocation(location ->
                new CreateAccountRequest(buildSignUpRequest(), getDeviceInfo(), getCityId(), location,
                        this::onAccountCreated, this::onSignUpError, getSignUpType())
                        .setFailureInvestigation(new RequestFailureInvestigation(SignUpActivity.class, "createAccount"))
                        .send());
    }

    /**
     * Passes the response to SignupViewModel along with a copy of the starting intent plus the
     * photo. It then opens the map in a new task that clears the back stack and finishes this
     * activity.
     */
    private void onAccountCreated(AccountInfoResponse response) {
        setProgressVisible(false);
        Intent data = new Intent(getIntent());
        if (selectedImageUri != null) {
            data.putExtra("selected_image", selectedImageUri.toString());
        }
        ViewModelProviders.of(this).get(SignupViewModel.class).handleSignupResponse(this, response, credentialsRepository,
                new UserHelpInfoRepository(this), loginEmailRepository, data, logger, new UserPhotoRepository(this),
                getCredentials(), getCityId(), null);
        Intent mapIntent = new Intent(this, MapActivity.class);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A welcome message is passed on only when the server sent one.
        if (!TextUtils.isEmpty(response.getMessage())) {
            mapIntent.putExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA", response.getMessage());
        }
        mapIntent.putExtra("via.rider.activities.MapActivity.AFTER_SIGNUP", true);
        if (getIntent().hasExtra("proposal_deeplink_extra")) {
            mapIntent.putExtra("proposal_deeplink_extra", (ProposalDeeplink) getIntent().getParcelableExtra("proposal_deeplink_extra"));
        }
        startActivityAnimated(mapIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful country search that returns a non-null country changes the selection;
        // any other result leaves it unchanged.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            Country selected = (Country) data.getSerializableExtra(CountrySearchActivity.EXTRA_SELECTED_COUNTRY);
            if (selected != null) {
                applyCountry(selected);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity goes away before a web verification result arrives.
        WebVerificationActivity.unregisterResultReceiver(this, webVerificationReceiver);
        super.onDestroy();
    }
}
