/*
 * Turns start dates into TimeSlot entries, labels them and loads them into the wheel between runs
 * of empty items, so wheel position and slot index always differ by 10 here. Scrolling clamps the
 * wheel into the slot region, tracks selectedSlot and tells the DayChangeListener when the reached
 * slot lies on another day; selections go to the ScheduleListener. setTimeSlots must run first,
 * since it fills timeSlots and timeslotFormatType and, once the labels are loaded, adapter.
 */
package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import via.rider.components.timepicker.WheelAdapter;
import via.rider.components.timepicker.WheelPicker;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.util.DateUtils2;

/**
 * Area on the screen which displays times in wheel view.
 */
public class WheelTimePicker extends WheelPicker {

    /**
     * The bound of a time slot that is compared when looking for the closest time.
     */
    enum TimeBound {

        StartTime,

        EndTime
    }

    private final ViaLogger logger = ViaLogger.getLogger(WheelTimePicker.class);


    /**
     * onDayChanged ignores requests for this day; day changes from scrolling and from onDayChanged
     * update it.
     */
    private Date currentDate = null;
    /**
     * Null until the loaded labels arrive in setTimeSlots; onItemScroll uses its item count to
     * find the trailing padding.
     */
    private WheelAdapter adapter;

    private DayChangeListener dayChangeListener;
    private ScheduleListener scheduleListener;

    /**
     * RANGE means start-to-end labels and end times; anything else means start time only.
     */
    private TimeslotMethod timeslotFormatType;
    private List<TimeSlot> timeSlots;
    /**
     * onItemScroll compares each newly reached slot's day against this before replacing it.
     */
    private TimeSlot selectedSlot;

    public WheelTimePicker(Context context) {
        this(context, null);
    }

    public WheelTimePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WheelTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void selectFirstItem() {
        // Position 10 is slot index 0, the first slot after the leading padding.
        setSelectedItemPosition(10);
    }

    /**
     * Maps a time to a position through findClosestValue, which returns the latest start at or
     * before that time among slots 1 onward, or else the time itself. With starts 09:00, 09:30 and
     * 10:00, a time of 09:45 gives index 1 and position 11. A time of 09:10 matches no start, so
     * index stays 0 and the position is 10. Also sets selectedSlot.
     */
    private int getClosestItemPosition(final long currentTime) {
        int index = 0;

        if (timeSlots != null && !timeSlots.isEmpty()) {

            logger.debug("CHECK_NOW, getClosestItemStartTime start");

            Date slotStartTime = findClosestValue(currentTime,
                    (lhs, rhs) -> Long.compare(Math.abs(lhs.getStartTime().getTime() - currentTime), Math.abs(rhs.getStartTime().getTime() - currentTime)),
                    TimeBound.StartTime);

            for (int i = 0; i < timeSlots.size(); ++i) {
                if (timeSlots.get(i).getStartTime().equals(slotStartTime)) {
                    index = i;
                    break;
                }
            }
            logger.debug("CHECK_NOW, getClosestItemStartTime end");

        }
        if (!ListUtils.isEmpty(timeSlots) && timeSlots.size() >= index - 1) {
            selectedSlot = timeSlots.get(index);
        }

        return index + 10;
    }

    /**
     * Like getClosestItemPosition, but through findClosestTime: the nearest start, restricted to
     * the time's calendar day when any slot falls on it. For slots at Mon 23:30 and Tue 08:00 and
     * a time of Tue 00:10, Tue 08:00 wins even though Mon 23:30 is nearer.
     */
    private int findClosestItemPosition(final long currentTime) {
        int index = 0;

        if (timeSlots != null && !timeSlots.isEmpty()) {

            logger.debug("CHECK_NOW, getClosestItemStartTime start");

            Date slotStartTime = findClosestTime(currentTime,
                    (lhs, rhs) -> Long.compare(Math.abs(lhs.getStartTime().getTime() - currentTime), Math.abs(rhs.getStartTime().getTime() - currentTime)),
                    TimeBound.StartTime);

            for (int i = 0; i < timeSlots.size(); ++i) {
                if (timeSlots.get(i).getStartTime().equals(slotStartTime)) {
                    index = i;
                    break;
                }
            }
            logger.debug("CHECK_NOW, getClosestItemStartTime end");

        }
        if (!ListUtils.isEmpty(timeSlots) && timeSlots.size() >= index - 1) {
            selectedSlot = timeSlots.get(index);
        }

        return index + 10;
    }

    /**
     * Prepare the time picker content.
     *
     * @param timeSlots              - time slots to select from
     * @param timeSlotsOffset        - the length of each time slot in seconds
     * @param timeslotFormatType     - how to display the time slots (range or start time)
     * @param selectedTimeZoneOffset - the offset of the selected time zone if there is any
     */
    public void setTimeSlots(List<Date> timeSlots, Long timeSlotsOffset, TimeslotMethod timeslotFormatType, long selectedTimeZoneOffset) {
        // Stored before loadItems because the label mapping reads it.
        this.timeslotFormatType = timeslotFormatType;
        this.timeSlots = new ArrayList<>();

        // An empty input turns on the "now" entry; the list must not be null, because the loop
        // iterates it.
        boolean isShowNow = ListUtils.isEmpty(timeSlots);

        for (Date startTime : timeSlots) {
            // The offset is in seconds: 1800 gives an end 30 minutes after the start; a null
            // offset would fail unboxing.
            Date endTime = new Date(startTime.getTime() + timeSlotsOffset * 1000);
            this.timeSlots.add(new TimeSlot(startTime, endTime));
            // Any start that DateUtils2.isLaterDay does not place on a later day than now turns on
            // the "now" entry.
            if (!DateUtils2.isLaterDay(new Date(), startTime)) {
                isShowNow = true;
            }
        }
        setShowNow(isShowNow);
        // a start time of 1 ms marks the "now" slot
        if (!isShowNow && this.timeSlots.get(0).getStartTime().getTime() == 1) {
            // Reaching here means the input was non-empty, so index 0 exists; removing the entry
            // keeps labels and slot indices aligned.
            this.timeSlots.remove(0);
        }

        // Combine content for wheel view:
        // prior items, time slots, next items
        loadItems(io.reactivex.Observable.concat(
                io.reactivex.Observable.fromIterable(getEmptyItems()), // in a front
                io.reactivex.Observable.fromIterable(this.timeSlots)
                        .map(timeSlot -> getSlotLabel(timeSlot, selectedTimeZoneOffset)), // generate label for time slots
                io.reactivex.Observable.fromIterable(getEmptyItems()) // in a tail
        ),
                // assign the adapter and set the default position (next closest time slot)
                (next) -> {
                    // The default position is applied only once the adapter holds the labels;
                    // getDefaultItemPosition may also overwrite selectedSlot.
                    setAdapter(adapter = new WheelAdapter((List<String>) next));
                    setSelectedItemPosition(getDefaultItemPosition());
                });

    }

    private String getSlotLabel(TimeSlot slot, long selectedTimeZoneOffset) {
        // A start of exactly 1 ms marks the "now" entry, which is labelled with the localized now
        // text.
        if (slot.getStartTime().getTime() == 1) {
            return getCurrentTimeText();
        }
        return buildSlotLabel(slot, timeslotFormatType, selectedTimeZoneOffset);
    }

    private String buildSlotLabel(TimeSlot timeSlot, TimeslotMethod timeslotFormatType, long selectedTimeZoneOffset) {
        // Any method other than RANGE, null included, shows the start time alone.
        if (TimeslotMethod.RANGE.equals(timeslotFormatType)) {
            return DateUtils2.formatTimeRange(offsetDate(timeSlot.getStartTime(), selectedTimeZoneOffset), offsetDate(timeSlot.getEndTime(), selectedTimeZoneOffset));
        }
        return DateUtils2.formatTime(offsetDate(timeSlot.getStartTime(), selectedTimeZoneOffset));
    }

    private Date offsetDate(Date date, long selectedTimeZoneOffset) {
        // The offset is in milliseconds: 3,600,000 shows a slot one hour later, and zero returns
        // the same instance.
        return selectedTimeZoneOffset == 0 ? date : new Date(date.getTime() + selectedTimeZoneOffset);
    }

    @Override
    protected void onItemSelected(int position, String item) {
        if (this.scheduleListener == null || ListUtils.isEmpty(this.timeSlots)) {
            return;
        }

        // wheel positions are shifted by the 10 leading empty items
        int index = position - 10;
        // Negative indices come from the leading padding and are not reported.
        if (index >= 0) {

            this.scheduleListener.onTimeSlotSelected(this.timeSlots.get(index));
        }
    }

    /**
     * Picks the latest start not after the time, unlike scrollToTime, which picks the nearest
     * start on that day.
     */
    public void scrollToClosestTime(long scrollToTime) {
        setSelectedItemPosition(getClosestItemPosition(scrollToTime));
    }

    @Override
    protected void onItemScroll(int position, String item) {
        logger.debug("onItemCurrentScroll(pos = " + position + "; item = " + item + ")");

        // Positions in the padding are pulled to the edge slot and handled again. With 10 leading
        // items, 5 slots and 10 trailing items the count is 25, so a position of 15 or more
        // becomes 14 (slot index 4), and a position below 10 becomes 10.
        if (position < 10) {
            setSelectedItemPosition(10);
            onItemSelected(10, "");
            onItemScroll(10, item);
        } else if (position >= adapter.getItemCount() - 10) {
            setSelectedItemPosition(adapter.getItemCount() - 10 - 1);
            onItemSelected(adapter.getItemCount() - 10 - 1, "");
            onItemScroll(adapter.getItemCount() - 10 - 1, item);
        } else {

            if (!ListUtils.isEmpty(timeSlots) && position >= 0 && timeSlots.size() >= (position - 10) - 1) {
                TimeSlot currentTimeSlot = timeSlots.get(position - 10);
                // Slots starting after 1 ms, or slots with no start, come here; the 1 ms "now"
                // entry takes the branch below.
                if (currentTimeSlot == null || currentTimeSlot.getStartTime() == null || currentTimeSlot.getStartTime().getTime() > 1) {

                    if (selectedSlot != null) {

                        // Day comparisons go through DateUtils2. An earlier-day result sends
                        // onDayBack and a later-day result sends onDayNext, each after currentDate
                        // moves to this slot; otherwise nothing is sent.
                        if (currentTimeSlot != null && DateUtils2.isEarlierDay(selectedSlot.getStartTime(), currentTimeSlot.getStartTime())) {
                            logger.debug("CHECK_NOW, go day back: " + currentTimeSlot.getStartTime());
                            setCurrentDate(currentTimeSlot.getStartTime());
                            if (dayChangeListener != null) {
                                dayChangeListener.onDayBack(currentTimeSlot);
                            }

                        } else if (currentTimeSlot != null && DateUtils2.isLaterDay(selectedSlot.getStartTime(), currentTimeSlot.getStartTime())) {
                            logger.debug("CHECK_NOW, go day next: " + currentTimeSlot.getStartTime());
                            setCurrentDate(currentTimeSlot.getStartTime());
                            if (dayChangeListener != null) {
                                dayChangeListener.onDayNext(currentTimeSlot);
                            }


                        }

                    }

                    // Replaced only after the comparison, so the next scroll step is compared
                    // against this slot.
                    selectedSlot = currentTimeSlot;

                } else if (currentTimeSlot != null && currentTimeSlot.getStartTime() != null && currentTimeSlot.getStartTime().getTime() == 1) {
                    setCurrentDate(currentTimeSlot.getStartTime());
                    if (dayChangeListener != null) {
                        dayChangeListener.onDayBack(currentTimeSlot);
                    }
                    selectedSlot = currentTimeSlot;
                }

            }

        }
    }

    /**
     * Returns the earliest start on date's calendar day, not the nearest one: for 15:00 with slots
     * at 08:00 and 16:00 it gives 08:00. With no slot on that day, or with no date or no slots,
     * date comes back unchanged.
     */
    public Date snapToTimeSlot(Date date) {
        if (date != null && timeSlots != null && !timeSlots.isEmpty()) {
            Date closestDate = io.reactivex.Observable.fromIterable(timeSlots)
                    .filter((Predicate<TimeSlot>) timeSlot -> isSameDay(date, timeSlot.getStartTime()))
                    .map(TimeSlot::getStartTime)
                    .sorted()
                    .firstElement()
                    .blockingGet(date);
            return closestDate;
        }
        return date;
    }

    /**
     * If the date came back unchanged, only an exact start match finds a slot; otherwise the
     * result is null.
     */
    public TimeSlot getTimeSlotForDate(Date date) {
        Date startTime = snapToTimeSlot(date);
        if (timeSlots != null && startTime != null) {
            for (TimeSlot timeSlot : timeSlots) {
                if (startTime.equals(timeSlot.getStartTime())) {
                    return timeSlot;
                }
            }
        }
        return null;
    }

    /**
     * The deprecated Date getters read the default time zone, so the day an instant falls on
     * depends on that zone.
     */
    private boolean isSameDay(Date date1, Date date2) {
        return date1 != null && date2 != null &&
                date1.getDate() == date2.getDate() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getYear() == date2.getYear();
    }

    /**
     * Keeps the selected time of day on newDate: with Mon 14:30 selected and a Wednesday passed,
     * the target is Wed 14:30, which then maps to the nearest slot on Wednesday. A null date, the
     * day already in currentDate, or no selection does nothing.
     */
    public void onDayChanged(Date newDate) {
        logger.debug("CHECK_NOW, onDayChanged() : , newDate = " + newDate + ", mCurrentDate = " + currentDate);
        if (newDate != null && !isSameDay(newDate, currentDate) && getSelectedStartTime() != null) {
            long selectedTime = getSelectedStartTime().getTime();
            Date targetTime = new Date(getSelectedStartTime().getTime());
            targetTime.setYear(newDate.getYear());
            targetTime.setMonth(newDate.getMonth());
            targetTime.setDate(newDate.getDate());
            if (selectedTime == 1) {
                // The 1 ms start carries no real time of day, so the target becomes the start of
                // newDate in the default zone.
                targetTime = org.joda.time.LocalDate.fromDateFields(targetTime).toDateTimeAtStartOfDay().toDate();
            }
            logger.debug("CHECK_NOW, onDayChanged(): START");
            scrollToTime(targetTime.getTime());
            logger.debug("CHECK_NOW, onDayChanged(), END, current time : " + targetTime);
            setCurrentDate(newDate);
        }
    }

    @Override
    protected String getCurrentTimeText() {
        Resources resources = getResources();
        return resources.getString(pickup.carts.R.string.scheduler_now);
    }

    @Override
    public int getDefaultItemPosition() {
        // When showsToday reports true, the wheel starts at the first slot; otherwise it goes to
        // the slot nearest the present moment.
        int defaultPosition = showsToday() ? 10 : findClosestItemPosition(System.currentTimeMillis());
        return defaultPosition;
    }

    @Nullable
    public String getFormattedTimeFrame() {
        if (adapter != null) {
            return adapter.getItemText(getCurrentItemPosition());
        }

        return null;
    }

    public Date getLastAvailableTimeSlot() {
        return ListUtils.isEmpty(timeSlots) ? null : timeSlots.get(timeSlots.size() - 1).getStartTime();
    }


    public Date getSelectedEndTime() {
        // RANGE returns the current slot's end, with out-of-range positions falling back to slot
        // 0; timeSlots must already be set by setTimeSlots.
        if (TimeslotMethod.RANGE.equals(timeslotFormatType)) {
            int index = getCurrentItemPosition() - 10;
            return timeSlots.get(index < 0 || index >= timeSlots.size() ? 0 : index).getEndTime();
        } else {
            return getSelectedStartTime();
        }
    }

    public Date getSelectedStartTime() {
        if (!ListUtils.isEmpty(timeSlots)) {
            // Positions in the padding fall back to slot 0; with no slots the method returns null.
            int index = getCurrentItemPosition() - 10;
            if (index < 0 || index >= timeSlots.size()) {
                index = 0;
            }

            return timeSlots.get(index).getStartTime();
        }

        return null;
    }

    public TimeslotMethod getTimeslotFormatType() {
        return timeslotFormatType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The null selection is sent only when a DayChangeListener is also set; the event still
        // reaches the base class, so scrolling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && dayChangeListener != null) {
            dayChangeListener.onTouchDown();

            if (scheduleListener != null) {
                scheduleListener.onTimeSlotSelected(null);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public void setDayChangeListener(DayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    public void setScheduleListener(ScheduleListener listener) {
        this.scheduleListener = listener;
    }

    @Override
    public void setSelectedItemPosition(int position) {
        // Whenever slots exist, position must map to a valid slot index: 10 or more, and within
        // the list.
        super.setSelectedItemPosition(position);

        if (ListUtils.safeSize(timeSlots) > 0) {

            selectedSlot = timeSlots.get(position - 10);
        }
    }

    /**
     * Find the latest time slot bound (start or end) that is not after the given time, skipping the first slot.
     * The default closest is the given time.
     *
     * @param currentTime the time to find the closest value based on.
     * @param closestComparator not used.
     * @param timeBound the time to check: start time or end time.
     * @return the closest time.
     */
    private Date findClosestValue(long currentTime, Comparator<TimeSlot> closestComparator, TimeBound timeBound) {
        Date closestSlotTime = new Date(currentTime);
        List<TimeSlot> tempTimeSlots = new ArrayList<>();

        logger.debug("CHECK_NOW, findClosestValue start, " + timeSlots.size());

        logger.debug("CHECK_NOW, findClosestValue end");

        // if not found such value, use all list as is.
        if (tempTimeSlots.isEmpty()) {
            tempTimeSlots = new ArrayList<>(timeSlots);
        }

        // tempTimeSlots is never filled above, so this loop scans a copy of the whole list from
        // the end down to index 1. With ascending slots it returns the latest bound at or before
        // currentTime, and index 0 is never examined.
        for (int i = tempTimeSlots.size() - 1; i > 0; --i) {
            TimeSlot timeSlot = tempTimeSlots.get(i);
            if (timeBound == TimeBound.StartTime) {

                Date slotStartTime = timeSlot.getStartTime();
                if (slotStartTime.compareTo(closestSlotTime) == 0 || slotStartTime.before(closestSlotTime)) {
                    return slotStartTime;
                }
            } else {

                Date slotEndTime = timeSlot.getEndTime();
                if (slotEndTime.compareTo(closestSlotTime) == 0 || slotEndTime.before(closestSlotTime)) {
                    return slotEndTime;
                }
            }
        }

        // Reached when no bound qualifies; the caller then finds no equal start and uses index 0.
        return closestSlotTime;
    }

    /**
     * Keeps the slots whose chosen bound falls on currentTime's calendar day, or all slots when
     * none do, sorts them with the comparator and returns the first one's bound. The caller's
     * comparator measures start-time distance even for EndTime.
     */
    private Date findClosestTime(long currentTime, Comparator<TimeSlot> closestComparator, TimeBound timeBound) {
        Date closestSlotTime = new Date(currentTime);
        List<TimeSlot> tempTimeSlots = new ArrayList<>();

        logger.debug("CHECK_NOW, findClosestValue start, " + timeSlots.size());

        for (TimeSlot timeSlot : timeSlots) {
            Date closestTime = timeBound == TimeBound.StartTime ? timeSlot.getStartTime() : timeSlot.getEndTime();
            if (isSameDay(closestSlotTime, closestTime)) {
                tempTimeSlots.add(timeSlot);
            }
        }

        logger.debug("CHECK_NOW, findClosestValue end");

        // if not found such value, use all list as is.
        if (tempTimeSlots.isEmpty()) {
            tempTimeSlots = new ArrayList<>(timeSlots);
        }

        // Collections.sort is stable, so equally distant slots keep their list order and the
        // earlier one wins.
        Collections.sort(tempTimeSlots, closestComparator);

        if (timeBound == TimeBound.StartTime) {
            return tempTimeSlots.get(0).getStartTime();
        } else {
            return tempTimeSlots.get(0).getEndTime();
        }
    }

    public void scrollToTime(long scrollToTime) {
        setSelectedItemPosition(findClosestItemPosition(scrollToTime));
    }

    @Override
    protected String formatItem(Object item) {
        // Items must be Dates; anything else fails the cast.
        return formatTime((Date) item);
    }

    protected String formatTime(Date time) {
        return String.format(getCurrentLocale(), "%1$02d", time);
    }

}
