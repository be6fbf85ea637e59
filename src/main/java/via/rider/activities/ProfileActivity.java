/*
 * Shows the signed-in rider's account and keeps it current. onCreate builds the views and fills
 * them at once from the account response saved in AccountResponseRepository. It then asks the
 * server for a fresh copy through loadAccount. Each fresh response is saved back to the repository
 * before showAccount redraws the name, e-mail, phone and persona list, so the next visit opens
 * with the newest data. Tapping a persona opens its editor, and an OK result from adding or
 * editing one reloads both the list and the account. Log-out sends a request to the server and
 * clears the local session without waiting for its answer.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;
import via.rider.adapters.PaymentMethodAdapter;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.request.GetAccountRequest;
import via.rider.frontend.request.LogOutRequest;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.LocationPair;
import via.rider.repository.AccountResponseRepository;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.SessionAndMarkerUtil;

/**
 * The rider's account: photo, name, e-mail and phone, with password change and log-out.
 */
public class ProfileActivity extends PhotoUploadActivity implements PaymentMethodAdapter.OnPaymentMethodClickListener {
    private static final ViaLogger logger = ViaLogger.getLogger(ProfileActivity.class);

    private TextView nameView;
    private TextView emailView;
    private TextView phoneView;
    /**
     * Holds the last account response so the screen can be filled before the network answers; it
     * is created in onCreate ahead of the first showAccount call.
     */
    private AccountResponseRepository accountResponseRepository;
    private PaymentMethodAdapter profilesAdapter;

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
        findViewById(R.id.btnLogout).setOnClickListener(v -> logOut());
        findViewById(R.id.llPassword).setOnClickListener(v -> startActivityAnimated(new Intent(this, ChangePasswordActivity.class)));
        initPhoto(savedInstanceState);
        RecyclerView profilesView = findViewById(R.id.rvProfiles);
        // The adapter must be built before showAccount below, because showAccount calls setItems
        // on it and would hit a null field otherwise; the final this makes the activity receive
        // onPaymentMethodClick.
        profilesAdapter = new PaymentMethodAdapter(this, ProfilePaymentUtils.getPersonaSelectionList(true), true, this);
        profilesView.setLayoutManager(new LinearLayoutManager(this));
        profilesView.setAdapter(profilesAdapter);
        // Cached data goes in first so the screen is not empty while the request is in flight;
        // loadAccount then overwrites it with the server's copy.
        showAccount(accountResponseRepository.getAccountResponse());
        loadAccount();
    }

    private void logOut() {
        // The success callback is empty and a failure is only logged, so a lost request never
        // holds up the local log-out on the next line.
        new LogOutRequest(getCredentials(), getCityId(), getDeviceInfo(), response -> {
        }, error -> logger.warning("Profile: log-out not sent: " + error)).send();
        SessionAndMarkerUtil.logout(this);
    }

    private void loadAccount() {
        // With no credentials there is no account to fetch, and the screen keeps whatever the
        // cached response showed.
        if (getCredentials() == null) {
            return;
        }
        new GetAccountRequest(getCredentials(), getCityId(), getDeviceInfo(), false,
                response -> {
                    // Saved before display so a later onCreate starts from this response instead
                    // of an older one.
                    accountResponseRepository.save(response);
                    showAccount(response);
                },
                error -> logger.warning("Profile: account not loaded: " + error))
                .setFailureInvestigation(new RequestFailureInvestigation(ProfileActivity.class, "loadAccount"))
                .send();
    }

    private void showAccount(CreditPurchaseResponse account) {
        RiderProfile profile = ObjectUtils.resolveOrNull(() -> account.getRiderAccount().getRiderProfile());
        // A response with no profile leaves the current texts as they are rather than blanking
        // them.
        if (profile == null) {
            return;
        }
        nameView.setText(ObjectUtils.resolveOrElse(() -> profile.getName().getFullName(), ""));
        emailView.setText(ObjectUtils.resolveOrElse(() -> profile.getContact().getEmail(), ""));
        String phone = ObjectUtils.resolveOrNull(() -> profile.getContact().getPhoneDetails().getE164Format());
        // The E.164 form is preferred; the plain contact phone is used only when that is null or
        // empty, and the row is hidden when both are.
        if (TextUtils.isEmpty(phone)) {
            phone = ObjectUtils.resolveOrNull(() -> profile.getContact().getPhone());
        }
        phoneView.setText(phone);
        phoneView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        updateMParticleUser(profile);
        // The persona list and its title share one visibility flag, and the items are refreshed
        // even when the list stays hidden, so they are current if it later appears.
        boolean showProfiles = ProfilePaymentUtils.canAddPersona();
        profilesAdapter.setItems(ProfilePaymentUtils.getPersonaSelectionList(true));
        findViewById(R.id.rvProfiles).setVisibility(showProfiles ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvProfilesTitle).setVisibility(showProfiles ? View.VISIBLE : View.GONE);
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
            // Only an OK result from those two requests refreshes the list and refetches the
            // account, and showAccount then checks again whether personas can be added.
            profilesAdapter.setItems(ProfilePaymentUtils.getPersonaSelectionList(true));
            loadAccount();
        }
    }
}
