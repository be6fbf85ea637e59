/*
 * Base support-center screen that turns clicks on support items into actions: opening a details
 * screen, sending email, opening the help center or loading a web page. When online at creation,
 * it fetches a contact email from configuration to use as the fallback recipient. Ride id, ride
 * status and origin come from intent extras or the ride repository and are attached to analytics
 * events. The details screen is started for result with request code 2048, and onActionExecuted
 * then reports whether messages should be refreshed. Subclasses supply the selected ride and react
 * to executed actions.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;

import pickup.carts.R;

import via.rider.adapters.SupportAdapter;
import via.rider.controllers.ZendeskSupportActionsController;
import via.rider.environment.HeartBeatManager;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.support.SupportListItem;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.request.ConfigurationRequest;
import via.rider.frontend.request.SupportActionDetailsRequest;
import via.rider.frontend.request.SupportActionsListRequest;
import via.rider.frontend.response.ActionsListResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.LoadingView;
import via.rider.util.AlertDialogs;
import via.rider.util.AnalyticsTracker;
import via.rider.util.EmailIntentUtils;
import via.rider.util.PermissionUtils;
import via.rider.util.SupportJsonUtil;

public abstract class BaseSupportCenterActivity extends BaseToolbarActivity
		implements SupportAdapter.SupportActionListener, LoadingView {
	private static final ViaLogger logger8 = ViaLogger.getLogger(BaseSupportCenterActivity.class);

	protected ZendeskSupportActionsController supportActionsController;
	/**
	 * Help-center subscription; disposed in finish.
	 */
	private Disposable subscription;

	private PermissionUtils permissionHelper = new PermissionUtils();
	/**
	 * Fallback recipient; null until configuration returns a non-empty value.
	 */
	private String contactEmail;

	@Nullable
	protected abstract Long getSelectedRideId();

	protected abstract void onActionExecuted(boolean shouldRefreshMessages);

	private void requestSupportContactEmail() {
		new ConfigurationRequest(
				getCredentials(),
				getCityId(),
				getDeviceInfo(),
				Collections.singletonList("contact_us_email_address"),
				response -> {
					// A missing or empty value keeps the previous email.
					final String email = (String) response.getShareConfiguration().get("contact_us_email_address");
					if (!TextUtils.isEmpty(email)) {
						contactEmail = email;
					}
				},
				error -> {
					// Rethrowing lets the catch clauses sort the error by type: auth errors go to
					// the credentials handler and other API errors to a dialog.
					try {
						throw error;
					} catch (AuthError e) {
						CredentialsAuthHandler.handleAuthError(BaseSupportCenterActivity.this, e);
					} catch (APIError e) {
						showErrorDialog(e, null);
					}
				}
		).send();
	}

	private String getRideStatus() {
		// The string "null" is sent when there is no status, so analytics always receives a value.
		return HeartBeatManager.getInstance().getRideStatus2() == null
				? "null"
				: HeartBeatManager.getInstance().getRideStatus2().name();
	}

	protected String getActivityOrigin() {
		// A missing or empty extra falls back to "side_menu"; getIncidentOrigin does the same with
		// "support_center".
		String activityOrigin = getIntent().getStringExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN");
		return TextUtils.isEmpty(activityOrigin)
				? "side_menu"
				: activityOrigin;
	}

	protected String getIncidentOrigin() {
		String incidentOrigin = getIntent().getStringExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN");
		return TextUtils.isEmpty(incidentOrigin)
				? "support_center"
				: incidentOrigin;
	}

	protected String getRideId2() {
		// Long.MIN_VALUE means no id in the extras; inside a ride the repository id is used
		// instead, and if there is still none the result is "null". No extra and a repository id
		// of 42 give "42".
		Long rideId = getIntent().getLongExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_RIDE_ID", Long.MIN_VALUE);
		if (rideId == Long.MIN_VALUE && isStartedInRide() && rideRepository.getRideId().isPresent()) {
			rideId = rideRepository.getRideId().orElse(Long.MIN_VALUE);
		}
		return rideId != Long.MIN_VALUE
				? String.valueOf(rideId)
				: "null";
	}

	protected void logSupportCenterImpression() {
		AnalyticsLogger.logCustomProperty(
				"support_center_impression",
				MParticle.EventType.Other, new HashMap<String, String>() {
					{
						put("ride_id", getRideId2());
						// Status is reported only inside a ride that has an id.
						put("ride_status", isStartedInRide() && rideRepository.getRideId().isPresent()
								? getRideStatus()
								: "null");
						put("origin", getActivityOrigin());
					}
				});
	}

	@Override
	public void hideLoading() {
		AnalyticsLogger.logCustomProperty(
				"help_center_click",
				MParticle.EventType.Transaction, new HashMap<String, String>() {
					{
						put("ride_id", getRideId2());
						put("ride_status", isStartedInRide() && rideRepository.getRideId().isPresent()
								? getRideStatus()
								: "null");
						put("origin", getActivityOrigin());
					}
				});
	}

	@Override
	public void finish() {
		// Disposed and cleared before finishing, so the help-center work ends with the screen.
		if (null != subscription) {
			subscription.dispose();
			subscription = null;
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2048 matches the request code used in openSupportAction; other codes go straight to
		// super.
		if (requestCode == 2048) {
			if (resultCode == RESULT_OK && data != null) {
				onActionExecuted(data.getBooleanExtra("via.rider.activities.SupportCenterActivity.ACTION_EXECUTED_EXTRA", false));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportActionsController = new ZendeskSupportActionsController(this);
		// Offline at creation means no configuration request, so contactEmail stays null.
		if (ConnectivityUtils.isConnected((Activity) this)) {
			requestSupportContactEmail();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper handles the results after the superclass does.
		permissionHelper.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onActionClick(@NonNull SupportListItem item) {
		logger8.debug("SupportCenter: onSupportActionClick " + item);
		AnalyticsTracker.trackAction(app.model.UserAction.TYPING, SupportJsonUtil.buildContactSupportJson(item));
		// Offline clicks only show a connection error; online clicks are logged first, then
		// handled by action type.
		if (ConnectivityUtils.isConnected((Activity) this)) {
			logIncidentClick(item.getActionId());
			switch (item.getActionInfo().getActionListType()) {
				case ActionTypeView:
					openSupportAction(item, getSelectedRideId());
					break;

				case ActionTypeEmail:
					logger8.info("SupportCenter: click on platforms email");
					// No view is passed, so the click-disable step is skipped.
					sendFeedback(item, null);
					break;

				case ActionTypeHelpCenter:
					logger8.info("SupportCenter: click on faq");
					// Help-center and web actions need parameters; without them the click does
					// nothing.
					if (item.getActionInfo().getActionParameters() != null) {
						subscription = supportActionsController
								.startZendeskActivity(
										item.getActionInfo().getActionParameters().getHelpCenterUrl(),
										item.getActionInfo().getActionParameters().getCategoryId()
								);
					}
					break;

				case ActionTypeWeb:
					if (item.getActionInfo().getActionParameters() != null) {
						setProgressVisible(true);
						Intent intent = new Intent(this, SupportCenterWebViewActivity.class);
						intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", item.getActionInfo().getActionParameters().getUrl());
						intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", getString(R.string.support_title));
						startActivityAnimated(intent);
						// The same call made after opening the details screen, with a 500 ms
						// delay.
						supportActionsController.runOnMainThreadDelayed(false, 500L);
					}
					break;

				default: { //do nothing
				}
			}
		} else {
			AlertDialogs.showConnectionError((Activity) this);
		}
	}

	/**
	 * Disables the click of a view for 1sec
	 */
	private void disableClickTemporarily(@NonNull final View vClickable) {
		// Null views are allowed and skipped, since onActionClick passes null.
		if (vClickable != null) {
			vClickable.setClickable(false);
			vClickable.postDelayed(() -> vClickable.setClickable(true), 1000);
		}
	}

	private String getSupportEmail2(@Nullable SupportListItem item) {
		// Uses the item's own support email when set, otherwise the configured contactEmail, which
		// may be null.
		return item == null
				|| item.getActionInfo() == null
				|| item.getActionInfo().getActionParameters() == null
				|| TextUtils.isEmpty(item.getActionInfo().getActionParameters().getSupportEmail())
				? contactEmail
				: item.getActionInfo().getActionParameters().getSupportEmail();
	}

	/**
	 * Requests the support actions list
	 *
	 * @param credentials - the credentials to authenticate with
	 * @param rideId      - the id of the ride
	 */
	protected void requestSupportInfo(@NonNull AuthSession credentials,
									  @Nullable Long rideId,
									  @NonNull ResponseListener<ActionsListResponse> responseListener,
									  @NonNull ErrorListener errorListener) {

		new SupportActionsListRequest(
				credentials,
				getCityId(),
				getDeviceInfo(),
				"1",
				rideId,
				responseListener,
				errorListener
		).send();
	}

	protected void openSupportAction(@NonNull SupportListItem item, @Nullable Long rideId) {
		// Without stored credentials nothing is requested and no progress is shown.
		Optional<AuthSession> authSessionOptional = credentialsRepository.getCredentials();
		if (authSessionOptional.isPresent()) {
			setProgressVisible(true);

			new SupportActionDetailsRequest(
					authSessionOptional.get(),
					getCityId(),
					getDeviceInfo(),
					"1",
					rideId,
					item.getActionId(),
					response -> {
						logger8.debug("Support: get action details response");

						Intent intent = new Intent(this, SupportActionActivity.class);
						intent.putExtra("via.rider.activities.SupportActionActivity.SUPPORT_ORIGINAL_ACTION_EXTRA", item);
						intent.putExtra("via.rider.activities.SupportActionActivity.SUPPORT_ACTION_DETAILS_EXTRA", response);
						intent.putExtras(getIntent()); // pass this screen's extras on to SupportActionActivity
						// The result comes back through onActivityResult with code 2048.
						startActivityForResultAnimated(intent, 2048);
						supportActionsController.runOnMainThreadDelayed(false, 500L);
					},
					error -> {
						logger8.error("Support: get action details error");

						// On error, progress is hidden before the dialog; the success path doesn't
						// hide it here.
						setProgressVisible(false);
						showErrorDialog(error, null);
					}
			).send();
		}
	}

	/**
	 * Sends feedback when user clicks on platform email
	 */
	protected void sendFeedback(@NonNull SupportListItem item, View vClickable) {
		logger8.info("SupportCenter: onSendUsFeedbackClick");
		// Progress stays visible until the email intent has been built and launched.
		disableClickTemporarily(vClickable);
		setProgressVisible(true);
		launchEmailIntent(getSupportEmail2(item), vClickable);
	}

	protected void launchEmailIntent(String recipient, final View vClickable) {
		EmailIntentUtils.buildEmailIntent(
				credentialsRepository.getCredentials(),
				recipient,
				getLastKnownRideId(),
				emailIntent -> {
					// Disabled again once the intent is ready, which starts the one-second window
					// over.
					disableClickTemporarily(vClickable);
					// start mail app if successful
					try {
						startActivity(emailIntent);
					} catch (final ActivityNotFoundException e) {
						// open mail app failed
						Toast.makeText(this, getString(R.string.couldnt_start_email_app), Toast.LENGTH_LONG)
								.show();
					}
					// Progress is hidden whether or not a mail app was found.
					setProgressVisible(false);
				});
	}

	protected void logIncidentClick(String incidentId) {
		// Items without an incident id are not logged.
		if (!TextUtils.isEmpty(incidentId)) {
			AnalyticsLogger.logCustomProperty(
					"support_center_incident_click",
					MParticle.EventType.Transaction,
					new HashMap<String, String>() {
						{
							put("origin", getIncidentOrigin());
							put("incident_type", incidentId);
							put("ride_id", getRideId2());
						}
					}
			);
		}
	}
}
