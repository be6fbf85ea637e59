/*
 * Redeems a promo code against the server. usePromoCode checks the input and the connection, shows
 * the progress layout and sends UsePromoCodeRequest. An error hides the progress and shows an
 * error dialog. A response goes to the nested UsePromoCodeResponseListener, which hides the
 * progress, stores any returned rider account in the app settings, and shows the server's message:
 * an OK/Cancel choice for WAV codes, a plain alert otherwise. openPromoLink opens the service a
 * WAV response points to.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomButton;
import via.rider.components.CustomEditText;
import via.rider.frontend.request.UsePromoCodeRequest;
import via.rider.frontend.response.WavCodeResponse;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.PackageUtils;

/**
 * The promo codes screen: the rider enters a code and the server applies it to the account.
 */
public class PromoCodesActivity extends BaseToolbarActivity {

    private CustomEditText promoCodeInput;
    private View progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressLayout = findViewById(R.id.progress_layout);
        promoCodeInput = findViewById(R.id.promo_code_et);
        if (getIntent().hasExtra("promo_code")) {
            promoCodeInput.setText(getIntent().getStringExtra("promo_code"));
        }
        CustomButton redeemButton = findViewById(R.id.redeem_voucher);
        redeemButton.setOnClickListener(v -> usePromoCode());
    }

    private void usePromoCode() {
        String promoCode = promoCodeInput.getText() == null ? "" : promoCodeInput.getText().toString().trim();
        // An empty or whitespace-only code does nothing and shows no message.
        if (TextUtils.isEmpty(promoCode)) {
            return;
        }
        // Offline, only the connection dialog appears; no request is sent and the progress layout
        // is not shown.
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog(this, null);
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        // Both the error callback and the response listener hide this again, so it does not stay
        // up after an answer or a failure.
        progressLayout.setVisibility(View.VISIBLE);
        new UsePromoCodeRequest(getCredentials(), getCityId(), promoCode, getDeviceInfo(),
                new UsePromoCodeResponseListener(this),
                error -> {
                    progressLayout.setVisibility(View.GONE);
                    showErrorDialog(error, null);
                }).send();
    }

    /**
     * Opens the accessible-vehicle service a WAV code leads to: its app when installed, else its web page.
     */
    void openPromoLink(WavCodeResponse response) {
        // The app link is used as a package name and launched only when that package is installed;
        // otherwise the web link is opened, and with neither usable nothing happens.
        if (!TextUtils.isEmpty(response.getAppLink()) && PackageUtils.isAppInstalled(this, response.getAppLink())) {
            launchActivity(getPackageManager().getLaunchIntentForPackage(response.getAppLink()));
        } else if (!TextUtils.isEmpty(response.getWebLink())) {
            launchActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getWebLink())));
        }
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.promo_codes_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        return RiderConfigurationRepository.PROMO_CODES_TOOLBAR_TITLE;
    }

    /**
     * Being static, it reaches the activity only through this field, and being nested it can read
     * the activity's private progressLayout.
     */
    static class UsePromoCodeResponseListener implements ResponseListener<WavCodeResponse> {
        final PromoCodesActivity activity;

        UsePromoCodeResponseListener(PromoCodesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(WavCodeResponse response) {
            activity.progressLayout.setVisibility(View.GONE);
            if (response.getRiderAccount() != null) {
                // Keeps the app-wide account in step with the one the server returned for this
                // code; a response without an account leaves the stored one unchanged.
                ViaRiderApplication.getInstance().getSettings().setRiderAccount(response.getRiderAccount());
            }
            if (response.isWavCode()) {
                AlertDialogs.showAlertWithButtons(activity, response.getMessage(),
                        activity.getString(R.string.ok), new PaymentDialogClickListener(this, response),
                        activity.getString(R.string.cancel), new DismissDialogClickListener(this), false);
            } else {
                AlertDialogs.showMessageAlert(activity, response.getMessage(), new DismissDialogClickListener2(this));
            }
        }
    }
}
