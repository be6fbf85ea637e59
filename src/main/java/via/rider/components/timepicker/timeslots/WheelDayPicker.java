/*
 * Shows the days on which a ride can be scheduled as a wheel, with empty padding items before and
 * after the real days so that real positions start at 10. setTimeSlots turns the given dates into
 * end-of-day Calendars, drops duplicates and hands them to setDays, which sorts them, builds the
 * labels and selects the first real day. Positions convert to days by subtracting 10; snapping
 * onto padding moves the wheel back to the nearest real day. As a DayChangeListener it lets the
 * time wheel step one day forward or back, and every selection is passed to the
 * DaySelectionListener.
 */
package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.timepicker.WheelAdapter;
import via.rider.components.timepicker.WheelPicker;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.util.DateUtils2;

/**
 * Date picker which allows selecting available dates when scheduling a new ride.
 */
public class WheelDayPicker extends WheelPicker implements DayChangeListener {
	private final static ViaLogger logger = ViaLogger.getLogger(WheelDayPicker.class);
	private int currentPosition = 0;
	private DaySelectionListener daySelectedListener;
	private SimpleDateFormat dateFormat;
	private List<Calendar> days = new ArrayList<>();
	private WheelAdapter adapter;
	/**
	 * Returned as the default item position; setDays sets it to 0.
	 */
	private int selectedPosition;
	// the placeholder day of a picker given no dates
	private static final Date NO_DATE = new Date(0);

	public WheelDayPicker(Context context) {
		this(context, null);
	}

	public WheelDayPicker(Context context, @Nullable AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public WheelDayPicker(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public WheelDayPicker(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
		super(context, attributeSet, defStyleAttr, defStyleRes);
		initDateFormat();
	}

	private void initDateFormat() {
		// Pattern used until setTimeSlots replaces it with a format chosen by the timeslot method.
		final String pattern = "EEE, " + DateUtils2.getDatePattern() + ", yyyy";
		dateFormat = new SimpleDateFormat(pattern, getCurrentLocale());
		adapter = new WheelAdapter();
		setAdapter(adapter);
	}

	private io.reactivex.Observable<String> getEmptyItemsObservable() {
		return io.reactivex.Observable.fromIterable(getEmptyItems());
	}

	@Override
	protected String getItemLabel(Object item) {
		return formatDate((Date) item);

	}

	@Override
	public String getCurrentTimeText() {
		return getResources().getString(R.string.scheduler_today);
	}

	public Date getCurrentDate() {
		return getDateAt(super.getCurrentItemPosition());
	}

	public List<Calendar> getDays() {
		// Returns a fresh empty list when days is null; otherwise the live list, which setDays
		// later clears and refills.
		return days == null ? new ArrayList<Calendar>() : days;
	}

	@Override
	public int getDefaultItemPosition() {
		return selectedPosition;
	}

	public Date getFirstAvailableDate() {
		// With two or more days this is the second entry, with one day the only entry, and with
		// none the current time.
		return days != null && !days.isEmpty() ? days.get(Math.min(1, days.size() - 1)).getTime() : new Date();
	}

	public Date getLastAvailableDate() {
		return days != null && !days.isEmpty() ? days.get(days.size() - 1).getTime() : new Date();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch-down the listener first hears that no day is selected, then the current
		// position is selected again so the listener gets the day under the wheel before scrolling
		// starts.
		if (event.getAction() == MotionEvent.ACTION_DOWN && daySelectedListener != null) {
			daySelectedListener.onNoDaySelected();
			syncCurrentPosition();
			logger.debug("CHECK_NOW, mNewCurrentPosition = " + currentPosition);
			onItemSelected(currentPosition, adapter.getItemAt(currentPosition));
		}
		return super.onTouchEvent(event);
	}

	private io.reactivex.Observable<String> buildItemLabels(List<Calendar> days) {
		// The Calendars are sorted again here, so labels always come out in date order.
		return io.reactivex.Observable.fromIterable(days).sorted(Calendar::compareTo).map(day -> formatDate(day.getTime()));
	}

	/**
	 * Sorts the caller's list in place. Both today and the epoch entry get the "today" label, so
	 * when both are present the epoch entry is removed. The adapter gets padding, the day labels
	 * and padding again, and position 10, the first real day, is selected.
	 */
	public void setDays(List<Calendar> days) {
		Collections.sort(days, Calendar::compareTo);
		if (!ListUtils.isEmpty(days) && days.contains(endOfDay(new Date())) && days.contains(endOfDay(NO_DATE))) {
			days.remove(endOfDay(NO_DATE));
		}
		this.days.clear();
		this.days.addAll(days);
		adapter.setItems(io.reactivex.Observable.concat(getEmptyItemsObservable(), buildItemLabels(days), getEmptyItemsObservable()).toList().blockingGet());
		setSelectedItemPosition(10);
		selectedPosition = 0;
	}

	/**
	 * Sets the date to the calendar's maximum hour, minute and second with 0 ms, so every Date on
	 * one day maps to an equal Calendar; setDays and the distinct step in setTimeSlots both rely
	 * on that equality.
	 */
	private Calendar endOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	public void setItemByTimestamp(long timeInMillis) {
		if (timeInMillis > 0) {
			final Date date = new Date(timeInMillis);
			final int position = getPositionForDate(date);
			// A day the wheel does not offer gives -1 and leaves the selection as it is.
			if (position >= 0) {
				setSelectedItemPosition(position);
			}
		}
	}

	@Override
	protected void onItemSelected(int position, String item) {
		currentPosition = position;

		final Date date = getDateAt(position);

		if (daySelectedListener != null) {
			daySelectedListener.onDaySelected(this, position, item, date);
		}
	}

	@Override
	public void onDayNext(TimeSlot timeSlot) {
		// Moves one day forward only while the wheel still shows the day of the slot's start.
		if (adapter != null && adapter.getItemCount() > currentPosition && timeSlot != null && DateUtils2.isSameDay(getCurrentDate(), timeSlot.getStartTime())) {
			setSelectedItemPosition(++currentPosition);
		}
	}

	@Override
	public void onDayBack(TimeSlot timeSlot) {
		// Moves one day back only when not on the first real day (position 10) and the shown day
		// is after the slot's start.
		if (currentPosition > 10 && timeSlot != null && DateUtils2.isAfter(getCurrentDate(), timeSlot.getStartTime())) {
			setSelectedItemPosition(--currentPosition);
		}
	}

	protected String formatDate(Date date) {
		if (showsToday() && (DateUtils2.isSameDay(new Date(), date) || DateUtils2.isSameDay(NO_DATE, date))) {
			return getCurrentTimeText();
		} else {
			return dateFormat.format(date);
		}
	}

	/**
	 * @return the wheel position of the given date's day, or -1 when the picker doesn't offer it
	 */
	public int getPositionForDate(Date date) {
		for (int i = 0; i < days.size(); i++) {
			if (DateUtils2.isSameDay(days.get(i).getTime(), date)) {
				return i + EMPTY_ITEMS_COUNT;
			}
		}
		return -1;
	}

	// The first 10 items of the wheel are empty padding items
	private Date getDateAt(int position) {
		// Example: position 12 maps to days[2]; positions below 10 or past the last day give null.
		int daysPosition = position - 10;
		return days.size() > daysPosition && daysPosition >= 0 ? days.get(daysPosition).getTime() : null;
	}

	public void resetToToday() {
		setSelectedItemPosition(10);
	}

	public void setOnDaySelectedListener(DaySelectionListener listener) {
		this.daySelectedListener = listener;
	}

	public void setTimeSlots(List<Date> items, TimeslotMethod timeslotMethod) {
		if (TimeslotMethod.RANGE.equals(timeslotMethod)) {
			// RANGE uses the long format that includes the year; every other method uses the short
			// format without it.
			dateFormat = new SimpleDateFormat(ViaRiderApplication.getInstance().getString(R.string.scheduler_day_picker_long_format, "EEE", DateUtils2.getDatePattern(), "yyyy"), getCurrentLocale());
		} else {
			dateFormat = new SimpleDateFormat(ViaRiderApplication.getInstance().getString(R.string.scheduler_day_picker_short_format, "EEE", DateUtils2.getDatePattern()), getCurrentLocale());
		}
		// An empty or null list is replaced by today alone, so the wheel always has at least one
		// real day.
		List<Date> days = ListUtils.isEmpty(items) ? Collections.singletonList(new Date()) : items;
		observeItems(io.reactivex.Observable.fromIterable(days).map(this::endOfDay).distinct().toList(), list -> setDays((List<Calendar>) list));
	}

	@Override
	public void setSelectedItemPosition(int pos) {
		super.setSelectedItemPosition(pos);
		// Keeps currentPosition in step with programmatic moves, since onDayNext and onDayBack
		// step from it.
		currentPosition = pos;
	}

	@Override
	protected void onItemSnapped(int position, String item) {
		// Only a snap onto a padding item is corrected. Example: 3 days give 23 items; a snap
		// before 10 goes to position 10, and a snap at 13 or later goes to 23 - 10 - 1 = 12, the
		// last day.
		if (item.equals(getResources().getString(R.string.scheduler_empty_item))) {
			if (position < 10) {
				setSelectedItemPosition(10);
				onItemSelected(10, adapter.getItemAt(10));
			} else if (position >= adapter.getItemCount() - 10) {
				final int lastItemWithDatePosition = adapter.getItemCount() - 10 - 1;
				setSelectedItemPosition(lastItemWithDatePosition);
				onItemSelected(lastItemWithDatePosition, adapter.getItemAt(lastItemWithDatePosition));
			}
		}

	}

	@Override
	public void onTouchDown() {
		notifySelectionChanged();
	}

	public interface DaySelectionListener {
		default void onNoDaySelected() {
		}

		void onDaySelected(WheelDayPicker picker, int position, String item, Date date);
	}
}
