package via.rider.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.adapters.SupportAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.legal.AgreementInfoClickEvent;
import via.rider.analytics.legal.LegalEvent;
import via.rider.analytics.legal.PrivacyPolicyClickEvent;
import via.rider.analytics.legal.TermsOfUseClickEvent;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.CustomTextView;
import via.rider.components.LongPressTouchListener;
import via.rider.components.SocialFollowImageView;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.agreements.AgreementDetails;
import via.rider.frontend.agreements.AgreementDetailsUiData;
import via.rider.frontend.share.PageLink;
import via.rider.frontend.support.SupportActionInfo;
import via.rider.frontend.support.SupportListItem;
import via.rider.frontend.support.trip.action.ServerActionTypeKind;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.FailureHandler;
import via.rider.model.account.AccountModel;
import via.rider.model.account.GuestAccountModel;
import via.rider.model.account.SimpleAccountModel;
import via.rider.repository.AgreementsSharedPrefs;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.ShareConfigFetcher;
import via.rider.util.AlertDialogs;
import via.rider.util.social.ShareProviderFactory;
import via.rider.util.social.SocialLink;
import via.rider.util.VersionFormatter;

public class SupportCenterActivity extends BaseSupportCenterActivity implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(SupportCenterActivity.class);

    private View mainLayout;
    private RelativeLayout progressLayout;
    private View supportOptionsLayout;
    private RecyclerView supportItemsList;
    private View aboutBottomPanel;
    private SupportAdapter supportItemsAdapter;
    private LinearLayout platformOptionsLayout;
    private LinearLayout platformsEmailButton;
    private ImageView platformLogo;
    /**
     * Display size in pixels, read once in onCreate; the measure helpers use it as the width and
     * height limits.
     */
    private int screenWidth;
    private int screenHeight;
    private CustomTextView firstAgreementView;
    private CustomTextView secondAgreementView;
    private CustomTextView versionView;
    private CustomTextView serverUrlView;
    private CustomTextView copyrightView;
    private CustomTextView additionalLinkView;
    private ViewGroup followUsLayout;
    private ImageView referFriendsIcon;
    /**
     * Agreement entries from shared preferences; entries 0 and 1 back the first and second
     * agreement links, and only when at least two entries exist. A null or shorter list makes the
     * links use the built-in terms of use and privacy policy pages.
     */
    private List<AgreementDetailsUiData> agreements;

    /**
     * Returns the bottom panel's natural height, measured with no size limits. It is not the
     * height the panel is given on screen.
     */
    private int getRideStatus() {
        aboutBottomPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return aboutBottomPanel.getMeasuredHeight();
    }

    /**
     * Screen height minus the status bar and the toolbar, which is the space left for the support
     * options and the bottom panel together. For example, 2000 - 60 - 140 = 1800.
     */
    private int getSupportOptionsAvailableHeight() {
        toolbar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The main layout is measured with EXACTLY the screen height, so its measured height
        // equals screenHeight whatever its content.
        mainLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        return mainLayout.getMeasuredHeight() -
                ActivityUtil.getStatusBarHeight(this) - toolbar.getMeasuredHeight();
    }

    private int measureSupportOptionsHeight() {
        // Full screen width is forced and the height is capped at the screen height, so this gives
        // the options' content height up to a full screen.
        supportOptionsLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        return supportOptionsLayout.getMeasuredHeight();
    }

    /**
     * agreementType is used directly as the list index (0 or 1). The stored title is used only
     * when the list holds at least two entries and that entry has a non-empty title. Otherwise
     * index 1 falls back to the privacy policy string, and any other value falls back to terms of
     * use.
     */
    private String getAgreementTitle(int agreementType) {
        if (agreements != null && agreements.size() >= 2) {
            final AgreementDetails agreementDetails = agreements.get(agreementType).getAgreementDetails();
            if (agreementDetails != null && !TextUtils.isEmpty(agreementDetails.getTitle())) {
                return agreementDetails.getTitle();
            }
        }
        @StringRes final int defaultTitleRes = agreementType == 1 ? R.string.privacy_policy_title : R.string.terms_of_use_title;
        return getString(defaultTitleRes);
    }

    private void loadAgreements() {
        agreements = AgreementsSharedPrefs.Companion
                .getInstance(this)
                .getAgreementsData();
    }

    /**
     * Splits the available height between the support options and the bottom panel. With base
     * 1800, options 900 and panel 400, everything fits: the options get 900 and the panel is
     * stretched to 900. With options 1500, 1900 exceeds 1800, so the options get 1400 and the
     * panel keeps its own height. The same 1400 split is forced when showHelpActions is true.
     */
    private void layoutSupportOptions(boolean showHelpActions) {
        final int baseHeight = getSupportOptionsAvailableHeight();
        final int supportOptionsHeight = measureSupportOptionsHeight();
        final int rideStatusHeight = getRideStatus();

        // When everything fits, the bottom panel takes the space left below the support options
        if (baseHeight < supportOptionsHeight + rideStatusHeight || showHelpActions) {
            supportOptionsLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, baseHeight - rideStatusHeight));
        } else {
            supportOptionsLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, supportOptionsHeight));
            final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) aboutBottomPanel.getLayoutParams();
            // Gives the panel all the height the options don't use, filling to the bottom of the
            // screen rather than leaving a gap.
            lParams.height = baseHeight - supportOptionsHeight;
            aboutBottomPanel.setLayoutParams(lParams);
        }
    }

    /**
     * With the feature toggle off, no server request is made: the main content is shown and the
     * fallback panel takes the list's place.
     */
    private void refreshSupportOptions() {
        if (featureToggleRepository.showAdditionalSupportOptions()) {
            loadSupportActions(false);
        } else {
            setContentVisible(false);
            setPlatformOptionsVisible(true);
        }
    }

    /**
     * With isRefresh false this is the first load, which swaps the whole content for the progress
     * layout and shows the fallback panel on an empty list or an error. With isRefresh true only
     * the progress overlay is used, and the current list or fallback stays as is on empty or
     * failed results. Nothing happens, not even a loading state, when there are no stored
     * credentials.
     */
    private void loadSupportActions(boolean isRefresh) {

        if (ConnectivityUtils.isConnected(this)) {
            Optional<AuthSession> sessionOptional = credentialsRepository.getCredentials();
            if (sessionOptional.isPresent()) {

                updateLoadingState(isRefresh, true);

                final AuthSession authSession = sessionOptional.get();
                requestSupportInfo(authSession, null, response -> {
                    logger.debug("SupportCenter: get support actions list response");

                    if (response.getActions() != null &&
                            !response.getActions().isEmpty()) {
                        // Builds the adapter rows in order: a header row carrying the top-logo
                        // flag, a guest row, then one row per returned action. The sources are
                        // synchronous, so blockingGet returns on the calling thread. The raw List
                        // cast lets the mixed row types pass to the adapter.
                        supportItemsAdapter = new SupportAdapter(
                                (List) Observable.concat(
                                        Observable.fromCallable((Callable<AccountModel>) () ->
                                                new SimpleAccountModel(AppConfigHolder.AboutConfig.showTopAppLogo2())),
                                        Observable.fromCallable((Callable<GuestAccountModel>) GuestAccountModel::new),
                                        Observable.fromIterable(response.getActions())
                                                .map(value -> new SimpleAccountModel(true, value)))
                                        .toList()
                                        .blockingGet(),
                                this
                        );
                        // StickyLayoutManager is given the adapter so it can look up which rows
                        // act as sticky headers.
                        supportItemsList.setLayoutManager(new StickyLayoutManager(this, supportItemsAdapter));
                        supportItemsList.setAdapter(supportItemsAdapter);

                        setPlatformOptionsVisible(false);
                    } else if (!isRefresh) {
                        setPlatformOptionsVisible(true);
                    }

                    updateLoadingState(isRefresh, false);
                }, error -> {
                    logger.error("SupportCenter: get support actions list error");
                    if (!isRefresh) {
                        setPlatformOptionsVisible(true);
                    }

                    updateLoadingState(isRefresh, false);
                });
            }
        } else if (!isRefresh) {
            AlertDialogs.showConnectionError((Activity) this);
            setPlatformOptionsVisible(true);
            setContentVisible(false);
        }
    }

    /**
     * Shows either the full-screen progress layout or the main layout, never both. true means
     * loading.
     */
    private void setContentVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mainLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows either the action list or the fallback panel. The visible flag is also passed on as
     * showHelpActions, so showing the fallback always uses the capped split.
     */
    private void setPlatformOptionsVisible(boolean visible) {
        supportItemsList.setVisibility(visible ? View.GONE : View.VISIBLE);
        platformOptionsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        // While the fallback panel is shown, a long press on it runs the email support action
        // through onActionClick, with AppConstants.pollIntervalMillis passed to the listener. The
        // listener is removed when the list is shown.
        platformOptionsLayout.setOnTouchListener(visible ?
                new LongPressTouchListener(v -> onActionClick
                        (new SupportListItem(null,
                                null,
                                null,
                                new SupportActionInfo(ServerActionTypeKind.ActionTypeEmail, null, null),
                                null)),
                        AppConstants.pollIntervalMillis) :
                null);
        layoutSupportOptions(visible);
    }

    /**
     * The connectivity check comes first, so every click here, including agreement links and refer
     * friends, only shows a connection dialog while offline.
     */
    @Override
    public void onClick(View view) {
        if (!ConnectivityUtils.isConnected(this)) {
            AlertDialogs.showConnectionDialog((Activity) this, (DialogInterface.OnClickListener) null);
            return;
        }

        switch (view.getId()) {
            case R.id.llPlatformsEmailBtn:
                logger.info("SupportCenter: click on platforms email");
                launchEmailIntent(null, platformsEmailButton);
                logIncidentClick("fallback_email");
                break;
            case R.id.textViewFirstAgreement:
                logger.info("SupportCenter: onFirstAgreementClick");
                // Stored agreements win when at least two exist. Otherwise a legal click event is
                // logged and the built-in terms page is opened.
                if (agreements != null && agreements.size() >= 2) {
                    openAgreement(agreements.get(0));
                } else {
                    AnalyticsTracker.getInstance().logEvent(new TermsOfUseClickEvent(LegalEvent.LegalAccessSource.SupportCenter));
                    startActivityAnimated(LegalAgreementsWebViewActivity.newTermsOfUseIntent(
                            view.getContext(),
                            riderConfigRepository
                    ));
                }
                break;
            case R.id.textViewSecondAgreement:
                logger.info("SupportCenter: onSecondAgreementClick");
                if (agreements != null && agreements.size() >= 2) {
                    openAgreement(agreements.get(1));
                } else {
                    AnalyticsTracker.getInstance().logEvent(new PrivacyPolicyClickEvent(LegalEvent.LegalAccessSource.SupportCenter));
                    startActivityAnimated(LegalAgreementsWebViewActivity.newPrivacyPolicyIntent(
                            view.getContext(),
                            riderConfigRepository
                    ));
                }
                break;
            case R.id.tvAdditionalLink:
                // Read again at click time, and nothing opens when no link type is configured.
                AppConfigHolder.AboutConfig.AboutLinkType additionalLinkType = AppConfigHolder.AboutConfig.getAdditionalLinkType2();
                if (additionalLinkType != null) {
                    startActivityAnimated(LegalAgreementsWebViewActivity.newIntent(
                            this,
                            getResources().getString(additionalLinkType.getLabelRes()),
                            additionalLinkType.getUrl()
                    ));
                }
                break;
            case R.id.ivGoToReferFriends:
                openSpreadTheLove();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size must be stored before refreshSupportOptions below, since the layout
        // measuring reads it.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        mainLayout = findViewById(R.id.llMainLayout);
        progressLayout = findViewById(R.id.rlProgressLayout);

        supportOptionsLayout = findViewById(R.id.llSupportOptions);
        supportItemsList = findViewById(R.id.rvSupportItemsList);
        aboutBottomPanel = findViewById(R.id.llAboutBottomPanel);
        followUsLayout = findViewById(R.id.llBottomBarFollowUs);
        // Hidden until the sharing configuration returns at least one follow-us option.
        followUsLayout.setVisibility(View.GONE);

        platformLogo = findViewById(R.id.ivSupportPlatformLogo);
        platformLogo.setVisibility(AppConfigHolder.AboutConfig.showTopAppLogo2() ? View.VISIBLE : View.INVISIBLE);
        platformOptionsLayout = findViewById(R.id.llSupportPlatformOptions);
        platformsEmailButton = findViewById(R.id.llPlatformsEmailBtn);
        platformsEmailButton.setOnClickListener(this);
        // In kiosk mode the email button is hidden, leaving the fallback panel without it.
        platformsEmailButton.setVisibility(AppConfigHolder.KioskModeConfig.isKioskModeEnabled() ?
                View.GONE : View.VISIBLE);

        // Needs the layout views and the toolbar bound above, since setPlatformOptionsVisible
        // measures them.
        refreshSupportOptions();

        versionView = findViewById(R.id.about_version);
        versionView.setText(VersionFormatter.format(this));

        serverUrlView = findViewById(R.id.tvServerUrl);
        serverUrlView.setText(appSettings.getServerBaseUrl());
        // The server URL is filled in but hidden.
        serverUrlView.setVisibility(View.GONE);

        copyrightView = findViewById(R.id.tvCopyright);
        copyrightView.setText(getResources().getString(R.string.about_copyright,
                Calendar.getInstance().get(Calendar.YEAR)));

        // Must run before the agreement titles are set, since getAgreementTitle reads the loaded
        // list.
        loadAgreements();

        firstAgreementView = findViewById(R.id.textViewFirstAgreement);
        firstAgreementView.setText(getAgreementTitle(0));
        firstAgreementView.setPaintFlags(firstAgreementView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        firstAgreementView.setOnClickListener(this);
        secondAgreementView = findViewById(R.id.textViewSecondAgreement);
        secondAgreementView.setText(getAgreementTitle(1));
        secondAgreementView.setPaintFlags(secondAgreementView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        secondAgreementView.setOnClickListener(this);
        AppConfigHolder.AboutConfig.AboutLinkType additionalLinkType = AppConfigHolder.AboutConfig.getAdditionalLinkType2();
        additionalLinkView = findViewById(R.id.tvAdditionalLink);
        if (additionalLinkType != null) {
            additionalLinkView.setText(additionalLinkType.getLabelRes());
        }
        additionalLinkView.setPaintFlags(additionalLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        additionalLinkView.setOnClickListener(this);
        // The extra link shows only when the config allows it and a link type exists. Its label is
        // set only when a type exists.
        if (AppConfigHolder.AboutConfig.showAdditionalLink2()) {
            boolean isVisible = additionalLinkType != null;
            additionalLinkView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            additionalLinkView.setVisibility(View.GONE);
        }


        if (toolbar != null) {
            referFriendsIcon = toolbar.findViewById(R.id.ivGoToReferFriends);
            if (referFriendsIcon != null) {
                referFriendsIcon.setImageResource(AppConfigHolder.ReferFriendsConfig.getToolbarIconRes());

                final RiderConfigurationRepository riderConfigRepository = getRiderConfigRepository();
                // Refer friends must be both enabled and allowed in the toolbar for the icon to
                // show. The click listener is attached either way.
                if (AppConfigHolder.ReferFriendsAvailability.isReferFriendsEnabled(riderConfigRepository) &&
                        AppConfigHolder.AboutConfig.showReferFriendsInToolbar2(riderConfigRepository)) {
                    referFriendsIcon.setVisibility(View.VISIBLE);
                } else {
                    referFriendsIcon.setVisibility(View.GONE);
                }

                referFriendsIcon.setOnClickListener(this);
            }
        }

        ShareConfigFetcher shareConfigFetcher = new ShareConfigFetcher();
        shareConfigFetcher.fetchShareConfiguration(this, getCredentials(), true,
                new FailureHandler() {
                    @Override
                    public void onStatusLoaded(SharingOptionsResponse sharingOptions) {
                        // Each option the share provider factory can turn into a link becomes one
                        // icon; options it returns null for are skipped.
                        List<PageLink> followUsOptions = sharingOptions.getFollowUsOptions();

                        if (!ListUtils.isEmpty(followUsOptions)) {
                            followUsLayout.setVisibility(View.VISIBLE);

                            for (PageLink link : followUsOptions) {
                                SocialLink socialLink = ShareProviderFactory.create(link);
                                if (socialLink != null) {
                                    SocialFollowImageView socialFollowImageView = new SocialFollowImageView(getBaseContext());
                                    socialFollowImageView.bind(SupportCenterActivity.this, socialLink);
                                    followUsLayout.addView(socialFollowImageView);
                                }
                            }

                        } else {
                            followUsLayout.setVisibility(View.GONE);
                        }

                        // Adding or hiding follow-us icons changes the bottom panel's height, so
                        // the options are refreshed to redo the split. With the toggle on this
                        // also loads the support actions again.
                        refreshSupportOptions();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        followUsLayout.setVisibility(View.GONE);
                        logger.error("Couldn't fetch sharing configuration thrown", error);
                    }
                });

        logSupportCenterImpression();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored agreements so that agreement clicks after returning to this screen
        // use current data. The link titles are still the ones set in onCreate.
        loadAgreements();
    }

    @Nullable
    @Override
    protected Long getSelectedRideId() {
        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity. The extras mark it as started in a ride, with in-ride as the origin.
     */
    public static Intent createInRideIntent(Context context) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("via.rider.activities.ViaRiderActivity.EXTRA_STARTED_IN_RIDE", true);
        intent.putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN", "support_center");
        intent.putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", "in-ride");
        return intent;
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same extras as the in-ride intent, but with a caller-given origin, no in-ride marker and no
     * new-task flag.
     */
    public static Intent createIntentWithOrigin(Context context, String origin) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN", "support_center");
        intent.putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", origin);
        return intent;
    }

    @Override
    protected void onActionExecuted(boolean success) {
        // Only a successful action reloads the list, and it does so as a refresh, so an empty or
        // failed reload keeps the current rows.
        logger.debug("SupportCenter: onSupportActionExecuted. success == " + success);
        if (success) {
            loadSupportActions(true);
        }
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    /**
     * Opens the agreement in a generic web view with the agreement's own URL and title. The
     * anonymous Intent subclass adds the extras in its initializer block. Relies on the entry
     * having non-null agreement details.
     */
    private void openAgreement(AgreementDetailsUiData agreement) {
        AnalyticsTracker.getInstance().logEvent(new AgreementInfoClickEvent(ScreenName.SupportCenter, agreement));
        startActivityAnimated(new Intent(this, GenericWebViewActivity.class) {
            {
                putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD",
                        agreement.getAgreementDetails().getUrl());
                putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",
                        agreement.getAgreementDetails().getTitle());
            }
        });
    }

    /**
     * Picks the loading indicator by load type: the progress overlay for refreshes, the full
     * content swap for first loads.
     */
    private void updateLoadingState(boolean isRefresh, boolean loadingState) {
        if (isRefresh) {
            setProgressVisible(loadingState);
        } else {
            setContentVisible(loadingState);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_support_center;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        // Returns a key string rather than a display title.
        return "via.rider.repository.HELP_CENTER_TOOLBAR_TITLE";
    }
}
