/*
 * Displays one support issue (header, subtext, action button and an optional ride details card)
 * built from a SupportListItem and a RideSummaryResponse passed in the intent, and carries out
 * that issue's action when the button is tapped. onCreate loads both extras and either binds them
 * and logs an impression or finishes with a false result. A tap dispatches on the action details
 * type to a web page, a phone call, an email or a server request. The server path shows a response
 * dialog whose button finishes with a true result. Contact analytics take their ride id from
 * resolveRideId.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.HashMap;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.ResizableImageView;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.ExecuteSupportActionRequest;
import via.rider.frontend.response.RideSummaryResponse;
import via.rider.frontend.response.SupportActionResponse;
import via.rider.frontend.support.SupportListItem;
import via.rider.frontend.support.TextItem;
import via.rider.frontend.support.trip.action.icon.CheckmarkIcon;
import via.rider.frontend.support.trip.action.icon.SupportActionIcon;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.PermissionUtils;
import via.rider.util.DateUtils2;
import via.rider.util.AlertDialogs;
import via.rider.util.EmailIntentUtils;

public class SupportActionActivity extends BaseToolbarActivity implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(SupportActionActivity.class);

    /**
     * onRequestPermissionsResult forwards permission results here; the callback passed in
     * callPhone depends on that forwarding.
     */
    private PermissionUtils permissionHelper = new PermissionUtils();

    private CustomTextView issueTitle;
    private CustomTextView issueSubText;
    private CustomButton issueActionButton;
    private ResizableImageView bottomSkyline;
    private CustomTextView goToHistoryView;
    private RelativeLayout progressLayout;
    private ImageView noShowLogo;

    private View rideDetailsCard;
    private CustomTextView dateView;
    private CustomTextView timeView;
    private CustomTextView costView;
    private CustomTextView originView;
    private CustomTextView destinationView;

    /**
     * Set by the load methods in onCreate; details are bound and clicks wired only when both are
     * non-null.
     */
    private SupportListItem originalAction;
    private RideSummaryResponse actionDetails;
    private CustomTextView toolbarTitle;

    /**
     * A missing or empty extra falls back to "support_center", which is reported as the impression
     * origin.
     */
    private String getIncidentOrigin() {
        String origin =
                getIntent().getStringExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN");

        return TextUtils.isEmpty(origin) ? "support_center" : origin;
    }

    /**
     * Assigning and returning in one step lets onCreate load and test the field in one expression;
     * the field is set even when the extra is absent.
     */
    private SupportListItem loadOriginalAction() {
        return originalAction = (SupportListItem) getIntent().getSerializableExtra(
                "via.rider.activities.SupportActionActivity.SUPPORT_ORIGINAL_ACTION_EXTRA");
    }

    private RideSummaryResponse loadActionDetails() {
        return actionDetails = (RideSummaryResponse) getIntent().getSerializableExtra(
                "via.rider.activities.SupportActionActivity.SUPPORT_ACTION_DETAILS_EXTRA");
    }

    private void onIssueActionClick(@NonNull RideSummaryResponse details) {
        logger.debug("Support: issue action click: " + details);
        // The button is disabled for one second to absorb repeated taps.
        disableClickTemporarily(issueActionButton);

        // ActionDetailsServer sends the ride id with the original item's action id; types not
        // listed here do nothing.
        switch (details.getExecuteAction().getActionDetailsType()) {
            case ActionDetailsWeb:
                openWebSupport(details);
                break;
            case ActionDetailsCall:
                callPhone(
                        details.getExecuteAction().getExecuteActionParameters().getDriverPhoneNumber());
                break;

            case ActionDetailsEmail:
                sendFeedbackEmail(
                        details.getExecuteAction().getExecuteActionParameters().getSupportEmail());
                break;
            case ActionDetailsServer:
                executeSupportAction(resolveRideId(details), originalAction.getActionId());
        }
    }

    private void setButtonText(@NonNull String buttonTitle) {
        issueActionButton.setText(buttonTitle);
    }

    private void setIssueTitle(@NonNull String title) {
        issueTitle.setText(title);
    }

    /**
     * An empty cost hides the view instead of showing a blank line.
     */
    private void setCostText(@Nullable String cost) {
        if (TextUtils.isEmpty(cost)) {
            costView.setVisibility(View.GONE);
        } else {
            costView.setText(cost);
            costView.setVisibility(View.VISIBLE);
        }
    }

    private void setDateText(@NonNull String date) {
        dateView.setText(date);
    }

    private void setDestinationText(@NonNull String destination) {
        destinationView.setText(destination);
    }

    private void setOriginText(@NonNull String origin) {
        originView.setText(origin);
    }

    /**
     * The time is wrapped in a formatted string resource; null or empty hides the view.
     */
    private void setTimeText(@Nullable String time) {
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(getString(R.string.support_action_ride_time, time));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private void setSubText(@NonNull String subText) {
        issueSubText.setText(subText);
    }

    /**
     * toolbarTitle is null when the activity has no toolbar; an empty title falls back to the
     * generic support title.
     */
    private void setToolbarTitle(@Nullable String title) {
        if(toolbarTitle != null){
            toolbarTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.support_title) : title);
        }
    }

    @Override
    public void onClick(View v) {
        // The ride details card is also registered with this listener but matches neither id, so
        // taps on it do nothing.
        int id = v.getId();
        if (id == R.id.cbIssueAction) {
            onIssueActionClick(actionDetails);
        } else if (id == R.id.tvGoToHistory) {
            logger.debug("Support: go to ride history click");
            disableClickTemporarily(goToHistoryView);
            Intent intent = new Intent(this, HistoryActivity.class);
            startActivityAnimated(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressLayout = findViewById(R.id.rlProgressLayout);

        if (toolbar != null) {
            toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        }

        issueTitle = findViewById(R.id.tvIssueTitle);
        issueSubText = findViewById(R.id.tvIssueSubText);
        issueActionButton = findViewById(R.id.cbIssueAction);
        bottomSkyline = findViewById(R.id.ivIssueDetailsBottomSkyline);
        goToHistoryView = findViewById(R.id.tvGoToHistory);
        noShowLogo = findViewById(R.id.ivReviewingNoShowLogo);

        rideDetailsCard = findViewById(R.id.cvIssueRideDetails);
        dateView = findViewById(R.id.tvIssueRideDetailsDate);
        timeView = findViewById(R.id.tvIssueRideDetailsTime);
        costView = findViewById(R.id.tvIssueRideDetailsCost);
        originView = findViewById(R.id.tvIssueRideDetailsOrigin);
        destinationView = findViewById(R.id.tvIssueRideDetailsDestination);


        // The && short-circuits: when the original action is missing, loadActionDetails never runs
        // and actionDetails stays null. Either extra missing finishes the activity with a false
        // result.
        if (loadOriginalAction() != null && loadActionDetails() != null) {
            // The ride id is null when the details carry no ride summary.
            logImpressionAnalytics(originalAction.getActionId(),
                    actionDetails.getRideSummary() != null ? actionDetails.getRideSummary()
                            .getRideId() : null);
            bindDetails(originalAction, actionDetails);
        } else {
            logger.error("Support: no issue type specified, finishing activity");
            finishWithResult(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
    }

    /**
     * Click listeners are wired here, so they exist only when both extras were loaded.
     */
    private void bindDetails(@NonNull SupportListItem item, @NonNull RideSummaryResponse details) {
        goToHistoryView.setOnClickListener(this);
        issueActionButton.setOnClickListener(this);
        rideDetailsCard.setOnClickListener(this);

        // Without action parameters the big icon falls back to the ACCIDENT icon and the title to
        // the generic support title.
        if (item.getActionInfo().getActionParameters() != null) {
            bottomSkyline.setImageResource(
                    item.getActionInfo().getActionParameters().getSupportActionBigIcon().getIconResId());
            setToolbarTitle(item.getActionInfo().getActionParameters().getActionViewTitle());
        } else {
            bottomSkyline.setImageResource(SupportActionIcon.ACCIDENT.getIconResId());
            setToolbarTitle(getString(R.string.support_title));
        }

        setIssueTitle(details.getHeader());

        setSubText(details.getSubHeader());

        setButtonText(details.getActionButtonTitle());

        // Empty link text keeps the label already in the layout.
        if (!TextUtils.isEmpty(details.getGoToRideHistoryLinkText())) {
            goToHistoryView.setText(details.getGoToRideHistoryLinkText());
        }

        // With no ride summary the card's cost, date, time, origin and destination keep their
        // layout contents.
        if (details.getRideSummary() != null) {
            setCostText(details.getRideSummary().getAmountChargedStr());
            // Occurrence text takes priority and goes into the date line, with the time hidden.
            // Only when that text is empty is the timestamp formatted into separate date and time
            // lines.
            if (TextUtils.isEmpty(details.getRideSummary().getRideOccurrenceDescription().getText())) {
                setDateText(DateUtils2.formatDate(
                        details.getRideSummary().getRideOccurrenceDescription().getTimestamp().doubleValue()));
                setTimeText(DateUtils2.formatTime(
                        details.getRideSummary().getRideOccurrenceDescription().getTimestamp().doubleValue()));
            } else {
                setDateText(details.getRideSummary().getRideOccurrenceDescription().getText());
                setTimeText(null);
            }
            setOriginText(details.getRideSummary().getOrigin());
            setDestinationText(details.getRideSummary().getDestination());
        }
    }

    /**
     * postDelayed runs the re-enable on the view's UI thread after 1000 ms, whatever happens in
     * between.
     */
    private void disableClickTemporarily(@NonNull View view) {
        final int clickDisableTimeout = 1000;

        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), clickDisableTimeout);
    }

    private void openWebSupport(@NonNull RideSummaryResponse details) {
        // Without execute parameters the tap does nothing, and no analytics are logged.
        if (details.getExecuteAction().getExecuteActionParameters() != null) {
            logContactAnalytics(originalAction.getActionId(), "zd_ticket",
                    resolveRideId(details));

            Intent intent = new Intent(this, SupportCenterWebViewActivity.class);
            intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD",
                    details.getExecuteAction().getExecuteActionParameters().getUrl());
            intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",
                    getString(R.string.support_title));
            startActivityAnimated(intent);
        }
    }

    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * For action id X and ride 42 this gives "Issue: X\nRide id: 42"; with no ride id it is just
     * "Issue: X".
     */
    private String getEmailContext() {
        Long rideId = resolveRideId(actionDetails);
        return "Issue: " + originalAction.getActionId()
                + (rideId != null ? "\nRide id: " + rideId : "");
    }

    private void sendFeedbackEmail(@NonNull String email) {
        logger.info("SupportCenter: onSendUsFeedbackClick");
        logContactAnalytics(originalAction.getActionId(), "email",
                resolveRideId(actionDetails));
        // Progress stays visible until the email callback has tried to start the intent or shown
        // the failure alert.
        setProgressVisible(true);
        EmailIntentUtils.openEmailIntent(credentialsRepository.getCredentials(), email, getEmailContext(),
                (intent) -> {
                    try {
                        startActivity(intent);
                    } catch (final ActivityNotFoundException e) {
                        AlertDialogs.showAlert(this, getString(R.string.couldnt_start_email_app));
                    }
                    setProgressVisible(false);
                });
    }

    /**
     * The result code is always RESULT_OK; whether the action ran is carried only by the boolean
     * extra.
     */
    private void finishWithResult(boolean result) {
        logger.debug("SupportCenter: finishing with result == " + result);

        setResult(Activity.RESULT_OK, new Intent().putExtra("via.rider.activities.SupportCenterActivity.ACTION_EXECUTED_EXTRA", result));
        finish();
    }

    private void showResponseDialog(@NonNull SupportActionResponse response) {
        logger.info("SupportCenter: reportAndLogout execute support action response");

        String okPhrase;
        // Only the first server button's text is used; a null or empty list falls back to the
        // plain ok string.
        if (response.getButtons() != null && !response.getButtons().isEmpty()) {
            final TextItem okButton = response.getButtons().get(0);
            okPhrase = okButton.getText();
        } else {
            okPhrase = getString(R.string.ok);
        }

        // Tapping the dialog button finishes with a true result.
        AlertDialogs.showTitledAlert(this, response.getTitle(), response.getBody(), okPhrase,
                (dialog, which) -> finishWithResult(true));

        // With confirmation text, the subtext and action button are swapped for the icon and the
        // new title, so the screen already shows the confirmation behind the dialog.
        if (!TextUtils.isEmpty(response.getConfirmationText())) {
            showIncidentIcon(response.getConfirmationText(), response.getSupportActionResponseIcon());
        }
    }

    /**
     * A null ride id is sent as the literal string "null", so the property is never absent.
     */
    private void logContactAnalytics(@NonNull String originIncident, @NonNull String contactOption,
                                     @Nullable final Long rideId) {
        AnalyticsLogger.logCustomProperty("support_center_incident_interaction",
                MParticle.EventType.Transaction, new HashMap<String, String>() {
                    {
                        put("incident_type", originIncident);
                        put("contact_option", contactOption);
                        put("ride_id", rideId != null ? String.valueOf(rideId) : "null");
                    }
                });
    }

    private void logImpressionAnalytics(@NonNull String incidentType, @Nullable final Long rideId) {
        AnalyticsLogger.logCustomProperty("support_center_incident_impression",
                MParticle.EventType.Other, new HashMap<String, String>() {
                    {
                        put("origin", getIncidentOrigin());
                        put("incident_type", incidentType);
                        put("ride_id", rideId == null ? "null" : String.valueOf(rideId));
                    }
                });
    }

    /**
     * Request code 4 identifies this request when permissionHelper receives the forwarded result.
     * Analytics are logged whether or not permission was granted.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(@NonNull String driverPhoneNumber) {
        permissionHelper.requestPermissionsWithCallback(this, 4, hasPermission -> {
            logContactAnalytics(originalAction.getActionId(), "phone",
                    resolveRideId(actionDetails));
            // Places the call directly when permitted, otherwise opens the dialer
            Intent intent = new Intent(
                    hasPermission ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                    Uri.parse("tel:" + driverPhoneNumber));
            // NEW_TASK lets the phone or dialer app start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }, PermissionUtils.callPermissions);
    }

    /**
     * When offline, a connection error dialog is shown; when online but without stored
     * credentials, nothing happens.
     */
    private void executeSupportAction(@Nullable Long rideId, @NonNull String actionId) {
        if (ConnectivityUtils.isConnected(this)) {
            Optional<? extends AuthSession> authCredentials = credentialsRepository.getCredentials();

            if (authCredentials.isPresent()) {
                setProgressVisible(true);
                // Server actions report their contact option as the literal string "null".
                logContactAnalytics(originalAction.getActionId(), "null", rideId);
                new ExecuteSupportActionRequest(authCredentials.get(), getCityId(), getDeviceInfo(),
                        "1", rideId, actionId,
                        response -> {
                            logger.info("SupportCenter: execute support action response");
                            // A null response only hides the progress view; no dialog is shown and
                            // the activity stays open.
                            if (response != null) {
                                showResponseDialog(response);
                            }
                            setProgressVisible(false);
                        }, error -> {
                    logger.error("SupportCenter: execute support action error");
                    setProgressVisible(false);

                    showErrorDialog(error, null);
                })
                        .send();
            }
        } else {
            AlertDialogs.showConnectionError(this);
        }
    }

    /**
     * A null icon keeps whatever image the logo view already holds, but the view is still made
     * visible.
     */
    private void showIncidentIcon(@NonNull String title, @Nullable CheckmarkIcon icon) {
        if (icon != null) {
            noShowLogo.setImageResource(icon.getIconResId());
        }

        noShowLogo.setVisibility(View.VISIBLE);
        issueSubText.setVisibility(View.GONE);
        issueActionButton.setVisibility(View.GONE);
        setIssueTitle(title);
    }

    // Falls back to the current ride when the details carry no ride summary
    private Long resolveRideId(@Nullable RideSummaryResponse details) {
        // With no summary and isStartedInRide false, the result is null; e.g. a summary with ride
        // 42 gives 42 regardless of any current ride.
        Long rideId = null;
        if (details != null && details.getRideSummary() != null) {
            rideId = details.getRideSummary().getRideId();
        } else if (isStartedInRide()) {
            if (rideRepository.getRideId().isPresent()) {
                rideId = rideRepository.getRideId().orElse(null);
            }
        }

        return rideId;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_support_action;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

}
