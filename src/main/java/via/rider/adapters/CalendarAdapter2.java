/*
 * Shows a scrollable list of dates, each bound as a month page whose inner seven-column grid is
 * driven by its own CalendarAdapter. The dates live in a SortedList ordered by timestamp, and its
 * batched callback turns insertions, removals and moves into RecyclerView notifications. update()
 * rebuilds the date range from the current time, the earliest ride opening date and the selected
 * date. It also stores the rides, enabled flag and minimum date that every bind passes to the
 * inner adapter along with the DatePickListener. indexOfDate and getSelectedPosition map a day
 * back to its position.
 */
package via.rider.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import pickup.carts.R;

import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.infra.utils.ListUtils;
import via.rider.listeners.DatePickListener;
import via.rider.util.DateUtils2;

public class CalendarAdapter2 extends RecyclerView.Adapter<CalendarAdapter2.CalendarViewHolder> {
    /**
     * Holds SortedList changes until endBatchedUpdates. Dates are ordered by exact millisecond,
     * but areItemsTheSame matches them by calendar day.
     */
    private SortedList.BatchedCallback batchedCallback = new SortedList.BatchedCallback<>(new SortedList.Callback<Date>() {
        @Override
        public int compare(Date o1, Date o2) {
            return Long.valueOf(o1.getTime()).compareTo(o2.getTime());
        }

        @Override
        public void onInserted(int i, int i1) {
            notifyItemRangeInserted(i, i1);
        }

        @Override
        public void onRemoved(int i, int i1) {
            notifyItemRangeRemoved(i, i1);
        }

        @Override
        public void onMoved(int i, int i1) {
            notifyItemMoved(i, i1);
        }

        @Override
        public void onChanged(int i, int i1) {
            // A non-null payload makes RecyclerView call the payload overload of onBindViewHolder.
            notifyItemRangeChanged(i, i1, new Object());
        }

        @Override
        public boolean areContentsTheSame(Date date, Date t1) {
            // Returning false reports every matched item as changed, so each one is rebound.
            return false;
        }

        @Override
        public boolean areItemsTheSame(Date date, Date t1) {
            return DateUtils2.isSameDay(date, t1);
        }
    });
    private SortedList<Date> dates = new SortedList<>(Date.class, batchedCallback);
    private DatePickListener callback;
    private List<PrescheduledRecurringSeriesRide> rides;
    private boolean enabled;
    private Date minDate;

    public CalendarAdapter2(DatePickListener callback) {
        this.callback = callback;
    }

    /**
     * Returns null past the end, so binds for positions beyond the list are skipped.
     */
    private Date getItem(int position) {
        return position < dates.size() ? dates.get(position) : null;
    }

    /**
     * Copies the sorted dates into a new list, so callers cannot change the SortedList through it.
     */
    public List<Date> getDates() {
        return new ArrayList<Date>() {{
            for (int i = 0; i < dates.size(); i++) {
                add(dates.get(i));
            }
        }};
    }

    /**
     * When enabled, this is the position of minDate's day, which is 0 if minDate is null or not
     * found. When disabled, it is always 0.
     */
    public int getSelectedPosition() {
        return isEnabled() ? indexOfDate(minDate) : 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public void update(List<PrescheduledRecurringSeriesRide> rides, @Nullable Date scheduledDate, @Nullable Date selectedDate, boolean enabled) {
        Date now = new Date(System.currentTimeMillis());
        dates.beginBatchedUpdates();
        // Adds tomorrow only if that exact timestamp is not already present, so the list reaches
        // at least one day past now.
        if (dates.indexOf(DateUtils2.addDays(now, 1)) < 0) {
            dates.add(DateUtils2.addDays(now, 1));
        }
        // Adds every date between now and the start date chosen by resolveStartDate.
        dates.addAll(DateUtils2.datesBetween(now, resolveStartDate(selectedDate, rides)));
        // If the latest date is still today, a date one month ahead is appended so the list
        // extends past the current day.
        if (DateUtils2.isSameDay(now, dates.get(dates.size() - 1)))
            dates.add(DateUtils2.addMonths(now, 1));
        this.rides = rides;
        this.enabled = enabled;
        this.minDate = scheduledDate;
        // Ending the batch and flushing the last pending event sends the SortedList notifications
        // first. The full refresh then rebinds every page with the new rides, enabled flag and
        // minDate.
        dates.endBatchedUpdates();
        batchedCallback.dispatchLastEvent();
        notifyDataSetChanged();
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CalendarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_month_view, parent, false));
    }

    /**
     * Returns the later of the selected date and a base date. The base is the earliest ride
     * opening date when rides exist, otherwise today's midnight. For example, if rides open on the
     * 2nd of March and the 2nd of April, the base is 2 March, and a selection before it is
     * replaced by it. A null selection always yields the base.
     */
    private Date resolveStartDate(@Nullable Date selected, @Nullable List<PrescheduledRecurringSeriesRide> rides) {
        Date today = DateUtils2.startOfDay(new Date());
        if (!ListUtils.isEmpty(rides)) {
            // Each ride maps to an opening date and sorted() orders them ascending, so
            // firstElement is the earliest. today is used only if the stream is empty.
            Date openingDate = (Date) Observable.fromIterable(rides).map(this::getOpeningDate).sorted().firstElement().blockingGet(today);
            return (selected == null || selected.getTime() <= openingDate.getTime()) ? openingDate : selected;
        }
        return (selected == null || selected.getTime() <= today.getTime()) ? today : selected;
    }

    /**
     * Converts the opening timestamp from seconds to milliseconds, then moves it to 00:00 on the
     * 2nd of that month in the default time zone. For example, 15 March at 10:30 becomes 2 March
     * at 00:00. A null timestamp yields today's midnight.
     */
    private Date getOpeningDate(@NonNull PrescheduledRecurringSeriesRide ride) {
        Long openingTs = ride.getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
        Date openingDate = DateUtils2.startOfDay(new Date());
        if (openingTs != null) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(openingTs * 1000);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 2);
            openingDate = calendar.getTime();
        }
        return openingDate;
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position, List<Object> payloads) {
        // The superclass forwards to the two-argument overload, so the payload does not change
        // what is bound.
        super.onBindViewHolder(holder, position, payloads);
        Date day = getItem(position);
        if (day != null) {
            holder.calendarView.setData(day, minDate, rides, callback);
            holder.calendarView.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        Date day = getItem(position);
        if (day != null) {
            holder.calendarView.setData(day, minDate, rides, callback);
            holder.calendarView.notifyDataSetChanged();
        }
    }

    /**
     * Scans linearly and compares by calendar day. Returns 0 for a null date, an empty list or no
     * match, which is the same value as a match at the first position.
     */
    public int indexOfDate(@Nullable Date date) {
        if (dates != null && dates.size() > 0 && date != null)
            for (int i = 0; i < dates.size(); i++) {
                if (DateUtils2.isSameDay(dates.get(i), date)) {
                    return i;
                }
            }
        return 0;
    }


    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Each page owns its own inner CalendarAdapter, laid out as a seven-column grid in
     * rvMonthView.
     */
    public static class CalendarViewHolder extends RecyclerView.ViewHolder {
        private CalendarAdapter calendarView;
        private RecyclerView recyclerView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            calendarView = new CalendarAdapter(itemView.getContext());
            recyclerView = itemView.findViewById(R.id.rvMonthView);
            recyclerView.setAdapter(calendarView);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 7));
        }
    }
}
