package via.rider.components.timepicker.timeslots;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.components.timepicker.WheelPicker;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.infra.logging.ViaLogger;

public class RideSchedulePicker extends LinearLayout implements WheelPicker.PickerInitializationListener {
	private static final ViaLogger logger = ViaLogger.getLogger(RideSchedulePicker.class);
	private static final Long DEFAULT_DURATION = 30 * 60L;

	private int initializedPickerCount = 0;

	private WheelPicker.PickerInitializationListener pickerInitializationListener;
	private ScheduleListener scheduleListener;
	private View upperSelectionLine;
	private View bottomSelectionLine;
	private WheelDayPicker dayPicker;
	private WheelTimePicker timePicker;
	private View timePickerDisabler;
	private RecurringSeriesType recurringType = RecurringSeriesType.OT;

	public RideSchedulePicker(final Context context) {
		this(context, null);
	}

	public RideSchedulePicker(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RideSchedulePicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public RideSchedulePicker(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflate(context, R.layout.single_day_picker, this);
		upperSelectionLine = findViewById(R.id.upperSelectionLine);
		bottomSelectionLine = findViewById(R.id.bottomSelectionLine);
		timePickerDisabler = findViewById(R.id.schedulerTimePickerDisabler);
		dayPicker = findViewById(R.id.daysPicker);
		dayPicker.setPickerInitializationFinishedListener(this);
		timePicker = findViewById(R.id.tpTimePicker);
		timePicker.setPickerInitializationFinishedListener(this);

		if (attrs != null) {
			// Numbers are indices into the RideSchedulePicker styleable attributes
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.RideSchedulePicker);
			final int itemTextColor = typedArray.getColor(7, ContextCompat.getColor(context, R.color.scheduler_default_item_text_color));
			final int selectedItemTextColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.colorPreschedulingPrimary));
			final int textSize = typedArray.getDimensionPixelSize(8, getResources().getDimensionPixelSize(R.dimen.scheduler_picker_text_size));
			final int visibleItems = typedArray.getInteger(9, 5);
			dayPicker.setItemTextSize(textSize);
			timePicker.setItemTextSize(textSize);
			dayPicker.setItemTextColor(itemTextColor);
			timePicker.setItemTextColor(itemTextColor);
			dayPicker.setSelectedItemTextColor(selectedItemTextColor);
			timePicker.setSelectedItemTextColor(selectedItemTextColor);
			dayPicker.setVisibleItemCount(visibleItems);
			timePicker.setVisibleItemCount(visibleItems);
			final int selectionLineColor = typedArray.getColor(5,
							ContextCompat.getColor(context, R.color.colorPreschedulingPrimary));
			upperSelectionLine.setBackgroundColor(selectionLineColor);
			bottomSelectionLine.setBackgroundColor(selectionLineColor);
			final int pickerMargin = typedArray.getDimensionPixelSize(6, 0);
			setPadding(pickerMargin, 0, pickerMargin, 0);
			typedArray.recycle();
		}
		dayPicker.setOnDaySelectedListener(new WheelDayPicker.DaySelectionListener() {
			@Override
			public void onDaySelected(final WheelDayPicker picker, final int position, final String item, final Date date) {
				logger.debug("CHECK_NOW, onDaySelected");
				timePicker.onDayChanged(date);
				notifyScheduleChanged();
			}

			@Override
			public void onNoDaySelected() {
				timePicker.notifySelectionChanged();
			}
		});
		timePicker.setDayChangeListener(dayPicker);

		timePicker.setScheduleListener(timeSlot -> {
			logger.debug("CHECK_NOW, onScheduleChanged: " + dayPicker.getCurrentDate());

			if (timeSlot != null && timeSlot.getStartTime().getTime() > 1L) {
				timePicker.onDayChanged(dayPicker.getCurrentDate());
			}
			notifyScheduleChanged();
		});
	}

	private void notifyScheduleChanged() {
		if (scheduleListener != null) {
			scheduleListener.onTimeSlotSelected(getRideSchedule());
		}
	}

	public void resetPickers() {
		timePicker.selectFirstItem();
		dayPicker.resetToToday();
	}

	public Date getDate() {
		final Date currentDay = dayPicker.getCurrentDate();
		final Date startTime = timePicker.getSelectedStartTime();
		if (startTime.getTime() > 1L) {
			currentDay.setHours(startTime.getHours());
			currentDay.setMinutes(startTime.getMinutes());
			currentDay.setSeconds(startTime.getSeconds());
			return currentDay;
		} else {
			return startTime;
		}
	}

	public List<Calendar> getDays() {
		return dayPicker.getDays();
	}

	public Date getFirstAvailableDate() {
		return dayPicker.getFirstAvailableDate();
	}

	public Date getLastAvailableDay() {
		return dayPicker.getLastAvailableDate();
	}

	public Date getLastAvailableTimeSlot() {
		return timePicker.getLastAvailableTimeSlot();
	}

	public TimeSlot getRideSchedule() {
		final Date currentDay = dayPicker.getCurrentDate();
		if (currentDay != null && timePicker.getSelectedStartTime() != null && timePicker.getSelectedStartTime().getTime() > 1L) {
			final Date endTime = timePicker.getSelectedEndTime();
			currentDay.setHours(endTime.getHours());
			currentDay.setMinutes(endTime.getMinutes());
			currentDay.setSeconds(endTime.getSeconds());
			return new TimeSlot(getDate(), currentDay, dayPicker.getCurrentDate(), timePicker.getFormattedTimeFrame(), recurringType, timePicker.getTimeslotFormatType(), null);
		} else {
			return null;
		}
	}

	public Date getSelectedDay() {
		return dayPicker.getCurrentDate();
	}

	public TimeslotMethod getTimeslotFormatType() {
		return timePicker != null ? timePicker.getTimeslotFormatType() : TimeslotMethod.RANGE;
	}

	public void setPickerDisabled(final boolean disabled) {
		timePickerDisabler.setVisibility(disabled ? VISIBLE : GONE);
	}

	public void setPickerInitializationFinishedListener(final WheelPicker.PickerInitializationListener pickerInitializationListener) {
		this.pickerInitializationListener = pickerInitializationListener;
	}

	public void setRecurringType(final RecurringSeriesType recurringType) {
		this.recurringType = recurringType;
	}

	public void setScheduleListener(final ScheduleListener scheduleListener) {
		this.scheduleListener = scheduleListener;
	}

	public void setShowNow(final boolean enable) {
		dayPicker.setShowNow(true);
		timePicker.setShowNow(enable);
	}

	public void setTextSize(final int textSize) {
		if (dayPicker != null && timePicker != null) {
			dayPicker.setItemTextSize(textSize);
			timePicker.setItemTextSize(textSize);
		}
	}

	public void setTimeSlots(List<Date> items, Long currentQuarterHourTS, TimeslotMethod timeslotMethod, long startTime) {
		if (dayPicker != null && timePicker != null) {
			initializedPickerCount = 0;
			dayPicker.setTimeSlots(items, timeslotMethod);

			if (currentQuarterHourTS == null) {
				currentQuarterHourTS = DEFAULT_DURATION;
			}

			timePicker.setTimeSlots(items, currentQuarterHourTS, timeslotMethod, startTime);

			logger.debug("CHECK_NOW, setTimeSlots = " + dayPicker.getCurrentDate());
			timePicker.setCurrentDate(dayPicker.getCurrentDate());
		} else {
			logger.debug("CHECK_NOW, setTimeSlots");
		}
	}

	public void clearSelection() {
		if (dayPicker != null) {
			dayPicker.clearSelection();
		}
		if (timePicker != null) {
			timePicker.clearSelection();
		}
	}

	public void selectDate(long timestamp) {
		if (timestamp > 0) {
			final Date selectedDate = new Date(timestamp);
			final int dayPickerItemPosition = dayPicker.getPositionForDate(selectedDate);
			final int visibleItemsPadding = 10;
			final int newPosition = dayPickerItemPosition - visibleItemsPadding;

			if (newPosition >= 0) {
				dayPicker.setSelectedItemPosition(dayPickerItemPosition);
			}

			logger.debug("CHECK_NOW, selectDate = " + dayPicker.getCurrentDate());
			timePicker.setCurrentDate(dayPicker.getCurrentDate());

			if (timestamp > 1L) {
				timePicker.scrollToTime(timestamp);
			}
		} else {
			logger.debug("CHECK_NOW, selectDate");
		}
	}

	public void selectDateAndTime(long timestamp) {
		if (timestamp > 0) {
			final Date selectedDate = new Date(timestamp);
			final int dayPickerItemPosition = dayPicker.getPositionForDate(selectedDate);
			final int visibleItemsPadding = 10;
			final int newPosition = dayPickerItemPosition - visibleItemsPadding;

			if (newPosition >= 0) {
				dayPicker.setSelectedItemPosition(dayPickerItemPosition);
			}

			logger.debug("CHECK_NOW, selectDate = " + dayPicker.getCurrentDate());
			timePicker.setCurrentDate(dayPicker.getCurrentDate());

			if (timestamp > 1L) {
				timePicker.scrollToClosestTime(timestamp);
			}
		} else {
			logger.debug("CHECK_NOW, selectDate");
		}
	}

	public Date getTimeSlotForDate(Date date) {
		return timePicker.snapToTimeSlot(date);
	}

	@Override
	public void onPickerInitialized() {
		initializedPickerCount++;
		if (initializedPickerCount >= 2 && pickerInitializationListener != null) {
			logger.debug("Picker initialized: " + initializedPickerCount);
			pickerInitializationListener.onPickerInitialized();
		}
	}
}
