/*
 * Lays out one month as a fixed grid of 42 dates (six weeks of seven days) for a RecyclerView. The
 * grid is padded at the start with the previous month's last days and at the end with the
 * following month's first days. setData must run before the grid has any items. It stores the
 * month, selected date, rides and listener, computes the leading offset from the locale's first
 * day of week, and rebuilds the date list. Each cell shows a two-digit day and a spoken ride
 * count. Days inside the month also get up to four colored dots and a tap handler that reports the
 * date to the DatePickListener.
 */
package via.rider.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pickup.carts.R;

import via.rider.activities.nextrides.RideCalendarViewModel;
import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.listeners.DatePickListener;
import via.rider.util.DateUtils2;

/**
 * Adapter that contains the Calendar dates
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayViewHolder> {

    private static final ViaLogger logger = ViaLogger.getLogger(CalendarAdapter.class);
    /**
     * Rides for the whole grid. countRidesOn treats a null or empty list as zero rides on every
     * day.
     */
    private List<PrescheduledRecurringSeriesRide> rides;
    private DatePickListener listener;

    // This is real list holding the days
    private List<Date> days = new ArrayList<>();

    // For currently set month
    private Date month;
    private Date selectedDate;

    // Starting offset based on the first day of week
    private int firstDayOffset;

    private Context context;

    CalendarAdapter(Context context) {
        this.context = context;
    }

    // Build dates based on offset
    private void buildDays() {
        // A fresh list is built on every call, so no dates from an earlier month survive. setData
        // does not notify the RecyclerView, so refreshing the view is left to the caller.
        days = new ArrayList<>();

        Date date = DateUtils2.subtractMonths(month, 1);

        int offset = firstDayOffset;

        // Every window has 7 days x 6 rows = 42 dates
        for (int i = 1; i < 43; i++) {
            Date d;
            // Adjust offset and init older indices
            if (offset > 0) {
                d = (Date) date.clone();
                // Counts down to the previous month's last day. With offset 3 and a 30-day
                // previous month, the first three cells become the 28th, 29th and 30th. offset is
                // a local copy, so firstDayOffset stays intact for the formula below.
                d.setDate(DateUtils2.getDaysInMonth(date) - (offset - 1));
                offset--;
            } else {
                // For all other cases (day of month or next month's days)
                d = (Date) month.clone();
                d.setMonth(month.getMonth());
                // i is 1-based, so cell firstDayOffset + 1 gets day 1. Days past the month's end
                // roll over through Date's lenient setDate: with offset 3 in a 31-day month, cell
                // 35 gets day 32, which is the 1st of the next month.
                d.setDate(i - firstDayOffset);
            }
            days.add(d);
        }

        logger.debug("Dates created");
    }

    // Return date item from list of days
    private Date getItem(int position) {
        // Null is returned only for an empty list. An index past the end would still throw, but
        // getItemCount keeps positions in range.
        return days == null || days.isEmpty() ? null : days.get(position);
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    // Sets the month, the selected date and the rides to show, then rebuilds the days
    void setData(Date month, Date selectedDate, List<PrescheduledRecurringSeriesRide> rides, DatePickListener listener) {
        this.month = month;
        this.listener = listener;
        this.rides = rides;
        this.selectedDate = selectedDate;

        // Calculate offset day for current month
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        // Number of leading cells taken from the previous month. Adding 7 keeps the value
        // non-negative before the modulo: day-of-week 2 with first day 1 gives (2 - 1 + 7) % 7 =
        // 1, and day 1 with first day 2 gives 6.
        this.firstDayOffset = (DateUtils2.getDayOfWeek(month) - firstDayOfWeek + 7) % 7;

        buildDays();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, int position) {
        final Date date = getItem(position);
        if (date == null) {
            return;
        }
        String describeRides;
        // Two or more rides use the counted phrase, exactly one uses the singular phrase, and zero
        // uses the no-rides phrase.
        int rideCount = countRidesOn(date);
        if (rideCount > 0) {
            if (rideCount > 1) {
                describeRides = context.getString(R.string.talkback_next_rides_calendar_day_number_rides, rideCount);
            } else {
                describeRides = context.getString(R.string.talkback_next_rides_calendar_day_single_ride);
            }
        } else {
            describeRides = context.getString(R.string.talkback_next_rides_calendar_day_no_rides);
        }
        holder.dateText.setContentDescription(context.getString(R.string.talkback_next_rides_calendar_day_rides, DateUtils2.formatDayDescription(date), describeRides));
        final Date today = new Date();
        // Pads the day to two digits, so the 5th shows as 05.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        holder.dateText.setText(decimalFormat.format(date.getDate()));

        // Only days inside the displayed month get dots, a tap handler and the scheduled-rides
        // text color. Neighbouring-month days get none of these and use the muted color.
        if (DateUtils2.isSameMonth(date, month)) {

            holder.showDots(date, context, rides);

            holder.dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifySelectionChange(holder.dayView, date, true);
                }
            });
            // The selected day is reported to the listener each time its cell is bound, not only
            // when tapped.
            if (DateUtils2.isSameDay(date, selectedDate) && DateUtils2.isSameMonth(date, month)) {
                notifySelectionChange(holder.dayView, date, true);
            }
            holder.dateText.setTextColor(context.getResources().getColorStateList(R.color.scheduled_rides_text_color));
        } else {
            // Holders are recycled, so dots and a click handler left over from an in-month day
            // must be cleared here.
            holder.dotsLayout.removeAllViews();
            holder.dayView.setOnClickListener(null);
            holder.dateText.setTextColor(context.getResources().getColorStateList(R.color.mid_dark_text));
        }

        if (DateUtils2.isSameDay(date, today) && DateUtils2.isSameMonth(date, month)) {
            holder.dayView.setBackgroundResource(R.drawable.calendar_today_bg);
        } else {
            holder.dayView.setBackgroundResource(R.drawable.calendar_day_bg);
        }

    }

    /**
     * Timestamps are in seconds and are multiplied by 1000 for Date. Rides without an opening time
     * slot are skipped.
     */
    private int countRidesOn(Date date) {
        int counter = 0;
        if (rides != null && !rides.isEmpty()) {
            for (PrescheduledRecurringSeriesRide r : rides) {
                Long tsTimeslots = r.getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
                if (tsTimeslots != null && DateUtils2.isSameDay(date, new Date(tsTimeslots * 1000))) {
                    counter++;
                }
            }
        }
        return counter;
    }

    // Notify the listener of a date selection
    private void notifySelectionChange(View v, Date date, boolean showTitle) {
        if (listener != null) {
            logger.debug("CHECK_CALENDAR, notifySelectionChange2: " + showTitle);
            listener.onDateSelected(v, date, showTitle);
        }
    }

    /**
     * View holder for Calendar's day layout
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup dayView;
        private CustomTextView dateText;
        private final LinearLayout dotsLayout;
        private final RideCalendarViewModel viewModel;

        DayViewHolder(View itemView) {
            super(itemView);

            // Casts the item view's context to FragmentActivity, so inflating from any other
            // context throws ClassCastException. All holders get the same activity-scoped view
            // model.
            viewModel = ViewModelProviders.of((FragmentActivity) itemView.getContext()).get(RideCalendarViewModel.class);

            dayView = itemView.findViewById(R.id.rlCalendarDayView);
            dateText = itemView.findViewById(R.id.tvCalendarDayDate);
            dotsLayout = itemView.findViewById(R.id.llCalendarDots);
        }

        void showDots(@NonNull final Date date, @NonNull final Context context, @Nullable final List<PrescheduledRecurringSeriesRide> rides) {
            dotsLayout.removeAllViews();

            List<Integer> dotColors = viewModel.getDayDotColors(date, context, rides);
            if (ListUtils.isEmpty(dotColors)) {
                return;
            }

            int dotCount = 0;
            for (int dotColor : dotColors) {
                // Caps the row at four dots; any further colors are dropped.
                if (dotCount >= 4) {
                    return;
                }
                addDot(context, dotCount, dotColor);
                dotCount++;
            }
        }

        private void addDot(Context context, int dotCount, int dotColor) {
            ImageView dot = new ImageView(context);
            int dotPadding = context.getResources().getDimensionPixelOffset(R.dimen.rides_calendar_dot_padding);
            dot.setPadding(dotPadding, 0, dotPadding, 0);
            // The fourth dot, at index 3, uses the rides_calendar_dot_more drawable instead of the
            // plain dot.
            dot.setImageResource(dotCount > 2 ? R.drawable.rides_calendar_dot_more : R.drawable.rides_calendar_dot);
            // SRC_ATOP tints only the drawable's visible pixels, so the dot keeps its shape.
            dot.setColorFilter(dotColor, PorterDuff.Mode.SRC_ATOP);
            dotsLayout.addView(dot);
        }
    }
}
