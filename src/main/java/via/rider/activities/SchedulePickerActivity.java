/*
 * Lets a rider pick a pickup timeslot for a new prescheduled ride, or move an existing ride, and
 * returns the choice to the calling activity as a result. onCreate reads the intent extras,
 * fetches the available timeslots from the server, and fills the RideSchedulePicker; once the
 * picker finishes initializing, a preselection is applied and the repeat options are restored.
 * Every picker change, repeat choice or end-date choice goes through updateScheduleDisplay, which
 * rewrites the summary text and keeps recurringType and endDate in step with the picker. For a new
 * ride the Set button returns a TimeSlot. In edit mode the button sends an edit request, for one
 * ride or the whole series, and returns the server's updated rides.
 */
package via.rider.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pickup.carts.R;
import via.rider.AppConstants;
import via.rider.adapters.RepeatOptionAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.rides.PrescheduledConfirmationImpressionEvent;
import via.rider.h.d.rides.PrescheduledReservationImpressionEvent;
import via.rider.analytics.events.PrescheduleImpressionEvent;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.dialog.EditAllRidesDialog;
import via.rider.dialog.EndDateDialog;
import via.rider.dialog.PreScheduleConfirmationDialog;
import via.rider.dialog.RepeatScheduleDialog;
import via.rider.frontend.assignment.ReservationType;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.assignment.status.PrescheduledSeriesSummary;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.EditRecurringPreScheduledRideRequest;
import via.rider.frontend.request.GetPrescheduledTimeslotsRequest;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.util.DateUtils2;
import via.rider.util.ErrorHandler;

/**
 * Acts as its own click listener, repeat-option listener and end-date listener, so the dialogs it
 * opens report back into the same fields.
 */
public class SchedulePickerActivity extends BaseToolbarActivity implements View.OnClickListener, RepeatOptionAdapter.RepeatOptionListener, EndDateDialog.OnEndDateSelectedListener {

    private static final ViaLogger logger = ViaLogger.getLogger(SchedulePickerActivity.class);

    /**
     * Value reported as repeat_method in the set_prescheduled_ride analytics event; set to "none"
     * after loading and changed only when a repeat option is picked from the open dialog.
     */
    private String repeatMethod;

    /**
     * Series being edited, if any; its origin and destination are sent with the timeslot request,
     * and its ride count decides whether the edit-all choice is offered.
     */
    @Nullable
    private PrescheduledSeriesSummary seriesToEdit;

    /**
     * Passed unchanged from the intent to the timeslot request; null when the extra is absent.
     */
    private String timeslotMethod;

    @Override
    public int getLayoutRes() {
        return R.layout.scheduler_picker_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }


    private CustomButton setTimeButton;
    private RelativeLayout progressLayout, schedulerView, repeatLayout;
    private CustomTextView toolbarTitle, repeatButtonText, pickupDateInfo, endingInfoText;
    private RideSchedulePicker schedulePicker;
    private RepeatScheduleDialog repeatDialog;
    private EndDateDialog endDateDialog;
    private LinearLayout repeatButton, endingInfoLayout, smsInfoBox;
    private ImageView repeatLogo;
    private CustomTextView schedulerHeader;
    private CustomTextView schedulerSubHeader;
    private ScrollView scrollView;
    /**
     * Last date of a recurring series; it is shown in the ending info line and returned for any
     * non-OT type.
     */
    private Date endDate;
    /**
     * Kept after a successful fetch so updateScheduleDisplay can use its sub-header text for
     * START_TIME slots.
     */
    private TimeslotSelectorResponse timeslotsResponse;
    /**
     * Non-null means edit mode: this changes the title and button text, hides the now slot and the
     * repeat controls, and routes the Set button to an edit request.
     */
    private PrescheduledRecurringSeriesRide rideToEdit;
    /**
     * Starts as OT and is reset to OT by updateScheduleDisplay whenever the shown slot is null or
     * non-recurring.
     */
    private RecurringSeriesType recurringType = RecurringSeriesType.OT;
    /**
     * Repeat options from the timeslot response; an empty or null list hides the repeat controls.
     */
    private List<RecurringSeriesOption> seriesTypes;

    /**
     * Returns null when there is no series to edit, so a new ride requests timeslots without route
     * points.
     */
    private GeoPoint getDestinationLatLng() {
        if (seriesToEdit != null && seriesToEdit.getPrescheduledRecurringSeriesDetails() != null && seriesToEdit.getPrescheduledRecurringSeriesDetails().getOrigin() != null) {
            return seriesToEdit.getPrescheduledRecurringSeriesDetails().getDestination().getLatLng();
        }
        return null;
    }

    /**
     * Same lookup as the destination getter, but for the series origin; null values are passed
     * straight into the timeslot request.
     */
    private GeoPoint getOriginLatLng() {
        if (seriesToEdit != null && seriesToEdit.getPrescheduledRecurringSeriesDetails() != null && seriesToEdit.getPrescheduledRecurringSeriesDetails().getOrigin() != null) {
            return seriesToEdit.getPrescheduledRecurringSeriesDetails().getOrigin().getLatLng();
        }
        return null;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every extra is optional; each field keeps its default when its key is missing.
        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT")) {
            rideToEdit = (PrescheduledRecurringSeriesRide) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT");
        }

        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE")) {
            TimeSlot timeSlot = (TimeSlot) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE");
            recurringType = timeSlot.getRecurringSeriesType();
            // An end date passed in is kept only for a recurring type other than OT; otherwise
            // endDate stays null and is filled in later from the last available slot.
            if (timeSlot.getRecurringEndDate() != null && !recurringType.equals(RecurringSeriesType.OT)) {
                endDate = timeSlot.getRecurringEndDate();
            }
        }

        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT")) {
            seriesToEdit = (PrescheduledSeriesSummary) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT");
        }

        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD")) {
            timeslotMethod = getIntent().getStringExtra("via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD");
        }

        toolbarTitle = (CustomTextView) toolbar.findViewById(R.id.toolbar_title);
        // In edit mode the title, button text, now option and repeat row all switch, based only on
        // whether rideToEdit is set.
        toolbarTitle.setText(rideToEdit == null ? R.string.scheduler_header : R.string.scheduler_edit_header);

        repeatLayout = findViewById(R.id.rlRepeatButton);
        repeatLayout.setVisibility(rideToEdit == null ? View.VISIBLE : View.GONE);

        // The origin extra is what the impression event receives as its city id.
        String cityId = getIntent().getStringExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_ORIGIN");
        AnalyticsTracker.getInstance().logEvent(new PrescheduleImpressionEvent(this, cityId, null));

        schedulerView = findViewById(R.id.rlSchedulerView);
        progressLayout = findViewById(R.id.progress_layout);

        endingInfoText = findViewById(R.id.tvScheduleEndInfo);
        endingInfoLayout = findViewById(R.id.llScheduleEndingInfo);
        endingInfoLayout.setOnClickListener(this);

        repeatButton = findViewById(R.id.llRepeatBtn);
        repeatButton.setOnClickListener(this);
        repeatLogo = findViewById(R.id.ivRepeatLogo);
        repeatButtonText = findViewById(R.id.tvRepeatBtnText);

        setTimeButton = findViewById(R.id.btnSetPickupTime);
        setTimeButton.setText(rideToEdit == null ? R.string.scheduler_set_time_btn : R.string.scheduler_update_time_btn);
        setTimeButton.setOnClickListener(this);

        pickupDateInfo = findViewById(R.id.tvPuckupDateInfo);

        schedulePicker = findViewById(R.id.tpSchedulePicker);
        schedulePicker.setShowNow(rideToEdit == null);
        schedulePicker.setRecurringType(recurringType == null ? RecurringSeriesType.OT : recurringType);

        schedulerHeader = findViewById(R.id.tvSchedulerHeader);
        schedulerSubHeader = findViewById(R.id.tvSchedulerSubHeader);
        // Shows the progress view and hides the scheduler until the request below either fills the
        // picker or fails.
        setLoading(true);

        // Asynchronous: the callbacks run after onCreate returns, so the schedule listener
        // registered further down is already in place when the picker is populated.
        new GetPrescheduledTimeslotsRequest(getCredentials(), getCityId(), getDeviceInfo(), getOriginLatLng(), getDestinationLatLng(), timeslotMethod, prescheduledTimeslotsResponse -> {
            logger.debug("Got PrescheduledTimeslotsResponse: " + prescheduledTimeslotsResponse);
            // A null or empty timestamp list skips picker setup entirely and only clears the
            // loading state, leaving the scheduler empty.
            if (prescheduledTimeslotsResponse.getTimeslotOpeningTs() != null && !prescheduledTimeslotsResponse.getTimeslotOpeningTs().isEmpty()) {
                List<Date> dates = new ArrayList<>();

                // Date(1) stands for the "now" slot, offered only for new rides
                if (rideToEdit == null) {
                    dates.add(new Date(1));
                }

                for (Long ts : prescheduledTimeslotsResponse.getTimeslotOpeningTs()) {
                    // Server timestamps are in seconds and Date needs milliseconds, e.g. ts 60
                    // becomes 60000 ms.
                    Date date = new Date(ts * 1000);
                    dates.add(date);
                }

                timeslotsResponse = prescheduledTimeslotsResponse;

                // Each server string replaces the layout's default text only when it is non-empty.
                if (!TextUtils.isEmpty(prescheduledTimeslotsResponse.getPrescheduledSelectorCallToAction())) {
                    schedulerHeader.setText(prescheduledTimeslotsResponse.getPrescheduledSelectorCallToAction());
                }
                if (!TextUtils.isEmpty(prescheduledTimeslotsResponse.getPrescheduledSelectorHeader())) {
                    schedulerSubHeader.setText(prescheduledTimeslotsResponse.getPrescheduledSelectorHeader());
                }

                if (!TextUtils.isEmpty(prescheduledTimeslotsResponse.getPrescheduledSelectionButtonText())) {
                    setTimeButton.setText(prescheduledTimeslotsResponse.getPrescheduledSelectionButtonText());
                }

                // Registered before setTimeSlots so that it is already in place when the picker
                // reports that initialization has finished; all selection work waits for that
                // signal.
                schedulePicker.setPickerInitializationFinishedListener(() -> {
                    // With no end date from the intent, a series ends by default at the picker's
                    // last available slot.
                    if (endDate == null) {
                        endDate = schedulePicker.getLastAvailableTimeSlot();
                    }

                    // A selected date from the caller is used only if it matches one of the
                    // offered slots by DateUtils2.isSameTime; otherwise the intent's schedule or
                    // default time applies.
                    if (getIntent().hasExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_SELECTED_DATE")) {
                        Date selectedDate = (Date) getIntent().getSerializableExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_SELECTED_DATE");
                        if (containsDate(dates, selectedDate)) {
                            schedulePicker.selectDate(selectedDate.getTime());
                        } else {
                            applyScheduleFromIntent();
                        }
                    } else {
                        applyScheduleFromIntent();
                    }
                    updateScheduleDisplay(schedulePicker.getRideSchedule());

                    // Read here rather than earlier because showRepeatDialog needs the list after
                    // loading finishes.
                    seriesTypes = prescheduledTimeslotsResponse.getSeriesTypes();

                    if (seriesTypes == null || seriesTypes.isEmpty()) {
                        repeatLayout.setVisibility(View.GONE);
                        repeatButton.setVisibility(View.GONE);

                    } else {
                        // Re-applies the incoming recurring type by calling onOptionClick for the
                        // matching option; the dialog is not open at this point, so repeatMethod
                        // is left unchanged by it.
                        if (recurringType != null) {
                            for (RecurringSeriesOption option : seriesTypes) {
                                if (recurringType.equals(option.getType())) {
                                    onOptionClick(option);
                                }
                            }
                        }

                        repeatButton.setVisibility(rideToEdit == null ? View.VISIBLE : View.GONE);
                    }
                    // Set after the restore above, so a restored type still reports "none" until
                    // the rider picks an option again.
                    repeatMethod = "none";

                    setLoading(false);
                });

                // The median offset shifts the slots only for the MEDIAN format; the other formats
                // get 0.
                schedulePicker.setTimeSlots(dates, prescheduledTimeslotsResponse.getTimeslotDurationSec(),
                        prescheduledTimeslotsResponse.getTimeslotFormatType(), getMedianOffsetMs(prescheduledTimeslotsResponse));
            } else {
                setLoading(false);
            }
        }, error -> {
            logger.debug("Got PrescheduledTimeslots error: " + error.getMessage());
            setLoading(false);
            // Rethrows the error so that an APIError is caught and shown; dismissing that dialog
            // cancels and closes the screen.
            try {
                throw error;

            } catch (APIError e) {
                showErrorDialog(e, (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
            }
        }).send();

        // Each picker change, including a cleared selection (null), updates the summary text and
        // the repeat and end-date controls.
        schedulePicker.setScheduleListener(timeSlotSchedule -> {
            logger.debug("Schedule time changed: " + timeSlotSchedule);
            updateScheduleDisplay(timeSlotSchedule);
        });

        smsInfoBox = findViewById(R.id.llSchedulerSmsInfoBox);

        ImageView calendarImage = findViewById(R.id.ivCalendar);

        scrollView = findViewById(R.id.svScheduler);
    }

    /**
     * Half the slot length in milliseconds for MEDIAN slots, e.g. 900 s gives 900 / 2 * 1000 =
     * 450000; integer division drops the odd second, so 901 s also gives 450000.
     */
    private long getMedianOffsetMs(TimeslotSelectorResponse prescheduledTimeslotsResponse) {
        return TimeslotMethod.MEDIAN.equals(prescheduledTimeslotsResponse.getTimeslotFormatType()) ?
                prescheduledTimeslotsResponse.getTimeslotDurationSec() / 2 * 1000 :
                0;
    }

    /**
     * Order of preference: a schedule with a positive start time, then a positive default time,
     * then the 1 ms now entry when neither extra exists.
     */
    private void applyScheduleFromIntent() {
        if (schedulePicker == null) {
            return;
        }

        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE")) {
            TimeSlot timeSlot = (TimeSlot) getIntent().getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE");
            // A schedule extra with a missing or non-positive start falls through to the
            // default-time check instead of returning.
            if (timeSlot != null && timeSlot.getStartTime() != null && timeSlot.getStartTime().getTime() > 0L) {
                schedulePicker.setRecurringType(timeSlot.getRecurringSeriesType());
                schedulePicker.selectDate(timeSlot.getStartTime().getTime());
                return;
            }
        }

        if (getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME")) {
            long defaultTime = getIntent().getLongExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME", 0L);
            if (defaultTime > 0L) {
                schedulePicker.selectDate(defaultTime);
            }
        }

        // If either extra is present but unusable, no selection is made here at all.
        if (!getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE")
                && !getIntent().hasExtra("via.rider.activities.SchedulePickerActivity.EXTRA_DEFAULT_TIME")) {
            // 1L matches the Date(1) now entry that onCreate adds to the slot list.
            schedulePicker.selectDate(1L);
        }
    }

    /**
     * A null slot still ends with RESULT_OK but with no schedule extra, so the caller gets an
     * empty result rather than a cancellation.
     */
    private void returnSchedule(@Nullable final TimeSlot timeSlot) {
        Intent intent = new Intent();

        if (timeSlot != null) {
            final Date pickupTime = timeSlot.getStartTime();
            // selected_time is sent in seconds, e.g. 90000 ms becomes "90".
            AnalyticsLogger.logCustomProperty("set_prescheduled_ride", MParticle.EventType.Other, new HashMap<String, String>() {{
                put("origin", getIntent().getStringExtra("via.rider.activities.MyNextJourneysActivity.EXTRA_ORIGIN"));
                put("selected_time", String.valueOf(pickupTime.getTime() / 1000));
                put("repeat_method", repeatMethod);
            }});

            // Runs before the type is written onto the slot; the slot's own recurring type drives
            // the text, and recurringType may be reset to OT here.
            updateScheduleDisplay(timeSlot);
            timeSlot.setRecurringSeriesType(recurringType);
            // An OT slot ends on the picker's selected day; any other type uses endDate, which may
            // be the default last slot or the rider's choice.
            timeSlot.setRecurringEndDate(recurringType.equals(RecurringSeriesType.OT) ? schedulePicker.getSelectedDay() : endDate);
            intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE", timeSlot);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The isShowing check stops a second tap from stacking another dialog; the dialog opens at the
     * picker's current date with the server's repeat options.
     */
    private void showRepeatDialog() {
        if (repeatDialog == null || !repeatDialog.isShowing()) {

            AnalyticsLogger.logCustomEvent("repeat_this_journey_click");

            repeatDialog = new RepeatScheduleDialog(this, this, null, schedulePicker.getDate(), seriesTypes);

            repeatDialog.show();
        }
    }

    /**
     * Opens with the picker's days and the current endDate, and reports back through
     * onEndDateSelected.
     */
    private void showEndDateDialog() {
        if (endDateDialog == null || !endDateDialog.isShowing()) {
            endDateDialog = new EndDateDialog(this, schedulePicker.getDays(), endDate, this);
            endDateDialog.show();
        }
    }

    /**
     * Central refresh for the summary line, repeat button, SMS box and ending info; it also writes
     * recurringType, so calling it with a null or OT slot sets both the field and the picker back
     * to OT.
     */
    private void updateScheduleDisplay(@Nullable final TimeSlot timeSlot) {
        boolean isSingleTimeGiven = false;

        // Scrolls to the bottom only when the SMS box is about to go from hidden to shown; the 400
        // ms delay runs the scroll after that visibility change.
        if (smsInfoBox.getVisibility() == View.GONE && timeSlot != null) {
            new Handler().postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), 400);
        }

        // Repeating needs a chosen slot, so the button is disabled and dimmed while nothing is
        // selected.
        repeatButton.setEnabled(timeSlot != null);
        repeatButton.setAlpha(timeSlot != null ? AppConstants.defaultZoom : AppConstants.defaultAlpha);

        smsInfoBox.setVisibility(timeSlot == null ? View.GONE : View.VISIBLE);

        // For START_TIME slots the server's sub-header, when present, replaces the computed date
        // text regardless of the recurring type.
        if (timeSlot != null && TimeslotMethod.START_TIME.equals(timeSlot.getTimeSlotFormatType()) &&
                timeslotsResponse != null && !TextUtils.isEmpty(timeslotsResponse.getPrescheduledSelectorSubHeader())) {
            pickupDateInfo.setText(timeslotsResponse.getPrescheduledSelectorSubHeader());

        } else {
            // No selection shows today's label with the "now" wording and resets the repeat button
            // to its default icon and text.
            if (timeSlot == null) {
                pickupDateInfo.setText(getString(R.string.scheduler_time_today_now, DateUtils2.formatDayLabel(new Date())));
                repeatLogo.setImageResource(R.drawable.repeat_schedule_image_selector);
                repeatButtonText.setText(R.string.scheduler_repeat_btn_text);

            } else {
                // A slot counts as a single time when it has no end or its end equals its start;
                // it is then shown as one clock time instead of a range.
                if (timeSlot.getStartTime() != null && (timeSlot.getEndTime() == null || timeSlot.getStartTime().getTime() == timeSlot.getEndTime().getTime())) {
                    isSingleTimeGiven = true;
                }

                // A null type is treated like OT; the text then depends on whether the start falls
                // today.
                if (timeSlot.getRecurringSeriesType() == null || timeSlot.getRecurringSeriesType().equals(RecurringSeriesType.OT)) {
                    if (DateUtils.isToday(timeSlot.getStartTime().getTime())) {
                        if (isSingleTimeGiven) {
                            pickupDateInfo.setText(getString(R.string.scheduler_edit_ride_pickup_today_time_info, DateUtils2.formatDayLabel(new Date()),
                                    DateUtils2.formatTime(timeSlot.getStartTime())));
                        } else {
                            pickupDateInfo.setText(getString(R.string.scheduler_time_today_between, DateUtils2.formatDayLabel(new Date()), timeSlot.getFormattedTime()));
                        }

                    } else {
                        if (isSingleTimeGiven) {
                            pickupDateInfo.setText(getString(R.string.scheduler_edit_ride_pickup_date_time_info, DateUtils2.formatFullDate(timeSlot.getStartTime()),
                                    DateUtils2.formatTime(timeSlot.getStartTime())));
                        } else {
                            pickupDateInfo.setText(getString(R.string.scheduler_single_ride_pickup_date_info, DateUtils2.formatFullDate(timeSlot.getStartTime()),
                                    timeSlot.getFormattedTime()));
                        }
                    }

                } else if (timeSlot.getRecurringSeriesType().equals(RecurringSeriesType.W)) {
                    // W slots show a weekday plus a time or a range.
                    if (isSingleTimeGiven) {
                        pickupDateInfo.setText(getString(R.string.scheduler_edit_ride_pickup_weekly_time_info, DateUtils2.formatWeekday(timeSlot.getStartTime()),
                                DateUtils2.formatTime(timeSlot.getStartTime())));

                    } else {
                        pickupDateInfo.setText(getString(R.string.scheduler_weekly_ride_pickup_date_info, DateUtils2.formatWeekday(timeSlot.getStartTime()),
                                timeSlot.getFormattedTime()));
                    }

                } else if (timeSlot.getRecurringSeriesType().equals(RecurringSeriesType.D)) {
                    // D slots show only a time or a range, with no date.
                    if (isSingleTimeGiven) {
                        pickupDateInfo.setText(getString(R.string.scheduler_daily_ride_pickup_daily_info, DateUtils2.formatTime(timeSlot.getStartTime())));

                    } else {
                        pickupDateInfo.setText(getString(R.string.scheduler_daily_ride_pickup_date_info, timeSlot.getFormattedTime()));
                    }
                }
            }
        }

        // The ending line appears only for a selected slot whose type is not OT.
        if (timeSlot != null && !RecurringSeriesType.OT.equals(timeSlot.getRecurringSeriesType())) {
            endingInfoText.setText(getString(R.string.scheduler_ending_date_info, DateUtils2.formatEndDate(endDate)));
            endingInfoLayout.setVisibility(View.VISIBLE);

        } else {
            recurringType = RecurringSeriesType.OT;
            schedulePicker.setRecurringType(recurringType);

            endingInfoLayout.setVisibility(View.GONE);
        }

        // The accessibility description is updated only when a start time exists; otherwise it
        // keeps its previous value.
        if (timeSlot != null && timeSlot.getStartTime() != null) {
            schedulePicker.setContentDescription(DateUtils2.getAccessibilityDateFormat().format(timeSlot.getStartTime()));
        }
    }

    /**
     * Clears the picker selection on every exit path, after any result intent has been built from
     * it.
     */
    @Override
    public void finish() {
        if (schedulePicker != null) {
            schedulePicker.clearSelection();
        }

        super.finish();
    }

    /**
     * The refer-friends case has no listener set in this class; the other three ids are wired up
     * in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSetPickupTime:
                // New rides return the picker's slot, which may be null; edits always build the
                // changed ride from the current selection first.
                if (rideToEdit == null) {
                    returnSchedule(schedulePicker.getRideSchedule());

                } else {
                    // Offer to edit the whole series unless editing recurring rides is blocked
                    // or the series is known to hold a single ride
                    if (!featureToggleRepository.isBlockEditRecurringRides()
                            && (seriesToEdit == null ||
                            !seriesToEdit.getPrescheduledRecurringSeriesDetails().isSingleRide() && seriesToEdit.getRidesNumber() != 1)) {
                        showEditChoice(rideToEdit, buildEditedRide(rideToEdit));
                    } else {
                        editRide(rideToEdit, buildEditedRide(rideToEdit), false);
                    }
                }
                break;
            case R.id.llRepeatBtn:
                showRepeatDialog();
                break;
            case R.id.ivGoToReferFriends:
                openSpreadTheLove();
                break;
            case R.id.llScheduleEndingInfo:
                showEndDateDialog();
                break;
        }
    }

    /**
     * The progress view and the scheduler are shown one at a time, never both.
     */
    private void setLoading(boolean loading) {
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        schedulerView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * A RESERVED confirmation type logs a confirmation impression; any other type, including null,
     * logs a reservation impression.
     */
    private void trackConfirmation(PrescheduledRideResponse response) {
        PrescheduledConfirmationImpressionEvent event = ReservationType.RESERVED.equals(response.getConfirmationType()) ?
                new PrescheduledConfirmationImpressionEvent(response) :
                new PrescheduledReservationImpressionEvent(response);
        AnalyticsTracker.getInstance().logEvent(event);
    }


    /**
     * Linear scan with DateUtils2.isSameTime; returns false for an empty list.
     */
    private boolean containsDate(List<Date> dates, Date date) {
        for (Date item : dates) {
            if (DateUtils2.isSameTime(item, date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Yes applies the edit to the whole series and No to this ride only; both paths send the same
     * edited ride.
     */
    private void showEditChoice(@NonNull final PrescheduledRecurringSeriesRide original,
                                @NonNull final PrescheduledRecurringSeriesRide edited) {
        EditAllRidesDialog editAllRidesDialog = new EditAllRidesDialog(this, new EditAllRidesDialog.EditAllRidesListener() {
            @Override
            public void onPositiveClick() {
                logger.debug("Edit all rides in series");
                editRide(original, edited, true);
            }

            @Override
            public void onNegativeClick() {
                logger.debug("Edit single ride in series");
                editRide(original, edited, false);
            }
        }, getString(R.string.scheduler_edit_all_in_series_msg),
                getString(R.string.scheduler_edit_all_in_series_yes_explanation),
                getString(R.string.scheduler_edit_all_in_series_no_explanation), R.drawable.ic_scheduler_repeat_enabled);
        editAllRidesDialog.show();
    }

    /**
     * Called by the repeat dialog and also by onCreate to restore an incoming type; repeatMethod
     * is recorded only in the first case.
     */
    @Override
    public void onOptionClick(RecurringSeriesOption option) {
        // The isFinishing check avoids touching the dialog while the activity is closing.
        if (repeatDialog != null && repeatDialog.isShowing() && !isFinishing()) {
            repeatDialog.dismissIfShowing();
            repeatMethod = option.getType().name();
        }

        if (option.getType().equals(RecurringSeriesType.OT)) {
            repeatLogo.setImageResource(R.drawable.repeat_schedule_image_selector);
            repeatButtonText.setText(R.string.scheduler_repeat_btn_text);

        } else {
            repeatLogo.setImageResource(R.drawable.ic_pu_clock);
            repeatButtonText.setText(option.getTitle());
        }
        // Sets both the picker and the field before refreshing, so the refresh sees the new type
        // and shows or hides the ending line to match.
        schedulePicker.setRecurringType(option.getType());
        recurringType = option.getType();
        updateScheduleDisplay(schedulePicker.getRideSchedule());
    }

    /**
     * Copies only id, series id and timeslot method from the original; the new opening and closing
     * times come from the picker in seconds and the other detail fields are null.
     */
    private PrescheduledRecurringSeriesRide buildEditedRide(PrescheduledRecurringSeriesRide original) {
        TimeSlot timeSlot = schedulePicker.getRideSchedule();
        if (timeSlot != null) {
            // Milliseconds are divided down to the server's seconds, e.g. 120000 ms becomes 120.
            long newOpeningTime = timeSlot.getStartTime().getTime() / 1000;
            long closingTime = timeSlot.getEndTime().getTime() / 1000;

            return new PrescheduledRecurringSeriesRide(
                    original.getId(),
                    new PrescheduledRecurringSeriesRideDetails(newOpeningTime, closingTime, original.getPrescheduledRecurringSeriesRideDetails().getTimeslotMethod(), null, null, null, null),
                    original.getSeriesId());
        }
        // With nothing selected, the original ride is returned unchanged and sent as the edit.
        return original;
    }

    /**
     * applyToAll chooses between editing the whole series and editing one ride; the result closes
     * the screen only after a non-null response.
     */
    private void editRide(@NonNull final PrescheduledRecurringSeriesRide original,
                          @NonNull final PrescheduledRecurringSeriesRide edited,
                          final boolean applyToAll) {
        Optional<AuthSession> credentialsOptional = credentialsRepository.getCredentials();

        // Without connectivity or a stored session, the method returns without sending a request
        // or showing anything.
        if (ConnectivityUtils.isConnected(this) && credentialsOptional.isPresent()) {
            setLoading(true);
            new EditRecurringPreScheduledRideRequest(credentialsOptional.get(), getCityId(), edited, applyToAll,
                    getDeviceInfo(), response -> {
                logger.debug("EditPrescheduledRecurringRideRequest: response = " + response);

                logEditEvent(original.getPrescheduledRecurringSeriesRideDetails(),
                        edited.getPrescheduledRecurringSeriesRideDetails(), null);

                setLoading(false);

                // A null response leaves the screen open and only hides the progress view.
                if (response != null) {
                    // With no title the screen closes at once; with a title a confirmation dialog
                    // is shown first and the screen closes when it is dismissed.
                    if (TextUtils.isEmpty(response.getTitle())) {
                        finishWithEditedRide(response);
                    } else {
                        Dialog dialog = new PreScheduleConfirmationDialog(this, response, false);
                        dialog.setOnDismissListener(dialog1 -> finishWithEditedRide(response));
                        dialog.show();
                        trackConfirmation(response);
                    }
                }

            }, error -> {
                logger.debug("EditPrescheduledRecurringRideRequest: error = " + error);

                // The error's class name is logged as error_type, so failures can be told apart
                // from successes in the same event.
                logEditEvent(original.getPrescheduledRecurringSeriesRideDetails(),
                        edited.getPrescheduledRecurringSeriesRideDetails(), error.getClass().getName());

                setLoading(false);

                // Falls back to a generic error dialog if the shared error handler itself throws.
                try {
                    ErrorHandler.handleError(this, error);
                } catch (Throwable e) {
                    showErrorDialog(e, null);
                }

            }).send();
        }
    }

    /**
     * Returns the original ride along with the server's updated rides and series, reusing the
     * request keys EXTRA_RIDE_TO_EDIT and EXTRA_SERIES_TO_EDIT for the updated values.
     */
    private void finishWithEditedRide(PrescheduledRideResponse response) {
        Intent intent = new Intent();
        intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_TO_EDIT", rideToEdit);
        intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_EDITED_RIDE", response.getPrescheduledRecurringSeriesRides());
        intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_SERIES_TO_EDIT", response.getPrescheduledRecurringSeries());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Logs old and new opening times, both in seconds as stored in the ride details.
     */
    private void logEditEvent(@NonNull final PrescheduledRecurringSeriesRideDetails oldRide,
                              @NonNull final PrescheduledRecurringSeriesRideDetails newRide,
                              @NonNull final String errorType) {
        AnalyticsLogger.logCustomProperty("edit_prescheduled_ride", MParticle.EventType.Other, new HashMap<String, String>() {{
            put("new_time", String.valueOf(newRide.getOpeningTimeSlotsTs()));
            put("old_time", String.valueOf(oldRide.getOpeningTimeSlotsTs()));
            // error_type is added only for a non-empty value, so a successful edit sends just the
            // two times.
            if (!TextUtils.isEmpty(errorType)) {
                put("error_type", errorType);
            }
        }});
    }

    /**
     * A null date is ignored and the previous end date is kept.
     */
    @Override
    public void onEndDateSelected(Date selectedDate) {
        logger.debug("End date selected: " + selectedDate);
        if (selectedDate != null) {
            // Stores the start of the picker slot for that date rather than the raw date, and null
            // if that lookup yields nothing; the label still shows the selected date itself.
            endDate = ObjectUtils.resolveOrNull(() -> schedulePicker.getTimeSlotForDate(selectedDate).getStartTime());
            endingInfoText.setText(getString(R.string.scheduler_ending_date_info, DateUtils2.formatEndDate(selectedDate)));
        }
    }
}
