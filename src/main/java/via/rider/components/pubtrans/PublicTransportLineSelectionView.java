/*
 * Panel that lists the departure slots of one station's timetable and switches its panes between
 * loading, empty, error and timetable states. A caller usually calls showLoading, then setLineData
 * with a timetable response. setLineData stores the station time zone and departure message, marks
 * slots that fall on another day, passes the data to the recycler view, picks the manual button
 * label, and redraws the time title through setTime. Tapping the time selector opens a date picker
 * and then a time picker, both seeded from the DateTimeListener. The chosen instant is reported
 * back to that listener rather than kept here.
 */
package via.rider.components.pubtrans;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.BaseDateTime;

import pickup.carts.R;

import via.rider.components.CustomTypefaceSpan;
import via.rider.components.pubtrans.recycler.PublicTransportLineSelectionAdapter;
import via.rider.components.pubtrans.recycler.PublicTransportLineSelectionRecyclerView;
import via.rider.frontend.assignment.ScheduleSlot;
import via.rider.frontend.response.TimetableResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.util.DateUtils2;
import via.rider.util.TypefaceUtils;

public class PublicTransportLineSelectionView extends LinearLayout {
    private static final ViaLogger logger = ViaLogger.getLogger(PublicTransportLineSelectionView.class);

    private ProgressBar loadingIndicator;
    private PublicTransportLineSelectionRecyclerView recyclerView;
    private View emptyStateView;
    private View errorStateView;
    private TextView instructionsView;
    private MultilineSelectorView timeSelector;
    private MultilineSelectorView destinationSelector;
    private TextView stationView;
    private View manualSelectButton;
    private TextView manualSelectLabel;
    private View multilineSelectorsContainer;

    /**
     * Holds the last state given to setState; updateVisibility is public and can change the panes
     * without updating this field.
     */
    private SelectionState state;
    /**
     * Must be set before the time selector is tapped, because the click handler calls getTimestamp
     * on it directly.
     */
    private DateTimeListener dateTimeListener;

    /**
     * Time zone ID taken from the last non-null timetable; it stays null until setLineData
     * receives one. It is used both for formatting and for the picker's zone.
     */
    private String stationTimezone;
    /**
     * Optional prefix for the time title; setTime treats null or empty as no prefix.
     */
    private String departureMessage = "";

    /**
     * The owner of the selected departure time: getTimestamp seeds the pickers and
     * onDateTimeSelected receives the picked instant in epoch millis.
     */
    public interface DateTimeListener {
        void onDateTimeSelected(long dateTime);

        long getTimestamp();
    }

    public PublicTransportLineSelectionView(Context context) {
        super(context);
        initViews();
    }

    public PublicTransportLineSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PublicTransportLineSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PublicTransportLineSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void setState(SelectionState state) {
        this.state = state;
        updateVisibility(state);
    }

    public SelectionState getState() {
        return state;
    }

    public String getStationTimezone() {
        return stationTimezone;
    }


    public void showLoading() {
        setState(SelectionState.Loading);
    }


    public void setDateTimeListener(DateTimeListener dateTimeListener) {
        this.dateTimeListener = dateTimeListener;
    }

    /**
     * Builds "<message>: <day> <time>" and styles its parts. The prefix is regular at body size,
     * the day is bold, and the space plus time are regular with their own size. Any exception,
     * from formatting or from resource lookup, is logged and leaves the previous title unchanged.
     */
    public void setTime(long dateTime) {
        try {
            String day = DateUtils2.formatDate(new Date(dateTime), stationTimezone, "EEE MMM d");
            String time = DateUtils2.formatTime(dateTime, stationTimezone);
            // With a departure message "Leave", preTime becomes "Leave: ", which is 7 characters
            // long; with no message it is empty and the title starts at the day.
            String preTime = TextUtils.isEmpty(departureMessage) ? "" : departureMessage + ": ";
            String str = preTime + day + " " + time;

            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(new CustomTypefaceSpan(
                            TypefaceUtils.getTypeface(getContext(), R.string.typeface_regular)),
                    0, preTime.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanStr.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                            .getDimensionPixelSize(R.dimen.body1_text_size)),
                    0, preTime.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Continuing the example, a day of "Mon Jan 5" gives dayStartIndex 7 and dayEndIndex
            // 16, because the day follows directly after the prefix.
            int dayStartIndex = str.indexOf(day);
            int dayEndIndex = dayStartIndex + day.length();

            spanStr.setSpan(new CustomTypefaceSpan(
                            TypefaceUtils.getTypeface(getContext(), R.string.typeface_bold)),
                    dayStartIndex, dayEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Everything from dayEndIndex to the end, that is the separating space and the
            // formatted time, gets its own size and a regular typeface so that only the day
            // appears bold.
            spanStr.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                            .getDimensionPixelSize(R.dimen.subtitle4_text_size)),
                    dayEndIndex, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spanStr.setSpan(new CustomTypefaceSpan(
                            TypefaceUtils.getTypeface(getContext(), R.string.typeface_regular)),
                    dayEndIndex, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            spanStr.setSpan(new AbsoluteSizeSpan(getContext().getResources()
                            .getDimensionPixelSize(R.dimen.hint_text_size)),
                    dayEndIndex, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            timeSelector.setTitle(spanStr);
        } catch (Exception e) {
            logger.error("Failed to set time", e);
        }
    }

    public void setTitle(String title) {
        stationView.setText(title);
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.view_public_transport_modal, this);
        stationView = findViewById(R.id.tvStation);
        instructionsView = findViewById(R.id.tv_instructions);
        timeSelector = findViewById(R.id.msvTime);
        destinationSelector = findViewById(R.id.msvDestination);

        // Builds the picker start in the station zone from the listener's current timestamp.
        // DatePickerDialog months are zero-based, so the start's month is reduced by 1 when
        // seeding the picker and the picked month is increased by 1 when applied. For example,
        // March is passed as 2.
        timeSelector.setOnClickListener(view -> {
            DateTimeZone stationDateTimeZone = DateTimeZone.forID(stationTimezone);
            DateTime startDate = new DateTime(dateTimeListener.getTimestamp(), stationDateTimeZone);

            new DatePickerDialog(view.getContext(), R.style.AppDialogStyle, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Keeps startDate's zone and time of day; only the calendar date is replaced
                    // before the time picker opens.
                    DateTime pickedDate = startDate.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                    // Opens in 24-hour mode at the start's hour and minute. Only the hour and
                    // minute are replaced, so seconds and millis carry over from the listener's
                    // timestamp.
                    new TimePickerDialog(view.getContext(), R.style.AppDialogStyle, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            BaseDateTime pickedDateTime = pickedDate.withHourOfDay(hour).withMinuteOfHour(minute);
                            dateTimeListener.onDateTimeSelected(pickedDateTime.getMillis());
                        }
                    }, pickedDate.getHourOfDay(), pickedDate.getMinuteOfHour(), true).show();

                }
            }, startDate.getYear(), startDate.getMonthOfYear() - 1, startDate.getDayOfMonth()).show();

        });
        // The destination selector is hidden here, and nothing in this class makes it visible
        // again.
        destinationSelector.setVisibility(View.GONE);

        loadingIndicator = findViewById(R.id.pbPublicTransportLines);
        recyclerView = findViewById(R.id.rvPublicTransportLines);

        emptyStateView = findViewById(R.id.vEmptyState);
        errorStateView = findViewById(R.id.vErrorState);

        manualSelectButton = findViewById(R.id.btnManualSelect);
        manualSelectLabel = findViewById(R.id.tvBtnManualSelect);

        multilineSelectorsContainer = findViewById(R.id.llMultilineSelectorViews);
    }

    /**
     * Exactly one of the error, empty, loading and timetable panes is visible for a given state.
     * The instructions, the selector container and the manual button show in every state except
     * Loading. INVISIBLE rather than GONE keeps each pane's layout space, so switching states does
     * not shift the layout.
     */
    public void updateVisibility(SelectionState state) {
        errorStateView.setVisibility(state == SelectionState.Error ? VISIBLE : INVISIBLE);
        emptyStateView.setVisibility(state == SelectionState.Empty ? VISIBLE : INVISIBLE);
        loadingIndicator.setVisibility(state == SelectionState.Loading ? VISIBLE : INVISIBLE);
        recyclerView.setVisibility(state == SelectionState.Timetable ? VISIBLE : INVISIBLE);
        instructionsView.setVisibility(state != SelectionState.Loading ? VISIBLE : INVISIBLE);
        multilineSelectorsContainer.setVisibility(state != SelectionState.Loading ? VISIBLE : INVISIBLE);
        manualSelectButton.setVisibility(state == SelectionState.Loading ? INVISIBLE : VISIBLE);
    }

    /**
     * A null or empty timetable switches to Empty. A null timetable also skips every update that
     * reads it, so the label stays the default manual-select string. Slots are changed in place
     * before being handed to the list.
     */
    public void setLineData(TimetableResponse timetable, long selectedDateTime, boolean withSelectButton) {
        String label = getContext().getString(R.string.btn_select_time_manual);
        if (timetable == null || timetable.isEmpty()) {
            setState(SelectionState.Empty);
        } else {
            setState(SelectionState.Timetable);
        }
        if (timetable != null) {
            instructionsView.setText(timetable.getSelectionInstructions());
            Date displayedDate = new Date(selectedDateTime);

            String displayedDateTag = DateUtils2.formatDayOfWeek(displayedDate, stationTimezone);
            ArrayList<ScheduleSlot> itemList = timetable.getItems();
            if (!ListUtils.isEmpty(itemList)) {
                for (ScheduleSlot item : itemList) {
                    // When withSelectButton is true, every row's own select button is turned off
                    // and its hide text is cleared, so the row shows an empty unavailable label
                    // instead.
                    if (withSelectButton) {
                        item.setSelectButtonHideText("");
                        item.setShowSelectButton(false);
                    }

                    long fromDate = item.getFromTimestampInMillis();

                    // Mark slots that start on a different day than the displayed one
                    if (!TextUtils.isEmpty(displayedDateTag) && fromDate > 0) {
                        Date fromDateDate = new Date(fromDate);
                        String dateTag = DateUtils2.formatDayOfWeek(fromDateDate, this.stationTimezone);

                        if (!displayedDateTag.equals(dateTag) && !DateUtils2.isSameDay(displayedDate, fromDateDate)) {
                            item.setDayOfWeek(dateTag);
                        }
                    }
                }
            }
            // The adapter reads the time zone from the response itself, not from this view.
            recyclerView.setItems(timetable);
            stationTimezone = timetable.getTimezone();
            departureMessage = timetable.getDepartureMessage();

            // The pickup action text is used in select-button mode and the dropoff action text
            // otherwise; each falls back to a string resource when the server text is null or
            // empty.
            if (withSelectButton) {
                label = timetable.getPickupActionText();
                if (TextUtils.isEmpty(label)) {
                    label = getContext().getString(R.string.set_pickup);
                }
            } else {
                label = timetable.getDropoffActionText();
                if (TextUtils.isEmpty(label)) {
                    label = getContext().getString(R.string.btn_select_time_manual);
                }
            }
        }
        // The cast relies on the LinearLayoutManager that the recycler view installs in
        // setupAdapter. The list is scrolled back to the first slot so a new timetable starts at
        // the top.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        manualSelectLabel.setText(label);
        // Runs last so the title uses the time zone and departure message just stored from this
        // timetable.
        setTime(selectedDateTime);
    }

    /**
     * View holders copy the item listener when they are created, so it should be set before the
     * first rows are laid out.
     */
    public void setSelectListeners(PublicTransportLineSelectionAdapter.OnItemSelectListener listener, View.OnClickListener manualListener) {
        recyclerView.setListener(listener);
        manualSelectButton.setOnClickListener(manualListener);
    }
}
