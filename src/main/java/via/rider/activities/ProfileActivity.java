package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import pickup.carts.R;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.request.GetAccountRequest;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.AccountResponseRepository;
import via.rider.util.SessionAndMarkerUtil;

/**
 * The rider's account: photo, name, e-mail and phone, with password change and log-out.
 */
public class ProfileActivity extends PhotoUploadActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(ProfileActivity.class);

    private TextView nameView;
    private TextView emailView;
    private TextView phoneView;
    private AccountResponseRepository accountResponseRepository;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_profile;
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
    protected String getToolbarScreenName() {
        return "edit_profile";
    }

    @Override
    protected String getScreenName() {
        return "account_screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountResponseRepository = new AccountResponseRepository(this);
        nameView = findViewById(R.id.tvName);
        emailView = findViewById(R.id.tvEmail);
        phoneView = findViewById(R.id.phoneText);
        findViewById(R.id.btnLogout).setOnClickListener(v -> SessionAndMarkerUtil.logout(this));
        findViewById(R.id.llPassword).setOnClickListener(v -> startActivityAnimated(new Intent(this, ChangePasswordActivity.class)));
        initPhoto(savedInstanceState);
        showAccount(accountResponseRepository.getAccountResponse());
        loadAccount();
    }

    private void loadAccount() {
        if (getCredentials() == null) {
            return;
        }
        new GetAccountRequest(getCredentials(), getCityId(), getDeviceInfo(), false,
                response -> {
                    accountResponseRepository.save(response);
                    showAccount(response);
                },
                error -> logger.warning("Profile: account not loaded: " + error))
                .setFailureInvestigation(new RequestFailureInvestigation(ProfileActivity.class, "loadAccount"))
                .send();
    }

    private void showAccount(CreditPurchaseResponse account) {
        RiderProfile profile = ObjectUtils.resolveOrNull(() -> account.getRiderAccount().getRiderProfile());
        if (profile == null) {
            return;
        }
        nameView.setText(ObjectUtils.resolveOrElse(() -> profile.getName().getFullName(), ""));
        emailView.setText(ObjectUtils.resolveOrElse(() -> profile.getContact().getEmail(), ""));
        String phone = ObjectUtils.resolveOrNull(() -> profile.getContact().getPhoneDetails().getE164Format());
        if (TextUtils.isEmpty(phone)) {
            phone = ObjectUtils.resolveOrNull(() -> profile.getContact().getPhone());
        }
        phoneView.setText(phone);
        phoneView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        updateMParticleUser(profile);
    }
}
