/*
 * Shows prescheduled rides in a RecyclerView, held in a SortedList ordered by opening time slot,
 * with a date header on the first ride of each day. A selected date filters the list by moving
 * rides on other days into filteredOut; they are put back before each refilter. showAllRides
 * suspends the filter but keeps the date. Series summaries are kept in a map by id, supplying
 * fallback addresses and the passenger count for each card. Updates, replacements and removals end
 * in flushUpdates, which sends pending batched events and hands the listener both the full and the
 * visible ride lists.
 */
package via.rider.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pickup.carts.R;

import via.rider.activities.nextrides.RideCalendarViewModel;
import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.assignment.status.PrescheduledSeriesSummary;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.DateUtils2;
import via.rider.util.TextViewUtils;

public class PrescheduledRidesAdapter extends RecyclerView.Adapter<PrescheduledRidesAdapter.PrescheduledViewHolder> {

    private static final ViaLogger logger = ViaLogger.getLogger(PrescheduledRidesAdapter.class);
    /**
     * When true, the selected date is kept but not applied; see setShowAllRides.
     */
    private boolean showAllRides = false;
    /**
     * Screen width in pixels, read once in the constructor and used to measure each card's
     * calendar view and status icon.
     */
    private int screenWidth;
    /**
     * Extra padding applied under the last card only.
     */
    private int bottomPadding = 0;

    /**
     * Day the list is filtered to; null means no filter.
     */
    private Date selectedDate;
    /**
     * Series summaries keyed by series id. A ride whose series is missing here is bound as a
     * hidden row.
     */
    private Map<Long, PrescheduledSeriesSummary> seriesById = new HashMap<>();
    /**
     * Rides taken out of sortedRides because they fall on a day other than selectedDate. They are
     * re-added before every refilter and reported to the listener among all rides.
     */
    private List<RideItem> filteredOut = new ArrayList<>();
    private PrescheduledRideListener listener;
    protected Context context;

    /**
     * When true, no ride is editable, whatever its time.
     */
    private final boolean readOnly;
    private final RideCalendarViewModel viewModel;

    public PrescheduledRidesAdapter(Activity activity,
                                    List<PrescheduledSeriesSummary> series,
                                    List<PrescheduledRecurringSeriesRide> rides,
                                    PrescheduledRideListener listener,
                                    RideCalendarViewModel viewModel,
                                    boolean readOnly) {
        super();
        this.readOnly = readOnly;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        this.listener = listener;
        context = activity;

        this.viewModel = viewModel;

        // callback and sortedRides are field initializers, which Java runs before this constructor
        // body, so both exist here. selectedDate is still null, so the first load applies no
        // filter.
        replaceAll(series, wrapRides(rides));
    }

    private void flushUpdates() {
        // Sends any event the BatchedCallback still holds to the adapter before the listener reads
        // the list.
        callback.dispatchLastEvent();
        notifyListener();
    }

    private RideItem getItem(int position) {
        // Positions past the end yield null, and onBindViewHolder then binds nothing.
        return position < sortedRides.size() ? sortedRides.get(position) : null;
    }

    private void notifyListener() {
        if (listener != null) {
            // Visible rides in SortedList order, meaning by opening time slot.
            final List<PrescheduledRecurringSeriesRide> ridesList = new ArrayList<PrescheduledRecurringSeriesRide>() {{
                for (int index = 0; index < sortedRides.size(); index++) {
                    RideItem item = sortedRides.get(index);
                    add(item.getRide());
                }
            }};
            final List<PrescheduledRecurringSeriesRide> filteredList = new ArrayList<>();
            for (RideItem item : filteredOut) {
                filteredList.add(item.getRide());
            }
            // allRides lists the filtered-out rides first and the visible ones after, so it is not
            // sorted as a whole. visibleRides is the same list built above.
            listener.onRidesChanged(new ArrayList<PrescheduledRecurringSeriesRide>() {{
                this.addAll(filteredList);
                this.addAll(ridesList);
            }}, ridesList);
        }
    }

    public boolean isShowAllRides() {
        return showAllRides;
    }

    /**
     * BatchedCallback merges consecutive inserts or removes of the same kind into one range
     * notification. An event can sit in the batch until dispatchLastEvent or endBatchedUpdates
     * sends it.
     */
    private SortedList.BatchedCallback callback =
            new SortedList.BatchedCallback<>(
                    new SortedList.Callback<RideItem>() {

                        @Override
                        public int compare(RideItem o1, RideItem o2) {
                            logger.debug("PrescheduledRides: compare(" + o1 + ", " + o2 + ")");
                            Long ts1 = o1.getRide().getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
                            Long ts2 = o2.getRide().getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
                            if (ts1 != null && ts2 != null) {
                                return ts1.compareTo(ts2);
                            } else {
                                // Reached only when at least one timestamp is null, so == on the
                                // Longs is true only if both are null. A missing slot sorts after
                                // any real one: (null, 100) returns 1.
                                return ts1 == ts2 ? 0 : (ts1 == null ? 1 : -1);
                            }
                        }

                        @Override
                        public void onInserted(int position, int count) {
                            logger.debug("PrescheduledRides: onInserted(" + position + ", " + count + ")");
                            notifyItemRangeInserted(position, count);
                        }

                        @Override
                        public void onRemoved(int position, int count) {
                            logger.debug("PrescheduledRides: onRemoved(" + position + ", " + count + ")");
                            notifyItemRangeRemoved(position, count);

                        }

                        @Override
                        public void onMoved(int fromPosition, int toPosition) {
                            logger.debug("PrescheduledRides: onInserted(" + fromPosition + ", " + toPosition + ")");
                            notifyItemMoved(fromPosition, toPosition);

                        }

                        @Override
                        public void onChanged(int position, int count) {
                            logger.debug("PrescheduledRides: onChanged(" + position + ", " + count + ")");
                            notifyItemRangeChanged(position, count);
                        }

                        @Override
                        public boolean areContentsTheSame(RideItem oldItem, RideItem newItem) {
                            logger.debug("PrescheduledRides: areContentsTheSame(" + oldItem + ", " + newItem + ")");
                            // Uses the same test as areItemsTheSame, ride id plus series id.
                            // Re-adding a ride with the same ids therefore replaces the stored
                            // item without an onChanged notification.
                            return oldItem.getRide().getId().equals(newItem.getRide().getId()) && oldItem.getRide().getSeriesId().equals(newItem.getRide().getSeriesId());
                        }

                        @Override
                        public boolean areItemsTheSame(RideItem item1, RideItem item2) {
                            logger.debug("PrescheduledRides: areItemsTheSame(" + item1 + ", " + item2 + ")");
                            // SortedList uses this identity to find a stored entry on add and on
                            // remove, which is why removeRide can pass a freshly made wrapper.
                            return item1.getRide().getId().equals(item2.getRide().getId()) && item1.getRide().getSeriesId().equals(item2.getRide().getSeriesId());
                        }
                    });

    private SortedList<RideItem> sortedRides = new SortedList<>(RideItem.class, callback);

    @Override
    public int getItemCount() {
        // Counts only visible rides, not those in filteredOut.
        return sortedRides == null ? 0 : sortedRides.size();
    }

    private PrescheduledSeriesSummary findSeries(PrescheduledRecurringSeriesRide ride) {
        // Null when the ride is null or its series id has no entry in seriesById.
        return ride != null && seriesById.containsKey(ride.getSeriesId()) ? seriesById.get(ride.getSeriesId()) : null;
    }

    @Override
    public void onBindViewHolder(final PrescheduledViewHolder holder, final int position) {
        RideItem item = getItem(position);
        // A null item leaves the holder as it was last bound.
        if (item != null) {
            final PrescheduledRecurringSeriesRide ride = item.getRide();
            final PrescheduledSeriesSummary series = findSeries(ride);
            if (ride == null || series == null) {
                // Skip rides whose data is incomplete
                holder.itemView.setVisibility(View.GONE);
                return;
            }

            final PrescheduledRecurringSeriesRideDetails rideDetails = ride.getPrescheduledRecurringSeriesRideDetails();

            Long ts = rideDetails.getOpeningTimeSlotsTs();
            if (ts != null) {
                // The card is filled in only for rides with an opening time slot; rides without
                // one are hidden in the else branch.
                holder.bindStatus(context, rideDetails);

                String pickupTime = DateUtils2.formatTimeslot(ts, rideDetails.getClosingTimeSlotsTs());
                // Prefixes the arrive-by or depart-at label, or nothing for any other method.
                pickupTime = getTimeslotLabel(rideDetails.getTimeslotMethod()) + pickupTime;
                holder.pickupTime.setText(pickupTime);
                // The ride's pickup description is tried first, with the series origin's geocoded
                // address given to resolveOrElse as the alternative. Drop-off does the same with
                // the series destination.
                holder.pickupAddress.setText(ObjectUtils.resolveOrElse(() -> rideDetails.getPickup().getLocation().getShortDescription(),
                        series.getPrescheduledRecurringSeriesDetails().getOrigin().getGeocodedAddress()));

                holder.dropoffAddress.setText(ObjectUtils.resolveOrElse(() -> rideDetails.getDropoff().getLocation().getShortDescription(),
                        series.getPrescheduledRecurringSeriesDetails().getDestination().getGeocodedAddress()));

                // Shown only on rides that wrapRides marked as the first of their day.
                holder.rideDate.setVisibility(item.isShowDateHeader() ? View.VISIBLE : View.GONE);

                String rideDate = DateUtils2.formatRideDate(ts.doubleValue());
                holder.rideDate.setText(rideDate);

                // Timestamps are in seconds. formatRideDate takes the value as is, while
                // formatAccessibleDate is given milliseconds.
                String editTalkBack = DateUtils2.formatAccessibleDate(context, ts * 1000);
                holder.editButton.setContentDescription(context.getString(R.string.talkback_edit_current_preschduled_card, editTalkBack));
                holder.cancelButton.setContentDescription(context.getString(R.string.talkback_cancel_current_preschduled_card, editTalkBack));

                // The passenger count comes from the series, not the ride, and the text is left
                // unchanged when it is null.
                if (series.getPrescheduledRecurringSeriesDetails().getPassengers() != null) {
                    int passengers = series.getPrescheduledRecurringSeriesDetails().getPassengers();
                    holder.passengersCount.setText(String.valueOf(passengers));
                }

                // Set ride cost
                TextViewUtils.bindText(rideDetails.getRideCost(), holder.rideCost);

                // Cancel is wired whatever readOnly is; only editing is gated.
                holder.cancelButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCancelRide(series, ride);
                    }
                });
                holder.editButton.setVisibility(canEdit(rideDetails) ? View.VISIBLE : View.GONE);
                holder.editButton.setOnClickListener(v -> {
                    // canEdit is checked again on click because time passes after binding. A card
                    // bound 31 minutes before its slot is inside the 30-minute limit if tapped two
                    // minutes later.
                    if (listener != null && canEdit(rideDetails)) {
                        listener.onEditRide(series, ride);
                    }
                });

                // Width is the screen width less four left margins, measured EXACTLY. The height
                // spec built from (0, 0) is UNSPECIFIED, since mode 0 is MeasureSpec.UNSPECIFIED.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth -
                                context.getResources().getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 4,
                        View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);

                holder.calendarView.measure(widthMeasureSpec, heightMeasureSpec);
                holder.statusIcon.measure(widthMeasureSpec, heightMeasureSpec);

                // Only the last position gets bottomPadding (with five items, position 4). The
                // others are reset to 0 because holders are recycled.
                holder.itemView.setPadding(0, 0, 0, position == getItemCount() - 1 ? bottomPadding : 0);
                // Undoes a GONE set on this recycled holder by an earlier bind.
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    public Date getSelectedDate() {
        // Falls back to the current time on each call without storing it.
        return this.selectedDate == null ? new Date() : this.selectedDate;
    }


    @Override
    public PrescheduledViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All holders share the adapter's view model for status colors.
        return new PrescheduledRidesAdapter.PrescheduledViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.prescheduled_ride_item, parent, false), viewModel);
    }

    /**
     * Removes every stored ride that the given list contains, as judged by List.contains on the
     * ride objects, so that updateRides can add them again. Rides absent from the list stay, and
     * filteredOut is not touched. Matches are collected first because removing while indexing
     * would shift positions.
     */
    private void removeRidesNotIn(@NonNull List<PrescheduledRecurringSeriesRide> rides) {
        List<RideItem> toRemove = new ArrayList<>();
        for (int index = 0; index < sortedRides.size(); index++) {
            if (rides.contains(sortedRides.get(index).getRide())) {
                toRemove.add(sortedRides.get(index));
            }
        }
        if (!toRemove.isEmpty()) {
            for (RideItem item : toRemove) {
                sortedRides.remove(item);
            }
        }
        // The listener is called here before the new rides are added, and updateRides flushes
        // again afterwards.
        flushUpdates();
    }

    /**
     * Any method other than arrival or departure yields an empty label, so the time shows without
     * a prefix.
     */
    private String getTimeslotLabel(String timeslotMethod) {
        String label = "";
        if (!TextUtils.isEmpty(timeslotMethod)) {
            if ("arrival".equals(timeslotMethod)) {
                label = context.getString(R.string.scheduler_arrive_by);
            } else if ("departure".equals(timeslotMethod)) {
                label = context.getString(R.string.scheduler_depart_at);
            }
        }
        return label;
    }

    // A ride can be edited until 30 minutes before its time slot opens
    private boolean canEdit(@NonNull PrescheduledRecurringSeriesRideDetails rideDetails) {
        Long ts = rideDetails.getOpeningTimeSlotsTs();
        // Seconds become milliseconds; 1,800,000 ms is 30 minutes. A slot opening in 45 minutes
        // gives 2,700,000 and is editable; one opening in 20 minutes gives 1,200,000 and is not.
        return !readOnly && ts != null && ((ts * 1000) - System.currentTimeMillis()) >= 1800000L;
    }

    private void replaceAll(
            @NonNull List<PrescheduledSeriesSummary> series,
            @NonNull List<RideItem> rides) {
        // Every change up to endBatchedUpdates is merged into batched notifications.
        sortedRides.beginBatchedUpdates();
        // Previously filtered rides are dropped; the new list is refiltered from scratch below.
        filteredOut.clear();
        seriesById.clear();
        if (!series.isEmpty()) {
            for (PrescheduledSeriesSummary s : series) {
                seriesById.put(s.getId(), s);

            }
        }

        sortedRides.clear();
        sortedRides.addAll(rides);

        // Reapplies the current day filter to the new rides. With showAllRides on, or no date set,
        // all rides stay visible.
        if (selectedDate != null && !showAllRides) {
            setSelectedDate(selectedDate);
        }

        sortedRides.endBatchedUpdates();
        flushUpdates();
    }

    /**
     * Wraps each ride, sorts with the same comparator SortedList uses, and marks the first ride of
     * each calendar day for a date header. Headers are worked out only across the list passed in,
     * not across rides already stored.
     */
    private List<RideItem> wrapRides(@NonNull List<PrescheduledRecurringSeriesRide> rides) {
        List<RideItem> list = new ArrayList<>();
        for (PrescheduledRecurringSeriesRide r : rides) {
            list.add(new RideItem(r));
        }
        Collections.sort(list, callback::compare);
        List<RideItem> newList = new ArrayList<>();
        Date lastSelectedDate = null;
        for (int index = 0; index < list.size(); index++) {
            RideItem rider = list.get(index);
            Long tsTimeslot = rider.getRide().getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
            // Rides without a time slot sort last, get no header and leave lastSelectedDate
            // unchanged. For rides at Monday 09:00, Monday 14:00 and Tuesday 08:00, the 14:00 ride
            // gets no header and the Tuesday ride gets one.
            if (tsTimeslot != null) {
                Date rideDate = new Date(tsTimeslot * 1000);
                if (!DateUtils2.isSameDay(lastSelectedDate, rideDate)) {
                    rider.enableDateHeader();
                }
                lastSelectedDate = rideDate;
            }
            newList.add(rider);
        }
        return newList;
    }

    public void updateRides(
            @NonNull List<PrescheduledSeriesSummary> series,
            @NonNull List<PrescheduledRecurringSeriesRide> rides,
            boolean replaceAll) {
        List<RideItem> wrappedRides = wrapRides(rides);

        // replaceAll swaps in the series and rides wholesale. Otherwise rides are merged into what
        // is stored, and series entries are overwritten or added without dropping others.
        if (replaceAll) {
            replaceAll(series, wrappedRides);
        } else {
            //Remove old stored ones
            removeRidesNotIn(rides);
            //Replace or add new
            if (!series.isEmpty()) {
                for (PrescheduledSeriesSummary s : series) {
                    seriesById.remove(s.getId());
                    seriesById.put(s.getId(), s);
                }
            }
            // With no active day filter, every incoming ride becomes visible. With one, rides on
            // the selected day are added and the rest are parked in filteredOut for the next
            // refilter.
            if (selectedDate == null || showAllRides) {
                sortedRides.addAll(wrappedRides);
            } else {
                for (RideItem rider : wrappedRides) {
                    Long tsTimeslot = rider.getRide().getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
                    if (tsTimeslot != null && DateUtils2.isSameDay(selectedDate, new Date(tsTimeslot * 1000))) {
                        sortedRides.add(rider);
                    } else if (!filteredOut.contains(rider)) {
                        filteredOut.add(rider);
                    }
                }
            }

            flushUpdates();
        }
    }

    public void removeRide(@NonNull PrescheduledRecurringSeriesRide ride) {
        // A new wrapper is enough because SortedList finds the stored item through compare and
        // areItemsTheSame, that is by time slot, ride id and series id. Rides in filteredOut are
        // not affected.
        sortedRides.remove(new RideItem(ride));
        flushUpdates();
    }

    public void removeSeries(@NonNull PrescheduledSeriesSummary series) {
        // Only visible rides are searched, not filteredOut. Matches are collected before removal
        // so indexes do not shift mid-loop.
        if (series != null && sortedRides.size() > 0) {
            List<RideItem> ridesToRemove = new ArrayList<>();
            for (int index = 0; index < sortedRides.size(); index++) {
                if (sortedRides.get(index).getRide().getSeriesId().equals(series.getId())) {
                    ridesToRemove.add(sortedRides.get(index));
                }
            }
            if (!ridesToRemove.isEmpty()) {
                for (RideItem item : ridesToRemove) {
                    sortedRides.remove(item);
                }
            }
        }
        // Flushes even when nothing was removed.
        flushUpdates();
    }

    public void setShowAllRides(boolean showAllRides) {
        this.showAllRides = showAllRides;
        Date selectedDate = this.selectedDate;
        // Turning the flag on clears the filter through setSelectedDate(null), then restores the
        // date field so that turning it off later reapplies the same day.
        if (showAllRides) {
            setSelectedDate((Date) null);
            this.selectedDate = selectedDate;
        } else {
            setSelectedDate(selectedDate);
        }
    }

    /**
     * Applies the day filter regardless of showAllRides, which its callers check first. The
     * listener is not called here.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        getItemCount();
        // Handle delayed add
        if (!filteredOut.isEmpty()) {
            // Puts previously filtered rides back first, so the new filter starts from every ride.
            sortedRides.addAll(filteredOut);
            callback.dispatchLastEvent();
        }

        // A null date leaves all rides visible.
        if (selectedDate == null) {
            filteredOut.clear();
        } else if (getItemCount() > 0) {
            filteredOut.clear();
            for (int index = 0; index < sortedRides.size(); index++) {
                RideItem item = sortedRides.get(index);
                Long timeslot = item.getRide().getPrescheduledRecurringSeriesRideDetails().getOpeningTimeSlotsTs();
                if (timeslot != null) {
                    // Rides without a time slot are never filtered out.
                    Date itemDate = new Date(timeslot * 1000);
                    if (!DateUtils2.isSameDay(selectedDate, itemDate)) {
                        filteredOut.add(item);
                    }
                }
            }
            if (!filteredOut.isEmpty()) {
                for (RideItem item : filteredOut) {
                    sortedRides.remove(item);
                }
                // Sends the last merged removal event before notifyDataSetChanged redraws every
                // row.
                callback.dispatchLastEvent();
            }
        }
        notifyDataSetChanged();
    }


    public void setBottomPadding(int bottomPadding) {
        // Takes effect on the next bind of the last row; no refresh is triggered here.
        this.bottomPadding = bottomPadding;
    }

    public static class PrescheduledViewHolder extends RecyclerView.ViewHolder {

        private View editButton;
        private CustomTextView pickupTime;
        private CustomTextView cancelButton;
        private ImageView statusIcon;
        private CustomTextView rideDate;
        private CustomTextView pickupAddress;
        private CustomTextView dropoffAddress;
        private TextView passengersCount;
        private TextView rideCost;
        private View calendarView;
        private final RideCalendarViewModel viewModel;

        PrescheduledViewHolder(View itemView, RideCalendarViewModel viewModel) {
            super(itemView);

            pickupTime = itemView.findViewById(R.id.tvPickupTime);
            pickupAddress = itemView.findViewById(R.id.tvPickupAddress);
            dropoffAddress = itemView.findViewById(R.id.tvDropoffAddress);
            cancelButton = itemView.findViewById(R.id.tvCancelRide);
            statusIcon = itemView.findViewById(R.id.ivRideStatus);
            calendarView = itemView.findViewById(R.id.llCalendar);
            rideDate = itemView.findViewById(R.id.tvRideDate);
            passengersCount = itemView.findViewById(R.id.tvPassengersCount);
            rideCost = itemView.findViewById(R.id.tvRideCost);
            editButton = itemView.findViewById(R.id.rlEditScheduledRide);

            this.viewModel = viewModel;
        }

        /**
         * Tints the status icon with the ride's status color, or hides it when there is none
         */
        void bindStatus(Context context, @Nullable PrescheduledRecurringSeriesRideDetails rideDetails) {
            Integer color = viewModel.getDisplayColor(rideDetails, context);
            if (color != null) {
                statusIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs a ride with whether its card shows a date header; once enabled, the flag is never
     * cleared. equals is not overridden, so plain list lookups match only the same instance.
     */
    static class RideItem {

        private final PrescheduledRecurringSeriesRide ride;
        private boolean showDateHeader;

        RideItem(PrescheduledRecurringSeriesRide ride) {
            this.ride = ride;
        }

        public PrescheduledRecurringSeriesRide getRide() {
            return ride;
        }

        void enableDateHeader() {
            showDateHeader = true;
        }

        boolean isShowDateHeader() {
            return showDateHeader;
        }

        @Override
        public String toString() {
            return "RideItem{" +
                    "showDateHeader=" + showDateHeader +
                    ", ride=" + ride +
                    '}';
        }
    }

    public interface PrescheduledRideListener {
        /**
         * Triggered on lists data change
         *
         * @param allRides     all rides list
         * @param visibleRides visible rides list
         */
        void onRidesChanged(List<PrescheduledRecurringSeriesRide> allRides, List<PrescheduledRecurringSeriesRide> visibleRides);

        /**
         * Triggered by edit ride option
         */
        void onEditRide(PrescheduledSeriesSummary series, PrescheduledRecurringSeriesRide ride);

        /**
         * Triggered by cancel ride option
         */
        void onCancelRide(PrescheduledSeriesSummary series, PrescheduledRecurringSeriesRide ride);
    }
}
