/*
 * Shows a horizontal, snap-paged calendar of rides, one page per adapter item, with a header
 * naming the month of the snapped page and previous/next arrows. bindViews runs from every
 * constructor. It inflates the layout, builds the weekday bar and wires up the adapter, layout
 * manager and snap helper, so the snap helper exists before any click, scroll or data call asks it
 * for the centred page. selectedPosition is the shared index of the page in view. The scroll
 * listener, setCalendarData and setVisibility keep it, the header, the arrow states and the
 * TalkBack descriptions in step through updateForPosition. Day taps from the adapter update
 * selectedView and selectedDate here before going on to the caller's listener.
 */
package via.rider.components.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pickup.carts.R;

import via.rider.adapters.CalendarAdapter2;
import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.DatePickListener;
import via.rider.util.DateUtils2;
import via.rider.util.TypefaceUtils;

public class RidesCalendar extends LinearLayout implements View.OnClickListener {
    private final static ViaLogger LOG = ViaLogger.getLogger(RidesCalendar.class);

    private CustomTextView headerText;
    private LinearLayout weekdaysBar;
    private RecyclerView calendarList;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private CalendarAdapter2 adapter;
    private LinearSnapHelper snapHelper;

    private DatePickListener dayClickListener;
    /**
     * selectedView and selectedDate track the last tapped day, and the date counts as selected
     * only while that view still reports isSelected.
     */
    private View selectedView= null;
    private Date selectedDate = null;

    /**
     * Index of the page currently snapped into view. It stays 0 until a scroll settles or new data
     * moves it.
     */
    private int selectedPosition = 0;

    public RidesCalendar(Context context) {
        super(context);
        bindViews();
    }

    public RidesCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public RidesCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public RidesCalendar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindViews();
    }

    /**
     * A new formatter is built on each call, using the device's default locale with the month name
     * followed by a four-digit year.
     */
    private SimpleDateFormat getHeaderFormat() {
        return  new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    /**
     * Returns 0 before an adapter is attached, so the bounds checks in onClick and
     * updateForPosition treat the calendar as empty.
     */
    private int getItemsCount() {
        if (calendarList != null && calendarList.getAdapter() != null) {
            return calendarList.getAdapter().getItemCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns null when nothing was tapped or when the tapped view has been deselected, even if
     * selectedDate still holds a value.
     */
    public Date getSelectedDate(){
        if(selectedView != null && selectedView.isSelected()){
            return selectedDate;
        }else{
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        LinearSnapHelper snapper = snapHelper;
        RecyclerView listView = calendarList;
        // The page the snap helper currently centres is the base for stepping one month back or
        // forward.
        int curPos = listView.getChildLayoutPosition(snapper.findSnapView(listView.getLayoutManager()));
        switch (v.getId()) {
            case R.id.ivCalendarPrevMonthBtn:
                LOG.debug("on PREV month click");
                // Example: on page 0 the decrement gives -1, which fails the check, so nothing
                // scrolls. The next arrow likewise stops at getItemsCount() - 1. The header is not
                // touched here; it changes when SnapScrollListener sees the scroll settle.
                curPos--;
                if (curPos >= 0) {
                    listView.smoothScrollToPosition(curPos);
                }
                break;
            case R.id.ivCalendarNextMonthBtn:
                LOG.debug("on NEXT month click");
                curPos++;
                if (curPos < getItemsCount()) {
                    listView.smoothScrollToPosition(curPos);
                }
                break;
        }
    }

    public void setDayClickListener (DatePickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the calendar again jumps the list back to selectedPosition without animation.
        if (visibility == VISIBLE) {
            calendarList.scrollToPosition(selectedPosition);
        }
    }

    private class SnapScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The work waits for SCROLL_STATE_IDLE, so the header and arrows change once per
            // landed page rather than during the scroll. The position compare skips repeat updates
            // for the same page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int curPos = recyclerView.getChildLayoutPosition(snapHelper.findSnapView(recyclerView.getLayoutManager()));
                if (selectedPosition != curPos) {
                    selectedPosition = curPos;
                    updateForPosition(selectedPosition);
                }
            }
        }
    }

    private void setupCalendar() {
        // The header starts at the current month. updateForPosition at the end overwrites it when
        // the adapter already has dates.
        headerText.setText(getHeaderFormat().format(new Date()));

        adapter = new CalendarAdapter2(new DatePickListener() {
            @Override
            public void onDateSelected(@Nullable View v, @Nullable Date date, boolean notifySelectionChange) {
                // For a different date, any other previously selected view is deselected, the
                // tapped view's selection is toggled, and selectedDate follows it (null if the
                // toggle left it unselected). For the same date, the view is forced to selected
                // and the date is kept.
                if (!DateUtils2.isSameDate(
                        selectedDate,
                        (date))){
                    LOG.debug("CHECK_CALENDAR, " + "!isSameDate: "  + selectedDate + ", " + date);
                    if(selectedView != null && !v.equals(selectedView)){
                        selectedView.setSelected(false);
                    }
                    selectedView = v;
                    v.setSelected(!v.isSelected());
                    selectedDate = v.isSelected() ? date : null;
                } else {
                    LOG.debug("CHECK_CALENDAR, " + "isSameDate: "  + selectedDate + ", " + date);
                    v.setSelected(true);
                    selectedView = v;
                }
                // Calls with notifySelectionChange false change only the state held here and do
                // not reach the caller's listener.
                if (dayClickListener != null && notifySelectionChange) {
                    LOG.debug("CHECK_CALENDAR, notifySelectionChange1: " + notifySelectionChange);
                    dayClickListener.onDateSelected(v, date, notifySelectionChange);
                }
            }
        });
        calendarList.addOnScrollListener(new SnapScrollListener());
        CalendarLayoutManager layoutManager = new CalendarLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        calendarList.setLayoutManager(layoutManager);
        calendarList.setAdapter(adapter);
        // The snap helper must be attached here, because onClick, setCalendarData, restorePosition
        // and SnapScrollListener all ask it for the centred view.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(calendarList);
        calendarList.scrollToPosition(selectedPosition);
        updateForPosition(selectedPosition);
    }

    /**
     * Chooses the page to show after new data. It starts from the snapped page and switches to the
     * adapter's selected position when that is above 0. It falls back to today's page when nothing
     * is snapped and no start date was given. Example: if the adapter reports selected position 3,
     * the list scrolls to 3, selectedPosition becomes 3 and the header updates. A result of 0 or
     * below goes to restorePosition instead.
     */
    public void setCalendarData(List<PrescheduledRecurringSeriesRide> rides, @Nullable Date startDate, @Nullable Date endDate, boolean ridesChanged) {
        // calculate new rides position
        int newPos = 0;

        RecyclerView snapRecyclerView = calendarList;
        LinearSnapHelper localSnapHelper = snapHelper;
        if (snapRecyclerView != null && localSnapHelper != null) {
            newPos = snapRecyclerView.getChildLayoutPosition(localSnapHelper.findSnapView(snapRecyclerView.getLayoutManager()));
        }
        CalendarAdapter2 localAdapter = adapter;
        if (localAdapter != null) {
            // A null start date is passed to the adapter as the current time.
            localAdapter.update(rides, startDate != null ? startDate : new Date(), endDate, ridesChanged);
            if (localAdapter.getSelectedPosition() > 0) {
                newPos = localAdapter.getSelectedPosition();
                adapter.setEnabled(false);
            }
            if (newPos < 0 && startDate == null) {
                newPos = adapter.indexOfDate(new Date());
            }
        }
        if (newPos > 0) {
            final int finalNewPos = newPos; 
            // The scroll is posted to the view's message queue, so it runs after the current call
            // returns, once the updated adapter data has been handed to the list.
            calendarList.post(() -> calendarList.scrollToPosition(finalNewPos));
            if (newPos != selectedPosition) {
                selectedPosition = newPos;
                updateForPosition(newPos);
            }
        } else {
            restorePosition();
        }
    }

    /**
     * prev and next say which neighbour exists. Callers pass false at either end, because
     * dates.get(pos - 1) or dates.get(pos + 1) would throw there. Any exception is logged, and
     * descriptions not yet set keep their old text.
     */
    private void updateTalkbackDescriptions(int pos, List<Date> dates, boolean prev, boolean next) {
        try {
            if (prev) {
                Date prevDate = dates.get(pos - 1);
                if (prevDate != null) {
                    prevMonthButton.setContentDescription(
                            String.format(
                                    getContext().getString(R.string.talkback_select_previous_month),
                                    getHeaderFormat().format(prevDate)));
                }
            }

            if (next) {
                Date nextDate = dates.get(pos + 1);
                if (nextDate != null) {
                    nextMonthButton.setContentDescription(
                            String.format(
                                    getContext().getString(R.string.talkback_select_next_month),
                                    getHeaderFormat().format(nextDate)));
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to set content description", e);
        }
    }

    /**
     * A position at or beyond the date list size is ignored, leaving the header as it was. The
     * single-item case is tested first because with one item, position 0 is both first and last,
     * and both arrows must be disabled. Otherwise the last page disables next, the first page
     * disables previous, and middle pages enable both.
     */
    private void updateForPosition(int pos) {
        if (adapter != null) {
            List<Date> dates = adapter.getDates();
            if (dates == null || dates.size() <= pos) return;
            headerText.setText(getHeaderFormat().format(dates.get(pos)));
            if (getItemsCount() == 1) {
                nextMonthButton.setEnabled(false);
                prevMonthButton.setEnabled(false);
                updateTalkbackDescriptions(pos, dates, false, false);
            } else if (pos == (getItemsCount() - 1)) {
                nextMonthButton.setEnabled(false);
                prevMonthButton.setEnabled(true);
                updateTalkbackDescriptions(pos, dates, true, false);
            } else if (pos == 0) {
                nextMonthButton.setEnabled(true);
                prevMonthButton.setEnabled(false);
                updateTalkbackDescriptions(pos, dates, false, true);
            } else {
                nextMonthButton.setEnabled(true);
                prevMonthButton.setEnabled(true);
                updateTalkbackDescriptions(pos, dates, true, true);
            }
        }
    }

    /**
     * Re-reads the snapped page. If none is snapped but items exist, page 0 is treated as current,
     * and with no items nothing changes. selectedPosition is left as it is.
     */
    private void restorePosition() {
        RecyclerView snapRv = calendarList;
        LinearSnapHelper localSnapHelper = snapHelper;
        if (snapRv != null && localSnapHelper != null) {
            int curPos = snapRv.getChildLayoutPosition(localSnapHelper.findSnapView(snapRv.getLayoutManager()));
            if (curPos < 0 && getItemsCount() > 0) {
                curPos = 0;
                updateForPosition(curPos);
            } else if (curPos >= 0) {
                updateForPosition(curPos);
            }
        }
    }

    private void addWeekdayLabels() {
        // Starts from the first day of the week given by DateUtils2 and advances one day per pass,
        // for seven labels in all.
        int normalizedNum = DateUtils2.getFirstDayOfWeek();
        String day;
        for (int i = 1; i < 8; i++) {
            day = DateUtils2.formatDayOfWeek(normalizedNum, "EEE");
            CustomTextView label = new CustomTextView(getContext());
            label.setTypeface(TypefaceUtils.getTypeface(getContext(), R.string.typeface_regular));
            label.setGravity(Gravity.CENTER);
            label.setText(day);
            label.setAllCaps(true);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.very_small_text_size));
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.mid_dark_text));
            // Width 0 with weight 1 splits the bar into seven equal columns.
            weekdaysBar.addView(label,
                    new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f));
            normalizedNum = DateUtils2.dayOfWeek(normalizedNum).next();
        }
    }

    private void bindViews() {
        LinearLayout.inflate(getContext(), R.layout.rides_calendar_layout, this);
        prevMonthButton = findViewById(R.id.ivCalendarPrevMonthBtn);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton = findViewById(R.id.ivCalendarNextMonthBtn);
        nextMonthButton.setOnClickListener(this);
        headerText = findViewById(R.id.tvCalendarHeaderText);
        weekdaysBar = findViewById(R.id.llWeekdaysBar);
        calendarList = findViewById(R.id.rvCalendar);
        calendarList.setHasFixedSize(true);
        // Weekday labels are built before setupCalendar, and both depend on the views looked up
        // just above.
        addWeekdayLabels();
        setupCalendar();
    }

}
