/*
 * Referral screen that shows a share message, a disclaimer, share buttons and, when given, the
 * rider's own promo code. onCreate shows a progress view, then asks ShareConfigFetcher for sharing
 * options. On failure it tries fetchShareConfiguration without the share message, and if that
 * fails too it clears both texts. Every path ends by hiding progress. createIntent builds the
 * launch intent; its extras pick the header art and decide whether the promo code block appears.
 */
package via.rider.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.UserAction;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.components.DynamicShareItemView;
import via.rider.frontend.share.ShareContent;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.listeners.FailureHandler;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.ShareConfigFetcher;
import via.rider.util.AnalyticsTracker;
import via.rider.util.social.ShareTarget;
import via.rider.util.social.ShareTargetFactory;

public class SpreadTheLoveActivity extends BaseToolbarActivity {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(SpreadTheLoveActivity.class);

    private LinearLayout topLayout;
    private RelativeLayout sharingLayout;
    private View cappingLayout;
    private CustomTextView cappingText;

    private ScrollView mainLayoutWrapper;
    private RelativeLayout progressLayout;
    private View personalPromoCodeLayout;
    private CustomTextView personalPromoCodeText;
    private View promoCodeLayout;

    /**
     * Swaps between the progress view and the scrollable content, so exactly one of them is
     * visible.
     */
    private void showProgress(boolean value) {
        if (value) {
            progressLayout.setVisibility(View.VISIBLE);
            mainLayoutWrapper.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            mainLayoutWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsLogger.logCustomEvent("Opening the referral screen");

        LOGGER.debug("onCreate()");
        sharingLayout = (RelativeLayout) findViewById(R.id.rlSharing);
        LayoutInflater inflater = LayoutInflater.from(SpreadTheLoveActivity.this);
        // Selects the header layout inflated into topLayout: the gifts art when true, the
        // megaphone art otherwise.
        final boolean isFreeRideEnabled = getIntent().getBooleanExtra("FreeRidesEnabledExtra", false);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        mainLayoutWrapper = (ScrollView) findViewById(R.id.main_layout_wrapper);
        // Content stays hidden until one of the share callbacks below calls showProgress(false).
        showProgress(true);

        topLayout = (LinearLayout) findViewById(R.id.llTop);
        View topLayoutView = inflater.inflate((isFreeRideEnabled) ? R.layout.spread_the_love_bg_gifts : R.layout.spread_the_love_bg_megaphone, null, false);
        topLayout.addView(topLayoutView);
        promoCodeLayout = findViewById(R.id.llPromoCode);
        cappingLayout = findViewById(R.id.llCappingLayout);
        cappingText = (CustomTextView) findViewById(R.id.tvCappingText);
        ShareConfigFetcher shareConfigFetcher = new ShareConfigFetcher();
        shareConfigFetcher.sendShareRequest(this, getCredentials(), true, new FailureHandler() {
            @Override
            public void onStatusLoaded(SharingOptionsResponse response) {
                // A successful response fills both texts and adds share buttons only when the
                // options list is non-empty.
                setReferralText(response.getShareMessage(), response.getDisclaimerText());
                List<ShareContent> shareContents = response.getReferralSharingOptions();
                if (!ListUtils.isEmpty(shareContents)) {
                    addSharingOptions(shareContents);
                }
                showProgress(false);
            }

            @Override
            public void onFailure(Throwable e) {
                // fall back to the cached share configuration, without the share message
                ShareConfigFetcher configFetcher = new ShareConfigFetcher();
                configFetcher.fetchShareConfiguration(SpreadTheLoveActivity.this, getCredentials(), true, new FailureHandler() {
                    @Override
                    public void onStatusLoaded(SharingOptionsResponse response) {
                        // Null clears the referral message, so only this response's disclaimer and
                        // buttons are shown.
                        setReferralText(null, response.getDisclaimerText());
                        List<ShareContent> shareContents = response.getReferralSharingOptions();
                        if (!ListUtils.isEmpty(shareContents)) {
                            addSharingOptions(shareContents);
                        }
                        showProgress(false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Both requests failed: the message is cleared and the disclaimer block
                        // hidden, and no share buttons are added.
                        setReferralText(null, null);
                        showProgress(false);
                    }
                });
            }
        });

        personalPromoCodeLayout = findViewById(R.id.personal_promo_code_layout);
        personalPromoCodeText = (CustomTextView) findViewById(R.id.personal_promo_code_text);

        // createIntent puts this extra only for a non-empty code, so its presence means there is a
        // code to show.
        if (getIntent().hasExtra("PromoCodeExtra")) {
            personalPromoCodeText.setText(getIntent().getStringExtra("PromoCodeExtra"));
            personalPromoCodeLayout.setVisibility(View.VISIBLE);
            promoCodeLayout.setVisibility(View.VISIBLE);
        } else {
            personalPromoCodeLayout.setVisibility(View.GONE);
            promoCodeLayout.setVisibility(View.GONE);
        }

        // Tapping the code copies it to the clipboard under the label promo_code, logs a share
        // event and confirms with a toast; empty text does nothing.
        personalPromoCodeText.setOnClickListener(v -> {
            String code = personalPromoCodeText.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                AnalyticsTracker.logEvent(UserAction.SHARE, "COPY_REFERRAL_CODE");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("promo_code", code);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(SpreadTheLoveActivity.this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null or empty disclaimer hides the whole capping block rather than showing an empty box.
     */
    private void setCappingText(@Nullable final String disclaimerText) {
        if (TextUtils.isEmpty(disclaimerText)) {
            cappingLayout.setVisibility(View.GONE);
        } else {
            cappingText.setText(disclaimerText);
            cappingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty promo code is left out of the extras, which keeps the promo code section
     * hidden on the screen.
     */
    public static Intent createIntent(Context context, @Nullable String promoCode, boolean isFreeRideEnabled) {
        Intent intent = new Intent(context, SpreadTheLoveActivity.class);
        if (!TextUtils.isEmpty(promoCode)) {
            intent.putExtra("PromoCodeExtra", promoCode);
        }
        intent.putExtra("FreeRidesEnabledExtra", isFreeRideEnabled);

        return intent;
    }

    /**
     * Builds one vertical block of share items and appends it to the rlSharing layout. Content for
     * which ShareTargetFactory returns null is skipped. Each call adds another block.
     */
    private void addSharingOptions(@NonNull List<ShareContent> sharingOptionsContents) {
        LinearLayout sharingLayout = new LinearLayout(SpreadTheLoveActivity.this);
        sharingLayout.setOrientation(LinearLayout.VERTICAL);

        // Read once, so every item in this block uses the same link style.
        final boolean showUnderlineAndLink = AppConfigHolder.ReferFriendsConfig.isTextStyleLink2();
        for (ShareContent content : sharingOptionsContents) {
            ShareTarget target = ShareTargetFactory.create(content);
            if (null != target) {
                DynamicShareItemView shareItem = new DynamicShareItemView(SpreadTheLoveActivity.this);
                shareItem.bind(SpreadTheLoveActivity.this, target, showUnderlineAndLink);
                sharingLayout.addView(shareItem);
            }
        }
        // this. is needed because the local LinearLayout shadows the field of the same name.
        this.sharingLayout.addView(sharingLayout);
    }

    private void setReferralText(@Nullable String referralText, @Nullable String disclaimerText) {
        // This local refers to the promo_refer_friends view, not the cappingText field; a null
        // message clears it.
        final CustomTextView cappingText = (CustomTextView) findViewById(R.id.promo_refer_friends);
        cappingText.setText(referralText);
        setCappingText(disclaimerText);
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.spread_the_love;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        // Returns a fixed key string, not resolved display text.
        return "via.rider.repository.SHARE_TOOLBAR_TITLE";
    }
}
