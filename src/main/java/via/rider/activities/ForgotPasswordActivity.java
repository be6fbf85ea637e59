/*
 * Lets a rider request a password reset by phone number. The phone field, a country picker and a
 * toolbar send button are wired in setupViews. The chosen Country is kept as the tag of the
 * country-code view and decides which formatting watcher is attached to the field. Tapping send
 * makes the button unclickable and runs Saripaar validation of the @Required field. On success,
 * with a connection, the country code and number are joined, normalized and sent in a
 * ForgotPasswordRequest. Every outcome path makes the button clickable again, and a successful
 * reset finishes with RESULT_OK only after the rider confirms the server's message.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.EditTextWatcher;
import via.rider.config.Country;
import via.rider.frontend.error.IncorrectIdentificationDetailsError;
import via.rider.frontend.request.ForgotPasswordRequest;
import via.rider.frontend.response.MessageResponse2;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.util.AlertDialogs;
import via.rider.util.CountryUtils;
import via.rider.util.PhoneNumberTextWatcher;
import via.rider.util.PhoneTextWatcher;

public class ForgotPasswordActivity extends BaseToolbarActivity implements Validator.ValidationListener, View.OnClickListener {

    /**
     * Handles a failed reset request by hiding the progress overlay and then choosing a dialog by
     * the error's concrete class. Incorrect identification details get a message dialog that
     * clears the number for re-entry, and any other APIError gets the shared error dialog. Both
     * dialog callbacks re-enable the send button and bring the keyboard back on the phone field.
     */
    private class ResetErrorListener implements ErrorListener {

        private Activity activity;

        @Override
        public void onErrorResponse(APIError error) {
            progressLayout.setVisibility(View.GONE);

            // Dispatch on the concrete error type
            try {
                throw error;
            } catch (IncorrectIdentificationDetailsError e) {
                showIncorrectDetailsDialog(e.getMessage());

            } catch (APIError e) {
                showErrorDialog(e, (dialog, which) -> {
                    sendButton.setClickable(true);
                    KeyboardUtils.forceShowKeyboard(phoneNumberField, ForgotPasswordActivity.this);
                });
            }
        }

        /**
         * Empties and refocuses the phone field on confirm, so the rider can type a different
         * number straight away.
         */
        private void showIncorrectDetailsDialog(String message) {
            AlertDialogs.showMessageAlert(activity, message, (dialog, which) -> {
                sendButton.setClickable(true);
                phoneNumberField.setText("");
                phoneNumberField.requestFocus();
                KeyboardUtils.forceShowKeyboard(phoneNumberField, ForgotPasswordActivity.this);
            });
        }

        private ResetErrorListener(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Success path: the screen sets its result and closes only after the rider confirms the
     * server's message, hiding the keyboard first.
     */
    private class ResetResponseListener implements ResponseListener<MessageResponse2> {

        private Activity activity;

        private ResetResponseListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(MessageResponse2 response) {
            progressLayout.setVisibility(View.GONE);

            AlertDialogs.showMessageAlert(activity, response.getMessage(), (dialog, which) -> {
                sendButton.setClickable(true);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SMS_SENT, true);
                setResult(RESULT_OK, intent);
                KeyboardUtils.hideKeyboard(ForgotPasswordActivity.this);
                finish();
            });
        }
    }

    private static final String EXTRA_SMS_SENT = "via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT";

    private static final ViaLogger LOGGER = ViaLogger.getLogger(ForgotPasswordActivity.class);

    /**
     * Saripaar reads this annotation when validate() runs; an empty field fails with the
     * error_field_required message, which onValidationFailed shows inline.
     */
    @Required(order = 1, messageResId = R.string.error_field_required)
    private CustomEditText phoneNumberField;

    private View progressLayout;

    private Validator validator;

    private CustomTextView sendButton;
    /**
     * Both formatting watchers are built once in setupViews and swapped by applyCountry, so at
     * most one is attached to the field at a time.
     */
    private PhoneTextWatcher ilPhoneWatcher;
    private PhoneNumberTextWatcher usPhoneWatcher;
    private CustomTextView countryPhoneCode;
    private ImageView countryCodeImage;
    private CustomTextView phoneLabel;

    /**
     * Reconfigures the phone field for a country. Both watchers are detached first so repeated
     * calls never stack them, then only the US or the IL watcher is attached, and other countries
     * get none. The Country is stored as the tag of countryPhoneCode for the country search, and
     * its phone code text is what onValidationSucceeded prefixes to the number.
     */
    private void applyCountry(Country country) {

        // Replaces the field's whole filter array with a single 20-character limit, so calling
        // this again never adds more filters.
        InputFilter filter = new InputFilter.LengthFilter(20);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = filter;
        phoneNumberField.setFilters(filterArray);
        phoneNumberField.removeTextChangedListener(usPhoneWatcher);
        phoneNumberField.removeTextChangedListener(ilPhoneWatcher);

        // The country is matched by its flag resource.
        if (country.getFlagResId() == R.mipmap.us_flag) {
            phoneNumberField.addTextChangedListener(usPhoneWatcher);
        } else {
            phoneNumberField.removeTextChangedListener(usPhoneWatcher);
        }
        if (country.getFlagResId() == R.mipmap.il_flag) {
            phoneNumberField.addTextChangedListener(ilPhoneWatcher);
        } else {
            phoneNumberField.removeTextChangedListener(ilPhoneWatcher);
        }

        countryPhoneCode.setText(country.getPhoneCode());
        countryPhoneCode.setTag(country);
        countryCodeImage.setImageResource(country.getFlagResId());
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    /**
     * The formatting watchers and countryPhoneCode are created before applyCountry runs with the
     * default country, because applyCountry uses all of them.
     */
    private void setupViews() {

        countryCodeImage = findViewById(R.id.ivCountryCode);
        View llCountryCode = findViewById(R.id.llCountryCode);
        llCountryCode.setOnClickListener(this);

        phoneLabel = findViewById(R.id.tvLabelPhoneNumber);
        phoneNumberField = findViewById(R.id.cell_phone);
        phoneNumberField.addTextChangedListener(new EditTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled exactly when the field holds at least one character, and
                // the TalkBack description follows the same state.
                boolean isEnabled = phoneNumberField.length() > 0;

                sendButton.setContentDescription(isEnabled ? R.string.talkback_forgot_pwd_send_btn_enabled :
                        R.string.talkback_forgot_pwd_send_btn_disabled);
                sendButton.setEnabled(isEnabled);
            }
        });

        // Shows the label while the field has focus or text. For example, leaving the field with
        // "555" typed keeps it visible, while leaving it empty hides it. INVISIBLE keeps the
        // label's space in the layout.
        phoneNumberField.setOnFocusChangeListener((view, hasFocus) -> {
            phoneNumberField.setHint(getString(R.string.profile_phone_number));
            phoneLabel.setVisibility(phoneNumberField.getText().length() > 0 || phoneNumberField.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        });

        usPhoneWatcher = new PhoneNumberTextWatcher(phoneNumberField);
        ilPhoneWatcher = new PhoneTextWatcher(phoneNumberField);
        countryPhoneCode = findViewById(R.id.country_phone_code);
        Country country = CountryUtils.getDefaultCountry(this);
        applyCountry(country);

        focusPhoneField();
    }

    private void findProgressLayout() {
        progressLayout = findViewById(R.id.progress_layout);
    }

    private void setupSendButton() {
        sendButton = findViewById(R.id.toolbar_button);
        sendButton.setText(getString(R.string.forgot_password_send));
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(this);
        // Starts disabled; only the phone field's text watcher enables it, once a character is
        // entered.
        sendButton.setEnabled(false);
    }

    private void focusPhoneField() {
        phoneNumberField.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews() {
        // Runs first so sendButton is assigned before setupViews attaches the text watcher that
        // updates it.
        setupSendButton();
        setupViews();
        findProgressLayout();
    }

    @Override
    protected void onActivityResult(int is, int should, Intent intent) {
        // Request code 2 matches the country search started from onClick. A returned Country
        // replaces the current one, a missing one keeps it, and in both cases the phone field
        // regains focus.
        if (is == 2 && should == RESULT_OK) {
            KeyboardUtils.showKeyboard(this);
            Country selectedCountry = (Country) intent.getSerializableExtra("result.selected.country.extra");
            if (selectedCountry != null) {
                applyCountry(selectedCountry);
            }
            phoneNumberField.requestFocus();
        }
        super.onActivityResult(is, should, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCountryCode:
                Intent intent = new Intent(this, CountrySearchActivity.class);
                intent.putExtra("via.rider.activities.CountrySearchActivity.EXTRA_START_FROM_FORGOT_PWD", true);
                // Passes the currently applied Country, read back from the tag set in
                // applyCountry.
                intent.putExtra("original.country.extra", (Country) countryPhoneCode.getTag());
                startActivityForResultAnimated(intent, 2);

                break;
            case R.id.toolbar_button:
                // Made unclickable before validating so repeated taps cannot send twice;
                // validation failure and every request outcome make it clickable again.
                sendButton.setClickable(false);
                onClickResetPassword(view);
                break;
        }
    }

    public void onClickResetPassword(View view) {
        KeyboardUtils.hideKeyboard(this);
        // Saripaar calls back onValidationSucceeded or onValidationFailed on this activity,
        // registered as the listener in onCreate.
        validator.validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validator = new Validator(this);
        validator.setValidationListener(this);
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        sendButton.setClickable(true);
        String message = failedRule.getFailureMessage();

        // EditText failures get focus and an inline error; any other view falls back to a short
        // toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this,
                    message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Offline, nothing is sent; the dialog callback restores the button, focus and keyboard so
        // the rider can retry.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, (dialog, which) -> {
                sendButton.setClickable(true);
                phoneNumberField.requestFocus();
                KeyboardUtils.forceShowKeyboard(phoneNumberField, this);
            });

            return;
        }

        // Joins the displayed country code and the typed number before normalizing, e.g. code "+1"
        // and field "5550100" become "+15550100" as input to normalizePhoneNumber.
        String normalizedPhone = CountryUtils.normalizePhoneNumber(countryPhoneCode.getText() + phoneNumberField.getText().toString());

        // Stays visible until one of the two listeners hides it.
        progressLayout.setVisibility(View.VISIBLE);

        new ForgotPasswordRequest(null, normalizedPhone, getDeviceInfo(), getCityId(), new ResetResponseListener(this), new ResetErrorListener(this)).send();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.forgot_password;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getBackContentDescriptionRes() {
        return R.string.talkback_back_to_login;
    }
}
