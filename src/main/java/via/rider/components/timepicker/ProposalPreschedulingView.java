/*
 * Builds a bottom-sheet view where a rider picks a prebooked ride time, an optional repeat pattern
 * and an optional repeat end date, writing each choice into the shared TimeSlot held by
 * RideScheduleRepository. Tabs come from the responses in PreschedulingTimeslotsRepository.
 * Loading a response goes through setTimeslotsResponse: it turns second-based timestamps into
 * Dates off the main thread, feeds them to the RideSchedulePicker, and restores start time, repeat
 * type and end date once the picker reports it is initialized. Three collapsible sections (0 time,
 * 1 repeat, 2 repeat end) are switched by showSection, which reports section and height changes to
 * listeners. Toggle listeners are detached while code sets a switch and reattached afterwards.
 */
package via.rider.components.timepicker;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.events.PrescheduleImpressionEvent;
import via.rider.trip.prebook.PrebookRecurrencySelectorEvent;
import via.rider.trip.prebook.PrebookTimeslotsSelectorEvent;
import via.rider.trip.prebook.PrebookTypeSelectorEvent;
import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;
import via.rider.components.timepicker.timeslots.RecurringRideDaysLayout;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;
import via.rider.components.timepicker.timeslots.ScheduleListener;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.components.timepicker.timeslots.WheelDayPicker;
import via.rider.components.timepicker.timeslots.WheelRepeatPicker;
import via.rider.components.tracking.BookingFlowTrackingHeaderView;
import via.rider.components.tracking.TrackingFlowManager;
import via.rider.components.tracking.TrackingFlowState;
import via.rider.components.tracking.TrackingStep;
import via.rider.eventbus.event.EnabledEvent2;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.repository.RideScheduleRepository;
import via.rider.util.DateUtils2;
import via.rider.util.TextViewUtils;

/**
 * Acts as the listener for the time picker, the repeat wheel and the end-day wheel, so picker
 * callbacks land in onTimeSlotSelected, onRepeatOptionSelected and onDaySelected. A
 * TabDataListener must be set before setupTabs, restoreTabSelection or any tab selection runs,
 * because tabColorListener is called there without a null check.
 */
public class ProposalPreschedulingView extends FrameLayout implements View.OnClickListener, WheelRepeatPicker.RepeatOptionListener,
        WheelDayPicker.DaySelectionListener, ScheduleListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(ProposalPreschedulingView.class);
	/**
	 * True when the current response offers a custom daily series option. In that case the repeat
	 * section shows the weekday layout instead of the wheel, and applyRepeatSelection does
	 * nothing. It is reset to false at the start of each picker initialization.
	 */
	private boolean hasCustomDailyType;

    private RideSchedulePicker schedulePicker;
    private TabLayout tabLayout;
    private ViewGroup scheduleContainer;
    private View summaryButtonsContainer;
    private TextView titleText, subtitleText, accessibilityTimeText;
    private CheckableImageView startTimeSelector;

    private View repeatContent;
    private RelativeLayout repeatButtonsContainer;
    private TextView recurringTitle;
	private Switch recurringToggle;
    private WheelRepeatPicker  repeatPicker;
    private RecurringRideDaysLayout recurringDaysLayout;
    private View repeatEndContainer;
    private View repeatEndTitleContainer;
    private CustomTextView repeatEndEndingText;
    private WheelDayPicker endDatePicker;
	private CheckableImageView endRecurringSelector;
	private Switch endRecurringToggle;

	private BookingFlowTrackingHeaderView trackingHeader;

    /**
     * Index (0 time, 1 repeat, 2 end) last passed to showSectionWithAnalytics. It is updated only
     * after the section helpers run, so they can compare against the previously shown section and
     * log an event only when the section changes.
     */
    private int displayedSection = 0;
    /**
     * Repeat options from the most recently loaded response. When empty or null, the repeat row is
     * hidden and the wheel is emptied.
     */
    private List<RecurringSeriesOption> seriesTypes;
    /**
     * Pending Rx chain that converts and loads timeslots. It is disposed before a new response is
     * loaded and when the view leaves the window.
     */
    private Disposable schedulerSubscription;
    private TabDataListener tabColorListener;
    private String origin = "book_ride";
    private RideScheduleRepository rideScheduleRepository;
    /**
     * Consumed once by sendTimetableAnalytics and then cleared, so a later impression event
     * carries null unless it is set again.
     */
    private PrescheduleImpressionEvent.PrescheduleSelection timetableAnalytics;
    private FlipperListener flipperListener;
    private Observer<Void> heightChangeObserver;
    private FeatureToggleRepository featureToggleRepository;
    /**
     * Copied from each response. When true, the end date is optional and governed by
     * endRecurringToggle. When false, the selector icon is shown instead and a missing end date is
     * filled with the last available slot.
     */
    private boolean allowEmptyEndDate;

    /**
     * Re-pushes the wheel's current option through onRepeatOptionSelected. It is skipped for
     * custom daily responses, because the wheel is not given options in that case.
     */
    public void applyRepeatSelection() {
        if (!hasCustomDailyType) {
            onRepeatOptionSelected(repeatPicker.getSelectedItem());
        }
    }

    public void refreshRepeatSelection() {
        applyRepeatSelection();
    }

    /**
     * Routes the end wheel's current date through onDaySelected, which ends in
     * updateRepeatEndSubtitle. A true replace also opens section 0 without toggling it.
     */
    public void refreshDayPicker(boolean replace) {
        onDaySelected(endDatePicker, endDatePicker.getCurrentItemPosition(), endDatePicker.getCurrentTimeText(), endDatePicker.getCurrentDate());
        if (replace) {
            showSection(0);
        }
    }

    public void resetTimeslotPicker() {
        schedulePicker.resetPickers();
    }

    /**
     * Switches recurring and optional-end toggles off, repopulates the weekday layout and moves
     * the end wheel back to today.
     */
    public void resetPickers() {
        resetRecurring();
        if (endDatePicker != null) {
            endDatePicker.resetToToday();
        }
    }

    public int getDisplayedSection() {
        return displayedSection;
    }

    /**
     * Finds the tab whose tag equals the method and reloads that tab's response. With no method
     * given, the first entry of the fixed order is used, e.g. method "" and order
     * ["departure","arrival"] selects the "departure" tab. Tab listeners are removed while loading
     * so the programmatic tab.select() does not reach onTabSelected, which would reload with a
     * null schedule and send analytics. They are added back in the callback.
     */
    public void restoreTabSelection(TimeSlot rideSchedule, String selectedTimeslotMethod, List<String> supportedTimeSlotsFixedOrder) {
        // if tab selection is executed without a predefined tab this will select the first tab
        if (TextUtils.isEmpty(selectedTimeslotMethod) && !ListUtils.isEmpty(supportedTimeSlotsFixedOrder)) {
            selectedTimeslotMethod = supportedTimeSlotsFixedOrder.get(0);
        }

        if (!TextUtils.isEmpty(selectedTimeslotMethod)) {
            for (int i = 0, size = tabLayout.getTabCount(); i < size; i++) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                String tag = tab != null ? (String) tab.getTag() : "";

                if (selectedTimeslotMethod.equals(tag)) {

                    // The loader receives a clone, not the caller's instance, and the clone
                    // becomes the repository's schedule.
                    TimeSlot clonedRideSchedule = rideSchedule != null ? rideSchedule.clone() : rideSchedule;

                    final TimeslotSelectorResponse selectedTab = PreschedulingTimeslotsRepository.getInstance().getResponses().get(tag);

                    if (selectedTab != null) {
                        setRideSchedule(clonedRideSchedule);

                        tabLayout.clearOnTabSelectedListeners();

                        setTimeslotsResponse(selectedTab,
                                clonedRideSchedule,
                                !isOnDemandBlocked(),
                                false,
                                new ActionCallback<Boolean>() {
                                    @Override
                                    public void call(@Nullable Boolean successful) {
                                        // setTimeslotsResponse invokes this callback with true
                                        // after initialization or false on error. The value is
                                        // ignored here, so the tab is selected and listeners
                                        // re-added in both cases.
                                        tab.select();
                                        selectTab(tabLayout.getSelectedTabPosition(), false);
                                        setupTabListener();
                                    }
                                });
                    }
                    // Runs even when the repository has no response for the tag, passing null as
                    // the tab data.
                    tabColorListener.onTabDataChanged(selectedTimeslotMethod, selectedTab);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds tabs in the repository's fixed order, skipping methods whose response has no
     * opening timestamps. Only the first kept entry is loaded, using the caller's schedule.
     * Example: with order ["departure","arrival"] and departure having no timestamps, arrival
     * becomes the first kept entry and is loaded. If every entry is skipped, nothing is loaded and
     * listener is not called from this method.
     */
    public void setupTabs(TimeSlot rideSchedule, ActionCallback<Boolean> listener) {
        // Null rideSchedule immediately, so only a newly calculated one may be used
        setRideSchedule(null);

        HashMap<String, TimeslotSelectorResponse> responses = PreschedulingTimeslotsRepository.getInstance().getResponses();
        if (responses != null && responses.size() > 0) {
            // Clearing tabs and listeners first keeps stale tabs and listeners from surviving a
            // rebuild. setupTabListener is not re-added here, so tab listeners are restored
            // elsewhere, e.g. in restoreTabSelection.
            tabLayout.removeAllTabs();
            tabLayout.clearOnTabSelectedListeners();

            List<String> supportedTimeSlotsFixedOrder = PreschedulingTimeslotsRepository.getInstance().getSupportedTimeSlotsFixedOrder();
            if (!ListUtils.isEmpty(supportedTimeSlotsFixedOrder)) {
                int index = 0;
                for (final String tag : supportedTimeSlotsFixedOrder) {
                    TimeslotSelectorResponse tabResponse = responses.get(tag);

                    String tabLabel = null;
                    List<Long> timeslotOpeningTs = null;
                    if (tabResponse != null) {
                        tabLabel = tabResponse.getPrescheduledSelectorCallToAction();
                        timeslotOpeningTs = tabResponse.getTimeslotOpeningTs();
                    }

                    if (ListUtils.isEmpty(timeslotOpeningTs)) {
                        continue;
                    }

                    // Tabs are added only with the V3 toggle on. With it off, the tab count stays
                    // 0, and the branch below hides the tab bar and calls selectTab(0, false).
                    if (featureToggleRepository.isPreschedulingV3Enabled()) {
                        tabLayout.addTab(tabLayout.newTab().setTag(tag).setText(tabLabel));
                    }

                    // index counts only kept entries, so 0 means the first method that has
                    // timestamps, not necessarily the first in the order.
                    if (index == 0) {
                        setTimeslotsResponse(tabResponse, rideSchedule, !isOnDemandBlocked(), false, listener);
                        tabColorListener.onTabDataChanged(tag, tabResponse);
                    }
                    index++;
                }
            }

            // With one tab or none, the bar is hidden and selectTab(0, false) applies colors,
            // subtitle and section 0 without reloading the response.
            if (tabLayout.getTabCount() > 1) {
                tabLayout.setVisibility(VISIBLE);
            } else {
                tabLayout.setVisibility(GONE);
                selectTab(0, false);
            }
        } else {
            // An empty or null repository reports failure at once. listener has no null check on
            // this path.
            listener.call(false);
        }
    }

    /**
     * Central loader. It saves or creates the schedule, then builds the picker's Date list
     * asynchronously. After the picker signals initialization, it restores format, offset, end
     * date, repeat options and start time, then calls callback with true. On an Rx error, callback
     * gets false. Analytics, if requested, are sent synchronously before initialization finishes.
     */
    public void setTimeslotsResponse(@NonNull TimeslotSelectorResponse response,
                                     @Nullable TimeSlot rideSchedule,
                                     boolean showNow,
                                     boolean sendAnalytics,
                                     @Nullable final ActionCallback<Boolean> callback) {
        LOGGER.debug("Prescheduling: setPrescheduledTimeSlotsResponse");

        updateTrackingHeader();

        // Shows the "now" choice when the response has no opening timestamps or the caller asks
        // for it.
        boolean shouldShowNow = ListUtils.isEmpty(response.getTimeslotOpeningTs()) || showNow;
        allowEmptyEndDate = response.isAllowEmptyEndDateTimestamp();
        schedulePicker.setShowNow(shouldShowNow);
        // With no schedule given, a fresh TimeSlot is saved and pickers are reset. Otherwise the
        // caller's schedule is saved. Both paths dispose the previous subscription before the new
        // one is assigned below.
        if (rideSchedule == null) {
            setRideSchedule(new TimeSlot());
            resetPickers();
            disposeScheduler();
        } else {
            disposeScheduler();
            setRideSchedule(rideSchedule);
        }
        // Timestamps arrive in seconds and are multiplied as longs into milliseconds, e.g.
        // 1700000000 becomes 1700000000000. toList gathers them so the picker receives one list.
        schedulerSubscription = io.reactivex.Observable.fromIterable(response.getTimeslotOpeningTs())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(timestamp -> new Date(timestamp.longValue() * 1000L))
                .toList()
                .subscribe(timeslots -> {
                        boolean recurringFlag = false;
	                    // Captured before the picker reloads, so the repeat type chosen earlier
	                    // can be reapplied to the wheel, picker and weekday layout below.
	                    final RecurringSeriesType threshold = getRideSchedule().getRecurringSeriesType();

                        // Registered before setTimeSlots runs below, so it is in place before the
                        // picker starts loading. Everything that depends on the picker's final
                        // days and slots happens here.
                        schedulePicker.setPickerInitializationFinishedListener(() -> {
                                getRideSchedule().setTimeSlotFormatType(response.getTimeslotFormatType());
                                getRideSchedule().setTimeSlotsOffset(getSchedulingOffset(response));

                                // A mandatory end date defaults to the last available slot when
                                // none is stored.
                                if (getRideSchedule().getRecurringEndDate() == null && !allowEmptyEndDate) {
                                    getRideSchedule().setRecurringEndDate(schedulePicker.getLastAvailableTimeSlot());
                                }

	                            hasCustomDailyType = false;

	                            seriesTypes = response.getSeriesTypes();
                                if (!ListUtils.isEmpty(seriesTypes)) {
                                    endDatePicker.setShowNow(false);
                                    endDatePicker.setDays(schedulePicker.getDays());
                                    if (getRideSchedule().getRecurringEndDate() != null) {
                                        // getPositionForDate returns -1 when the date is not among
                                        // the wheel's days. The position is set only when found,
                                        // and the timestamp is then applied either way.
                                        int selection = endDatePicker.getPositionForDate(getRideSchedule().getRecurringEndDate());
                                        if (selection != -1) {
                                            endDatePicker.setSelectedItemPosition(selection);
                                        }
                                        endDatePicker.setItemByTimestamp(getRideSchedule().getRecurringEndDate().getTime());
                                    }

                                    updateRepeatEndSubtitle(endDatePicker.getCurrentDate());
	                                // A single custom daily option is enough to switch the repeat
	                                // UI to the weekday layout.
	                                for (RecurringSeriesOption recurringSeriesOption : seriesTypes) {
		                                if (recurringSeriesOption.isCustomDailyType()) {
			                                hasCustomDailyType = true;
			                                break;
		                                }
	                                }

	                                if (!hasCustomDailyType) {
		                                repeatPicker.setOptions(seriesTypes,
				                                getRideSchedule() == null ? null : threshold,
				                                getRideSchedule() != null ? getRideSchedule().getStartTime() : null);
	                                }

	                                setRideScheduleRepeatButtonsContainerVisibility(VISIBLE);
                                } else {
                                    // Responses without series options hide the repeat row and
                                    // content and leave the wheel empty.
                                    setRideScheduleRepeatButtonsContainerVisibility(GONE);
                                    repeatContent.setVisibility(GONE);
                                    repeatPicker.setOptions(Collections.<RecurringSeriesOption>emptyList(), null, null);
                                }

                                // Re-selects the stored start time in the freshly loaded picker,
                                // first by day and then by exact time.
                                if (getRideSchedule().getStartTime() != null) {
                                    schedulePicker.selectDate(getRideSchedule().getStartTime().getTime());
                                    schedulePicker.selectDateAndTime(getRideSchedule().getStartTime().getTime());
                                }

                                // Runs the normal selection path on the picker's current slot,
                                // which sets the title, start and end times, and the repeat row
                                // visibility.
                                onTimeSlotSelected(schedulePicker.getRideSchedule());
                                if (callback != null) {
                                    callback.call(true);
                                }
                                LOGGER.debug("Prescheduling: scheduler is ready");
                        });

                        // A leading Date(1) entry is added ahead of the real slots when showNow is
                        // set or no slots exist.
                        List<Date> fullTimeSlotsList = new ArrayList<>();
                        if (showNow || ListUtils.isEmpty(timeslots)) {
                            fullTimeSlotsList.add(new Date(1));
                        }
                        fullTimeSlotsList.addAll(timeslots);

                        // The offset is non-zero only for MEDIAN formats; see getSchedulingOffset.
                        schedulePicker.setTimeSlots(fullTimeSlotsList, response.getTimeslotDurationSec(), response.getTimeslotFormatType(), getSchedulingOffset(response));
                        schedulePicker.setScheduleListener(ProposalPreschedulingView.this);
                        recurringDaysLayout.setOperatingDays(response.getOperatingDays());

                        // Reapplies the remembered repeat type and weekdays to the new pickers.
                        if (threshold != null) {
                            schedulePicker.setRecurringType(threshold);
	                        repeatPicker.setSelectedItem(threshold);
	                        recurringDaysLayout.setSelectedDays(getRideSchedule().getRecurringDays());
                        }

                        // Recurring means a stored type other than OT. For example, a type of OT
                        // or null leaves the switch off and hides the end title.
                        recurringFlag = threshold != null && !RecurringSeriesType.OT.equals(threshold);
                        setRecurringToggleSwitchState(recurringFlag);
						repeatEndTitleContainer.setVisibility(recurringFlag ? VISIBLE : GONE);

	                    updateEndRecurringVisibility();
						// The optional-end switch is turned on only for a recurring schedule that
						// already has an end date.
						setEndRecurringToggleSwitchState((recurringFlag && getRideSchedule().getRecurringEndDate() != null));

						// For a one-time ride with an optional end, this stores a null end date
						// and shows the never-ending text.
						if (!recurringFlag && allowEmptyEndDate) {
							updateRepeatEndSubtitle(null);
						}
                        updateVoiceOverVisibility();
                }, error -> {
                        LOGGER.error("Prescheduling: error while init. scheduler.", error);
                        if (callback != null) {
                            callback.call(false);
                        }
                });
        // Fires right after subscribing, before the picker finishes initializing.
        if (sendAnalytics) {
            sendTimetableAnalytics();
        }
    }

    /**
     * Maps container ids to sections. Passing true toggles the section open or closed, while the
     * plain showSection(1) call only opens it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPreschedulingSummaryButtonsContainer:
                showSection(0, true);
                break;
            case R.id.rlPreschedulingRepeatButtonsContainer:
                showSection(1, true);
                break;
            case R.id.rlPreschedulingRepeatBtn:
	            // When an end date is stored, the wheel is set back to the stored repeat type
	            // before the repeat section opens.
	            if (getRideSchedule() != null && getRideSchedule().getRecurringEndDate() != null) {
		            repeatPicker.setSelectedItem(getRideSchedule().getRecurringSeriesType());
	            }
                showSection(1);
                break;
            case R.id.rlPreschedulingEndingBtn:
            case R.id.rlPreschedulingRepeatEndTitleContainer:
                showSection(2, true);
                break;
        }
    }

    /**
     * Resetting and disposing here stops a pending conversion from reaching pickers after the view
     * is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        resetPickers();
        disposeScheduler();
    }

    /**
     * Must be set before tabs are built or selected; see the class comment.
     */
    public void setOnTabColorChanged(TabDataListener listener) {
        tabColorListener = listener;
    }

    /**
     * Invoked with null whenever a section expands or collapses, so the host can re-measure.
     */
    public void setOnViewHeightChangeObserver(Observer<Void> heightChangeObserver) {
        this.heightChangeObserver = heightChangeObserver;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setScheduleFlipperListener(FlipperListener flipperListener) {
        this.flipperListener = flipperListener;
    }

    public void setTimetableAnalytics(PrescheduleImpressionEvent.PrescheduleSelection timetableAnalytics) {
        this.timetableAnalytics = timetableAnalytics;
    }

    public ProposalPreschedulingView(@NonNull Context context) {
        this(context, null);
    }

    public ProposalPreschedulingView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProposalPreschedulingView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProposalPreschedulingView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr,
                                     int defStyleRes) {
        // The four-argument FrameLayout constructor needs API 21. All shorter constructors chain
        // into it.
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the sheet and looks up every child. setupListeners runs last because it uses nearly
     * all of these fields.
     */
    private void initViews(@NonNull Context context) {
        inflate(context, R.layout.prescheduling_timeslots_sheet_layout, this);
        ViewGroup flipper = findViewById(R.id.vfPreschedulingFlipper);
        LayoutTransition transition = new LayoutTransition();
        // With the DISAPPEARING transition off, collapsing sections vanish at once while the other
        // layout changes still animate.
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        flipper.setLayoutTransition(transition);

        // These repositories must exist before setupListeners and later loaders read the schedule
        // and toggles.
        featureToggleRepository = new FeatureToggleRepository(context);
        rideScheduleRepository = RideScheduleRepository.getInstance();
	    trackingHeader = findViewById(R.id.flowTrackingHeader);
	    tabLayout = findViewById(R.id.tabLayout_departArrive);
        scheduleContainer = findViewById(R.id.llScheduleContainer);
        schedulePicker = findViewById(R.id.tpSchedulePicker);
        accessibilityTimeText = findViewById(R.id.tvAccessibilitySetTime);

        //Buttons Containers
        summaryButtonsContainer = findViewById(R.id.rlPreschedulingSummaryButtonsContainer);
        titleText =findViewById(R.id.tvRideScheduleTitle);
        subtitleText = findViewById(R.id.tvRideScheduleSubtitle);
        startTimeSelector = findViewById(R.id.civStartTimeSelector);

        //Repeat Containers
        repeatContent = findViewById(R.id.preschedulingSectionRepeatContent);
        repeatButtonsContainer = findViewById(R.id.rlPreschedulingRepeatButtonsContainer);
        recurringTitle = findViewById(R.id.tvRecurringTitle);
        recurringToggle = findViewById(R.id.btnRecurringToggle);
        repeatPicker = findViewById(R.id.dpRepeatPicker);
        recurringDaysLayout = findViewById(R.id.recurringRideDaysLayout);
        repeatEndContainer = findViewById(R.id.repeatEndContainer);
        repeatEndTitleContainer = findViewById(R.id.rlPreschedulingRepeatEndTitleContainer);
        repeatEndEndingText = findViewById(R.id.ivPreschedulingRepeatEndEndingText);
        endDatePicker = findViewById(R.id.dpEndDatePicker);
		endRecurringSelector = findViewById(R.id.civEndRecurringSelector);
		endRecurringToggle = findViewById(R.id.btnEndRecurringToggle);

        setupListeners();
    }

    /**
     * When the switch is on and no custom daily type applies, the lower-cased option title goes
     * into the format string, e.g. "Weekly" gives "weekly", and a null option uses the "ride"
     * string. All other cases use the generic recurring-ride title.
     */
    private void updateRepeatTitle(@Nullable RecurringSeriesOption seriesOption) {
        if (recurringToggle.isChecked()) {
            if (hasCustomDailyType) {
                recurringTitle.setText(getContext().getString(R.string.scheduler_title_recurring_ride));
            } else {
                String rideType = seriesOption == null ? getContext().getString(R.string.ride) : seriesOption.getTitle().toLowerCase();
                recurringTitle.setText(getContext().getString(R.string.scheduler_title_recurring, rideType));
            }
        } else {
            recurringTitle.setText(getContext().getString(R.string.scheduler_title_recurring_ride));
        }
    }

    /**
     * A null option is treated as OT. The stored type becomes OT whenever the recurring switch is
     * off; see setRideScheduleRecurringSeriesType.
     */
    @Override
    public void onRepeatOptionSelected(@Nullable RecurringSeriesOption option) {
        LOGGER.verbose("onRepeatOptionSelected called ");
	    RecurringSeriesType type = option == null ? RecurringSeriesType.OT : option.getType();

        setRideScheduleRecurringSeriesType(type);
        schedulePicker.setRecurringType(type);
        updateRepeatTitle(option);
        // OT resets the end date to the last available slot; any other type keeps the end wheel's
        // date. The -1 and "" arguments are ignored by onDaySelected, and updateRepeatEndSubtitle
        // may still clear the date when an optional end is switched off.
        onDaySelected(endDatePicker, -1, "", RecurringSeriesType.OT.equals(type) ? schedulePicker.getLastAvailableTimeSlot() : endDatePicker.getCurrentDate());
        setRepeatEndTitleVisible(option);
    }

    private void setupListeners() {
	    // The weekday layout writes its selection straight into the stored schedule.
	    // getRideSchedule must be non-null when this listener fires.
	    recurringDaysLayout.setOnDaysSelectedListener(daysSelected -> getRideSchedule().setRecurringDays(daysSelected));
		setRecurringToggleListener();

        // A 24-hour clock uses the first dimension resource and a 12-hour clock the second.
        schedulePicker.setTextSize(DateFormat.is24HourFormat(getContext()) ? getResources().getDimensionPixelSize(R.dimen.expense_code_suggestions_text_size)
                                           : getResources().getDimensionPixelSize(R.dimen.scheduler_text_size));
        summaryButtonsContainer.setOnClickListener(this);
        repeatEndTitleContainer.setOnClickListener(this);
        repeatPicker.setRepeatOptionSelectionListener(option -> {
	            // Wheel changes are ignored for custom daily responses and while the view is not
	            // visible. A one-time choice also resets the end date to the last slot.
	            if (!hasCustomDailyType && getVisibility() == VISIBLE) {
		            setRepeatEndTitleVisible(option);
		            setRideScheduleRecurringSeriesType(option.getType());
		            updateRepeatTitle(option);

		            if (option.getType() == RecurringSeriesType.OT) {
			            getRideSchedule().setRecurringEndDate(schedulePicker.getLastAvailableTimeSlot());
		            }
	            }
        });

        endDatePicker.setOnDaySelectedListener(this::onEndDateSelected);

        setupTabListener();
        // The accessibility-only time text opens a date dialog followed by a time dialog as an
        // alternative to the wheels.
        accessibilityTimeText.setOnClickListener(v -> showEndDatePicker());
        updateVoiceOverVisibility();
    }

    /**
     * End-wheel changes update the end date only while the view is visible.
     */
    public void onEndDateSelected(WheelDayPicker picker, int index, String value, Date date) {
        if (getVisibility() == VISIBLE) {
            updateRepeatEndSubtitle(date);
        }
    }

	/**
	 * Turning the switch on sets the end date to the last slot and toggles section 2. Turning it
	 * off collapses every section and clears the end date. In both cases the title container
	 * becomes clickable only while the switch is on.
	 */
	private void setEndRecurringToggleListener() {
    	endRecurringToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				updateRepeatEndSubtitle(schedulePicker.getLastAvailableTimeSlot());
				showSection(2, true);
			} else {
				hideAllSections();
				// Calling this inside the listener detaches it, sets the switch, and installs a
				// fresh listener.
				setEndRecurringToggleSwitchState(false);
				updateRepeatEndSubtitle((Date) null);
			}
			notifyHeightChanged();
			setEndRecurringLayoutOnClickListener(isChecked);
		});
	}

	/**
	 * Turning recurring on opens section 1. With a custom daily type and a known start, the
	 * weekday layout is seeded from that start and a daily option is used. Turning it off clears
	 * weekdays, collapses everything and resets recurring state. The chosen option (null meaning
	 * OT) then goes through onRepeatOptionSelected.
	 */
	private void setRecurringToggleListener() {
		recurringToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            RecurringSeriesOption option = repeatPicker.getSelectedItem();
            TimeSlot rideSchedule = getRideSchedule();

            if (isChecked) {
                if (hasCustomDailyType && rideSchedule != null && rideSchedule.getStartTime() != null) {
                    recurringDaysLayout.setSelectedStartDate(rideSchedule.getStartTime());
                    option = new RecurringSeriesOption(RecurringSeriesType.D, null, null);
                }
                showSection(1);
            } else {
                if (rideSchedule != null) {
                    rideSchedule.setRecurringDays(null);
                }
                option = null;
				hideAllSections();
				resetRecurring();
			}

            onRepeatOptionSelected(option);
            notifyHeightChanged();
    		setRecurringLayoutOnClickListener(isChecked);
        });
	}

    /**
     * Only user or programmatic selections reach this listener while it is attached.
     * restoreTabSelection removes it to load without reloading twice.
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                selectTab(position, true);
                AnalyticsTracker.getInstance().logEvent(new PrebookTypeSelectorEvent((String) tab.getTag()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * With userSelected true, the tab's response is reloaded with a fresh schedule and analytics
     * on, and the pickers are reset only if loading succeeds. Both modes then recolor the tabs,
     * refresh the subtitle and show section 0 with notifyTimeChanged false, so the time section's
     * open state is left as it is.
     */
    private void selectTab(int tabPosition, boolean userSelected) {
        int tabSelectedTextColor = ContextCompat.getColor(getContext(), R.color.black);
        int tabTextColor = ContextCompat.getColor(getContext(), R.color.mid_text);

        if (userSelected) {
            String selectedTabTag = ObjectUtils.resolveOrNull(() -> (String) tabLayout.getTabAt(tabPosition).getTag());

            TimeslotSelectorResponse response = PreschedulingTimeslotsRepository.getInstance().getTimeslotsFor(selectedTabTag);

            setTimeslotsResponse(response, null, !isOnDemandBlocked(), true, (success) -> {
                if (Boolean.TRUE.equals(success)) {
                    resetTimeslotPicker();
                }
            });

            tabColorListener.onTabDataChanged(selectedTabTag, response);
        }

        tabLayout.setSelectedTabIndicatorColor(tabSelectedTextColor);
        tabLayout.setTabTextColors(tabTextColor, tabSelectedTextColor);

        tabColorListener.onDisplayedSectionChanged(R.drawable.btn_book_ride);
        updateSubtitle();
        showSectionWithAnalytics(0, false, false);
    }

    /**
     * Only the "arrival" and "departure" tags change the subtitle. Any other tag leaves the
     * current text.
     */
    private void updateSubtitle() {
        String selectedTimeslotMethod = getSelectedTimeslotMethod();
        if (!TextUtils.isEmpty(selectedTimeslotMethod)) {
            if ("arrival".equals(selectedTimeslotMethod)) {
                subtitleText.setText(getContext().getString(R.string.scheduler_arrive_by_subtitle));
            } else if ("departure".equals(selectedTimeslotMethod)) {
                subtitleText.setText(getContext().getString(R.string.scheduler_depart_at_subtitle));
            }
        }
    }

    public void showSection(int index) {
        showSection(index, false);
    }

    public void showSection(int index, boolean displayNextSection) {
        showSectionWithAnalytics(index, displayNextSection, true);
    }

    /**
     * The index decides which section is the open one; the helpers hide the other two. An index
     * outside 0..2 updates no section but is still stored and reported to the listeners.
     */
    public void showSectionWithAnalytics(int index, boolean displayNextSection, boolean notifyTimeChanged) {
        String selectedTimeslotMethod = getSelectedTimeslotMethod();

        if (index == 0) {
            updateSummarySection(index, selectedTimeslotMethod, false, displayNextSection, notifyTimeChanged);
            updateRepeatSection(index, selectedTimeslotMethod, true);
            updateEndRecurringSection(index, selectedTimeslotMethod, true, displayNextSection);
        } else if (index == 1) {
            updateSummarySection(index, selectedTimeslotMethod, true, displayNextSection, notifyTimeChanged);
            updateRepeatSection(index, selectedTimeslotMethod, false);
            updateEndRecurringSection(index, selectedTimeslotMethod, true, displayNextSection);
        } else if (index == 2) {
	        updateSummarySection(index, selectedTimeslotMethod, true, displayNextSection, notifyTimeChanged);
            updateRepeatSection(index, selectedTimeslotMethod, true);
            updateEndRecurringSection(index, selectedTimeslotMethod, false, displayNextSection);
        }

        // Stored only after the helpers, because sendSectionAnalytics and updateRepeatSection
        // compare against the previous value.
        displayedSection = index;

		if (flipperListener != null) {
			flipperListener.onFlipperSectionChanged(index);
		}

        notifyHeightChanged();
    }

    /**
     * With notifyTimeChanged false, only the accessibility delegate is refreshed. Otherwise,
     * hideSummary collapses the section, displayNextSection toggles it, and the default case
     * expands it and shows the accessibility time text when voice-over is on.
     */
    private void updateSummarySection(int index, String selectedTimeslotMethod, boolean hideSummary, boolean displayNextSection, boolean notifyTimeChanged) {
	    boolean flag = false;
        if (notifyTimeChanged) {
            if (hideSummary) {
                scheduleContainer.setVisibility(GONE);
                startTimeSelector.setChecked(false);
            } else if (displayNextSection) {
                setOppositeVisibility(scheduleContainer);
                setOppositeCheckState(startTimeSelector);
                sendSectionAnalytics(index, selectedTimeslotMethod, scheduleContainer);
            } else {
                scheduleContainer.setVisibility(VISIBLE);
                accessibilityTimeText.setVisibility(AccessibilityUtils.isVoiceOverEnabled() ? VISIBLE : GONE);
                startTimeSelector.setChecked(true);
                sendSectionAnalytics(index, selectedTimeslotMethod, scheduleContainer);
            }
        }
        // flag stays false, so the delegate gets the expand label exactly when the time container
        // is collapsed.
        setExpandCollapseDelegate(scheduleContainer.getVisibility() == GONE ? true : flag, summaryButtonsContainer);
    }

    /**
     * When not hidden and the switch is on, the section toggles either the weekday layout (custom
     * daily) or the wheel content. An event is logged only when one of them ends visible and the
     * section index differs from the last shown one.
     */
    private void updateRepeatSection(int index, String selectedTimeslotMethod, boolean hideRepeat) {
        if (hideRepeat) {
            repeatContent.setVisibility(GONE);
	        recurringDaysLayout.setVisibility(GONE);
        } else if (recurringToggle.isChecked()) {
			if (hasCustomDailyType) {
				repeatContent.setVisibility(GONE);
				setOppositeVisibility(recurringDaysLayout);
			} else {
				setOppositeVisibility(repeatContent);
				recurringDaysLayout.setVisibility(GONE);
			}

	        // Only log the event the first time the container opens up
			if ((repeatContent.getVisibility() == VISIBLE || recurringDaysLayout.getVisibility() == VISIBLE)
					&& getDisplayedSection() != index) {
				AnalyticsTracker.getInstance().logEvent(new PrebookRecurrencySelectorEvent(selectedTimeslotMethod));
			}
        }

	    // With recurring off, the repeat row gets no custom accessibility action.
	    if (recurringToggle.isChecked()) {
		    setExpandCollapseDelegate(repeatContent.getVisibility() == GONE, repeatButtonsContainer);
	    } else {
		    repeatButtonsContainer.setAccessibilityDelegate(null);
	    }
    }

    /**
     * When toggling, the end wheel is first moved to the stored end date if it lies among its
     * days.
     */
    private void updateEndRecurringSection(int index, String selectedTimeslotMethod, boolean hideEndRepeat, boolean displayNextSection) {
    	if (displayNextSection && getRideSchedule() != null && getRideSchedule().getRecurringEndDate() != null) {
			int selectPosition = endDatePicker.getPositionForDate(getRideSchedule().getRecurringEndDate());
			if (selectPosition != -1) {
				endDatePicker.setSelectedItemPosition(selectPosition);
			}
		}

		if (hideEndRepeat) {
			repeatEndContainer.setVisibility(GONE);
			endRecurringSelector.setChecked(false);
		} else if (!allowEmptyEndDate || endRecurringToggle.isChecked()) {
			setOppositeVisibility(repeatEndContainer);
			setOppositeCheckState(endRecurringSelector);
			sendSectionAnalytics(index, selectedTimeslotMethod, repeatEndContainer);
		}

		if (allowEmptyEndDate && !endRecurringToggle.isChecked()) {
			repeatEndTitleContainer.setAccessibilityDelegate(null);
		} else {
			setExpandCollapseDelegate(repeatEndContainer.getVisibility() == GONE, repeatEndTitleContainer);
		}
	}

	/**
	 * True adds a click action labelled with the expand string and false one labelled collapse, so
	 * TalkBack describes what a tap will do.
	 */
	private void setExpandCollapseDelegate(boolean isExpanded, View delegateView) {
		String actionLabel = isExpanded ? getContext().getString(R.string.talkback_expand) : getContext().getString(R.string.talkback_collapse);

		delegateView.setAccessibilityDelegate(new AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, actionLabel));
			}
		});
	}

	/**
	 * Logs only when the view ends visible and the section differs from the last displayed one, so
	 * collapsing or re-toggling the same section sends no event.
	 */
	private void sendSectionAnalytics(int index, String selectedTimeslotMethod, View view) {
        if (view.getVisibility() == VISIBLE && getDisplayedSection() != index) {
            AnalyticsTracker.getInstance().logEvent(new PrebookTimeslotsSelectorEvent(selectedTimeslotMethod));
        }
    }

    private void setOppositeCheckState(CheckableImageView checkableImageView) {
        checkableImageView.setChecked(!checkableImageView.isChecked());
    }

    private void setOppositeVisibility(View view) {
        view.setVisibility(oppositeVisibilityOf(view));
    }

    private int oppositeVisibilityOf(View view) {
        return view.getVisibility() == VISIBLE ? GONE : VISIBLE;
    }

    /**
     * Moves the picker to the timestamp and then syncs the schedule and title through the normal
     * selection path.
     */
    public void setPickerTime(long timestamp) {
        schedulePicker.selectDateAndTime(timestamp);
        onTimeSlotSelected(schedulePicker.getRideSchedule());
    }

    private void notifyHeightChanged() {
        if (heightChangeObserver != null) {
            heightChangeObserver.onChanged(null);
        }
    }

	private boolean isOnDemandBlocked() {
		return featureToggleRepository.shouldBlockOnDemandBooking();
	}

    /**
     * A null slot, or one where DateUtils2.isNotBefore(now, start) holds, is handled as "now":
     * times are cleared, the title reads now, repeat is forced to OT and the repeat row is hidden.
     * Otherwise times are copied, and the title shows only the time for today or the full
     * date-time formatter for another day.
     */
    @Override
    public void onTimeSlotSelected(@Nullable TimeSlot timeSlot) {
        LOGGER.debug("Prescheduling: Schedule time changed: " + timeSlot);

        if (timeSlot == null || DateUtils2.isNotBefore(new Date(), timeSlot.getStartTime())) {
            getRideSchedule().setStartTime(null);
            getRideSchedule().setEndTime((Date) null);
            getRideSchedule().setFormattedTime((String) null);
            titleText.setText(R.string.scheduler_now);
            onRepeatOptionSelected(repeatPicker.findOptionByType(RecurringSeriesType.OT));
            setRideScheduleRepeatButtonsContainerVisibility(GONE);
        } else {
            getRideSchedule().setStartTime(timeSlot.getStartTime());
            getRideSchedule().setEndTime(timeSlot.getEndTime());
            getRideSchedule().setFormattedTime(timeSlot.getFormattedTime());

            Date startDate = timeSlot.getStartTime();
            String fromDate;
            if (DateUtils2.isSameDay(LocalDate.now().toDate(), startDate)) {
                fromDate = DateUtils2.formatTime(startDate);
            } else {
                fromDate = DateUtils2.getPrescheduledDateTimeFormatter().format(startDate);
                LOGGER.debug(String.format("getPrescheduledDateTimeFormatter: startTime %s, startTimeFormatted %s", startDate, fromDate));
            }
            titleText.setText(fromDate);

	        // For custom daily responses the weekday layout follows the new start. Otherwise the
	        // wheel choice is re-applied and the repeat row shown, as long as series options
	        // exist.
	        if (hasCustomDailyType) {
	        	recurringDaysLayout.setSelectedStartDate(timeSlot.getStartTime());
	        } else if (!ListUtils.isEmpty(seriesTypes)) {
		        applyRepeatSelection();
		        setRideScheduleRepeatButtonsContainerVisibility(VISIBLE);
	        }
        }
    }

    @Override
    public void onDaySelected(WheelDayPicker picker, int index, String value, Date date) {
        updateRepeatEndSubtitle(date);
    }

    /**
     * The repository is created lazily when missing. The result can be null, e.g. right after
     * setupTabs saves null.
     */
    @Nullable
    public TimeSlot getRideSchedule() {
        if (rideScheduleRepository == null) {
            rideScheduleRepository = RideScheduleRepository.getInstance();
        }
        return rideScheduleRepository.getRideSchedule();
    }

    /**
     * When no tab is selected, the position is -1 and getTabAt returns null, so "" is returned.
     */
    public String getSelectedTimeslotMethod() {
        int tabPosition = tabLayout.getSelectedTabPosition();
        TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
        return tab != null ? (String) tab.getTag() : "";
    }

    /**
     * Linear scan of tab tags. The argument must be non-null because equals is called on it.
     */
    public boolean hasTabFor(String selectedTimeslotMethod) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            String tag = tabAt != null ? (String) tabAt.getTag() : "";
            if (selectedTimeslotMethod.equals(tag)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * MEDIAN formats shift slots by half their duration in milliseconds, e.g. 900 s gives 900 / 2
	 * * 1000 = 450000 ms. Integer division drops an odd second, so 901 s also gives 450000.
	 */
	private long getSchedulingOffset(@NonNull TimeslotSelectorResponse timeslotSelectorResponse) {
    	long offset = 0;

    	if (TimeslotMethod.MEDIAN.equals(timeslotSelectorResponse.getTimeslotFormatType())) {
    		offset = timeslotSelectorResponse.getTimeslotDurationSec() / 2 * 1000;
	    }

    	return offset;
	}

	/**
	 * The dialog opens at the stored start's hour and minute, or the current time when none is
	 * stored. The chosen hour and minute are applied to the given date with seconds and
	 * milliseconds zeroed, then passed to setPickerTime.
	 */
	private void showTimePicker(Date date) {
    	Date currentStartTime = getRideSchedule().getStartTime();
    	Calendar currentStartTimeCopy = Calendar.getInstance();
    	if (currentStartTime != null) {
    		currentStartTimeCopy.setTime(currentStartTime);
    	}

    	int hour = currentStartTimeCopy.get(Calendar.HOUR_OF_DAY);
    	int minute = currentStartTimeCopy.get(Calendar.MINUTE);
		boolean isTime24 = DateFormat.is24HourFormat(ViaRiderApplication.getInstance());

		new TimePickerDialog(getContext(), R.style.AppDialogStyle, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						currentStartTimeCopy.setTime(date);
						currentStartTimeCopy.set(Calendar.HOUR_OF_DAY, hour);
						currentStartTimeCopy.set(Calendar.MINUTE, minute);
						currentStartTimeCopy.set(Calendar.SECOND, 0);
						currentStartTimeCopy.set(Calendar.MILLISECOND, 0);
						long timestamp = currentStartTimeCopy.getTime().getTime();

						setPickerTime(timestamp);
					}
				}, hour, minute, isTime24).show();
	}

    /**
     * Picks the start day, not the repeat end. It opens at the stored start day or today. The
     * minimum is one day before the picker's first available date and the maximum is its last
     * available day. The chosen day is then passed to showTimePicker.
     */
    private void showEndDatePicker() {
    	Date currentStartTime = getRideSchedule().getStartTime();
    	Calendar calendar = Calendar.getInstance();
    	if (currentStartTime != null) {
    		calendar.setTime(currentStartTime);
    	}
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DAY_OF_MONTH);

        final Context context = this.getContext();

		DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.AppDialogStyle, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
        		Calendar c = Calendar.getInstance();
        		// Only year, month and day are set here; the remaining fields come from the
        		// current time and are overwritten in showTimePicker.
        		c.set(year, month, day);

        		Date date = c.getTime();

				showTimePicker(date);
			}
		}, year, month, day);

		calendar.setTime(schedulePicker.getFirstAvailableDate());
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		long currentAvailableTimeSlot = calendar.getTimeInMillis();
		long furtherAvailableTimeSlot = schedulePicker.getLastAvailableDay().getTime();

		datePickerDialog.getDatePicker().setMinDate(currentAvailableTimeSlot);
		datePickerDialog.getDatePicker().setMaxDate(furtherAvailableTimeSlot);
		datePickerDialog.show();
	}

	/**
	 * An optional end shows the switch; a mandatory end shows the selector icon instead.
	 */
	private void updateEndRecurringVisibility() {
		endRecurringToggle.setVisibility(allowEmptyEndDate ? VISIBLE : GONE);
		endRecurringSelector.setVisibility(allowEmptyEndDate ? GONE : VISIBLE);
	}

	/**
	 * The optional-end switch is turned off only when an optional end applies, since its setter
	 * does nothing otherwise.
	 */
	private void resetRecurring() {
		recurringDaysLayout.populateDays();
		setRecurringToggleSwitchState(false);
		if (allowEmptyEndDate) {
			setEndRecurringToggleSwitchState(false);
		}
	}

	/**
	 * Does nothing for a mandatory end. The listener is removed around setChecked so a
	 * programmatic change does not collapse sections or rewrite the end date, then a new listener
	 * is installed.
	 */
	private void setEndRecurringToggleSwitchState(boolean onOff) {
    	if (allowEmptyEndDate) {
			clearEndRecurringListener();
			endRecurringToggle.setChecked(onOff);
			setEndRecurringLayoutOnClickListener(onOff);
			setEndRecurringToggleListener();
		}
	}

	/**
	 * Setting clickable explicitly matters, because setOnClickListener(null) alone leaves the view
	 * clickable.
	 */
	private void setEndRecurringLayoutOnClickListener(boolean onOff) {
		repeatEndTitleContainer.setOnClickListener(onOff ? this : null);
		repeatEndTitleContainer.setClickable(onOff);
	}

	private void setRecurringLayoutOnClickListener(boolean onOff) {
		repeatButtonsContainer.setOnClickListener(onOff ? this : null);
		repeatButtonsContainer.setClickable(onOff);
	}

	/**
	 * Same pattern as the end switch. The listener is detached so a programmatic change does not
	 * run the recurring logic in setRecurringToggleListener.
	 */
	private void setRecurringToggleSwitchState(boolean onOff) {
		clearRecurringListener();
		recurringToggle.setChecked(onOff);
		setRecurringLayoutOnClickListener(onOff);
		setRecurringToggleListener();
	}

	/**
	 * Saves into the shared repository. Null is accepted and is used to discard a previous
	 * schedule.
	 */
	private void setRideSchedule(TimeSlot rideSchedule) {
		if (rideScheduleRepository == null) {
			rideScheduleRepository = RideScheduleRepository.getInstance();
		}

		rideScheduleRepository.save(rideSchedule);
	}

	private void setRideScheduleRepeatButtonsContainerVisibility(int visibility) {
		repeatButtonsContainer.setVisibility(visibility);
	}

	/**
	 * With the recurring switch off, OT is stored regardless of the requested type.
	 */
	private void setRideScheduleRecurringSeriesType(RecurringSeriesType type) {
		TimeSlot rideSchedule = getRideSchedule();
		if (rideSchedule != null) {
			if (recurringToggle.isChecked()) {
				rideSchedule.setRecurringSeriesType(type);
			} else {
				rideSchedule.setRecurringSeriesType(RecurringSeriesType.OT);
			}
		}
	}

    /**
     * The end title is visible only for a known type other than OT while recurring is on.
     */
    private void setRepeatEndTitleVisible(@Nullable RecurringSeriesOption seriesOption) {
        RecurringSeriesType type = seriesOption != null ? seriesOption.getType() : null;
        repeatEndTitleContainer.setVisibility((type == null || RecurringSeriesType.OT.equals(type) || !recurringToggle.isChecked()) ? GONE : VISIBLE);
    }

    private void updateVoiceOverVisibility() {
        accessibilityTimeText.setVisibility(AccessibilityUtils.isVoiceOverEnabled() ? VISIBLE : GONE);
    }

	/**
	 * The header shows when the flow moved to the schedule step and the header wants a step
	 * number, or when the step was visited before. The step number is set only in the first case;
	 * otherwise progress is reset. Its back button posts EnabledEvent2(false) on the app event
	 * bus.
	 */
	private void updateTrackingHeader() {
    	String stepName = TrackingStep.SCHEDULE.name();
		TrackingFlowState trackingFlowState = TrackingFlowManager.getOrCreate();
		boolean movedToStep = trackingFlowState.moveToStep(stepName);
		boolean visitedStep = trackingFlowState.visitCompletedStep(stepName);

		boolean flowTrackingEnabled = movedToStep && trackingHeader.shouldShowTrackingNumber();
		boolean enableTrackingHeader = flowTrackingEnabled || visitedStep;
		if (enableTrackingHeader) {
			if (flowTrackingEnabled) {
				trackingHeader.setStep(stepName);
			} else {
				trackingHeader.resetProgress();
			}

			trackingHeader.setTitleText(getContext().getString(TrackingStep.SCHEDULE.getTitleResId()));
			trackingHeader.setBackButton(view -> ViaRiderApplication.getInstance().getEventBus().post(new EnabledEvent2(false)), stepName, visitedStep);
		}

		trackingHeader.setVisibility(enableTrackingHeader ? VISIBLE : GONE);
	}

	/**
	 * Writes the end date into the schedule and updates its text in one place. With an optional
	 * end and the switch off, any date is replaced by null, e.g. a chosen date is stored as null
	 * and the never-ending text is shown.
	 */
	private void updateRepeatEndSubtitle(Date date) {
    	if (allowEmptyEndDate && !endRecurringToggle.isChecked() && date != null) {
    		date = null;
		}

		TimeSlot rideSchedule = getRideSchedule();
		if (rideSchedule != null) {
			rideSchedule.setRecurringEndDate(date);
		}

		if (date != null) {
			String endTimeText = DateUtils2.formatDate(getContext(), date.getTime());
			repeatEndEndingText.setText(getContext().getString(R.string.scheduler_title_repeat_end_subtitle_patten, TextViewUtils.highlight(endTimeText)));
		} else {
			repeatEndEndingText.setText(getContext().getString(R.string.scheduler_title_repeat_end_subtitle_never_ending));
		}
	}

	/**
	 * Collapses all three sections. It sends no analytics and leaves displayedSection unchanged.
	 */
	private void hideAllSections() {
    	updateSummarySection(0, null, true, false, true);
		updateRepeatSection(1, null, true);
		updateEndRecurringSection(2, null, true, false);
	}

	/**
	 * Also clears the picker's selection, so a reload starts from an empty selection.
	 */
	private void disposeScheduler() {
    	if (schedulerSubscription != null) {
			LOGGER.debug("Prescheduling: dispose scheduler");
			schedulerSubscription.dispose();
		}
		if (schedulePicker != null) {
    		schedulePicker.clearSelection();
		}
	}

	/**
	 * Uses the analytics selection once and then clears it.
	 */
	private void sendTimetableAnalytics() {
		AnalyticsTracker.getInstance().logEvent(new PrescheduleImpressionEvent(getContext(), origin, timetableAnalytics));
		timetableAnalytics = null;
	}

	private void clearRecurringListener() {
    	recurringToggle.setOnCheckedChangeListener(null);
	}

	private void clearEndRecurringListener() {
    	endRecurringToggle.setOnCheckedChangeListener(null);
	}

    /**
     * Host callback that receives the drawable for the sheet's action button and the response
     * behind the chosen tab.
     */
    public interface TabDataListener {
        void onDisplayedSectionChanged(int resId);
        void onTabDataChanged(String selectedTimeslotMethod, TimeslotSelectorResponse selectedTab);
    }

    /**
     * Receives the index each time showSectionWithAnalytics switches sections.
     */
    public interface FlipperListener {
    	void onFlipperSectionChanged(int index);
    }
}
