package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.adapters.PaymentMethodAdapter;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.CustomEditText;
import via.rider.frontend.account.AccountFieldExplanation;
import via.rider.frontend.agreements.HiddenField;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.persona.ContactInfo;
import via.rider.frontend.persona.PersonName;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.LocationPair;
import via.rider.util.AlertDialogs;
import via.rider.util.ProfilePaymentUtils;

/**
 * The rider's account: photo, name and email, and the profiles (personal, business) to edit or add.
 */
public class ProfileActivity extends PhotoUploadActivity implements PaymentMethodAdapter.OnPaymentMethodClickListener {

    private CustomEditText firstNameField;
    private CustomEditText lastNameField;
    private CustomEditText emailField;
    private CustomEditText phoneField;
    private View progressLayout;
    private PaymentMethodAdapter profilesAdapter;
    private RiderProfile riderProfile;

    @Override
    public int getLayoutRes() {
        return R.layout.profile_activity;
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
        return ScreenName.Account.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPhoto(savedInstanceState);
        progressLayout = findViewById(R.id.progress_layout);
        firstNameField = findViewById(R.id.firstName);
        lastNameField = findViewById(R.id.lastName);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.phone);
        findViewById(R.id.toolbar_button).setOnClickListener(v -> saveProfile());
        findViewById(R.id.change_password_link).setOnClickListener(v -> launchActivity(new Intent(this, ChangePasswordActivity.class)));

        RecyclerView profilesView = findViewById(R.id.rvProfiles);
        profilesAdapter = new PaymentMethodAdapter(this, ProfilePaymentUtils.getPersonaSelectionList(true), true, this);
        profilesView.setLayoutManager(new LinearLayoutManager(this));
        profilesView.setAdapter(profilesAdapter);
        boolean showProfiles = ProfilePaymentUtils.canAddPersona();
        profilesView.setVisibility(showProfiles ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvProfilesTitle).setVisibility(showProfiles ? View.VISIBLE : View.GONE);

        bindProfile();
    }

    private void bindProfile() {
        CreditPurchaseResponse account = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
        riderProfile = ObjectUtils.resolveOrNull(() -> account.getRiderAccount().getRiderProfile());
        if (riderProfile == null) {
            return;
        }
        if (riderProfile.getName() != null) {
            firstNameField.setText(riderProfile.getName().getFirstName());
            lastNameField.setText(riderProfile.getName().getLastName());
        }
        if (riderProfile.getContact() != null) {
            emailField.setText(riderProfile.getContact().getEmail());
            phoneField.setText(riderProfile.getContact().getPhone());
        }
        // the phone number is changed through its own verification
        phoneField.setEnabled(false);
        if (riderProfile.getHiddenAccountFields() != null) {
            for (HiddenField field : riderProfile.getHiddenAccountFields()) {
                View view = getFieldView(field.getKey());
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        if (riderProfile.getDisabledAccountFields() != null) {
            for (AccountFieldExplanation field : riderProfile.getDisabledAccountFields()) {
                View view = getFieldView(field.getKey());
                if (view != null) {
                    view.setEnabled(false);
                    setupTouchAction(view, field.getExplanationText());
                }
            }
        }
    }

    private View getFieldView(String key) {
        if ("first_name".equals(key)) {
            return firstNameField;
        } else if ("last_name".equals(key)) {
            return lastNameField;
        } else if ("email".equals(key)) {
            return emailField;
        } else if ("phone".equals(key)) {
            return phoneField;
        }
        return null;
    }

    private void saveProfile() {
        if (riderProfile == null) {
            return;
        }
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionError(this);
            return;
        }
        ContactInfo contact = riderProfile.getContact();
        RiderProfile updated = new RiderProfile(
                new PersonName(firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(),
                        riderProfile.getName() != null ? riderProfile.getName().getNickName() : null),
                new ContactInfo(emailField.getText().toString().trim(),
                        contact != null ? contact.getPhone() : null,
                        contact != null ? contact.getPhoneDetails() : null, null, null),
                riderProfile.getMarketingToggleText(), riderProfile.isWavRequired(),
                riderProfile.getDisabledAccountFields(), riderProfile.getHiddenAccountFields());
        progressLayout.setVisibility(View.VISIBLE);
        new UpdateProfileRequest(getCredentials(), getCityId(), updated, getDeviceInfo(), response -> {
            progressLayout.setVisibility(View.GONE);
            if (response.getRiderProfile() != null) {
                riderProfile = response.getRiderProfile();
                updateMParticleUser(riderProfile);
            }
            AlertDialogs.showMessageAlert(this, response.getMessage(), (dialog, which) -> finish());
        }, error -> {
            progressLayout.setVisibility(View.GONE);
            try {
                throw error;
            } catch (AuthError e) {
                CredentialsAuthHandler.handleAuthError(this, e);
            } catch (APIError e) {
                showErrorDialog(e, null);
            }
        }).send();
    }

    @Override
    public void onPaymentMethodClick(LocationPair paymentOption) {
        ProfilePaymentUtils.openProfileEditor(this, paymentOption, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23: a profile was added, 24: a profile was edited or deleted
        if ((requestCode == 23 || requestCode == 24) && resultCode == RESULT_OK) {
            profilesAdapter.setItems(ProfilePaymentUtils.getPersonaSelectionList(true));
        }
    }
}
