/*
 * Collects the rider's phone number, with a country picker, as the first step of phone login or
 * sign-up. onCreate logs an impression, gets a CountrySearchViewModel and wires the views in a
 * fixed order. The country chosen in the picker comes back in onActivityResult and is stored as
 * the tag of the country code view, and the Next and picker handlers read it from there. Each
 * change of country swaps the formatting text watcher on the input. The Next button stays disabled
 * until the input has non-blank text; pressing it either starts phone verification through
 * LoginNavigator or, when the session already knows the number, goes straight to sign-up.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginScreenImpressionEvent;
import via.rider.analytics.signup.PhoneNumberScreenImpressionEvent;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.EditTextWatcher;
import via.rider.config.Country;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.login.CountrySearchViewModel;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.CountryUtils;
import via.rider.util.PhoneNumberTextWatcher;
import via.rider.util.PhoneTextWatcher;
import via.rider.util.login.LoginNavigator;

public class LoginPhoneActivity extends BaseCredentialsActivity implements View.OnClickListener {

    private static final ViaLogger LOG = ViaLogger.getLogger(LoginPhoneActivity.class);
    /**
     * Formatter attached only when the selected country's flag is the US flag; it is replaced on
     * every country change.
     */
    private PhoneNumberTextWatcher usFormatter;
    /**
     * Formatter attached only when the selected country's flag is the IL flag; it is replaced on
     * every country change.
     */
    private PhoneTextWatcher ilFormatter;
    private CustomEditText phoneInput;
    private CustomTextView phoneLabelView;
    private View countryCodeLayout;
    private ImageView flagView;
    private CustomTextView countryCodeView;
    private CustomTextView loginWithPasswordView;
    private CustomTextView nextButton;
    private CountrySearchViewModel viewModel;
    private View loginStatusView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login_with_phone;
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
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.llCountryCode:
                // Passes the current Country from the tag so the picker can start from the present
                // selection.
                viewModel.openCountrySearch(this, (Country) countryCodeView.getTag());
                break;
            case R.id.toolbar_button:
                // The button is disabled before the request starts and passed on to
                // sendPhoneVerification; on the sign-up branch below it is re-enabled here.
                nextButton.setEnabled(false);
                KeyboardUtils.hideKeyboard(this);
                // The number is turned into E.164 form from the tagged country and the typed text;
                // if the session state reports it as recent, verification is skipped and sign-up
                // opens directly.
                if (!ViaRiderApplication.getInstance().getSessionState().isRecent(LoginNavigator.buildPhoneDetails((Country) countryCodeView.getTag(),phoneInput.getText().toString()).getE164Format())) {
                    LoginNavigator.sendPhoneVerification(this, new Bundle(), appSettings, loginStatusView, phoneInput.getText().toString(), (Country) countryCodeView.getTag(),nextButton);
                } else {
                    nextButton.setEnabled(true);
                    navigateToSignUp();
                }
                break;
            case R.id.tvLoginWithPassword:
                // The entry screen is given as PhoneNumberScreen so the login flow can record
                // where it was opened from.
                LoginNavigator.openLogin(this, loginStatusView, LoginScreenImpressionEvent.LoginAccessScreen.PhoneNumberScreen);
                break;
            default:
                //DO NOTHING
        }
    }

    private void setupCountryViews() {
        countryCodeView = (CustomTextView) findViewById(R.id.country_phone_code);
        flagView = (ImageView) findViewById(R.id.ivCountryCode);
        phoneLabelView = (CustomTextView) findViewById(R.id.tvLabelPhoneNumber);
        countryCodeLayout = findViewById(R.id.llCountryCode);
        countryCodeLayout.setOnClickListener(this);
        phoneInput = (CustomEditText) findViewById(R.id.cell_phone);
        // focusPhoneInput makes phoneLabelView visible, so the label lookup above must come first;
        // updatePhoneFormatting then tags the device's current country, which the click handlers
        // need.
        focusPhoneInput();
        updatePhoneFormatting(CountryUtils.getCurrentCountry(this));
    }

    private void setupLoginStatusView() {
        loginStatusView = findViewById(R.id.login_status);
    }

    private void setupNextButton() {
        nextButton = (CustomTextView) findViewById(R.id.toolbar_button);
        nextButton.setText(getString(R.string.next));
        nextButton.setVisibility(View.VISIBLE);
        // Starts disabled; only the text watcher added in addPhoneTextWatcher enables it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CountrySearchViewModel.class);
    }

    private void navigateToSignUp() {
        Intent intent = new Intent(LoginPhoneActivity.this, SignUpActivity.class);
        // Phone details are rebuilt from the tagged country and the current input, so an edit made
        // after the session check is what sign-up receives.
        intent.putExtra("via.rider.activities.CreditCardActivity.PHONE_DETAILS_INFO", LoginNavigator.buildPhoneDetails((Country) countryCodeView.getTag(),phoneInput.getText().toString()));
        intent.putExtra("via.rider.activities.CommonSignUpActivity.EXTRA_START_FROM_LOGIN", false);
        intent.putExtra("is_idm_login_extra", false);
        intent.putExtra("via.rider.activities.SignUpActivity.EXTRA_ENTRY_POINT", LoginScreenImpressionEvent.LoginAccessScreen.PhoneNumberScreen);
        startActivityAnimated(intent);
    }

    private void addPhoneTextWatcher() {
        phoneInput.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The floating label shows only while there is text, and the hint is cleared then,
                // so the two never show together.
                phoneLabelView.setVisibility(phoneInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                phoneInput.setHint(phoneInput.getText().length() > 0 ? "" : getString(R.string.profile_phone_number));
                // Uses the trimmed text, so input of only spaces keeps Next disabled; in that case
                // the hint was just cleared, so the disabled description isn't updated.
                if (getTextValue(phoneInput).trim().length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setContentDescription(R.string.talkback_login_phone_button_enabled);
                }else {
                    nextButton.setEnabled(false);
                    if (!TextUtils.isEmpty(phoneInput.getHint()))
                        nextButton.setContentDescription(String.format(getString(R.string.talkback_signup_btn_disabled),phoneInput.getHint().toString()));
                }

            }
        });
    }

    private void setupPasswordLoginLink() {
        loginWithPasswordView = (CustomTextView) findViewById(R.id.tvLoginWithPassword);
        // The password-login link depends on the sign-up configuration's username-login flag, with
        // true given to resolveOrElse as the fallback value.
        if (ObjectUtils.resolveOrElse(()-> RiderConfigurationRepository.getInstance(this).getSignUpConfigurations().isEnableLoginByUsername(),
                true))
        {
            String borderCaptionString = getResources().getString(R.string.unable_login_with_phone) + "\n";
            SpannableString spanString = new SpannableString(borderCaptionString + getResources().getString(R.string.sign_in_with_password));
            // The underline starts at the caption's length, newline included, so only the second
            // string is underlined; if the caption plus newline were 12 characters, characters 12
            // to the end would be underlined.
            spanString.setSpan(new UnderlineSpan(), borderCaptionString.length(), spanString.length(), 0);
            loginWithPasswordView.setText(spanString);
            loginWithPasswordView.setVisibility(View.VISIBLE);
            loginWithPasswordView.setOnClickListener(this);
        } else
        {
            loginWithPasswordView.setVisibility(View.GONE);
        }
    }

    private void focusPhoneInput()
    {
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
        phoneLabelView.setVisibility(View.VISIBLE);
        // Asks for the soft keyboard to show on entry and resizes the window so the form stays
        // visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews() {
        setupNextButton();
        setupLoginStatusView();
        setupCountryViews();
        setupPasswordLoginLink();
        addPhoneTextWatcher();
        // Called last so it runs once every view above has been set up.
        onViewsReady();
    }

    private void onViewsReady() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling and sets the application's map-ready flag.
        ViaRiderApplication.getInstance().setMapReady(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 2 and RESULT_OK is handled; a missing selected country
        // leaves the current one unchanged.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("result.selected.country.extra");
            if (country != null) {
                KeyboardUtils.showKeyboard(this);
                updatePhoneFormatting(country);
                phoneInput.requestFocus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per creation, while the login impression in onStart is logged on every
        // start.
        AnalyticsTracker.getInstance().logEvent(new PhoneNumberScreenImpressionEvent());
        initViewModel();
        initViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The access screen is given as WelcomeScreen, not PhoneNumberScreen, together with the
        // sign-up type.
        AnalyticsTracker.getInstance().logEvent(new LoginScreenImpressionEvent(getSignUpType(), LoginScreenImpressionEvent.LoginAccessScreen.WelcomeScreen));

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginPhoneActivity.class);
    }

    private void showCountry(Country country) {
        countryCodeView.setText(country.getPhoneCode());
        // The tag is the only place the selected Country is kept; the click handlers and
        // navigateToSignUp read it back from here.
        countryCodeView.setTag(country);
        flagView.setImageResource(country.getFlagResId());
    }

    /**
     * Limits input to 20 characters and removes both existing formatters before making new ones,
     * so repeated country changes don't stack watchers. The US flag then gets the US formatter,
     * the IL flag the IL one, and any other country neither. For example, switching from the US to
     * another country drops the US watcher and leaves the input unformatted.
     */
    private void updatePhoneFormatting(Country country) {

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(20);
        phoneInput.setFilters(fArray);

        phoneInput.removeTextChangedListener(usFormatter);
        phoneInput.removeTextChangedListener(ilFormatter);
        usFormatter = new PhoneNumberTextWatcher(phoneInput);
        ilFormatter = new PhoneTextWatcher(phoneInput);
        if (country.getFlagResId() == R.mipmap.us_flag) {
            phoneInput.addTextChangedListener(usFormatter);
        } else {
            phoneInput.removeTextChangedListener(usFormatter);
        }
        if (country.getFlagResId() == R.mipmap.il_flag) {
            phoneInput.addTextChangedListener(ilFormatter);
        } else {
            phoneInput.removeTextChangedListener(ilFormatter);
        }
        showCountry(country);
    }
}
