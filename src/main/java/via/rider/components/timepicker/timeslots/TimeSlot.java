/*
 * Serializable holder for one schedulable slot: its start and end, an optional recurrence end
 * date, series type, recurring days, display text, format type and slot offset. Every constructor
 * delegates to the seven-argument one. clone copies field references, so Date objects and the day
 * list are shared between a copy and its source.
 */
package via.rider.components.timepicker.timeslots;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.infra.utils.ListUtils;

public class TimeSlot implements Serializable {
    private Date mStartTime, mEndTime;
    private Date mRecurringEndDate;
    private String mFormattedTime;
    private RecurringSeriesType mRecurringSeriesType;
    /**
     * The RANGE initializer is overwritten by the constructor call, so instances made with the
     * no-argument or two-date constructor start with null here; only setTimeSlotFormatType maps
     * null back to RANGE.
     */
    private TimeslotMethod mTimeSlotFormatType = TimeslotMethod.RANGE;
    /**
     * No constructor sets this; only setTimeSlotsOffset and clone assign it, so it is null on a
     * new instance.
     */
    private Long mTimeSlotsOffset;
    private List<RecurringDay> mRecurringDays;

    public TimeSlot() {
        this(null, null, null, null, null,  null, null);
    }

    public TimeSlot(Date start, Date end) {
        this(start, end, null, null, null, null, null);
    }

    public TimeSlot(Date start, Date end, Date recurringEndDate, String fmt, RecurringSeriesType recurringSeriesType, TimeslotMethod timeSlotFormatType, List<RecurringDay> recurringDays) {
        mStartTime = start;
        mEndTime = end;
        mRecurringEndDate = recurringEndDate;
        mFormattedTime = fmt;
        mRecurringSeriesType = recurringSeriesType;
        mTimeSlotFormatType = timeSlotFormatType;
        mRecurringDays = recurringDays;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public String getFormattedTime() {
        return mFormattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        mFormattedTime = formattedTime;
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    /**
     * Builds a new list on each call, so the result is never null and changes to it don't touch
     * mRecurringDays; null entries and days whose full name is empty are skipped, and an empty
     * list comes back when ListUtils.isEmpty reports no days.
     */
    public List<String> getRecurringDayNames() {
        List<String> result = new ArrayList<>();
        if (!ListUtils.isEmpty(mRecurringDays)) {
            for (RecurringDay day : mRecurringDays) {
                if (day != null && !TextUtils.isEmpty(day.getFullDayName())) {
                    result.add(day.getFullDayName());
                }
            }
        }

        return result;
    }

    public Date getRecurringEndDate() {
        return mRecurringEndDate;
    }

    public void setRecurringEndDate(Date recurringEndDate) {
        mRecurringEndDate = recurringEndDate;
    }

    @Nullable
    public RecurringSeriesType getRecurringSeriesType() {
        return mRecurringSeriesType;
    }

    public void setRecurringSeriesType(RecurringSeriesType recurringSeriesType) {
        mRecurringSeriesType = recurringSeriesType;
    }

    @Nullable
    public Date getStartTime() {
        return mStartTime;
    }

    public TimeslotMethod getTimeSlotFormatType() {
        return mTimeSlotFormatType;
    }

    public void setTimeSlotFormatType(TimeslotMethod timeslotMethod) {
        // Null falls back to RANGE, which the constructors don't do.
        mTimeSlotFormatType = timeslotMethod == null ? TimeslotMethod.RANGE : timeslotMethod;
    }

    public Long getTimeSlotsOffset() {
        return mTimeSlotsOffset;
    }

    public void setTimeSlotsOffset(Long timeSlotsOffset) {
        mTimeSlotsOffset = timeSlotsOffset;
    }

    @Nullable
    public List<RecurringDay> getRecurringDays() {
        return mRecurringDays;
    }

    public void setRecurringDays(List<RecurringDay> mRecurringDays) {
        this.mRecurringDays = mRecurringDays;
    }

    @Override
    public String toString() {
        return "RideSchedule{" +
                "mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mRecurringEndDate=" + mRecurringEndDate +
                ", mFormattedTime='" + mFormattedTime + '\'' +
                ", mRecurringSeriesType=" + mRecurringSeriesType +
                ", mTimeSlotFormatType=" + mTimeSlotFormatType +
                ", mTimeSlotsOffset=" + mTimeSlotsOffset +
                ", mRecurringDays=" + mRecurringDays +
                '}';
    }

    @Override
    public TimeSlot clone() {
        // Passes the same Date and list references, so calling a Date setter or editing the list
        // through the copy also changes this instance.
        TimeSlot copy = new TimeSlot(this.mStartTime, this.mEndTime, this.mRecurringEndDate, this.mFormattedTime, this.mRecurringSeriesType, this.mTimeSlotFormatType, this.mRecurringDays);
        // Set separately because the constructor takes no offset parameter; without this line the
        // copy's offset would be null.
        copy.mTimeSlotsOffset = this.mTimeSlotsOffset;
        return copy;
    }
}
