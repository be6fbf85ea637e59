/*
 * Shows the rider's upcoming prescheduled rides, either as a full list or filtered by a day picked
 * in a calendar, and lets the rider edit or cancel them. While the screen is started, a
 * single-thread scheduler ticks every minute. Each tick moves to the main thread and sends a
 * heartbeat, and both the success and the error path then fetch the prescheduled rides. That
 * result feeds the adapter, the toolbar counter, the pricing footer, the status legend and the
 * empty state. The firstLoad flag makes only the first fetch after onStart swap the content for
 * the progress view. Edits go through a picker started for result, and cancels go through a
 * confirmation dialog and a cancel request followed by a refresh.
 */
package via.rider.activities.nextrides;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.activities.BaseToolbarActivity;
import via.rider.activities.SchedulePickerActivity;
import via.rider.adapters.PrescheduledRidesAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.rides.NextRidesActionClickEvent;
import via.rider.components.CustomTextView;
import via.rider.components.calendar.RidesCalendar;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.dialog.EditAllRidesDialog;
import via.rider.environment.HeartBeatManager;
import via.rider.eventbus.event.PrescheduledRidesCountEvent;
import via.rider.eventbus.event.PrescheduledRidesUpdateEvent;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.status.DisplayStatusInfo;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.assignment.status.PrescheduledSeriesSummary;
import via.rider.frontend.assignment.status.ViewType;
import via.rider.frontend.error.PrescheduledRideStatusError;
import via.rider.frontend.request.CancelRecurringPreScheduledRideRequest;
import via.rider.frontend.request.GetRecurringPreScheduledRideRequest;
import via.rider.frontend.response.RideScheduleResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.DatePickListener;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.DateUtils2;
import via.rider.util.ErrorHandler;
import via.rider.util.TextViewUtils;

/**
 * One instance serves as the click, check-change, calendar-date and adapter ride listener, so
 * every user action on this screen ends up in one of its callbacks.
 */
public class MyNextJourneysActivity extends BaseToolbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DatePickListener, PrescheduledRidesAdapter.PrescheduledRideListener {

	private static final ViaLogger LOGGER = ViaLogger.getLogger(MyNextJourneysActivity.class);

	private PrescheduledRidesAdapter adapter;
	private CustomTextView toolbarTitleView;
	/**
	 * The single worker thread only runs the repeating tick, and the tick posts its real work to
	 * the main thread, so no view is touched from this thread.
	 */
	private ScheduledThreadPoolExecutor updateExecutor = new ScheduledThreadPoolExecutor(1);
	private CustomTextView scheduleRideView;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private RecyclerView recyclerView;
	private View topShadow;
	private CustomTextView headerText;
	private TextView dateText;
	private CustomTextView tryItOutText;
	private CustomTextView messageText;
	private RidesCalendar calendar;
	private LinearLayout emptyContainer;
	private RelativeLayout progressLayout;
	/**
	 * Holds the repeating task started in onStart. It is replaced on every onStart and cancelled
	 * in onStop, and stays null until the first onStart.
	 */
	private ScheduledFuture scheduledUpdate;
	private View bottomShadow;
	private RideProposalRepository proposalRepository;
	private LinearLayout bottomLayout;
	private CustomTextView pricingMessageText;
	private View bottomFadeView;
	/**
	 * While true, the next ride request shows the full-screen progress instead of the content. It
	 * is set back to true in onStart and after a cancel error, so later periodic refreshes update
	 * silently.
	 */
	private boolean firstLoad = true;
	/**
	 * Date taken from the launch intent. It is applied to the adapter once, when the adapter is
	 * first created, and is then nulled. Until then, onRidesChanged uses it as the calendar's
	 * selected date.
	 */
	private Date setDate;
	/**
	 * Stays true for the whole activity once a launch date was supplied. It is passed on to the
	 * calendar even after setDate has been consumed.
	 */
	private boolean hasSetDate;
	private ViewGroup allRidesLayout;
	private CheckBox allRidesCheckBox;
	private TextView allRidesLabel;
	private LinearLayout dayRidesLayoutView;
	private ViewGroup rideStatusLayout;
	private ViewGroup rideStatusesContainer;
	private CheckBox dayRidesCheckBox;
	private TextView dayRidesLabel;
	private View calendarDivider;
	private View allRidesDivider;
	private RideCalendarViewModel viewModel;
	private View tabsLayout;
	private LinearLayoutManager layoutManager;

	/**
	 * A proposal counts as in progress when a current ride id is saved or the launcher set the
	 * proposal extra. applyEmptyState uses this to hide the try-it-out prompt.
	 */
	private boolean isDuringProposal() {
		return rideRepository.getRideId().isPresent() || getIntent().getBooleanExtra("via.rider.activities.MyNextJourneysActivity.IS_DURING_PROPOSAL_EXTRA", false);
	}

	private void initViewModel() {
		// The model is scoped to this activity through ViewModelProviders, so the same instance is
		// returned across configuration changes. The tracking id is set only when an intent
		// exists, and getStringExtra yields null when the origin extra is absent.
		viewModel = ViewModelProviders.of(this).get(RideCalendarViewModel.class);


		Intent intent = getIntent();

		if (intent != null) {
			viewModel.setTrackingId(intent.getStringExtra("via.rider.activities.MyNextJourneysActivity.ORIGIN_EXTRA"));
		}
	}

	/**
	 * Empty-state variants cover two axes: whether the rider is currently in a ride (a ride id is
	 * saved) and whether the list tab or the calendar tab is active. The in-ride variants hide the
	 * try-it-out prompt.
	 */
	private enum EmptyStateType {
		NOT_IN_RIDE_CALENDAR(R.string.scheduled_rides_no_rides_for_this_day_header,
				R.string.scheduled_rides_no_rides_for_this_day_body,
				R.string.scheduled_rides_no_rides_for_this_day_try, View.VISIBLE),
		IN_RIDE_CALENDAR(R.string.scheduled_rides_no_rides_for_this_day_header,
				R.string.scheduled_rides_explanation_in_ride_default,
				R.string.scheduled_rides_try_it_out, View.GONE),
		NOT_IN_RIDE_LIST(R.string.scheduled_rides_no_rides_for_this_day_header_list,
				R.string.scheduled_rides_no_rides_for_this_day_body_list,
				R.string.scheduled_rides_try_it_out, View.VISIBLE),
		IN_RIDE_LIST(R.string.scheduled_rides_no_rides_for_this_day_header_list,
				R.string.scheduled_rides_explanation_in_ride_default,
				R.string.scheduled_rides_try_it_out, View.GONE);

		private int titleRes;
		private int bodyRes;
		private int tryItOutRes;
		/**
		 * Holds View.VISIBLE or View.GONE for the try-it-out prompt. applyEmptyState can still
		 * force GONE regardless of this value.
		 */
		private int visibilityValue;

		EmptyStateType(@StringRes int titleRes, @StringRes int bodyRes, @StringRes int tryItOutRes, int visibilityValue) {
			this.titleRes = titleRes;
			this.bodyRes = bodyRes;
			this.tryItOutRes = tryItOutRes;
			this.visibilityValue = visibilityValue;
		}

		public int getBodyRes() {
			return bodyRes;
		}

		public int getTryItOutRes() {
			return tryItOutRes;
		}

		public int getTitleRes() {
			return titleRes;
		}

		public int getVisibility() {
			return visibilityValue;
		}
	}

	/**
	 * Fires when cancel is tapped, before any dialog appears. It writes to both analytics sinks,
	 * unlike the confirmation event.
	 */
	private void logCancelRideClick() {
		AnalyticsLogger.logCustomEvent("cancel_preschduled_ride_click");
		AnalyticsTracker.getInstance().logEvent(new NextRidesActionClickEvent("cancel"));
	}

	/**
	 * Logged when the rider confirms a single cancel or picks the cancel-all option. Choosing to
	 * cancel only this ride in the series dialog does not log it.
	 */
	private void logCancelConfirmation() {
		AnalyticsLogger.logCustomEvent("cancel_prescheduled_ride_confirmation");
	}

	/**
	 * Starts each refresh cycle. When offline or signed out it clears the progress view and
	 * returns without any request. Otherwise it sends a heartbeat carrying the current proposal
	 * id. Both callbacks then call requestMyNextJourneys, so the ride list is fetched whether or
	 * not the heartbeat succeeds.
	 */
	private void refreshRideStatus() throws Exception {
		if (!ConnectivityUtils.isConnected(this) || !credentialsRepository.getCredentials().isPresent()) {
			setLoading(false);
			return;
		}

		if (!credentialsRepository.getCredentials().isPresent()) {
			return;
		}

		// Only the first request after onStart shows the progress view. Clearing the flag right
		// away keeps later ticks from hiding the content.
		if (firstLoad) {
			setLoading(true);
		}

		firstLoad = false;

		LOGGER.debug("CHECK_TRY_IT_OUT, requestHeartbeat");

		HeartBeatManager.getInstance()
				.sendHeartBeat(this,
						getCredentials(),
						true,
						getCityId(), null,
						proposalRepository.getRideProposalId(), false,
						new RequestFailureInvestigation(MyNextJourneysActivity.class,
								"requestHeartbeat"),
						statusResponse -> {

							// Only a current ride that exists and is not cancelled is saved.
							// Saving it makes isDuringProposal and updateEmptyState switch to the
							// in-ride variants; otherwise the saved ride id is left as it was.
							if ((statusResponse.getCurrentRideDetails() != null) &&
									!statusResponse.getCurrentRideDetails().getRideStatus().equals(RideStatus.CANCELLED)) {
								LOGGER.debug("CHECK_TRY_IT_OUT, status: " + statusResponse.getCurrentRideDetails().getRideStatus());
								LOGGER.debug("CHECK_TRY_IT_OUT, set rideId: " + statusResponse.getCurrentRideDetails().getRideId());

								rideRepository.save(statusResponse.getCurrentRideDetails().getRideId());
								updateEmptyState();
							}

							// The callback cannot throw a checked exception, so a failure to start
							// the ride request is only logged.
							try {
								requestMyNextJourneys();
							}
							catch (Exception e) {
								LOGGER.error("requestHeartbeat requestMyNextJourneys exception", e);
							}
						},
						error -> {
							try {
								LOGGER.debug("CHECK_TRY_IT_OUT, error");
								requestMyNextJourneys();
							} catch (Exception e) {
								LOGGER.error("requestHeartbeat requestMyNextJourneys exception", e);
							}
						});

	}

	/**
	 * Fetches all prescheduled series and rides. It repeats the offline and credential guard
	 * because cancel and heartbeat paths also lead here. A success rebuilds the adapter and the
	 * surrounding views, and an error keeps whatever rides are already shown.
	 */
	private void requestMyNextJourneys() throws Exception {
		if (!ConnectivityUtils.isConnected(this) || !credentialsRepository.getCredentials().isPresent()) {
			setLoading(false);

			return;
		}

		if (firstLoad) {
			setLoading(true);
		}

		firstLoad = false;

		LOGGER.debug("CHECK_TRY_IT_OUT, requestMyNextJourneys");

		GetRecurringPreScheduledRideRequest requestPrescheduledRides =
				new GetRecurringPreScheduledRideRequest(getCredentials(),
						getCityId(), getDeviceInfo(), response -> {
					LOGGER.debug("OnBookPrescheduledRideResponseListener.onResponse() showing scheduled ride details");

					setLoading(false);
					// Show loaded Scheduled rides data
					HashSet<PrescheduledRecurringSeriesRide> rides = new HashSet<>(response.getPrescheduledRecurringSeriesRides());
					HashSet<PrescheduledSeriesSummary> series = new HashSet<>(response.getPrescheduledRecurringSeries());

					ArrayList<PrescheduledRecurringSeriesRide> recurringSeriesRideArrayList = new ArrayList<>(rides);
					ArrayList<PrescheduledSeriesSummary> prescheduledSeriesSummaries = new ArrayList<>(series);

					// An empty pricing message selects bottom padding sized for the fade shadow
					// instead of the footer, and the disable flag governs the adapter's edit
					// button.
					updateRides(prescheduledSeriesSummaries, recurringSeriesRideArrayList,
							TextUtils.isEmpty(response.getPricingMessage()), response.shouldDisableEditRideButton());
					onPrescheduledRidesLoaded(prescheduledSeriesSummaries, recurringSeriesRideArrayList);

					// in case a missing pricing message will be returned from processing, make price message area gone
					if (!TextUtils.isEmpty(response.getPricingMessage())) {
						pricingMessageText.setText(response.getPricingMessage());
						bottomLayout.setVisibility(View.VISIBLE);
						bottomFadeView.setVisibility(View.GONE);
						bottomShadow.setVisibility(View.VISIBLE);
					} else {
						bottomLayout.setVisibility(View.GONE);
						bottomFadeView.setVisibility(View.VISIBLE);
						bottomShadow.setVisibility(View.GONE);
					}

					updateDisplayStatuses(response);
					// On the error path this is called with null, and the cast selects the list
					// overload.
					viewModel.trackListShown(recurringSeriesRideArrayList);


					updateTabVisibility();

				}, error -> {
					LOGGER.debug("error: " + error);
					// The empty state is shown only when an adapter exists and holds no rows.
					// Previously loaded rides stay visible on error, and with no adapter the views
					// are left unchanged.
					if (adapter != null && adapter.getItemCount() <= 0) {
						updateEmptyState();
						recyclerView.setVisibility(View.GONE);
					}
					setLoading(false);

					// Anything ErrorHandler throws becomes an error dialog, and its button ends
					// the screen with RESULT_CANCELED.
					try {
						ErrorHandler.handleError(this, error);
					} catch (Throwable throwable) {
						showErrorDialog(throwable,
								(dialog, which) -> {
									setResult(RESULT_CANCELED);
									finish();
								});

					}

					viewModel.trackListShown((ArrayList<PrescheduledRecurringSeriesRide>) null);
				});

		requestPrescheduledRides.send();
	}

	private void updateToolbarTitle2() {
		// A title configured for this screen's key wins; an empty or missing one falls back to the
		// default string.
		String customTitle = riderConfigRepository.getToolbarTitle(getToolbarScreenName());
		if (!TextUtils.isEmpty(customTitle)) {
			toolbarTitleView.setText(customTitle);
		} else {
			toolbarTitleView.setText(getString(R.string.my_next_journeys_title));
		}
	}

	/**
	 * The initial delay is 0 and the period is one minute, so the first refresh runs as soon as
	 * the screen starts. The scheduled runnable only posts to the main thread and the posted code
	 * catches everything, so an exception can never end the repeating schedule.
	 */
	private void startScheduledUpdates2() {
		LOGGER.debug("startScheduledUpdates()");
		scheduledUpdate = updateExecutor.scheduleAtFixedRate(
				() -> {
					LOGGER.debug("schedule update");
					ActivityUtil.runOnMainThread(
							() -> {
								try {
									refreshRideStatus();
								}
								catch (Exception e) {
									LOGGER.debug("Exception in periodic update: " + e.getMessage());
								}
							}
					);
				}, 0, 1, TimeUnit.MINUTES);
	}

	private void stopScheduledUpdates() {
		LOGGER.debug("schedule update: shutdown");
		// The null check covers onStop arriving before any schedule was started. cancel(true)
		// stops all further ticks of the task.
		if (scheduledUpdate != null) {
			scheduledUpdate.cancel(true);
		}
	}

	/**
	 * Reads the configured visible tabs; if that chain cannot be resolved, the value is null and
	 * nothing changes. The tab bar shows only when both RIDE_LIST and CALENDAR appear, and other
	 * types are ignored. With a single tab, that tab's check box is checked. For example,
	 * [CALENDAR] hides the bar and checks the day-rides box, which shows the calendar.
	 */
	private void updateTabVisibility() {
		List<ViewType> nextRidesVisibleTabs = ObjectUtils.resolveOrNull(() -> getRiderConfigRepository().getAppConfigurationMap().getNextRidesVisibleTabs());

		boolean showList = false;
		boolean showCalendar = false;

		if (!ListUtils.isEmpty(nextRidesVisibleTabs)) {

			for (ViewType viewType : nextRidesVisibleTabs) {
				switch (viewType) {
					case RIDE_LIST:
						showList = true;
						break;
					case CALENDAR:
						showCalendar = true;
						break;
				}
			}

			tabsLayout.setVisibility(showList && showCalendar ? View.VISIBLE : View.GONE);

			if (showList && !showCalendar) {
				allRidesCheckBox.setChecked(true);
			} else if (!showList && showCalendar) {
				dayRidesCheckBox.setChecked(true);
			}
		}
	}

	/**
	 * Picks one of four variants from the saved ride id and the active tab. For example, a saved
	 * ride id with the list tab checked gives IN_RIDE_LIST. It runs from onCreate before an
	 * adapter exists, so the empty view shows until rides arrive.
	 */
	private void updateEmptyState() {
		if (adapter == null || adapter.getItemCount() <= 0) {
			if (rideRepository.getRideId().isPresent()) {
				if (allRidesCheckBox.isChecked()) {
					applyEmptyState(EmptyStateType.IN_RIDE_LIST);
				} else {
					applyEmptyState(EmptyStateType.IN_RIDE_CALENDAR);
				}
			} else {
				if (allRidesCheckBox.isChecked()) {
					applyEmptyState(EmptyStateType.NOT_IN_RIDE_LIST);
				} else {
					applyEmptyState(EmptyStateType.NOT_IN_RIDE_CALENDAR);
				}
			}
			emptyContainer.setVisibility(View.VISIBLE);

			String empty = null;

			// The date label is filled only when the calendar is showing and has a selected date;
			// otherwise null is bound.
			if (calendar.getVisibility() == View.VISIBLE) {
				Date date = calendar.getSelectedDate();

				if (date != null) {
					empty = DateUtils2.formatDate(date.getTime());
				}
			}

			TextViewUtils.bindText(empty, dateText);

		} else {
			emptyContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Code 11 is the edit picker launched from onEditRide. Code 13 means a pickup time was chosen,
	 * which is forwarded to this screen's caller before it closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 11) {
			// an ride was edited from this activity
			if (resultCode == RESULT_OK && data.hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_EDITED_RIDE")) {

				// The edited series and rides come back as serializable extras. Only that one
				// series is pushed into the adapter, not a full reload.
				PrescheduledSeriesSummary summary = data.hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT") ? ((PrescheduledSeriesSummary) data.getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT")) : null;
				List<PrescheduledRecurringSeriesRide> rides = data.hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT") ? ((List<PrescheduledRecurringSeriesRide>) data.getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_EDITED_RIDE")) : null;

				if (rides != null && summary != null) {
					adapter.updateRides(Collections.singletonList(summary), rides, false);
				}
			}

		} else if (requestCode == 13) {
			// a pickup time was set from this activity
			if (resultCode == RESULT_OK) {
				// The caller gets the pickup flag and, when the picker supplied one, the chosen
				// time slot.
				Intent intent = new Intent();
				intent.putExtra("via.rider.activities.MyNextJourneysActivity.SET_PICKUP_TIME_EXTRA", true);
				if (data.hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE")) {
					intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE", (TimeSlot) data.getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE"));
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Only reacts when a box becomes checked. Unchecking the other box re-enters this method with
	 * isChecked false and returns at once, so the two boxes cannot loop. The scroll is posted, so
	 * it runs after the visibility change made in the same branch.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.cbCalendarDayRides:
					// The calendar tab shows the calendar and scrolls to it, and marks its label
					// and accessibility text as the selected tab.
					scrollView.post(() -> scrollView.scrollTo(0, calendar.getTop()));
					calendar.setVisibility(View.VISIBLE);
					calendarDivider.setSelected(true);
					allRidesCheckBox.setChecked(false);
					allRidesDivider.setSelected(false);
					allRidesLabel.setEnabled(false);
					dayRidesLabel.setEnabled(true);
					dayRidesLayoutView.setContentDescription(getString(R.string.talkback_next_rides_calendar_title, getString(R.string.talkback_selected)));
					allRidesLayout.setContentDescription(getString(R.string.talkback_next_rides_list_title, ""));

					break;

				case R.id.cbCalendarAllRides:
					// The all-rides tab hides the calendar and scrolls back to the top of the
					// screen.
					scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_UP));
					calendar.setVisibility(View.GONE);
					allRidesDivider.setSelected(true);
					dayRidesCheckBox.setChecked(false);
					calendarDivider.setSelected(false);
					allRidesLabel.setEnabled(true);
					dayRidesLabel.setEnabled(false);

					dayRidesLayoutView.setContentDescription(getString(R.string.talkback_next_rides_calendar_title, ""));
					allRidesLayout.setContentDescription(getString(R.string.talkback_next_rides_list_title, getString(R.string.talkback_selected)));
					break;
			}
		}
	}

	/**
	 * A tap on a tab container acts only when that tab is not already checked, so repeated taps do
	 * not reset the adapter. Checking the box drives the view swap through onCheckedChanged, and
	 * then the adapter mode and the empty state follow.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toolbar_schedule_ride:
				onTryItOutClick(view);
				break;

			case R.id.rlAllRides:
				if (!allRidesCheckBox.isChecked()) {
					allRidesCheckBox.setChecked(true);
					adapter.setShowAllRides(true);
					updateEmptyState();
				}
				break;

			case R.id.llCalendarDayRides:
				if (!dayRidesCheckBox.isChecked()) {
					dayRidesCheckBox.setChecked(true);
					adapter.setShowAllRides(false);
					updateEmptyState();
				}
				break;
		}
	}


	@Override
	public int getLayoutRes() {
		return R.layout.my_next_journeys_activity;
	}

	@Override
	public int getToolbarId() {
		return R.id.toolbar;
	}

	@Override
	protected String getToolbarScreenName() {
		return "via.rider.repository.MY_NEXT_JOURNEYS_TOOLBAR_TITLE";
	}

	/**
	 * Binds views and wires the listeners. Both listeners must be attached before
	 * dayRidesCheckBox.setChecked(true), so that this call runs onCheckedChanged and opens the
	 * screen on the calendar tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
		scheduleRideView = toolbar.findViewById(R.id.toolbar_schedule_ride);
		scheduleRideView.setOnClickListener(this);

		proposalRepository = new RideProposalRepository(this);

		scrollView = findViewById(R.id.svMain);
		contentLayout = findViewById(R.id.llMyNextJourneysContent);
		emptyContainer = findViewById(R.id.my_next_journeys_empty_container);
		dateText = findViewById(R.id.tvRideDate);
		recyclerView = findViewById(R.id.prescheduledRides);
		topShadow = findViewById(R.id.ridesTopShadow);
		progressLayout = findViewById(R.id.progress_layout);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// The top shadow appears once the list has scrolled at least the shadow's height.
				// For example, with an 8 px shadow, an offset of 5 hides it and an offset of 8
				// shows it.
				int position = MyNextJourneysActivity.this.recyclerView.computeVerticalScrollOffset();

				int topShadowHeight = getResources().getDimensionPixelSize(R.dimen.default_top_shadow_height);

				int visibility = position < topShadowHeight ? View.GONE : View.VISIBLE;
				topShadow.setVisibility(visibility);
			}
		});

		messageText = findViewById(R.id.tvSchedulerMessage);
		tryItOutText = findViewById(R.id.tvTryItOut);
		headerText = findViewById(R.id.tvSchedulerHeader);
		calendar = findViewById(R.id.cvCalendar);
		calendar.setDayClickListener(this);
		bottomShadow = findViewById(R.id.scheduledRidsBottomShadow);
		allRidesDivider = findViewById(R.id.allRidesDivider);
		allRidesLayout = findViewById(R.id.rlAllRides);
		allRidesLayout.setOnClickListener(this);
		allRidesCheckBox = findViewById(R.id.cbCalendarAllRides);
		allRidesLabel = findViewById(R.id.tvCalendarAllRides);
		dayRidesLabel = findViewById(R.id.tvCalendarDayRides);
		calendarDivider = findViewById(R.id.calendarDivider);
		dayRidesLayoutView = findViewById(R.id.llCalendarDayRides);
		dayRidesLayoutView.setOnClickListener(this);
		dayRidesCheckBox = findViewById(R.id.cbCalendarDayRides);
		bottomLayout = findViewById(R.id.llBottom);
		pricingMessageText = findViewById(R.id.tvPricingMessage);
		bottomFadeView = findViewById(R.id.bottomFadeView);

		tabsLayout = findViewById(R.id.tabsLayout);

		allRidesCheckBox.setOnCheckedChangeListener(this);
		dayRidesCheckBox.setOnCheckedChangeListener(this);
		dayRidesCheckBox.setChecked(true);

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("via.rider.activities.MyNextJourneysActivity.SET_DATE_EXTRA")) {
				// The hasExtra check guarantees the stored value is used, so the current-time
				// default never applies.
				setDate = new Date(intent.getLongExtra("via.rider.activities.MyNextJourneysActivity.SET_DATE_EXTRA", System.currentTimeMillis()));
				hasSetDate = true;
			}
		}

		// rideStatusLayout and the view model are bound after this call; updateEmptyState does not
		// use them, and the first request only runs from onStart.
		updateEmptyState();
		rideStatusLayout = findViewById(R.id.rlRideStatus);
		rideStatusesContainer = findViewById(R.id.llRideStatuses);

		initViewModel();
	}

	@Override
	protected int resolveAppsFlyerUid() {
		return R.drawable.ic_back_arrow;
	}

	/**
	 * Each return to the foreground shows progress immediately and restarts the minute refresh.
	 * onStop cancels it, so no requests are sent while the screen is stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// at activity start load the available rides and keep refreshing them every minute
		firstLoad = true;
		setLoading(true);
		startScheduledUpdates2();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopScheduledUpdates();
	}

	/**
	 * Returns RESULT_OK with the pickup-time flag set and no time slot, so the caller handles
	 * scheduling. It also sets the base class's isLaunchingIntent flag before finishing.
	 */
	public void onTryItOutClick(View view) {
		isLaunchingIntent = true;
		setResult(RESULT_OK, new Intent().putExtra("via.rider.activities.MyNextJourneysActivity.SET_PICKUP_TIME_EXTRA", true));
		finish();
	}

	/**
	 * The statuses always reach the view model, even when the legend is then hidden. The legend
	 * hides when the configuration map or the response list is empty. Otherwise the merged entries
	 * are shown, capped at two that render. For example, merged [A without color, B, C, D] shows B
	 * and C.
	 */
	private void updateDisplayStatuses(@NonNull RideScheduleResponse response) {
		RiderConfigurationRepository riderConfigurationRepository = RiderConfigurationRepository.getInstance(this);

		HashMap<String, DisplayStatusInfo> displayCardsConfigMap = riderConfigurationRepository.getDisplayStatusMap();
		List<DisplayStatusInfo> displayStatusFullInfoList = response.getDisplayStatusInfoList();


		viewModel.setStatuses(response.getDisplayStatusInfoList());

		if (displayCardsConfigMap == null || displayCardsConfigMap.isEmpty() || ListUtils.isEmpty(displayStatusFullInfoList)) {
			rideStatusLayout.setVisibility(View.GONE);
			return;
		}

		List<DisplayStatusInfo> resolvedList = mergeStatusInfo(displayCardsConfigMap, displayStatusFullInfoList);

		rideStatusesContainer.removeAllViews();

		if (!ListUtils.isEmpty(resolvedList)) {
			int added = 0;
			for (DisplayStatusInfo info : resolvedList) {
				if (added < 2) {
					if (appendStatusView(info)) {
						added++;
					}
				}
			}
			rideStatusLayout.setVisibility(View.VISIBLE);
		} else {
			rideStatusLayout.setVisibility(View.GONE);
		}
	}

	//region private handler methods
	private void setLoading(boolean value) {
		// Progress and content are always opposite, so exactly one of them is visible.
		progressLayout.setVisibility(value ? View.VISIBLE : View.GONE);
		contentLayout.setVisibility(value ? View.GONE : View.VISIBLE);
	}

	/**
	 * The dialog offers two cancels. The positive button cancels the whole series (cancelAll
	 * true), and the negative button cancels only the tapped ride.
	 */
	private void showCancelSeriesDialog(@NonNull final PrescheduledSeriesSummary series, @NonNull final PrescheduledRecurringSeriesRide ride) {
		final EditAllRidesDialog.EditAllRidesListener editAllRidesListener = new EditAllRidesDialog.EditAllRidesListener() {
			@Override
			public void onNegativeClick() {
				LOGGER.debug("onRideCancelClick: cancel single event: series = " + series + " ride = " + ride);
				cancelRide(series, ride, false);
			}

			@Override
			public void onPositiveClick() {
				LOGGER.debug("onRideCancelClick: cancel all events: series = " + series + " ride = " + ride);
				logCancelConfirmation();
				cancelRide(series, ride, true);
			}
		};

		EditAllRidesDialog editAllRidesDialog = new EditAllRidesDialog(MyNextJourneysActivity.this, editAllRidesListener,
				getString(R.string.scheduler_cancel_all_in_series_msg),
				getString(R.string.scheduler_cancel_all_in_series_yes_explanation),
				getString(R.string.scheduler_cancel_all_in_series_no_explanation), 0);

		editAllRidesDialog.show();
	}

	private void showCancelSingleDialog(@NonNull final PrescheduledSeriesSummary series, @NonNull final PrescheduledRecurringSeriesRide ride) {
		// Yes logs the confirmation and cancels just this ride, and No only logs.
		AlertDialogs.showAlertWithButtons(MyNextJourneysActivity.this,
				getString(R.string.are_you_sure_cancel_prescheduled_ride),
				getString(R.string.yes),
				(dialog, which) -> {
					LOGGER.debug("onRideCancelClick: cancel single event: yes click: series = " + series + " ride = " + ride);
					logCancelConfirmation();
					cancelRide(series, ride, false);
				},
				getString(R.string.no),
				(dialog, which) -> LOGGER.debug("onRideCancelClick: cancel single event: no click: series = " + series + " ride = " + ride),
				false);

	}
	//endregion

	//region private handler methods
	private void onPrescheduledRidesLoaded(List<PrescheduledSeriesSummary> series, List<PrescheduledRecurringSeriesRide> rides) {

		// If either list is null or empty, a count of 0 is posted, the list is hidden and the
		// default title shows. Otherwise the number of rides, not series, is posted on the event
		// bus and shown in the title.
		if (rides == null || rides.isEmpty() || (series == null || series.isEmpty())) {
			LOGGER.debug("Prescheduled rides from PrescheduledRidesRequest response: count = 0");
			ViaRiderApplication.getInstance().getEventBus().post(new PrescheduledRidesCountEvent(0));
			updateEmptyState();
			recyclerView.setVisibility(View.GONE);
			toolbarTitleView.setText(R.string.my_next_journeys_title);
		} else {
			LOGGER.debug("Prescheduled rides from PrescheduledRidesRequest response: count = " + rides.size());
			ViaRiderApplication.getInstance().getEventBus().post(new PrescheduledRidesCountEvent(rides.size()));
			if (rides.size() > 0) {
				updateCounterTitle(rides);
			} else {
				// show plain title without counter.
				updateToolbarTitle2();
			}

			updateEmptyState();
			recyclerView.setVisibility(View.VISIBLE);
		}
	}
	//endregion

	//region PrescheduledRidesListener
	@Override
	public void onCancelRide(@NonNull PrescheduledSeriesSummary series, @NonNull PrescheduledRecurringSeriesRide ride) {
		LOGGER.debug("onRideCancelClick: " + ride);

		logCancelRideClick();

		// A series flagged as single or holding exactly one ride gets the plain yes/no dialog; any
		// larger series gets the dialog offering this ride or all of them.
		if (series.getPrescheduledRecurringSeriesDetails().isSingleRide() || series.getRidesNumber() == 1) {
			showCancelSingleDialog(series, ride);
		} else {
			showCancelSeriesDialog(series, ride);
		}
	}
	//endregion

	private boolean appendStatusView(DisplayStatusInfo displayStatusInfo) {
		// Returns true only when a row was added; callers rely on this to count rows. Missing text
		// or color, or a color string that Color.parseColor rejects with an exception, adds
		// nothing and returns false.
		String text = displayStatusInfo.getText();
		String color = displayStatusInfo.getColor();
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(color)) {
			return false;
		}

		try {
			int colorId = Color.parseColor(color);
			// The view is inflated with attachToRoot false so the layout parameters come from the
			// container, then added explicitly once its fields are filled.
			View statusView = LayoutInflater.from(this).inflate(R.layout.display_status, rideStatusesContainer, false);
			TextView tvText = statusView.findViewById(R.id.tvStatusText);
			tvText.setText(text);

			ImageView imageView = statusView.findViewById(R.id.ivStatusDot);
			// SRC_ATOP tints the dot image with the parsed color while keeping the image's shape.
			imageView.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
			statusView.setVisibility(View.VISIBLE);

			rideStatusesContainer.addView(statusView);

			return true;
		} catch (Exception e) {
			LOGGER.error("Failed to parse color", e);

			return false;
		}
	}

	/**
	 * @return merged statuses info with configuration map and included text
	 * */
	private List<DisplayStatusInfo> mergeStatusInfo(HashMap<String, DisplayStatusInfo> displayCardsConfigMap,
													List<DisplayStatusInfo> displayStatusFullInfoList) {

		// For each response status with a non-null type, the first configuration entry of the same
		// type takes the response's non-empty text. The text is written into that configuration
		// object itself, which is then added. Statuses without a type, without a matching entry,
		// or with empty text are dropped, and the result follows the response order.
		List<DisplayStatusInfo> mergedStatusesList = new ArrayList<>();

		for (DisplayStatusInfo displayStatusInfo : displayStatusFullInfoList) {
			String listDisplayType = displayStatusInfo.getType();

			if (listDisplayType != null) {
				for (DisplayStatusInfo info : displayCardsConfigMap.values()) {
					String mapDisplayType = info.getType();

					if (listDisplayType.equals(mapDisplayType)) {
						String text = displayStatusInfo.getText();
						if (!TextUtils.isEmpty(text)) {
							info.setText(text);
							mergedStatusesList.add(info);
							break;
						}
					}
				}
			}
		}

		return mergedStatusesList;
	}

	private void updateCounterTitle(List<PrescheduledRecurringSeriesRide> usefulRecurringSeries) {
		// With no custom title, the default counter string is used. Otherwise the count is
		// appended in parentheses; for example, a custom title Trips with 3 rides gives "Trips
		// (3)".
		String customTitle = riderConfigRepository.getToolbarTitle(getToolbarScreenName());

		if (TextUtils.isEmpty(customTitle) || ListUtils.isEmpty(usefulRecurringSeries)) {
			String myNextRidesTitle = getString(R.string.my_next_journeys_counter_title, usefulRecurringSeries.size());
			toolbarTitleView.setText(myNextRidesTitle);
		} else {
			String title = String.format("%s (%s)", customTitle, usefulRecurringSeries.size());
			toolbarTitleView.setText(title);
		}
	}

	private void applyEmptyState(EmptyStateType emptyStateType) {
		// The prompt shows only when no proposal is in progress, the prescheduling toggle is on,
		// and the variant asks for VISIBLE. The body follows only the toggle, and the toolbar
		// schedule button is always hidden here.
		headerText.setText(emptyStateType.getTitleRes());
		messageText.setText(emptyStateType.getBodyRes());
		tryItOutText.setText(emptyStateType.getTryItOutRes());

		int v = !isDuringProposal() && featureToggleRepository.allowPreschedulingRides() ? emptyStateType.getVisibility() : View.GONE;
		tryItOutText.setVisibility(v);
		messageText.setVisibility(featureToggleRepository.allowPreschedulingRides() ? View.VISIBLE : View.GONE);
		scheduleRideView.setVisibility(View.GONE);
	}

	public void updateRides(List<PrescheduledSeriesSummary> series, List<PrescheduledRecurringSeriesRide> rides, boolean pricingMessageEmpty, boolean disable) {
		// The adapter is created on the first response, and the disable flag is read only at that
		// point. A pending launch date is applied once and then cleared; later responses only
		// replace the adapter's data.
		if (adapter == null) {
			adapter = new PrescheduledRidesAdapter(this,
					series,
					rides,
					this, viewModel, disable);

			if (setDate != null) {
				adapter.setSelectedDate(setDate);
				setDate = null;
			}

			recyclerView.setAdapter(adapter);
		} else {
			adapter.updateRides(series, rides, true);
		}

		// With no pricing message, the last row is padded by the bottom shadow's height; otherwise
		// it uses the last-item padding.
		adapter.setBottomPadding(getResources().getDimensionPixelSize(pricingMessageEmpty ? R.dimen.rides_calendar_bottom_shadow_height : R.dimen.rides_calendar_last_item_padding));
		adapter.notifyDataSetChanged();
		setLoading(false);
	}

	/**
	 * A selected day view sets the filter date and a deselected one clears it with null. The
	 * adapter's show-all flag is saved and restored around the date change so that the active
	 * tab's mode is kept.
	 */
	@Override
	public void onDateSelected(@NonNull View view, @NonNull Date date, boolean value) {
		LOGGER.debug("CHECK_CALENDAR, On day clicked: " + date + ", isDayViewSelected = " + view.isSelected());
		if (adapter != null) {
			boolean temp = adapter.isShowAllRides();
			adapter.setSelectedDate(view.isSelected() ? date : null);
			adapter.setShowAllRides(temp);
			updateEmptyState();
		}
	}

	@Override
	public void onRidesChanged(List<PrescheduledRecurringSeriesRide> rides, List<PrescheduledRecurringSeriesRide> updatedRides) {
		// The calendar's selected date comes from the adapter when there is one, otherwise from
		// the launch date, if one was supplied.
		calendar.setCalendarData(rides, adapter != null ? adapter.getSelectedDate() : (hasSetDate ? setDate : null), null, hasSetDate);
	}

	/**
	 * Starts the picker only when the ride's opening-time-slot timestamp resolves; otherwise only
	 * the analytics are logged. The timestamp is scaled by 1000 into milliseconds, and the result
	 * returns under request code 11.
	 */
	@Override
	public void onEditRide(@NonNull PrescheduledSeriesSummary series, @NonNull PrescheduledRecurringSeriesRide ride) {
		LOGGER.debug("onRideEditClick: " + ride);

		AnalyticsLogger.logCustomEvent("prescheduled_ride_edit_click");
		AnalyticsTracker.getInstance().logEvent(new NextRidesActionClickEvent("edit"));

		Long openingTimeSlots = ObjectUtils.resolveOrNull(() -> ride.getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs());
		if (ride != null && openingTimeSlots != null) {
			Intent intent = new Intent(this, SchedulePickerActivity.class);
			intent.putExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_ORIGIN", "edit_ride");
			intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT", ride);
			intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT", series);

			intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME", openingTimeSlots * 1000L);

			intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD", ride.getPrescheduledRecurringSeriesRideDetails().getTimeslotMethod());

			startActivityForResultAnimated(intent, 11);
		}
	}

	/**
	 * Shows the progress view first, and sends the request only when credentials and connectivity
	 * are present. A confirmed cancel removes the series or the single ride locally for immediate
	 * feedback, posts an update event, and then refetches from the server.
	 */
	private void cancelRide(@NonNull PrescheduledSeriesSummary series, @NonNull PrescheduledRecurringSeriesRide ride, boolean cancelAll) {
		progressLayout.setVisibility(View.VISIBLE);

		Optional<AuthSession> credentialsOptional = credentialsRepository.getCredentials();

		if (ride != null && credentialsOptional.isPresent() && ConnectivityUtils.isConnected(getBaseContext())) {
			AuthSession credentials = credentialsOptional.get();

			CancelRecurringPreScheduledRideRequest cancelPrescheduledRecurringSeriesRideRequest =
					new CancelRecurringPreScheduledRideRequest(
							credentials,
							getCityId(), ride.getId(), cancelAll,
							getDeviceInfo(), response -> {
						LOGGER.debug("CancelPrescheduledRecurringSeriesRideRequest response: " + response);
						// The progress view is hidden here only inside the cancelled branch.
						if (response.getCancelled()) {
							if (cancelAll) {
								adapter.removeSeries(series);
							} else {
								adapter.removeRide(ride);
							}

							ViaRiderApplication.getInstance().getEventBus().post(new PrescheduledRidesUpdateEvent());

							try {
								refreshRideStatus();
							}
							catch (Exception e) {
								LOGGER.debug("Exception while updating journeys: " + e.getMessage());
							}

							progressLayout.setVisibility(View.GONE);
						}
					}, error -> {
				progressLayout.setVisibility(View.GONE);

				LOGGER.debug("CancelPrescheduledRecurringSeriesRideRequest error: " + error);
				// The error is rethrown so the catch clauses can branch on its type. A status
				// error with a message shows an alert whose button refetches with the full
				// progress view, and other API errors get the generic error dialog.
				try {
					throw error;
				} catch (PrescheduledRideStatusError e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						AlertDialogs.showMessageAlert(MyNextJourneysActivity.this, e.getMessage(),
								(dialog, which) -> {
									try {
										firstLoad = true;
										refreshRideStatus();
									}
									catch (Exception e1) {
										LOGGER.debug("Exception in update journeys: " + e1.getMessage());
									}
								});
					}
				} catch (APIError e) {
					showErrorDialog(e, null);
				}
			});
			cancelPrescheduledRecurringSeriesRideRequest.send();
		}
	}
}
